/*
 * Shows an HTML body in a full screen web view. onCreate parses the JSON from the newsString
 * extra, pastes its content field into the movie_template.html asset at the 【body】 marker, and
 * loads the result. A loading view stays up until the web view client reports the page finished,
 * and the screen is kept on while the window is visible. onDestroy stops and destroys the web view
 * before the base class runs.
 */
package com.renlerio.lol.ui.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;

import org.json.JSONObject;

@Deprecated
public class MovieDetailActivity extends BaseActivity {

    private SuperWebView webView;

    View loadingView;

    private WebSettings webSettings;

    private JSONObject newsJson;

    private String templateHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initContentLayout(R.layout.layout_movie_webview, true);
        hideTitleBarView();
        loadingView=findViewById(R.id.iv_loading);
        String news = getIntent().getStringExtra("newsString");
        // With no extra, or with JSON that fails to parse, newsJson stays null, so nothing is
        // loaded and the loading view stays visible.
        if (null != news) {
            try {
                newsJson = new JSONObject(news);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView = (SuperWebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.rgb(192, 222, 241));
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Hides the loading view once the page is done. JavaScript is switched on again in
            // both callbacks, on top of the setting made above.
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setHapticFeedbackEnabled(false);
        templateHtml = AppManager.getInstance().readAssetText("movie_template.html");
        // If the content field is missing, getString throws, the trace is printed, and the
        // template is loaded with its marker left in place.
        if (null != newsJson) {
            String newsBody = templateHtml;
            try {
                // A literal replace: "$" and backslashes in the article stay as they are.
                newsBody = newsBody.replace("【body】",
                        newsJson.getString("content"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.loadDataWithBaseURL("file:///android_asset/", newsBody,
                    "text/html", "utf-8", null);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops any load before destroying the view, so the view lets go of its resources before
        // the activity is torn down.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
