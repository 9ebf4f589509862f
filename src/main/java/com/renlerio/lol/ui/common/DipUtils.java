package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels. Before init it uses the system display density.
 */
public class DipUtils {
    static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(int dip) {
        return (int) (dip * density + 0.5f);
    }
}
