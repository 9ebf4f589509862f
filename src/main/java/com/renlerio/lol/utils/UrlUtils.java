/*
 * Builds request URLs for the SDK and client endpoints and the common parameter map: uuid,
 * appinfo, game, and sid when the user has one. The parameters go into a query string for SDK URLs
 * and into key/value path segments for client URLs. Maps come from a synchronized pool:
 * getCommonParams reuses or creates one and refills it, and recycleParams hands one back.
 */
package com.renlerio.lol.utils;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
	/**
	 * The pool keeps at most five released maps for reuse.
	 */
	public static final Pools.SynchronizedPool<Map<String, String>> mapPool = new Pools.SynchronizedPool<Map<String, String>>(
			5);

	/**
	 * 建立SDK接口的请求
	 *
	 * @param subUrl
	 *            　SDK域名后面的url路径
	 */
	public static String buildSdkUrl(String subUrl) {
		return buildSdkUrlWithParams(subUrl, null);
	}

	/**
	 * 建立SDK接口的请求带参数
	 *
	 * @param subUrl
	 *            　SDK域名后面的路径
	 * @param params
	 *            　参数
	 */
	public static String buildSdkUrlWithParams(String subUrl,
											   Map<String, String> params) {
		// The query string is appended right after subUrl, so any '?' separator must be part of
		// subUrl.
		String url = "https://x.app.example/sdk/" + subUrl;
		if (params != null) {
			// Common parameters are merged into the caller's map only when it has no uuid. putAll
			// then overwrites any same-named keys the caller set.
			if (!params.containsKey("uuid")) {
				params.putAll(getCommonParams());
			}
			url = url + AppUtils.buildQueryString(params);
		}
		return url;
	}

	/**
	 * 建立请求client　的url请求
	 *
	 * @param subUrl
	 * @param dir
	 *            是否需要在index.json前添加基本参数路径
	 */
	public static String buildClientUrl(String subUrl, boolean dir) {
		// With dir true the result is subUrl/key/value/.../index.json; with dir false, e.g. subUrl
		// "A", it is client/A/index.json.
		String urlClient = "https://www.app.example/client/" + subUrl;
		if (dir) {
			urlClient = urlClient + "/" + buildPathParams() + "index.json";
		} else {
			urlClient = urlClient + "/index.json";
		}
		return urlClient;
	}

	/**
	 * 获取接口基本的请求参数
	 */
	public static Map<String, String> getCommonParams() {
		// acquire returns null when the pool is empty; clear removes entries left from a map's
		// earlier use.
		Map<String, String> params = mapPool.acquire();
		if (params == null) {
			params = new ArrayMap<String, String>();
		}
		params.clear();
		params.put("uuid", AppManager.getInstance().getUuid());
		params.put("appinfo", AppManager.getInstance().getAppInfo());
		params.put("game", "Cr");
		// sid is added only when non-empty; buildPathParams drops it again for path URLs.
		String sid = UserManager.getInstance(AppManager.getInstance().context).getSid();
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}
		return params;
	}

	/**
	 * After release, getCommonParams may hand the same map out, clear it and refill it, so the
	 * caller must stop using it.
	 */
	public static void recycleParams(Map<String, String> params) {
		mapPool.release(params);
	}
	/**
	 * 获取首页Banner url
	 */
	public static String getBannerUrl() {
		// appinfo is URL-encoded because it becomes a path segment; if encoding fails the raw
		// value is used.
		String app = AppManager.getInstance().getAppInfo();
		if (!TextUtils.isEmpty(app)) {
			try {
				app = URLEncoder.encode(app, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "https://www.app.example/client/" + "Portal/p_block/key/cat_crbanner" + "/appinfo/"
				+ app + "/game/Cr" + "/index.json";
	}
	/**
	 * 取得首页的整体数据
	 *
	 * @param type
	 */
	public static String getClientIndexUrl(String type) {
		// Uses the type as the path, with no parameter segments.
		return buildClientUrl(type, false);
	}

	/**
	 * 获取列表的url
	 */
	public static String getTopicsUrl() {
		String app = AppManager.getInstance().getAppInfo();
		if (!TextUtils.isEmpty(app)) {
			try {
				app = URLEncoder.encode(app, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "https://www.app.example/client/" + "Portal/p_block/key/cr_topics" + "/appinfo/"
				+ app + "/game/Cr" + "/index.json";
	}

    /**
     * 从基本信息中转换出路径参数（不含sid），如 key/value/key/value/
     */
    private static String buildPathParams() {
        // With uuid "u1", appinfo "x" and game "Cr" this yields "uuid/u1/appinfo/x/game/Cr/" in
        // map order. The trailing '/' lets buildClientUrl append "index.json" directly.
        Map<String, String> params = getCommonParams();
        String pathParams = "";
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> en : params.entrySet()) {
                String k = en.getKey();
                if (!k.equals("sid")) {
                    try {
                        sb.append(URLEncoder.encode(k, "UTF-8"));
                        sb.append('/');
                        sb.append(URLEncoder.encode(en.getValue(),
                                "UTF-8"));
                        sb.append('/');
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            pathParams = sb.toString();
        }
        return pathParams;
    }
}
