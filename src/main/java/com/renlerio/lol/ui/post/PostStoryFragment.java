/*
 * Lets the user compose a story post as a vertical list of text and image items held in
 * EditPostAdapter.editInfos, with an optional title. Photos returned from the gallery activity are
 * spliced in at the focused text item's cursor. Crop requests from the adapter go through
 * PickImage and replace one item's image. onPause saves the list as a JSON array draft under a
 * shared-preference key, and onActivityCreated restores it. Sending flattens the list into text
 * with numbered image placeholders plus image paths, hands the JSON to AppIntentService and
 * finishes the activity.
 */
package com.renlerio.lol.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.basic.utils.PickImage;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.EditInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post Story
 */
public class PostStoryFragment extends BaseFragment implements View.OnClickListener, CallBackListener {

    private static List<EditInfo> parseEditInfos(JSONArray array) {
        int n = array.length();
        if (n <= 0) {
            return null;
        }
        List<EditInfo> infos = new ArrayList<EditInfo>(n);
        for (int i = 0; i < n; i++) {
            String json = array.optString(i);
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            EditInfo ei = new EditInfo();
            if (json.startsWith("<file:") && json.endsWith(">")) {
                ei.type = R.id.editinfo_image;
                ei.picFilePath = json.substring(1, json.length() - 1);
            } else {
                ei.type = R.id.editinfo_edit;
                ei.contentStr = json;
            }
            infos.add(ei);
        }
        return infos;
    }

    final String logTag = "PostStoryFragment";
    RecyclerView editRecyclerView;
    EditPostAdapter editAdapter;
    EditText titleEdit;
    View sendButton;

    PickImage pickImage;

    /**
     * Request codes. They are compile-time constants, which the switch in onActivityResult needs
     * for its case labels.
     */
    final int requestPickPhoto = 300;
    final int requestCrop = 400;
    /**
     * The focused item index and the selection end, read from the adapter when gallery photos come
     * back.
     */
    int pickedIndex, cursorPos;
    int paddingPx;
    /**
     * Index of the item whose image is being cropped, or -1 when no crop is pending.
     */
    int pendingEditIndex;
    Context appContext;
    /**
     * Output file of the current crop, read back when the crop result arrives.
     */
    Uri cropUri;
    /**
     * Set from the type argument. It decides whether the title is checked, which URL is used and
     * whether the title field shows.
     */
    int postType = R.id.story;
    String dataId;//type==story_chapter时帖子已有的id

    /**
     * Checks login, title and content, then builds the request JSON and sends it through a
     * background service.
     */
    private void submitPost() {
        Context appContext = this.appContext.getApplicationContext();
        UserManager umgr = UserManager.getInstance(appContext);
        String sid = umgr.getSid();
        // Without a session id nothing is sent, and checkLogin handles login instead.
        if (TextUtils.isEmpty(sid)) {
            umgr.checkLogin(getActivity());
        } else {
            String title = null;
            // Only this post type needs a title, and it must be at least four characters long.
            if (postType == R.id.post_story) {
                Editable editable = titleEdit.getText();
                title = editable + "";
                if (TextUtils.isEmpty(title) || title.length() < 4) {
                    AppManager.getInstance().showToast(getString(R.string.less_title));
                    return;
                }
            }
            // Texts are merged first so the emptiness and length checks see the final list.
            editAdapter.mergeEditTexts();
            List<EditInfo> infos = editAdapter.editInfos;
            if (infos.isEmpty()) {
                AppManager.getInstance().showToast(getString(R.string.less_content));
                return;
            }
            String content = "";
            int pathIdx = 0;
            JSONObject jbt = new JSONObject();
            for (EditInfo ei : infos) {
                if (ei.type == R.id.editinfo_edit) {
                    if (!content.endsWith("\n")) {
                        content += "\n";
                    }
                    content += ei.contentStr;
                } else if (ei.type == R.id.editinfo_image) {
                    if (!content.endsWith("\n")) {
                        content += "\n";
                    }
                    content += "[图片" + pathIdx + "]";
                    try {
                        jbt.put("imgFile[" + pathIdx + "]", Uri.parse(ei.picFilePath)
                                .getPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pathIdx++;
                }
            }
            // The 20-character minimum also counts the newlines and placeholders.
            if (!TextUtils.isEmpty(content) && content.length() >= 20) {
                try {
                    String url = UrlUtils.buildSdkUrl("tougao");
                    // A chapter with a known post id goes to the answer endpoint with fid. Every
                    // other case goes to the submission endpoint with the title, which is null for
                    // types other than post_story.
                    if (postType == R.id.story_chapter && !TextUtils.isEmpty(dataId)) {
                        url = UrlUtils.buildSdkUrl("forum_answer_add");
                        jbt.put("fid", dataId);
                    } else {
                        jbt.put("title", title);
                    }
                    jbt.put("content", content);
                    jbt.put("url", url);
                    jbt.put("cid", "5");
                    jbt.put("game", "Lol");
                    jbt.put("sid", sid);
                    jbt.put("addontype", "story");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The service gets the post type and the whole JSON as one string.
                Intent passport = new Intent(getActivity(), AppIntentService.class);
                passport.putExtra("type", R.id.post_story);
                passport.putExtra("data", jbt.toString());
                getActivity().startService(passport);
                // The sent text is no draft: onPause saves none and the stored one goes.
                editAdapter.editInfos.clear();
                editAdapter.notifyDataSetChanged();
                ShareDataUtil.getInstance().getEditor().remove("2131624068").commit();

                AppManager.getInstance().showToast(getString(R.string.sending_in_back));

                getActivity().finish();
            } else {
                AppManager.getInstance().showToast(getString(R.string.less_content));
            }
        }
    }

    /**
     * Handles the crop button from the adapter. The bundle gives the image URI and the item
     * position, and a new timestamped PNG in the public Pictures folder becomes the crop output.
     */
    @Override
    public final void onCallBack(View v, Bundle b) {
        switch (v.getId()) {
            case R.id.edit_photo_view_cut_ivbtn:
                // Cleared first, so a crop that is skipped or fails to start leaves nothing
                // pending.
                pendingEditIndex = -1;
                String path = b.getString("uri");
                int position = b.getInt("2131623986");
                if (position >= 0) {
                    if (pickImage == null) {
                        pickImage = new PickImage(getActivity());
                    }
                    cropUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "tmp"
                            + SystemClock.elapsedRealtime() + ".png"));
                    if (pickImage.cropImage(Uri.parse(path), requestCrop, cropUri, 0, 0)) {
                        // Set only when the crop activity started, so onActivityResult knows which
                        // item to update.
                        pendingEditIndex = position;
                    }
                }
                break;

        }
    }

    /**
     * Creates the adapter, restores any saved draft and makes sure at least one text item exists
     * to type into.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paddingPx = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Side padding is eight times the pitch2 dimension.
        editRecyclerView.setPadding(paddingPx * 8, 0, paddingPx * 8, 0);
        editAdapter = new EditPostAdapter(getActivity());
        editRecyclerView.setAdapter(editAdapter);
        editAdapter.callBackListener = this;
        //尝试恢复上次编辑内容
        SharedPreferences prefs = ShareDataUtil.getInstance().getPreferences();
        String json = prefs.getString("2131624068", null);
        if (!TextUtils.isEmpty(json)) {
            List<EditInfo> infos = null;
            try {
                // A malformed draft is printed and ignored, leaving the list as it was.
                infos = parseEditInfos(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (infos != null && !infos.isEmpty()) {
                editAdapter.editInfos.addAll(infos);
                editAdapter.mergeEditTexts();
                editAdapter.notifyDataSetChanged();
            }
        }
        // An empty list, whether there was no draft or nothing usable in it, gets one empty text
        // item.
        if (editAdapter.editInfos.isEmpty()) {
            EditInfo editFirst = new EditInfo();
            editFirst.type = R.id.editinfo_edit;
            editFirst.contentStr = "";
            editAdapter.editInfos.add(editFirst);
            editAdapter.notifyDataSetChanged();
        }
        // Chapter types are posted without a title.
        if (postType == R.id.story_chapter || postType == R.id.story_chapter_list) {
            titleEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Picked photos are inserted after the focused item, splitting its text at the cursor. A crop
     * result replaces the pending item's image, and a cancelled crop clears the pending index.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestPickPhoto:
                    String[] paths = data.getStringArrayExtra("pics_array");
                    if (paths == null || paths.length <= 0) {
                        return;
                    }

                    pickedIndex = editAdapter.focusedPosition;
                    cursorPos = editAdapter.selectionEnd;
                    new StringBuilder("parsePhotoIntent_").append(
                            pickedIndex).append("_").append(cursorPos);
                    int atPos = -1, count = editAdapter.editInfos.size();
                    EditInfo edit = editAdapter.editInfos.get(pickedIndex);
                    //先按原位置添加图片以下原编辑文本的拆分
                    int lastClen = edit.contentStr.length();
                    // Text after the cursor moves to a new item right after the focused one. For
                    // example, a focused "abcdef" at index 0 with the cursor at 2 becomes "ab" and
                    // "cdef", and one picked photo then goes between them.
                    if (pickedIndex >= 0 && cursorPos < lastClen) {
                        EditInfo again = new EditInfo();
                        again.type = R.id.editinfo_edit;
                        again.contentStr = edit.contentStr.substring(cursorPos,
                                edit.contentStr.length());//原文本（后）
                        edit.contentStr = edit.contentStr.substring(0, cursorPos);
                        atPos = pickedIndex + 1;
                        if (atPos < count) {
                            editAdapter.editInfos.add(atPos, again);
                        } else {
                            editAdapter.editInfos.add(again);
                        }
                    }
                    // Images go straight after the focused item, ahead of any split-off text.
                    atPos = pickedIndex + 1;
                    count = editAdapter.editInfos.size();//更新数量
                    for (String string : paths) {
                        EditInfo editInfo = new EditInfo();
                        editInfo.type = R.id.editinfo_image;
                        // Stored as a file URI string, which is the form onPause writes and
                        // parseEditInfos reads back.
                        editInfo.picFilePath = Uri.fromFile(new File(string)).toString();
                        if (atPos < count) {
                            editAdapter.editInfos.add(atPos, editInfo);
                        } else {
                            editAdapter.editInfos.add(editInfo);
                        }
                    }
                    count = editAdapter.editInfos.size();//更新数量
                    // The list must end with a text item so writing can go on after the last
                    // image. With the cursor at the end of "ab" no split happens, so "ab" plus one
                    // photo gets a trailing empty text item.
                    if (editAdapter.editInfos.get(count - 1).type != R.id.editinfo_edit) {
                        EditInfo atLast = new EditInfo();
                        atLast.type = R.id.editinfo_edit;
                        atLast.contentStr = "";
                        editAdapter.editInfos.add(atLast);
                    }

                    editAdapter.mergeEditTexts();
                    editAdapter.notifyDataSetChanged();
                    break;
                case requestCrop:
                    // The stored crop URI replaces the image path of the item chosen in
                    // onCallBack, and only that row is redrawn.
                    if (pendingEditIndex >= 0) {
                        Uri uri = cropUri;
                        editAdapter.editInfos.get(pendingEditIndex).picFilePath = uri.toString();
                        editAdapter.notifyItemChanged(pendingEditIndex);
                        pendingEditIndex = -1;
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case requestCrop:
                    pendingEditIndex = -1;
                    break;
            }
        }
    }

    /**
     * submitPost takes its application context from the context stored here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        appContext = activity;
    }

    /**
     * Back closes the activity, the picture button opens the gallery for a result handled under
     * requestPickPhoto, and send runs submitPost.
     */
    @Override
    public void onClick(View v) {
        int fID = v.getId();
        switch (fID) {
            case R.id.post_story_back_ivbtn:
                getActivity().finish();
                break;
            case R.id.post_story_add_pic_imgbtn:
                Intent intent = new Intent(getActivity(), GalleryMainActivity.class);
                startActivityForResult(intent, requestPickPhoto);
                break;
            case R.id.post_story_send_iv:
                submitPost();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // When arguments are present, a missing type reads as 0 and replaces the default post
            // type.
            postType = args.getInt("type");
            dataId = args.getString("dataId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_story, container, false);
    }

    /**
     * Saves the draft, keeping texts as they are and wrapping each image URI in angle brackets,
     * the format parseEditInfos reads back. With no items nothing is written, and any stored draft
     * stays.
     */
    @Override
    public void onPause() {
        super.onPause();
        List<EditInfo> infos = editAdapter.editInfos;
        JSONArray array = null;
        if (!infos.isEmpty()) {
            array = new JSONArray();
            for (EditInfo ei : infos) {
                if (ei.type == R.id.editinfo_edit) {
                    array.put(ei.contentStr);
                } else if (ei.type == R.id.editinfo_image) {
                    array.put("<" + ei.picFilePath + ">");
                }
            }
        }
        if (array != null && array.length() > 0) {
            String json = array.toString();
            SharedPreferences.Editor editor = ShareDataUtil.getInstance().getEditor();
            editor.putString("2131624068", json);
            editor.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds the views and listeners. onActivityCreated runs later and relies on editRecyclerView
     * and titleEdit being set here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editRecyclerView = (RecyclerView) view.findViewById(R.id.post_story_edit_recyclerview);
        titleEdit = (EditText) view.findViewById(R.id.post_story_title_et);
        view.findViewById(R.id.post_story_add_pic_imgbtn).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        editRecyclerView.setLayoutManager(linearLayoutManager);
        view.findViewById(R.id.post_story_back_ivbtn).setOnClickListener(this);
        sendButton = view.findViewById(R.id.post_story_send_iv);
        sendButton.setOnClickListener(this);
    }

}
