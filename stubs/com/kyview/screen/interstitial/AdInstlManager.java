// Stand-in for the AdView ad SDK, which no registry serves: an interstitial ad. No ad service is
// reachable here, so requestAndshow() fails: the listener's onReceivedAdFailed runs on the main thread.
package com.kyview.screen.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.kyview.interfaces.AdInstlInterface;

public class AdInstlManager {
    private final Handler handler;
    private final String appId;
    private AdInstlInterface listener;

    public AdInstlManager(Activity activity, String appId) {
        this.handler = new Handler(activity.getMainLooper());
        this.appId = appId;
    }

    public void setAdInstlInterface(AdInstlInterface listener) {
        this.listener = listener;
    }

    public void requestAndshow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceivedAdFailed("no ad for " + appId);
                }
            }
        });
    }

    /** Drops the listener and any failure report not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
