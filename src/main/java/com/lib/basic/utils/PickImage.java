package com.lib.basic.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the system's picture tools for an activity.
 */
public class PickImage {

    final Activity activity;

    public PickImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the crop screen on src, writing the result to out; the activity gets requestCode back.
     * outX and outY fix the output size in pixels; 0 leaves the size free. False when no app crops.
     */
    public boolean cropImage(Uri src, int requestCode, Uri out, int outX, int outY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (outX > 0 && outY > 0) {
            intent.putExtra("aspectX", outX);
            intent.putExtra("aspectY", outY);
            intent.putExtra("outputX", outX);
            intent.putExtra("outputY", outY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", out);
        intent.putExtra("outputFormat", "PNG");
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
