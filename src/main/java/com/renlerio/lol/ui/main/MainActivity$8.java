package com.renlerio.lol.ui.main;

/**
 * Posted to the UI thread when chat reports that the account signed in on another device.
 */
class MainActivity$8 implements Runnable {
    final MainActivity activity;

    MainActivity$8(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.showConflictDialog(activity);
    }
}
