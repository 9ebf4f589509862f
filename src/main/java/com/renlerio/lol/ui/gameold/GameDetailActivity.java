/*
 * Shows one game, named by the "game_name" intent extra: a header with its picture, score stars,
 * category and player count, then a pinned tab row and the game's depth posts, all in a
 * pinned-section list inside a swipe-to-refresh layout. onCreate builds the view tree and calls
 * ButterKnife.inject only once every layout is inflated, then sets up the list adapter and calls
 * onRefresh. onRefresh requests game_detail, and its callback fills the header and replaces the
 * adapter rows. gameInfo stays null until a successful response, and the add and post actions
 * ignore taps until then. Tab buttons built by the adapter send their clicks here with an Integer
 * tag, which checkOtherClick turns into tagPosition and a page reset.
 */
package com.renlerio.lol.ui.gameold;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lib.support.sectionlv.PinnedSectionListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.GameInfo;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.notedepth.PostNoteDepthActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XSItemViewClickListener {

    /**
     * Inflated from act_game_detail and added as the list's header, so it takes list position 0
     * ahead of every adapter row.
     */
    View headerView;
    @InjectView(R.id.base_title_bar_rl)
    RelativeLayout titleRL;
    @InjectView(R.id.titleText)
    TextView titleTV;

    SwipeRefreshLayout refreshLayout;
    PinnedSectionListView sectionListView;

    // 头部
    @InjectView(R.id.game_detail_header_add_imgbtn)
    ImageButton addGameImgBtn;
    @InjectView(R.id.game_detail_pic_bg_iv)
    ImageView gamePicIV;
    @InjectView(R.id.game_detail_score_tv)
    TextView scoreTV;
    @InjectView(R.id.game_detail_score_stars_tv)
    TextView scoreStarsTV;
    @InjectView(R.id.game_detail_score_info_tv)
    TextView scoreInfoTV;
    @InjectView(R.id.game_detail_gamecat_tv)
    TextView gameCatTV;

    @InjectView(R.id.game_detail_players_ll)
    LinearLayout playersLL;

    @InjectView(R.id.game_detail_player_num_tv)
    TextView playerNumTV;

    //快速点评
    @InjectView(R.id.view_fast_review_et)
    EditText reviewET;
    @InjectView(R.id.view_fast_review_send_iv)
    ImageView sendImagBtn;

    /**
     * Container from the base layout; onCreate empties it and puts the fast-review input inside
     * it.
     */
    RelativeLayout adContainer;

    String gameName;
    /**
     * Set to the current time in milliseconds by resetReviewInput and passed as the third argument
     * to every game_detail request.
     */
    String reviewTime;

    GameInfo gameInfo;

    GameDetailListAdapter listAdapter;
    UserManager userManager;
    int itemPadding;

    boolean loadingMore = false;
    /**
     * Reset to 1 when the tab changes and increased by onScroll when the list reaches its last
     * row.
     */
    int page = 1;
    /**
     * The tab button's tag minus one; -1 until a tab other than the first is chosen.
     */
    int tagPosition = -1;

    /**
     * gameName becomes null when the extra is absent.
     */
    private void readGameName(Intent intent) {
        gameName = intent.getStringExtra("game_name");
    }

    /**
     * A fresh timestamp goes with the next request, and the review field loses focus with both it
     * and the send button shown.
     */
    private void resetReviewInput() {
        reviewTime = String.valueOf(System.currentTimeMillis());
        reviewET.clearFocus();
        sendImagBtn.setVisibility(View.VISIBLE);
        reviewET.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void checkOtherClick(View v) {
        Object obj = v.getTag();
        v.getTag(R.id.tag_url);
        FragmentManager fm = null;
        Fragment fragment = null;
        // Only the adapter's tab buttons carry an Integer tag, numbered from 0. Tag 2 gives
        // tagPosition 1 and resets page to 1. Tag 0 gives -1, which equals the starting value, so
        // nothing changes.
        if (obj != null && obj instanceof Integer) {
            int tmp = (int) obj;
            if (tagPosition != tmp - 1) {
                tagPosition = (int) obj - 1;
                page = 1;
            }
        } else {
            // Views without an Integer tag are told apart by their id.
            switch (v.getId()) {
                case R.id.game_detail_header_add_imgbtn:
                    fm = getSupportFragmentManager();
                    // An "add_game" dialog that is still attached is reused, and arguments are set
                    // only on a new instance. Before gameInfo is loaded a tap does nothing.
                    fragment = fm.findFragmentByTag("add_game");
                    if (fragment == null) {
                        if (gameInfo == null) {
                            break;
                        }
                        fragment = new AddGameDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("gameName", gameInfo.name);
                        bundle.putString("gameTitle", gameInfo.gamename);
                        fragment.setArguments(bundle);
                    }
                    ((AddGameDialogFragment) fragment)
                            .show(fm, "add_game");
                    break;
                case R.id.game_detail_header_back_imgbtn:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @OnClick({R.id.game_detail_header_postnote_imgbtn, R.id.view_fast_review_send_iv})
    final void viewClick(View v) {
        // Only the post-note button has a case here; a click on the send button reaches default
        // and does nothing.
        switch (v.getId()) {
            case R.id.game_detail_header_postnote_imgbtn:
                // Without gameInfo there is no full name for the new screen, so the tap is
                // dropped.
                if (gameInfo == null) {
                    break;
                }
                Intent intent = new Intent(this,
                        PostNoteDepthActivity.class);
                intent.putExtra("currentGame", gameName);
                intent.putExtra("title", gameInfo.fullname);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readGameName(getIntent());
        initContentLayout(R.layout.g_swipe_refresh, true);
        hideTitleBarView();

        AppManager manager = AppManager.getInstance();
        // The header picture is half as tall as the screen is wide, for example 540 px on a screen
        // 1080 px wide.
        int height = (int) (manager.screenWidth * 0.5f);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.g_swipe_refresh);
        // The pull distance, in pixels, that starts a refresh.
        refreshLayout.setDistanceToTriggerSync(96);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.xiu_user_name,
                R.color.user_space_text_dark_blue);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The two-argument inflate attaches the list layout to refreshLayout, so the findViewById
        // on the next line can find the list.
        inflater.inflate(R.layout.pinned_section_listview, refreshLayout);
        sectionListView = (PinnedSectionListView) findViewById(R.id.base_pinned_section_lv);
        // attachToRoot is false: the header only takes the list's layout params here and is added
        // through addHeaderView instead.
        headerView = inflater.inflate(R.layout.act_game_detail, sectionListView,
                false);
        sectionListView.addHeaderView(headerView);
        adContainer = (RelativeLayout) findViewById(R.id.base_ad_rl);
        // Whatever the base layout put in the container is removed before the fast-review input is
        // inflated into it.
        adContainer.removeAllViews();
        inflater.inflate(R.layout.view_fast_review, adContainer);
        // Must come after every inflate above, because each bound id is looked up in this
        // activity's view tree and is required there.
        ButterKnife.inject(this);

        // Runs only after inject, because this field is null until then.
        gamePicIV.getLayoutParams().height = height;
        scoreTV.setTextColor(Color.YELLOW);
        scoreInfoTV.setTextColor(Color.WHITE);
        scoreStarsTV.setTextColor(Color.WHITE);

        sectionListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sectionListView.setBackgroundColor(getResources().getColor(R.color.dark_gray_bg));
        sectionListView.setOnItemClickListener(this);

        reviewET.clearFocus();

        findViewById(R.id.game_detail_header_back_imgbtn)
                .setOnClickListener(this);
        addGameImgBtn.setOnClickListener(this);

        Resources resources = getResources();
        itemPadding = resources.getDimensionPixelSize(R.dimen.pitch2);

        listAdapter = new GameDetailListAdapter(this);
        sectionListView.setAdapter(listAdapter);

        userManager = UserManager.getInstance(getApplicationContext());
        sectionListView.setOnScrollListener(this);
        // An empty or non-numeric uid leaves userId at 0; the adapter receives the value before
        // any row is bound.
        int userId = 0;
        String uid = userManager.getUid();
        if (!TextUtils.isEmpty(uid)) {
            try {
                userId = Integer.parseInt(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        listAdapter.userId = userId;

        // reviewTime has to be set before onRefresh, because the request sends it.
        resetReviewInput();
        onRefresh();
    }

    /**
     * A new intent with no game name closes the screen. The same name changes nothing. A different
     * name updates gameName and the review input and reloads the game.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from now on.
        setIntent(intent);
        String newGame = intent.getStringExtra("game_name");
        if (TextUtils.isEmpty(newGame)) {
            finish();
        } else {
            if (!TextUtils.equals(gameName, newGame)) {
                readGameName(intent);
                // Clearing gameInfo keeps the add and post buttons inert until the new game has
                // loaded.
                gameInfo = null;
                resetReviewInput();
                onRefresh();
            }
        }
    }

    @Override
    protected void onRestart() {
        reviewET.clearFocus();
        // The container is made focusable so it can take focus in place of the review field after
        // the screen returns.
        adContainer.setFocusable(true);
        adContainer.setFocusableInTouchMode(true);
        super.onRestart();
    }

    /**
     * Loads the game: its header and, under the tab bar row, the game's depth posts. gameInfo is
     * set here, before which the add and post buttons have no game.
     */
    @Override
    public void onRefresh() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        params.put("gamename", gameName);
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("game_detail?"), params, reviewTime,
                new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // The spinner stops on every result, failures included.
                        refreshLayout.setRefreshing(false);
                        // A null result shows the generic error string; a failed result shows the
                        // server's message.
                        if (result == null || !result.isSuccess()) {
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            return;
                        }
                        JsonObject game = result.otherMap;
                        gameInfo = new Gson().fromJson(game, GameInfo.class);
                        titleTV.setText(gameInfo.fullname);
                        imageLoader.displayImage(gameInfo.ico, gamePicIV);
                        // Reads the keys fen, cate, downloadnum and posts straight from the
                        // response, so each must be present.
                        float fen = game.get("fen").getAsFloat();
                        scoreTV.setText(String.valueOf(fen));
                        StringBuilder stars = new StringBuilder();
                        for (int i = 0; i < 5; i++) {
                            // Filled stars are fen/2 rounded, out of five. For fen 7.0,
                            // Math.round(3.5f) is 4, which gives four filled stars and one empty.
                            // For fen 10, all five are filled.
                            stars.append(i < Math.round(fen / 2) ? "★" : "☆");
                        }
                        scoreStarsTV.setText(stars);
                        scoreInfoTV.setText(gameInfo.fullname);
                        gameCatTV.setText(game.get("cate").getAsString());
                        playerNumTV.setText(String.format("%s人在玩", game.get("downloadnum").getAsInt()));
                        List<Object> rows = new ArrayList<Object>();
                        // row 0 is the pinned tab bar
                        rows.add(gameInfo);
                        // Posts follow the tab row, so the first post is at adapter position 1.
                        rows.addAll(new Gson().<List<XSNoteDepth>>fromJson(game.get("posts"),
                                new TypeToken<List<XSNoteDepth>>() {
                                }.getType()));
                        // The rows replace the adapter's whole data set, so a refresh never adds
                        // to the list.
                        listAdapter.setData(rows);
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // reached the end of the list: advance to the next page
        if (totalItemCount > 0 && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loadingMore) {
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions count the header view; the header was added without data, so position 0 yields
        // null and returns here.
        Object tmp = parent.getItemAtPosition(position);
        if (tmp == null) {
            return;
        }

        // Only post rows open details; the GameInfo object in the tab row is ignored.
        if (tmp instanceof XSNoteDepth) {
            Intent intent = new Intent(this, XSNoteDepthDetailActivity.class);
            intent.putExtra("noteid", ((XSNoteDepth) tmp).id);
            intent.putExtra("gamename", gameName);
            startActivity(intent);
        }
    }

    @Override
    public final void onItemViewClick(Adapter adapter, View view, Object tag,
                                int position) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
