package com.renlerio.support;

import com.renlerio.lol.manager.AppManager;

import io.vov.vitamio.Vitamio;

/**
 * Prepares the video player library off the UI thread, so the first playback does not wait for
 * it.
 */
public class InitVitamioThread extends Thread {

    public InitVitamioThread() {
        super("InitVitamioThread");
    }

    @Override
    public void run() {
        Vitamio.initialize(AppManager.getInstance().context);
    }
}
