package com.lib.basic.http;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Logs each request's method and URL, and the answer's code and time.
 */
public class OKLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d("XSHttpClient", request.method() + " " + request.urlString());
        Response response = chain.proceed(request);
        Log.d("XSHttpClient", response.code() + " " + request.urlString() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
