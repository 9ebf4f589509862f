/*
 * Holds the settings shared by story adapters and detail screens and uses them to fill views from
 * XSNote beans. bindItem and bindDetail copy note fields into row or header views and load
 * pictures through one Glide RequestManager, created on first use if none was given. onItemClick
 * turns taps into activities, or into a Message for callBackHandler, using the position that
 * bindItem stored in the view tags. The static helpers open a chapter, compare uids, and show or
 * hide a chapter's review controls.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.handler.CallBackHandler;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.ui.player.UserSpaceActivity;

import java.util.List;

/**
 * Binds story notes to the story views and turns their clicks into screens.
 */
public class StoryUIHandler {
    /**
     * Maximum width in pixels for a row's content text; it stays 0 until the owner sets it.
     */
    public int contentWidth;
    /**
     * Receives, as a view_event Message, the clicks onItemClick does not handle itself.
     */
    public CallBackHandler callBackHandler;
    public Resources resources;
    /**
     * StoryListFragment sets this to Glide.with(fragment); when it is left null, manager creates
     * one from the first view's context.
     */
    public RequestManager requestManager;

    public void bindItem(StoryItemView itemView, XSNote note, int position) {
        // The position is stored under data_index on the row and on the user name, the two views
        // that setItemClickListener wires.
        itemView.setTag(R.id.data_index, position);
        itemView.usernameText.setTag(R.id.data_index, position);
        itemView.titleText.setText(note.storyTitle);
        itemView.usernameText.setText(note.userName);
        // String concatenation turns time into text whatever its type.
        itemView.dateText.setText(note.time + "");
        itemView.contentText.setText(note.content);
        itemView.contentText.setMaxWidth(contentWidth);
        itemView.commentText.setText(String.valueOf(note.replyNum));
        itemView.likeText.setText(String.valueOf(note.shuangNum));
        itemView.flowerText.setText(String.valueOf(note.flowerNum));
        loadPicture(itemView.picImage, note);
    }

    public void setItemClickListener(StoryItemView itemView, View.OnClickListener listener) {
        // The row and the user name share one listener, and onItemClick tells them apart by view
        // id.
        itemView.setOnClickListener(listener);
        itemView.usernameText.setOnClickListener(listener);
    }

    /**
     * The user name opens the author's space, the row opens the story's chapter list. Other views
     * go to callBackHandler.
     */
    public void onItemClick(View v, XSNote note, Context context, int position) {
        // A tap with no note is ignored.
        if (note == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_story_username_tv: {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("type", 10);
                // The uid goes in as a String built from userUid.
                intent.putExtra("uid", note.userUid + "");
                context.startActivity(intent);
                break;
            }
            case R.id.item_view_story: {
                Intent intent = new Intent(context, StoryActivity.class);
                // The row opens StoryActivity in chapter-list mode, with the note id as dataId.
                intent.putExtra("type", R.id.story_chapter_list);
                intent.putExtra("dataId", note.noteId + "");
                intent.putExtra("title", note.storyTitle);
                context.startActivity(intent);
                break;
            }
            default:
                if (callBackHandler != null) {
                    // Message.obtain takes a Message from the pool; arg1 carries the tapped view
                    // id and arg2 the row position, so the receiver can tell which view of which
                    // row was tapped.
                    Message message = Message.obtain();
                    message.what = R.id.view_event;
                    message.arg1 = v.getId();
                    message.arg2 = position;
                    message.obj = note;
                    callBackHandler.handleCallBack(message);
                }
                break;
        }
    }

    public void bindDetail(StoryDetailView view, XSNote note) {
        view.titleView.setText(note.storyTitle);
        view.ownerNameView.setText(note.userName);
        view.timeView.setText(note.time + "");
        view.commentView.setText(String.valueOf(note.replyNum));
        view.likeView.setText(String.valueOf(note.shuangNum));
        view.flowerView.setText(String.valueOf(note.flowerNum));
        // Without an icon URL, the icon view is left as it was.
        if (!TextUtils.isEmpty(note.userIcoUrl)) {
            manager(view.userIcon).load(note.userIcoUrl).asBitmap().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(view.userIcon);
        }
    }

    private void loadPicture(ImageView picView, XSNote note) {
        // Prefers ico9x5, then the first big picture; with neither, the view is hidden, so a note
        // with no pictures shows no image.
        String src = note.ico9x5;
        if (TextUtils.isEmpty(src)) {
            List<String> pics = note.getBigPicsUrlList();
            if (pics != null && !pics.isEmpty()) {
                src = pics.get(0);
            }
        }
        if (TextUtils.isEmpty(src)) {
            picView.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE because an earlier bind of the same view may have hidden it.
            picView.setVisibility(View.VISIBLE);
            manager(picView).load(src).asBitmap().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(picView);
        }
    }

    private RequestManager manager(View view) {
        // Created once and kept, so later loads reuse it.
        if (requestManager == null) {
            requestManager = Glide.with(view.getContext());
        }
        return requestManager;
    }

    /**
     * Opens one chapter (answer id) in the story reader.
     */
    public static void openChapter(Context context, String chapterId, String commentId) {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        intent.putExtra("type", R.id.story_chapter);
        intent.putExtra("dataId", chapterId);
        intent.putExtra("storyCommentId", commentId);
        context.startActivity(intent);
    }

    public static boolean isSameUser(String uid, String otherUid) {
        // An empty or null uid never matches, not even an equally empty one: ("", "") gives false,
        // ("7", "7") gives true.
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, otherUid);
    }

    /**
     * A chapter waiting for review ("0") shows allow and delete to readers other than its author;
     * the server accepts them from the story's owner only.
     */
    public static void bindCheckView(ChapterItemView itemView, XSNote note, boolean isCurUser) {
        // A null storyStatus counts as not pending, since "0".equals(null) is false, so the
        // controls stay hidden.
        boolean pending = "0".equals(note.storyStatus);
        itemView.checkLl.setVisibility(pending && !isCurUser ? View.VISIBLE : View.GONE);
    }
}
