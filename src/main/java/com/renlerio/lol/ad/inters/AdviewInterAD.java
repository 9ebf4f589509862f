/*
 * Wraps the AdView interstitial manager behind IntersAD, creating it lazily and passing only its
 * dismiss event on to the AdListener as onAdClose.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;
import android.view.View;

import com.kyview.interfaces.AdInstlInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

/**
 * AdView interstitial. Its SDK requests and shows in one call, so loadAd only prepares the
 * manager and show asks for the ad. A failed request shows nothing.
 */
public class AdviewInterAD implements IntersAD, AdInstlInterface {
    final Activity activity;
    final String appId;
    AdInstlManager manager;

    AdListener listener;

    public AdviewInterAD(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void loadAd() {
        // The manager is built once and reused; later calls do nothing until destroy clears it.
        if (manager == null) {
            manager = new AdInstlManager(activity, appId);
            manager.setAdInstlInterface(this);
        }
    }

    @Override
    public void show() {
        // Calling loadAd first lets show work even if loadAd was never called, since manager
        // cannot be null here.
        loadAd();
        manager.requestAndshow();
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Nulling manager lets a later show or loadAd build a fresh one.
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
        listener = null;
    }

    @Override
    public void onReceivedAd(int index, View view) {
    }

    @Override
    public void onReceivedAdFailed(String reason) {
    }

    @Override
    public void onDisplayAd() {
    }

    @Override
    public void onClickAd() {
    }

    @Override
    public void onAdDismiss() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
