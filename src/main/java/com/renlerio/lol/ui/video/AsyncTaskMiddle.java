package com.renlerio.lol.ui.video;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

/**
 * An AsyncTask tied to an activity and keyed by a name: while a task with a key runs, another
 * start with the same key is dropped, and a finished activity starts nothing.
 */
public abstract class AsyncTaskMiddle<P, Pr, R> extends AsyncTask<P, Pr, R> {

    static final Set<String> RUNNING = new HashSet<String>();

    protected final Activity activity;
    String key;

    public AsyncTaskMiddle(Activity activity) {
        this.activity = activity;
    }

    @SafeVarargs
    public final boolean start(String key, P... params) {
        if (activity.isFinishing() || !RUNNING.add(key)) {
            return false;
        }
        this.key = key;
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return true;
    }

    @Override
    protected void onPostExecute(R result) {
        RUNNING.remove(key);
    }

    @Override
    protected void onCancelled(R result) {
        RUNNING.remove(key);
    }
}
