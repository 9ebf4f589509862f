package com.renlerio.lol.base;

import android.os.Environment;

import java.io.File;

/**
 * Fixed paths of the app.
 */
public final class LOLConstants {

    /** Where the offline game data station (index.html and its zip packages) is kept. */
    public static final String GAME_STATION_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "renlerio" + File.separator + "station";

    private LOLConstants() {
    }
}
