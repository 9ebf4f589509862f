/*
 * Shows one story's detail as a list header followed by its chapters, with pull to refresh and
 * paging. For page 1, loadData fires two requests, the story detail and the first chapter page,
 * and whichever response comes back second merges the pending chapters into the adapter; later
 * pages fetch chapters only. The adapter's scrollCallback raises page and calls loadData as the
 * list nears its end, and a failed later page steps page back so the next attempt repeats it.
 * Requests carry requestTag so onDestroyView can cancel them, and taps on the footer, header and
 * author icon open the posting, detail and user screens.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.stream.JsonReader;
import com.lib.basic.bean.ResData;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.NoteDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.XSNoteListUICallback;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    Context context;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ChapterListAdapter adapter;
    /**
     * page is the chapter page to fetch, starting at 1. loadCount counts responses for the current
     * loadData call, and the list updates once it reaches 2.
     */
    int page, loadCount;
    String dataId;
    /**
     * storyJson holds the root object of the last detail response that parsed; storyNote is the
     * note parsed from it.
     */
    JSONObject storyJson;
    XSNote storyNote;
    int padding;
    final String tag = "ChapterListFragment";
    XSHttpClient httpClient;
    String requestTag;
    StoryDetailView detailView;
    StoryUIHandler uiHandler;
    /**
     * pendingNotes holds the latest chapter page until the merge; it is null when that page
     * request failed.
     */
    List<XSNote> pendingNotes;


    public ChapterListFragment() {
        page = 1;
        loadCount = 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        httpClient = AppManager.getInstance().getHttpClient();
        // A per-fragment tag from the boot-relative clock; every request made here passes it, so
        // onDestroyView can cancel them by it.
        requestTag = SystemClock.elapsedRealtime() + "";
        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
        uiHandler = new StoryUIHandler();
        uiHandler.requestManager = Glide.with(this);

        final int left = 4;
        // The list is inset by four paddings on each side and one at the top.
        recyclerView.setPadding(padding * left, padding, padding * left, 0);
        final LinearLayoutManager layoutManager = new LinearLayoutManager
                (context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration
                (LinearLayoutManager.VERTICAL, new ColorDrawable(Color.TRANSPARENT));
        // The divider drawable is transparent, so the decoration only adds the spacing set from
        // padding * 2.
        decoration.setSpacing(0, padding * 2);
        recyclerView.addItemDecoration(decoration);
        // Every animate method returns false and nothing runs, so changes such as the redraw after
        // a moderation action appear at once without a fade.
        recyclerView.setItemAnimator(new RecyclerView.ItemAnimator() {
            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void runPendingAnimations() {
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                         RecyclerView.ViewHolder newHolder,
                                         @NonNull ItemHolderInfo preLayoutInfo,
                                         @NonNull ItemHolderInfo postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animateAppearance(RecyclerView.ViewHolder
                                                     viewHolder,
                                             @Nullable ItemHolderInfo
                                                     preLayoutInfo,
                                             @NonNull ItemHolderInfo
                                                     postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animatePersistence(RecyclerView.ViewHolder
                                                      viewHolder, @NonNull
                                                      ItemHolderInfo
                                                      preLayoutInfo,
                                              @NonNull ItemHolderInfo
                                                      postLayoutInfo) {
                return false;
            }

            @Override
            public boolean animateDisappearance(RecyclerView.ViewHolder
                                                        viewHolder, @NonNull
                                                        ItemHolderInfo
                                                        preLayoutInfo,
                                                @Nullable ItemHolderInfo
                                                        postLayoutInfo) {
                return false;
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void endAnimations() {
            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
        adapter = new ChapterListAdapter(context);
        adapter.fragmentManager = ChapterListFragment.this
                .getChildFragmentManager();
        // The adapter's own uiHandler needs a request manager before any row binds, because
        // onBindContentViewHolder loads images through it.
        adapter.uiHandler.requestManager = Glide.with(this);
        recyclerView.setAdapter(adapter);

        // The footer invites writing a sequel. It stays hidden until the first merge of chapter
        // data shows it, and its id routes taps to the story_chapter case in onClick.
        TextView footView = new TextView(context);
        footView.setId(R.id.story_chapter);
        footView.setText(getString(R.string.story_sequel));
        footView.setGravity(Gravity.CENTER);
        footView.setMinHeight(padding * 24);
        footView.setMinWidth(AppManager.getInstance().screenWidth);
        footView.setOnClickListener(this);
        footView.setVisibility(View.GONE);
        adapter.footerView = footView;
        adapter.footerCount = 1;

        // Header sizes, e.g. on a 1080px screen: width 972px, picture at least 972 * 5 / 9 = 540px
        // tall, and the whole header at least 540 + padding * 32.
        int width = (int) (AppManager.getInstance().screenWidth * 0.9);

        detailView = new StoryDetailView(context);
        detailView.webView.setVisibility(View.GONE);
        detailView.contentPic.setVisibility(View.VISIBLE);
        detailView.contentView.setVisibility(View.VISIBLE);
        detailView.userIcon.setOnClickListener(this);
        detailView.setPadding(padding * 4, padding, padding * 4, 0);
        detailView.setOnClickListener(this);
        detailView.setBackgroundResource(R.drawable.selector_white_blue);
        detailView.setMinimumWidth(width);
        int height = width * 5 / 9;
        detailView.contentPic.setMinimumHeight(height);
        detailView.contentPic.setMinimumWidth(width);
        detailView.setMinimumHeight(height + padding * 32);
        // The detail view goes in as the list header, above every chapter row.
        adapter.addHeaderView(detailView);
        // onLoadMore moves to the next page. The chapter callback clears this callback's loading
        // flag when the page answers and steps page back if it failed.
        adapter.scrollCallback = new AdapterScrollCallback(3) {
            @Override
            public void onLoadMore(int tag) {
                page++;
                loadData();
            }
        };
        // The adapter's storyId and the first load both rely on dataId having been read in
        // onCreate; onRefresh loads page 1 at once, without a swipe.
        adapter.storyId = dataId;
        onRefresh();
    }

    /**
     * Fetches data for the current page. Page 1 starts loadCount at 0 and waits for two responses;
     * later pages set it to 1 below, so the single chapter response brings it to 2. Example: page
     * 3 sets loadCount to 1, the chapter list answers, loadCount becomes 2 and the page is
     * appended.
     */
    final void loadData() {
        // the list is shown once both the story detail and the chapter page have arrived
        loadCount = 0;
        if (page <= 1) {
            // Detail request for story dataId. Its parseResponse hook turns the body into the root
            // JSONObject and fills storyNote along the way.
            String url = UrlUtils.buildSdkUrl("forum_detail/" + dataId + "?");
            Map<String, String> paramsMap = UrlUtils.getCommonParams();
            JSONObjectUICallback callback = new JSONObjectUICallback() {
                @Override
                public final Object parseResponse(String json) {
                    return parseJson(json);
                }

                @Override
                public final void onResult(JSONObject root) {
                    // A null root, from an empty or unparsable body, leaves the header as it was
                    // but still counts as one response.
                    if (root != null) {
                        storyJson = root;
                        if (storyNote != null) {
                            uiHandler.bindDetail(detailView, storyNote);
                            detailView.contentView.setText(storyNote.content +
                                    "");
                            String src = storyNote.ico9x5;
                            if (!TextUtils.isEmpty(src)) {
                                Glide.with(ChapterListFragment.this).load(src)
                                        .asBitmap().centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy
                                                .ALL).into(detailView
                                        .contentPic);
                            }
                        }
                    }
                    loadCount++;
                    // The second response has arrived: page 1 replaces the notes, later pages
                    // append, the footer is shown and the whole list redraws.
                    if (loadCount >= 2) {
                        if (page == 1) {
                            adapter.notes.clear();
                        }
                        if (pendingNotes != null && !pendingNotes.isEmpty()) {
                            adapter.notes.addAll(pendingNotes);
                        }
                        adapter.footerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    // Each response stops the refresh spinner, not just the last one.
                    refreshLayout.setRefreshing(false);
                }

                // Takes the root object from the body, parses it into an XSNote, strips bracketed
                // picture tags from its content and keeps it as storyNote. Returns null for an
                // empty body or any JSONException.
                public final JSONObject parseJson(String src) {
                    if (!TextUtils.isEmpty(src)) {
                        try {
                            JSONObject jsonObject = new JSONObject(src)
                                    .getJSONObject("root");
                            NoteDataHandler handler = new NoteDataHandler();
                            JsonReader reader = null;
                            reader = new JsonReader(new StringReader
                                    (jsonObject.toString()));
                            XSNote note = handler.parseNote(reader, (XSNote) null);
                            if (note != null) {
                                note.content = NoteDataHandler.removePattern(note.content, "\\[(图片)(.*?)\\]");
                                storyNote = note;
                            }
                            try {
                                if (reader != null) {
                                    reader.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return jsonObject;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            };
            httpClient.request(url, paramsMap, requestTag, callback);
            UrlUtils.recycleParams(paramsMap);
        } else {
            // later pages do not reload the story detail
            loadCount = 1;
        }
        // Chapter page request, with page in the path and the story id in fid.
        String url = UrlUtils.buildSdkUrl("forum_answer_list/" + page);
        Map<String, String> paramsMap = UrlUtils.getCommonParams();
        paramsMap.put("fid", dataId);
        XSNoteListUICallback callback = new XSNoteListUICallback() {
            @Override
            public final void onResult(ResData<List<XSNote>> root) {
                loadCount++;
                // Cleared first so a failed page never re-adds the previous page's chapters.
                pendingNotes = null;
                if (root != null) {
                    if (root.isSuccess()) {
                        // pendingNotes takes the page's chapters only on success. A failed page
                        // shows the server message as a toast.
                        pendingNotes = root.data;
                    } else {
                        showToast(root.msg + "");
                    }
                }
                if (loadCount >= 2) {
                    if (page == 1) {
                        adapter.notes.clear();
                    }
                    if (pendingNotes != null && !pendingNotes.isEmpty()) {
                        adapter.notes.addAll(pendingNotes);
                    }
                    adapter.footerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
                // A failed later page is undone so the next load asks for the same page again;
                // page 1 stays at 1.
                if ((root == null || !root.isSuccess()) && page > 1) {
                    page--;
                }
                if (adapter.scrollCallback != null) {
                    // Lets the scroll callback start another load.
                    adapter.scrollCallback.loading = false;
                }
            }
        };
        callback.parseInBackground = true;
        httpClient.request(url, paramsMap, requestTag, callback);
        UrlUtils.recycleParams(paramsMap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id.
        switch (v.getId()) {
            case R.id.story_chapter: {
                Intent postIntent = new Intent(context, PostActivity.class);
                // PostActivity gets the story_chapter id as its type, the story id and the sequel
                // title.
                postIntent.putExtra("type", R.id.story_chapter);
                postIntent.putExtra("dataId", dataId);
                postIntent.putExtra("title", getResources().getString(R.string
                        .story_sequel));
                startActivity(postIntent);
            }
            break;
            case R.id.view_story_detail: {
                if (storyNote != null) {
                    // Opens the story detail with type story. When the note carries a chapter
                    // comment id, that id is added and the type is switched to story_chapter.
                    Intent detailIntent = new Intent(context, StoryDetailActivity.class);
                    detailIntent.putExtra("type", R.id.story);
                    detailIntent.putExtra("dataId", storyNote.noteId + "");
                    if (!TextUtils.isEmpty(storyNote.storyChapterCommentId)) {
                        detailIntent.putExtra("storyCommentId", storyNote
                                .storyChapterCommentId + "");
                        detailIntent.putExtra("type", R.id.story_chapter);
                    }
                    context.startActivity(detailIntent);
                }
            }
            break;
            case R.id.view_story_detail_user_ico_iv:
                // Opens the author's user space by uid. Both this and the detail case do nothing
                // until storyNote has been parsed.
                if (storyNote != null) {
                    Intent userIntent = new Intent(getActivity(), UserSpaceActivity.class);
                    userIntent.putExtra("type", 10);
                    userIntent.putExtra("uid", storyNote.userUid + "");
                    startActivity(userIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // dataId stays null when no arguments were given.
            dataId = bundle.getString("dataId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview,
                container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels this fragment's pending requests and empties the adapter; dropping
        // scrollCallback stops paging from the old list.
        super.onDestroyView();
        httpClient.cancel(requestTag);
        adapter.notes.clear();
        adapter.scrollCallback = null;
        adapter.scrollCallback = null;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs before onActivityCreated, which needs recyclerView and refreshLayout to be found
        // here.
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id
                .base_swipe_recycleview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id
                .base_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.RED);
        refreshLayout.setOnRefreshListener(this);
    }
}
