package com.renlerio.lol.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide state: the application context (set by AppApplication), screen sizes, the server
 * config, preferences, the http client and executor, the SQL databases, the ad pool and the
 * in-memory caches shared by the screens.
 */
public class AppManager {
    private static AppManager instance;
    private static ExecutorService executor;

    /** Emoji code → drawable, filled from R.array.emoji_str_array paired with emojiIcons. */
    public static final Map<String, Integer> emojiMap = new HashMap<String, Integer>();
    public static final int[] emojiIcons = {R.drawable.emoji_01, R.drawable.emoji_02,
            R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06,
            R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10,
            R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14,
            R.drawable.emoji_15, R.drawable.emoji_16};

    public Context context;

    public int screenWidth;
    public int screenHeight;
    public int actionBarHeight;
    /** Height of the status bar. */
    public int infoBarHeight;
    /** Height of a list's banner header, 0.4 of the screen width. */
    public int listHeaderHeight;
    /** Gold per point, from the server config. */
    public int jifen2xddNum;

    public boolean updateChecked;
    /** true while the game data station downloads. */
    public boolean stationUpdating;

    /** The game servers, [{"server", "name"}]; null until loaded. */
    public JSONArray servers;

    public final Map<String, Object> cache = new HashMap<String, Object>();
    public final Map<String, Object> cacheMap = new HashMap<String, Object>();
    public final Map<String, Object> dataCache = new HashMap<String, Object>();
    public final ArrayList<Object> videoCache = new ArrayList<Object>();
    /** Comment id → vote cast on this run. */
    public final ArrayMap<String, Object> likeStatusMap = new ArrayMap<String, Object>();
    /** Video id → like state on this run. */
    public final HashMap<String, Integer> likeStateMap = new HashMap<String, Integer>();
    /** Depth note id → vote state; made by the first screen that votes. */
    public Map<Integer, Integer> voteStates;
    /** The comment a detail screen opens with. */
    public Commentary currentCommentary;
    /** Data handed between screens, such as "social_info". */
    public final HashMap<String, Object> extras = new HashMap<String, Object>();

    XSHttpClient httpClient;
    AppConfig appConfig;
    String uuid;
    String appInfo;
    final Map<String, SQLManager> sqlManagers = new HashMap<String, SQLManager>();
    final List<XSNativeAdIn> nativeAds = Collections.synchronizedList(new ArrayList<XSNativeAdIn>());
    final FileUtil storage = new FileUtil();
    StorySkinManager storySkinManager;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
        return executor;
    }

    /**
     * The FragmentPagerAdapter tag of a pager's pages, without the page index.
     */
    public static String getFragmentTagPrefix(int viewId) {
        return "android:switcher:" + viewId + ":";
    }

    /**
     * Opens the fight power page of a player.
     */
    public static void showGamePower(Context context, String server, String gameNick) {
        AppUtils.openFightDetail(context, server, gameNick, 10);
    }

    /**
     * Runs on every 26th start: clears the image disk cache so it does not keep growing.
     */
    public static void onPeriodicLaunch(Activity activity) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().clearDiskCache();
            }
        });
    }

    public void initScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void initDimensions() {
        initScreenSize();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        infoBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        listHeaderHeight = (int) (screenWidth * 0.4f);
    }

    /** Makes the shared objects: http client, executor and preferences. */
    public void initialize() {
        getHttpClient();
        getExecutor();
        getPreferences();
    }

    /** Reads the device id and the app info sent with every request. */
    public void initBaseData() {
        getUuid();
        getAppInfo();
    }

    /** Applies the server config saved on an earlier run, with its ad switch. */
    public void initConfig() {
        JSONObject saved = ShareDataUtil.getInstance().getSyncData();
        if (saved != null) {
            AppConfig config = getAppConfig();
            config.parseJson(saved);
            GlobleVar.hideAD = !config.showAD;
        }
    }

    /**
     * Loads the game server list; it blocks, so it runs on a background thread.
     */
    public void initData() {
        JSONArray list = parseServers(getHttpClient().request(serverListUrl(), null, null, null));
        if (list != null) {
            servers = list;
        }
    }

    static String serverListUrl() {
        return GlobleVar.buildUrl("Portal/p_lol_server_list");
    }

    static JSONArray parseServers(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                return new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reloads the game server list into servers, then gives it to callback (null on failure).
     */
    @SuppressWarnings("unchecked")
    public void refresh(final XSUICallback callback) {
        getHttpClient().request(serverListUrl(), null, null, new XSUICallback<JSONArray>() {
            @Override
            public JSONArray parseResponse(String response) {
                return parseServers(response);
            }

            @Override
            public void onResult(JSONArray result) {
                if (result != null) {
                    servers = result;
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * @return the server list known now (null if none yet); callback gets the reloaded list
     */
    public JSONArray loadServers(XSUICallback callback) {
        JSONArray known = servers;
        refresh(callback);
        return known;
    }

    public synchronized XSHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new XSHttpClient();
        }
        return httpClient;
    }

    /** The OkHttp client under getHttpClient. */
    public OkHttpClient getOkHttpClient() {
        return getHttpClient().client;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The server config; empty until one is parsed into it. */
    public synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     * A value of the manifest's application meta-data (app keys, ad ids, channel), or null.
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The device id, made once and kept in the preferences. */
    public synchronized String getUuid() {
        if (uuid == null) {
            SharedPreferences prefs = getPreferences();
            uuid = prefs.getString("uuid", null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).commit();
            }
        }
        return uuid;
    }

    /** "android|versionName|versionCode|channel". */
    public synchronized String getAppInfo() {
        if (appInfo == null) {
            PackageInfo info = getPackageInfo();
            appInfo = "android|" + (info != null ? info.versionName + "|" + info.versionCode : "|")
                    + "|" + GlobleVar.getCode(context);
        }
        return appInfo;
    }

    public boolean isAdEnabled() {
        return !GlobleVar.hideAD;
    }

    public List<XSNativeAdIn> getNativeAds() {
        return nativeAds;
    }

    /**
     * The local database of that name ("lol_sd", "lol_cache"), one manager per name.
     */
    public SQLManager getSQLManager(String name) {
        synchronized (sqlManagers) {
            SQLManager manager = sqlManagers.get(name);
            if (manager == null) {
                manager = new SQLManager(context, name);
                sqlManagers.put(name, manager);
            }
            return manager;
        }
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether web pages load their images by themselves (preference "auto_load_images"). */
    public boolean isAutoLoadImages() {
        return getPreferences().getBoolean("auto_load_images", true);
    }

    /**
     * Shows (View.VISIBLE) or hides (any other value) the soft keyboard for view.
     */
    public void setSoftInputVisibility(int visibility, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility == View.VISIBLE) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A short pop of the view, for a tapped like or vote button.
     */
    public void animateView(final View view, final int duration) {
        ViewCompat.animate(view).scaleX(1.3f).scaleY(1.3f).setDuration(duration / 2)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewCompat.animate(view).scaleX(1f).scaleY(1f).setDuration(duration / 2);
                    }
                });
    }

    /**
     * A centred toast, from any thread. An empty text shows the generic data error.
     */
    public void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context,
                        TextUtils.isEmpty(text) ? "数据异常，请稍后重试" : text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** The text of an asset file, or null when it cannot be read. */
    public String readAssetText(String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The app's storage directories. */
    public FileUtil getStorage() {
        if (DateEnum.INSTANCE.picDir == null) {
            FileUtil.initDirs(context);
        }
        return storage;
    }

    /** Where downloaded videos go. */
    public String getDownloadDir() {
        if (DateEnum.INSTANCE.downloadDir == null) {
            FileUtil.initDirs(context);
        }
        return DateEnum.INSTANCE.downloadDir;
    }

    /** The video download engine. */
    public VideoDownloadMaster getEngine() {
        return VideoDownloadMaster.getInstance();
    }

    public synchronized StorySkinManager getStorySkinManager() {
        if (storySkinManager == null) {
            storySkinManager = new StorySkinManager();
        }
        return storySkinManager;
    }
}
