/*
 * Binds a list of image file paths to thumbnail cells whose height is fixed at itemSizePx and
 * whose width follows each image's aspect ratio. Each cell carries its path as a view tag. The
 * adapter is the click listener for every cell, so a tap looks that tag up in picPaths, removes
 * the path and notifies the RecyclerView. glideManager must be set before any binding, since the
 * constructor leaves it unset.
 */
package com.renlerio.lol.ui.post;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lib.basic.utils.ImageHelper;
import com.renlerio.cr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows picked photo paths as a horizontal strip of fixed-height thumbnails. Clicking a thumbnail
 * removes its path from picPaths.
 */
public class PostPhotosAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
    final String logTag = "PostPhotosAdapter";
    int itemSizePx;
    int paddingPx;
    /**
     * Changed in place by onClick; getItemCount treats null as an empty list.
     */
    public List<String> picPaths = new ArrayList<String>(12);
    RequestManager glideManager;//for图片加载
    ImageHelper imageHelper;

    public PostPhotosAdapter(Context context) {
        super();
        setHasStableIds(true);
        imageHelper = new ImageHelper();
        paddingPx = context.getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.pitch2);
        // Thumbnail height and minimum cell width, 64 times the pitch2 dimension.
        itemSizePx = paddingPx * 64;
    }

    @Override
    public int getItemCount() {
        return picPaths == null ? 0 : picPaths.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal every later item's id moves down by one.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PostPhotoVH vh = (PostPhotoVH) viewHolder;
        String path = picPaths.get(position);
        // onClick reads this tag to find which path to remove.
        vh.itemView.setTag(R.id.view_tag, path);
        int[] wh = ImageHelper.getImageSize(path);
        // Width is scaled to the fixed height. With itemSizePx 640 and an 800×600 image,
        // 640*800/600 gives 853 after integer division. A non-positive width falls back to a
        // square of itemSizePx.
        if (wh[0] > 0) {
            wh[0] = itemSizePx * wh[0] / wh[1];
        } else {
            wh[0] = itemSizePx;
            wh[1] = itemSizePx;
        }
        new StringBuilder("onBindViewHolder_").append(path).append("_")
                .append(wh[0]).append("_").append(wh[1]);
        vh.photoIv.getLayoutParams().width = wh[0];
        // The override size matches the width just set and the fixed height, and fitCenter keeps
        // the aspect ratio inside that box.
        glideManager.load(path).asBitmap().fitCenter().override(wh[0], itemSizePx).into(vh.photoIv);
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.view_tag);
        if (obj == null || !(obj instanceof String)) {
            return;
        }
        String path = (String) obj;
        // The index is taken before removal because the path is gone afterwards. With duplicate
        // paths, both indexOf and remove act on the first match.
        int idx = picPaths.indexOf(path);
        if (picPaths.remove(path)) {
            if (idx >= 0) {
                try {
                    // Removing the first item refreshes everything, while a later position gets a
                    // single removal notice. An out-of-range notify is caught and only printed.
                    if (idx == 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(idx);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        PostPhotoVH vh = new PostPhotoVH(LayoutInflater.from(context).
                inflate(R.layout.view_post_photo, viewGroup, false));
        // Keeps empty or still-loading cells at least one thumbnail wide.
        vh.itemView.setMinimumWidth(itemSizePx);
        vh.itemView.setOnClickListener(this);
        return vh;
    }

}
