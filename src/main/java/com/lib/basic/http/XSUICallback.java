package com.lib.basic.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Parses the body on OkHttp's thread, then hands the result to onResult on the main thread. A
 * failed call, a non-2xx answer or a body that does not parse gives onResult(null).
 */
public abstract class XSUICallback<T> extends XSHttpCallback {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T parseResponse(String response);

    public abstract void onResult(T result);

    @Override
    public void onFailure(Request request, IOException e) {
        deliver(null);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            deliver(null);
            return;
        }
        T result = null;
        if (response.isSuccessful()) {
            try {
                result = parseResponse(body);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        deliver(result);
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
