/*
 * Builds a screen of ad-wall entries fetched from the server, a rating bar filled from the total
 * and havetask counts, and the user's jinbi balance. onCreate loads the allowed action names and
 * the shared HTTP client. onViewCreated injects the views. onActivityCreated then creates
 * AdWallManager, requests the ad-wall list and, when a sid exists, the chest counts. Each added
 * item view carries its action string as its tag, and onClick maps that tag to an ADType for
 * AdWallManager.showAdWall.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.manager.AdWallManager;
import com.renlerio.lol.manager.AdWallManager.ADType;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.ExchangeActivity;
import com.renlerio.support.view.AdWallItemView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWallsFragment extends BaseFragment implements
        Handler.Callback, View.OnClickListener {
    /**
     * Saved in onAttach because onCreate and the request callbacks need it as a context.
     */
    Activity activity;
    // 积分墙的集合
    List<String> allowedActions;
    AdWallManager adWallManager;

    UserManager userManager;
    JSONArray taskArticles;

    /**
     * Shared client from AppManager; every request below is issued under tag.
     */
    XSHttpClient httpClient;
    /**
     * Both requests use this tag, so the single httpClient.cancel(tag) in onDestroyView stops
     * whichever are still pending.
     */
    String tag = "AdWallsFragment";
    //----------------布局参数 开始
    @InjectView(R.id.earn_golden_tv)
    TextView goldenTV;

    @InjectView(R.id.act_earn_root_ll)
    LinearLayout rootLL;

    @InjectView(R.id.earn_chest_ratingbar)
    RatingBar chestRatBar;

    @InjectView(R.id.earn_adwall_task_lable_tv)
    TextView todayTaskTV;
    //----------------布局参数 结束

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void onDestroyView() {
        // 关闭请求任务
        if (adWallManager != null) {
            // adWallManager is null if the view is destroyed before onActivityCreated ran, hence
            // the check.
            adWallManager.canceled = true;
        }
        httpClient.cancel(tag);
        super.onDestroyView();
        // Reset runs after super, and nulls the four injected views through the generated
        // injector.
        ButterKnife.reset(this);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        taskArticles = DateEnum.INSTANCE.taskArticles;

        // Only server entries whose action string appears in R.array.adwalllist become item views.
        allowedActions = Arrays.asList(getResources().getStringArray(
                R.array.adwalllist));
        userManager = UserManager.getInstance(activity.getApplicationContext());
        httpClient = AppManager.getInstance().getHttpClient();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_earn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must happen first, because goldenTV and todayTaskTV are used on the next
        // lines.
        ButterKnife.inject(this, view);
        view.findViewById(R.id.earn_excharge_btn).setOnClickListener(this);
        goldenTV.setTextColor(Color.YELLOW);
        todayTaskTV.setTextColor(Color.YELLOW);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取积分墙列表
        adWallManager = new AdWallManager();
        // The manager is initialised with the activity here, before onClick can call showAdWall on
        // it.
        adWallManager.init(activity);

        showProgress("加载中...");
        String url = GlobleVar.buildUrl("Portal/p_jifenqianglist", true);
        // parseResponse hands onResult either the "article" array or null. Null covers an empty
        // body, invalid JSON, or a missing or non-array "article".
        httpClient.request(url, null, tag, new XSUICallback() {

            @Override
            public final Object parseResponse(String content) {
                return parseArticles(content);
            }

            @Override
            public final void onResult(Object result) {
                JSONArray jsArticles = (JSONArray) result;

                dismissProgress();
                if (jsArticles == null) {
                    showToast("数据错误，稍后再试");
                    return;
                }

                int count = jsArticles.length();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject jsonDoc = jsArticles.getJSONObject(i);
                        String action = jsonDoc.optString("action");
                        // An entry with action "Waps" is shown only if "Waps" is in adwalllist.
                        // Entries with an empty or unlisted action are skipped silently, and a
                        // malformed entry is logged and skipped while the rest are still added.
                        if (!TextUtils.isEmpty(action) && allowedActions.contains(action)) {
                            AdWallItemView adWallItemView = new AdWallItemView(activity);
                            adWallItemView.setTag(action);
                            adWallItemView.a(jsonDoc);
                            adWallItemView.setOnClickListener(AdWallsFragment.this);
                            // Each item spans the full width, with its height taken from
                            // R.dimen.MinW.
                            rootLL.addView(adWallItemView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.MinW));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            private JSONArray parseArticles(String response) {

                JSONArray jsonArticles = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonRoot = new JSONObject(response);
                        jsonArticles = jsonRoot.getJSONArray("article");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonArticles;
            }
        });

        // 获取积分宝箱次数
        // 判断是否已登录，如果已经登录，就请求宝箱次数
        ArrayMap<String, String> paramsMap = new ArrayMap<String, String>();
        String sid = userManager.getSid();
        // With no sid, the opened-chest count is reset to 0 and no count request is made.
        if (TextUtils.isEmpty(sid)) {
            DateEnum.INSTANCE.chestOpened = 0;
        } else {
            paramsMap.put("sid", sid);
            String url1 = GlobleVar.buildUrl("consume_jinbi_tasknum?");
            httpClient.request(url1, paramsMap, tag, new JSONObjectUICallback() {
                @Override
                public final void onResult(JSONObject result) {
                    if (result == null) {
                        showToast("出现错误，稍后再试");
                        return;
                    }

                    try {
                        // A response without a "root" object throws and is logged, leaving the
                        // rating bar as it was.
                        JSONObject jsonTaskTotal = result.getJSONObject("root");
                        // total : 宝箱总的可开启次数； havetask : 今天已有开启的次数数量

                        DateEnum.INSTANCE.chestTotal = jsonTaskTotal.optInt("total", 0);
                        // Both counts default to 0 when their keys are missing.
                        DateEnum.INSTANCE.chestOpened = jsonTaskTotal.optInt("havetask",
                                0);

                        // A total of 5 and havetask of 2 give 5 stars with 2 filled. The float
                        // conversion keeps the integer value.
                        chestRatBar.setNumStars(DateEnum.INSTANCE.chestTotal);
                        chestRatBar.setRating(Float.parseFloat(String
                                .valueOf(DateEnum.INSTANCE.chestOpened)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // This runs right away, not after the count request. With no sid the rating is cleared.
        // Otherwise goldenTV shows userInfo's jinbi, or "0" when userInfo is null or lacks that
        // key.
        if (TextUtils.isEmpty(userManager.getSid())) {
            chestRatBar.setRating(0);
        } else {
            // 设置积分墙上方的可用积分
            String userJinbi = "0";
            JSONObject userInfo = userManager.userInfo;
            if (userInfo != null) {
                userJinbi = userInfo.optString("jinbi", "0");
            }
            goldenTV.setText(userJinbi);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.earn_excharge_btn:
                intent = new Intent(activity, ExchangeActivity.class);
                break;
            default:
                Object object = v.getTag();
                // instanceof is already false for null, so the null test adds nothing.
                if (object != null && object instanceof String) {
                    String action = (String) object;
                    // Tags must match these exact strings. "DianJoy" maps to ADType.DianLe, and
                    // any other action does nothing.
                    if (TextUtils.equals("MiDi", action)) {
                        adWallManager.showAdWall(ADType.MIDI);
                    } else if (TextUtils.equals("Waps", action)) {
                        adWallManager.showAdWall(ADType.WAPS);
                    } else if (TextUtils.equals("YiJiFen", action)) {
                        adWallManager.showAdWall(ADType.YIJIFEN);
                    } else if (TextUtils.equals("PunchBox", action)) {
                        adWallManager.showAdWall(ADType.PunchBox);
                    } else if (TextUtils.equals("DianJoy", action)) {
                        adWallManager.showAdWall(ADType.DianLe);
                    }
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
