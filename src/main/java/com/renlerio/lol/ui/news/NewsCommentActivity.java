/*
 * Lets the user type a comment on an article and posts it to Comment/article_comment_add. onCreate
 * reuses a shared posting layout and hides its emoji fragment, emoji checkbox, gold and photo
 * controls. ButterKnife then binds et_content and the two click targets. On confirm,
 * commentOnClick validates the text, chooses between the session id and a guest name, fills the
 * shared params map and sends the request. The callback closes the progress dialog and finishes
 * only when "error" is "0". Without a session and without a guest name, the login screen opens
 * instead.
 */
package com.renlerio.lol.ui.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.ReviewEmojiFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.json.JSONObject;

/**
 * Plain-text comment screen for the article in the "id" extra. A successful post finishes with
 * RESULT_OK.
 */
public class NewsCommentActivity extends BaseActivity implements
        ReviewEmojiFragment.OnEmojiItemClickListener {

    private String action;
    private String articleId;
    private String sessionId;
    /**
     * Passed as the tag of each request sent to the HTTP client.
     */
    private String requestTag = "NewsCommentActivity";
    @InjectView(R.id.et_content)
    EditText et_content;
    /**
     * Opened before the session check; every early return and the response callback cancel it.
     */
    ProgressDialog submitDialog;
    private Context context;
    private UserManager userManager;
    XSHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = NewsCommentActivity.this;
        initTitleBar(R.layout.layout_activity_xiu_fabu, 0, R.layout.titlebar_xiu_right_queding,
                true);
        setTitleBarButtons("back", getString(R.string.commentary), null);
        // The layout's emoji picker, tagged "emoji", is hidden along with its toggle so only typed
        // text can be entered.
        Fragment emojiFragment = getSupportFragmentManager().findFragmentByTag("emoji");
        getSupportFragmentManager().beginTransaction().hide(emojiFragment).commit();
        View checkbox = findViewById(R.id.review_emoji_checkedbox);
        checkbox.setVisibility(View.GONE);
        findViewById(R.id.post_showgold_iv).setVisibility(View.GONE);
        findViewById(R.id.img_zhaopian).setVisibility(View.GONE);
        // Injection comes after the layout is set, because it looks up et_content and both
        // buttons.
        ButterKnife.inject(this);
        userManager = UserManager.getInstance(context);
        action = getIntent().getStringExtra("action");
        articleId = getIntent().getStringExtra("id");

        et_content.setHint(R.string.pinglun_content_hint);
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Override
    protected void onStart() {
        // Reading the session on every start picks up a login made on LoginMainActivity. The
        // submit path still reads it again before posting.
        sessionId = userManager.getSid();
        super.onStart();
    }

    @OnClick({
            R.id.titleBack, R.id.btn_queding
    })
    final void commentOnClick(View v) {
        switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            case R.id.btn_queding:
                boolean isValid = true;
                // An empty box is rejected before any dialog opens.
                if (TextUtils.isEmpty(et_content.getText())) {
                    isValid = false;
                    showToast("请填写内容");
                }
                if (isValid) {
                    // The dialog is indeterminate and cancelable, with both trailing arguments
                    // true.
                    submitDialog = ProgressDialog.show(context, null,
                            "正在提交...", true, true);
                    sessionId = userManager.getSid();
                    // params is a field reused across submits. Clearing it keeps a guestname from
                    // an earlier guest attempt out of a later logged-in post.
                    params.clear();
                    // ---------------匿名部分---------------
                    if (TextUtils.isEmpty(sessionId)) {
                        String guestName = DateEnum.INSTANCE.guestName;
                        if (TextUtils.isEmpty(guestName)) {
                            submitDialog.cancel();
                            showToast("请登录后评论");
                            startActivity(new Intent(NewsCommentActivity.this,
                                    LoginMainActivity.class));
                            return;
                        } else {
                            params.put("guestname", guestName);
                        }
                    }
                    // Concatenating with "" turns the Editable into a String snapshot of the text
                    // being sent.
                    String content = "" + et_content.getText();
                    if (TextUtils.isEmpty(content)) {
                        submitDialog.cancel();
                        showToast("内容不能为空");
                        return;
                    }
                    // sid is sent even when empty, as on the guest path, where guestname goes
                    // alongside it.
                    params.put("sid", sessionId);
                    params.put("code",
                            GlobleVar.getCode(getApplicationContext()));
                    params.put("content", content);
                    params.put("id", articleId);
                    String url = GlobleVar.buildUrl("Comment/article_comment_add", false);
                    httpClient.request(url, params, requestTag,
                            new JSONObjectUICallback() {
                                @Override
                                public final void onResult(JSONObject object) {
                                    submitDialog.cancel();
                                    // A null object means no usable reply arrived; the user is
                                    // asked to retry later.
                                    if (object == null) {
                                        showToast("数据异常，稍后再试");
                                        return;
                                    }
                                    if (object != null) {
                                        String error = object
                                                .optString("error");
                                        String msg = object.optString("msg");
                                        // "0" is the success code. The server's msg is shown in
                                        // both branches.
                                        if ("0".equals(error)) {
                                            showToast(msg);
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            showToast(object.optString("msg"));
                                        }
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared request parameters, cleared at the start of each submit.
     */
    ArrayMap<String, String> params = new ArrayMap<String, String>();
}
