/*
 * With a url extra, loads that page in a JavaScript-enabled web view that keeps every link inside
 * itself. Without one, it puts GameStationFragment in the empty frame and hides the title bar.
 * Back walks the web history before leaving.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * In-app web page of the "url" extra under the "title" extra. Without a url it shows the game
 * data station.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Stays null on the fragment path, which is why onBackPressed checks it.
     */
    SuperWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            initContentLayout(R.layout.empty_relativelayout, false);
            hideTitleBarView();
            // On recreation the fragment manager restores the station fragment, so it is added
            // only on first creation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.empty_relativelayout, new GameStationFragment(), "station")
                        .commitAllowingStateLoss();
            }
            // Returns before the web view setup, so webView stays null.
            return;
        }
        initContentLayout(R.layout.g_webview, false);
        setTitleBarButtons("back", getIntent().getStringExtra("title"), null);
        webView = (SuperWebView) findViewById(R.id.g_super_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself rather than handing it
                // to another app.
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back pops the page history before closing. The null check covers the station mode.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
