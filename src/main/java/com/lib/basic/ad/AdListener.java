package com.lib.basic.ad;

/**
 * Told when a shown interstitial goes away.
 */
public interface AdListener {

    void onAdClose();
}
