/*
 * Builds the post editor and keeps its state in public fields. onViewCreated wires the text box, a
 * horizontal picture strip and the board picker, then applies the arguments. Every board choice
 * goes through selectPlate, whether from the dialog or from the "TAG" argument, and it sets
 * categoryId together with the shown label. Pictures come back from GalleryMainActivity through
 * onActivityResult and are appended to picAdapter.picPaths, with MAX_PICS limiting how many the
 * gallery may pick.
 */
package com.renlerio.lol.ui.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The general post editor: text, a board (category) and up to nine pictures. PostActivity's
 * publish button reads contentEdit, categoryId and picAdapter.picPaths. Arguments: "topic" starts
 * the text, "photo" adds a picture, "TAG" (a report) picks the operations board.
 */
public class PostFragemnt extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to the gallery opened by the add-picture button.
     */
    static final int REQUEST_PICS = 3001;
    static final int MAX_PICS = 9;

    public String sentContent;
    public EditText contentEdit;
    public TextInputLayout contentInputLayout;
    /**
     * Null until a board is chosen, either in the dialog or through the "TAG" argument.
     */
    public String categoryId;
    public View categoryView;
    public PostPhotosAdapter picAdapter;
    PostPlateAdapter plateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentInputLayout = (TextInputLayout) view.findViewById(R.id.fragment_post_content_til);
        contentEdit = (EditText) view.findViewById(R.id.fragment_post_content_et);
        categoryView = view.findViewById(R.id.fragment_post_category_tv);
        categoryView.setOnClickListener(this);
        view.findViewById(R.id.fragment_post_add_pic_iv).setOnClickListener(this);
        RecyclerView picsView = (RecyclerView) view.findViewById(R.id.fragment_post_pics_recyclerview);
        picsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        picAdapter = new PostPhotosAdapter(getContext());
        // Ties the adapter's image loading to this fragment's lifecycle.
        picAdapter.glideManager = Glide.with(this);
        picsView.setAdapter(picAdapter);

        // Board ids are the forum's cid values.
        LinkedHashMap<String, String> plates = new LinkedHashMap<String, String>();
        plates.put("1", getString(R.string.discussion_board));
        plates.put("3", getString(R.string.duel_plate));
        plates.put("4", getString(R.string.auth_plate));
        plates.put("5", getString(R.string.sysop_plate));
        plateAdapter = new PostPlateAdapter();
        plateAdapter.plateNames = plates;
        // Labels in key order, so plateLabels[i] is the name of the i-th key.
        plateAdapter.plateLabels = plates.values().toArray(new String[plates.size()]);

        Bundle args = getArguments();
        if (args != null) {
            String topic = args.getString("topic");
            if (!TextUtils.isEmpty(topic)) {
                contentEdit.setText(topic);
                // Places the cursor after the given topic text.
                contentEdit.setSelection(topic.length());
            }
            String photo = args.getString("photo");
            if (!TextUtils.isEmpty(photo)) {
                picAdapter.picPaths.add(photo);
            }
            if (args.getBoolean("TAG")) {
                // Index 3 is the fourth entry: key "5" with the sysop_plate label.
                selectPlate(3);
            }
        }
    }

    /**
     * index must be 0 to 3, the positions of the four boards; for example, index 1 gives
     * categoryId "3" and the duel_plate label.
     */
    final void selectPlate(int index) {
        categoryId = plateAdapter.plateNames.keySet().toArray(new String[0])[index];
        ((TextView) categoryView).setText(plateAdapter.plateLabels[index]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_post_category_tv:
                new AlertDialog.Builder(getActivity()).setAdapter(plateAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectPlate(which);
                            }
                        }).show();
                break;
            case R.id.fragment_post_add_pic_iv:
                // Room left under the limit; with 7 pictures, free is 2 and the gallery is told to
                // allow at most 2.
                int free = MAX_PICS - picAdapter.getItemCount();
                // At the limit the gallery is not opened, and a toast states the limit instead.
                if (free <= 0) {
                    showToast("最多" + MAX_PICS + "张图片");
                } else {
                    Intent intent = new Intent(getActivity(), GalleryMainActivity.class);
                    intent.putExtra("chooseMaxNum", free);
                    startActivityForResult(intent, REQUEST_PICS);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick for this request code with data is used; a cancelled pick leaves
        // the pictures as they were.
        if (requestCode == REQUEST_PICS && resultCode == Activity.RESULT_OK && data != null) {
            String[] pics = data.getStringArrayExtra("pics_array");
            if (pics != null) {
                // New paths go after the ones already in the strip, so earlier picks keep their
                // order.
                picAdapter.picPaths.addAll(Arrays.asList(pics));
                picAdapter.notifyDataSetChanged();
            }
        }
    }
}
