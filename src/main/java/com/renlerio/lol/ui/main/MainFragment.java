/*
 * Builds the main screen's bottom tab bar and switches the content area between one fragment per
 * tab, created on first visit and only hidden afterwards. A check in the RadioGroup flows through
 * onCheckedChanged to the host activity first and then to showTab, which finds the tab's fragment
 * or creates it via createTab. currentTab records the shown fragment so that repeated checks are
 * ignored. The unread badge count is remembered so it can be applied once the view exists.
 */
package com.renlerio.lol.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.find.FindMainFragment;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.ui.news.NewsMainFragment;
import com.renlerio.lol.ui.player.UserGridFragment;
import com.renlerio.lol.ui.video.MoviceColumnFragment;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;

/**
 * The main screen's body: the bottom tabs news, video, xs, find and me, each showing its area's
 * first screen above them. Every tab change is also handed to listener, which sets the title-bar
 * button of the tab.
 */
public class MainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Receives every tab change and is handed to the me tab as its item click listener.
     */
    public MainActivity listener;
    /**
     * Passed on to the news and find tabs when they are created.
     */
    public ResideMenuHandler menuHandler;

    /**
     * The index in this array is the page number used by resetPage; the first entry is the default
     * tab.
     */
    static final int[] TAB_IDS = {R.id.fragment_main_news_radiobtn, R.id.fragment_main_video_radiobtn,
            R.id.fragment_main_xs_radiobtn, R.id.fragment_main_find_radiobtn, R.id.fragment_main_me_radiobtn};

    RadioGroup tabsGroup;
    TextView unreadView;
    Fragment currentTab;
    /**
     * Kept so that a count set before the view exists is shown by onViewCreated.
     */
    int unreadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabsGroup = (RadioGroup) view.findViewById(R.id.fragment_main_tabs_rg);
        unreadView = (TextView) view.findViewById(R.id.fragment_main_me_msg_tv);
        tabsGroup.setOnCheckedChangeListener(this);
        setUnreadCount(unreadCount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation nothing is checked, so the news tab is checked, which shows it through
        // onCheckedChanged; after a restore the RadioGroup keeps its checked button and that tab
        // is shown directly.
        if (tabsGroup.getCheckedRadioButtonId() == View.NO_ID) {
            tabsGroup.check(TAB_IDS[0]);
        } else {
            showTab(tabsGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
        showTab(checkedId);
    }

    /**
     * Each tab's fragment is made once and then hidden and shown again, so it keeps its place.
     * RadioGroup.check reports a tab twice, the second time before the first transaction has
     * run: a tab already shown is left as it is.
     */
    private void showTab(int tabId) {
        FragmentManager fm = getChildFragmentManager();
        // The tag ties the tab id to its fragment, so a fragment restored by the child manager is
        // found again instead of being created twice.
        String tag = "main_tab_" + tabId;
        if (currentTab != null && tag.equals(currentTab.getTag())) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentTab != null && currentTab != fragment) {
            transaction.hide(currentTab);
        }
        if (fragment == null) {
            fragment = createTab(tabId);
            transaction.add(R.id.fragment_main_content_fl, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Recorded at once, before the transaction runs, which is what lets the second report of
        // the same tab return early.
        currentTab = fragment;
    }

    private Fragment createTab(int tabId) {
        Bundle args = new Bundle();
        // Any id not matched below, including the news tab, falls to the news fragment.
        switch (tabId) {
            case R.id.fragment_main_video_radiobtn:
                return new MoviceColumnFragment();
            case R.id.fragment_main_xs_radiobtn: {
                XSNoteListFragment fragment = new XSNoteListFragment();
                // The xs tab lists the newest notes, passed as a string resource id under "type".
                args.putInt("type", R.string.newest);
                fragment.setArguments(args);
                return fragment;
            }
            case R.id.fragment_main_find_radiobtn: {
                FindMainFragment fragment = new FindMainFragment();
                fragment.menuHandler = menuHandler;
                return fragment;
            }
            case R.id.fragment_main_me_radiobtn: {
                UserGridFragment fragment = new UserGridFragment();
                args.putInt("array", R.array.user_grid_array_0_str);
                fragment.setArguments(args);
                fragment.itemClickListener = listener;
                return fragment;
            }
            default: {
                NewsMainFragment fragment = new NewsMainFragment();
                fragment.resideMenuHandler = menuHandler;
                return fragment;
            }
        }
    }

    /**
     * Checks the tab at index page (0 news … 4 me).
     */
    public void resetPage(int page) {
        // page must be 0 to 4, or the array lookup throws; checking the already-checked tab is
        // skipped, and before the view exists nothing happens.
        if (tabsGroup != null && tabsGroup.getCheckedRadioButtonId() != TAB_IDS[page]) {
            tabsGroup.check(TAB_IDS[page]);
        }
    }

    /**
     * Shows the unread chat count on the me tab; 0 hides the badge.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
        if (unreadView != null) {
            unreadView.setText(String.valueOf(count));
            unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
