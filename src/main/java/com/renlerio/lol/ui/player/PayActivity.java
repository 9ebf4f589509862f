package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shows the payment page of the "url" extra. The page reports back through callback://{json}
 * links: "paySuccess" closes with RESULT_OK, "close" closes without a result and "alertMsg" shows
 * its msg.
 */
public class PayActivity extends BaseActivity {
    SuperWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_webview, false);
        setTitleBarButtons("back", "支付", null);
        webView = (SuperWebView) findViewById(R.id.g_super_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("callback://")) {
                    handleCallback(url.substring("callback://".length()));
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void handleCallback(String data) {
        try {
            // Decoding uses UTF-8. Malformed JSON is printed and ignored, and the page stays open.
            JSONObject object = new JSONObject(URLDecoder.decode(data, "UTF-8"));
            String event = object.optString("event");
            // startsWith, not equals, so an event with extra text after the keyword still matches.
            // An unknown or missing event does nothing.
            if (event.startsWith("paySuccess")) {
                // The caller sees RESULT_OK only here. Back or a close event leaves the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            } else if (event.startsWith("close")) {
                finish();
            } else if (event.startsWith("alertMsg")) {
                showToast(object.optString("msg"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
