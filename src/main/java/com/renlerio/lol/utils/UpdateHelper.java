/*
 * Checks the server for a newer app build and tracks the downloaded APK. fetchUpdateInfo posts the
 * installed APK's MD5 with the common parameters, and createUpdateTask runs it through a
 * CallbackFutureTask that delivers the response to a callback on the given looper. When the server
 * reports update 0 with a positive ver, the response is saved as update.json in the app's files
 * directory. That saved file is shared state: getApkFilePath reads its ver to name the APK and
 * isApkValid reads its md5, so saveUpdateJson must run before either reflects a new response.
 */
package com.renlerio.lol.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.FileHelper;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.async.Callback;
import com.renlerio.lol.ui.async.CallbackFutureTask;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.UpdateFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
	final String tag = "UpdateHelper";
    public Context context;
    /**
     * Milliseconds since boot at construction, as a decimal string.
     */
    public String startTime;
    /**
     * Last response parsed by fetchUpdateInfo; stays null until one parses.
     */
    JSONObject updateInfo;
    
    public UpdateHelper(Context ctx){
    	this.context=ctx;
    	startTime = "" + SystemClock.elapsedRealtime();
    }
    
    /**
     * 显示升级对话框
     * 
     * @param fm
     */
    public static void showUpdateDialog(FragmentManager fm) {
        String tag = "updateDialog";
        UpdateFragment f = new UpdateFragment();
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        fm.beginTransaction().add(f, tag).commitAllowingStateLoss();
    }
    
    private File getUpdateJsonFile() {
        return new File(context.getApplicationContext()
                .getFilesDir(), "update.json");
    }
    public final String getApkFilePath() {
        JSONObject json = readUpdateJson();
        String sver = json != null ? json.optString("ver", "") : "";
        // The file name is the package name with dots removed plus the saved ver. Package a.b.c
        // with ver 12 gives "abc12.apk"; with no saved JSON it is "abc.apk".
        String fileName = context.getPackageName().replace(".", "") + sver
                + ".apk";
        // Uses the public Downloads directory when external storage is available, otherwise the
        // system download cache directory.
        File f = Utils.isSdcardAvailable() ? new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName) : new File(Environment.getDownloadCacheDirectory(),
                fileName);
        return f.getAbsolutePath();
    }
    public final FutureTask<Object> createUpdateTask(Callback<Object> callback, Looper looper) {
    	return new CallbackFutureTask<Object>(new Callable<Object>() {
    	    @Override
    	    public Object call() throws Exception {
    	        // 请求服务器返回update相关的数据
    	        JSONObject json = fetchUpdateInfo();
    	        // Returns null for no response, unparseable JSON or no update.
    	        if (json != null) {
    	            // A missing "update" defaults to 2, so only an explicit 0 counts as available.
    	            int update = json.optInt("update", 2);
    	            int ver = json.optInt("ver");
    	            boolean isOkVer = isNewerVersion(ver);
    	            // "isoldapk" is "no" only when the server ver exceeds the installed
    	            // versionCode; an equal version or a failed lookup gives "yes".
    	            json.put("isoldapk", isOkVer ? "no" : "yes");
    	            if (update == 0 && ver > 0) {
    	                // Saved before isApkValid because that check and getApkFilePath read the
    	                // md5 and ver from this file.
    	                saveUpdateJson(json.toString());
    	                boolean isValidApk = isApkValid();
    	                // Tells the callback whether an APK matching the new response is already
    	                // downloaded.
    	                json.put("saved", isValidApk);
    	                // Only an available update reaches the callback, which shows the dialog.
    	                return json;
    	            }
    	        }
    	        return null;
    	    }
    	}, looper, callback);
	}
    public final void saveUpdateJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            File f = getUpdateJsonFile();
            File p = f.getParentFile();
            p.mkdirs();
            FileWriter fr = null;
            try {
                f.createNewFile();
                // FileWriter replaces any earlier content, so the file always holds only the
                // latest response.
                fr = new FileWriter(f);
                BufferedWriter bw = new BufferedWriter(fr);
                bw.write(jsonStr);
                // Closing the BufferedWriter flushes it and closes fr; the finally close handles
                // the case where write threw first.
                bw.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                FileHelper.close(fr);
            }
        }
    }
    
    public final boolean isNewerVersion(int newVersionCode) {
        boolean newer = false;
        try {
            int oldVersionCode = context
                    .getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            // Strictly greater only; a failed package lookup leaves the result false.
            newer = newVersionCode > oldVersionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return newer;
    }
    public final JSONObject readUpdateJson() {
        File f = getUpdateJsonFile();
        // Returns null when the file is missing or unreadable, or when its content is not valid
        // JSON.
        if (f.exists() && f.isFile() && f.canRead() && f.canRead()) {
            FileReader fr = null;
            try {
                fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                return new JSONObject(sb.toString());
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                FileHelper.close(fr);
            }
        }
        return null;
    }
    public final JSONObject fetchUpdateInfo() {
        JSONObject json = null;
        XSHttpClient xshc =  AppManager.getInstance().getHttpClient();
        String url = GlobleVar.buildUrl("Portal/p_appversion", true);
        // The installed APK's path; md5 is sent only when that file exists and can be hashed.
        String sFile = AppUtils.getPackageSourcePath(context,context.getPackageName());
        File f = sFile != null ? new File(sFile) : null;
        String md5 = null;
        if (f != null && f.exists() && f.isFile() && f.canRead()) {
            md5 = AppUtils.getFileMd5(f);
            // getFileMd5 returns null on failure; this maps any empty result to null as well, so
            // no md5 parameter is added.
            if (TextUtils.isEmpty(md5)) {
                md5 = null; // key:md5 delete if invalid
            }
        }
        Map<String, String> params = UrlUtils.getCommonParams();
        if (!TextUtils.isEmpty(md5)) {
            params.put("md5", md5);
        }
        String result = xshc.request(
                url, params, null, null);
        if (!TextUtils.isEmpty(result)) {
            try {
                json = new JSONObject(result);
                // Also kept in updateInfo; a failed or empty request leaves the previous value.
                updateInfo = json;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    /**
     * False when the APK file is missing or empty. Otherwise it is true unless the saved JSON has
     * an md5 that differs from the file's, so a file with no saved JSON or no md5 counts as valid.
     */
    public final boolean isApkValid() {
        boolean isOk = true;
        File f = new File(getApkFilePath());
        if (f.exists() && f.isFile() && f.length() > 0) {
            JSONObject json = readUpdateJson();
            if (json != null) {
                String md5 = json.optString("md5");
                if (!TextUtils.isEmpty(md5)) {
                    // Upper-cased because getFileMd5 always yields uppercase hex; "ab…" from the
                    // server then compares equal to "AB…".
                    md5 = md5.toUpperCase();
                    String location = AppUtils.getFileMd5(f);
                    if (TextUtils.isEmpty(location) || !TextUtils.equals(location, md5)) {
                        isOk = false;
                    }
                }
            }
        }
        else {
            isOk = false;
        }
        return isOk;
    }
}
