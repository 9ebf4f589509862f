package com.lib.basic.base;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * An OkHttp callback that reads the response on OkHttp's thread (parseResponse, which gets null
 * when the call failed) and hands the result to onResult on the main thread.
 */
public abstract class BaseOkHttpCallBack<T> implements Callback {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T parseResponse(Response response);

    public abstract void onResult(T result);

    @Override
    public void onFailure(Request request, IOException e) {
        deliver(parseResponse(null));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        deliver(parseResponse(response));
    }

    private void deliver(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }
}
