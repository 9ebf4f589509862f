/*
 * Loads a server page for the certificate into a web view, passing the template, server and player
 * id as query parameters.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.common.GlobleVar;

/**
 * Shows the certificate of one player (extras "server" and "gameId") drawn with the chosen
 * template ("tpl").
 */
public class CertificateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_webview, false);
        setTitleBarButtons("back", getString(R.string.straight_kneeling_certificate), null);
        Intent intent = getIntent();
        ArrayMap<String, String> params = new ArrayMap<>(3);
        // tpl is read as a plain object and turned into text, so either an int or a string extra
        // works; a missing one becomes "null".
        params.put("tpl", String.valueOf(intent.getExtras().get("tpl")));
        params.put("server", intent.getStringExtra("server"));
        params.put("gameId", intent.getStringExtra("gameId"));
        // The web view comes from the g_webview layout set by initContentLayout above.
        SuperWebView webView = (SuperWebView) findViewById(R.id.g_super_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(GlobleVar.buildUrl("Lol/lianshengzhengshu?", params));
    }
}
