/*
 * Wraps one AdMob InterstitialAd created with its ad unit id. The SDK's isLoaded state decides
 * whether loadAd requests an ad and whether show displays one, and onAdClosed is forwarded as
 * onAdClose.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

/**
 * AdMob interstitial. show only displays a loaded ad; a failed load leaves nothing to show.
 */
public class GoogleInterAD implements IntersAD {
    InterstitialAd interstitialAd;

    AdListener listener;

    public GoogleInterAD(Activity activity, String adUnitId) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // A loaded ad waiting to be shown is kept rather than reloaded.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            // Each request is a new default AdRequest with no extra targeting.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The SDK listener is detached before the reference is dropped, so a late close event
            // is no longer forwarded.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        listener = null;
    }
}
