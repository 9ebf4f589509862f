/*
 * Holds a row view for a posted photo and looks up its picture ImageView once, so binding code can
 * reuse the reference.
 */
package com.renlerio.lol.ui.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renlerio.cr.R;

public class PostPhotoVH extends RecyclerView.ViewHolder {
    public ImageView photoIv;

    public PostPhotoVH(View view) {
        super(view);
        photoIv = (ImageView) view.findViewById(R.id.view_post_photo_pic_iv);
    }
}
