/*
 * Shows the signed-in user's profile header above a two-tab pager that splits the user's games by
 * their statue value. onCreate injects the views and sizes the pager to the space left under the
 * header. It then fills the name, the avatar and the cert icons from UserManager.userInfo, and
 * calls showGames. showGames builds one GameHistoryAdapter per tab and fetches user_game_list; its
 * callback hands each adapter its part of the list. Each adapter reports delete-checkbox clicks
 * back here through onItemViewClick, which sets the opened flag on every item of that adapter.
 */
package com.renlerio.lol.ui.gameold;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.support.view.FlowLayout;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.ScrollViewExtends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHistoryActivity extends BaseActivity implements XSItemViewClickListener {
    /**
     * Views bound by ButterKnife.inject in onCreate. They stay null until then.
     */
    @InjectView(R.id.base_sliding_tabLayout)
    SlidingTabLayout tabsLayout;
    @InjectView(R.id.base_sliding_vp)
    ViewPager vp;
    @InjectView(R.id.game_history_scrollview)
    ScrollViewExtends scrollview;
    @InjectView(R.id.game_history_name_tv)
    TextView usernameTV;
    @InjectView(R.id.game_history_user_certs_ll)
    LinearLayout userCertsLL;
    @InjectView(R.id.game_history_user_gamecert_fl)
    FlowLayout gameCertsFL;
    @InjectView(R.id.game_history_user_ico_iv)
    ImageView userIcoIV;
    @InjectView(R.id.game_history_head_rl)
    RelativeLayout headRL;

    /**
     * Fixed once in onCreate and reused for the list request, so it does not change across calls.
     */
    String timeStamp = null;

    UserManager userManager;

    /**
     * Reacts only to rows of a GameHistoryAdapter, and only to the delete checkbox. Checking it
     * while showMode is 0 sets opened to 1 on every item of that adapter. Unchecking it while
     * showMode is 1 sets opened back to 0. Other combinations only refresh the list. showMode
     * itself is not changed here.
     */
    @Override
    public final void onItemViewClick(Adapter parent, View itemView, Object item, int position) {
        if (parent instanceof GameHistoryAdapter) {
            GameHistoryAdapter adapter = (GameHistoryAdapter) parent;
            adapter.notifyDataSetChanged();
            switch (itemView.getId()) {
                case R.id.game_score_view_delete_cb:
                    if (((CheckBox) itemView).isChecked()) {
                        if (adapter.showMode == 0) {
                            for (Game data : adapter.items) {
                                data.opened = 1;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (adapter.showMode == 1) {
                            for (Game data : adapter.items) {
                                data.opened = 0;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Lets the pre-draw listener resize the pager only on the first draw. The listener stays
     * registered and returns early after that.
     */
    boolean firstLayout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentLayout(R.layout.act_game_history, true);
        this.setTitleBarButtons("back", "GAME", null);
        ButterKnife.inject(this);

        scrollview.viewPager = vp;
        // The heights are only known once layout has run, so the pager is sized from a pre-draw
        // pass rather than in onCreate. For example, a 1200px scroll view with a 400px header
        // gives the pager 800px, so it fills exactly the area below the header. Returning true
        // lets that first frame draw.
        scrollview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (firstLayout) {
                    vp.getLayoutParams().height = scrollview.getHeight() - headRL.getHeight();
                    firstLayout = false;
                }
                return true;
            }
        });

        // This must run before showGames, which sends this value with the request.
        timeStamp = String.valueOf(System.currentTimeMillis());

        userManager = UserManager.getInstance(getApplicationContext());

        // With no userInfo, the header stays as inflated, but the games are still requested.
        JSONObject object = userManager.userInfo;
        if (object != null) {
            usernameTV.setText(object.optString("username"));
            imageLoader.displayImage(object.optString("icon"), userIcoIV);
            // game cert
            try {
                // A missing or malformed cert array throws here. The catch then skips only the
                // cert icons; the name and avatar are already set. The first two children of the
                // row are never removed, and each cert icon is appended after them.
                JSONArray certs = object.getJSONArray("cert");
                int N = certs.length();
                int C = userCertsLL.getChildCount();
                for (int i = 2; i < C; i++) {
                    userCertsLL.removeViewAt(i);
                }
                for (int i = 0; i < N; i++) {
                    JSONObject cert = certs.getJSONObject(i);
                    String icoUrl = cert.getString("ico");
                    ImageView ico = new ImageView(this);
                    imageLoader.displayImage(icoUrl, ico);
                    userCertsLL.addView(ico);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showGames();
    }

    /**
     * One page per section, playing now (statue 1) and played before (2), each a list of the
     * user's games of that statue.
     */
    private void showGames() {
        final String[] titles = {"正在玩", "玩过"};
        // The adapters outlive the pages. A list view that the pager destroys and later recreates
        // binds to the same adapter again and keeps its data.
        final GameHistoryAdapter[] pages = new GameHistoryAdapter[titles.length];
        for (int i = 0; i < titles.length; i++) {
            pages[i] = new GameHistoryAdapter(this, null);
            pages[i].itemViewClickListener = this;
        }
        // Each page is a bare ListView created on demand. isViewFromObject is an identity check
        // because instantiateItem returns the view itself as the page key.
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ListView list = new ListView(GameHistoryActivity.this);
                list.setAdapter(pages[position]);
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        tabsLayout.setViewPager(vp);
        // The request carries only the common params. The user is not named here.
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("user_game_list?"), params, timeStamp,
                new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // A null result shows the generic error string. A failed result shows the
                        // server's message. Both paths leave the tabs empty.
                        if (result == null || !result.isSuccess()) {
                            showToast(result == null ? getString(R.string.error_happen) : result.msg);
                            return;
                        }
                        // The "list" entry in otherMap is parsed as a JSON array of Game.
                        List<Game> games = new Gson().fromJson(result.otherMap.get("list"),
                                new TypeToken<List<Game>>() {
                                }.getType());
                        // Tab i takes the games whose statue is i + 1. For statues [1, 2, 1, 3],
                        // tab 0 gets two games, tab 1 gets one, and the statue-3 game appears in
                        // neither tab.
                        for (int i = 0; i < pages.length; i++) {
                            List<Game> section = new ArrayList<Game>();
                            for (Game game : games) {
                                if (game.getStatue() == i + 1) {
                                    section.add(game);
                                }
                            }
                            pages[i].setData(section);
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
