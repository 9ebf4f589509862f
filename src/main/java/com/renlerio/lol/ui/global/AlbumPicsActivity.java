/*
 * Opens the gallery picker with a cap of 10 on first creation, then turns its String[] result into
 * an ArrayList for the caller and finishes. The savedInstanceState check keeps a recreated
 * activity from opening the gallery a second time.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks up to 10 pictures from the device's albums through the gallery and returns their paths as
 * the ArrayList "pics_list". Backing out of the gallery returns nothing.
 */
public class AlbumPicsActivity extends BaseActivity {
    final int requestGallery = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, GalleryMainActivity.class);
            intent.putExtra("chooseMaxNum", 10);
            startActivityForResult(intent, requestGallery);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer to this request finishes the screen. Without RESULT_OK and a picture array,
        // no result is set, so the caller sees a cancel.
        if (requestCode == requestGallery) {
            String[] pics = data == null ? null : data.getStringArrayExtra("pics_array");
            if (resultCode == RESULT_OK && pics != null) {
                Intent result = new Intent();
                result.putStringArrayListExtra("pics_list", new ArrayList<String>(Arrays.asList(pics)));
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }
}
