package com.renlerio.lol.manager;

import android.app.Activity;
import android.widget.Toast;

/**
 * Opens the offer walls of the earn page. The offer-wall SDKs are not part of this build, so a
 * wall reports that it is not available.
 */
public class AdWallManager {

    /** The offer-wall suppliers. */
    public enum ADType {
        MIDI, WAPS, YIJIFEN, PunchBox, DianLe
    }

    Activity activity;
    /** Set when the earn page goes away; no wall is opened after that. */
    public boolean canceled;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void showAdWall(ADType type) {
        if (activity != null && !canceled) {
            Toast.makeText(activity, "积分墙暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
