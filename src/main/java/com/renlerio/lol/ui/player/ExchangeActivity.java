/*
 * Screen with two tabs sharing one pull-to-refresh list shown through ExchangeAdapter: exchangeRB
 * loads a portal item list, and historyRB loads a per-user list requested with the sid. Each
 * request carries a tag, "exchargeRequest" or "historyRequest", so a tab switch can cancel the
 * other tab's pending call. The switch also sets adapter to null, and a callback installs its list
 * only while adapter is still null. The sid comes from the intent or from UserManager; history
 * requests use it, and it is put into a clicked item's URL before that URL opens in
 * WebViewActivity.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.ExchangeAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;
    @InjectView(R.id.title_video_download_rg_downloaded_rb)
    RadioButton historyRB;
    @InjectView(R.id.title_video_download_rg_running_rb)
    RadioButton exchangeRB;
    XSHttpClient httpClient;
    String pageTag = "ExchangeActivity";
    ExchangeAdapter adapter;
    ListView listView;
    String sid;
    /**
     * Shared across calls to loadExchangeList; putAll overwrites equal keys, so repeated loads do
     * not grow the map.
     */
    ArrayMap<String, String> commonParams = new ArrayMap<String, String>();
    /**
     * Navigation code 1 closes the screen and code 0 opens EarnActivity; other codes do nothing.
     */
    @Override
    protected final void onNavigationButton(int navButton) {
        switch (navButton) {
            case 1:
                finish();
                break;
            case 0:
                Intent i = new Intent(this, EarnActivity.class);
                startActivity(i);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An empty or missing sid extra falls back to UserManager's sid, which may also be empty.
        sid = getIntent().getStringExtra("sid");
        if (TextUtils.isEmpty(sid)) {
            sid = UserManager.getInstance(getApplicationContext()).getSid();
        }
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_ptr_listview, true);
        setTitleBarButtons("back", null, "赚积分");

        setTitleBarMiddleRes(R.layout.titlebar_download_middle);


        ButterKnife.inject(this);

        exchangeRB.setText("积分兑换");
        historyRB.setText("兑换历史");

        exchangeRB.setOnCheckedChangeListener(this);
        historyRB.setOnCheckedChangeListener(this);

        // Pulling works only from the top, and onRefresh just ends the gesture, so a pull does not
        // reload anything.
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.line_transparent));
        listView.setOnItemClickListener(this);
        httpClient = AppManager.getInstance().getHttpClient();
        // The item list loads right away, without waiting for a tab to be checked.
        loadExchangeList();
    }

    private void loadExchangeList() {

        String jifenqiangduihuan = GlobleVar.buildUrl("Portal/p_jifenqiangduihuanlist");

        commonParams.putAll(UrlUtils.getCommonParams());
        // The tag lets onCheckedChanged cancel this request when the user changes tab.
        httpClient.request(jifenqiangduihuan, commonParams, "exchargeRequest", new JSONObjectUICallback() {
            @Override
            public final void onResult(JSONObject json) {
                if (null == json) {
                    showToast("数据错误，稍后再试");
                } else {

                    // A response without an article array gets the same toast as a null response.
                    JSONArray ja = json.optJSONArray("article");
                    if (null == ja) {
                        showToast("数据错误，稍后再试");
                    } else {
                        try {
                            // append the coin exchange entry when the server list lacks it
                            String jaString = new Gson().toJson(ja);
                            // A plain text search over the serialized array: if no entry mentions
                            // the coin exchange path, the entry from createCoinExchangeItem is
                            // added at the end.
                            if (!jaString.contains("duihuan/jinbi2xdd")) {
                                JSONObject converterObj = createCoinExchangeItem();
                                if (converterObj != null) {
                                    ja.put(converterObj);
                                }
                            }
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Installs the list only when no adapter is set yet; tab switches set
                        // adapter to null beforehand so the next response can replace the list.
                        if (null == adapter) {
                            adapter = new ExchangeAdapter(ExchangeActivity.this, ja);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the fixed coin exchange entry with an icon, a title and a URL holding the _SID_
     * placeholder, which onItemClick later fills in. Returns null if JSONObject rejects a value,
     * and loadExchangeList then skips adding it.
     */
    static JSONObject createCoinExchangeItem() {

        JSONObject jo = new JSONObject();

        try {
            jo.put("ico", "http://img.gamecdn.example/custom/20140928/b/5427d0b3b0792.png");
            jo.put("url", "http://portal.gamesite.example/duihuan/jinbi2xdd?sid=_SID_");
            jo.put("title", "积分兑换金币");
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.title_video_download_rg_running_rb:
                if (b) {
                    // Clearing adapter lets the next response replace the list; both pending
                    // requests are cancelled before the items are fetched again.
                    adapter = null;
                    httpClient.cancel("exchargeRequest");
                    httpClient.cancel("historyRequest");
                    loadExchangeList();
                }
                break;
            case R.id.title_video_download_rg_downloaded_rb:
                if (b) {
                    // The items request is cancelled so it cannot fill the list after the switch;
                    // the history request needs a sid and sends the common parameters plus sid.
                    adapter = null;
                    httpClient.cancel("exchargeRequest");
                    if (TextUtils.isEmpty(sid)) {

                        showToast("数据错误，稍后再试");
                    } else {
                        ArrayMap<String, String> params = new ArrayMap<String, String>();
                        params.putAll(UrlUtils.getCommonParams());
                        params.put("sid", sid);
                        String url = UrlUtils.buildSdkUrl("duihuan_list?");
                        httpClient.request(url, params, "historyRequest", new JSONObjectUICallback() {
                            @Override
                            public final void onResult(JSONObject json) {
                                if (null == json) {
                                    showToast("数据错误，稍后再试");
                                } else {
                                    try {

                                        // getJSONObject and getJSONArray throw when root or
                                        // duihuan is missing, so those cases land in the catch and
                                        // its toast.
                                        JSONObject jo = json.getJSONObject("root");
                                        JSONArray ja = jo.getJSONArray("duihuan");
                                        if (null == ja) {
                                            showToast("数据错误，稍后再试");
                                        } else {
                                            if (null == adapter) {
                                                adapter = new ExchangeAdapter(ExchangeActivity.this, ja);
                                                listView.setAdapter(adapter);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        showToast("数据错误，稍后再试");
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Retries a sid that was empty at creation, because history requests and item URLs read
        // this field later.
        if (TextUtils.isEmpty(sid)) {
            sid = UserManager.getInstance(getApplicationContext()).getSid();
        }
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapterView.getAdapter().getItem(i);
        // Only JSONObject items act; any other item is ignored.
        if (obj != null && obj instanceof JSONObject) {
            // Only items on the exchangeRB tab open a page; history rows do nothing when tapped.
            if (exchangeRB.isChecked()) {


                JSONObject itemObject = (JSONObject) obj;
                if (null != itemObject) {
                    String url = itemObject.optString("url");
                    // For example, a url ending in sid=_SID_ becomes sid=abc when sid is abc.
                    url = url.replace("_SID_", sid);
                    Intent intent = new Intent(ExchangeActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "积分兑换");
                    startActivity(intent);
                }


            }
        }
    }

    /**
     * This callback and onRefresh below only end the refresh indicator; neither fetches data.
     */
    @Override
    public void onLastItemVisible() {
        ptrLV.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        ptrLV.onRefreshComplete();
    }

}
