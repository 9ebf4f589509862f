// Stand-in for the Vitamio player library, which no registry serves. Its player classes here play
// through Android's own MediaPlayer / VideoView, which need no native library to be set up first.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }

    /** Sets the library up; there is nothing to unpack here, so it is always ready. */
    public static boolean initialize(Context context) {
        return true;
    }
}
