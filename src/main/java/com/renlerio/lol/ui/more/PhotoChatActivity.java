/*
 * Shows the first picture of the passed url array and posts comments on the passed note id through
 * the shared HTTP client. onCreate reads both extras and points the two buttons at this activity,
 * and checkOtherClick handles both ids. The send path checks for text, then login, then disables
 * the button until the server answers, so a single tap sends one comment.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.Map;

/**
 * A picture of a note (extras "url_array", "note_id") shown large, with a comment box that
 * comments on the note and a button that opens the note.
 */
public class PhotoChatActivity extends BaseActivity {
    /**
     * Read once in onCreate from "note_id". The same value is the fid of every comment and the
     * "noteId" extra passed to the note screen.
     */
    String noteId;
    EditText commentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_photo_chat, false);
        setTitleBarButtons("back", getString(R.string.gallery), null);
        Intent intent = getIntent();
        noteId = intent.getStringExtra("note_id");
        String[] urls = intent.getStringArrayExtra("url_array");
        // Only the first url is shown. A missing or empty array leaves the image view empty.
        if (urls != null && urls.length > 0) {
            imageLoader.displayImage(urls[0], (ImageView) findViewById(R.id.photo_chat_iv));
        }
        commentEt = (EditText) findViewById(R.id.photo_chat_et);
        findViewById(R.id.photo_chat_send_btn).setOnClickListener(this);
        findViewById(R.id.photo_chat_note_btn).setOnClickListener(this);
    }

    @Override
    protected void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.photo_chat_note_btn: {
                Intent intent = new Intent(this, XSNoteDetailActivity.class);
                // The note screen reads the key "noteId", which is not the "note_id" extra this
                // screen receives.
                intent.putExtra("noteId", noteId);
                startActivity(intent);
                break;
            }
            case R.id.photo_chat_send_btn: {
                // Appending "" turns the Editable into a String. Text made only of spaces is not
                // empty here and is sent.
                String content = commentEt.getText() + "";
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.empty_content));
                    return;
                }
                // A false checkLogin stops here, before the button is disabled, so nothing stays
                // locked. The typed text stays in the box.
                if (!UserManager.getInstance(getApplicationContext()).checkLogin(this)) {
                    return;
                }
                // The button is disabled before the request and re-enabled in the callback
                // whatever the result. This blocks a second post while one is in flight.
                v.setEnabled(false);
                final View send = v;
                Map<String, String> params = UrlUtils.getCommonParams();
                params.put("fid", noteId);
                params.put("content", content);
                AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("comment"), params, tag,
                        new NetResultUICallback() {
                            @Override
                            public void onResult(NetResult result) {
                                send.setEnabled(true);
                                // A null result re-enables the button and shows no toast. Only a
                                // success clears the box, so a failed comment can be sent again
                                // unchanged.
                                if (result != null) {
                                    showToast(result.msg);
                                    if (result.isSuccess()) {
                                        commentEt.setText("");
                                    }
                                }
                            }
                        });
                break;
            }
            default:
                break;
        }
    }
}
