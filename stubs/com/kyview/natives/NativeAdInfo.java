// Stand-in for the AdView ad SDK, which no registry serves: one loaded native ad. No ad is ever
// loaded here, so nothing implements it.
package com.kyview.natives;

import android.view.View;

public interface NativeAdInfo {
    void onDisplay(View view);

    void onClick(View view);

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();
}
