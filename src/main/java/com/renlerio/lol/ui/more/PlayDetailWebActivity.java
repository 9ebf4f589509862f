/*
 * Shows a match detail page in a web view loaded from the "URL" intent extra, with a title-bar
 * menu that either saves a screenshot or opens a share panel. onCreate wires everything: web
 * settings, a WebViewClient that ties the loading dialog to page start and finish, then two
 * popups, the drop-down menu toggled by the title save button and a bottom share panel. The menu
 * listener stores a screenshot path in imagePath, and the share panel reads that same path. The
 * share panel opens only from the menu's share entry, so imagePath is set by then.
 */
package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.share.XSShare;

/**
 * 打开网页（比赛）详情
 */
public class PlayDetailWebActivity extends BaseActivity {

    /**
     * Built from the layout; the title back button walks its history before leaving the screen.
     */
    private SuperWebView webView;
    private String url;
    /**
     * Drop-down holding the share and screenshot entries, shown or hidden by the title save
     * button.
     */
    PopupWindow menuPopup;
    /**
     * Full-width panel shown at the bottom of the window, opened only from the menu's share entry.
     */
    PopupWindow sharePopup;
    /**
     * Path from the latest menu-click screenshot; an empty value means the save failed, and the
     * QZone, Weibo and WeChat shares attach it as their image.
     */
    String imagePath;
    /**
     * Created at the end of onCreate; each share click sets its platform and image again before
     * showing it.
     */
    OnekeyShare oneKeyShare;

    private Button saveButton;
    /**
     * 弹出等待的对话框提示
     */
    ProgressDialog loadingDialog;

    /**
     * 事件的响应
     */
    @Override
    protected final void checkOtherClick(View v) {
        // Back goes to the previous web page when one exists and closes the activity only when the
        // history is empty.
        switch (v.getId()) {
            case R.id.titleBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

                break;
            case R.id.titleSave:

                // The same button both opens and closes the menu.
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    menuPopup.showAsDropDown(v);
                }
                break;

            default:
                break;
        }

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_play_detail, true);
        setTitleBarButtons("back", getString(R.string.recor_details),
                "---");
        // 找着SuperWebView作显示
        webView = (SuperWebView) findViewById(R.id.player_detail_wv);
        saveButton = (Button) findViewById(R.id.titleSave);

        WebSettings webSettings = webView.getSettings();
        // 允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用 JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 提供JvaScript调用主程序的接口 参数2： 相当于web页面的Android的一个标记
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new OpenDetail(this, this), "lolbox");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 to 16 no bridge is added; these built-in interface names are removed
            // instead.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Shown at once, before any load starts; being cancellable lets the user close it with
        // back.
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        loadingDialog.setCancelable(true);
        // 跳转的时候，不自动跳转到手机浏览器
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets this web view load every link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 所有url都不拦截
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the dialog again for each later page load, once the first one has hidden
                // it.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

            }
        });
        url = getIntent().getStringExtra("URL");
        // With a missing or empty extra nothing loads, so onPageFinished never runs and the dialog
        // stays until the user cancels it.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // 初始化PopupWindow
        LayoutInflater sourcePopup1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = sourcePopup1.inflate(
                R.layout.popumenu_xiu_share_and_review, null);
        Button popup_xiu_share = (Button) menuView.findViewById(R.id.popup_xiu_share);
        Button popup_xiu_review = (Button) menuView.findViewById(R.id.popup_xiu_review);
        popup_xiu_share.setText("分享");
        popup_xiu_review.setText("截图");

        // Sized to its content; being focusable and outside-touchable with a background, it closes
        // on a tap outside it.
        menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 设置弹窗可获取用户焦点
        menuPopup.setFocusable(true);
        // 设置弹窗的背景
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
        menuPopup.setOutsideTouchable(true);
        OnClickListener menuItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taken on every menu click, before the switch and before the menu closes, so both
                // entries work from a fresh path.
                imagePath = BitmapUtils.saveScreenshot(PlayDetailWebActivity.this);
                switch (v.getId()) {
                    case R.id.popup_xiu_share:

                        if (menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        }
                        showToast("正在截图。。。");
                        // Anchored to the window's decor view at the bottom with no offset.
                        sharePopup.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        dismissProgress();
                        break;
                    case R.id.popup_xiu_review:

                        if (menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        }
                        // The screenshot entry only reports the result; an empty path counts as a
                        // failed save.
                        if (TextUtils.isEmpty(imagePath)) {
                            showToast("截图失败！请稍后再试");
                        } else {
                            showLongToast("截图成功！图片存放在内存路径：RenleRioLOL/photo");
                        }

                        break;

                    default:
                        break;
                }
            }
        };
        menuView.findViewById(R.id.popup_xiu_share).setOnClickListener(menuItemClickListener);
        menuView.findViewById(R.id.popup_xiu_review).setOnClickListener(menuItemClickListener);

        // 初始化PopupWindow
        LayoutInflater sourcePopup2 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View shareMenuView = sourcePopup2.inflate(R.layout.popup_share_menu, null);
        TextView share01 = (TextView) shareMenuView.findViewById(R.id.popup_share_01);
        TextView share02 = (TextView) shareMenuView.findViewById(R.id.popup_share_02);
        TextView share03 = (TextView) shareMenuView.findViewById(R.id.popup_share_03);
        TextView share04 = (TextView) shareMenuView.findViewById(R.id.popup_share_04);
        // Matches the parent width so the four share options span the screen.
        sharePopup = new PopupWindow(shareMenuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 设置弹窗可获取用户焦点
        sharePopup.setFocusable(true);
        // 设置弹窗的背景
        sharePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
        sharePopup.setOutsideTouchable(true);

        OnClickListener shareClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_share_01:
                        // Posting needs a logged-in user: an empty uid shows a prompt and returns
                        // early, so the panel stays open.
                        if (TextUtils.isEmpty(UserManager.getInstance(
                                PlayDetailWebActivity.this).getUid())) {
                            showLongToast(getResources().getString(R.string.toast_prompt_to_login));
                            return;
                        }
                        // Takes a new screenshot instead of reusing imagePath and passes its path
                        // to TougaoActivity as the "photo" extra.
                        String photo = BitmapUtils.saveScreenshot(PlayDetailWebActivity.this);
                        Intent tougaoIntent = new Intent(PlayDetailWebActivity.this,
                                TougaoActivity.class);
                        tougaoIntent.putExtra("photo", photo);
                        startActivity(tougaoIntent);
                        break;
                    case R.id.popup_share_02:// QQ空间
                        // Each platform case sets the platform and the menu's screenshot path,
                        // then shows the share UI.
                        oneKeyShare.setPlatform(QZone.NAME);
                        oneKeyShare.setImagePath(imagePath);
                        oneKeyShare.show(PlayDetailWebActivity.this);
                        break;
                    case R.id.popup_share_03:// 微博
                        oneKeyShare.setPlatform(SinaWeibo.NAME);
                        oneKeyShare.setImagePath(imagePath);
                        oneKeyShare.show(PlayDetailWebActivity.this);
                        break;

                    case R.id.popup_share_04:// 微信
                        oneKeyShare.setPlatform(WechatMoments.NAME);
                        oneKeyShare.setImagePath(imagePath);
                        oneKeyShare.show(PlayDetailWebActivity.this);
                        break;

                    default:
                        break;
                }
                // Runs after every case except the login early return.
                if (sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }
        };
        share01.setOnClickListener(shareClickListener);
        share02.setOnClickListener(shareClickListener);
        share03.setOnClickListener(shareClickListener);
        share04.setOnClickListener(shareClickListener);

        // 事件添加
        saveButton.setOnClickListener(this);

        // The listeners only read this on click, which happens after onCreate has set it.
        oneKeyShare = new XSShare().getOnekeyShare();
    }

    /**
     * Script bridge registered as "lolbox" on API 17 and above; onCreate passes the same activity
     * as both fields.
     */
    public static class OpenDetail {

        final PlayDetailWebActivity activity;
        Context context;

        OpenDetail(PlayDetailWebActivity activity, Context context) {
            this.activity = activity;
            this.context = context;
        }
    }
}
