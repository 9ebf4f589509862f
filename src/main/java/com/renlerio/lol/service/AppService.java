package com.renlerio.lol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renlerio.lol.manager.UserManager;

/**
 * Keeps the signed-in user's chat connection while the app runs: each start logs in to chat
 * when it is not connected. MainActivity stops it when the app shuts down.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserManager.getInstance(getApplicationContext()).loginIm();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
