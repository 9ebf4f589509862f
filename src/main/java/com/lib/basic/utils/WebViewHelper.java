package com.lib.basic.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Runs a web page's file chooser. The picker answers with request code 5001; the screen then hands
 * the result to filePathCallbacks (or uploadMessage) and clears it.
 */
public class WebViewHelper {

    public static final int REQUEST_FILE = 5001;

    public ValueCallback<Uri[]> filePathCallbacks;

    public ValueCallback<Uri> uploadMessage;

    /**
     * Opens the picker the page asks for. False (and the page's callback left alone) when no app
     * can pick.
     */
    public boolean showFileChooser(Activity activity, ValueCallback<Uri[]> callback,
                                   WebChromeClient.FileChooserParams params) {
        filePathCallbacks = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            filePathCallbacks = null;
            return false;
        }
    }
}
