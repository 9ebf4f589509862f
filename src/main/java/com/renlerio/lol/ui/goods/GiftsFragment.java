package com.renlerio.lol.ui.goods;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseDialogFragment;
import com.renlerio.lol.bean.GiftItem;
import com.renlerio.lol.handler.GiftDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.listener.CallBackListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for choosing a gift and a quantity. The send button shows price times quantity.
 */
public class GiftsFragment extends BaseDialogFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, CallBackListener {
    XSHttpClient httpClient;
    int type;
    RecyclerView recyclerView;
    EditText numInput;
    TabLayout tabLayout;
    TextView walletText;
    TextView rechargeText;
    Button sendButton;
    int itemSize;
    final String tag = GiftsFragment.class.getSimpleName();
    /**
     * Quantities offered as tabs. Tab position i selects tabNums[i].
     */
    final int[] tabNums = new int[]{1, 2, 6, 10, 11, 16, 20};
    GiftItem selectedItem;
    /**
     * Quantity stays 1 until a tab is chosen.
     */
    int selectedNum = 1;
    String requestTag;
    GiftSelectListAdapter adapter;

    /**
     * Called to do initial creation of a dialog.
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     * @return Return a new {@link Dialog} instance to be displayed by the Fragment.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts_buy_give, container, false);
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unique per creation. onDestroyView cancels requests carrying this tag.
        requestTag = SystemClock.elapsedRealtime() + "";
        httpClient = AppManager.getInstance().getHttpClient();


        // Runs after onViewCreated, so tabLayout and itemSize are already set. Before that, tabs
        // would be sized 0.
        addTabs();

        //RecyclerView
        initRecyclerView();

        //从ShareDataUtil获取数据
        ShareDataUtil instance = ShareDataUtil.getInstance();
        // Gifts come from the "shang" array of the cached sync data. Without that key, the list
        // stays empty.
        JSONObject syncObj = instance.getSyncData();
        if (syncObj != null && syncObj.has("shang")) {
            try {
                JSONArray jsonArray = syncObj.getJSONArray("shang");
                // The array is serialized back to text so the Gson streaming reader can parse it.
                JsonReader jr = new JsonReader(new StringReader(jsonArray.toString()));
                GiftDataHandler mHandler = new GiftDataHandler();
                List<GiftItem> list = GiftDataHandler.parseGiftList(jr, null);
                jr.close();
                // A null or empty result leaves the empty adapter from initRecyclerView.
                if (list == null || list.isEmpty()) return;

                if (list != null && !list.isEmpty()) {
                    if (adapter == null) {
                        adapter = new GiftSelectListAdapter(getContext());
                        adapter.requestManager = Glide.with(GiftsFragment.this);
                        adapter.listener = this;
                        initRecyclerView();
                    }
                    // Contents are replaced in place so the adapter already attached to
                    // recyclerView shows them.
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() >= 6) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One tab per tabNums entry. With itemSize 4 px, each circle is 48×48 px inside a tab at least
     * 64×64 px.
     */
    private void addTabs() {
        for (int i = 0; i < tabNums.length; i++) {
            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            {
                final TextView numTv = new TextView(getContext());
                numTv.setGravity(Gravity.CENTER);
                numTv.setBackgroundResource(R.drawable.selec_blue_orange_circle);
                numTv.setText(tabNums[i] + "");
                linearLayout.addView(numTv, itemSize * 12, itemSize * 12);
            }
            linearLayout.setMinimumHeight(itemSize * 16);
            linearLayout.setMinimumWidth(itemSize * 16);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(linearLayout);
            tabLayout.addTab(tab);
        }
    }

    private void initRecyclerView() {
        // Each call builds a new adapter and attaches it, replacing any earlier one.
        adapter = new GiftSelectListAdapter(getContext());
        adapter.requestManager = Glide.with(GiftsFragment.this);
        adapter.listener = this;
        RecyclerView.LayoutManager manager;
        int itemCount = adapter.getItemCount();
        // Fewer than 6 items use a vertical list. Otherwise, a horizontal grid with 2 rows is
        // used.
        if (itemCount < 6) {
            manager = new LinearLayoutManager(getContext());
        } else {
            manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        }

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Total is price × num, e.g. price 5 with quantity 10 shows "50". A null item clears the text.
     */
    private void updateTotal(GiftItem itemClicked, int num) {
        if (itemClicked == null) {
            sendButton.setText("");
        } else {
            sendButton.setText("" + itemClicked.price * num);
        }
    }

    /**
     * Called when the fragment's view has been detached.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // httpClient is set in onActivityCreated, which runs before this.
        httpClient.cancel(requestTag);

    }

    /**
     * Binds the views of the inflated layout and registers the listeners.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.gifts_list_select_recyclerview);
        numInput = (EditText) view.findViewById(R.id.gifts_input_num_et);
        tabLayout = (TabLayout) view.findViewById(R.id.gifts_num_select_ll);
        walletText = (TextView) view.findViewById(R.id.gifts_user_wallet_tv);
        rechargeText = (TextView) view.findViewById(R.id.gifts_recharge_tv);
        sendButton = (Button) view.findViewById(R.id.gifts_send_button);

        sendButton.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(this);
        // Read here because addTabs, called later in onActivityCreated, sizes tabs from it.
        itemSize = view.getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing "type" leaves 0.
            type = arguments.getInt("type");
        }

    }

    @Override
    public final void onCallBack(View v, Bundle args) {
        switch (v.getId()) {
            case R.id.item_gift_view:
                // -1 marks a Bundle without an index. It is ignored, so the selection stays
                // unchanged.
                int index = args.getInt("index", -1);
                if (index < 0) break;
                selectedItem = adapter.items.get(index);
                // Picking a gift resets the quantity to 1, and its tab with it.
                selectedNum = 1;
                tabLayout.getTabAt(0).select();
                updateTotal(selectedItem, selectedNum);
                break;
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    /**
     * 切换时
     * Called when a tab enters the selected state.
     *
     * @param tab The tab that was selected
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs were added in tabNums order, so the position indexes tabNums directly.
        int position = tab.getPosition();
        selectedNum = tabNums[position];
        updateTotal(selectedItem, selectedNum);
    }

    /**
     * Called when a tab exits the selected state.
     *
     * @param tab The tab that was unselected
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Called when a tab that is already selected is chosen again by the user. Some applications
     * may use this action to return to the top level of a category.
     *
     * @param tab The tab that was reselected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
