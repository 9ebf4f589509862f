/*
 * Shows a paged list of forum notes with one radio button for each category title passed in the
 * intent. Checking a category, pulling down or scrolling to the last row calls loadNotes.
 * loadNotes builds a URL from the session id, an optional user id, the category and the page
 * number, then sends the request. The shared page counter drives paging: a refresh or a category
 * change resets it to 1, reaching the last row raises it by one, and a failed response steps it
 * back. Rows from the response's root.forum array go into a XiuAdapter that is created on the
 * first response; page 1 replaces the rows and later pages append to them.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.view.FightInfoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSNotesActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, FightInfoView.FightViewClickListener {
    /**
     * Holds the text of the checked radio button. loadNotes compares it to string resources to
     * choose the endpoint, and an empty value uses the user_forum path.
     */
    private String noteType;

    private String pageTitle;

    /**
     * Comes from the string-array resource named by the titles_res_id extra; onCreate finishes the
     * activity when this is absent.
     */
    private String[] titles;
    private String requestTag = "XSNotesActivity";
    /**
     * Stays null when there is no session id. When noteType matches none of the known categories,
     * it keeps the value from the previous call.
     */
    private String requestUrl;

    XSHttpClient httpClient;
    XiuAdapter adapter;
    ListView listView;
    private String sessionId;

    String userId;

    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;

    @InjectView(R.id.titleText)
    TextView titleTV;
    @InjectView(R.id.notes_list_titles_radiogroup)
    RadioGroup titlesRadioGroup;

    private Resources resources;

    /**
     * 1-based page number shared by loadNotes and its callback. For example, after two end-of-list
     * loads it is 3, and a failed page-3 response puts it back to 2.
     */
    int page = 1;

    @Override
    public final void onFightViewClick(View v, JSONObject clickObj) {
        switch (v.getId()) {
            case R.id.adapter_fight_view_apply_btn:
                Intent intent = new Intent(XSNotesActivity.this, ApplyActivity.class);
                intent.putExtra("fightId", clickObj.optString("id"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected final void onNavigationButton(int buttonId) {
        // Index 0 opens the post screen, index 1 closes this one, and any other index is ignored.
        switch (buttonId) {
            case 0:
                startActivity(new Intent(this, PostActivity.class));
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.image_text_button_imagebtn:
                // The button stays disabled while the intent is built and is re-enabled
                // afterwards, even when the tag check fails.
                v.setEnabled(false);
                // The row position is read from this tag; a missing or non-Integer tag skips
                // navigation.
                Object tag = v.getTag(R.id.tag_adapter_what);
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    JSONObject object = (JSONObject) adapter.getItem(position);
                    Intent intent = new Intent(this, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    // The note id is sent as an int here, while onItemClick sends it as a string.
                    intent.putExtra("noteid", object.optInt("id"));
                    startActivity(intent);
                }
                v.setEnabled(true);

                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischecked) {
        // A radio group change fires for both the unchecked and the newly checked button, and only
        // the checked one reloads. noteType must be set before loadNotes runs, because loadNotes
        // reads it to choose the endpoint.
        if (ischecked) {
            page = 1;
            ptrLV.setRefreshing();
            // Appending an empty string turns the CharSequence into a String for the resource
            // comparisons in loadNotes.
            noteType = view.getText()+"";
            loadNotes();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_notes_list, true);
        setTitleBarButtons("back", null, getString(R.string.publish));
        // Injection has to follow initContentLayout so that the views exist; until then ptrLV,
        // titleTV and titlesRadioGroup are null.
        ButterKnife.inject(this);

        resources = getResources();


        Intent intent = getIntent();
        // A missing or zero extra leaves titles null, which ends the activity just below.
        int titlesId = intent.getIntExtra("titles_res_id", 0);
        pageTitle = intent.getStringExtra("title");
        userId = intent.getStringExtra("uid");
        if (titlesId > 0) {
            titles = resources.getStringArray(titlesId);
        }
        if (titles == null) {
            showToast("数据异常");
            finish();
            // The return stops the rest of setup from running on an activity that is finishing.
            return;
        }
        // Only pull-down refresh is enabled; later pages load through onLastItemVisible instead.
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setOnItemClickListener(this);

        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        getResources().getDimensionPixelSize(R.dimen.MinW);

        for (String title : titles) {
            // Blank titles are skipped, so the group can hold fewer buttons than the array has
            // entries.
            if (!TextUtils.isEmpty(title)) {
                RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.view_radiobutton, titlesRadioGroup, false);
                button.setText(title);
                titlesRadioGroup.addView(button);
                // The listener is attached while no button is checked, so nothing loads until
                // onCreate checks the first button at its end.
                button.setOnCheckedChangeListener(this);
            }

        }

        if (!TextUtils.isEmpty(pageTitle)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(pageTitle);
        }
        // An empty session id makes every loadNotes call show a toast instead of sending a
        // request.
        sessionId = UserManager.getInstance(getApplicationContext()).getSid();

        // httpClient must be set before the first button is checked next. setChecked calls
        // onCheckedChanged, and from there loadNotes, synchronously.
        httpClient = AppManager.getInstance().getHttpClient();
        ((RadioButton) titlesRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through the list's own adapter keeps it in step with the clicked
        // position; items that are not JSONObjects are ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof JSONObject) {
            JSONObject itemOb = (JSONObject) item;
            Intent intent = new Intent(this, XSNoteDetailActivity.class);
            intent.putExtra("noteId", itemOb.optString("id"));
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // page advances before the load so that loadNotes builds the next page's URL. For example,
        // page 1 becomes 2 and the request goes to user_forum/2?.
        page++;
        loadNotes();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the callback clear the existing rows before it adds the new
        // ones.
        page = 1;
        loadNotes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both requestTag and tag are cancelled on stop; loadNotes sends its requests under tag.
        if (httpClient != null) {
            httpClient.cancel(requestTag);
            httpClient.cancel(tag);
        }
    }

    private void loadNotes() {
        if (TextUtils.isEmpty(sessionId)) {
            requestUrl = null;
        } else {
            // sid is always sent; uid is added only when the extra was supplied.
            ArrayMap<String, String> map = new ArrayMap<String, String>(3);
            map.put("sid", sessionId);
            if (!TextUtils.isEmpty(userId)) {
                map.put("uid", userId);
            }
            // Each category maps to its own endpoint with the page number in the path. For
            // example, the collect category on page 2 gives forum_favlist/2? plus the query map.
            // An empty type and the publish-note type share user_forum.
            if (TextUtils.isEmpty(noteType)) {
                requestUrl = GlobleVar.buildUrl("user_forum/" + page + "?", map);
            } else if (TextUtils.equals(noteType, resources.getString(R.string.my_publish_note))) {
                requestUrl = GlobleVar.buildUrl("user_forum/" + page + "?", map);
            } else if (TextUtils.equals(noteType, resources.getString(R.string.my_collect_note))) {
                requestUrl = GlobleVar.buildUrl("forum_favlist/" + page + "?", map);
            } else if (TextUtils.equals(noteType, resources.getString(R.string.my_review_note))) {
                requestUrl = GlobleVar.buildUrl("user_comment_forum/" + page + "?", map);
            } else if (TextUtils.equals(noteType, resources.getString(R.string.my_publish_reward))) {
                requestUrl = GlobleVar.buildUrl("forum_fighter/" + page + "?", map);
            } else if (TextUtils.equals(noteType, resources.getString(R.string.my_join_reward))) {
                requestUrl = GlobleVar.buildUrl("forum_fighter_signup_forum/" + page + "?", map);
            }
        }
        // No callback will arrive on this path, so the progress and refresh indicators are closed
        // here.
        if (TextUtils.isEmpty(requestUrl)) {
            showToast("数据异常");
            dismissProgress();
            ptrLV.onRefreshComplete();
        } else {
            httpClient.request(requestUrl, null, tag, new JSONObjectUICallback() {
                @Override
                public final void onResult(JSONObject result) {
                    dismissProgress();
                    ptrLV.onRefreshComplete();
                    // A null result steps page back, so the next end-of-list scroll asks for the
                    // same page again, and it also empties the list.
                    if (result == null) {
                        showToast("数据错误 稍后再试");
                        if (page > 1) {
                            page--;
                        }
                        if (adapter != null) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            // getJSONObject and getJSONArray throw JSONException when root or
                            // forum is missing, which sends control to the catch below.
                            JSONArray array = result.getJSONObject("root").getJSONArray("forum");
                            if (array != null) {
                                int length = array.length();
                                // The adapter is created on the first successful response and
                                // attached to the list at that point. A new adapter starts empty,
                                // so only an existing one needs clearing.
                                if (adapter == null) {
                                    adapter = new XiuAdapter(XSNotesActivity.this, null);
                                    adapter.fightViewClickListener = XSNotesActivity.this;
                                    listView.setAdapter(adapter);
                                } else {
                                    // first page replaces the list, later pages append
                                    if (page == 1) {
                                        adapter.clearItems();
                                    }
                                }

                                for (int i = 0; i < length; i++) {
                                    // optJSONObject gives null for entries that are not objects,
                                    // and those entries are skipped.
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        adapter.addItem(object);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据错误 稍后再试");
                            // Unlike the null-result branch, a parse failure keeps the rows that
                            // are already shown.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }
            });
        }

    }
}
