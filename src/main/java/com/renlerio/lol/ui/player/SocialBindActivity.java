/*
 * Lists the account's bound social logins and lets the user bind or unbind QQ Zone, Sina Weibo and
 * WeChat. loadBoundAccounts fetches user_auth_list for the current sid and fills a SocialsAdapter.
 * Tapping a platform icon starts ShareSDK authorization, whose listener callbacks post code 1, 0
 * or -1 through UIHandler to handleMessage on the UI thread. On code 1 the platform's stored
 * profile and token are posted to user_bind, and a success reply reloads the list. Unchecking a
 * row's toggle opens a confirm dialog that calls user_auth_remove and also reloads on success,
 * with every request tagged requestTag so onStop can cancel them.
 */
package com.renlerio.lol.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.mob.tools.utils.UIHandler;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.SocialBindInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.SocialsAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SocialBindActivity extends BaseActivity implements
        Handler.Callback, CompoundButton.OnCheckedChangeListener, PlatformActionListener {
    PullToRefreshListView pullToRefreshList;
    ListView listView;

    SocialsAdapter socialsAdapter;
    String requestTag;// 异步请求标志，某些aync请求需要用该参数来取消 ,
    // 使用当前时间参数

    String unbindName;//要解绑的账号名
    String unbindId;//要解绑的账号id
    /**
     * Read once in onCreate and used for bind and unbind, while loadBoundAccounts reads a fresh
     * sid each time.
     */
    String sid;
    AlertDialog unbindDialog;
    /**
     * Null until the first authorization, which is how startAuthorize decides ShareSDK still needs
     * initSDK.
     */
    Platform platform;
    /**
     * Set in checkOtherClick before startAuthorize and read again in handleMessage to pick the
     * "from" value.
     */
    String platformName;
    XSHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.fragment_social_bind, true);
        setTitleBarButtons("back", getString(R.string.bind_account), null);
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        listView = pullToRefreshList.getRefreshableView();
        EmptyView emptyView = new EmptyView(this);
        // The empty view's center button falls into the QQ Zone case in checkOtherClick, so it
        // starts a QQ Zone bind.
        emptyView.setEmptyClick(this);
        pullToRefreshList.setEmptyView(emptyView);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.g_background_tab_pressed)));
        listView.setDividerHeight(1);

        findViewById(R.id.frgament_social_bind_qq_iv).setOnClickListener(this);
        findViewById(R.id.frgament_social_bind_sinaq_iv).setOnClickListener(
                this);
        findViewById(R.id.frgament_social_bind_weichat_iv)
                .setOnClickListener(this);
        sid = UserManager.getInstance(getApplicationContext()).getSid();
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = String.valueOf(SystemClock.elapsedRealtime());
        loadBoundAccounts();
    }

    /**
     * 加载账号绑定信息
     */
    final void loadBoundAccounts() {
        String sid = UserManager.getInstance(getApplicationContext()).getSid();
        // With no sid nothing is requested and the list keeps its current content.
        if (!TextUtils.isEmpty(sid)) {
            ArrayMap<String, String> p = new ArrayMap<String, String>(5);
            p.put("sid", sid);
            // sid travels in the url query; the request body is null.
            String url = UrlUtils.buildSdkUrlWithParams("user_auth_list?", p);
            httpClient.request(url, null, requestTag, new XSUICallback<ArrayList<SocialBindInfo>>() {
                @Override
                public ArrayList<SocialBindInfo> parseResponse(String result) {
                    ArrayList<SocialBindInfo> items = null;
                    JsonArray array = null;
                    if (!TextUtils.isEmpty(result)) {
                        // Expects {"root":{"lists":{"list":[...]}}}; an empty "lists" object
                        // leaves array null, so onResult receives null rather than an empty list.
                        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                        JsonObject root = jsonObject.getAsJsonObject("root");
                        if (!root.isJsonNull()) {
                            JsonObject js = root.getAsJsonObject("lists");
                            if (js.entrySet().size() > 0)
                                array = js.getAsJsonArray("list");
                        }

                        if (array != null) {
                            items = new ArrayList<SocialBindInfo>();
                            SocialBindInfo bindInfo;
                            for (JsonElement je : array) {
                                JsonObject jo = je.getAsJsonObject();
                                // Each entry needs "type", "aname" and "id"; e.g.
                                // {"type":"qq","aname":"Tom","id":12} gives a SocialBindInfo of
                                // type "qq" named Tom with setBintToWho(12).
                                bindInfo = new SocialBindInfo(jo.get("type").getAsString());
                                bindInfo.uname = jo.get("aname").getAsString();
                                bindInfo.setBintToWho(jo.get("id").getAsInt());
                                items.add(bindInfo);
                            }
                            // Uses SocialBindInfo's natural ordering, so that class must implement
                            // Comparable.
                            Collections.sort(items);
                        }
                    }
                    return items;
                }

                @Override
                public void onResult(ArrayList<SocialBindInfo> result) {
                    // The first reply creates the adapter and hooks this activity to its toggles;
                    // later replies only swap its data, which may be null.
                    if (socialsAdapter == null) {
                        socialsAdapter = new SocialsAdapter(
                                SocialBindActivity.this, result);
                        socialsAdapter.checkedChangeListener = SocialBindActivity.this;
                        listView.setAdapter(socialsAdapter);
                    } else {
                        socialsAdapter.replaceData(result);
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        httpClient.cancel(requestTag);
        super.onStop();
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.emptyview_center_btn:
            case R.id.frgament_social_bind_qq_iv:
                platformName = QZone.NAME;
                startAuthorize();
                break;
            case R.id.frgament_social_bind_sinaq_iv:
                platformName = SinaWeibo.NAME;
                startAuthorize();
                break;
            case R.id.frgament_social_bind_weichat_iv:
                platformName = Wechat.NAME;
                startAuthorize();
                break;
            default:
                break;
        }
    }

    private void startAuthorize() {
        if (platform == null)
            ShareSDK.initSDK(getApplicationContext());
        platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.authorize();
        // The progress indicator stays up until handleMessage, which dismisses it for every code.
        showProgress(getString(R.string.loading));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Delivered by UIHandler on the UI thread, so it can show toasts and touch views.
        dismissProgress();
        // 执行提示操作
        switch (msg.what) {
            case 1:
                showToast("授权成功");
                // 发送绑定请求
                if (!TextUtils.isEmpty(sid)) {
                    PlatformDb db = platform.getDb();
                    final ArrayMap<String, String> p = new ArrayMap<String, String>(6);
                    p.put("openid", db.getUserId());
                    p.put("sid", sid);
                    p.put("nickname", db.getUserName());
                    String gender = db.getUserGender();
                    // Gender is sent as 男 for "m" and 女 for "f"; any other value, including null,
                    // passes through unchanged.
                    if ("m".equals(gender))
                        gender = "男";
                    else if ("f".equals(gender))
                        gender = "女";
                    p.put("gender", gender);
                    p.put("avatar", db.getUserIcon());
                    p.put("access_token", db.getToken());
                    String from = platformName;
                    // Maps the ShareSDK platform name to the server's "from" code, e.g. QZone.NAME
                    // becomes "qq"; any other name is sent as is.
                    if (platformName.equals(QZone.NAME))
                        from = "qq";
                    else if (platformName.equals(Wechat.NAME))
                        from = "weixin";
                    else if (platformName.equals(SinaWeibo.NAME))
                        from = "sina";
                    p.put("from", from);

                    // Parameters go in the request body p and the url gets an empty map, unlike
                    // unbind, which puts its parameters in the url.
                    String url = GlobleVar.buildUrl("user_bind?", Collections.emptyMap());
                    httpClient.request(url, p, requestTag, new XSUICallback<JsonObject>() {
                        @Override
                        public JsonObject parseResponse(String result) {
                            // The reply is reduced to its "root" object, which onResult expects to
                            // hold "msg" and "status".
                            return TextUtils.isEmpty(result) ? null : new JsonParser().parse(result).getAsJsonObject().getAsJsonObject("root");
                        }

                        @Override
                        public void onResult(JsonObject result) {
                            if (result != null) {
                                showToast(result.get("msg").getAsString());
                                if (TextUtils.equals("success", result.get("status").getAsString())) {
                                    // 刷新绑定列表
                                    loadBoundAccounts();
                                }
                            }
                        }
                    });
                }
                break;
            case 0:
                showToast("取消授权");
                break;
            case -1:
                showToast("授权失败");
                break;
        }
        // Returns false for every code, leaving the message open to further handling by the
        // Handler.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorization is reported as code 0.
        UIHandler.sendEmptyMessage(0, SocialBindActivity.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the row position from tag_adapter_what and an Integer id from tag_adapter_obj;
        // only unchecking acts, checking is ignored.
        Object tag = buttonView.getTag(R.id.tag_adapter_what);
        if (tag != null && tag instanceof Integer) {
            int position = (Integer) tag;
            if (!isChecked) {// false 点击解除
                this.unbindName = ((SocialBindInfo) socialsAdapter.getItem(position)).uname;
                int boundTo = (Integer) buttonView.getTag(R.id.tag_adapter_obj);
                // The toggle stays disabled while the dialog is open; both cancel paths set the
                // adapter again, which rebuilds the rows from current data.
                buttonView.setEnabled(false);
                unbindId = String.valueOf(boundTo);
                String unbind = String.format("解除账号\t%s", unbindName);
                // Built once; the unbind button reads unbindId when clicked, so later uses only
                // need a new message.
                if (unbindDialog == null) {
                    unbindDialog = new AlertDialog.Builder(this)
                            .setMessage(unbind).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    listView.setAdapter(socialsAdapter);
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listView.setAdapter(socialsAdapter);
                                }
                            }).setNegativeButton("解绑", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayMap<String, String> p = new ArrayMap<String, String>(5);
                                    p.put("id", unbindId);
                                    p.put("sid", sid);
                                    // Here id and sid go into the url and the body is null.
                                    String url = GlobleVar.buildUrl("user_auth_remove?", p);
                                    httpClient.request(url, null, requestTag, new XSUICallback<Object>() {
                                        @Override
                                        public Object parseResponse(String result) {
                                            return TextUtils.isEmpty(result) ? null : new JsonParser().parse(result).getAsJsonObject().getAsJsonObject("root");
                                        }

                                        @Override
                                        public void onResult(Object result) {
                                            if (result != null) {
                                                JsonObject jsonObject = (JsonObject) result;
                                                showToast(jsonObject.get("msg").getAsString());
                                                if (TextUtils.equals("success", jsonObject.get("status").getAsString())) {
                                                    loadBoundAccounts();
                                                }
                                            }
                                        }
                                    });
                                }
                            }).create();
                } else
                    unbindDialog.setMessage(unbind);
                unbindDialog.show();
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> rawData) {
        // rawData rides along, but handleMessage reads the profile from platform.getDb() instead.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = rawData;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Errors arrive as code -1; the throwable is not passed on.
        UIHandler.sendEmptyMessage(-1, SocialBindActivity.this);
    }
}
