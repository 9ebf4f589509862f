package com.lib.basic.base;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * An AsyncTask that holds its owner weakly, so a finished task does not keep a closed screen
 * alive. onPostExecute reads the owner through targetRef.get(), which is null once it is gone.
 */
public abstract class BaseAsync<T> extends AsyncTask<Object, Object, Object> {

    protected final WeakReference<T> targetRef;

    public BaseAsync(T target) {
        targetRef = new WeakReference<T>(target);
    }

    /**
     * Runs doInBackground(params) on the given executor.
     */
    public final BaseAsync<T> executeWith(Executor executor, Object... params) {
        executeOnExecutor(executor, params);
        return this;
    }
}
