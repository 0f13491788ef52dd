/*
 * Passes a WebView's page-finished and resource-load events on to one delegate, so the screen that
 * owns the WebView can react to loading.
 */
package com.zalrofen.mainscreen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EmbeddedWebViewClient extends WebViewClient {

	public interface WebViewDelegate {
		void onPageFinished(WebView view, String url);
		void onLoadResource(WebView view, String url);
	}

	private WebViewDelegate delegate;

	public void setDelegate(WebViewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A delegate must be set before loading starts, or this call throws NullPointerException.
		delegate.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		delegate.onLoadResource(view, url);
	}
}
