package com.renlerio.lol.ad;

/**
 * Told by XsAdMgr when its ad request has ended, whether ads came back or not.
 */
public interface XsLauncherAdLister {
    void onLauncherAdInitFinished();
}
