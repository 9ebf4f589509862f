package com.renlerio.lol.ui.main;

import android.util.Log;

import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.manager.AppManager;

/**
 * Told when the native ads MainActivity asked for are in AppManager's pool; the lists take them
 * from there when they load a page.
 */
class MainActivity$6 implements XsAdMgr.AdListener {
    final MainActivity activity;

    MainActivity$6(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Log.d("MainActivity", "native ads ready: " + AppManager.getInstance().getNativeAds().size());
    }
}
