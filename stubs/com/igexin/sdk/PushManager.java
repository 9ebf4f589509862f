// Stand-in for the Getui push SDK, which no registry serves: no push service is reachable here, so
// nothing is ever received; it keeps only whether push is turned on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        pushOn = true;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void stopService(Context context) {
        pushOn = false;
    }
}
