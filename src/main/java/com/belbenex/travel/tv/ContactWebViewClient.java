/*
 * Hides the given progress bar when the WebView reports a finished page. Nothing happens at page
 * start, so once the bar is hidden it stays hidden through later loads.
 */
package com.belbenex.travel.tv;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

// hides the loading bar once the page is loaded
final class ContactWebViewClient extends WebViewClient {

    final ContactUsActivity activity;
    private final ProgressBar loadingBar;

    ContactWebViewClient(ContactUsActivity activity, ProgressBar loadingBar) {
        this.activity = activity;
        this.loadingBar = loadingBar;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadingBar.setVisibility(View.GONE);
    }
}
