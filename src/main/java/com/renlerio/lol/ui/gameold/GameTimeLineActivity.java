/*
 * Shows a pull-to-refresh, pinned-section list of the user's games under a profile header with a
 * blurred avatar background. onCreate inflates the list into the refresh layout, adds the header,
 * fills it from UserManager.userInfo, and installs a GameTimeLineAdapter. It then calls onRefresh,
 * which the swipe gesture also triggers. onRefresh fetches user_game_list and flattens it into
 * typed rows: a section title, that section's games, then an add button, once for each of the
 * statues 1 and 2. Row clicks either open a score row's swipe layout or start AddGameActivity with
 * the statue that matches the button. Checkbox clicks inside score rows keep selectedGames in
 * step.
 */
package com.renlerio.lol.ui.gameold;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.support.sectionlv.PinnedSectionListView;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.GameViewScore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTimeLineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, XSItemViewClickListener {

    /**
     * Header and list views found by id in onCreate. Unlike refreshLayout, they are not injected.
     */
    PinnedSectionListView listView;
    ImageView userIcon;
    TextView usernameView;
    LinearLayout userCertsLayout;
    FlowLayout gameCertsLayout;
    View headerView;

    UserManager userManager;

    /**
     * Set once in onCreate, so every refresh sends the same value.
     */
    String timeStamp;
    GameTimeLineAdapter adapter;
    /**
     * Names of the games whose delete checkbox is ticked. Created on the first tick and null until
     * then.
     */
    ArrayList<String> selectedGames;

    /**
     * The root of the g_swipe_refresh layout, bound by ButterKnife.inject. The pinned list is
     * inflated into it.
     */
    @InjectView(R.id.g_swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Fills the header from userInfo and does nothing when it is null. The avatar URL is used
     * twice: once as the blurred background and once for the icon view.
     */
    private void bindUserHeader() {
        JSONObject userInfo = userManager.userInfo;
        if (userInfo != null) {
            //set head view's background
            String url = userInfo.optString("icon");
            // The image loads off the main thread. A failed load leaves the header background
            // unchanged.
            imageLoader.loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                    // A null bitmap leaves the header background unchanged.
                    if (image != null) {
                        Context context = getApplicationContext();
                        // The blur runs in place. A single allocation is both input and output,
                        // and the result is then copied back into the loaded bitmap itself.
                        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
                        RenderScript output = RenderScript.create(context);
                        Allocation allocationA = Allocation.createFromBitmap(output, image);
                        ScriptIntrinsicBlur surpt = ScriptIntrinsicBlur.create(output, allocationA.getElement());
                        surpt.setInput(allocationA);
                        surpt.setRadius(6);
                        surpt.forEach(allocationA);
                        allocationA.copyTo(image);
                        headerView.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
                        // The RenderScript context is released once the blurred bitmap has been
                        // set.
                        output.destroy();
                    }
                }
            });

            // user name
            usernameView.setText(userInfo.optString("username"));

            // user icon
            imageLoader.displayImage(userInfo.optString("icon"), userIcon);

            // user certificate
            try {
                // A missing cert array throws here. The catch then skips only the cert icons; the
                // name and icon above are already set.
                JSONArray certs = userInfo.getJSONArray("cert");
                int N = certs.length();
                int C = userCertsLayout.getChildCount();
                //删除上一次显示的所有认证类型
                for (int i = 2; i < C; i++) {
                    userCertsLayout.removeViewAt(i);
                }
                for (int i = 0; i < N; i++) {
                    JSONObject cert = certs.getJSONObject(i);
                    String iconUrl = cert.getString("ico");
                    ImageView icon = new ImageView(this);
                    imageLoader.displayImage(iconUrl, icon);
                    userCertsLayout.addView(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only delete-checkbox clicks are handled. A tick appends the game's name, so ticking twice
     * stores it twice. An untick clears selected on the adapter row at position and removes one
     * occurrence of the name. A null name is stored as the text "null", and that text is removed
     * the same way.
     */
    @Override
    public final void onItemViewClick(Adapter parent, View itemView, Object item, int position) {
        switch (itemView.getId()) {
            case R.id.game_score_view_delete_cb:
                Game game = (Game) item;
                if (((CheckBox) itemView).isChecked()) {
                    if (selectedGames == null) {
                        selectedGames = new ArrayList<String>(3);
                    }
                    selectedGames.add(String.valueOf(game.name));
                } else {
                    adapter.items.get(position).selected = 0;
                    if (selectedGames != null && !selectedGames.isEmpty()) {
                        selectedGames.remove(String.valueOf(game.name));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentLayout(R.layout.g_swipe_refresh, true);
        this.setTitleBarButtons("back", "GAME", null);

        ButterKnife.inject(this);

        // The list is inflated straight into the refresh layout, so the swipe gesture wraps it. It
        // is then found by id in the activity.
        LayoutInflater.from(this).inflate(R.layout.g_pinned_listview, refreshLayout);
        listView = (PinnedSectionListView) findViewById(R.id.g_pinned_listview);
        // The header becomes list position 0. Adapter rows therefore start at list position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_game_timeline_head, listView, false);
        listView.addHeaderView(headerView);
        userIcon = (ImageView) headerView.findViewById(R.id.game_timeline_user_ico_iv);
        usernameView = (TextView) headerView.findViewById(R.id.game_timeline_name_tv);
        userCertsLayout = (LinearLayout) headerView.findViewById(R.id.game_timeline_user_certs_ll);
        gameCertsLayout = (FlowLayout) headerView.findViewById(R.id.game_timeline_user_gamecert_fl);

        // A transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        timeStamp = String.valueOf(System.currentTimeMillis());
        userManager = UserManager.getInstance(getApplicationContext());

        // This must come after userManager is set and the header views are found. Otherwise
        // userInfo and those views would still be null.
        bindUserHeader();
        adapter = new GameTimeLineAdapter(this);
        // view types 0 score, 1 section title, 2 add button, 3 cert description
        adapter.viewTypeCount = 4;
        listView.setAdapter(adapter);
        // Loads the first data straight away, without waiting for a swipe.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Drops the header reference before the base class tears down.
        headerView = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header row. The header itself yields no Game and is
        // ignored.
        Object itemData = parent.getItemAtPosition(position);
        if (itemData != null && itemData instanceof Game) {
            Game game = (Game) itemData;
            // A score row opens its swipe layout. An add-button row, type 2, starts
            // AddGameActivity; btnType 0 passes statues 1 and btnType 1 passes statues 2.
            if (view instanceof GameViewScore) {
                ((GameViewScore) view).swipeLayout.open(true);
            } else {
                if (game.type == GAME_TYPE_3) {
                    Intent intent = new Intent(this, AddGameActivity.class);
                    if (game.btnType == 0) {
                        intent.putExtra("statues", 1);
                    } else if (game.btnType == 1) {
                        intent.putExtra("statues", 2);
                    }
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Loads the user's games into two sections, playing now (statue 1) and played before (2), each
     * under its title and closed by its add button.
     */
    @Override
    public void onRefresh() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("user_game_list?"), params, timeStamp,
                new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // The spinner stops on every outcome, including an error.
                        refreshLayout.setRefreshing(false);
                        if (result == null || !result.isSuccess()) {
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            return;
                        }
                        List<Game> games = new Gson().fromJson(result.otherMap.get("list"),
                                new TypeToken<List<Game>>() {
                                }.getType());
                        // Section titles by statue. Index statue minus 1 picks the title.
                        String[] titles = {"正在玩的游戏", "玩过的游戏"};
                        List<Game> rows = new ArrayList<Game>();
                        // Rows follow the order title, games, add button, once per statue. For
                        // games with statues [2, 1], the rows are: playing title, the statue-1
                        // game, add with btnType 0, played title, the statue-2 game, add with
                        // btnType 1. Games with any other statue are left out.
                        for (int statue = 1; statue <= 2; statue++) {
                            Game title = new Game();
                            title.type = 1;
                            title.sectionTitle = titles[statue - 1];
                            rows.add(title);
                            for (Game game : games) {
                                if (game.getStatue() == statue) {
                                    rows.add(game);
                                }
                            }
                            Game add = new Game();
                            add.type = GAME_TYPE_3;
                            // btnType 0 belongs to statue 1 and 1 to statue 2. Both onItemClick
                            // and the adapter's button label read it.
                            add.btnType = statue - 1;
                            rows.add(add);
                        }
                        // The whole list is replaced on each refresh.
                        adapter.setData(rows);
                    }
                });
    }

    /**
     * Row type for add buttons. It must equal the adapter's view type 2.
     */
    static final int GAME_TYPE_3 = 2;

    @Override
    protected void onStop() {
        super.onStop();
    }
}
