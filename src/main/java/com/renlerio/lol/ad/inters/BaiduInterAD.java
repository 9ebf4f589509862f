/*
 * Holds one Baidu interstitial, created with its placement id in the constructor with this object
 * as the SDK listener. loadAd requests an ad, show displays it, and dismissal reaches the
 * AdListener as onAdClose.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;

import com.baidu.mobad.InterstitialAd;
import com.baidu.mobad.InterstitialAdListener;
import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

/**
 * Baidu interstitial. show only displays an ad the SDK reported ready; without one nothing
 * appears.
 */
public class BaiduInterAD implements IntersAD, InterstitialAdListener {
    final Activity activity;
    InterstitialAd interstitialAd;

    AdListener listener;

    public BaiduInterAD(Activity activity, String adPlaceId) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity, adPlaceId);
        interstitialAd.setListener(this);
    }

    @Override
    public void loadAd() {
        // No new request is made while an ad is ready, so a ready ad is not replaced; after
        // destroy the null check turns this into a no-op.
        if (interstitialAd != null && !interstitialAd.isAdReady()) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void show() {
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Only the constructor creates interstitialAd, so once it is nulled loadAd and show do
        // nothing from then on.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        listener = null;
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdClick(InterstitialAd ad) {
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onAdFailed(String reason) {
    }
}
