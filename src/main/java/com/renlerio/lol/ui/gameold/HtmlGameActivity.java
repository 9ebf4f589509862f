/*
 * Loads the page URL from the "url" intent extra in a SuperWebView with the default cache mode. It
 * exposes JSParamsFromWebView to page scripts under the name in jsInterfaceName. Navigation button
 * 0 runs a script that passes the page's global game values back through that interface, and
 * button 1 closes the activity. onDestroy detaches the web view from the layout before destroying
 * it.
 */
package com.renlerio.lol.ui.gameold;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class HtmlGameActivity extends BaseActivity {
    SuperWebView webView;

    /**
     * The name page scripts use as window.jsparamsfromwebview. It must match both the registration
     * in onCreate and the script built in onNavigationButton.
     */
    final String jsInterfaceName = "jsparamsfromwebview";

    /**
     * The base handler runs after either branch, and also for other positions.
     */
    @Override
    protected final void onNavigationButton(int position) {
        // The script reads gameID, gameTitle, gameIconUrl, gameDetail, gameResult and gameLink as
        // globals of the loaded page. It hands them to getinfo in that order.
        if (position == 0) {
            webView.loadUrl("javascript:window." + jsInterfaceName + ".getinfo(gameID,gameTitle, " +
                    "gameIconUrl, gameDetail, gameResult, gameLink)");
        } else if (position == 1) {
            finish();
        }

        super.onNavigationButton(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra reaches loadUrl unchanged.
        String url = getIntent().getStringExtra("url");
        this.initContentLayout(R.layout.g_webview, true);
        this.setTitleBarButtons("back", this.getString(R.string.renlerio_games), "TEST");

        webView = (SuperWebView) findViewById(R.id.g_super_webView);
        WebSettings ws = webView.getSettings();
        // LOAD_DEFAULT uses cached content when it is valid and otherwise fetches from the
        // network.
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Both client overrides keep the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            /*
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The interface is registered before the first load, so the page can reach it from its
        // first script.
        webView.addJavascriptInterface(new JSParamsFromWebView(), jsInterfaceName);
        webView.loadUrl(url);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The web view is removed from its parent before destroy(), since a view still attached
        // should not be destroyed.
        this.layout.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Exposed to page JavaScript under jsInterfaceName.
     */
    class JSParamsFromWebView {

        @JavascriptInterface
        public void getinfo(int gameID, String title, String imgurl, String detailurl, String downloadurl, String appUrl) {
        }


    }
}
