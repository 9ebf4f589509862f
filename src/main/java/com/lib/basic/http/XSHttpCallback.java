package com.lib.basic.http;

import com.squareup.okhttp.Callback;

/**
 * The callback that XSHttpClient hands to OkHttp; it runs on OkHttp's thread.
 */
public abstract class XSHttpCallback implements Callback {
}
