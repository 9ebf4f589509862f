/*
 * Shows a grid of labelled, coloured icon tiles whose set is chosen by the "array" argument, a
 * string array resource id. onAttach keeps the context, onCreate reads the argument and session
 * id, onViewCreated binds the grid, and onActivityCreated builds the tiles and adapter. Clicks go
 * to whatever itemClickListener the host set beforehand. For the first grid set, tile 1 shows
 * EMChatManager's unread message count, refreshed in onResume, and onDestroyView drops the tiles
 * and releases the adapter.
 */
package com.renlerio.lol.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;

import java.util.ArrayList;

public class UserGridFragment extends BaseFragment {
    public CircleItemAdapter adapter;
    @InjectView(R.id.g_gridview)
    GridView gridView;
    ArrayList<AdapterItem> items;
    /**
     * Must be assigned before onActivityCreated, which is when it is set on the grid.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    String userSid;
    int unreadCount;
    Resources resources;
    Context context;
    /**
     * Stays -1 until onCreate reads the argument; onActivityCreated builds tiles only for a
     * positive id.
     */
    int arrayResId = -1;
    /**
     * True only until onActivityCreated has built the adapter; onResume skips the badge update
     * while it is set.
     */
    boolean initialLoad = true;

    /**
     * Each case pairs the title array with its icon array and eight colours, matched by index;
     * titles must have at most eight entries, since colors[i] is read for each title.
     */
    private void buildItems(String[] titles) {
        TypedArray ics = null;
        int[] colors = null;
        switch (arrayResId) {
            case R.array.user_grid_array_0_str:
                ics = resources.obtainTypedArray(R.array.user_grid_array_0_ic);
                colors = new int[]{resources.getColor(R.color.center_red),
                        resources.getColor(R.color.center_orange),
                        resources.getColor(R.color.center_green),
                        resources.getColor(R.color.center_purplish_red),
                        resources.getColor(R.color.center_blue),
                        resources.getColor(R.color.center_rose),
                        resources.getColor(R.color.center_yellow),
                        resources.getColor(R.color.center_dark_green)};
                break;
            case R.array.user_grid_array_game_str:
                ics = resources.obtainTypedArray(R.array.user_grid_array_game_ic);
                colors = new int[]{resources.getColor(R.color.center_red),
                        resources.getColor(R.color.center_purplish_red),
                        resources.getColor(R.color.center_green),
                        resources.getColor(R.color.center_purplish_red),
                        resources.getColor(R.color.center_blue),
                        resources.getColor(R.color.center_rose),
                        resources.getColor(R.color.center_yellow),
                        resources.getColor(R.color.center_dark_green)};
                break;
            case R.array.user_grid_array_set_str:
                ics = resources.obtainTypedArray(R.array.user_grid_array_set_ic);
                colors = new int[]{resources.getColor(R.color.center_green),
                        resources.getColor(R.color.center_purplish_red),
                        resources.getColor(R.color.center_blue),
                        resources.getColor(R.color.center_rose),
                        resources.getColor(R.color.center_yellow),
                        resources.getColor(R.color.center_dark_green),
                        resources.getColor(R.color.center_dark_gray),
                        resources.getColor(R.color.center_dark_green)};
                break;
        }
        // Reads the title array as a TypedArray to get each entry's label resource id, with 0
        // where an entry holds none.
        TypedArray cls = resources.obtainTypedArray(arrayResId);
        // An id that matches no case leaves ics null, so no tiles are built.
        if (ics != null) {
            for (int i = 0; i < titles.length; i++) {
                AdapterItem ai = new AdapterItem();
                ai.imageResId = ics.getResourceId(i, 0);
                ai.label = titles[i];
                ai.labelResId = cls.getResourceId(i, 0);
                ai.bgColor = colors[i];
                items.add(ai);
            }
            // Only the first set carries a message badge, on tile 1; a zero count leaves the tile
            // unchanged but is still recorded in unreadCount.
            if (arrayResId == R.array.user_grid_array_0_str) {
                int msgs = EMChatManager.getInstance().getUnreadMsgsCount();
                if (msgs > 0) {
                    items.get(1).messageNum = msgs;
                }
                unreadCount = msgs;
            }
            ics.recycle();
            cls.recycle();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (arrayResId > 0) {
            // Titles come from the string array, and its length sizes the list that buildItems
            // fills.
            String[] titles = resources.getStringArray(arrayResId);
            items = new ArrayList<>(titles.length);
            buildItems(titles);
            adapter = new CircleItemAdapter(context, items);
        }
        // With no positive array id the adapter is still null here.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        initialLoad = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            resources = getResources();
            // getInt returns 0 when the key is absent, which also fails the positive check in
            // onActivityCreated.
            arrayResId = bundle.getInt("array");
        }
        // Uses the context saved in onAttach, which runs before onCreate.
        userSid = UserManager.getInstance(context.getApplicationContext()).getSid();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_gridview_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unbinding first nulls gridView before the tile list and adapter are released.
        ButterKnife.reset(this);
        if (items != null) {
            items.clear();
            items = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        if (arrayResId == R.array.user_grid_array_0_str) {
            String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
            // Re-reads the session id on every resume of the first set.
            userSid = sid;
            if (!initialLoad) {
                int msgs = EMChatManager.getInstance().getUnreadMsgsCount();
                // Only a changed, non-negative count is written to tile 1: with 2 stored and 5
                // now, the badge becomes 5. The grid is redrawn either way.
                if (msgs != unreadCount && msgs >= 0) {
                    adapter.items.get(1).messageNum = msgs;
                    unreadCount = msgs;
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    @Override
    @TargetApi(11)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        // setChoiceMode on GridView exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
