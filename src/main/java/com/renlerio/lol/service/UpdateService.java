/*
 * Runs on the IntentService worker thread. It reads the download URL from the saved update info
 * and downloads the APK unless UpdateHelper already accepts the file on disk. It then checks the
 * file again and either starts the package installer or shows the error toast.
 */
package com.renlerio.lol.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.basic.http.XSRequest;
import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.UpdateHelper;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the new APK named by the saved update info (files/update.json, key "url") to
 * UpdateHelper.getApkFilePath, checks its MD5 against the info and opens the installer.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpdateHelper helper = new UpdateHelper(getApplicationContext());
        AppManager appManager = AppManager.getInstance();
        JSONObject info = helper.readUpdateJson();
        // A missing info file and an empty "url" both end in the error toast, with no download
        // attempted.
        String url = info != null ? info.optString("url") : null;
        if (TextUtils.isEmpty(url)) {
            appManager.showToast(getString(R.string.error_happen));
            return;
        }
        File apk = new File(helper.getApkFilePath());
        if (!helper.isApkValid()) {
            download(url, apk);
        }
        // The check runs again after the download, so a failed or rejected download reaches the
        // error toast instead of opening the installer.
        if (helper.isApkValid()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // A service is not an activity, so starting an activity from it needs a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } else {
            appManager.showToast(getString(R.string.error_happen));
        }
    }

    /** Writes the body to a temporary file first, so a broken download leaves no APK. */
    static void download(String url, File apk) {
        XSRequest request = new XSRequest();
        request.url = url;
        Response response = AppManager.getInstance().getHttpClient().executeForResponse(request);
        // With no response nothing is written, and the validity check in onHandleIntent then
        // reports the error.
        if (response == null) {
            return;
        }
        File temp = new File(apk.getParentFile(), apk.getName() + ".tmp");
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            apk.getParentFile().mkdirs();
            is = response.body().byteStream();
            fos = new FileOutputStream(temp);
            byte[] buffer = new byte[20480];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // The stream is closed and nulled before the rename, so the file is complete on disk
            // and the finally block does not close it a second time.
            fos.close();
            fos = null;
            temp.renameTo(apk);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                // The response body is closed on every path, including after a read or write
                // error.
                response.body().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
