package com.lib.basic;

import java.io.File;

/**
 * The library's start-up work, run once per launch off the main thread.
 */
public class BaseManager {

    private static final BaseManager INSTANCE = new BaseManager();

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the compressed picture copies ("xstmp*" in the temp folder) that XSHttpClient made
     * for uploads of earlier runs.
     */
    public void init() {
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith("xstmp")) {
                file.delete();
            }
        }
    }
}
