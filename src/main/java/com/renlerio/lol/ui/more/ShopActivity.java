/*
 * Shows a shop page inside the app in a web view. The page's URL comes from the app's
 * configuration, or a fixed default when the configuration has none. A progress bar tracks each
 * page load: it becomes visible when a page starts, follows the loading progress while it is
 * visible, and is hidden when the page finishes.
 */
package com.renlerio.lol.ui.more;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.manager.AppManager;

public class ShopActivity extends BaseActivity {

    SuperWebView webView;
    ProgressBar progressBar;
    /**
     * Holds the default address until onCreate picks the final URL just before loading it.
     */
    private String shopUrl = "http://mall.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_shop_layout, false);
        setTitleBarButtons("back", getString(R.string.mall), null);
        webView = (SuperWebView) findViewById(R.id.shop_webview);
        progressBar = (ProgressBar) findViewById(R.id.shop_progressbar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // The two file-URL access setters exist only from API 16. Turning them off keeps pages
        // loaded from file URLs from reading other files or content from other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is only pushed while the bar is visible. onPageStarted shows the bar
                // and onPageFinished hides it, so no updates are made after a load ends.
                if (progressBar.isShown()) {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });
        // The configured shopUrl wins only when the config exists and the URL is non-empty. A null
        // config or an empty string both fall back to the default.
        AppConfig appConfig = AppManager.getInstance().getAppConfig();
        if (appConfig != null && !TextUtils.isEmpty(appConfig.shopUrl))
            shopUrl = appConfig.shopUrl;
        else
            shopUrl = "http://mall.example/";
        webView.loadUrl(shopUrl);
    }

}
