// Stand-in for the Baidu ad SDK, which no registry serves: the listener of an interstitial ad.
package com.baidu.mobad;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
