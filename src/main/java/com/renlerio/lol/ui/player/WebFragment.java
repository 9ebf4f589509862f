package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {

	private int type;
	SuperWebView webView;

	private final String baseUrl = "https://x.appvendor.example/duihuan/xdd2alipay/?sid=";
	private String sid, url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.g_webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		webView = (SuperWebView) view.findViewById(R.id.g_super_webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				url = handleUrl(url);
				if (!TextUtils.isEmpty(url))
					view.loadUrl(url);
				// Returning true stops the WebView's own navigation. Allowed URLs are loaded
				// explicitly, and a null from handleUrl loads nothing.
				return true;
			}
		});

	}

	// Handles "callback://" messages from the page; returns the URL to load, or null.
	String handleUrl(String url) {
		// The text after the prefix is URL-decoded and parsed as a JSON object whose "event" field
		// picks the action; events other than alertMsg and close are ignored.
		if (url.startsWith("callback://")) {
			url = url.replace("callback://", "");
			try {
				url = URLDecoder.decode(url, "UTF-8");
				JSONObject object = new JSONObject(url);
				String event = object.optString("event");
				if (event.startsWith("alertMsg")) {
					String msg = object.optString("msg");
					Toast.makeText(getActivity().getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
					url = null;
				} else if (event.startsWith("close")) {
					webView.clearHistory();
					// this.url is the field set in onActivityCreated, not the parameter. History
					// is cleared first, so back cannot return to the pages before the close.
					webView.loadUrl(this.url);
					url = null;
				} else {
					url = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (url.startsWith("tel")) {
			// Links starting with "tel" are dropped, so the page cannot open them.
			url = null;
		}

		return url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// getArguments must be non-null here, so the fragment has to be created with arguments
		// holding "type" and "sid".
		Bundle args = getArguments();
		type = args.getInt("type");
		sid = args.getString("sid");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only type 1 loads anything; other types leave the WebView blank. webView is set in
		// onViewCreated, which runs before this method.
		switch (type) {
		case 1://兑换支付宝
			if (!TextUtils.isEmpty(sid)) {
				url = baseUrl + sid;
				webView.loadUrl(url);
			}
			
			break;

		default:
			break;
		}
	}

}
