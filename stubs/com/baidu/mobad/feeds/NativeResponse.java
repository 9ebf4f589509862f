// Stand-in for the Baidu ad SDK, which no registry serves: one loaded native ad. No ad is ever
// loaded here, so nothing implements it.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    void recordImpression(View view);

    void handleClick(View view);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    boolean isDownloadApp();
}
