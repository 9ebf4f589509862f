/*
 * Shows a mixed list of group rows and plain DataObject rows (section titles and an action button)
 * beneath the header rows managed by HeaderRecyclerView. Content indexes are offset from adapter
 * positions by headerCount: binding subtracts it, and notifyItemChanged adds it back. The adapter
 * is the click listener for every clickable view. A group row's views carry their content index as
 * a tag stored under the view's own id, and onClick uses that index to read items. Join and leave
 * requests share one requestTag so they can be cancelled on detach. Each bind reports to
 * scrollCallback, and finishLoading clears that callback's loading flag after a page arrives.
 */
package com.renlerio.lol.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.basic.bean.DataObject;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.source.HeaderRecyclerView;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GroupInfo;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.global.UserListActivity;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListCommonAdapter extends HeaderRecyclerView implements View.OnClickListener {

    /**
     * Owned jointly with GroupListFragment, which clears and appends rows directly and then
     * notifies the adapter.
     */
    public List<Object> items;
    final String logTag = "GroupListCommonAdapterOld";
    Context context;
    /**
     * Group id of the join or leave request in flight; null or empty when nothing is pending.
     */
    String joiningGroupId;
    /**
     * Cached by getContentItemCount and passed to scrollCallback on each bind.
     */
    int itemCount;
    /**
     * Base spacing unit (the pitch2 dimension); row sizes and paddings below are multiples of it.
     */
    int itemPadding;
    int itemWidth;
    XSHttpClient httpClient;
    String requestTag;
    AdapterScrollCallback scrollCallback = null;
    GroupHandler handler = new GroupHandler();


    public GroupListCommonAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>(0);
        Resources res = context.getApplicationContext().getResources();
        itemPadding = res.getDimensionPixelSize(R.dimen.pitch2);
        // Milliseconds since boot as text, giving this adapter one tag for all its requests so
        // onDetachedFromRecyclerView can cancel them together.
        requestTag = "" + SystemClock.elapsedRealtime();
        // Forty percent of the screen width, truncated: a 1080 px screen gives 432.
        itemWidth = (int) (AppManager.getInstance().screenWidth * 0.4);
    }

    /**
     * Sends a join, or a leave when type is "quit", and on success flips the row's local status. One
     * pending request per group: joiningGroupId is set before sending and cleared in the callback.
     * The context must be an Activity for the login check.
     */
    private void requestJoinGroup(String type, final String groupId, final int position) {
        // ignore a repeated request for the group that is still pending
        if (!TextUtils.isEmpty(joiningGroupId) && TextUtils.equals(groupId, joiningGroupId)) {
            return;
        }
        Context ctx = context.getApplicationContext();
        UserManager manager = UserManager.getInstance(ctx);
        // Stops before joiningGroupId is set, so an unsuccessful login check leaves no request
        // marked pending.
        if (!manager.checkLogin((Activity) context)) {
            return;
        }
        joiningGroupId = groupId;
        String sid = manager.getSid();
        // Kept in a field so onDetachedFromRecyclerView can cancel by requestTag.
        httpClient = AppManager.getInstance().getHttpClient();
        ArrayMap<String, String> params = new ArrayMap<>(6);
        params.putAll(UrlUtils.getCommonParams());
        params.put("qid", groupId);
        params.put("sid", sid);
        String url = UrlUtils.buildSdkUrl("forum_quan_join?");
        // Any type other than "quit" sends a join; type must be non-null because equals is called
        // on it.
        if (type.equals("quit")) {
            url = UrlUtils.buildSdkUrl("forum_quan_leave?");
        }
        NetResultUICallback callback = new NetResultUICallback() {

            @Override
            public void onResult(NetResult result) {
                // Cleared first and for every outcome, including a null result, so the same group
                // can be tried again.
                joiningGroupId = null;
                if (result != null) {
                    Toast.makeText(context.getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
                    Object item = items.get(position);
                    // Only a successful join or leave changes the row.
                    if (result.statue == 1 && item != null && item instanceof GroupInfo) {
                        GroupInfo info = (GroupInfo) item;
                        // The new status follows membership before the request: a member becomes
                        // -1, anyone else becomes 2.
                        if (info.isMember()) {
                            info.status = -1;
                        } else {
                            info.status = 2;
                        }
                        // Adapter positions include the header rows: with one header, content
                        // index 3 is refreshed at position 4.
                        notifyItemChanged(position + headerCount);
                    }
                }
            }
        };
        httpClient.request(url, params, requestTag, callback);
    }

    @Override
    public final int getContentItemCount() {
        // A null or empty list counts as 0; the value is also cached for scrollCallback.
        itemCount = items == null ? 0 : items.isEmpty() ? 0 : items.size();
        return itemCount;
    }

    @Override
    public final int getContentItemViewType(int position) {
        // GroupInfo rows map to R.id.group_info, DataObject rows use their own viewType (the
        // fragment sets R.id.title_tv for section titles), and anything else gets the base class's
        // type.
        Object item = items.get(position);
        if (item instanceof GroupInfo) {
            return R.id.group_info;
        } else if (item instanceof DataObject) {
            return ((DataObject) item).viewType;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        GroupCommonVH vh = null;
        // Only these three view types get a holder; any other type leaves vh null.
        switch (viewType) {
            case R.id.title_tv:
                TextView titleTv = new TextView(context);
                titleTv.setId(R.id.title_tv);
                titleTv.setTextSize(12);
                titleTv.setMinHeight(itemPadding * 8);
                titleTv.setTextColor(parent.getResources().getColor(R.color.news_text_readed));
                titleTv.setGravity(Gravity.BOTTOM);
                // A title has a minimum height of 8 units, 8 units of left inset, 4 on top and 1
                // below, with its text pushed to the bottom.
                titleTv.setPadding(itemPadding * 8, itemPadding * 4, 0, itemPadding);
                vh = new GroupCommonVH(titleTv, titleTv.getId());
                break;
            case R.id.action_btn:
                Button btn = new Button(context);
                btn.setGravity(Gravity.CENTER);
                // The id differs from the view type, so a click reaches onClick as
                // view_group_join_btn and opens the group sort screen.
                btn.setId(R.id.view_group_join_btn);
                btn.setTextColor(Color.DKGRAY);
                btn.setBackgroundResource(R.drawable.selec_btn_default_holo_light);
                btn.setOnClickListener(this);

                Context ctx = context.getApplicationContext();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.view_linearlayout, parent, false);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setMinimumHeight(itemPadding * 32);
                layout.setGravity(Gravity.CENTER);
                layout.addView(btn);

                // The layout is the row's root, but binding casts vh.contentView to Button; this
                // relies on the button id passed here.
                vh = new GroupCommonVH(layout, btn.getId());
                break;
            case R.id.group_info:
                GroupItemView view = new GroupItemView(context);
                // Half a unit, rounded down by integer division: 5 px gives 2.
                ViewCompat.setElevation(view, itemPadding / 2);
                ViewCompat.setPaddingRelative(view, itemPadding * 4, itemPadding, itemPadding * 2, itemPadding);
                view.setBackgroundResource(R.drawable.selector_white_blue);
                // Routes clicks on the row's views back to this adapter's onClick.
                GroupHandler.setClickListeners(view, this);
                vh = new GroupCommonVH(view, view.getId());
                break;
        }
        return vh;
    }

    @Override
    public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = holder.getItemViewType();
        // Content index = adapter position minus header rows; items is indexed only by content
        // index.
        int itemPos = position - headerCount;
        Object item = items.get(itemPos);
        GroupCommonVH vh = (GroupCommonVH) holder;
        switch (itemType) {
            case R.id.title_tv:
                TextView titleTv = (TextView) vh.contentView;
                titleTv.setText("" + ((DataObject) item).text);
                break;
            case R.id.action_btn:
                Button btn = (Button) vh.contentView;
                btn.setText("" + ((DataObject) item).text);
                break;
            case R.id.group_info:
                // The content index is handed to the row, so later clicks can look the item up in
                // items without adjusting for headers.
                GroupHandler.bind((GroupItemView) vh.contentView, (GroupInfo) item, itemPos);
                break;
        }
        // Each bind reports the content count and the adapter position, so the scroll callback can
        // decide when to ask for more; the fragment answers in onLoadMore.
        if (scrollCallback != null) {
            scrollCallback.onBindItem(itemCount, position);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag;
        switch (id) {
            case R.id.view_group_join_btn:
                Intent it = new Intent(context, GroupMainActivity.class);
                it.putExtra("type", R.id.group_sort);
                it.putExtra("title", context.getResources().getString(R.string.group));
                context.startActivity(it);
                break;
            case R.id.view_group_item_join_btn:
                // The index is stored under the view's own id; a missing tag or a tag that is not
                // an Integer makes the click do nothing.
                tag = v.getTag(id);
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    Object item = items.get(position);
                    if (item instanceof GroupInfo) {
                        GroupInfo info = (GroupInfo) item;
                        String type = "join";
                        // Members send "quit" and everyone else sends "join"; requestJoinGroup
                        // drops a repeated tap while the same group is pending.
                        if (info.isMember()) {
                            type = "quit";
                            requestJoinGroup(type, info.groupId, position);
                        } else {
                            requestJoinGroup(type, info.groupId, position);
                        }
                    }
                }
                break;
            case R.id.view_group_item_mem_num_tv:
                // Opens the member list of the tapped group, passing its id and name.
                tag = v.getTag(id);
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    Object item = items.get(position);
                    if (item instanceof GroupInfo) {
                        GroupInfo info = (GroupInfo) item;
                        it = new Intent(context, UserListActivity.class);
                        it.putExtra("dataId", info.groupId);
                        it.putExtra("dataName", info.name);
                        it.putExtra("type", R.id.user_list_group_member);
                        context.startActivity(it);
                    }
                }
                break;
            case R.id.view_group_item:
                // A tap on the row itself opens the group's note list.
                tag = v.getTag(id);
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    Object item = items.get(position);
                    if (item instanceof GroupInfo) {
                        GroupInfo info = (GroupInfo) item;
                        it = new Intent(context, GroupNoteListActivity.class);
                        it.putExtra("group_id", info.groupId);
                        it.putExtra("group_name", info.name);
                        context.startActivity(it);
                    }
                }
                break;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // httpClient is set only once a join or leave has been sent, so it may still be null here.
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
    }

    public final void finishLoading() {
        // Resets the loading flag so a later bind near the end can request the next page; the
        // fragment calls this after every list response.
        if (scrollCallback != null) {
            scrollCallback.loading = false;
        }
    }
}
