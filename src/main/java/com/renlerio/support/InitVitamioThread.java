package com.renlerio.support;

import com.renlerio.lol.manager.AppManager;

import io.vov.vitamio.Vitamio;

/**
 * Prepares the video player library off the UI thread, so the first playback does not wait for
 * it. Vitamio.isInitialized sets the library up when it is not ready yet.
 */
public class InitVitamioThread extends Thread {

    public InitVitamioThread() {
        super("InitVitamioThread");
    }

    @Override
    public void run() {
        Vitamio.isInitialized(AppManager.getInstance().context);
    }
}
