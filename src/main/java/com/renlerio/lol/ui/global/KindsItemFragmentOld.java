/*
 * Shows a deprecated feed that mixes news, videos, notes and depth notes, with an optional header,
 * pull-to-refresh and paging at the bottom. onCreate reads arguments that choose the feed URL
 * (type), the header kind (bannerType), the top padding and the adapter visibility.
 * onActivityCreated builds the header, attaches the adapter and loads the banner and the first
 * page. onRefresh reloads page 1, and the banner only when a minute has passed; the last-item
 * event appends the next page. A row tap opens the detail screen that matches the adapter's view
 * type, and all requests share lastRequestTime so that onDestroyView can cancel them.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.cr.R;
import com.renlerio.lol.appenum.AppEnum;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.BannerUICallback;
import com.renlerio.lol.request.KindsUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class KindsItemFragmentOld extends BaseFragment implements OnItemClickListener, OnLastItemVisibleListener, OnRefreshListener<ListView>, OnAdapterViewClickListener {

    /**
     * Filled by ButterKnife.inject in onViewCreated, which must run before onActivityCreated
     * configures it.
     */
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView mPTRLV;
    ListView listView;
    XSHttpClient httpClient;

    /**
     * Created only when bannerType is 1; its auto scroll is started in onResume, stopped in onStop
     * and destroyed in onDestroyView.
     */
    public AutoScrollViewPager bannerPager;
    /**
     * Built on the first banner result: a PicPagerAdapter for bannerType 1 and a
     * ManyPicPagerAdapter for any other type.
     */
    PagerAdapter bannerAdapter;
    int leftPadding;

    KindsItemsAdapter adapter;

    String userId;
    long lastRequestTime;
    int headPadding;
    int type;
    /**
     * Time of the last banner load, starting at 0 and set in onActivityCreated; onRefresh reloads
     * the banner only when at least 60000 ms have passed since it.
     */
    long lastRefreshTime = 0L;
    int page = 1;

    /**
     * Passed to PauseOnScrollListener, so it still receives scroll events while image loading is
     * paused.
     */
    public AbsListView.OnScrollListener scrollListener;

    /**
     * banner是图片轮回显示
     */
    int bannerType = 1;

    /**
     * Copied into adapter.visibility; a missing "fromview" argument gives 0.
     */
    int fromView = 0;


    private void loadItems() {

        String url = null;
        // Type 10 builds a friend_action_list URL with sid and page parameters; type 11 and any
        // other value use the pushlist path, so type 11 and page 3 give "Portal/p_pushlist/p/3".
        switch (type) {
            case 10:
                ArrayMap<String, String> params = new ArrayMap<String, String>(5);
                params.put("sid", userId);
                params.put("page", page + "");
                url = GlobleVar.buildUrl("friend_action_list?", params);
                break;
            case 11:
                url = GlobleVar.buildUrl("Portal/p_pushlist/p/" + page, true);
                break;
            default:
                url = GlobleVar.buildUrl("Portal/p_pushlist/p/" + page, true);
        }

        // Captured so that the reply replaces the list for page 1 and appends for later pages,
        // even if page changes in the meantime.
        final int requestPage = page;
        httpClient.request(url, null, lastRequestTime, new KindsUICallback() {
            @Override
            public void onResult(ArrayList<Object> objectArrayList) {
                // The refresh header is closed for every reply, including a null one.
                mPTRLV.onRefreshComplete();
                // onDestroyView sets adapter to null, so a reply that arrives after the view is
                // gone changes nothing.
                if (objectArrayList != null && adapter != null) {
                    if (requestPage == 1) {
                        adapter.setData(objectArrayList);
                    } else {
                        adapter.addData(objectArrayList);
                    }
                }
            }
        });
    }

    private void loadBanner() {
        String bannerUrl = null;
        // bannerType 1 uses the common banner URL and 2 uses the pushlist banner; 3 or any other
        // value leaves the URL null, and the isEmpty check below sends nothing.
        if (bannerType == 1) {
            bannerUrl = UrlUtils.getBannerUrl();
        } else if (bannerType == 2) {
            bannerUrl = GlobleVar.buildUrl("Portal/p_pushlist_banner", true);
        } else if (bannerType == 3) {
            bannerUrl = null;
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            httpClient.request(bannerUrl, null, lastRequestTime, new BannerUICallback() {
                @Override
                public void onResult(List<BannerBean> objectArrayList) {
                    if (objectArrayList != null) {
                        // The first result creates the adapter and attaches it to the pager; later
                        // results swap the banners in and notify. With no pager, the adapter is
                        // built but not shown.
                        if (bannerAdapter == null) {
                            if (bannerType == 1) {
                                bannerAdapter = new PicPagerAdapter(getActivity());
                                ((PicPagerAdapter) bannerAdapter).setBanners(objectArrayList);
                            } else {
                                bannerAdapter = new ManyPicPagerAdapter(getActivity());
                                ((ManyPicPagerAdapter) bannerAdapter).setBanners(objectArrayList);
                            }
                            if (bannerPager != null) {
                                bannerPager.setAdapter(bannerAdapter);
                            }
                        } else {
                            if (bannerType == 1) {
                                ((PicPagerAdapter) bannerAdapter).setBanners(objectArrayList);
                            } else {
                                ((ManyPicPagerAdapter) bannerAdapter).setBanners(objectArrayList);
                            }
                            // Without this notify, the pager would keep showing the old pages
                            // after setBanners.
                            bannerAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
        }
    }

    @Override
    public final void onAdapterViewClick(View view, int position) {
        // Only the depth-note time view is handled: non-VIP users get a dialog, and VIP users get
        // no action here.
        switch (view.getId()) {
            case R.id.item_xs_note_depth_time_tv:
                if (!GlobleVar.isVip) {
                    new LOLUtils().showVipDialog(getActivity(),"拥有更多特权");
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once here; the type 10 feed puts this sid into its URL.
        UserManager um = UserManager.getInstance(getActivity().getApplicationContext());
        userId = um.getSid();
        mPTRLV.setMode(Mode.PULL_FROM_START);
        mPTRLV.setOnRefreshListener(this);
        mPTRLV.setOnLastItemVisibleListener(this);
        // Pauses image loading while the list scrolls or flings, and forwards the events to
        // scrollListener.
        mPTRLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        listView = mPTRLV.getRefreshableView();
        mPTRLV.setBackgroundColor(getResources().getColor(R.color.g_bg));
        // With clipToPadding off, rows stay drawn while they scroll through the padded top area.
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(this);
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);

        // The header depends on bannerType: 2 adds a title text, 1 adds an auto-scrolling pager,
        // and 3 adds nothing.
        if (bannerType == 2) {
            TextView kindsManTitleTv = new TextView(getActivity());
            kindsManTitleTv.setText("示例女神范儿");
            kindsManTitleTv.setGravity(Gravity.BOTTOM);
            kindsManTitleTv.setPadding(leftPadding, 0, 0, 0);
            kindsManTitleTv.setBackgroundColor(Color.BLACK);
            kindsManTitleTv.setTextColor(getResources().getColor(
                    R.color.xiu_text_color_blue));
            headerView.addView(kindsManTitleTv);
        } else if (bannerType == 1) {
            bannerPager = new AutoScrollViewPager(getActivity());
            bannerPager.setDelayTime(4000);
            headerView.addView(bannerPager);
            // addView gave the pager default layout params, which are changed in place: full
            // width, and height at 0.4 of screen width, so 1080 px gives 432 px.
            ViewGroup.LayoutParams l = bannerPager.getLayoutParams();
            l.width = ViewGroup.LayoutParams.MATCH_PARENT;
            l.height = (int) (AppManager.getInstance().screenWidth * 0.4f);

        } else if (bannerType == 3) {
            bannerPager = null;
        }

        // A header is added only when it has a child or a positive top padding; bannerType 3 with
        // padding 0 adds none.
        if (headerView.getChildCount() > 0 || headPadding > 0) {
            headerView.setPadding(0, headPadding, 0, 0);
            listView.addHeaderView(headerView);
        }

        // Set before the first requests so that the banner and item requests share one cancel key.
        lastRequestTime = SystemClock.elapsedRealtime();
        loadBanner();
        // Matching the banner load time means a pull-to-refresh within the first minute skips the
        // banner.
        lastRefreshTime = lastRequestTime;
        adapter = new KindsItemsAdapter(getActivity());
        adapter.visibility = fromView;
        adapter.listener = this;
        mPTRLV.setAdapter(adapter);
        loadItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtained at attach time so that it is ready before onActivityCreated sends the first
        // requests.
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, their defaults are banner 3, type 11 and the current
            // headPadding; with no arguments the field values stay, so bannerType 1 and type 0,
            // which falls into the pushlist default.
            bannerType = bundle.getInt("banner", 3);
            headPadding = bundle.getInt("headPadding", headPadding);
            type = bundle.getInt("type", 11);
            fromView = bundle.getInt("fromview");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container, false);
    }

    @Override
    public void onDestroyView() {
        // The pager is destroyed and requests cancelled before the adapter is released and set to
        // null, so late replies find no adapter.
        if (bannerPager != null) {
            bannerPager.destroy();
        }
        httpClient.cancel(lastRequestTime);
        adapter.release();
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        {
            // The ListView's own adapter is used, so the position lines up with what it returns
            // for header rows as well as items.
            Adapter adapter = parent.getAdapter();
            Object item = adapter.getItem(position);
            Intent intent = null;
            if (item != null) {
                // View types 0 to 3 open news, video, note and depth-note detail; the casts rely
                // on the adapter keeping each view type matched to its item class, and any other
                // type opens nothing.
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    case 0:
                        News news = (News) item;
                        intent = new Intent(getActivity(), NewsDetailMainActivity.class);
                        intent.putExtra("news_id", news.id + "");
                        intent.putExtra("type", AppEnum.WebViewType.NEWS_DETAIL_LIST);
                        break;
                    case 1:
                        News video = (News) item;
                        intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("videoId", video.id + "");
                        // The whole item goes into "data" as JSON, next to its id.
                        Gson gson = new Gson();
                        String json = gson.toJson(item);
                        intent.putExtra("data", json);
                        break;
                    case 2:
                        Note note = (Note) item;
                        intent = new Intent(getActivity(), XSNoteDetailActivity.class);
                        intent.putExtra("noteId", note.noteId + "");
                        break;
                    case 3:
                        XSNoteDepth noteDepth = (XSNoteDepth) item;
                        intent = new Intent(getActivity(), XSNoteDepthDetailActivity.class);
                        intent.putExtra("noteid", noteDepth.id);
                        intent.putExtra("groupid",
                                noteDepth.groupid);
                        break;
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // Raises page and loads it; since requestPage is then above 1, the reply is appended.
        page++;
        loadItems();

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        long currentThreadTimeMillis = SystemClock.elapsedRealtime();
        // Example: a banner load at 100000 and a refresh at 150000 gives 50000 < 60000, so the
        // banner is skipped; a refresh at 170000 reloads it and moves lastRefreshTime.
        if (lastRefreshTime > 0 && currentThreadTimeMillis - lastRefreshTime >= 60000L) {
            loadBanner();
            lastRefreshTime = currentThreadTimeMillis;
        }
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            // Auto scroll runs only between onResume and onStop.
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills mPTRLV through the generated injector.
        ButterKnife.inject(this, view);
    }

}
