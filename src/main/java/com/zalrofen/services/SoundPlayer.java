/*
 * Plays the scan sound through one shared instance. Each call creates its own MediaPlayer, which
 * frees itself once playback completes.
 */
package com.zalrofen.services;

import android.content.Context;
import android.media.MediaPlayer;

import com.zalrofen.bricocash.R;

public class SoundPlayer {

	private static final SoundPlayer instance = new SoundPlayer();

	public static SoundPlayer getInstance() {
		return instance;
	}

	public void playScanBeep(Context context) {
		MediaPlayer player = MediaPlayer.create(context, R.raw.scan);
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}
}
