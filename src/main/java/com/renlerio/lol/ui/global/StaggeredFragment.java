/*
 * Shows a two-column staggered grid of notes, loaded page by page from forum_list, with optional
 * server and gender filters picked from two spinners. onCreate reads arguments that seed the
 * filters and type. onCreateView adds the spinner bar unless type is the reality-show id,
 * onViewCreated finds the views, and onActivityCreated wires adapters and listeners and starts the
 * first load. Pull-to-refresh, a filter change and load-more all go through loadNotes. It uses
 * page, loading and firstPageSeq to decide whether results replace or extend the list, and to drop
 * stale replies. Scroll-state changes report direction to scrollListener and toggle the spinner
 * bar.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.base.BasicAdapter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.listener.OnRecycleScrollListener;
import com.lib.basic.listener.ScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ServerUICallback;
import com.renlerio.lol.request.XSNoteListUICallbackOld;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.xsnote.NotePicsAdapter;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Set to null in onDestroyView; request callbacks check it, so a reply arriving after the view
     * is gone does not touch the list.
     */
    NotePicsAdapter adapter;
    XSHttpClient httpClient;
    /**
     * Optional receiver set from outside; it gets 0 when the smallest first-visible position grows
     * and 1 when it shrinks.
     */
    public ScrollListener scrollListener;
    /**
     * From the arguments and compared with R.id.reality_show_game in onCreateView; it stays 0 when
     * there are no arguments.
     */
    int type;
    /**
     * Set in onActivityCreated and used as the request tag: first-page and server-list requests
     * use startTime itself, later pages use startTime+"2", so the two groups can be cancelled
     * separately.
     */
    long startTime;
    /**
     * Captured in onAttach(Context); both spinner adapters inflate their rows with it.
     */
    Context context;

    /**
     * Current server filter; when null or empty, no gameroom parameter is sent.
     */
    String gameroom;
    Spinner firstSpinner;
    Spinner secondSpinner;
    /**
     * Current gender filter, holding a genderNames label other than the first; null means no
     * filter.
     */
    String gender;

    /**
     * Object entries of the server JSON plus a leading no-filter entry, built by loadServers.
     */
    List<JSONObject> serverList;
    BasicAdapter<JSONObject> serverAdapter;

    /**
     * Pixel size of R.dimen.pitch2, the base unit for grid spacing and for spinner row padding and
     * height.
     */
    int dividerSize;

    final String TAG = "StaggeredFragment";

    public StaggeredFragment() {
    }

    /**
     * 1-based page to request next; refresh and filter changes reset it to 1, and load-more
     * increments it.
     */
    int page = 1;
    /**
     * True while a request is outstanding; load-more does nothing while it is set.
     */
    boolean loading = false;
    /**
     * Generation counter bumped for every page-1 load; each callback compares its captured value
     * against it to discard replies from superseded loads.
     */
    int firstPageSeq = 0;

    /**
     * Lets the global-layout listener turn on the refresh indicator only once per view;
     * onDestroyView resets it.
     */
    boolean firstLayout = true;

    /**
     * Smallest first-visible position stored at an earlier scroll-state change, used to tell
     * scroll direction.
     */
    int lastVisiblePosition = 0;

    /**
     * Index 0 is the no-filter choice; the other labels are sent as they are as the gender
     * parameter.
     */
    final String[] genderNames = new String[]{"不限", "男", "女"};

    /**
     * Builds the URL for the current page with the optional gameroom, gender and sid parameters
     * plus cid 2, marks loading, and sends the request; the callback fills adapter.dataList.
     */
    final void loadNotes() {
        ArrayMap<String, String> params = new ArrayMap<String, String>(5);
        if (!TextUtils.isEmpty(gameroom)) {
            params.put("gameroom", gameroom);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        String sid = UserManager.getInstance(getActivity().getApplicationContext())
                .getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        params.put("cid", "2");
        // page is part of the path, so page 3 requests forum_list/3/ with the parameters added by
        // buildUrl.
        String url = GlobleVar.buildUrl("forum_list/" + page + "/?", params);
        loading = true;
        refreshLayout.setRefreshing(true);
        // A new first page supersedes everything pending: load-more requests tagged startTime+"2"
        // are cancelled and the generation is advanced.
        if(page==1) {
            httpClient.cancel(startTime+"2");
            firstPageSeq++;
        }
        // Captured so the callback can tell whether a newer first-page load started after it was
        // sent. For example, a refresh makes firstPageSeq 1 and a gender change then makes it 2,
        // so the reply to the first request (seq 1) is ignored.
        final int seq = firstPageSeq;

        XSRequest request = new XSRequest();
        request.url = url;
        request.addParams(UrlUtils.getCommonParams());
        request.callback = new XSNoteListUICallbackOld() {
            @Override
            public final void onResult(Object object) {
                // A stale reply returns without touching the refresh indicator, which the newer
                // request now owns.
                if (seq != firstPageSeq) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                dismissProgress();
                if (object != null && adapter != null) {
                    List notes = (List) object;
                    // The first page replaces the list; later pages append to it.
                    if (page <= 1) {
                        adapter.dataList.clear();
                    }
                    if (notes != null && !notes.isEmpty()) {
                        adapter.dataList.addAll(notes);
                    }
                    adapter.notifyDataSetChanged();
                }
                loading = false;
            }
        };
        // The tag decides which cancel call reaches this request: page 1 matches cancel(startTime)
        // in onStop, and later pages match the cancel in the page-1 branch above.
        if(page>1) {
            request.tag = startTime+"2";
        }else{
            request.tag = startTime;
        }
        httpClient.execute(request);
    }

    /**
     * Copies the array's object elements into serverList, skipping non-objects, puts a name-only
     * entry first, and hands the list to serverAdapter, which must already exist. For an array of
     * three objects, the spinner shows four rows.
     */
    private void loadServers(JSONArray jsonArray) {
        int max = jsonArray.length();
        serverList = new ArrayList<JSONObject>(max);
        JSONObject temp;
        for (int i = 0; i < max; i++) {
            temp = jsonArray.optJSONObject(i);
            if (temp != null) {
                serverList.add(temp);
            }
        }
        // The leading entry has no server field, so selecting it sets gameroom to null and clears
        // the filter.
        temp = new JSONObject();
        try {
            temp.put("name", "不限");
            serverList.add(0, temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        serverAdapter.setData(serverList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dividerSize = getResources().getDimensionPixelSize(R.dimen.pitch2);

        // Two vertical columns; GAP_HANDLING_NONE leaves items in their spans instead of moving
        // them to fill gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.canScrollVertically();
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
        recyclerView.setVerticalScrollBarEnabled(true);
        adapter = new NotePicsAdapter(getActivity());
        // Glide request manager bound to this fragment, so image loads follow its lifecycle.
        adapter.requestManager = Glide.with(this);
        recyclerView.setAdapter(adapter);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        DividerItemDecoration divider = new DividerItemDecoration(
                10, colorDrawable);
        divider.setSpacing(dividerSize / 2, dividerSize);
        recyclerView.addItemDecoration(divider);
        recyclerView.setPadding(dividerSize / 2, 0, 0, 0);
        // The spinner adapters are built only when both spinners were found in onViewCreated.
        if (firstSpinner != null && secondSpinner != null) {
            serverAdapter = new BasicAdapter<JSONObject>(getActivity(), serverList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.textview_list_section,
                                parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(dividerSize * 16);
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(
                                dividerSize * 2, dividerSize, dividerSize, dividerSize);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else {
                        textView = (TextView) convertView;
                    }
                    // Rows are inflated once and then recycled. A server entry shows as
                    // "[server]name", so server A with name B gives "[A]B"; otherwise only the
                    // name is shown.
                    JSONObject item = getItem(position);
                    if (!TextUtils.isEmpty(item.optString("server"))) {
                        textView.setText(String.format("[%s]%s", item.optString("server"),
                                item.optString("name")));
                    } else {
                        textView.setText(String.format("%s", item.optString("name")));
                    }
                    return convertView;
                }
            };
            firstSpinner.setAdapter(serverAdapter);
            firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Only entries that carry a server set gameroom, to their name; the leading
                    // entry yields null. The list reloads from page 1 only when the value changes,
                    // so reselecting the current server does nothing.
                    JSONObject item = serverAdapter.getItem(position);
                    String myGameroom = null;
                    if (!TextUtils.isEmpty(item.optString("server"))) {
                        myGameroom = item.optString("name");
                    }
                    if (!TextUtils.equals(myGameroom, gameroom)) {
                        page = 1;
                        gameroom = myGameroom;
                        recyclerView.smoothScrollToPosition(0);
                        loadNotes();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            BasicAdapter<String> secondAdapter = new BasicAdapter<String>(getActivity(),
                    Arrays.asList(genderNames)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.textview_list_section,
                                parent, false);
                        textView = (TextView) convertView.findViewById(R.id.textview_list_section);
                        textView.setMinHeight(dividerSize * 16);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(14);
                        textView.setPadding(dividerSize * 2, dividerSize, dividerSize, dividerSize);
                        textView.setBackgroundResource(R.drawable.selec_white_blue);
                    } else {
                        textView = (TextView) convertView;
                    }
                    if (textView != null) {
                        textView.setText(genderNames[position]);
                    }
                    return convertView;
                }
            };
            secondSpinner.setAdapter(secondAdapter);
            secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Position 0 clears the filter and reloads only if a filter was set; other
                    // positions reload only when the label differs from the current gender.
                    if (position == 0) {
                        if (gender != null) {
                            gender = null;
                            page = 1;
                            recyclerView.smoothScrollToPosition(0);
                            loadNotes();
                        }
                    } else {
                        String myGender = genderNames[position];
                        if (!TextUtils.equals(myGender, gender)) {
                            gender = myGender;
                            page = 1;
                            recyclerView.smoothScrollToPosition(0);
                            loadNotes();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new OnRecycleScrollListener(layoutManager) {
            @Override
            public final void onLoadMore() {
                if (!loading) {
                    page++;
                    loadNotes();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // One first-visible position per column; the smallest marks the top of the grid,
                // so [6, 5] gives 5.
                int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
                int min = firstPositions[0];
                for (int p : firstPositions) {
                    if (p < min) {
                        min = p;
                    }
                }
                // A larger minimum than the stored one reports 0, a smaller one reports 1, and an
                // equal one reports nothing.
                if (min > lastVisiblePosition) {
                    if (scrollListener != null) {
                        scrollListener.onScrollDirection(0);
                    }
                } else if (min < lastVisiblePosition) {
                    if (scrollListener != null) {
                        scrollListener.onScrollDirection(1);
                    }
                }
                if (layoutManager.getChildCount() >= layoutManager.getItemCount()) {
                    if (spinnerLayout != null) {
                    }
                } else {
                    // Visibility follows the stored lastVisiblePosition, read before it is updated
                    // below. With a stored value of 2 and min 5, the bar is hidden now and shown
                    // at the next state change.
                    if (spinnerLayout != null) {
                        if (lastVisiblePosition > 3) {
                            spinnerLayout.setVisibility(View.VISIBLE);
                        } else {
                            spinnerLayout.setVisibility(View.GONE);
                        }
                    }
                    // Updated only when the items do not all fit on screen, so a short list keeps
                    // its stored position.
                    lastVisiblePosition = min;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // pause image loading while the user drags the list
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }
                layoutManager.findLastVisibleItemPositions(null);
                layoutManager.getItemCount();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        // Fires on every layout pass but acts only once per view, turning on the refresh
        // indicator.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            refreshLayout.setRefreshing(true);
                            firstLayout = false;
                        }
                    }
                }
        );
        // httpClient and startTime must be set before onRefresh, because loadNotes sends through
        // the client and tags requests with startTime.
        httpClient = AppManager.getInstance().getHttpClient();
        startTime = SystemClock.elapsedRealtime();
        onRefresh();
        // The server list is needed only when the spinner bar exists. A cached array in AppManager
        // is used directly; otherwise the list is fetched under the startTime tag, so onStop can
        // cancel it.
        if (spinnerLayout != null) {
            JSONArray serverJson = AppManager.getInstance().servers;
            if (serverJson != null) {
                loadServers(serverJson);
            } else {
                String url = GlobleVar.buildUrl("/Portal/p_lol_server_list/");
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.putAll(UrlUtils.getCommonParams());
                httpClient.request(url, params, startTime, new ServerUICallback() {
                    @Override
                    public final void onResult(JSONArray object) {
                        if (object != null) {
                            loadServers(object);
                        }
                    }
                });
            }
        }
        showProgress(getString(R.string.loading));
    }

    /**
     * Filter bar inflated in onCreateView; it is null for the reality-show type, and the spinner
     * steps check it.
     */
    View spinnerLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reads the filters and type before the view is built, because onCreateView decides from type
     * whether to add the spinner bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameroom = bundle.getString("gameroom");
            gender = bundle.getString("gender");
            type = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The spinner bar is added after the list layout, so it is drawn above the list in the
        // RelativeLayout.
        RelativeLayout myView = new RelativeLayout(getActivity());
        inflater.inflate(R.layout.base_swiperefresh_recycleview, myView);
        if (type != R.id.reality_show_game) {// 秀场不加spinner
            spinnerLayout = inflater.inflate(R.layout.view_two_spinner, myView, false);
            myView.addView(spinnerLayout);
        }
        return myView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.dataList.clear();
        if (adapter.childContainer != null) {
            adapter.childContainer.removeAllViews();
        }
        adapter = null;
        firstLayout = true;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests tagged startTime, which covers first-page and server-list requests.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (spinnerLayout != null) {
            // The bar starts hidden; the scroll listener shows it once the stored first-visible
            // position exceeds 3.
            spinnerLayout.setVisibility(View.GONE);
            firstSpinner = (Spinner) view.findViewById(R.id.view_spinner_first);
            secondSpinner = (Spinner) view.findViewById(R.id.view_spinner_second);
        }
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.base_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED);
    }

}
