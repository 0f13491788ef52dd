/*
 * Reads one barcode from the camera preview and hands its text and ZBar type back to the activity
 * that started it for a result. onCreate closes at once on a device without a camera, adds a
 * preview surface and limits the scanner to the types in the SCAN_MODES extra. onResume opens the
 * camera and records its preview size, which surfaceCreated and onPreviewFrame then use, and
 * onPause releases it. Each preview frame is scanned until one decodes.
 */
package com.zalrofen.bricocash.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zalrofen.bricocash.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.io.IOException;

public class ZBarScannerActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback, ZBarConstants {

	private Camera camera;
	private Camera.Size size;
	private ImageScanner scanner = new ImageScanner();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			finish();
			return;
		}
		setContentView(R.layout.scan_layout);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		((FrameLayout)findViewById(R.id.scanLayout)).addView(preview);

		// every symbol type unless SCAN_MODES names some
		int[] symbols = getIntent().getIntArrayExtra(SCAN_MODES);
		if (symbols != null) {
			// Turning every type off before enabling the listed ones leaves exactly those on, so
			// {64} reads only type 64.
			scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
			for (int symbol : symbols) {
				scanner.setConfig(symbol, Config.ENABLE, 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// Read once per resume; every frame built in onPreviewFrame is assumed to have this width
		// and height.
		size = camera.getParameters().getPreviewSize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches this activity before release, so onPreviewFrame is not called with a camera
		// that is gone.
		camera.setPreviewCallback(null);
		camera.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// Without a preview display there is nothing to scan, so the activity closes with no
			// result set, which the caller sees as RESULT_CANCELED.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Image frame = new Image(size.width, size.height, "Y800");
		frame.setData(data);
		if (scanner.scanImage(frame) != 0) {
			// Only the first symbol is returned, even if the frame held several. finish() leads to
			// onPause, which stops later frames.
			Symbol symbol = scanner.getResults().iterator().next();
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, symbol.getData()).putExtra(SCAN_RESULT_TYPE, symbol.getType()));
			finish();
		}
	}
}
