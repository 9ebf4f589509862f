/*
 * Builds a picture with two overlay buttons entirely in code. Callers use the public final fields
 * to load the image and attach click handlers.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renlerio.cr.R;

/**
 * One picture of a post being written, with a delete button (R.id.edit_photo_view_delete_ivbtn)
 * and a crop button (R.id.edit_photo_view_cut_ivbtn) over its top corners.
 */
public class EditPhotoView extends FrameLayout {

    public final ImageView photoIv;
    public final ImageButton deleteBtn;
    public final ImageButton cutBtn;

    public EditPhotoView(Context context) {
        super(context);
        photoIv = new ImageView(context);
        // FIT_CENTER with adjusted view bounds lets the WRAP_CONTENT height follow the picture's
        // aspect ratio.
        photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoIv.setAdjustViewBounds(true);
        addView(photoIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        deleteBtn = new ImageButton(context);
        deleteBtn.setId(R.id.edit_photo_view_delete_ivbtn);
        deleteBtn.setImageResource(android.R.drawable.ic_menu_delete);
        // Added after photoIv so the button draws above the picture, since FrameLayout stacks
        // later children on top.
        addView(deleteBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));

        cutBtn = new ImageButton(context);
        cutBtn.setId(R.id.edit_photo_view_cut_ivbtn);
        cutBtn.setImageResource(android.R.drawable.ic_menu_crop);
        addView(cutBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
    }
}
