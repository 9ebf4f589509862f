/*
 * The title comes from the "title" extra, with a default when it is empty. Title button 0 submits
 * and any other button closes. A submit needs non-empty text and a logged-in sid. The sending flag
 * blocks a second request until the first one's callback runs.
 */
package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.utils.UrlUtils;

/**
 * A complaint form (extra "type" "TS") about a fight: the reason typed here goes to
 * fighter_complain with the extras "complainType" ("fighter" or "sign") and "postId". The screen
 * closes once the server accepts it.
 */
public class PostActivity extends BaseActivity {
    EditText contentEdit;
    /**
     * True from the moment a request is sent until its callback runs.
     */
    boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_post_complaint, true);
        String title = getIntent().getStringExtra("title");
        setTitleBarButtons("back", TextUtils.isEmpty(title) ? "投诉" : title, "提交");
        contentEdit = (EditText) findViewById(R.id.post_complaint_content_et);
    }

    @Override
    protected void onNavigationButton(int which) {
        // Any button other than submit closes the screen without sending.
        if (which != 0) {
            finish();
            return;
        }
        String content = "" + contentEdit.getText();
        String sid = UserManager.getInstance(getApplicationContext()).getSid();
        // Checks run in order: empty text shakes the input, no sid asks the user to log in, and a
        // request still in progress makes the tap do nothing.
        if (TextUtils.isEmpty(content)) {
            contentEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else if (TextUtils.isEmpty(sid)) {
            showToast(getString(R.string.toast_prompt_to_login));
        } else if (!sending) {
            sending = true;
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.putAll(UrlUtils.getCommonParams());
            params.put("sid", sid);
            // The server's "type" and "id" come straight from the "complainType" and "postId"
            // extras.
            params.put("type", getIntent().getStringExtra("complainType"));
            params.put("id", getIntent().getStringExtra("postId"));
            params.put("content", content);
            showProgress(getString(R.string.loading));
            AppManager.getInstance().getHttpClient().request(GlobleVar.buildUrl("fighter_complain?"),
                    params, tag, new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult result) {
                            // Clearing the flag on every answer lets the user try again after a
                            // failure. A null result shows the generic error text.
                            sending = false;
                            dismissProgress();
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            // Only an accepted complaint closes the screen. After a failure the
                            // text stays for another try.
                            if (result != null && result.isSuccess()) {
                                finish();
                            }
                        }
                    });
        }
    }
}
