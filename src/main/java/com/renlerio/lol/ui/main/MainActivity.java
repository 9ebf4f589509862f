/*
 * Hosts the home screen: a MainFragment in the content area, a ResideMenu side menu with a grid of
 * labels, and a title bar whose right-hand button changes with the selected tab. onCreate sets
 * fields in a required order, starts MainActivity$SplashAsync and fires the config, hot-word and
 * topic requests, whose callbacks write back into shareData, appManager and
 * AppApplication.reviewPassed. Clicks come in through mainClick, onClick, onItemClick and
 * checkOtherClick, and most end in navigateTo, which maps a string key to the screen to open.
 * Lifecycle callbacks keep inBackground, userId and the unread badge current, and an IM connection
 * listener shows a dialog on the conflict error code.
 */
package com.renlerio.lol.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.igexin.sdk.PushManager;
import com.kyview.AdViewTargeting;
import com.kyview.AdViewTargeting.AdGdtSize;
import com.kyview.AdViewTargeting.AdSize;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.support.residemenu.ResideMenu;
import com.lib.support.residemenu.ResideMenu.OnMenuListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSTopicUICallback;
import com.renlerio.lol.service.AppService;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.database.DaoMaster.DevOpenHelper;
import com.renlerio.lol.ui.easemob.EMManager;
import com.renlerio.lol.ui.fighting.FightActivity;
import com.renlerio.lol.ui.find.FindMainActivity;
import com.renlerio.lol.ui.gameold.HtmlGameActivity;
import com.renlerio.lol.ui.global.KindsActivity;
import com.renlerio.lol.ui.group.GroupMainActivity;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.lol.ui.more.WebViewActivity;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.UserCenterFragment;
import com.renlerio.lol.ui.player.UserFriendsActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.story.StoryActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.lol.ui.video.MoviceMainActivity;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteMainActivity;
import com.renlerio.lol.utils.UpdateHelper;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.share.XSShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Serves as the listener for its own views and services: list scrolling, grid item clicks, tab
 * changes, IM connection events and side-menu opening and closing, plus the menu bundles passed to
 * handle.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, EMConnectionListener, OnMenuListener, ResideMenuHandler {

    public final int requestCode = 1001;
    public final int dismissDelay = 500;

    /**
     * Pixel size of R.dimen.pitch4, read in onCreate; title-bar buttons are sized in multiples of
     * it.
     */
    int pitchUnit;

    @InjectView(R.id.main_main_user_msg_tv)
    TextView userMainMsgTV;

    @InjectView(R.id.main_user_icon_iv)
    ImageView userMainIconIV;

    /**
     * Set in onCreate before SplashAsync starts, since that task reads it from its worker thread.
     */
    AppManager appManager;

    int infoBarHeight;

    int listHeaderHeight;

    // holds the buttons added to the title bar
    LinearLayout titleMenuLayout;

    int pageIndex = 1;

    private ArrayList<String> stringHistory = new ArrayList<String>();

    ArrayMap<String, String> extraParams = new ArrayMap<String, String>();

    /**
     * Zero until the first onResume and non-zero after it, which is what makes every later resume
     * refresh the user info.
     */
    private long lastSyncTime = 0;

    /**
     * True between onStop and the next onResume; checkUpdate and the update callback skip their
     * work while it is set.
     */
    boolean inBackground = false;
    boolean splashShown = false;

    // press back twice within 2 seconds to show the quit dialog
    long lastBackPressTime;

    /**
     * Distance in pixels by which the animated views are moved up when hidden, applied as
     * -scrollOffsetDistance.
     */
    int scrollOffsetDistance;
    /**
     * Holds the firstVisibleItem index of the previous onScroll call, not a pixel offset.
     */
    int lastScrollY = 0;

    ArrayList<View> animatedViews = new ArrayList<View>();

    /**
     * Set and cleared by MainActivity$7 around show animations; animateViews does nothing while it
     * is true.
     */
    boolean isAnimating = false;

    /**
     * Session id from userManager.getSid(); empty means logged out, which sends navigateTo to the
     * login screen and makes refreshUnreadCount report zero.
     */
    String userId;
    UserManager userManager;

    /**
     * Last icon URL loaded into userMainIconIV; refreshUserInfo compares against it so the same
     * image is not loaded twice.
     */
    String userIconUrl;
    String userName;

    // app start number
    int startCount;

    XSHttpClient httpClient;

    /**
     * Starts the update check only while AppManager.updateChecked is false and the activity is in
     * the foreground. The FutureTask runs on AppManager's executor, with MainActivity$2 as
     * callback and the main looper passed to createUpdateTask. updateChecked is set as soon as the
     * task is submitted, whatever its outcome.
     */
    static void checkUpdate(MainActivity activity) {
        if (!AppManager.getInstance().updateChecked && !activity.inBackground) {
            UpdateHelper helper = new UpdateHelper(activity.getApplicationContext());
            FutureTask<Object> task = helper.createUpdateTask(new MainActivity$2(activity, helper), Looper.getMainLooper());
            AppManager.getInstance().getExecutor().execute(task);
            AppManager.getInstance().updateChecked = true;
        }
    }

    /**
     * Pairs the i-th string of R.array.emoji_str_array with the i-th entry of
     * AppManager.emojiIcons in emojiMap; emojiIcons must be at least as long as the string array,
     * or the loop throws ArrayIndexOutOfBoundsException. SplashAsync calls this on a worker
     * thread.
     */
    static void loadEmojis(MainActivity activity) {
        String[] emojis = activity.getResources().getStringArray(R.array.emoji_str_array);
        for (int i = 0; i < emojis.length; i++) {
            AppManager.emojiMap.put(emojis[i], AppManager.emojiIcons[i]);
        }
    }

    /**
     * The search icon opens GroupMainActivity with R.id.group_sort as type; the added title
     * button, built as an image or a text button in onCheckedChanged, opens a screen chosen by the
     * tab stored in checkedRadioId.
     */
    @Override
    protected final void checkOtherClick(View v) {

        Intent intent = null;

        switch (v.getId()) {

            case R.id.main_title_search_iv: {
                intent = new Intent(this, GroupMainActivity.class);
                intent.putExtra("type", R.id.group_sort);
            }
            break;

            case R.id.main_title_added_imgbtn:
            case R.id.main_title_added_btn:
                // checkedRadioId is 0 until a tab is first checked; a value that matches no case
                // leaves intent null, so the click does nothing. The xs and find tabs both open
                // PostActivity.
                switch (checkedRadioId) {
                    case R.id.fragment_main_news_radiobtn: {
                        intent = new Intent(this, SearchResultActivity.class);
                        intent.putExtra("type", SearchType.News);
                    }
                    break;
                    case R.id.fragment_main_me_radiobtn: {
                        intent = new Intent(this, MoreActivity.class);
                    }
                    break;
                    case R.id.fragment_main_xs_radiobtn: {
                        intent = new Intent(this, PostActivity.class);
                    }
                    break;
                    case R.id.fragment_main_video_radiobtn: {
                        intent = new Intent(this, VideoDownloadActivity.class);
                    }
                    break;
                    case R.id.fragment_main_find_radiobtn: {
                        intent = new Intent(this, PostActivity.class);
                    }
                    break;
                }
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The view injector binds the title bar's two views here, the side menu's layout its entries.
     * With unread messages, a tap on the user icon does nothing.
     */
    @OnClick({R.id.main_menu_imag_btn, R.id.main_user_icon_iv})
    public void mainClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_imag_btn:
                resideMenu.openMenu();
                break;
            case R.id.main_user_icon_iv: {
                if (unreadMsgCount <= 0) {
                    navigateTo("guid_my_xxs");
                }
            }
            break;
            case R.id.main_left_menu_news_btn:
                navigateTo("zixun");
                break;

            case R.id.main_left_menu_xxs_btn:
                navigateTo("xxs");
                break;

            case R.id.main_left_menu_video_btn:
                navigateTo("shipin");
                break;

            case R.id.main_left_menu_find_btn:
                startActivity(new Intent(this, FindMainActivity.class));
                break;

            case R.id.main_left_menu_download_btn:
                startActivity(new Intent(this, VideoDownloadActivity.class));
                break;

            case R.id.main_left_menu_play_btn:
                navigateTo("guid_combatPower");
                break;

            case R.id.main_left_menu_data_btn:
                navigateTo("guid_data");
                break;

            case R.id.main_left_menu_share_btn: {
                // XSShare and its OnekeyShare are built on the first share tap and reused for
                // later ones.
                if (xsShare == null) {
                    xsShare = new XSShare();
                    oneKeyShare = xsShare.getOnekeyShare();
                }
                oneKeyShare.show(MainActivity.this);
            }
            break;

            case R.id.main_left_menu_more_btn:
                navigateTo("guid_more");
                break;

            case R.id.main_menu_left_user_icon_iv:
            case R.id.main_menu_left_user_name_tv:
            case R.id.main_menu_left_user_certs_ll:
                navigateTo("guid_my_xxs");
                break;

            case R.id.main_left_menu_story_btn: {
                // StoryActivity gets the id R.id.story_list as its type extra.
                Intent intent = new Intent(this, StoryActivity.class);
                intent.putExtra("type", R.id.story_list);
                startActivity(intent);
            }
        }
    }

    /**
     * Moves every view in animatedViews back to translationY 0 (show) or up by
     * scrollOffsetDistance (hide) over 500 ms, fading to the given alpha, which onScroll passes as
     * 1 or 0. The whole call is skipped while isAnimating is set; only show animations attach
     * MainActivity$7, so only they set and clear that flag.
     */
    private void animateViews(boolean show, int alpha) {
        if (!isAnimating) {
            for (View v : animatedViews) {
                if (show) {
                    ViewCompat.animate(v).translationY(0).alpha(alpha)
                            .setDuration(500)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new MainActivity$7(this));
                } else {
                    ViewCompat.animate(v).translationY(-scrollOffsetDistance)
                            .alpha(alpha).setDuration(500)
                            .setInterpolator(new DecelerateInterpolator());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.act_main, null);
        // The content view must be set before ButterKnife.inject, setUpMenu and the findViewById
        // calls below.
        setContentView(view);

        appManager = AppManager.getInstance();

        appManager.initDimensions();

        infoBarHeight = appManager.infoBarHeight;
        listHeaderHeight = appManager.listHeaderHeight;

        // Fills userMainMsgTV and userMainIconIV and attaches the mainClick listeners through
        // MainActivity$$ViewInjector.
        ButterKnife.inject(this);
        setUpMenu();

        // add first fragment
        MainFragment fragment = new MainFragment();
        // The fragment gets this activity as its listener and menu handler before the transaction
        // commits; onBackPressed and refreshUnreadCount later find it by its container id
        // main_last_content_rl.
        fragment.listener = this;
        fragment.menuHandler = this;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fTransaction.replace(R.id.main_last_content_rl, fragment,
                "add_last").commitAllowingStateLoss();

        // onCheckedChanged puts the tab's title button into this layout.
        titleMenuLayout = (LinearLayout) findViewById(R.id.main_title_menu_ll);


        appManager.initialize();

        appManager.initDimensions();

        DateEnum dateEnum = DateEnum.INSTANCE;

        // DateEnum is a single shared instance; this flag is cleared here, while SplashAsync fills
        // the share fields of that same instance.
        dateEnum.initialized = false;

        // shareData must be set before SplashAsync and the config callback run, because both read
        // activity.shareData.
        shareData = ShareDataUtil.getInstance();
        shareData.init(getApplicationContext());

        pitchUnit = getResources().getDimensionPixelSize(R.dimen.pitch4);

        httpClient = AppManager.getInstance().getHttpClient();

        // Read before SplashAsync starts, so any change that task makes to the counter comes after
        // this value is taken.
        startCount = shareData.getAppStartNum();

        textSize10 = getResources().getDimensionPixelSize(R.dimen.text10);

        imageLoader2 = ImageLoader.getInstance();

        // userManager and userId are set before SplashAsync starts: its background work calls
        // userManager and its onPostExecute reads userId.
        userManager = UserManager.getInstance(getApplicationContext());
        userId = userManager.getSid();

        // start splash
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the task runs on the shared thread pool instead of the default
            // executor; older versions only have execute. The empty String array is ignored by
            // doInBackground.
            new MainActivity$SplashAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new MainActivity$SplashAsync(this).execute(new String[0]);
        }

        shareData = ShareDataUtil.getInstance();

        final String configUrl = GlobleVar.buildUrl("config?");
        // MainActivity$3 saves the config through shareData and AppManager and sets
        // AppApplication.reviewPassed and appManager.jifen2xddNum.
        httpClient.request(configUrl, null, null, new MainActivity$3(this));

        final String hotwordUrl = GlobleVar.buildUrl("Portal/hotword", true);
        httpClient.request(hotwordUrl, null, null, new MainActivity$4(this));

        final String forumHotwordUrl = GlobleVar.buildUrl("forum_hotword?");
        Map<String, String> params = UrlUtils.getCommonParams();
        httpClient.request(forumHotwordUrl, params, null, new MainActivity$5(this));

        UrlUtils.recycleParams(params);

        // 个推推送
        pushManager = PushManager.getInstance();

        // 个推
        pushManager.initialize(getApplicationContext());

        // DBManager gets the application context, not the activity, so it does not keep this
        // activity alive.
        DBManager.getInstance().context = getApplicationContext();

        messageReceiver = new MainActivity$NewMessageBroadcastReceiver(this);
        final IntentFilter msgFilter = new IntentFilter(
                EMChatManager.getInstance().getNewMessageBroadcastAction());
        // The priority orders this receiver among others of an ordered broadcast; onDestroy
        // unregisters it.
        msgFilter.setPriority(3);
        registerReceiver(messageReceiver, msgFilter);

        // Connection events from now on reach onConnected and onDisconnected.
        EMChatManager.getInstance().addConnectionListener(this);

        EMChat.getInstance().setAppInited();

        ShareSDK.initSDK(getApplicationContext());

        DevOpenHelper helper = new DevOpenHelper(
                this.getApplicationContext(), "LOL-db", null);

        // The database is opened once and closed at once; the finally block closes the helper
        // whether or not opening threw.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }

        DipUtils.init(this);

        // 请求广告
        AdViewTargeting.setAdGdtSize(AdGdtSize.SMART_BANNER);

        AdViewTargeting.setAdSize(AdSize.BANNER_AUTO_FILL);

        AdViewTargeting.setSecConfirm(true);


        List<XSNativeAdIn> list = AppManager.getInstance().getNativeAds();

        // Native ads are loaded only when AppManager has none yet, with MainActivity$6 as the
        // loader's listener.
        if (list == null || list.isEmpty()) {
            XsAdMgr manager = new XsAdMgr(this);
            manager.listener = new MainActivity$6(this);
            manager.load();
        }

        appManager.refresh((XSUICallback) null);

        // Runs the tasks given to it one at a time, in the order submitted.
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        new MainActivity$1(this).start();

        String topicsUrl = UrlUtils.getTopicsUrl();
        httpClient.request(topicsUrl, null, null, new XSTopicUICallback());
    }

    /**
     * Puts the side menu (main_left_menu) under the screen, with a grid of the rows that
     * onItemClick routes.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setMenuListener(this);
        // Inflated against resideMenu with attachToRoot false, so the layout params are resolved
        // while setMenuView does the attaching.
        View menu = getLayoutInflater().inflate(R.layout.main_left_menu, resideMenu, false);
        resideMenu.setMenuView(menu);
        resideMenu.attachToActivity(this);
        ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
        // One AdapterItem per entry of MENU_GRID_LABELS, in that order, each with the center_blue
        // background.
        for (int label : MENU_GRID_LABELS) {
            AdapterItem item = new AdapterItem();
            item.labelResId = label;
            item.bgColor = getResources().getColor(R.color.center_blue);
            items.add(item);
        }
        GridView grid = (GridView) menu.findViewById(R.id.main_left_menu_gv);
        grid.setAdapter(new CircleItemAdapter(this, items));
        // Taps go to onItemClick, which switches on each item's labelResId.
        grid.setOnItemClickListener(this);
    }

    /**
     * Fills the side menu's name and the title bar's icon. The username comes from the username
     * preference only when UserManager has none, and is shown only while userId is non-empty. The
     * icon is reloaded only when AppApplication.userIconUrl is non-empty and differs from
     * userIconUrl: with "a" cached and "b" current, the image loads and "b" is cached, and a
     * second call with "b" loads nothing.
     */
    final void refreshUserInfo() {
        if (TextUtils.isEmpty(userManager.username)) {
            userManager.username = GlobleVar.getPrefString(userManager.context, "username", "");
        }
        userName = userManager.username;
        ((TextView) findViewById(R.id.main_menu_left_user_name_tv)).setText(TextUtils.isEmpty(userId) ? "" : userName);

        if (!TextUtils.isEmpty(AppApplication.userIconUrl)) {
            if (!TextUtils.isEmpty(userIconUrl)) {
                if (!TextUtils.equals(userIconUrl, AppApplication.userIconUrl)) {
                    imageLoader2.displayImage(AppApplication.userIconUrl, userMainIconIV);
                }
            } else {
                imageLoader2.displayImage(AppApplication.userIconUrl, userMainIconIV);
            }
            userIconUrl = AppApplication.userIconUrl;
        }
    }

    /**
     * Keys are compared in order with TextUtils.equals, so a null key matches nothing. Keys with
     * no branch, as well as guid_rune and guid_set, leave intent null and nothing starts.
     * guid_my_xxs and guid_my_friends send a logged-out user (empty userId) to LoginMainActivity
     * instead.
     */
    private void navigateTo(String type) {
        Intent intent = null;

        if (TextUtils.equals("new", type)) {
            intent = new Intent(this, KindsActivity.class);
        } else if (TextUtils.equals("zixun", type)) {
            intent = new Intent(this, NewsMainActivity.class);
        } else if (TextUtils.equals("shipin", type)) {
            intent = new Intent(this, MoviceMainActivity.class);
        } else if (TextUtils.equals("xxs", type)) {
            intent = new Intent(this, XSNoteMainActivity.class);
        } else if (TextUtils.equals("xxs-1", type)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "TLQ");
        } else if (TextUtils.equals("xxs-2", type)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "ZRX");
        } else if (TextUtils.equals("xxs-3", type)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("guid_my_xxs", type)) {
            userMainIconIV.setEnabled(false);
            if (TextUtils.isEmpty(userId)) {
                intent = new Intent(this, LoginMainActivity.class);
            } else {
                intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("type", 11);
            }
            userMainIconIV.setEnabled(true);
        } else if (TextUtils.equals("guid_reward", type)) {
            intent = new Intent(this, XiuActivity.class);
            intent.putExtra("type", "REWARD");
        } else if (TextUtils.equals("zixun-1", type)) {
            intent = new Intent(this, NewsMainActivity.class);
            intent.putExtra("type", "zixun-1");
            intent.putExtra("needDraw", true);
        } else if (TextUtils.equals("mygame", type)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("xuanshang", type)) {
            intent = new Intent(this, XiuActivity.class);
        } else if (TextUtils.equals("jifenhuodong", type)) {
            intent = new Intent(this, EarnActivity.class);
        } else if (TextUtils.equals("guid_combatPower", type)) {
            intent = new Intent(this, FightActivity.class);
        } else if (TextUtils.equals("guid_data", type)) {
            intent = new Intent(this, WebViewActivity.class);
        } else if (TextUtils.equals("guid_certificate", type)) {
            intent = new Intent(this, FightActivity.class);
        } else if (TextUtils.equals("guid_szs", type)) {
            intent = new Intent(this, SZSMainActivity.class);
        } else if (TextUtils.equals("guid_my_friends", type)) {
            if (TextUtils.isEmpty(userId)) {
                intent = new Intent(this, LoginMainActivity.class);
            } else {
                intent = new Intent(this, UserFriendsActivity.class);
            }
        } else if (TextUtils.equals("guid_rune", type)) {
            // nothing to open
        } else if (TextUtils.equals("guid_set", type)) {
            // nothing to open
        } else if (TextUtils.equals("guid_more", type)) {
            intent = new Intent(this, MoreActivity.class);
        } else if (TextUtils.equals("guid_hot", type)) {
            intent = new Intent(this, KindsActivity.class);
        } else if (TextUtils.equals("guid_earn", type)) {
            intent = new Intent(this, EarnActivity.class);
        } else if (TextUtils.equals("depth", type)) {
            intent = new Intent(this, AllDepthNoteActivity.class);
        } else if (TextUtils.equals("html_game", type)) {
            intent = new Intent(this, HtmlGameActivity.class);
            intent.putExtra("url", getResources().getString(R.string.game_url));
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        // 开启个推push服务
        if (pushManager != null && !pushManager.isPushTurnedOn(getApplicationContext())) {
            // Runs each time the activity becomes visible, so push is turned back on whenever it
            // is found off.
            pushManager.turnOnPush(getApplicationContext());
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        inBackground = false;

        // Re-read on every resume, because a login or logout in another screen changes the session
        // id.
        userId = userManager.getSid();

        // 处理登录/登出
        if (lastSyncTime > 0) {
            // Skipped on the first resume, while lastSyncTime is still 0;
            // SplashAsync.onPostExecute does the same two steps once. Every later resume refreshes
            // name and icon and copies userId into previousUserId.
            refreshUserInfo();
            previousUserId = userId;
        }

        final long currentTime = System.currentTimeMillis();

        // With a logged-in previousUserId the time is updated on every resume; otherwise only
        // after more than 6000 ms. The first resume always sets it, since the current time minus 0
        // exceeds 6000; resumes at 10000 and 14000 with no user keep lastSyncTime at 10000.
        if (!TextUtils.isEmpty(previousUserId) || (currentTime - lastSyncTime) > 6000) {
            lastSyncTime = currentTime;
        }

        if (!TextUtils.isEmpty(userId)) {
            // loginIm is called on every resume while a session id exists.
            userManager.loginIm();
        }

        // reviewPassed is set from the server config in MainActivity$3.onResult.
        if (AppApplication.reviewPassed) {
            if (adImageView != null) {
                adImageView.setVisibility(View.VISIBLE);
            }
        }

        // Refreshes the badge on every resume, since messages can arrive while the activity is not
        // in front.
        refreshUnreadCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_last_content_rl);
        if (fragment != null && fragment instanceof MainFragment) {
            ((MainFragment) fragment).resetPage(0);
        }
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. With
        // presses at 10000 and 11500 the gap is 1500 ms, so the quit dialog opens; a press at
        // 12500 instead starts a new window. super.onBackPressed is never called, so back alone
        // does not finish this activity.
        long now = SystemClock.elapsedRealtime();
        if (lastBackPressTime <= 0L) {
            lastBackPressTime = now;
        } else if (now - lastBackPressTime > 2000L) {
            lastBackPressTime = now;
        } else {
            Fragment quitFragment = getSupportFragmentManager().findFragmentByTag("quit");
            // A fragment already tagged quit is reused, a new QuitDialogFragment is made only when
            // none exists, and show is skipped while it is visible, so fast presses do not stack
            // dialogs.
            QuitDialogFragment quitDialog = (QuitDialogFragment) (quitFragment == null
                    || !(quitFragment instanceof QuitDialogFragment) ? new QuitDialogFragment() : quitFragment);
            if (!quitDialog.isVisible()) {
                quitDialog.show(getSupportFragmentManager(), "quit");
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // 销毁消息接收广播
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareSDK.stopSDK(getApplicationContext());

        AppDataEnum appDataEnum = AppDataEnum.INSTANCE;
        appDataEnum.status = 0;
        // 停止个推服务
        if (pushManager != null) {
            pushManager.stopService(getApplicationContext());
        }
        stopService(new Intent(this, AppService.class));
        // Teardown ends by killing this app's own process, so every stop call above has to come
        // before it.
        Process.killProcess(Process.myPid());
        System.exit(1);
        super.onDestroy();
    }

    /**
     * Written only by refreshUnreadCount; mainClick reads it.
     */
    int unreadMsgCount;

    /**
     * Counts zero when logged out, otherwise EMChatManager's unread total. The badge text is
     * written only for a positive count, so at zero the view keeps what it showed before, while
     * MainFragment always gets the count, zero included.
     */
    final void refreshUnreadCount() {
        if (TextUtils.isEmpty(userId)) {
            unreadMsgCount = 0;
        } else {
            unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
        }

        if (unreadMsgCount > 0) {
            userMainMsgTV.setText(new StringBuilder()
                    .append(unreadMsgCount).toString());
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_last_content_rl);
        if (fragment != null && fragment instanceof MainFragment) {
            ((MainFragment) fragment).setUnreadCount((unreadMsgCount));
        }
    }

    /**
     * Set once showConflictDialog has shown its dialog.
     */
    boolean conflictShown = false;

    private MainActivity$NewMessageBroadcastReceiver messageReceiver;

    /**
     * Last tab id from onCheckedChanged; checkOtherClick routes the title button by it.
     */
    int checkedRadioId;
    ShareDataUtil shareData;
    PushManager pushManager;
    private int textSize10;
    String previousUserId;
    ImageView adImageView;

    ImageLoader imageLoader2;

    /**
     * Built on the first conflict and reused for later ones.
     */
    AlertDialog.Builder conflictDialogBuilder;

    ExecutorService singleThreadExecutor;

    OnekeyShare oneKeyShare;

    XSShare xsShare;

    ResideMenu resideMenu;

    /**
     * Sets the order of the side-menu grid cells; each of these nine labels has its own case in
     * onItemClick.
     */
    static final int[] MENU_GRID_LABELS = {R.string.news, R.string.xxs, R.string.video, R.string.play,
            R.string.more_data, R.string.depth, R.string.my_friends, R.string.earn, R.string.little_game};


    /**
     * Runs on every tab change: hides the user icon and badge, records the tab for checkOtherClick
     * and rebuilds the title's right-hand button. Each addView follows a removeAllViews in the
     * same branch, so titleMenuLayout holds at most one added button. The added views carry the
     * ids main_title_added_imgbtn or main_title_added_btn, which checkOtherClick matches.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        userMainIconIV.setVisibility(View.GONE);
        userMainMsgTV.setVisibility(View.GONE);

        checkedRadioId = checkedId;

        this.titleMenuLayout.setVisibility(View.VISIBLE);

        switch (checkedId) {
            case R.id.fragment_main_news_radiobtn: {
                ImageView menuClean = new ImageView(this);
                menuClean.setImageResource(R.drawable.action_search_white);
                menuClean.setBackgroundResource(R.drawable.selec_transparent_dkgray_circle);
                menuClean.setScaleType(ImageView.ScaleType.CENTER);
                menuClean.setId(R.id.main_title_added_imgbtn);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(pitchUnit * 12, pitchUnit * 12);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                menuClean
                        .setOnClickListener(this);
                titleMenuLayout.removeAllViews();
                // A square of pitchUnit * 12 pixels, e.g. 48 px when pitchUnit is 4.
                titleMenuLayout.addView(menuClean, pitchUnit * 12,
                        pitchUnit * 12);
                setTitleMenuVisibility(View.VISIBLE);
            }
            break;
            case R.id.fragment_main_video_radiobtn: {
                titleMenuLayout.removeAllViews();

                Button clean = new Button(this);

                clean.setTextColor(getResources().getColor(
                        R.color.titlebar_bg));
                clean.setTextSize(14.0F);
                clean.setId(R.id.main_title_added_btn);
                clean.setBackgroundResource(R.drawable.selector_white_blue);
                clean.setGravity(Gravity.CENTER);
                clean.setMaxHeight(pitchUnit * 8);
                clean.setPadding(pitchUnit * 2, 0, pitchUnit * 2, 0);
                clean.setOnClickListener(this);
                // The height uses integer division first: pitchUnit 8 gives 4 * 15 = 60, pitchUnit
                // 7 gives 3 * 15 = 45.
                titleMenuLayout.addView(clean,
                        ViewGroup.LayoutParams.WRAP_CONTENT, pitchUnit / 2 * 15);
                clean.setText(getString(R.string.local_video));
                setTitleMenuVisibility(View.VISIBLE);
            }
            break;
            case R.id.fragment_main_me_radiobtn: {
                // A logged-in user gets no title area on this tab; a logged-out one gets a
                // settings button.
                if (!TextUtils.isEmpty(userManager.getSid())) {
                    setTitleMenuVisibility(View.GONE);
                } else {
                    setTitleMenuVisibility(View.VISIBLE);
                    titleMenuLayout.removeAllViews();
                    titleMenuLayout.setVisibility(View.VISIBLE);

                    ImageView setting = new ImageView(this);
                    setting.setImageResource(R.drawable.ic_set_white);
                    setting.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    setting.setBackgroundResource(R.drawable.selec_transparent_dkgray_circle);
                    setting.setScaleType(ImageView.ScaleType.CENTER);
                    setting.setId(R.id.main_title_added_imgbtn);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(pitchUnit * 12, pitchUnit * 12);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    setting
                            .setOnClickListener(this);
                    titleMenuLayout.addView(setting, pitchUnit * 12,
                            pitchUnit * 12);
                }
            }
            break;
            case R.id.fragment_main_xs_radiobtn:
            case R.id.fragment_main_find_radiobtn: {
                setTitleMenuVisibility(View.VISIBLE);

                titleMenuLayout.removeAllViews();
                titleMenuLayout.setVisibility(View.VISIBLE);

                ImageView post = new ImageView(this);
                post.setImageResource(R.drawable.ic_post_note_white);
                post.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                post.setBackgroundResource(R.drawable.selec_transparent_dkgray_circle);
                post.setScaleType(ImageView.ScaleType.CENTER);
                post.setId(R.id.main_title_added_imgbtn);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(pitchUnit * 12, pitchUnit * 12);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                post.setOnClickListener(this);
                titleMenuLayout.addView(post, pitchUnit * 12,
                        pitchUnit * 12);

                if (findViewById(R.id.note_main_tabs) != null) {
                    // 秀吧
                }

                break;
            }
            default:
                // Other tab ids show the title area but keep whatever button the previous tab put
                // there.
                setTitleMenuVisibility(View.VISIBLE);
                break;
        }
    }

    private void setTitleMenuVisibility(int visibility) {
        View mMenuTitle = findViewById(R.id.main_menu_title_rl);
        // Sets visibility only when it differs from the current value.
        if (mMenuTitle.getVisibility() != visibility) {
            mMenuTitle.setVisibility(visibility);
        }
    }

    @Override
    protected void onStop() {
        // Set before super.onStop; update checks and the update dialog are skipped until onResume
        // clears it.
        inBackground = true;
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles the click first; after that only views whose tag is a String go on
        // to navigateTo, with the tag as key. The title buttons built in onCheckedChanged carry no
        // tag.
        super.onClick(v);
        Object object = v.getTag();
        if (object != null && (object instanceof String)) {
            navigateTo((String) object);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(final int error) {
        // -1014: the account signed in on another device
        if (error == -1014) {
            // MainActivity$8 is posted with runOnUiThread, so it runs on the UI thread whichever
            // thread reports the disconnect.
            runOnUiThread(new MainActivity$8(this));
        }
    }

    /**
     * Logs out of IM first, whether or not a dialog can be shown. Nothing is shown for a finishing
     * activity; otherwise the reused builder creates and shows a fresh dialog, whose positive
     * button runs MainActivity$9 to log back in. Any exception while showing is logged and leaves
     * conflictShown false.
     */
    static void showConflictDialog(MainActivity activity) {
        EMManager.getInstance().logout((EMCallBack) null);
        if (!activity.isFinishing()) {
            try {
                if (activity.conflictDialogBuilder == null) {
                    activity.conflictDialogBuilder = new AlertDialog.Builder(activity);
                    activity.conflictDialogBuilder.setTitle("下线通知");
                    activity.conflictDialogBuilder.setMessage(R.string.connect_conflict);
                    activity.conflictDialogBuilder.setPositiveButton(R.string.try_connect, new MainActivity$9(activity));
                    activity.conflictDialogBuilder.setCancelable(true);
                }
                activity.conflictDialogBuilder.create().show();
                activity.conflictShown = true;
            } catch (Exception e) {
                EMLog.e("examplesoft", "---------color conflictBuilder error" + e.getMessage());
            }
        }
    }

    @Override
    public final void handle(Bundle bundle) {
        // getInt returns 0 for a key the bundle does not hold.
        int remove_ignoreview = bundle.getInt("remove_ignoreview");
        int add_ignoreview = bundle.getInt("add_ignoreview");
        String debug = "menu_change_" + remove_ignoreview + "_" + add_ignoreview;
    }

    @Override
    public void openMenu() {
        // Each opening of the side menu re-reads the session id and refreshes name and icon, so a
        // login or logout made in other screens shows up.
        userId = userManager.getSid();
        refreshUserInfo();
    }

    @Override
    public void closeMenu() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For firstVisibleItem 0 or 1 the views follow the top of the first visible child (0 if
        // there is none); for 2 to 4 they jump to -scrollOffsetDistance at full alpha in 10 ms.
        // Further down, the change since the last call decides: going from 7 to 9 hides them,
        // going from 9 to 7 shows them only during a fling and hides them otherwise, and no change
        // leaves them as they are.
        if (firstVisibleItem <= 1) {
            View firstVisibleItemView = view.getChildAt(0);
            int top = firstVisibleItemView == null ? 0 : firstVisibleItemView.getTop();
            for (View v : animatedViews) {
                ViewCompat.setTranslationY(v, top);
            }
        } else if (firstVisibleItem <= 4) {
            for (View v : animatedViews) {
                ViewCompat.animate(v).alpha(1)
                        .translationY(-scrollOffsetDistance).setDuration(10)
                        .start();
            }
        } else {
            int scrollDelta = firstVisibleItem - lastScrollY;
            if (scrollDelta > 0) {
                animateViews(false, 0);
            } else if (scrollDelta < 0) {
                if (scrollState == SCROLL_STATE_FLING) {
                    animateViews(true, 1);
                } else {
                    animateViews(false, 0);
                }
            }
        }
        // Recorded on every call, whichever branch ran.
        lastScrollY = firstVisibleItem;
    }

    int scrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // onScroll uses this to show the views on upward movement only while the list is in
        // SCROLL_STATE_FLING.
        this.scrollState = scrollState;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // Rows are routed by the label resource of their AdapterItem. Other labels (the me tab's
        // tiles) open what the user centre opens for them.
        Object tag = adapter.getItemAtPosition(position);
        if (tag != null && tag instanceof AdapterItem) {
            switch (((AdapterItem) tag).labelResId) {
                case R.string.news:
                    navigateTo("zixun");
                    break;
                case R.string.xxs:
                    navigateTo("xxs");
                    break;
                case R.string.video:
                    navigateTo("shipin");
                    break;

                case R.string.play:
                    navigateTo("guid_combatPower");
                    break;

                case R.string.more_data:
                    navigateTo("guid_data");
                    break;

                case R.string.depth:
                    navigateTo("depth");
                    break;

                case R.string.my_friends:
                    navigateTo("guid_my_friends");
                    break;

                case R.string.earn:
                    navigateTo("guid_earn");
                    break;

                case R.string.little_game:
                    navigateTo("html_game");
                    break;

                default:
                    UserCenterFragment.openItem(this, ((AdapterItem) tag).labelResId);
                    break;
            }
        }
    }

}
