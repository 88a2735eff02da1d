package com.belbenex.travel.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.util.AppInfo;

public class ContactUsActivity extends BaseActivity {

    WebView webView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isValidKey = true;
        int keyCode = event.getKeyCode();

        if (!isKeyEnabled(keyCode)) {
            isValidKey = false;
        } else {
            isValidKey = super.dispatchKeyEvent(event);
        }
        return isValidKey;
    }

    @Override
    public final boolean onBackKey() {
        // 关闭当前的Activity
        this.finish();
        return super.onBackKey();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        webView = (WebView) this.findViewById(R.id.web_contactus);
        ProgressBar loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        webView.setWebViewClient(new ContactWebViewClient(this, loadingBar));

        String channelId = AppInfo.getChannelId(this.getApplicationContext());
        String version = AppInfo.getVersion(this);
        String url = "http://about.example/about_us_tv.html?channel_id=" + channelId + "&version=" + version;
        webView.loadUrl(url);
    }
}
