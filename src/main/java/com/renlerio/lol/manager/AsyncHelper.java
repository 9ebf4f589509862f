package com.renlerio.lol.manager;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * An AsyncTask on plain objects: doInBackground runs on the executor given to executeOn (or the
 * serial one with execute), onPostExecute on the main thread.
 */
public abstract class AsyncHelper extends AsyncTask<Object, Object, Object> {

    public final AsyncTask<Object, Object, Object> executeOn(Executor executor, Object... params) {
        return executeOnExecutor(executor, params);
    }
}
