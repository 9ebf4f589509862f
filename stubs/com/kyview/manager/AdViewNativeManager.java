// Stand-in for the AdView ad SDK, which no registry serves: native ad requests. No ad service is
// reachable here, so requestAd() fails: the listener's onAdFailed runs on the main thread.
package com.kyview.manager;

import android.content.Context;
import android.os.Handler;

import com.kyview.interfaces.AdViewNativeListener;

public class AdViewNativeManager {
    private static final AdViewNativeManager INSTANCE = new AdViewNativeManager();

    public static AdViewNativeManager getInstance(Context context) {
        return INSTANCE;
    }

    public void requestAd(Context context, final String appId, int count, final AdViewNativeListener listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad for " + appId);
            }
        });
    }
}
