// Stand-in for the GDT (Tencent) ad SDK, which no registry serves: a native ad request. No ad
// service is reachable here, so loadAD() fails: onNoAD(NO_AD) runs on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class NativeAD {
    public static final int NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }

    private final Handler handler;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public void loadAD(int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
