package com.renlerio.lol.ui.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.basic.http.JSONObjectUICallback;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONObject;

/**
 * Finds the playable address of a video in one format. The server answers {"url": ...} with the
 * address, or {"page": ...} with a web page that plays it; the page is then loaded in a hidden
 * WebView and the first video resource it loads is taken. The result goes to callBackListener as
 * onCallBack(null, {"url", "videoType"}), the url being null when none was found.
 */
public class VideoUrlHandler {

    final Activity activity;
    final String tag;
    public CallBackListener callBackListener;
    public boolean destroyed;
    public WebView webView;
    String pendingType;

    public VideoUrlHandler(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public final void requestVideoUrl(String videoId, final String videoType) {
        String url = UrlUtils.buildClientUrl("Portal/p_video_url/id/" + videoId + "/type/" + videoType, true);
        AppManager.getInstance().getHttpClient().request(url, null, tag, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject result) {
                String videoUrl = result == null ? null : result.optString("url", null);
                String page = result == null ? null : result.optString("page", null);
                if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(page) && !destroyed) {
                    findInPage(page, videoType);
                } else {
                    deliver(videoUrl, videoType);
                }
            }
        });
    }

    private void findInPage(String page, String videoType) {
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    if (pendingType != null && isVideo(url)) {
                        view.stopLoading();
                        deliver(url, pendingType);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A finished page that loaded no video gives no address.
                    if (pendingType != null) {
                        deliver(null, pendingType);
                    }
                }
            });
        }
        pendingType = videoType;
        webView.loadUrl(page);
    }

    static boolean isVideo(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv");
    }

    void deliver(String url, String videoType) {
        pendingType = null;
        if (!destroyed && callBackListener != null) {
            Bundle b = new Bundle();
            b.putString("url", url);
            b.putString("videoType", videoType);
            callBackListener.onCallBack(null, b);
        }
    }
}
