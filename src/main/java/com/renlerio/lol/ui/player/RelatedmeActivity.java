/*
 * Lists forum posts tied to a user, chosen by the BaseEnum passed as the "type" extra: favourites,
 * own posts, comments, task records, joined or published tasks, or a topic. onCreate sets the
 * title and the list. loadData then builds a type-specific URL with the page number in its path
 * and sends it with a RelatedmeCallback, which reads page, adapter and mPullDownView to replace or
 * append rows. onRefresh resets page to 1 and onLoadMore increments it before each load. Taps open
 * the post detail, a task row's join button opens the apply screen, and the publish button opens
 * the post editor, prefilled with the topic for TOPIC.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.pulldownview.PullDownView.OnPullDownListener;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 与我相关的帖子列表界面（收藏、发表、评论、任务、话题）
 */
@Deprecated
public class RelatedmeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnPullDownListener, FightViewClickListener {

    /**
     * Page sent in the request path. The callback replaces the list on 1, appends on larger
     * values, and decrements it when a load-more gets nothing it can parse.
     */
    int page = 1;// 默认从第一页开始

    private Context context;
    XiuAdapter adapter;
    private ListView listView;
    @InjectView(R.id.listview)
    PullDownView mPullDownView;
    private UserManager userManager;
    /**
     * Favourites is only the default; the value is overwritten from the intent before use.
     */
    private BaseEnum type = BaseEnum.SHOUCANG_AC;
    private String title;
    private String uid = null;
    private boolean resumed = false;

    /**
     * One map is reused for every request and cleared at the start of loadData, so a key such as
     * topic never carries into a later request.
     */
    private ArrayMap<String, String> params = new ArrayMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Serializable type2 = intent.getSerializableExtra("type");
        uid = intent.getStringExtra("uid");
        title = intent.getStringExtra("title");

        // Without a "type" extra the screen closes at once and none of the views are set up.
        if (type2 != null) {
            type = (BaseEnum) type2;
            context = this;
            initContentLayout(R.layout.base_pull_listview, true);
            ButterKnife.inject(this);
            userManager = UserManager.getInstance(context);
            httpClient = AppManager.getInstance().getHttpClient();
 
            // Each listed type replaces the intent's title with a fixed one. TOPIC and any other
            // value keep the "title" extra, which loadData and onNavigationButton later use as the
            // topic text.
            switch (type) {
            case SHOUCANG_AC:
                title = "我收藏的";
                break;

            case FABIAO_AC:
                title = "发表的话题";

                break;

            case PINGLUN_AC:
                title = "参与的评论";

                break;

            case TASK:
                title = "任务纪录";

                break;
            

            case TASK_PARTICIAPATE:
                title = "参与的任务";

                break;

            case TASK_RELEASE:
                title = "发表的任务";

                break;
                
            default:
                break;
            }
            
            setTitleBarButtons("back", title, getString(R.string.publish));

            mPullDownView.setOnPullDownListener(this);
            mPullDownView.enableLoadMore();
            listView = mPullDownView.getListView();
            listView.setScrollingCacheEnabled(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setScrollbarFadingEnabled(true);
            listView.setOnItemClickListener(this);

            // getSession is called before the adapter is built, because the adapter is handed the
            // activity's database field.
            getSession(this);
            adapter = new XiuAdapter(this, database);
            adapter.fightViewClickListener = this;// 设置观察者
            listView.setAdapter(adapter);
            page = 1;
            // The first load runs with page 1 while the refreshing header is shown.
            mPullDownView.showRefreshing();
            loadData();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter index is one less than the list position, so position 1 reads item 0.
        int newPostion = position - 1;
        JSONObject object = null;
        object = (JSONObject) adapter.getItem(newPostion);

        Intent intent = new Intent(context, XSNoteDetailActivity.class);
        intent.putExtra("noteId", object.optString("id"));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();// 第一页数据
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();// 加载更多后加到后面
    }

    private void loadData() {
        String url = "";
        params.clear();
        String sid = userManager.getSid();
        // sid and uid are added only when they are not empty.
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // Each case puts the page in the path; for example, favourites page 2 becomes
        // "forum_favlist/2?" followed by the parameters. TASK and TASK_RELEASE request the same
        // path. A type with no case leaves url as the empty string.
        switch (type) {
        case SHOUCANG_AC:
            url = UrlUtils.buildSdkUrlWithParams("forum_favlist/" + page + "?", params);
            break;

        case FABIAO_AC:
            url = UrlUtils.buildSdkUrlWithParams("user_forum/" + page + "?", params);

            break;

        case PINGLUN_AC:

             url = UrlUtils.buildSdkUrlWithParams("user_comment_forum/" + page + "?", params);

            break;

        case TASK:
            url = UrlUtils.buildSdkUrlWithParams("forum_fighter/" + page + "?", params);

            break;

        case TASK_PARTICIAPATE:
            url = UrlUtils.buildSdkUrlWithParams("forum_fighter_signup_forum/" + page + "?", params);
            break;

        case TASK_RELEASE:
            url = UrlUtils.buildSdkUrlWithParams("forum_fighter/" + page + "?", params);
            break;

        case TOPIC:
            // The topic is the title without its # signs, so "#abc#" is sent as "abc".
            params.put("topic", this.title.replace("#", ""));
            url = UrlUtils.buildSdkUrlWithParams("forum_topic_forum/" + page + "?", params);
            break;
            
        default:
            break;
        }

        XSRequest request = new XSRequest();
        request.url = url;
        request.callback = new RelatedmeCallback(this);
        httpClient.execute(request);
    }
    
    /**
     * 开战信息点击事件
     */
    @Override
    public void onFightViewClick(View v, JSONObject jsonObject) {
        Intent intent = null;
        // Only the join button reacts, passing the row's post id as fightId.
        switch (v.getId()) {
        case R.id.adapter_fight_view_apply_btn: // 申请参加
            intent = new Intent(this, ApplyActivity.class);
            String fightId = jsonObject.optString("id");
            intent.putExtra("fightId", fightId);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected final void onNavigationButton(int id) {
        // id 1 closes the screen and id 0 opens the post editor.
        if (id == 1) {
            finish();
        } else if (id == 0) {
            Intent intent = new Intent(this, TougaoActivity.class);
            switch (type) {
            case TOPIC:
                // Wraps the bare topic in # signs again, so a title of "#abc#" or "abc" both
                // become "#abc#".
                intent.putExtra("topic", String.format("#%s#", title.replace("#", "")));
                break;

            default:
                break;
            }

            startActivity(intent);
        }
    }
    /**
     * Assigned in onCreate from AppManager before the first loadData runs.
     */
    private XSHttpClient httpClient;
    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
        case R.id.image_text_button_imagebtn:
            v.setEnabled(false);
            // The row's position is stored as an Integer tag under tag_adapter_what. It is used as
            // the adapter index directly, without the one-row shift that onItemClick applies.
            final Object o = v.getTag(R.id.tag_adapter_what);
            if (null != o && o instanceof Integer) {
                int position = (Integer) o;

                JSONObject jsonData = (JSONObject) adapter.getItem(position);
                Intent data = new Intent(this, UserAboutActivity.class);
                // Opens UserAboutActivity in mode 0 for this post's numeric id.
                data.putExtra("type", 0);
                int tid = jsonData.optInt("id");
                data.putExtra("noteid", tid);
                this.startActivity(data);
            }
            v.setEnabled(true);
            break;
        }
    }
    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Copies the activity's current database into the adapter, so after onStop's closeDatabase
        // and onStart's getSession the adapter uses the same database as the activity.
        if (null != adapter)
            adapter.database = database;
        super.onResume();
    }

    @Override
    protected void onStart() {
        // getSession runs before the superclass call on every start, pairing with closeDatabase in
        // onStop.
        getSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        closeDatabase();
        super.onStop();
    }
}
