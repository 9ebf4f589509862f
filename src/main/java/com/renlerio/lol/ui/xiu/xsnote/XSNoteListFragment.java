/*
 * Shows a paged list of forum notes in a RecyclerView, choosing the server endpoint from the int
 * resource id passed as the "type" argument, with an optional header row of topic buttons and, for
 * rankings, two spinners that pick the list kind and time range. onCreate reads the arguments,
 * onViewCreated finds the views, and onActivityCreated builds the adapter, header and spinners
 * before showing a cached first page or calling loadNotes. loadNotes posts a request tagged with
 * requestTag, and its callback hands the notes to showNotes. showNotes replaces the rows on page 1
 * and caches them in AppManager.cacheMap, or appends them on later pages, inserting a native ad
 * into batches of ten or more. Pull-to-refresh, the scroll listener's onLoadMore and the spinners
 * share the page, loading and loadingMore state.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.base.BasicAdapter;
import com.lib.basic.http.CancelRunnable;
import com.lib.basic.listener.OnRecycleScrollListener;
import com.lib.basic.listener.ScrollListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSNoteListCallback;
import com.renlerio.lol.request.XSTopicCallback;
import com.renlerio.lol.ui.note.NoteFragmentActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XSNoteListFragment
        extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
{

    final String TAG = "XSNoteListFragmentOld";

    /**
     * Told the scroll direction from onScrollStateChanged: 0 when the first visible row moved to a
     * later position, 1 when it moved to an earlier one; while it is null no direction is
     * reported.
     */
    public ScrollListener scrollListener;

    public RecyclerView recyclerView;

    RelativeLayout topLayout;
    SwipeRefreshLayout refreshLayout;

    View spinnerLayout;

    Spinner firstSpinner;
    Spinner secondSpinner;

    Activity activity;

    /**
     * Pixel size of R.dimen.pitch2, read in onViewCreated and used as a unit: multiplied by 2, 4,
     * 16 and 20 for divider spacing, padding and row height.
     */
    int itemSpacing;
    int headHeight;

    LinearLayoutManager layoutManager;
    XSNoteListAdapter adapter;

    /**
     * Shared client from AppManager, set in onActivityCreated before the first request;
     * cancelRequest does nothing while it is null.
     */
    OkHttpClient httpClient;

    /**
     * Inflated header holding the topic buttons; loadTopicButtons fills it and sets it as the
     * adapter header only when cached topics exist.
     */
    ViewGroup topicContainer;

    private long userIdNumber;

    String userId;

    /**
     * Tag put on note and topic requests so cancelRequest can target them; 0 until
     * onActivityCreated first sets it to SystemClock.elapsedRealtime().
     */
    long requestTag;

    /**
     * Resource id from the "type" argument (an R.string or R.id value) that selects the endpoint
     * in loadNotes, the top bar setup and the cache key.
     */
    private int listType;

    /**
     * One-based page number put in the request path; onLoadMore raises it, refreshes and spinner
     * changes set it back to 1, and a failed later page lowers it again.
     */
    private int page = 1;

    /**
     * First visible adapter position from the previous scroll-state change, compared with the new
     * one to tell the direction.
     */
    int lastFirstVisible = 0;

    boolean pendingRefresh = false;

    boolean loading = false;

    /**
     * Set by onLoadMore and cleared when a response arrives or the URL check fails, so a second
     * page request cannot start while one is in flight.
     */
    boolean loadingMore = false;

    /**
     * Server values for the time filter, indexed by the second spinner's position, so
     * xs_ranking_time_array must have no more than these four entries; the first is the default.
     */
    final String[] timeRanges = new String[] { "24h", "7d", "30d", "all", };

    /**
     * Server values for the ranking kind, indexed by the first spinner's position; a third entry
     * in xs_ranking_like_array would index past the end of this array.
     */
    final String[] listKinds = new String[] { "shuanglist", "kenglist" };

    /**
     * Spinner labels loaded from resources in onActivityCreated; their order must match listKinds
     * and timeRanges.
     */
    String[] likeOptions = null;
    String[] timeOptions = null;

    String selectedKind = listKinds[0];
    String selectedTime = timeRanges[0];

    AppManager appManager;

    /**
     * Created only once the native ad pool runs out, then reused; its listener rebinds the rows
     * when ads arrive.
     */
    XsAdMgr adMgr;
    UserManager userManager;

    public XSNoteListFragment()
    {
        super();
    }

    /**
     * Hands the current requestTag and the client to a CancelRunnable run on the client's
     * dispatcher executor, not on the calling thread; only requests built with the same tag can be
     * matched.
     */
    private void cancelRequest()
    {
        if (httpClient != null)
        {
            httpClient.getDispatcher().getExecutorService().execute(new CancelRunnable(requestTag, httpClient));
        }
    }

    /**
     * Builds the URL for the current listType and page, posts it with requestTag and hands a List
     * result to showNotes. A listType missing from the switch, such as R.id.user_list_group_hall,
     * leaves url null, which shows an ERROR toast, clears loadingMore and sends nothing.
     */
    void loadNotes()
    {
        Request.Builder builder;
        String url = null;

        Map<String, String> map = new ArrayMap<String, String>();

        // The session id is read again on every call, so a login change applies to the next page.
        sessionId = userManager.getSid();
        if (!TextUtils.isEmpty(sessionId))
        {
            map.put("sid", sessionId);
        }
        if (!TextUtils.isEmpty(userId))
        {
            map.put("uid", userId);
        }

        String complete = null;
        switch (listType)
        {
        // 最新发布
            case R.string.newest:
                // For example page 2 gives the path "forum_new/2/?", with sid and uid added by
                // buildSdkUrlWithParams.
                complete = String.format("%s/%s/?", "forum_new", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            // 我发布的
            case R.string.published_note:
                // 我评论的
            case R.string.replied_note:
                // Both personal lists share this case and differ only in the path prefix.
                if (R.string.published_note == listType)
                {
                    url = "user_forum/" + page + "?";
                } else
                {
                    url = "user_comment_forum/" + page + "?";
                }
                url = UrlUtils.buildSdkUrlWithParams(url, map);
                break;
            // 排行版
            case R.string.rankings:
                // The kind (shuanglist/kenglist) and period picked in the two spinners.
                map.put("list", selectedKind);
                map.put("time", selectedTime);
                complete = String.format("%s/%s/?", "forum_top", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            case R.string.cream:
                complete = String.format("%s/%s/?", "forum_good", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            // 同服论坛
            case R.string.same_server:
                complete = String.format("%s/%s/?", "forum_simgame", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            case R.string.discussion_board:
                // The four board cases use the same forum_list path and differ only by cid: 1, 4,
                // 3 and 5.
                map.put("cid", "1");
                complete = String.format("%s/%s/?", "forum_list", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            case R.string.auth_plate:
                map.put("cid", "4");
                complete = String.format("%s/%s/?", "forum_list", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            // 单挑征召帖
            case R.string.duel_plate:
                map.put("cid", "3");
                complete = String.format("%s/%s/?", "forum_list", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            // 运营吧
            case R.string.sysop_plate:
                map.put("cid", "5");
                complete = String.format("%s/%s/?", "forum_list", page);
                url = UrlUtils.buildSdkUrlWithParams(complete, map);
                break;
            // 朋友动态
            case R.string.friends_dynamic:
                url = "friend_forum/" + page + "?";
                url = UrlUtils.buildSdkUrlWithParams(url, map);
                break;
            // 话题下的帖子, topic without the "#" marks
            case R.id.topic:
                // topic is set in onCreate from the arguments; when arguments exist, a missing
                // topic arrives here as the text "null" rather than null.
                map.put("topic", topic.replace("#", ""));
                url = UrlUtils.buildSdkUrlWithParams("forum_topic_forum/" + page + "?", map);
                break;

        }

        // The map is emptied after its entries went into the URL, so the POST body below is built
        // from an empty map.
        map.clear();

        if (TextUtils.isEmpty(url))
        {
            AppManager.getInstance().showToast("ERROR");
            loadingMore = false;
            return;
        }
        // loading is set only once a URL exists; the early return above leaves it unchanged.
        loading = true;
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
        }
        builder = new Request.Builder();
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                AppUtils.buildQueryString(map));
        Request request = builder.url(url)
                .post(body)
                .tag(requestTag).build();
        XSNoteListCallback callback = new XSNoteListCallback()
        {
            @Override
            public final void onResult(Object obj)
            {
                loading = false;
                loadingMore = false;
                // A List that arrives after onDestroyView nulled the adapter is dropped without
                // changing page.
                if (obj != null && obj instanceof List && adapter != null)
                {
                    @SuppressWarnings("unchecked")
                    List<XSNote> list = (List<XSNote>) obj;
                    showNotes(list);

                } else if (!(obj instanceof List) && page > 1)
                {
                    page--;
                }
                if (refreshLayout != null)
                {
                    refreshLayout.setRefreshing(false);
                }
            }
        };

        // The flag is set before enqueue so it is in place before any response can reach the
        // callback.
        if (listType == R.string.rankings)
        {
            callback.isRanking = true;
        }

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Replaces or extends the adapter rows with a batch of notes; a null or empty batch only stops
     * the refresh indicator. Whether it replaces depends on page, so callers set page to 1 before
     * passing a first page or a cached list.
     */
    private void showNotes(List<XSNote> list)
    {
        if (list != null && !list.isEmpty())
        {
            int showPosition = 0;
            // With kenglist and 7d chosen the key is "kenglist_7d_0"; other types use listType as
            // text, the same key onActivityCreated looks up.
            if (page <= 1)
            {
                // Rankings are cached per spinner choice, under the key the spinners read.
                AppManager.getInstance().cacheMap.put(listType == R.string.rankings
                        ? selectedKind + "_" + selectedTime + "_0" : "" + listType, list);
                adapter.items.clear();
            } else
            {
                // Later pages append, and showPosition records where this batch starts so the ad
                // lands inside it.
                showPosition = adapter.items.size();
            }
            adapter.items.addAll(list);

            // Only batches of ten or more get an ad; index showPosition + 3 is the fourth row of
            // the batch, which must exist here. For example 20 rows plus a batch of 12 puts the ad
            // at index 23.
            if (list.size() > 9)
            {
                List<XSNativeAdIn> adList = AppManager.getInstance().getNativeAds();
                if (adList != null && !adList.isEmpty())
                {
                    XSNativeAdIn ad = adList.remove(0);
                    adapter.items.add(showPosition + 3, ad);
                }

                // The pool is checked again after one ad is taken; once it is null or empty the ad
                // manager is created on first need and asked to load more.
                adList = AppManager.getInstance().getNativeAds();
                if (adList == null || adList.isEmpty())
                {
                    if (adMgr == null)
                    {
                        adMgr = new XsAdMgr(getContext());
                        adMgr.listener = new XsAdMgr.AdListener()
                        {
                            @Override
                            public final void onAdLoaded()
                            {
                                // Rebinding the rows binds every ad item in the adapter again.
                                if (adapter != null)
                                {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        };
                    }
                    adMgr.load();
                }

            }
            // The whole list is rebound, since page 1 also removed every old row.
            adapter.notifyDataSetChanged();
        }
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows topic buttons from the cached "xstopic_array" as the list header or, when that array
     * is missing or empty, drops the header and requests the topics tagged with requestTag. The
     * response goes to XSTopicCallback; the header appears only on a later call that finds the
     * array cached, such as a refresh.
     */
    private void loadTopicButtons()
    {
        Object object = AppManager.getInstance().cacheMap.get("xstopic_array");
        if (object != null && object instanceof String[] && ((String[]) object).length > 0)
        {
            topicContainer.setVisibility(View.VISIBLE);
            String[] topicArray = (String[]) object;
            int childCount = topicContainer.getChildCount();
            int i = 0;
            // 显示
            for (; i < childCount && i < topicArray.length; i++)
            {
                View view = topicContainer.getChildAt(i);
                if (view instanceof Button)
                {
                    Button button = (Button) view;
                    button.setId(R.id.view_id_1);
                    button.setText(String.format("#%s#", topicArray[i]));
                    button.setTextColor(getResources().getColor(R.color.user_space_text_dark_blue));
                    button.setOnClickListener(this);
                }
            }
            // 隐藏
            for (; i < childCount; i++)
            {
                topicContainer.getChildAt(i).setVisibility(View.GONE);
            }
            adapter.setHeaderView(topicContainer);
        } else
        {
            adapter.setHeaderView(null);
            String topicUrl = UrlUtils.getTopicsUrl();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(topicUrl)
                    .tag(requestTag).build();

            XSTopicCallback callback = new XSTopicCallback()
            {
            };

            httpClient.newCall(request).enqueue(callback);
        }
    }

    /**
     * Runs after onViewCreated, so recyclerView, topLayout and itemSpacing are already set. Order
     * matters below: the adapter must exist before loadTopicButtons sets its header, httpClient
     * must be set before any request, and requestTag is renewed before the final loadNotes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        likeOptions = getResources().getStringArray(R.array.xs_ranking_like_array);
        timeOptions = getResources().getStringArray(R.array.xs_ranking_time_array);
        if (refreshLayout != null)
        {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeColors(android.graphics.Color.GREEN, android.graphics.Color.YELLOW,
                    android.graphics.Color.BLUE, android.graphics.Color.MAGENTA);
        }
        layoutManager = new LinearLayoutManager(activity);

        // Setup the RecyclerView
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext());
        decoration.setSpacing(itemSpacing, itemSpacing * 2);
        recyclerView.addItemDecoration(decoration);
        adapter = new XSNoteListAdapter(getActivity());
        // Glide bound to this fragment, so image loads follow its lifecycle; the scroll listener
        // pauses and resumes this same fragment's requests.
        adapter.requestManager = Glide.with(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRecycleScrollListener(layoutManager)
        {
            @Override
            public final void onLoadMore()
            {
                // loadingMore blocks repeated triggers until a response or the URL check clears
                // it; with loadMode 2 or more the current page is requested again instead of the
                // next.
                if (!loadingMore)
                {
                    loadingMore = true;
                    if (loadMode < 2)
                    {
                        page++;
                    }
                    loadNotes();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null && layoutManager.getChildCount() > 0)
                {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Direction is judged from the first visible position only, and an unchanged
                    // position reports nothing.
                    if (firstVisibleItem > lastFirstVisible)
                    {
                        scrollListener.onScrollDirection(0);
                    } else if (firstVisibleItem < lastFirstVisible)
                    {
                        scrollListener.onScrollDirection(1);
                    }
                    lastFirstVisible = firstVisibleItem;
                }

                // Image requests pause while the user drags and resume once scrolling stops; the
                // settling state keeps whichever came before.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    Glide.with(XSNoteListFragment.this).resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    Glide.with(XSNoteListFragment.this).pauseRequests();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        userManager = UserManager.getInstance(activity.getApplicationContext());
        appManager = AppManager.getInstance();

        httpClient = appManager.getOkHttpClient();

        if (adapter != null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated against recyclerView for its layout params but not attached; the adapter
            // shows it as the header.
            topicContainer = (ViewGroup) inflater.inflate(R.layout.view_topics_gridr, recyclerView, false);
            loadTopicButtons();
            // Board, feed and topic lists hide the top bar; rankings clear it for the spinner row
            // added below; other types keep it as the layout defines.
            switch (listType)
            {
                case R.string.auth_plate:
                case R.string.duel_plate:
                case R.string.sysop_plate:
                case R.string.discussion_board:
                case R.string.cream:
                case R.string.newest:
                case R.string.same_server:
                case R.id.user_list_group_hall:
                case R.id.topic:
                    topLayout.setVisibility(View.GONE);
                    break;
                case R.string.rankings:
                    topLayout.removeAllViews();
                    topLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        switch (listType)
        {

            case R.string.rankings:
                // spinnerLayout is null on a fresh view because onDestroyView clears it, so the
                // spinner row is added once per view.
                if (spinnerLayout == null)
                {
                    spinnerLayout = LayoutInflater.from(activity).inflate(R.layout.view_two_spinner, topLayout, false);
                    topLayout.addView(spinnerLayout);
                    topLayout.setVisibility(View.VISIBLE);
                }
                firstSpinner = (Spinner) spinnerLayout.findViewById(R.id.view_spinner_first);
                secondSpinner = (Spinner) spinnerLayout.findViewById(R.id.view_spinner_second);

                topicContainer.setPadding(0, itemSpacing * 20, 0, 0);

                break;

            default:
                break;
        }

        // The spinners are only looked up in the rankings case, so other types skip this setup.
        if (firstSpinner != null && secondSpinner != null)
        {
            BasicAdapter<String> firstSpinnerAdapter = new BasicAdapter<String>(activity, Arrays.asList(likeOptions))
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    TextView textView = null;
                    // A recycled view is cast straight to TextView, so the root of
                    // textview_list_section must itself be the view with that id.
                    if (convertView == null)
                    {
                        convertView = LayoutInflater.from(context.getApplicationContext()).inflate(
                                R.layout.textview_list_section, parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(itemSpacing * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(14);
                        textView.setPadding(itemSpacing * 4, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else
                    {
                        textView = (TextView) convertView;
                    }
                    String item = "" + getItem(position);
                    textView.setText(item);
                    return convertView;
                }
            };
            firstSpinner.setAdapter(firstSpinnerAdapter);
            firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {

                    selectedKind = listKinds[position];

                    // The key looks like "shuanglist_24h_0". Page resets to 1 so the cached or
                    // new result replaces the list instead of appending to it.
                    String key = selectedKind + "_" + selectedTime + "_0";
                    // A cached result for this kind and period is shown without any request.
                    Object object = AppManager.getInstance().cacheMap.get(key);
                    if (object != null && object instanceof List)
                    {
                        page = 1;
                        showNotes((List<XSNote>) object);
                    } else
                    {
                        page = 1;
                        loadNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });

            BasicAdapter<String> secondSpinnerAdapter = new BasicAdapter<String>(activity, Arrays.asList(timeOptions))
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    TextView textView = null;
                    if (convertView == null)
                    {
                        convertView = LayoutInflater.from(context.getApplicationContext()).inflate(
                                R.layout.textview_list_section, parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(itemSpacing * 16);
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(itemSpacing * 4, 0, 0, 0);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else
                    {
                        textView = (TextView) convertView;
                    }
                    String item = "" + getItem(position);
                    textView.setText(item);
                    return convertView;
                }
            };
            secondSpinner.setAdapter(secondSpinnerAdapter);
            secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Mirrors the first spinner but changes the period; picking the second entry
                    // with the default kind looks up "shuanglist_7d_0".
                    selectedTime = timeRanges[position];

                    String key = selectedKind + "_" + selectedTime + "_0";
                    Object object = AppManager.getInstance().cacheMap.get(key);
                    if (object != null && object instanceof List)
                    {
                        page = 1;
                        showNotes((List<XSNote>) object);
                    } else
                    {
                        page = 1;
                        loadNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });

        }

        sessionId = userManager.getSid();
        boolean refresh = false;
        // With no uid argument the signed-in user's id is used and a cached list may be shown; a
        // fragment given a uid always goes to the network.
        if (TextUtils.isEmpty(userId))
        {
            userId = userManager.getUid();
            refresh = true;
        }

        if (!TextUtils.isEmpty(userId))
        {
            try
            {
                // A non-numeric uid is only logged, and userIdNumber keeps its earlier value.
                userIdNumber = Long.parseLong(userId);
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        // Requests tagged by an earlier view of this fragment are cancelled before the tag
        // changes, since cancelRequest targets the current tag.
        if (requestTag > 0)
        {
            Long oldTag = requestTag;
            cancelRequest();
        }

        requestTag = SystemClock.elapsedRealtime();

        Object object = null;
        // The key is listType as text, so a rankings list never matches here (its key is
        // kind_time_0) and always loads from the network.
        if (refresh)
        {
            object = AppManager.getInstance().cacheMap.get(listType + "");
        }
        if (object != null && object instanceof List)
        {
            page = 1;
            showNotes((List<XSNote>) object);
        } else
        {
            loadNotes();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The #-stripped button text becomes both title and topic of a NoteFragmentActivity opened
     * with type R.id.topic, the same type loadNotes serves from forum_topic_forum.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.view_id_1:
                Button button = (Button) v;
                String topic = "" + button.getText();
                topic = topic.replace("#", "");

                Intent intent = new Intent(getContext(), NoteFragmentActivity.class);
                intent.putExtra("type", R.id.topic);
                intent.putExtra("title", topic);
                intent.putExtra("topic", topic);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the arguments before any view exists; without arguments listType stays 0, which
     * matches no loadNotes case, and topic stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null)
        {
            listType = b.getInt("type");
            userId = b.getString("uid");
            // Prefixing with "" turns a missing topic into the text "null" rather than null.
            topic = "" + b.getString("topic");
            headHeight = b.getInt("head_h", 0);
            refresh_type = b.getInt("refresh_type", 0);
            new StringBuilder("parse_refresh_type_").append(refresh_type);
        }
    }

    /**
     * refresh_type -1 picks the layout without a SwipeRefreshLayout; refreshLayout then stays
     * null, which is why each use of it is null-checked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        new StringBuilder("refresh_type_").append(refresh_type);
        return refresh_type == -1 ? inflater.inflate(R.layout.fragment_xsnote_list_no_refreshlayout, container, false)
                : inflater.inflate(R.layout.fragment_xsnote_list, container, false);
    }

    /**
     * Below 2, onLoadMore moves to the next page; from 2 up it repeats the current one. Starts at
     * 0.
     */
    int loadMode = 0;

    String sessionId;

    String topic;

    boolean needsReload = true;

    /**
     * topLayout is emptied and spinnerLayout cleared so the next onActivityCreated adds a new
     * spinner row. Nulling adapter makes late responses skip showNotes and late ad loads skip the
     * rebind; requests carrying the current tag are cancelled.
     */
    @Override
    public void onDestroyView()
    {
        topLayout.removeAllViews();
        super.onDestroyView();
        if (adapter != null)
        {
            adapter = null;
        }
        spinnerLayout = null;
        Long oldTag = requestTag;
        cancelRequest();
        needsReload = true;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so no detached activity stays referenced; onActivityCreated reads it again after
        // the next onAttach.
        activity = null;
    }

    /**
     * Restarts from page 1 so showNotes replaces the rows, and retries the topic header, which
     * shows once the topics are cached.
     */
    @Override
    public void onRefresh()
    {
        page = 1;
        loadNotes();
        loadTopicButtons();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * From the "refresh_type" argument, 0 by default; -1 drops pull-to-refresh.
     */
    int refresh_type = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_xsnote_list_recycleview);
        topLayout = (RelativeLayout) view.findViewById(R.id.fragment_xsnote_list_toprl);
        // Looked up without assuming it exists, since the no-refresh layout has no swipe layout.
        View v = view.findViewById(R.id.fragment_xsnote_swipe_refresh_layout);
        if (v != null)
        {
            refreshLayout = (SwipeRefreshLayout) v;
        }

        itemSpacing = getResources().getDimensionPixelSize(R.dimen.pitch2);
    }
}
