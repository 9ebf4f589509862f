/*
 * Keeps its own ready flag, which the SDK's onADReceive sets and onNoAD or show clears. loadAd and
 * show read it to decide whether to request an ad or display one.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

/**
 * GDT interstitial. show only displays an ad the SDK delivered; after onNoAD nothing appears.
 */
public class GdtInterAD implements IntersAD {
    InterstitialAD interstitialAD;
    boolean ready;

    AdListener listener;

    public GdtInterAD(Activity activity, String appId, String posId) {
        interstitialAD = new InterstitialAD(activity, appId, posId);
        interstitialAD.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                ready = true;
            }

            @Override
            public void onNoAD(int errorCode) {
                ready = false;
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // While a received ad is waiting to be shown, no new request is made.
        if (interstitialAD != null && !ready) {
            interstitialAD.loadAD();
        }
    }

    @Override
    public void show() {
        if (interstitialAD != null && ready) {
            // ready is cleared before showing, so each received ad is shown at most once and the
            // next loadAd requests again.
            ready = false;
            interstitialAD.show();
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            // Once nulled, the object is not rebuilt, so later calls do nothing.
            interstitialAD = null;
        }
        listener = null;
    }
}
