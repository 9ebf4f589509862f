/*
 * Reads every image path from MediaStore once at creation and shows the paths in a grid of square
 * cells, each with a checkbox for the paths in chosen. A tap toggles the path in chosen, capped at
 * maxNum, then refreshes the title count and the grid. The title button with index 0 returns
 * chosen. Any other button finishes without setting a result.
 */
package com.renlerio.lol.ui.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images, newest first, up to the "chooseMaxNum" extra (9 when
 * absent). The right title button returns the chosen file paths as the String[] "pics_array".
 */
public class GalleryMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * paths is indexed by grid position, newest first. chosen keeps tap order, which is the order
     * of the returned array.
     */
    final List<String> paths = new ArrayList<String>();
    final ArrayList<String> chosen = new ArrayList<String>();
    int maxNum;
    int cellSize;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_gallery_main, false);
        maxNum = getIntent().getIntExtra("chooseMaxNum", 9);
        // Each cell is a third of the screen width on each side: on a 1080-pixel screen, 360 by
        // 360.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        readImages();
        updateTitle();
        GridView gridView = (GridView) findViewById(R.id.gallery_main_gridview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A reused cell keeps its two children. getView relies on child 0 being the image
                // and child 1 the checkbox.
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(parent.getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    ImageView imageView = new ImageView(parent.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    CheckBox checkBox = new CheckBox(parent.getContext());
                    // With the checkbox neither clickable nor focusable, taps fall through to the
                    // grid's item click. The checkbox only mirrors chosen.
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                    cell.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
                }
                String path = paths.get(position);
                Glide.with(GalleryMainActivity.this).load(path).centerCrop()
                        .into((ImageView) cell.getChildAt(0));
                ((CheckBox) cell.getChildAt(1)).setChecked(chosen.contains(path));
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void readImages() {
        // Only the DATA column, the file path, is read. A null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void updateTitle() {
        // The middle text counts picks against the cap, for example "3/9".
        setTitleBarButtons("back", chosen.size() + "/" + maxNum, "完成");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        // remove returns true when the path was already chosen, so the tap deselects it. Otherwise
        // the path is added if the cap allows. With maxNum 9 and nine chosen, tapping a new
        // picture shows a toast and changes nothing, while tapping a chosen one still frees a
        // place.
        if (!chosen.remove(path)) {
            if (chosen.size() >= maxNum) {
                showToast("最多选择" + maxNum + "张");
                return;
            }
            chosen.add(path);
        }
        updateTitle();
        // Redraws every visible cell so the checkboxes match chosen.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNavigationButton(int which) {
        if (which == 0) {
            // Completing with nothing chosen shows a toast and keeps the screen open.
            if (chosen.isEmpty()) {
                showToast("请选择图片");
                return;
            }
            Intent data = new Intent();
            data.putExtra("pics_array", chosen.toArray(new String[chosen.size()]));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
