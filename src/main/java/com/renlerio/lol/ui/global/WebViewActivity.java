package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * Shows the web page of the "url" extra under the "title" extra; links open in place and back
 * walks the page history first. It returns RESULT_OK, since the page (an exchange, a payment) may
 * have changed what the caller shows.
 */
public class WebViewActivity extends BaseActivity {
    SuperWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_webview, false);
        setTitleBarButtons("back", getIntent().getStringExtra("title"), null);
        webView = (SuperWebView) findViewById(R.id.g_super_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setResult(RESULT_OK);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
