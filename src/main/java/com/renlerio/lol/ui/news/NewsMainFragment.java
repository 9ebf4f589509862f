/*
 * Shows a tabbed news screen: a ViewPager holding one NewsListFragment per news category, with a
 * SlidingTabLayout strip bound to it. Category titles come from the shared AppManager data cache
 * under "news_title_list". When that entry is absent, they come from an HTTP request whose JSON
 * "children" array is parsed and then stored in that cache. onViewCreated must look up the pager
 * and strip first, because onActivityCreated loads the titles and wires listeners onto them. The
 * request is passed the creation timestamp, and onStop cancels by that same value.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.listener.ScrollListener;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NewsTitle;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.slidingtab.SlidingTabLayout.OnTabClickListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, OnTabClickListener {
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    Activity activity;

    /**
     * Both listeners are assigned from outside and may be null, so onPageSelected checks each one,
     * and setupTabs hands scrollListener to every page it builds.
     */
    public ScrollListener scrollListener;
    public ResideMenuHandler resideMenuHandler;

    /**
     * Stays null until titles arrive from the cache or from a parsed response. setupTabs returns
     * early while it is null or empty.
     */
    List<com.renlerio.lol.bean.NewsTitle> newsTitles;

    XSHttpClient httpClient;
    /**
     * An elapsed-realtime value taken in onActivityCreated, used as the request identifier so
     * onStop can cancel that request.
     */
    long startTime;

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        startTime = SystemClock.elapsedRealtime();

        // tabLayout is assigned in onViewCreated, which runs before onActivityCreated, so it is
        // set by this point.
        tabLayout.tabClickListener = this;
        Object cached = AppManager.getInstance().dataCache
                .get("news_title_list");
        // A missing entry, or one that is not a List, triggers a network load. The entry is
        // removed first so that the parse below can store a fresh list.
        if (cached == null || !(cached instanceof List<?>)) {
            AppManager.getInstance().dataCache.remove("news_title_list");
            showProgress(getResources().getString(R.string.loading));
            String url = UrlUtils.buildClientUrl(
                    "Portal/p_cat_list/cat/text", true);
            httpClient.request(url, null, startTime, new XSUICallback() {
                @Override
                public final Object parseResponse(String result) {
                    ArrayList<com.renlerio.lol.bean.NewsTitle> as = null;
                    if (!TextUtils.isEmpty(result)) {
                        JsonReader reader = new JsonReader(new StringReader(
                                result));
                        try {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String name = reader.nextName();
                                // Only a top-level "children" key whose value is an array is read.
                                // Any other value, including a non-array "children", is skipped
                                // whole.
                                if (name.equals("children")
                                        && reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    reader.beginArray();
                                    as = new ArrayList<NewsTitle>(6);
                                    while (reader.hasNext()) {
                                        reader.beginObject();
                                        NewsTitle newsTitle = new NewsTitle();
                                        // Each array element yields one NewsTitle from its "name"
                                        // and "id" strings. Other keys are skipped, and a missing
                                        // key leaves that field unset.
                                        while (reader.hasNext()) {
                                            switch (reader.nextName()) {
                                                case "name":
                                                    newsTitle.titleName = reader
                                                            .nextString();
                                                    break;
                                                case "id":
                                                    newsTitle.id = reader
                                                            .nextString();
                                                    break;
                                                default:
                                                    reader.skipValue();
                                                    break;
                                            }
                                        }
                                        reader.endObject();
                                        as.add(newsTitle);
                                    }
                                    // The list is cached as soon as the array is fully read, so
                                    // later calls take the cached branch and make no request. For
                                    // example, {"children":[{"id":"3","name":"News"}]} caches a
                                    // one-item list.
                                    AppManager.getInstance().dataCache.put("news_title_list", as);
                                    reader.endArray();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return as;
                }

                @SuppressWarnings("unchecked")
                @Override
                public final void onResult(Object result) {
                    ArrayList<com.renlerio.lol.bean.NewsTitle> as = (ArrayList<com.renlerio.lol.bean.NewsTitle>) result;
                    dismissProgress();
                    // Tabs are built only for a non-null list and while the activity saved in
                    // onAttach is present.
                    if (as != null && activity != null
                            && as instanceof List<?>) {
                        newsTitles = as;
                        setupTabs();
                    }
                }

            });
        } else {
            // The cached list is used as is, not copied, and the tabs are built at once without
            // waiting on a request.
            newsTitles = (List<com.renlerio.lol.bean.NewsTitle>) cached;
            setupTabs();
        }
        // Registered on both paths, so page changes reach onPageSelected once the tabs exist.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the response callback can check for a non-null activity before building tabs.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_main, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page selection reports direction 1 to the scroll listener.
        if (scrollListener != null)
            scrollListener.onScrollDirection(1);
        if (resideMenuHandler != null) {
            Bundle bundle = new Bundle();
            // Position 0 sends "remove_ignoreview" and any later position sends "add_ignoreview",
            // both carrying the same view id. For example, selecting page 2 sends add_ignoreview.
            if (position <= 0) {
                bundle.putInt("remove_ignoreview", R.id.main_last_content_rl);
            } else {
                bundle.putInt("add_ignoreview", R.id.main_last_content_rl);
            }
            resideMenuHandler.handle(bundle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same timestamp given to request in onActivityCreated. A request is made only
        // when no cached list was found.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view
                .findViewById(R.id.fragment_news_main_viewpager);
        tabLayout = (SlidingTabLayout) view
                .findViewById(R.id.fragment_news_main_tabs);
    }

    /**
     * Builds one NewsListFragment per title, in list order, each with its title id and show_banner
     * set to 1. The fragments go into an adapter on the child fragment manager. The titles array
     * runs parallel to the fragment list, so page i is labelled titles[i].
     */
    final void setupTabs() {
        // With no titles, the pager gets no adapter and the strip stays unbound.
        if (newsTitles == null || newsTitles.isEmpty())
            return;
        showProgress(getString(R.string.loading));
        List<Fragment> fragments = new ArrayList<Fragment>(6);
        String[] titles = new String[newsTitles.size()];
        int index = 0;
        for (com.renlerio.lol.bean.NewsTitle title : newsTitles) {
            NewsListFragment fragment = new NewsListFragment();
            // Every page shares this fragment's scrollListener, which may be null.
            fragment.scrollListener = scrollListener;
            Bundle bundle = new Bundle();
            bundle.putString("title_id", title.id);
            bundle.putInt("show_banner", 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles[index] = title.titleName;
            index++;
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        adapter.titles = titles;
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(Color.TRANSPARENT);
        dismissProgress();
    }

    @Override
    public final void onTabClick(int position) {
        // Finds the page through the tag Utils.makeFragmentName builds from the pager id and
        // position. A page that has not been created, or is not visible, is left alone.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                Utils.makeFragmentName(viewPager.getId(), position));
        if (fragment != null && fragment instanceof NewsListFragment
                && fragment.isVisible()) {
            NewsListFragment listFragment = (NewsListFragment) fragment;
            // Scrolls the visible list back to its first row after the header.
            listFragment.listView.setSelectionAfterHeaderView();
        }
    }
}
