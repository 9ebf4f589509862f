/*
 * Fills a CommentaryView from a Commentary and routes taps on it. bindView writes the text,
 * colours and tags. setClickListeners attaches one listener to the row, the name and the avatar.
 * onClick reads the uid tag that bindView stored and opens the user's space screen.
 */
package com.renlerio.lol.ui.global.commentary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.player.UserSpaceActivity;

public class CommentaryHandler {

    public static void bindView(Commentary commentary, CommentaryView mView, int index) {
        // avatar and certs are only reloaded when the view shows another comment
        if (TextUtils.isEmpty(mView.commentId) || !TextUtils.equals(mView.commentId, commentary.commentId + "")) {
            ImageLoader.getInstance().displayImage(commentary.userIcoURL, mView.icon);
            mView.certs.setPics(commentary.certList);
        }
        mView.userName.setText(commentary.userName + "");
        mView.time.setText(commentary.time + "");
        mView.floorIndex.setText(commentary.floorIndex + "");
        // The styled span wins over plain content whenever it is non-empty.
        if (!TextUtils.isEmpty(commentary.contentSpan)) {
            mView.content.setText(commentary.contentSpan);
        } else {
            mView.content.setText(commentary.content + "");
        }

        mView.commentId = commentary.commentId + "";
        if (commentary.isAboutMe()) {
            mView.setBackgroundColor(mView.getResources().getColor(R.color.comment_about_me));
        } else {
            mView.setBackgroundColor(Color.WHITE);
        }
        // Each tag is stored under the tagged view's own id, which is the key onClick reads back
        // with v.getTag(v.getId()).
        mView.userName.setTag(mView.userName.getId(), commentary.userUid + "");
        mView.icon.setTag(mView.icon.getId(), commentary.userUid + "");
        mView.setTag(mView.getId(), index);
        mView.setNameColor(commentary.isVip());

    }

    public static void setClickListeners(CommentaryView mView, View.OnClickListener listener) {
        mView.setOnClickListener(listener);
        mView.userName.setOnClickListener(listener);
        mView.icon.setOnClickListener(listener);
    }

    public void onClick(View v, Context context) {
        Object tag = v.getTag(v.getId());
        switch (v.getId()) {
            // Only avatar and name taps open a profile; a tap on the row itself matches no case,
            // and a missing or non-String uid tag does nothing.
            case R.id.commentary_ico_roundiv:
            case R.id.commentary_user_name_tv:
                if (tag != null && tag instanceof String) {
                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", (String) tag);
                    context.startActivity(intent);
                }
                break;
        }
    }

}
