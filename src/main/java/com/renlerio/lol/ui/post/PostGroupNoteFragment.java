/*
 * Composes a note for a group from a text field, a flow of square picture thumbnails led by an add
 * tile, and a send control. The group id, the group name and an optional first photo come from the
 * arguments. The text draft is kept in shared preferences under the group id: it is restored when
 * the view is set up and saved or removed when the view is destroyed. Pictures are picked in the
 * gallery activity, which the host activity starts and whose result comes back here. Sending runs
 * on a background executor, which uploads each picture for an id and then posts the text with
 * those ids; the sending flag blocks a second send while one is running.
 */
package com.renlerio.lol.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.basic.http.ImageFile;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PostGroupNoteFragment extends BaseFragment implements View.OnClickListener {

    TextView titleView;
    EditText contentEdit;
    FlowLayout picsLayout;
    /**
     * Side length in pixels of each square thumbnail, worked out in onActivityCreated.
     */
    int picSize;
    int padding;
    XSHttpClient httpClient;

    /**
     * Paths in the order their thumbnails were added after the add tile.
     */
    ArrayList<String> picPaths;
    String groupId;
    String groupName;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    final int picRequestCode = 2000;

    public PostGroupNoteFragment() {
        super();
    }

    /**
     * Set in onAttach and used for views, preferences and intents.
     */
    Context context;

    /**
     * Runs on the background thread and uploads each readable file in its own multipart request.
     * It appends the first id of each successful reply followed by a space, so ids 11 and 12 give
     * "11 12 ". Missing or unreadable files and failed uploads are skipped without notice, and a
     * null or empty list yields "".
     */
    private String uploadPics(List<String> paths) {
        String result = "";
        if (paths != null && !paths.isEmpty()) {
            String url = UrlUtils.buildSdkUrl("forum_uppic?");
            String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
            for (String p : paths) {
                ImageFile file = new ImageFile(p);
                if (file.exists() && file.isFile() && file.canRead()) {
                    XSRequest request = new XSRequest();
                    request.url = url;
                    // One multipart body: the file and, as text parts, the common params and sid.
                    request.addFile("imgFile[]", file);
                    request.files.putAll(UrlUtils.getCommonParams());
                    request.files.put("sid", sid);

                    String response = httpClient.execute(request);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject all = new JSONObject(response);
                            JSONObject root = all.getJSONObject("root");
                            // The reply is expected as {"root":{"status":...,"ids":[...]}}; any
                            // other shape throws JSONException, which is caught and logged below.
                            if (root.getString("status").equals("success")) {
                                JSONArray pics = root.getJSONArray("ids");
                                int len = pics.length();
                                if (len > 0) {
                                    result = result + pics.getString(0) + " ";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only opens the login screen and does not wait for it, so callers must check the sid again
     * afterwards.
     */
    private void ensureLoggedIn() {
        String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
        if (TextUtils.isEmpty(sid)) {
            Intent intent = new Intent(context, LoginMainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Runs on the main thread after the background send. It shows the server's msg as a toast and,
     * on success, clears the text, the paths and the thumbnails. A null result shows a generic
     * error toast. A reply without "status" or "msg" is only logged, and the progress dialog is
     * already dismissed by then.
     */
    private void handleSendResult(JSONObject result) {
        dismissProgress();
        if (result != null) {
            try {
                String status = result.getString("status");
                String msg = result.getString("msg");
                AppManager.getInstance().showToast(msg);
                if (status.equals("success")) {
                    contentEdit.setText("");
                    if (picPaths != null) {
                        picPaths.clear();
                    }
                    // The add tile is the first child; the picture views after it are dropped.
                    picsLayout.removeViews(1, picsLayout.getChildCount() - 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String ts = getString(R.string.error_happen);
            AppManager.getInstance().showToast(ts);
        }
    }

    private void addPicView(String path) {
        ImageView picView = new ImageView(context);
        picView.setId(R.id.meta_pic_iv);
        picView.setMinimumWidth(picSize);
        picView.setMinimumHeight(picSize);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The path is stored under the view's own id, which is the key onClick reads it back with.
        picView.setTag(picView.getId(), path);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
        picsLayout.addView(picView, params);

        picView.setOnClickListener(this);

        ImageLoader.getInstance().displayImage("file://" + path, picView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);

        AppManager.getInstance().initScreenSize();
        int screenWidth = AppManager.getInstance().screenWidth;
        // With a 1080 px screen and 10 px padding: contentWidth 1030, maxCount 1030 / 390 = 2,
        // then 1030 − 1 × 10 / 2 = 1025, so picSize is 1025 / 2 = 512.
        int contentWidth = screenWidth - padding * 5;
        int maxCount = contentWidth / (padding * 39);
        // At least two thumbnails per row, even on narrow screens.
        if (maxCount < 2) {
            maxCount = 2;
        }
        contentWidth -= (maxCount - 1) * padding / 2;
        picSize = contentWidth / maxCount;
        String ti = picSize + "_" + contentWidth + "_" + screenWidth;

        // The list may already hold the photo passed in the arguments by onCreate.
        if (picPaths == null) {
            picPaths = new ArrayList<>();
        }

        ImageView addPicView = new ImageView(context);
        addPicView.setImageResource(R.drawable.ic_add_blue);
        addPicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addPicView.setBackgroundResource(R.drawable.selector_white_blue);
        addPicView.setOnClickListener(this);
        addPicView.setId(R.id.add_pic_iv);
        addPicView.setMinimumHeight(picSize);
        addPicView.setMinimumWidth(picSize);
        // The add tile is added first, so it stays child 0, which handleSendResult relies on when
        // it drops every later child.
        picsLayout.addView(addPicView, picSize, picSize);

        if (!TextUtils.isEmpty(groupName)) {
            titleView.setText(groupName);
        }

        SharedPreferences preferences = AppManager.getInstance().getPreferences();
        // The draft is keyed by the group id, so each group keeps its own text.
        String content = preferences.getString(groupId, null);
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
        }

        httpClient = AppManager.getInstance().getHttpClient();
        // Shows thumbnails for paths gathered before the view existed, such as the argument photo.
        if (picPaths != null && !picPaths.isEmpty()) {
            for (String p : picPaths) {
                addPicView(p);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case picRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] pics = data.getStringArrayExtra("pics_array");
                    for (String p : pics) {
                        if (!picPaths.contains(p)) {
                            addPicView(p);
                            picPaths.add(p);
                        }
                    }
                } else {
                    AppManager.getInstance().showToast(getString(R.string.error_happen));
                }
                ensureLoggedIn();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_note_back_iv:
                getActivity().finish();
                break;
            case R.id.add_pic_iv:
                Intent intent = new Intent(context, GalleryMainActivity.class);
                // Started from the host activity, so the result reaches
                // PostActivity.onActivityResult, which forwards it here.
                getActivity().startActivityForResult(intent, picRequestCode);
                break;
            case R.id.meta_pic_iv:
                // Drops the tagged path from the list, then removes the thumbnail itself.
                Object tag = v.getTag(v.getId());
                if (tag != null && tag instanceof String) {
                    String path = (String) tag;
                    if (picPaths.contains(path)) {
                        picPaths.remove(path);
                    }
                }
                picsLayout.removeView(v);
                break;
            case R.id.post_note_send_tv:
                // While a send is running, a second tap only shows the progress dialog again.
                if (sending) {
                    String tip = getString(R.string.loading);
                    showProgress(tip);
                    return;
                }
                ensureLoggedIn();
                // Re-reads the sid after ensureLoggedIn and stops when the user is still not
                // logged in.
                if (TextUtils.isEmpty(UserManager.getInstance(context.getApplicationContext()).getSid())) {
                    return;
                }
                final String content = contentEdit.getText() + "";
                if (TextUtils.isEmpty(content)) {
                    String tip = getString(R.string.empty_content);
                    AppManager.getInstance().showToast(tip);
                    return;
                }
                String tip = getString(R.string.loading);
                showProgress(tip);
                // The background task gets a copy of the paths, so thumbnails removed during the
                // send do not affect it.
                final List<String> paths = new ArrayList<>(picPaths);
                // Set before the task starts and cleared in onPostExecute, both on the main
                // thread.
                sending = true;
                AsyncHelper asyncHelper = new AsyncHelper() {
                    @Override
                    protected void onPostExecute(Object o) {
                        sending = false;
                        if (o != null
                                && o instanceof JSONObject) {
                            handleSendResult((JSONObject) o);
                        } else {
                            handleSendResult(null);
                        }
                    }

                    @Override
                    protected JSONObject doInBackground(Object... params) {
                        String pics = uploadPics(paths);
                        String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
                        XSRequest request = new XSRequest();
                        request.url = UrlUtils.buildSdkUrlWithParams("tougao?", UrlUtils.getCommonParams());
                        request.addParam("content", content);
                        request.addParams(UrlUtils.getCommonParams());
                        request.addParam("sid", sid);
                        request.addParam("qid", groupId);
                        request.addParam("cid", "5");
                        request.addParam("game", "Lol");
                        if (!TextUtils.isEmpty(pics)) {
                            request.addParam("picids", pics);
                        }
                        String result = httpClient.execute(request);
                        JSONObject object = null;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                object = new JSONObject(result);
                                if (object.has("root")) {
                                    object = object.getJSONObject("root");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return object;
                    }
                };
                asyncHelper.executeOn(AppManager.getInstance().getExecutor());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any argument photo is put into picPaths before onActivityCreated shows it as a
        // thumbnail.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
            groupName = args.getString("groupName");
            String photo1 = args.getString("photo");
            if (!TextUtils.isEmpty(photo1)) {
                if (picPaths == null) {
                    picPaths = new ArrayList<>();
                }
                picPaths.add(photo1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_group_note, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empty text removes any earlier draft stored for this group.
        String content = contentEdit.getText() + "";
        if (!TextUtils.isEmpty(content)) {
            // apply writes to disk asynchronously and does not block the main thread.
            AppManager.getInstance().getPreferences().edit().putString(groupId, content).apply();
        } else {
            AppManager.getInstance().getPreferences().edit().remove(groupId).apply();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The picture flow is filled later, in onActivityCreated, which runs after this method.
        titleView = (TextView) view.findViewById(R.id.post_note_title_tv);
        contentEdit = (EditText) view.findViewById(R.id.post_group_note_et);
        picsLayout = (FlowLayout) view.findViewById(R.id.post_group_note_pics_fl);
        view.findViewById(R.id.post_note_back_iv).setOnClickListener(this);
        view.findViewById(R.id.post_note_send_tv).setOnClickListener(this);
    }

    /**
     * Read and written only on the main thread, in onClick and onPostExecute.
     */
    boolean sending = false;
}
