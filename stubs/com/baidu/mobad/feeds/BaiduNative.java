// Stand-in for the Baidu ad SDK, which no registry serves: a native (feed) ad request. No ad service
// is reachable here, so makeRequest() fails: onNativeFail(LOAD_AD_FAILED) runs on the main thread.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Handler handler;
    private BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public void makeRequest() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                }
            }
        });
    }

    /** Drops the listener and any result not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
