/*
 * Adapts a list of url maps to picture cells. dataList is a public field the activity assigns, and
 * getCount and getItemData read it fresh on every call.
 */
package com.renlerio.lol.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;

import java.util.HashMap;
import java.util.List;

/**
 * Waterfall cells of favourite pictures; each row map holds the picture url under "ico".
 */
public class PhotosAdapter extends BaseAdapter {
    /**
     * Assigned from outside. The adapter never changes it and shows no cells while it is null.
     */
    public List<HashMap<String, String>> dataList;
    private final PhotosWallActivity activity;

    public PhotosAdapter(PhotosWallActivity activity) {
        this.activity = activity;
    }

    /**
     * null for an index outside the loaded rows.
     */
    public HashMap<String, String> getItemData(int position) {
        // Guards against null, negative and past-the-end positions, e.g. position 5 of a five-row
        // list returns null.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_photo_wall, parent, false);
        }
        // Each bind asks for the image at this row's "ico" url, so a recycled cell is pointed at
        // its new picture.
        ImageLoader.getInstance().displayImage(getItemData(position).get("ico"),
                (ImageView) convertView.findViewById(R.id.item_photo_wall_iv));
        return convertView;
    }
}
