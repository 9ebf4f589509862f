package com.renlerio.lol.ui.main;

/**
 * Started at the end of MainActivity.onCreate: waits until start-up work has settled, then runs
 * the app update check.
 */
class MainActivity$1 extends Thread {
    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            return;
        }
        if (!activity.isFinishing()) {
            MainActivity.checkUpdate(activity);
        }
    }
}
