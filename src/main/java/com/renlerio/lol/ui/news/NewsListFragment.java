/*
 * Shows a paged, pull-to-refresh list of news for one category. An auto-scrolling banner can sit
 * on top, and native ads are mixed into the rows. onCreate reads the arguments that choose the
 * category id, the banner and the new-tag flag. onActivityCreated then builds the banner header
 * and the adapter, and fills the first content either from AppManager's in-memory cache or through
 * a refresh. Pull-to-refresh reloads page 1 and the banner, and reaching the last item loads the
 * next page. All requests share one tag so that onStop can cancel them together.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.global.PicPagerAdapter;
import com.renlerio.lol.request.BannerUICallback;
import com.renlerio.lol.request.NewsListUICallback;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;

public class NewsListFragment extends BasePTRListFragment implements
        AbsListView.OnScrollListener {
	Activity activity;
	XsAdMgr adMgr;
    String titleId;
    /**
     * Per-instance tag made from elapsed time and shared by every news and banner request, so
     * httpClient.cancel in onStop drops them all at once.
     */
    String requestTag;
    ParseXSObj parser;
    XSHttpClient httpClient;
    NewsListAdapter adapter;
    int newTagFlag = 0;
    public ScrollListener scrollListener;
    /**
     * First visible index from the previous scroll callback, kept to tell the scroll direction.
     */
    public int lastFirstVisible;
    /**
     * Page number for the next request; page 1 replaces the list and the cache instead of
     * appending.
     */
    int page = 1;
    AutoScrollViewPager bannerPager;
    PicPagerAdapter bannerAdapter;
    /**
     * A value of 1 adds the banner header; any other value, including the default 0, leaves the
     * list without one.
     */
    int showBanner;
    /**
     * uptimeMillis of the last banner load, used to keep banner requests at least 20 seconds
     * apart.
     */
    long lastBannerTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        int h = getResources().getDimensionPixelSize(R.dimen.pitch2);
        listView.setDividerHeight(h);
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = String.valueOf(SystemClock.elapsedRealtime());

        new StringBuilder("news_list_").append(bannerPager);
        listView.getHeaderViewsCount();
        // The header is built once per view; onDestroyView nulls bannerPager, so a recreated view
        // builds the header again.
        if (showBanner == 1 && (bannerPager == null)) {
            final LinearLayout bannerFrame = new LinearLayout(getActivity());
            bannerPager = new AutoScrollViewPager(getActivity());
            bannerPager.setDelayTime(4000);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the height is then
            // overridden to 40% of the screen width, e.g. 432 px on a 1080 px wide screen.
            bannerFrame.addView(bannerPager, -1, -2);
            listView.addHeaderView(bannerFrame);
            bannerPager.getLayoutParams().height = (int) (AppManager.getInstance().screenWidth * 0.4);

            // A cached, non-empty banner list is shown at once and stamps lastBannerTime, so a
            // loadBanner call within the next 20 seconds sends no request.
            final Object data = AppManager.getInstance().cache.get("news_banner");
            if (data != null && data instanceof List<?>
                    && !((List<?>) data).isEmpty()) {
                refreshBanner((List<BannerBean>) data);
                lastBannerTime = SystemClock.uptimeMillis();
            }
        }
        new StringBuilder("news_list_").append(showBanner).append("_")
                .append(listView.getHeaderViewsCount());

        adapter = new NewsListAdapter(activity);
        // Ad images load through a Glide request manager tied to this fragment's lifecycle.
        adapter.adHandler.requestManager = Glide.with(this);
        listView.setAdapter(adapter);

        loadAds();
        refreshListView.setOnScrollListener(this);
        // The cache is keyed by category id. A hit shows the cached list as page 1 without a news
        // request, while a miss takes the same path as pull-to-refresh.
        final Object object = AppManager.getInstance().cache.get(titleId);
        if (object != null && object instanceof List<?>) {
            page = 1;
            adapter.items.clear();
            adapter.items.addAll((List<News>) object);
            adapter.notifyDataSetChanged();
            loadBanner();
        } else {
            onRefresh(refreshListView);
        }
    }

    @Override
    public void onAttach(Activity aty) {
        super.onAttach(aty);
        activity = aty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            newTagFlag = bundle.getInt("show_new_tag", 0);
            showBanner = bundle.getInt("show_banner", 0);
            titleId = bundle.getString("title_id");
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter, then tears down the banner and removes its LinearLayout header
        // from the list before the base class destroys the view.
        adapter.release();
        if (bannerPager != null) {
            bannerPager.removeAllViews();
            bannerPager.clearFocus();
            bannerPager.destroy();
            if (listView != null) {
                listView.removeHeaderView((View) bannerPager.getParent());
            }
            bannerPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is read through the parent adapter, which accounts for header rows; anything
        // that is not a News, such as an ad or the header, is ignored.
        Object itemValue = parent.getItemAtPosition(position);
        if (itemValue != null && itemValue instanceof News) {
            if (parser == null) {
                parser = new ParseXSObj(getActivity());
            }
            parser.parse(itemValue);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Advances the page before loading, so the result is appended after the current items.
        page++;
        loadNews();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to the first page so the result replaces both the list and the cached copy; the
        // banner reload is still subject to the 20-second limit.
        page = 1;
        loadNews();
        loadBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Direction 0 means the first visible index grew (e.g. from 3 to 5), and 1 means it
        // shrank; equal indexes report nothing. Empty lists are ignored entirely.
        if (totalItemCount > 0) {
            if (firstVisibleItem > lastFirstVisible) {
                if (scrollListener != null) {
                    scrollListener.onScrollDirection(0);
                }
            } else if (firstVisibleItem < lastFirstVisible) {
                if (scrollListener != null) {
                    scrollListener.onScrollDirection(1);
                }
            }
            lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStop() {
        // Cancels every news and banner request in flight that shares requestTag, and pauses the
        // banner; onResume restarts the scrolling.
        httpClient.cancel(requestTag);
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        super.onStop();
    }

    private void loadNews() {
        // The path carries the category id and the page, e.g. category 5, page 2 gives
        // Portal/p_list/catid/5/p/2, which is then passed to GlobleVar.buildUrl.
        final String url = GlobleVar.buildUrl("Portal/p_list/catid/" + titleId
                + "/p/" + page, true);
        // Captures the page at request time because page may change before the callback runs.
        final int requestPage = page;
        httpClient.request(url, null, requestTag,
                new NewsListUICallback() {

                    @Override
                    public final void onResult(List<News> beans) {
                        // The refresh indicator stops on every result; a null or empty result
                        // leaves the list untouched.
                        refreshListView.onRefreshComplete();
                        if (beans != null && !beans.isEmpty()) {
                            int lastindex = 0;
                            // Page 1 clears the new-tag position, caches the beans and replaces
                            // the list. A later page records the old item count so that the ad is
                            // placed relative to where the new items begin.
                            if (requestPage <= 1) {
                                adapter.newTagPosition = -1;
                                AppManager.getInstance().cache.put(titleId, beans);
                                adapter.items.clear();
                            } else {
                                lastindex = adapter.getCount();
                            }

                            adapter.items.addAll(beans);
                            // When more than five items arrive, one native ad is taken off the
                            // front of AppManager's pool and inserted two places after the first
                            // new item, e.g. at index 22 when 20 items were already shown. loadAds
                            // then starts a new ad load if the pool is now empty.
                            if (beans.size() > 5) {
                            	XSNativeAdIn newAd = null;
                            	final List<XSNativeAdIn> xsads = AppManager
                            			.getInstance().getNativeAds();
                            	if (xsads != null
                            			&& !xsads.isEmpty()) {
                            		newAd = xsads.remove(0);
                            	}
                            	if (newAd != null) {
                            		adapter.items.add(lastindex + 2, newAd);
                            	}
                                loadAds();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Marks the news already read according to the local database
                    @Override
                    protected final void checkStatus(List<News> beans) {
                        boolean isNeedQueryDB = beans != null;
                        isNeedQueryDB = isNeedQueryDB && !beans.isEmpty();
                        if (isNeedQueryDB) {
                            // Compares the incoming items against local NewsDao rows whose
                            // NewsData equals "0". Each News whose id, as a string, equals a
                            // stored news id gets statueTag set to 1.
                            List<NewsDB> allNews = DBManager
                                    .getInstance()
                                    .getDaoSession(
                                            0)
                                    .getNewsDao()
                                    .queryBuilder()
                                    .where(NewsDao.Properties.NewsData
                                            .eq("0")).list();
                            if (allNews != null && !allNews.isEmpty()) {
                                int allNewsSize = allNews.size();
                                int beansSize = beans.size();
                                if (allNewsSize - 100 > 0) {
                                    allNews = allNews.subList(99, allNewsSize);
                                    allNewsSize = allNews.size();
                                }

                                for (int i = 0; i < beansSize; i++) {
                                    News temp = beans.get(i);
                                    for (int j = 0; j < allNewsSize; j++) {
                                        if (TextUtils.equals(allNews.get(j).getNewsId(),
                                                "" + temp.id)) {
                                            temp.statueTag = 1;
                                        }
                                    }

                                }
                                allNews.clear();
                            }
                        }
                    }
                });
    }

    private void loadBanner() {
        // Sends a banner request only when more than 20000 ms have passed since lastBannerTime.
        if ((SystemClock.uptimeMillis() - lastBannerTime) > 1000 * 20) {
            final String url = UrlUtils.getBannerUrl();
            httpClient.request(url, null, requestTag,
                    new BannerUICallback() {
                        @Override
                        public final void onResult(List<BannerBean> beans) {
                            // The time is stamped even when the reply is empty, so an empty reply
                            // also blocks new banner requests for 20 seconds.
                            lastBannerTime = SystemClock.uptimeMillis();
                            if (beans != null && !beans.isEmpty()) {
                                AppManager.getInstance().cache.put("news_banner", beans);
                                refreshBanner(beans);
                            }
                        }

                    });
        }
    }

    private void refreshBanner(List<BannerBean> banners) {
        // Without a banner header there is nothing to update, although loadBanner still stores the
        // banners in the cache.
        if (bannerPager == null) {
            return;
        }
        new StringBuilder("news_list_refreshBanner").append(bannerAdapter);

        // The adapter is kept across calls, and its old list is cleared before the new banners are
        // set; the pager receives the adapter only once.
        if (bannerAdapter == null) {
            bannerAdapter = new PicPagerAdapter(getActivity());
        } else {
            bannerAdapter.banners.clear();
        }
        if (bannerPager.getAdapter() == null) {
            bannerPager.setAdapter(bannerAdapter);
        }
        if (banners != null) {
            bannerAdapter.setBanners(banners);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    final void loadAds() {
        // Starts an ad load only when AppManager holds no native ads, and creates the XsAdMgr
        // lazily on first need; loadNews consumes the ads from that pool.
        List<XSNativeAdIn> xsads = AppManager.getInstance().getNativeAds();
        if (xsads == null || xsads.isEmpty()) {
        	if (adMgr == null) {
        		adMgr = new XsAdMgr(getActivity());
        	}
        	adMgr.load();
        }
    }
}
