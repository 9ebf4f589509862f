/*
 * Shows a paged list of posts fetched from a URL passed in the launching intent, with
 * pull-to-refresh and load-more. onRefresh and onLoadMore set the page counter and call loadData,
 * which sends an HTTP request whose PostPageCallback parses the JSON. On the first success the
 * callback creates the adapter; after that it clears the adapter for page 1 or appends for later
 * pages. Row taps, tagged image buttons and the apply button inside fight views each open another
 * activity, passing an id from the row's JSON. onPause closes the database, so onResume hands the
 * adapter the current database again.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.http.XSUICallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.view.FightInfoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:帖子列表展示
 */
public class PublicIssuesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullDownView.OnPullDownListener, FightInfoView.FightViewClickListener {

    @InjectView(R.id.listview)
    PullDownView mPullDownView;
    ListView listView;

    /**
     * Holds the last parsed response, or null after a failed parse. Only PostPageCallback.onResult
     * writes it.
     */
    JSONObject response = null;
    XiuAdapter adapter;
    /**
     * 1-based page number sent as the p parameter. onRefresh resets it to 1, onLoadMore increments
     * it, and a failed load of a later page steps it back by one.
     */
    int page = 1;
    /**
     * Filled from the "url" intent extra in onCreate.
     */
    private String baseUrl = "";
    private Context context;


    XSHttpClient httpClient = AppManager.getInstance().getHttpClient();

    private void loadData() {
        XSRequest request = new XSRequest();
        // The page is appended with "&", so baseUrl must already carry a query string. For
        // example, "list?fid=3" on page 2 becomes "list?fid=3&p=2".
        request.url = baseUrl + "&p=" + page;
        // Results arrive in PostPageCallback, which builds or fills the adapter.
        request.callback = new PostPageCallback(this);
        httpClient.execute(request);
    }

    @Override
    public final void onFightViewClick(View view, JSONObject json) {
        switch (view.getId()) {
            case R.id.adapter_fight_view_apply_btn:
                Intent intent = new Intent(PublicIssuesActivity.this, ApplyActivity.class);
                intent.putExtra("fightId", json.optString("id"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.image_text_button_imagebtn:
                // The button is disabled while the intent is built and re-enabled afterwards, even
                // when the tag is absent.
                v.setEnabled(false);
                // The tag holds the row's adapter position. A missing or non-Integer tag skips
                // navigation.
                Object object = v.getTag(R.id.tag_adapter_what);
                if (object != null && object instanceof Integer) {
                    int position = (Integer) object;
                    // Opens UserAboutActivity with type 0 and the row's numeric id as noteid.
                    JSONObject json = (JSONObject) adapter.getItem(position);
                    Intent intent = new Intent(PublicIssuesActivity.this, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("noteid", json.optInt("id"));
                    startActivity(intent);
                }
                v.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public final void onLoadMore() {
        page++;
        loadData();
    }

    @OnClick({
            R.id.btn_userinfo, R.id.btn_tougao
    })
    public void issueOnClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_userinfo:
                intent = new Intent(context, UserSpaceActivity.class);
                break;
            case R.id.btn_tougao:
                intent = new Intent(context, PostActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The content layout must be set before ButterKnife.inject. Otherwise the list view cannot
        // be found and inject fails.
        initTitleBar(R.layout.xiu_list_activity,
                R.layout.titlebar_xiu_left_fanhui,
                R.layout.titlebar_xiu_right_tougao, false);
        setTitleBarButtons(null,
                getString(R.string.sysop_plate), null);
        ButterKnife.inject(this);
        baseUrl = getIntent().getStringExtra("url");
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.enableLoadMore();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.neirong_beijing11);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        // 第一次进来自动刷新
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus one, so tapping list position 1 reads
        // adapter item 0.
        JSONObject json = (JSONObject) adapter.getItem(position - 1);
        Intent noteIntent = new Intent(context, XSNoteDetailActivity.class);
        noteIntent.putExtra("noteId", json.optString("id"));
        startActivity(noteIntent);
    }

    @Override
    protected void onPause() {
        // Closing the database here is why onResume has to give the adapter a database reference
        // again.
        closeDatabase();
        super.onPause();
    }

    @Override
    protected void onResume() {
        getSession(this);
        // The adapter is still null until the first response arrives. When the callback creates
        // it, it passes the database directly.
        if (adapter != null) {
            adapter.database = database;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stops ImageLoader's pending loads once the screen is no longer visible.
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    /**
     * Static class holding an explicit activity reference. Every result path updates the pull-down
     * view's header or footer state before touching the list.
     */
    static class PostPageCallback extends XSUICallback {
        final PublicIssuesActivity activity;

        PostPageCallback(PublicIssuesActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * Returns null for empty or malformed text. Null makes onResult show the "incomplete data"
         * toast.
         */
        private static JSONObject toJson(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    return new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public final Object parseResponse(String response) {
            return toJson(response);
        }

        @Override
        public final void onResult(Object result) {
            // A null result (an empty or unparsable body) falls through to the toast branch at the
            // end.
            this.activity.response = (JSONObject) result;
            JSONArray jSONArray = null;
            if (this.activity.response != null) {
                JSONObject data = this.activity.response.optJSONObject("root");
                if (data != null) {
                    jSONArray = data.optJSONArray("forum");
                }
                // On the first successful response, getSession runs before the adapter is built so
                // the adapter receives the current database. The activity is then registered for
                // fight-view clicks.
                if (this.activity.adapter == null) {
                    this.activity.mPullDownView.refreshComplete();
                    this.activity.mPullDownView.resetHeader();
                    this.activity.getSession(this.activity);
                    this.activity.adapter = new XiuAdapter(this.activity, this.activity.database);
                    this.activity.adapter.fightViewClickListener = this.activity;
                    this.activity.listView.setAdapter(this.activity.adapter);
                } else if (this.activity.page == 1) {
                    this.activity.mPullDownView.refreshComplete();
                    this.activity.mPullDownView.resetHeader();
                    this.activity.adapter.clearItems();
                    this.activity.adapter.notifyDataSetChanged();
                } else {
                    // Later pages keep the existing items and append the new ones after them.
                    this.activity.mPullDownView.loadMoreComplete();
                }
                // An absent or empty "forum" array ends paging here, with no further
                // notifyDataSetChanged.
                if (jSONArray == null || jSONArray.length() == 0) {
                    this.activity.mPullDownView.showNoMoreData();
                    return;
                }
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = jSONArray.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped.
                    if (json != null) {
                        this.activity.adapter.addItem(json);
                    }
                }
                this.activity.adapter.notifyDataSetChanged();
                return;
            }
            // On failure of a later page the counter steps back: a failed page 3 leaves page at 2,
            // so the next onLoadMore requests page 3 again. On page 1 the counter is left
            // unchanged.
            Toast.makeText(this.activity.getApplicationContext(), "数据不完整,请稍后再刷新", Toast.LENGTH_LONG).show();
            this.activity.mPullDownView.resetHeader();
            if (this.activity.page != 1) {
                this.activity.page--;
                this.activity.mPullDownView.loadMoreComplete();
            }
        }
    }
}
