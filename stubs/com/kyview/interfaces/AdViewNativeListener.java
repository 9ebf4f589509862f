// Stand-in for the AdView ad SDK, which no registry serves: the listener of a native ad request.
package com.kyview.interfaces;

import com.kyview.natives.NativeAdInfo;

import java.util.List;

public interface AdViewNativeListener {
    void onAdRecieved(List<NativeAdInfo> ads);

    void onAdFailed(String reason);
}
