/*
 * Shows the site at the base URL in a WebView, with back and scan buttons over it. Page events
 * from EmbeddedWebViewClient come back through the delegate methods: they toggle the progress
 * spinner and re-check whether the scan button may be shown after each page. A scan starts
 * ZBarScannerActivity for a result, and the returned code becomes a page load, either an EAN
 * lookup URL or a QR text that must start with the base URL. Both buttons share one touch listener
 * that tints them while pressed.
 */
package com.zalrofen.mainscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalrofen.bricocash.R;
import com.zalrofen.bricocash.scanner.ZBarConstants;
import com.zalrofen.bricocash.scanner.ZBarScannerActivity;
import com.zalrofen.services.NetworkServices;
import com.zalrofen.services.SoundPlayer;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements View.OnTouchListener, EmbeddedWebViewClient.WebViewDelegate {

    /**
     * Distinct request codes let onActivityResult tell which scan mode a returned result belongs
     * to.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;

    private WebView webView;
    private ProgressBar webViewLoader;

    private ImageButton back_btn;
    private ImageButton scan_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        webView = findViewById(R.id.webView);
        webViewLoader = findViewById(R.id.webView_loader);

        // The delegate is set before loadUrl, so the first page's onLoadResource and
        // onPageFinished calls reach this activity.
        EmbeddedWebViewClient webClient = new EmbeddedWebViewClient();
        webClient.setDelegate(this);
        webView.setWebViewClient(webClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Appends a token to the default user agent string, so every request from this WebView
        // carries it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " AppliBC");
        // Shown before the first load; only onPageFinished hides it again.
        webViewLoader.setVisibility(View.VISIBLE);
        webView.loadUrl(NetworkServices.getBaseURL());

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnTouchListener(this);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only moves back through the WebView's own history; on the first page a tap does
                // nothing.
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        });

        scan_btn = findViewById(R.id.scan_btn);
        scan_btn.setOnTouchListener(this);
        scan_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                launchScanner(view);
            }
        });

        // Runs once before any page has finished loading; onPageFinished repeats it after every
        // page, so a cookie the site sets later can reveal the button.
        updateScanButtonVisibility();
	}

    // The scan button is only shown when a camera exists and the site has set a "depot" cookie
    private void updateScanButtonVisibility() {

        // INVISIBLE keeps the button's layout space; no camera, no cookie string or no matching
        // name all leave it hidden.
        int visibility = View.INVISIBLE;
        if(isCameraAvailable()) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(NetworkServices.getBaseURL());
            if (cookieStr != null) {
                String[] cookies = cookieStr.split(";");
                for (int i = 0; i < cookies.length; i++) {
                    // A cookie string "a=1; depot=42" splits into "a=1" and " depot=42", and trim
                    // removes the leading space so the name matches. Only the name is checked, so
                    // "depot=" with an empty value still shows the button.
                    String[] cookieNameAndValue = cookies[i].split("=");
                    String cookieName = cookieNameAndValue[0].trim();
                    if ("depot".equals(cookieName)) {
                        visibility = View.VISIBLE;
                    }
                }
            }
        }
        scan_btn.setVisibility(visibility);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        updateScanButtonVisibility();

        webViewLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Called for every resource a page requests, so the spinner is shown again each time; only
        // onPageFinished hides it.
        webViewLoader.setVisibility(View.VISIBLE);
    }


    /**
     * Wired to the scan button; it passes no SCAN_MODES extra and does nothing when the device
     * reports no camera.
     */
    public void launchScanner(View v) {
        if (isCameraAvailable()) {
            Intent intent = new Intent(this, ZBarScannerActivity.class);
            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
        }
    }

    /**
     * Limits the scanner to QR codes and uses its own request code, so the result is checked as a
     * URL instead of being treated as an EAN.
     */
    public void launchQRScanner(View v) {
        if (isCameraAvailable()) {
            Intent intent = new Intent(this, ZBarScannerActivity.class);
            // 64 is the ZBar symbol type for QR codes
            intent.putExtra(ZBarConstants.SCAN_MODES, new int[]{64});
            startActivityForResult(intent, ZBAR_QR_SCANNER_REQUEST);
        }
    }

    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode) {
            case ZBAR_SCANNER_REQUEST :
                // Any other result code, such as a cancelled scan, leaves the current page
                // unchanged and plays no beep.
                if(resultCode == RESULT_OK) {

                    String barCode = intent.getStringExtra(ZBarConstants.SCAN_RESULT);
                    if (barCode != null) {
                        SoundPlayer.getInstance().playScanBeep(this);

                        // For example, barcode 3017620422003 loads the base URL followed by
                        // "/catalog/scan/index/ean/3017620422003/".
                        webView.loadUrl(NetworkServices.getEANURL(barCode));
                    }
                }
                break;

            case ZBAR_QR_SCANNER_REQUEST:
                if(resultCode == RESULT_OK) {
                    String qrCode = intent.getStringExtra(ZBarConstants.SCAN_RESULT);
                    if(qrCode != null && NetworkServices.isValidQRCodeURL(qrCode)) {

                        SoundPlayer.getInstance().playScanBeep(this);
                        webView.loadUrl(qrCode);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Tints the pressed button; ACTION_UP clears the filter, and invalidate redraws it
                // at once.
                v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                v.getBackground().clearColorFilter();
                v.invalidate();
                break;
            }
        }
        // Returning false lets the event go on to the click listener, so the tap still reaches
        // onClick.
        return false;
    }
}
