/*
 * Feeds chapter notes into a RecyclerView whose header and footer slots come from
 * HeaderRecyclerView, and binds each row's text, images and moderation buttons. Taps reach
 * handleCallBack from ChapterVH as a Message. A row tap opens the chapter, while the allow and
 * delete buttons post a moderation request and, on success, update the note's status and redraw
 * that row. Adapter positions include headerCount, so every lookup into notes subtracts it first.
 * The owning fragment fills notes, sets the footer, header and scrollCallback, and gives uiHandler
 * its image request manager before binding starts.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.source.HeaderRecyclerView;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChapterListAdapter extends HeaderRecyclerView implements View
        .OnClickListener, CallBackHandler {
    Context context;
    final String tag = "ChapterListAdapter";
    List<XSNote> notes;
    /**
     * itemCount is refreshed only inside getContentItemCount. It is the bound handleCallBack
     * checks and the total passed to scrollCallback.
     */
    int itemCount;
    AdapterScrollCallback scrollCallback;
    StoryUIHandler uiHandler;
    UserManager userManager;
    String currentUid;
    /**
     * pitch is the pitch2 dimension in pixels; row padding, elevation and the content width are
     * all multiples of it.
     */
    int pitch;

    public FragmentManager fragmentManager;
    public String storyId;

    public ChapterListAdapter(Context activity) {
        context = activity;
        notes = new ArrayList<>(0);
        pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        uiHandler = new StoryUIHandler();
        // Width left for row content, e.g. a 1080px screen with pitch 8 gives 1080 - 8*36 = 792px;
        // initPicSize derives the picture height from it.
        uiHandler.contentWidth = AppManager.getInstance().screenWidth - pitch * 36;

        userManager = UserManager.getInstance(context.getApplicationContext());
        currentUid = userManager.getUid();

        uiHandler.callBackHandler = this;
    }

    @Override
    public final int getContentItemCount() {
        itemCount = notes.size();
        return itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int position) {
        final ChapterItemView convertView = (ChapterItemView) new
                ChapterItemView(context);
        convertView.setPadding(pitch * 4, pitch * 2, pitch * 4, pitch);
        convertView.setBackgroundResource(R.drawable.selector_white_blue);
        ViewCompat.setElevation(convertView, pitch / 2);
        // Each holder owns its own ChapterItemView. The row and both moderation buttons report to
        // the same ChapterVH, which forwards to handleCallBack through its handler field.
        ChapterVH viewVH = new ChapterVH(convertView);
        viewVH.setViewId(R.id.item_chapter_view);
        viewVH.view.setOnClickListener(viewVH);
        ((ChapterItemView) viewVH.view).checkAllowBtn.setOnClickListener(viewVH);
        ((ChapterItemView) viewVH.view).checkDeleteBtn.setOnClickListener(viewVH);
        viewVH.handler = this;
        initPicSize(convertView);
        return viewVH;
    }

    private void initPicSize(final ChapterItemView convertView) {
        ViewGroup.LayoutParams vl = convertView.picIv.getLayoutParams();
        // Makes the picture 4/9 of the content width, e.g. 792 * 4 / 9 = 352px, by editing the
        // existing layout params object in place.
        vl.height = uiHandler.contentWidth * 4 / 9;
    }

    @Override
    public final void handleCallBack(Message msg) {
        if (msg.what == R.id.view_event) {
            XSNote note = null;
            // Strips the header rows: with one header, adapter position 3 maps to notes index 2.
            // An out-of-range position leaves note null, and every branch below then does nothing.
            int pos = msg.arg2 - headerCount;
            Object viewHolder = msg.obj;
            if (pos >= 0 && pos < itemCount) {
                note = notes.get(pos);
            }
            switch (msg.arg1) {
                case R.id.item_chapter_view: {
                    if (note != null && !TextUtils.isEmpty(note
                            .storyChapterId)) {
                        StoryUIHandler.openChapter(context, note.storyChapterId, note
                                .storyChapterCommentId);
                    }
                }
                break;
                default:
                    // Any id other than the row itself is treated as a moderation button.
                    obtainHandleCheck(msg, note, pos);
                    break;
            }
        } else if (msg.what == R.id.data_event) {
            int currSize = msg.arg1;
            int cPageSize = msg.arg2;
        }
        msg.recycle();
    }

    /**
     * Picks the endpoint from the button id: delete maps to forum_answer_ignore and allow to
     * forum_answer_pass. A note without a chapter id sends nothing.
     */
    private void obtainHandleCheck(Message msg, XSNote note, int pos) {
        switch (msg.arg1) {
            case R.id.item_chapter_check_delete_btn: {
                if (note != null && !TextUtils.isEmpty(note
                        .storyChapterId)) {
                    String url = UrlUtils.buildSdkUrl("forum_answer_ignore");
                    requestCheck(url, note.storyChapterId, pos, R.id
                            .item_chapter_check_delete_btn);
                }
            }
            break;
            case R.id.item_chapter_check_allow_btn: {
                if (note != null && !TextUtils.isEmpty(note
                        .storyChapterId)) {
                    String url = UrlUtils.buildSdkUrl("forum_answer_pass");
                    requestCheck(url, note.storyChapterId, pos, R.id
                            .item_chapter_check_allow_btn);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posts the note id to url. Any non-null result shows its msg as a toast, and on success
     * storyStatus becomes -1 for delete or 1 for allow before the row redraws. position is a notes
     * index, not an adapter position.
     */
    private void requestCheck(String url, String id, final int position,
                              final int actionId) {
        if (!TextUtils.isEmpty(url)) {
            XSHttpClient httpClient = AppManager.getInstance().getHttpClient();
            Map<String, String> paramsMap = UrlUtils.getCommonParams();
            paramsMap.put("id", id);
            NetResultUICallback callback = new NetResultUICallback() {
                @Override
                public final void onResult(NetResult result) {
                    if (result != null) {
                        AppManager.getInstance().showToast(result.msg + "");
                        if (result.isSuccess()) {
                            // The note is looked up when the response arrives, using the index
                            // captured when the request was made.
                            XSNote note = notes.get(position);
                            switch (actionId) {
                                case R.id.item_chapter_check_delete_btn:
                                    note.storyStatus = "-1";
                                    break;
                                case R.id.item_chapter_check_allow_btn:
                                    note.storyStatus = "1";
                                    break;
                                default:
                                    break;
                            }
                            // position indexes notes; the row sits headerCount further down.
                            notifyItemChanged(position + headerCount, null);
                        }
                    }
                }
            };
            httpClient.request(url, paramsMap, null, callback);
            // The params map goes back to UrlUtils right after the request call and is not touched
            // again here.
            UrlUtils.recycleParams(paramsMap);
        }
    }

    @Override
    public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (notes.size() > 0) {
            position -= this.headerCount;
            ViewVH vh = (ViewVH) holder;
            XSNote note = notes.get(position);
            ChapterItemView itemView = (ChapterItemView) vh.view;
            boolean isCurUser = StoryUIHandler.isSameUser("" + note.userUid,
                    userManager.getUid());
            itemView.setTag(R.id.data_index, position);
            itemView.checkAllowBtn.setTag(R.id.data_index, position);
            itemView.checkDeleteBtn.setTag(R.id.data_index, position);
            if (uiHandler.resources == null) {
                uiHandler.resources = itemView.getContext().getApplicationContext
                        ().getResources();
            }
            // Chapters are numbered from 1, so notes index 0 shows as chapter 1.
            itemView.indexTv.setText(uiHandler.resources.getString(R.string
                    .chapter_index, (position + 1) + ""));
            if (note != null) {
                // The flower count is shown only when positive; zero or less hides it.
                if (note.flowerNum > 0) {
                    itemView.flowersNumTv.setVisibility(View.VISIBLE);
                    itemView.flowersNumTv.setText(note.flowerNum + "");
                } else {
                    itemView.flowersNumTv.setVisibility(View.GONE);
                }
                itemView.usernameTv.setText(note.userName);
                itemView.timeTv.setText(note.time + "");
                itemView.contentTv.setText(note.content + "");

                if (!TextUtils.isEmpty(note.userIcoUrl)) {
                    uiHandler.requestManager.load(note.userIcoUrl).asBitmap().centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into
                            (itemView.userIcoIv);
                }
                // The picture source is ico9x5 if set, else the first big picture URL. With
                // neither, both picIv and picMoreToastIv are hidden.
                String src = null;
                if (!TextUtils.isEmpty(note.ico9x5)) {
                    src = note.ico9x5;
                } else {
                    List<String> bigPicsUrls = note.getBigPicsUrlList();
                    if (bigPicsUrls != null && !bigPicsUrls.isEmpty()) {
                        src = bigPicsUrls.get(0);
                    }
                }
                if (TextUtils.isEmpty(src)) {
                    itemView.picIv.setVisibility(View.GONE);
                    itemView.picMoreToastIv.setVisibility(View.GONE);
                } else {
                    Object tag = itemView.getTag(R.id.view_tag);
                    if (tag == null || !tag.equals(src)) {
                        itemView.picIv.setVisibility(View.VISIBLE);
                        uiHandler.requestManager.load(src).asBitmap().centerCrop().diskCacheStrategy
                                (DiskCacheStrategy.ALL).animate(R.anim.fade_in)
                                .into(itemView.picIv);
                        itemView.picIv.setTag(R.id.view_tag, src);
                    }
                }
                // bindCheckView is told whether the note's author uid, compared as a string,
                // matches the logged-in uid.
                StoryUIHandler.bindCheckView(itemView, note, isCurUser);
            }
            // Rows near the end ask scrollCallback for the next page.
            if (scrollCallback != null) {
                // The notes index, not the adapter position, is passed alongside itemCount.
                scrollCallback.onBindItem(itemCount, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.data_index);
        int position = -1;
        XSNote note = null;
        if (index != null && index instanceof Integer) {
            position = (int) index;
            if (position >= 0 && position < notes.size()) {
                note = notes.get(position);
            }
        }
        uiHandler.onItemClick(v, note, context, position);
    }
}
