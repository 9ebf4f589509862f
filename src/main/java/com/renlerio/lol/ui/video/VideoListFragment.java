/*
 * Shows a pull-to-refresh list of videos from one of three sources chosen by the "type" argument:
 * a paged category listing (0 and any other value), a paged keyword search (1), or favourites read
 * from the local fav_table (2). Pulling down calls onRefresh, which resets page to 1. Reaching the
 * last item calls onLastItemVisible, which moves to the next page. Both end in loadVideos or
 * loadFavorites. Network results replace the list on page 1 and append on later pages, inserting
 * one cached native ad when a page holds more than eight videos. Requests are tagged with
 * startTime so that onStop and onDestroyView can cancel them, and the search header fades in or
 * out with the scroll direction.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.FavObject;
import com.renlerio.lol.bean.FavParser;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.request.VideoListUICallback;
import com.renlerio.lol.ui.common.GlobleVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频列表Fragment
 */
public class VideoListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {

    ListView listView;
    View headLayout;
    EditText searchEditText;
    ImageButton searchButton;
    PullToRefreshListView pullListView;
    VideosAdapter adapter;

    int lastVisiblePosition;

    /**
     * 0 = category, 1 = search, 2 = favourites. It comes from the arguments and is switched to 1
     * by the search button.
     */
    int type;
    String videoTypeId;
    String keyword;
    /**
     * The page number starts at 1. It steps back by one when a later page returns no list, so the
     * next end-of-list event asks for the same page again.
     */
    int page = 1;
    // 请求标记，用于取消本页发出的请求
    long startTime;

    /**
     * The isShown checks make this act only on a real change, so repeated scroll events don't
     * restart the fade. Values other than VISIBLE and GONE are ignored.
     */
    private void setHeadVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!headLayout.isShown()) {
                Animation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
                alphaAnim.setDuration(300);
                headLayout.setAnimation(alphaAnim);
                headLayout.startAnimation(alphaAnim);
                headLayout.setVisibility(View.VISIBLE);
            }
        } else if (visibility == View.GONE) {
            if (headLayout.isShown()) {
                Animation alphaAnim = new AlphaAnimation(1f, 0.0f);
                alphaAnim.setDuration(300);
                headLayout.setAnimation(alphaAnim);
                headLayout.startAnimation(alphaAnim);
                headLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null for favourites, which loadVideos turns into an error toast. The keyword is
     * URL-encoded as UTF-8, so "a b" becomes "a+b" in the path.
     */
    private String buildUrl() {
        String url = null;
        switch (type) {
            case 0:
                url = GlobleVar.buildUrl("Portal/p_list/catid/" + videoTypeId + "/p/" + page, true);
                break;
            case 1:
                final String word;
                try {
                    word = URLEncoder.encode(keyword, "UTF-8");
                    url = GlobleVar.buildUrl("Portal/p_search/word/" + word + "/p/" + page, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 收藏的视频从本地数据库读取
                break;
            default:
                url = GlobleVar.buildUrl("Portal/p_list/catid/" + videoTypeId + "/p/" + page, true);
                break;
        }
        return url;
    }

    XSHttpClient httpClient;
    boolean firstLoad = true;

    /**
     * The progress dialog appears only for the first request in the fragment's life; later pages
     * and refreshes rely on the pull-to-refresh indicator.
     */
    private void loadVideos() {
        final ArrayMap<String, String> paras = new ArrayMap<>(5);
        String url = buildUrl();
        if (TextUtils.isEmpty(url)) {
            url = "ERROR:URL=NULL";
            AppManager.getInstance().showToast(url);
        } else {
            if (firstLoad) {
                showProgress(getResources().getString(R.string.loading));
                firstLoad = false;
            }
            // Every request carries the same startTime tag, so one cancel(startTime) call drops
            // them all.
            httpClient.request(url, paras, startTime, new VideoListUICallback() {
                @Override
                public final void onResult(List<Video> videoList) {
                    pullListView.onRefreshComplete();
                    dismissProgress();
                    if (videoList != null) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page <= 1) {
                            adapter.mode = -1;
                            adapter.items.clear();
                        }
                        // The ad goes two items into the new page. With 20 items already shown and
                        // 10 new ones, the ad is inserted at index 22, after the second new video.
                        // It is removed from the shared cache so it is used once, and loadAd
                        // refills an empty cache.
                        int previousSize = adapter.items.size();
                        adapter.items.addAll(videoList);
                        if (videoList.size() > 8) { //数据较多时才插入广告
                            XSNativeAdIn ad = null;
                            List<XSNativeAdIn> adList = AppManager.getInstance().getNativeAds();
                            if (adList != null && !adList.isEmpty()) {
                                ad = adList.remove(0);
                            }
                            if (ad != null) {
                                adapter.items.add(previousSize + 2, ad);
                            }
                            loadAd();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The header is shown again after any page-1 response, including a failed one.
                    if (page <= 1) {
                        setHeadVisibility(View.VISIBLE);
                    } else if (videoList == null) {
                        page--;
                    }
                }
            });
        }
    }

    AsyncHelper favTask;

    private void loadFavorites() {
        // Only one favourites task runs at a time; calls made while it is running are dropped.
        if (favTask == null || favTask.getStatus() == AsyncTask.Status.FINISHED) {
            favTask = new AsyncHelper() {
                @Override
                protected Object doInBackground(Object... params) {
                    List<FavObject> fobs = null;
                    String selection = "type=2";
                    String columns[] = {"_id", "id", "uid", "like_num", "unlike_num", "content", "type"};
                    // Runs off the UI thread. The column indexes are parsed once, then each row is
                    // read into a FavObject.
                    Cursor cursor = AppManager.getInstance().getSQLManager("lol_sd").query(true, "fav_table", columns, selection);
                    if (cursor != null && cursor.moveToFirst()) {
                        new StringBuilder("video_list_").append(cursor.getCount());
                        FavParser parser = new FavParser();
                        parser.parseCursorIndex(cursor);
                        fobs = new LinkedList<FavObject>();
                        do {
                            FavObject fob = new FavObject();
                            parser.parseCursor(cursor, fob);
                            fobs.add(fob);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed whether or not it had rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                    List<Video> videos = null;
                    // A second pass converts each FavObject into a Video. The result stays null
                    // when there were no rows.
                    if (fobs != null && !fobs.isEmpty()) {
                        FavParser parser = new FavParser();
                        videos = new ArrayList<Video>(fobs.size());
                        for (FavObject fob : fobs) {
                            Video video = new Video();
                            parser.parseFavObject(fob, video);
                            videos.add(video);
                        }
                    }
                    return videos;
                }

                @Override
                protected void onPostExecute(Object o) {
                    pullListView.onRefreshComplete();
                    // A non-null result replaces the whole adapter list, so favourites have no
                    // paging, and reaching the end reloads them all.
                    if (o != null && o instanceof List) {
                        adapter.setVideos((List<Video>) o);
                    }
                    if (o == null) {
                        // The last favourites may just have been taken off.
                        adapter.setVideos(new ArrayList<Video>());
                        showToast("还没有收藏数据，去发现精彩视频！");
                    }
                    super.onPostExecute(o);
                }
            };
            favTask.execute();
        }
    }

    // 广告相关
    XsAdMgr adMgr;

    /**
     * Only requests new ads when the shared cache is empty. One XsAdMgr is reused across calls.
     */
    final void loadAd() {
        List<XSNativeAdIn> adList = AppManager.getInstance().getNativeAds();
        if (adList == null || adList.isEmpty()) {
            if (adMgr == null) {
                adMgr = new XsAdMgr(getActivity());
            }
            adMgr.load();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEditText = (EditText) view.findViewById(R.id.video_list_head_search_edittext);
        searchButton = (ImageButton) view.findViewById(R.id.video_list_head_search_view);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.g_ptr_listview);
        headLayout = view.findViewById(R.id.video_list_head_linear);
        listView = pullListView.getRefreshableView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull-down refresh is enabled; later pages come from the last-item callback instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnLastItemVisibleListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnScrollListener(this);
        // Side padding is twice pitch2 and the gap between items is three times pitch2. A pitch2
        // of 4 px gives 8 px padding and 12 px gaps.
        int margin = getResources().getDimensionPixelSize(R.dimen.pitch2);
        listView.setPadding(margin * 2, 0, margin * 2, 0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(3 * margin);

        adapter = new VideosAdapter(getActivity());
        // Ties the adapter's image loading to this fragment's lifecycle.
        adapter.adHandler.requestManager = Glide.with(VideoListFragment.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        // Set before the first request, because loadVideos passes it as the cancel tag.
        startTime = SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
        // Loads the first page (or the favourites) as soon as the views are ready.
        onRefresh(pullListView);
        loadAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.video_list_head_search_view:
                // Concatenating with "" turns the Editable into a String. Empty input is ignored;
                // otherwise the fragment switches to search mode from page 1 and hides the
                // keyboard.
                String key = "" + searchEditText.getText();
                if (!TextUtils.isEmpty(key)) {
                    keyword = key;
                    type = 1;
                    onRefresh(pullListView);
                    searchEditText.clearFocus();
                    AppManager.getInstance().setSoftInputVisibility(View.GONE, searchEditText);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            videoTypeId = bundle.getString("video_type_id");
            keyword = bundle.getString("keyword");
        }
        new StringBuilder("video_list_").append(type).append("_").append(videoTypeId) //
                .append("_").append(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_list_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
        // A cancelled AsyncTask skips onPostExecute, so the destroyed views and adapter are not
        // touched.
        if (favTask != null && favTask.getStatus() != AsyncTask.Status.FINISHED) {
            favTask.cancel(true);
        }
        if (adMgr != null) {
            if (adMgr.nativeAd != null) {
                adMgr.nativeAd.destroy();
            }
            if (adMgr.ads != null) {
                adMgr.ads.clear();
            }
            adMgr.listener = null;
        }
        // Drops any request still in flight under this fragment's tag.
        httpClient.cancel(startTime);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // Ad items in the list are not Video and are ignored. The whole Video is passed as Gson
        // JSON under "data", together with its id.
        if (object != null && object instanceof Video) {
            Video video = (Video) object;
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("videoId", "" + video.id);
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(video));
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Favourites are loaded whole, so reaching the end just reloads them.
        if (type == 2) {
            loadFavorites();
        } else {
            page++;
            loadVideos();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (type == 2) {
            loadFavorites();
        } else {
            page = 1;
            loadVideos();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header shows when the last visible position moves back and hides when it moves
        // forward; from 5 to 7 hides it, from 7 to 6 shows it. An empty list leaves the header as
        // it is.
        int current = view.getLastVisiblePosition();
        if (totalItemCount > 0 && current < lastVisiblePosition) {
            setHeadVisibility(View.VISIBLE);
        } else if (totalItemCount > 0 && current > lastVisiblePosition) {
            setHeadVisibility(View.GONE);
        }
        lastVisiblePosition = current;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests in flight when the fragment stops; their callbacks would otherwise
        // update the list later.
        httpClient.cancel(startTime);
    }
}
