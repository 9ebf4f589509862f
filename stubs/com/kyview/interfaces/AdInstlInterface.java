// Stand-in for the AdView ad SDK, which no registry serves: the listener of an interstitial ad.
package com.kyview.interfaces;

import android.view.View;

public interface AdInstlInterface {
    void onReceivedAd(int index, View view);

    void onReceivedAdFailed(String reason);

    void onDisplayAd();

    void onClickAd();

    void onAdDismiss();
}
