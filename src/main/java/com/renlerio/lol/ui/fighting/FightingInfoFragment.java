package com.renlerio.lol.ui.fighting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.support.share.XSShare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细战绩展示页
 */
public class FightingInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Address the page HTML is fetched from; when it is empty, onActivityCreated shows an error
     * toast and makes no request.
     */
    String url;
    ProgressBar progressBar;
    SuperWebView webView;
    String gameId;
    String serverIndex;
    /**
     * Origin code from the arguments; 10 makes the box button open detail type 11, and any other
     * value opens type 10.
     */
    int from;
    /**
     * Page type from the arguments; the my-heroes id changes the base URL in showHtml.
     */
    int type;
    PopupWindow sharePopup;
    OnekeyShare oneKeyShare;
    /**
     * Path of the latest screenshot, null or empty when none was saved; sharing and posting both
     * attach it.
     */
    @Nullable
    String photoPath;
    Context context;
    /**
     * Pixel size of the pitch2 dimension, used as a unit for the share popup height.
     */
    int itemSize;

    /**
     * Class name plus identity hash gives each instance its own tag, so cancelling by it touches
     * only this fragment's requests.
     */
    String requestTag = getClass().getName() + "@" + System.identityHashCode(this);
    XSHttpClient httpClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fighting_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.fighting_progress_bar);
        webView = (SuperWebView) view.findViewById(R.id.fighting_super_webview);

        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be set
        // directly.
        progressBar.setMax(100);

        view.findViewById(R.id.title_bar_back_imgbtn).setOnClickListener(this);
        view.findViewById(R.id.title_bar_share_imgBtn).setOnClickListener(this);
        view.findViewById(R.id.title_bar_shot_imgBtn).setOnClickListener(this);
        view.findViewById(R.id.title_bar_boxfighting_imgBtn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating; for ordinary links handleUrl
                // also updates ownPage before returning false.
                return handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // The HTTP client is taken here, and onDestroy cancels through it.
        httpClient = AppManager.getInstance().getHttpClient();
        itemSize = getResources().getDimensionPixelSize(R.dimen.pitch2);
        if (TextUtils.isEmpty(url)) {
            String error = getString(R.string.error_happen);
            AppManager.getInstance().showToast(error);
        } else {
            // The response is passed through unparsed; showHtml ignores empty text.
            httpClient.request(url, null, requestTag, new XSUICallback() {
                @Override
                public Object parseResponse(String string) {
                    return string;
                }

                @Override
                public void onResult(Object o) {
                    showHtml((String) o);
                }
            });
        }
    }

    private void showHtml(String html) {
        if (!TextUtils.isEmpty(html) && webView != null) {
            // 我的英雄页面直接定位到第四个标签
            String baseUrl = type == R.id.fighting_my_heros ? "file:///android_asset/" + "#tab_4" : "file:///android_asset/";
            // Set before loading so jsbridge links from this HTML are honored; handleUrl clears it
            // once a link leaves the asset root.
            ownPage = true;
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", "");
        }
    }

    public void onRefresh() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FightActivity passes its intent extras as these arguments, so the keys below are the
        // intent's extras.
        Bundle extras = getArguments();
        if (extras != null) {
            url = extras.getString("url");
            gameId = extras.getString("gameId");
            serverIndex = extras.getString("serverIndex");
            from = extras.getInt("from");
            type = extras.getInt("type");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the page request and any bridge requests still pending, using the shared tag.
        httpClient.cancel(requestTag);
        webView.destroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading stops when the view goes away, while the WebView itself is destroyed only in
        // onDestroy.
        webView.clearFocus();
        webView.stopLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_bar_back_imgbtn:
                // Walks back through the WebView history first, and closes the activity only when
                // there is nothing to go back to.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    getActivity().finish();
                break;
            case R.id.title_bar_share_imgBtn:
                //分享
                photoPath = BitmapUtils.saveScreenshot(getActivity());
                // A tap while the popup is already showing does nothing; otherwise the popup is
                // built once and reused.
                if (sharePopup == null || !sharePopup.isShowing()) {
                    if (sharePopup == null) {
                        LinearLayoutCompat content = new LinearLayoutCompat(context);
                        content.setOrientation(LinearLayoutCompat.HORIZONTAL);
                        // names and icons are parallel arrays of four entries; the name id also
                        // becomes each item's tag, which onClick uses to tell the items apart.
                        int[] names = new int[]{R.string.xxs, R.string.wechat_app, R.string.qq, R.string.sinaweibo};
                        int[] icons = new int[]{R.drawable.ic_xsfx, R.drawable.ic_share_weixin, R.drawable.ic_share_qzone, R.drawable.ic_share_sinaweibo};
                        Resources res = getResources();
                        for (int i = 0; i < 4; ++ i) {
                            TextView tv = new TextView(context);
                            // All four items share the menu_item id, so onClick sends them to one
                            // case and reads view_tag to pick the platform.
                            tv.setId(R.id.menu_item);
                            // -1 is the colour int 0xFFFFFFFF, opaque white.
                            tv.setTextColor(-1);
                            tv.setGravity(Gravity.CENTER_HORIZONTAL);
                            tv.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
                            tv.setText(res.getString(names[i]));
                            tv.setTag(R.id.view_tag, names[i]);
                            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, 0, icons[i], 0, 0);
                            tv.setOnClickListener(this);
                            // Weight 1 on each of the four items splits the popup width evenly
                            // among them.
                            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            content.addView(tv, params);
                        }

                        // Height is 36 pitch2 units; with pitch2 at 3 px the popup is 108 px tall.
                        sharePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, itemSize * 36);
                        sharePopup.setFocusable(true);
                        sharePopup.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_bg));
                        // With a background drawable set and outside touch enabled, a touch
                        // outside the focusable popup dismisses it.
                        sharePopup.setOutsideTouchable(true);
                    }
                    AppManager.getInstance().showToast("正在截图...");
                    sharePopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.title_bar_shot_imgBtn:
                // The popup is closed before capturing so it is not in the saved image.
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                photoPath = BitmapUtils.saveScreenshot(getActivity());
                // An empty path from saveScreenshot is taken as a failed capture.
                if (TextUtils.isEmpty(photoPath))
                    AppManager.getInstance().showToast("截图失败！请稍后再试");
                else
                    AppManager.getInstance().showToast("截图成功！图片存放在内存路径：RenleRioLOL/photo");
                break;
            case R.id.title_bar_boxfighting_imgBtn:
                // Both gameId and serverIndex are needed; if either is missing the tap does
                // nothing.
                if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(serverIndex)) {
                    // For example, from 10 gives detail type 11, while from 0 or 11 gives 10.
                    int detailType = from == 10 ? 11 : 10;
                    AppUtils.openFightDetail(context, serverIndex, gameId, detailType);
                }
                break;
            case R.id.menu_item:
                Object tag = v.getTag(R.id.view_tag);
                // Only the share items carry an Integer under view_tag, so other views with this
                // id are ignored.
                if (tag != null && tag instanceof Integer) {
                    int index = (Integer) tag;
                    switch (index) {
                        case R.string.wechat_app://微信
                            shareTo(Wechat.NAME);
                            break;
                        case R.string.qq://QQ空间
                            shareTo(QZone.NAME);
                            break;
                        case R.string.sinaweibo://新浪微博
                            shareTo(SinaWeibo.NAME);
                            break;
                        case R.string.xxs:
                            //检查登录
                            String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
                            // Without a session id the user is prompted and sent to log in, and
                            // the method returns before the posting screen opens.
                            if (TextUtils.isEmpty(sid)) {
                                String prompt = getResources().getString(R.string.toast_prompt_to_login);
                                AppManager.getInstance().showToast(prompt);
                                UserManager.getInstance(context.getApplicationContext()).checkLogin(getActivity());
                                return;
                            }
                            Intent intent = new Intent(context, TougaoActivity.class);
                            // The screenshot is attached only when one was saved, while the topic
                            // tag is always set.
                            if (!TextUtils.isEmpty(photoPath)) {
                                intent.putExtra("photo", photoPath);
                            }
                            intent.putExtra("topic", "#战绩#");
                            startActivity(intent);
                    }
                }
                break;
        }
    }

    private void shareTo(String platform) {
        //分享至。。。
        if (oneKeyShare == null) {
            oneKeyShare = new XSShare().getOnekeyShare();
            oneKeyShare.setSilent(true);
        }
        oneKeyShare.setPlatform(platform);
        oneKeyShare.setImagePath(photoPath);
        oneKeyShare.show(context);
    }

    @Nullable
    JSONObject bridgeObject;

    /** Whether the view shows the app's own page; a page reached by a link may not use the bridge. */
    boolean ownPage;

    final boolean handleUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String prefix = "jsbridge://";
            if (url.startsWith(prefix)) {
                if (!ownPage) {
                    return true;
                }
                String data = url.replace(prefix, "");
                try {
                    data = URLDecoder.decode(data, "UTF-8");
                    bridgeObject = new JSONObject(data);
                    sendJsonRequest(bridgeObject);
                    return true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                prefix = "callback://";
                if (url.startsWith(prefix)) {
                    return true;
                }
                ownPage = url.startsWith("file:///android_asset/");
            }
        }
        return false;
    }

    /**
     * The payload gives the target in "url", optional headers in the "h" object and the JavaScript
     * function to call back in "jsonp".
     */
    private void sendJsonRequest(final JSONObject requestObject) {
        if (requestObject != null) {
            String url = requestObject.optString("url");
            JSONObject h = requestObject.optJSONObject("h");
            XSRequest request = new XSRequest();
            request.url = url;
            request.tag = requestTag;

            if (h != null) {
                // Each key of "h" becomes a request header carrying its value as a string.
                Iterator<String> iterator = h.keys();
                String key;
                String value;
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        value = h.optString(key);
                        if (value != null) {
                            request.addHeader(key, value);
                        }
                    }
                }
            }

            request.callback = new XSUICallback() {
                @Override
                public Object parseResponse(String string) {
                    return string;
                }

                @Override
                public void onResult(Object o) {
                    // A non-string or empty response is dropped without calling any script.
                    if (o instanceof String && !TextUtils.isEmpty((String) o)) {
                        JSONObject data = new JSONObject();
                        try {
                            // Wrapping the response as a JSON string escapes its quotes for the
                            // script; for example, a response of ok with jsonp cb runs
                            // javascript:cb({"result":"ok"}).
                            data.put("result", (String) o);
                            String s = data.toString();
                            if (!TextUtils.isEmpty(s) && webView != null) {
                                String method = requestObject.optString("jsonp");
                                // Without a jsonp name the response is fetched but never handed to
                                // the page.
                                if (!TextUtils.isEmpty(method)) {
                                    String url = "javascript:" + method + "(" + s + ")";
                                    webView.loadUrl(url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            httpClient.execute(request);
        }
    }
}
