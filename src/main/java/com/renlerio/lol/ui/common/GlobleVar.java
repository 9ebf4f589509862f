package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.UrlUtils;

import java.util.Map;

/**
 * App-wide flags, the server URL builders and the preference helpers.
 * <p>
 * A path under "Portal/" is a client page on https://www.app.example/client/ (UrlUtils
 * .buildClientUrl); any other path is an SDK call on https://x.app.example/sdk/ (UrlUtils
 * .buildSdkUrl / buildSdkUrlWithParams).
 */
public class GlobleVar {

    /** The signed-in user is a VIP; set from the login and user_info answers. */
    public static boolean isVip;
    /** Show note authors' cities instead of a mask. */
    public static boolean showCity;
    /** Ads are switched off by the server config. */
    public static boolean hideAD;

    /**
     * The URL of a path without extra parameters: a client page with the common path parameters,
     * or a plain SDK URL.
     */
    public static String buildUrl(String path) {
        return buildUrl(path, (Map<String, String>) null);
    }

    /**
     * @param withParams adds the common parameters: as path parameters to a client page, as a
     *                   query to an SDK call
     */
    public static String buildUrl(String path, boolean withParams) {
        String p = trim(path);
        if (p.startsWith("Portal/")) {
            return UrlUtils.buildClientUrl(p, withParams);
        }
        return withParams ? sdkUrlWithQuery(p, new ArrayMap<String, String>()) : UrlUtils.buildSdkUrl(p);
    }

    /**
     * @param params a query, to which the common parameters are added; null gives a plain URL.
     *               The caller's map is not changed.
     */
    public static String buildUrl(String path, Map<String, String> params) {
        String p = trim(path);
        if (p.startsWith("Portal/")) {
            String url = UrlUtils.buildClientUrl(p, true);
            return params == null || params.isEmpty() ? url : url + "?" + AppUtils.buildQueryString(params);
        }
        if (params == null) {
            return UrlUtils.buildSdkUrl(p);
        }
        Map<String, String> query = new ArrayMap<String, String>();
        query.putAll(params);
        return sdkUrlWithQuery(p, query);
    }

    /** Joins the query (with the common parameters) with "?" or "&" as the path needs. */
    private static String sdkUrlWithQuery(String path, Map<String, String> query) {
        if (!path.contains("?")) {
            path = path + "?";
        } else if (!path.endsWith("?") && !path.endsWith("&")) {
            path = path + "&";
        }
        return UrlUtils.buildSdkUrlWithParams(path, query);
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("Portal/") && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * Sends an SDK call with the common parameters in the background and ignores the answer.
     */
    public static void requestTask(final String path, final Map<String, String> params) {
        final Map<String, String> form = new ArrayMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        form.putAll(UrlUtils.getCommonParams());
        AppManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getHttpClient().request(buildUrl(path), form, null, null);
            }
        });
    }

    /**
     * The channel code from the manifest meta-data "channel", or "" when there is none. It is the
     * same for every context.
     */
    public static String getCode(Context context) {
        String code = AppManager.getInstance().getMetaData("channel");
        return code == null ? "" : code;
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
