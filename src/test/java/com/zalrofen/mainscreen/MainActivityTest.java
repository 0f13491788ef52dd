/*
 * Robolectric tests of the main screen: the WebView opens the store site, a loader shows while
 * loading, scanning needs a camera and a depot cookie, and scanned codes open store pages. start()
 * runs before each test and counts every MediaPlayer created as one beep. scan() covers the whole
 * round trip: it clicks a button, starts ZBarScannerActivity with the intent that click produced,
 * feeds it a frame drawn by ZXing through the shadow camera, and passes the scanner's result back
 * to MainActivity.
 */
package com.zalrofen.mainscreen;

import static android.view.View.*;
import static com.google.zxing.BarcodeFormat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.*;
import android.webkit.*;
import com.google.zxing.*;
import com.zalrofen.bricocash.R;
import com.zalrofen.bricocash.scanner.ZBarScannerActivity;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String BASE = "http://store.example";
	private final Context app = RuntimeEnvironment.getApplication();
	private int beeps;
	private MainActivity activity;
	private WebView webView;

	// The app as Android's launcher starts it, on a device with a camera
	@Before
	public void start() {
		// Gives each media source a 100 ms length and no preparation delay, so the shadow player
		// can create players for the scan sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// assertOpened compares this count.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps++);
		// A cookie with no depot value. scanNeedsACameraAndADepotCookie adds depot=12 to show the
		// scan button.
		CookieManager.getInstance().setCookie(BASE, "lang");
		camera(true);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the launcher really starts MainActivity, so every test begins at the app's
		// entry point.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		webView = activity.findViewById(R.id.webView);
	}

	private void camera(boolean present) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
	}

	private int visibilityAfterPage(int id) {
		// Robolectric loads no real pages, so the page-finished callback is fired by hand before
		// the view is read.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, BASE);
		return activity.findViewById(id).getVisibility();
	}

	// Shows the code to the scanner that the button starts, and hands back its result
	private Activity scan(View button, String code, BarcodeFormat format) throws Exception {
		button.performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, request).setup().get();
		// Encodes the code as a 640x480 bit matrix. The loop below makes one grey byte per pixel,
		// row by row: pixel i sits at column i % 640 and row i / 640, so i = 641 is column 1 of
		// row 1. Set bits become 0 (black) and the rest 255 (white).
		var matrix = new MultiFormatWriter().encode(code, format, 640, 480);
		byte[] frame = new byte[640 * 480];
		for (int i = 0; i < 640 * 480; i++) {
			frame[i] = (byte) (matrix.get(i % 640, i / 640) ? 0 : 255);
		}
		// The camera field is private, so it is read by reflection; the shadow camera then passes
		// the frame to onPreviewFrame as a preview would.
		shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(frame);
		// Passes on whatever the scanner left, including no result when nothing was decoded.
		shadowOf(activity).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return scanner;
	}

	private View qrButton() {
		ArrayList<View> found = new ArrayList<>();
		webView.getRootView().findViewsWithText(found, "Scan QR codes only", FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows that text, which fails the test.
		return found.get(0);
	}

	private void assertOpened(String url, int beepCount) {
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(beepCount, beeps);
	}

	@Test
	public void startsOnTheStoreSite() {
		assertOpened(BASE, 0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" AppliBC"));
	}

	@Test
	public void loaderShowsWhilePagesLoad() {
		assertEquals(VISIBLE, activity.findViewById(R.id.webView_loader).getVisibility());
		assertEquals(GONE, visibilityAfterPage(R.id.webView_loader));
		shadowOf(webView).getWebViewClient().onLoadResource(webView, BASE);
		assertEquals(VISIBLE, activity.findViewById(R.id.webView_loader).getVisibility());
	}

	@Test
	public void scanNeedsACameraAndADepotCookie() {
		// INVISIBLE rather than GONE, so the hidden button keeps its place in the layout.
		assertEquals(INVISIBLE, visibilityAfterPage(R.id.scan_btn));
		CookieManager.getInstance().setCookie(BASE, "depot=12");
		assertEquals(VISIBLE, visibilityAfterPage(R.id.scan_btn));
		camera(false);
		assertEquals(INVISIBLE, visibilityAfterPage(R.id.scan_btn));
		// Without the camera feature the scanner finishes inside onCreate.
		assertTrue(Robolectric.buildActivity(ZBarScannerActivity.class).create().get().isFinishing());
	}

	@Test
	public void backButtonReturnsToThePreviousPage() {
		shadowOf(webView).pushEntryToHistory(BASE);
		shadowOf(webView).pushEntryToHistory(BASE + "/catalog");
		activity.findViewById(R.id.back_btn).performClick();
		assertEquals(BASE, webView.getUrl());
	}

	@Test
	public void pressedButtonIsTinted() {
		View back = activity.findViewById(R.id.back_btn);
		// Touch down puts a color filter on the button's background, and touch up removes it.
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertNotNull(back.getBackground().getColorFilter());
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertNull(back.getBackground().getColorFilter());
	}

	@Test
	public void scannedBarcodeOpensItsPage() throws Exception {
		scan(activity.findViewById(R.id.scan_btn), "4006381333931", EAN_13);
		assertOpened(BASE + "/catalog/scan/index/ean/4006381333931/", 1);
	}

	@Test
	public void scannedQRCodeOpensItsStoreURL() throws Exception {
		// The QR button limits the scanner to QR codes, so an EAN-13 frame decodes nothing and the
		// scanner stays open.
		assertFalse(scan(qrButton(), "4006381333931", EAN_13).isFinishing());
		// A QR code pointing outside BASE opens nothing and plays no beep. One under BASE is
		// opened and beeps once.
		scan(qrButton(), "http://elsewhere.example/", QR_CODE);
		assertOpened(BASE, 0);
		scan(qrButton(), BASE + "/catalog/product/view/id/42", QR_CODE);
		assertOpened(BASE + "/catalog/product/view/id/42", 1);
	}
}
