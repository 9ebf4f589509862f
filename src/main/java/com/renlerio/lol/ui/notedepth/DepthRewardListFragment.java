/*
 * Loads pages of tips for the signed-in user and feeds them to RewardAdapter. Pull to refresh
 * resets page to 1 and reaching the last row advances it; loadList clears depthList only when a
 * page-1 reply arrives. setCheckState and onItemClick edit selectedIds, which getView reads to
 * draw the check boxes, so each change is followed by notifyDataSetChanged. Requests carry a
 * per-instance tag that onDestroyView cancels.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.GameChannelUICallback;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.XSNoteDepthView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The depth-post tips of the signed-in user, paged: argument "type" 0 lists the tips given
 * ("out"), 1 the tips received ("in"). In the check states 1 and 2 the entries not yet thanked
 * (thanksStatus 0) get a check box, and selectedIds holds the ids of the checked ones; 2 checks
 * them all, 0 leaves the choice and reloads the list.
 */
public class DepthRewardListFragment extends BasePTRListFragment {
    /**
     * Created in onActivityCreated, so it exists only once the activity is attached.
     */
    public RewardAdapter adapter;
    /**
     * Keeps insertion order and holds no duplicates. In this class, only ids of entries with
     * thanksStatus 0 are added.
     */
    public final LinkedHashSet<Integer> selectedIds = new LinkedHashSet<Integer>();
    /**
     * The server's type parameter: "in" for argument type 1, "out" for any other value or no
     * arguments.
     */
    String listType;
    String requestTag;
    int page = 1;
    int checkState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        listType = type == 1 ? "in" : "out";
        // hashCode sets two instances of the same list type apart, so cancelling one instance's
        // requests leaves the other's running.
        requestTag = "DepthRewardListFragment" + listType + hashCode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new RewardAdapter(getActivity());
        listView.setAdapter(adapter);
        refreshData();
    }

    /**
     * Every state change drops the old choice. State 2 refills it only from the rows loaded so
     * far, so rows from later pages start unchecked.
     */
    public void setCheckState(int state) {
        checkState = state;
        selectedIds.clear();
        if (state == 2) {
            for (XSNoteDepth depth : adapter.depthList) {
                if (depth.thanksStatus == 0) {
                    selectedIds.add(depth.id);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Only state 0 reloads; states 1 and 2 keep the loaded rows.
        if (state == 0) {
            refreshData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadList();
    }

    @Override
    public void onLastItemVisible() {
        // page is raised before the request. A failed load lowers it again in the callback, so the
        // next scroll asks for the same page.
        page++;
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Clicks toggle only in states 1 and 2, and only on unthanked tip rows. Items that are not
        // XSNoteDepth fail the instanceof test.
        if (checkState > 0 && item instanceof XSNoteDepth && ((XSNoteDepth) item).thanksStatus == 0) {
            int depthId = ((XSNoteDepth) item).id;
            // remove returns false when the id was absent, so one call both tests and toggles.
            if (!selectedIds.remove(depthId)) {
                selectedIds.add(depthId);
            }
            adapter.notifyDataSetChanged();
        }
    }

    final void loadList() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        params.put("type", listType);
        params.put("p", String.valueOf(page));
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("group_post_shang_list?"),
                params, requestTag, new GameChannelUICallback() {
                    @Override
                    public void onResult(BaseNetResult<XSNoteDepth> result) {
                        // A reply that arrives after the view is gone is dropped before it touches
                        // the list view.
                        if (viewDestroyed) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        // Any resStatue other than 1 is a failure. Stepping page back, e.g. from 3
                        // to 2, lets the next scroll retry page 3, while page 1 stays at 1.
                        if (result == null || result.resStatue != 1) {
                            if (page > 1) {
                                page--;
                            }
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            return;
                        }
                        // Only a first-page reply replaces the rows. Later pages append, and a
                        // page with null arrayData appends nothing.
                        if (page == 1) {
                            adapter.depthList.clear();
                        }
                        if (result.arrayData != null) {
                            adapter.depthList.addAll(result.arrayData);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests sent with this fragment's tag.
        AppManager.getInstance().getHttpClient().cancel(requestTag);
    }

    /**
     * Rows of depthList: the tip as an XSNoteDepthView, with a check box while choosing.
     */
    public class RewardAdapter extends BaseAdapter {
        /**
         * Filled and cleared by loadList. The adapter itself never changes it.
         */
        public final List<XSNoteDepth> depthList = new ArrayList<XSNoteDepth>();
        final Context context;

        RewardAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return depthList.size();
        }

        @Override
        public XSNoteDepth getItem(int position) {
            return depthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code, with the check box as child 0 and the XSNoteDepthView as
            // child 1. The lookups below rely on that order when a row is reused.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                CheckBox checkBox = new CheckBox(context);
                // The box is neither clickable nor focusable, so taps reach the row and
                // onItemClick toggles the selection. The box only mirrors selectedIds.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                row.addView(checkBox, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                row.addView(new XSNoteDepthView(context),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                row.setBackgroundResource(R.drawable.selec_gray_blue);
            }
            XSNoteDepth depth = getItem(position);
            CheckBox checkBox = (CheckBox) row.getChildAt(0);
            // Visibility and checked state are set on every bind, because a reused row may come
            // from an entry in a different state.
            checkBox.setVisibility(checkState > 0 && depth.thanksStatus == 0 ? View.VISIBLE : View.GONE);
            checkBox.setChecked(selectedIds.contains(depth.id));
            XSNoteDepthView depthView = (XSNoteDepthView) row.getChildAt(1);
            depthView.position = position;
            depthView.setData(depth);
            return row;
        }
    }
}
