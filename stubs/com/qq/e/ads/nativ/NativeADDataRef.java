// Stand-in for the GDT (Tencent) ad SDK, which no registry serves: one loaded native ad. No ad is
// ever loaded here, so nothing implements it.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    void onExposured(View view);

    void onClicked(View view);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    long getDownloadCount();

    int getAPPScore();

    boolean isAPP();
}
