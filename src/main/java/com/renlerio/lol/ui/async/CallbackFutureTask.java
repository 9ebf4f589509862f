package com.renlerio.lol.ui.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that hands its result to a Callback on the given looper once it is done. A failed
 * or cancelled task delivers null.
 */
public class CallbackFutureTask<T> extends FutureTask<T> {
    final Handler handler;
    final Callback<T> callback;

    public CallbackFutureTask(Callable<T> callable, Looper looper, Callback<T> callback) {
        super(callable);
        this.handler = new Handler(looper);
        this.callback = callback;
    }

    @Override
    protected void done() {
        T result = null;
        if (!isCancelled()) {
            try {
                result = get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        final T value = result;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUpdateCheckResult(value);
                }
            });
        }
    }
}
