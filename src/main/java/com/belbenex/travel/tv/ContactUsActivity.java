/*
 * Loads the contact page into a WebView, with the app's channel id and version name added as query
 * parameters. Back closes the activity.
 */
package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.Config;

public class ContactUsActivity extends BaseActivity {

    WebView webView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isValidKey = true;
        int keyCode = event.getKeyCode();

        // A rejected key returns false, and every other key goes to BaseActivity's dispatch.
        if (!isKeyAccepted(keyCode)) {
            isValidKey = false;
        } else {
            isValidKey = super.dispatchKeyEvent(event);
        }
        return isValidKey;
    }

    @Override
    public final boolean onBack() {
        // 关闭当前的Activity
        this.finish();
        return super.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        webView = (WebView) this.findViewById(R.id.web_contactus);
        ProgressBar loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        // The web client is given this activity and the progress bar for the page load.
        webView.setWebViewClient(new ContactWebViewClient(this, loadingBar));

        String channelId = AppUtil.getChannelId(this.getApplicationContext());
        String version = AppUtil.getVersionName(this);
        String url = "http://about.example/about_us_tv.html?channel_id=" + channelId + "&version=" + version;
        // The URL goes through Config.serverUrl before it is loaded.
        webView.loadUrl(Config.serverUrl(url));
    }
}
