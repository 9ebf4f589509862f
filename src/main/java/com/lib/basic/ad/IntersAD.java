package com.lib.basic.ad;

/**
 * One interstitial ad of one ad platform: loadAd fetches it, show puts it on screen, and the
 * AdListener set last is told when the user closes it (null: nobody is told).
 */
public interface IntersAD {

    void loadAd();

    void show();

    void setAdListener(AdListener listener);

    void destroy();
}
