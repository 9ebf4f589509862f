/*
 * List fragment built on a pull-to-refresh list: onCreateView inflates the layout, onViewCreated
 * finds the PullToRefreshListView, and onActivityCreated wires its refresh and last-item listeners
 * and the inner ListView's item clicks to this fragment. Refresh is enabled only by pulling from
 * the top. The callbacks are empty here, so subclasses supply the work by overriding onRefresh,
 * onLastItemVisible and onItemClick; refreshData calls onRefresh directly.
 */
package com.renlerio.lol.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;

public class BasePTRListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    public ListView listView;
    public PullToRefreshListView refreshListView;

    public BasePTRListFragment() {
    }

    public void refreshData() {
        // Works only after onViewCreated, since refreshListView is null before that.
        onRefresh(refreshListView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        // Lets items scroll into the list's padding instead of being clipped at it.
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setSelector(getResources().getDrawable(R.drawable.selec_transparent_blue_bg));
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the super call, so refreshListView is set by the time onActivityCreated,
        // which runs after onViewCreated, uses it.
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.g_ptr_listview);
        super.onViewCreated(view, savedInstanceState);

    }
}
