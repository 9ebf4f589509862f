// Stand-in for Google's AdMob SDK (play-services-ads), which no reachable registry serves: an
// interstitial ad. No ad service is reachable here, so a load gets no ad (it is logged) and the ad
// is never loaded, so there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "no ad for " + adUnitId);
    }

    public void show() {
        Log.w("Ads", "no ad loaded for " + adUnitId);
    }
}
