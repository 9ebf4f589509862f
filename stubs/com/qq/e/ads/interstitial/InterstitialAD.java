// Stand-in for the GDT (Tencent) ad SDK, which no registry serves: an interstitial ad. No ad service
// is reachable here, so loadAD() and show() report onNoAD(NO_AD) on the main thread.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;

public class InterstitialAD {
    public static final int NO_AD = 501;

    private final Handler handler;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.handler = new Handler(activity.getMainLooper());
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        noAd();
    }

    public void show() {
        noAd();
    }

    /** Drops the listener and any result not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void noAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }
}
