// Stand-in for the Baidu ad SDK, which no registry serves: an interstitial ad. No ad service is
// reachable here, so no ad is ever ready: loadAd() and showAd() report onAdFailed on the main thread.
package com.baidu.mobad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    private final Handler handler;
    private final String adPlaceId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
        this.handler = new Handler(context.getMainLooper());
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
        fail("no ad for " + adPlaceId);
    }

    public void showAd(Activity activity) {
        fail("no ad ready");
    }

    /** Drops the listener and any result not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void fail(final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(reason);
                }
            }
        });
    }
}
