/*
 * Collects a feedback text, checks it, and posts it to a "tougao" endpoint together with the app's
 * version code, the user's session id and fixed category fields. A submitting flag stops repeated
 * taps from sending the same text twice: it is set once the request is issued and cleared when the
 * callback runs. Each time the screen starts without a session id, onStart opens the login screen.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONObject;

import java.util.HashMap;

public class SubmitIdeaActivity extends BaseActivity {
    EditText ideaEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_more_submit_idea, false);
        setTitleBarButtons("back", getString(R.string.feedback), null);
        // mUserManager must be set here because onStart, which runs after onCreate, and the submit
        // handler both read it.
        mUserManager = UserManager.getInstance(this);
        ideaEdit = (EditText) findViewById(R.id.submit_idea_et);
    }

    /**
     * Only the submit button's id does anything here; any other view id falls through to the
     * default case.
     */
    public void ideaOnClick(View v) {
        switch (v.getId()) {
            case R.id.submit_idea_btn:
                // While a request is in flight, further taps are ignored until the callback resets
                // the flag.
                if (submitting)
                    break;
                String content = "" + ideaEdit.getText();
                if (TextUtils.isEmpty(content)) {
                    showToast("请描述问题或意见");
                } else if (content.length() >= 6) {
                    content += "\tv" + AppManager.getInstance().getPackageInfo().versionCode;
                    // The same map is reused for every submission and cleared first, so values
                    // from an earlier send never carry over.
                    if (params == null)
                        params = new HashMap<String, String>();
                    else
                        params.clear();
                    params.put("code", GlobleVar.getCode(this));
                    params.put("cid", "5");
                    params.put("game", "Lol");
                    params.put("sid", mUserManager.sid);
                    params.put("content", content);
                    String orderUrl = GlobleVar.buildUrl("tougao?");
                    // The HTTP client is fetched lazily on the first submit and kept for later
                    // ones.
                    if (httpClient == null)
                        httpClient = AppManager.getInstance().getHttpClient();
                    httpClient.request(orderUrl, params, tag, new JSONObjectUICallback() {
                        @Override
                        public final void onResult(JSONObject joResult) {
                            // The flag is reset before the result is checked, so every response
                            // lets the user submit again.
                            submitting = false;
                            if (joResult == null) {
                                showToast( "发生未知错误，请稍后重试" );
                            } else {
                                JSONObject joRoot = joResult.optJSONObject("root");
                                // A response without a "root" object shows no toast. "success"
                                // shows the server message and closes the screen, "error" shows
                                // the message, and any other status shows a generic error.
                                if (joRoot != null) {
                                    String status = joRoot.optString("status");
                                    String msg = joRoot.optString("msg");
                                    if ("success".equals(status)) {
                                        showToast(msg);
                                        finish();
                                    } else if ("error".equals(status)) {
                                        showToast(joRoot.optString("msg"));
                                    } else {
                                        showToast( "发生未知错误,请稍后重试" );
                                    }
                                }
                            }
                        }
                    });
                    // The flag is set after the request is issued and stays set until the callback
                    // clears it.
                    submitting = true;
                } else {
                    showToast("文本长度不能小于6");
                }
                break;

            default:
                break;
        }
    }

    XSHttpClient httpClient;
    private String userId;
    private UserManager mUserManager;
    private HashMap<String, String> params;
    boolean submitting = false;

    @Override
    protected void onStart() {
        // The session is checked again each time the screen becomes visible. The login screen is
        // started on top of this one, and this one stays on the back stack.
        userId = mUserManager.getSid();
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginMainActivity.class));
        }
        super.onStart();
    }
}
