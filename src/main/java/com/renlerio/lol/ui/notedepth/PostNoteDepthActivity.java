/*
 * Sends a subject and body text as a new depth post through the shared HTTP client.
 * onNavigationButton handles the title bar. Button 0 runs the checks in order: empty subject,
 * empty text, login, then the sending flag. Only the first check that fails reacts.
 */
package com.renlerio.lol.ui.notedepth;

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
import com.renlerio.lol.utils.UrlUtils;

/**
 * Writes a depth post (subject and text) into the game of the "currentGame" extra, under the
 * "title" extra. Publishing needs a login; the screen closes once the server accepts the post.
 */
public class PostNoteDepthActivity extends BaseActivity {
    EditText subjectEdit;
    EditText contentEdit;
    /**
     * True while a post is in flight, so repeated taps send nothing. The callback clears it
     * whatever the result.
     */
    boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_post_note_depth, true);
        setTitleBarButtons("back", getIntent().getStringExtra("title"), getString(R.string.publish));
        subjectEdit = (EditText) findViewById(R.id.post_depth_subject_et);
        contentEdit = (EditText) findViewById(R.id.post_depth_content_et);
    }

    @Override
    protected void onNavigationButton(int which) {
        // Here 0 publishes and every other value finishes the screen.
        if (which != 0) {
            finish();
            return;
        }
        String subject = "" + subjectEdit.getText();
        String content = "" + contentEdit.getText();
        // The empty checks come before the login check, so a signed-out user with an empty field
        // only sees the shake.
        if (TextUtils.isEmpty(subject)) {
            subjectEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else if (TextUtils.isEmpty(content)) {
            contentEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else if (!UserManager.getInstance(getApplicationContext()).checkLogin(this)) {
            showToast(getString(R.string.toast_prompt_to_login));
        } else if (!sending) {
            sending = true;
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.putAll(UrlUtils.getCommonParams());
            params.put("currentgame", getIntent().getStringExtra("currentGame"));
            params.put("subject", subject);
            params.put("content", content);
            showProgress(getString(R.string.loading));
            AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("xiume_group/post_add?"),
                    params, tag, new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult result) {
                            // sending is cleared first, so a failed post can be published again at
                            // once.
                            sending = false;
                            dismissProgress();
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            // Only a successful result closes the screen. On failure the fields
                            // keep their text.
                            if (result != null && result.isSuccess()) {
                                finish();
                            }
                        }
                    });
        }
    }
}
