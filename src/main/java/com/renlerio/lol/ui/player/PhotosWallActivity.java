/*
 * Shows the user's favourited forum pictures in a waterfall list with pull-to-refresh and
 * load-more, and opens a picture's post when it is tapped. Each load builds an attachment_fav_list
 * request from the session id and the current page. PhotosWallCallback then reads this activity's
 * page, adapter, listView, listType and loadingDialog fields directly to decide whether to replace
 * or append the returned rows and which indicator to stop. onRefresh sets page to 1 and onLoadMore
 * increments it before loadPhotos runs, so page already holds the requested page when the request
 * is sent.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.XSRequest;
import com.lib.support.xlist.PLA_AdapterView;
import com.lib.support.xlist.PLA_AdapterView.OnItemClickListener;
import com.lib.support.xlist.XListView;
import com.lib.support.xlist.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.fragment.PauseOnScrollListener;
import com.renlerio.lol.ui.more.PhotoChatActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏图片瀑布流界面
 * */
public class PhotosWallActivity extends BaseActivity implements
        OnItemClickListener, IXListViewListener {
    /**
     * Page number of the latest request. The callback reads it when the reply arrives: 1 means
     * replace the list, anything higher means append.
     */
    int page = 1;
    PhotosAdapter adapter;
    XListView listView;
    /**
     * Gson target type for the "att" array, built once here so the callback can turn each item
     * into a string map.
     */
    Type listType;
    private UserManager userManager;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.fragment_water_fall_layout, true);
        setTitleBarButtons("back", getString(R.string.gallery), null);
        userManager = UserManager.getInstance(PhotosWallActivity.this);

        listView = (XListView) findViewById(R.id.water_fall_list);
        adapter = new PhotosAdapter(this);
        // The anonymous TypeToken subclass keeps the full List<HashMap<String,String>> type, which
        // a plain class literal would lose.
        listType = new TypeToken<List<HashMap<String, String>>>() {
        }.getType();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance()));
        loadingDialog = ProgressDialog.show(
                PhotosWallActivity.this,
                null,
                getString(R.string.loading));
        // Cancelable so the user can back out of the wait; otherwise the callback or a missing
        // session closes it.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The first load goes through onRefresh, so page is 1 and the callback treats the reply as
        // a fresh list.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter index is one less than the list position, so position 3 reads the row at
        // index 2. A missing row, or one without "tid", stops here with a hint to refresh.
        HashMap<String, String> map = adapter.getItemData(position - 1);
        if (map == null || map.get("tid") == null) {
            Toast.makeText(PhotosWallActivity.this.getApplicationContext(),
                    "未获取到帖子ID，请刷新列表", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(PhotosWallActivity.this,
                PhotoChatActivity.class);
        intent.putExtra("note_id", map.get("tid"));
        // The picture viewer gets a one-element URL array holding only this item's "ico" value.
        intent.putExtra("url_array", new String[] { map.get("ico") });
        intent.putExtra("from", "photosWall");
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadPhotos();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPhotos();
    }

    private void loadPhotos() {
        PhotosWallCallback callback = new PhotosWallCallback(this);
        if (TextUtils.isEmpty(userManager.getSid())) {
            Toast.makeText(userManager.context.getApplicationContext(),
                    "请先登录账号", Toast.LENGTH_SHORT).show();
            // Without a session no request is sent, so a load-more bump is undone: page 3 drops
            // back to 2 and the next pull asks for 3 again. Page 1 is left as it is.
            if (page > 1) {
                page--;
            }
            // Both indicators and the dialog are stopped, because either a refresh or a load-more
            // may have triggered this call.
            listView.stopRefresh();
            listView.stopLoadMore();
            loadingDialog.cancel();
        } else {
            Map<String, String> params = new ArrayMap<>();
            params.put("sid", userManager.getSid());
            params.put("page", String.valueOf(page));
            params.put("from", "forum");
            XSRequest request = new XSRequest();
            // For example, sid, page 2 and from=forum are joined onto the attachment_fav_list?
            // path by buildSdkUrlWithParams.
            request.url = UrlUtils.buildSdkUrlWithParams("attachment_fav_list?", params);
            request.callback = callback;
            AppManager.getInstance().getHttpClient().execute(request);
        }
    }

    @Override
    protected void onStop() {
        // Stops Universal Image Loader's pending tasks and empties its memory cache once the
        // screen is no longer visible.
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

}
