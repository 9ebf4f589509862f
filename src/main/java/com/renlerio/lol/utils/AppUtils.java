/*
 * Helpers for locating the installed APK, hashing a file to hex MD5, encoding a map into a query
 * string, opening the fight detail screen and checking email syntax. getPackageSourcePath and
 * getFileMd5 together give the fingerprint of the installed APK that the update check sends.
 * buildQueryString is shared by the fight detail launcher here and by the SDK URL builder in
 * UrlUtils. Its trailing '&' is kept, so callers append its output directly after a prefix ending
 * in '?'.
 */
package com.renlerio.lol.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.fighting.FightActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Returns the APK path (sourceDir) of the given package, or null when the name is empty or the
     * package is not installed; the lookup failure is only logged.
     */
    public static String getPackageSourcePath(Context ctx,String apkPackage) {
        String sFile = null;
        if (!TextUtils.isEmpty(apkPackage)) {
            try {
                ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(apkPackage,0);
                sFile = applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sFile;
    }

    /**
     * Streams the file through a DigestInputStream in 1 KB chunks, so the MD5 is updated as bytes
     * are read and the whole file is never held in memory. Returns null if MD5 is unavailable or
     * the file cannot be opened or read.
     */
    public static String getFileMd5(final File file){
		byte[] buffer = new byte[1024];
		MessageDigest digest = null;
		FileInputStream fileInputStream =null ;
		DigestInputStream digestInputStream =null ;
		String md5 = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			fileInputStream = new FileInputStream(file);
			digestInputStream = new DigestInputStream(fileInputStream, digest);
			while (digestInputStream.read(buffer) > 0);
			digest = digestInputStream.getMessageDigest();
			byte[] md5Bytes = digest.digest();
			// Signum 1 reads the 16 digest bytes as a non-negative number, so a first byte of 0x80
			// or above gives no minus sign.
			BigInteger bi = new BigInteger(1, md5Bytes);
			 // %032X zero-pads to 32 uppercase digits; a digest starting with byte 0x00 would
			 // otherwise print only 30 characters.
			 md5 = String.format("%032X", bi);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(digestInputStream!=null){
				try {
					digestInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fileInputStream!=null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return md5;
	}
    /**
     * 根据Map参数返回请求链接的param部分字符串
     *
     * @return （尾部包含'&'）
     */
    public static String buildQueryString(Map<String, String> map) {
        // sb stays null for a null or empty map, giving "". Otherwise each pair is UTF-8
        // URL-encoded in map iteration order, e.g. {a=1, b=x y} gives "a=1&b=x+y&".
        StringBuilder sb = null;
        if (null != map && !map.isEmpty()) {
            sb = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append('&');
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb == null ? "" : sb.toString();
    }

    /**
     * 打开战斗详情
     */
    public static void openFightDetail(Context context,
                                       String serverName, String gameID, int type) {
        // Same launch with no extra bundle.
        openFightDetailWithBundle(context, serverName, gameID, type, null);
    }

    /**
     * 打开战斗详情，附加的bundle会放入intent
     */
    public static void openFightDetailWithBundle(Context context,
                                                 String serverName, String gameID, int type, Bundle bundle) {
        // Type 10 selects the v2 page and any other type the v3 page; both prefixes end in '?' so
        // the encoded parameters follow directly.
        String urlZDIndex = type == 10 ? "https://www.app.example/client/Lol/zdl_box_v2?"
                : "https://www.app.example/client/Lol/zdl_box_v3?";
        ArrayMap<String, String> params = new ArrayMap<String, String>(6);
        params.put("playerName", gameID);
        params.put("serverName", serverName);
        params.put("sn", serverName);
        params.put("target", gameID);
        // A millisecond timestamp makes each built URL distinct.
        params.put("timestamp", "" + System.currentTimeMillis()); // 毫秒
        params.put("from", "search");
        params.put("sk", "123456");
        String url = urlZDIndex + buildQueryString(params);
        Intent intent = new Intent(context, FightActivity.class);
        // The detail view id travels as "type" and the caller's numeric type as "from". The bundle
        // is added afterwards, so any same-named key in it replaces these values.
        intent.putExtra("type", R.id.fighting_detail);
        intent.putExtra("from", type);
        intent.putExtra("url", url);
        intent.putExtra("gameId", gameID);
        intent.putExtra("serverIndex", serverName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static boolean isValidEmail(final String email) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(email)) {
            try {
                Pattern p = null;
                Matcher m = null;
                String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                p = Pattern.compile(regex);
                m = p.matcher(email);
                bRet = m.matches();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return bRet;
    }
}
