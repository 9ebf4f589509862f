/*
 * Runs startup loading off the UI thread for MainActivity. preloadData initialises the managers,
 * loads emojis and directories, copies share strings from resources into the DateEnum singleton,
 * advances the launch counter and opens both app databases once. onPostExecute runs on the UI
 * thread: it may call AppManager.onPeriodicLaunch, refreshes name and icon, records previousUserId
 * and logs into IM. MainActivity must set userManager, appManager, shareData and userId before
 * starting it.
 */
package com.renlerio.lol.ui.main;

import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.lib.basic.BaseManager;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.common.ShareDataUtil;

import org.json.JSONArray;

public class MainActivity$SplashAsync extends AsyncTask {
    final MainActivity activity;

    public MainActivity$SplashAsync(MainActivity activity) {
        super();
        this.activity = activity;
    }

    private JSONArray preloadData() {
        // 读取用户信息
        BaseManager.getInstance().init();
        activity.userManager.refreshUserInfo();
        activity.userManager.loadGameAccounts();

        MainActivity.loadEmojis(activity);

        FileUtil.initDirs(activity.getApplicationContext());

        activity.appManager.initData();

        Resources res = activity.getResources();
        DateEnum dateEnum = DateEnum.INSTANCE;
        //APP分享地址
        dateEnum.shareApkUrl = res.getString(R.string.share_apk_url);
        //app 分享显示图标地址
        dateEnum.shareImageUrl = res.getString(R.string.share_imag_url);
        //app官方网址
        dateEnum.shareSite = res.getString(R.string.share_site);
        //app分享内容
        dateEnum.shareContent = res.getString(R.string.share_content);
        //app名
        dateEnum.appName = res.getString(R.string.app_name);
        //app官方网址名
        dateEnum.shareSiteName = res.getString(R.string.share_site_name);

        // The counter wraps: a stored 99 becomes 100 and is saved as 100, while a stored 100
        // becomes 101 and is saved as 0, so the saved value stays within 0 to 100.
        int appStartNum = ShareDataUtil.getInstance().getAppStartNum() + 1;

        int startCount = appStartNum;

        if (appStartNum > 100) {
            startCount = 0;
        }

        ShareDataUtil.getInstance().getEditor().putInt("app_start_num", startCount).commit();

        SQLManager sd_Manager = activity.appManager.getSQLManager("lol_sd");
        SQLManager cache_Manager = activity.appManager.getSQLManager("lol_cache");

        // Each database is opened writable and closed at once; a SQLiteException is printed and
        // the preload goes on.
        try {
            sd_Manager.getWritableDatabase().close();
            cache_Manager.getWritableDatabase().close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        final String postfix = Utils.getAppMd5(activity.getPackageName(), activity.getApplicationContext());
        final String md5 = "app_md5_" + postfix;

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return preloadData();
    }

    @Override
    protected void onPostExecute(Object o) {
        JSONArray adArray = (JSONArray) o;

        // onPeriodicLaunch runs when the start number is a multiple of 26, e.g. 52 (52 % 26 is 0)
        // but not 53; 0 counts as well.
        if ((activity.shareData.getAppStartNum() % 26) == 0) {
            AppManager.onPeriodicLaunch(activity);
        }

        activity.refreshUserInfo();
        activity.previousUserId = activity.userId;

        activity.userManager.loginIm();
        super.onPostExecute(adArray);
    }
}
