// Stand-in for the Easemob chat SDK, which no registry serves: its logger, writing to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
