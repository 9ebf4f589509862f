/*
 * Renders one note followed by its comments, all from a single mixed items list. getItemViewType
 * picks the row kind from each item's class, onCreateViewHolder builds a matching view, and
 * onBindViewHolder fills it: the note through contentBinder and each comment through
 * CommentaryView. Row taps go to callBackListener, with the comment's index in a Bundle. Taps
 * inside a comment come back through onViewClick, which opens the commenter's space or, for reply,
 * re-enters onClick with the enclosing row. The loading flag is shared with the owner: binding the
 * last comment sets it, and the owner has to clear it before the next page can be requested.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lib.basic.listener.OnLoadMoreListener;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.global.PhotosActivity;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.support.view.CommentaryView;

import java.util.ArrayList;
import java.util.List;

/**
 * One note and its comments: items hold the XSNote (row 0), then Commentary rows or the empty
 * placeholder (a UtilsData). Taps on the note (view_note_gernal) and on a comment
 * (view_commentary, with its "index") go to callBackListener; binding the last row asks
 * loadMoreListener for more once, until loading is cleared.
 */
public class XSNoteDetailAdapter extends RecyclerView.Adapter<ViewVH<View>> implements
        View.OnClickListener, OnViewListener {

    /** Fills a note row (item_xsnote) from an XSNote; its pictures open the photo viewer. */
    public static class ContentBinder implements View.OnClickListener {
        /**
         * This loader serves the avatar and every thumbnail, so it must be assigned before bind is
         * called.
         */
        public RequestManager requestManager;

        public final void bind(View row, XSNote note) {
            requestManager.load(note.userIcoUrl).into((ImageView) row.findViewById(R.id.item_xsnote_icon_iv));
            ((TextView) row.findViewById(R.id.item_xsnote_name_tv)).setText(note.userName);
            ((TextView) row.findViewById(R.id.item_xsnote_time_tv)).setText(note.time);
            ((TextView) row.findViewById(R.id.item_xsnote_content_tv)).setText(note.content);
            ((TextView) row.findViewById(R.id.item_xsnote_counts_tv)).setText("爽 " + note.shuangNum
                    + "   坑 " + note.kengNum + "   回复 " + note.replyNum);
            LinearLayout pics = (LinearLayout) row.findViewById(R.id.item_xsnote_pics_ll);
            // Recycled rows still hold the previous note's image views, so the strip is emptied
            // before it is refilled.
            pics.removeAllViews();
            List<String> small = note.getSmallPicsUrlList();
            pics.setVisibility(small.isEmpty() ? View.GONE : View.VISIBLE);
            // At most three thumbnails are shown. For example, a note with five small pictures
            // gets three image views of width 0 and weight 1, so they share the strip equally.
            for (int i = 0; i < small.size() && i < 3; i++) {
                ImageView pic = new ImageView(row.getContext());
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The 8 px of right padding on each thumbnail puts a gap between neighbouring
                // pictures.
                pic.setPadding(0, 0, 8, 0);
                pics.addView(pic, new LinearLayout.LayoutParams(0, -1, 1));
                requestManager.load(small.get(i)).into(pic);
            }
            // The note is stored on the strip so onClick knows whose large pictures to open. A tap
            // anywhere on the strip opens all of that note's pictures, not only the one touched.
            pics.setTag(R.id.view_tag, note);
            pics.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            XSNote note = (XSNote) v.getTag(R.id.view_tag);
            List<String> big = note.getBigPicsUrlList();
            // A note with no large pictures ignores the tap, even if it shows small ones.
            if (!big.isEmpty()) {
                Intent intent = new Intent(v.getContext(), PhotosActivity.class);
                // The large URLs go over as a String array under "highUrlArray", together with the
                // note id as a string.
                intent.putExtra("highUrlArray", big.toArray(new String[big.size()]));
                intent.putExtra("noteId", note.noteId + "");
                v.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Row kinds, chosen by class in getItemViewType: any item that is neither an XSNote nor a
     * Commentary becomes TYPE_EMPTY.
     */
    static final int TYPE_NOTE = 0, TYPE_COMMENT = 1, TYPE_EMPTY = 2;

    final Activity activity;
    public RequestManager requestManager;
    public final ContentBinder contentBinder = new ContentBinder();
    public final List<Object> items = new ArrayList<Object>();
    public CallBackListener callBackListener;
    public OnLoadMoreListener loadMoreListener;
    public String requestTag;
    /**
     * Guards against repeated load-more requests. It is set here when the last comment is bound
     * and cleared only by the owner; while it stays true, no further page is requested.
     */
    public boolean loading;

    public XSNoteDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof XSNote ? TYPE_NOTE : item instanceof Commentary ? TYPE_COMMENT : TYPE_EMPTY;
    }

    @Override
    public ViewVH<View> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_NOTE) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_xsnote, parent, false);
            // The note row gets the id view_note_gernal so callBackListener can tell it apart by
            // v.getId(). It carries no data_index tag, so its callback receives a null Bundle.
            view.setId(R.id.view_note_gernal);
            view.setOnClickListener(this);
        } else if (viewType == TYPE_COMMENT) {
            CommentaryView commentaryView = new CommentaryView(activity);
            String uid = UserManager.getInstance(activity.getApplicationContext()).getUid();
            // The signed-in uid is parsed into an int for the comment view; an empty or
            // non-numeric uid becomes 0.
            commentaryView.userId = !TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid) ? Integer.parseInt(uid) : 0;
            // The adapter plays two roles here: it is the view's inner listener (onViewClick) and
            // the listener for taps on the whole row (onClick).
            commentaryView.listener = this;
            commentaryView.setOnClickListener(this);
            commentaryView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            view = commentaryView;
        } else {
            // Any other type, including the empty placeholder, inflates a fixed toast layout that
            // onBindViewHolder leaves as it is.
            view = LayoutInflater.from(activity).inflate(R.layout.view_comment_empty_toast, parent, false);
        }
        return new ViewVH<View>(view);
    }

    @Override
    public void onBindViewHolder(ViewVH<View> holder, int position) {
        Object item = items.get(position);
        if (item instanceof XSNote) {
            contentBinder.bind(holder.itemView, (XSNote) item);
        } else if (item instanceof Commentary) {
            CommentaryView view = (CommentaryView) holder.itemView;
            // The row gets its position twice: as a field on CommentaryView and as the data_index
            // tag that onClick turns into the "index" extra.
            view.position = position;
            view.setTag(R.id.data_index, position);
            view.setCommentary((Commentary) item);
        }
        // Load-more fires only when the last item is a comment, so a list that ends with the note
        // or the placeholder never pages. For example, with items [note, c1, c2], binding position
        // 2 sets loading and calls onLoadMore once.
        if (position == items.size() - 1 && !loading && loadMoreListener != null && item instanceof Commentary) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (callBackListener == null) {
            return;
        }
        Bundle data = null;
        Object index = v.getTag(R.id.data_index);
        // Only comment rows carry data_index; for the note row, data stays null.
        if (index instanceof Integer) {
            data = new Bundle();
            data.putInt("index", (Integer) index);
        }
        callBackListener.onCallBack(v, data);
    }

    @Override
    public void onViewClick(View v, int position, Bundle data) {
        switch (v.getId()) {
            case R.id.commentary_ico_roundiv:
            case R.id.commentary_user_name_tv:
                Intent intent = new Intent(activity, UserSpaceActivity.class);
                // position indexes items directly, so it must point at a Commentary. The
                // commenter's uid goes over as a string, with type 10.
                intent.putExtra("uid", "" + ((Commentary) items.get(position)).userUid);
                intent.putExtra("type", 10);
                activity.startActivity(intent);
                break;
            case R.id.commentary_reply_tv:
                // A reply opens the comment's menu, which holds the reply action.
                onClick(findRow(v));
                break;
            default:
                break;
        }
    }

    /**
     * Walks up the parent chain to the nearest CommentaryView. It returns v itself if v is one,
     * and null if the chain ends without finding one.
     */
    static View findRow(View v) {
        while (v != null && !(v instanceof CommentaryView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}
