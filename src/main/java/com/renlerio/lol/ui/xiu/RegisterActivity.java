/*
 * Registration form that checks its fields, lets the user pick a game server from a dialog list,
 * and can link a QQ Zone or Sina Weibo account through ShareSDK. The server list is taken from
 * AppManager in onCreate and shown in a managed dialog with id 10000; choosing an entry fills
 * gameRoomName. Social authorization starts from registerOnClick through authorizeSocial.
 * ShareSDK's callbacks become messages for handleMessage, which records openId and updates both
 * labels. socialType links these steps: -1 means none, 0 means QQ Zone and 1 means Sina Weibo.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.ServerAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class RegisterActivity extends BaseActivity implements AdapterView.OnItemClickListener, Handler.Callback,
        PlatformActionListener {
    private Context context;
    @InjectView(R.id.et_user)
    EditText et_username;
    @InjectView(R.id.et_pass)
    EditText et_password;
    @InjectView(R.id.tv_gameroom)
    TextView tv_gameroom;
    @InjectView(R.id.et_gameid)
    EditText et_gamenick;
    @InjectView(R.id.et_email)
    EditText et_email;
    @InjectView(R.id.rg_gender)
    RadioGroup rg_gender;
    @InjectView(R.id.rb_nan)
    RadioButton rb_nan;
    @InjectView(R.id.rb_nv)
    RadioButton rb_nv;
    @InjectView(R.id.register_sina_tv)
    TextView sinaTV;

    /**
     * Starts with the same value the gender listener sets for any id other than rb_nan.
     */
    String gender = "女";

    private UserManager userManager;
    private ServerAdapter serverAdapter;
    private ListView serverListView;
    private JSONArray servers;
    private Button negativeButton;
    private View dialogView;
    /**
     * onCreate replaces this with the elapsed-realtime milliseconds as text.
     */
    private String sessionId = "registerActivity";
    private TextView qqTv;
    Platform platform;
    private int mode = 1;
    /**
     * Can be preset from the "socialType" intent extra. handleMessage resets it to -1 on failure,
     * on cancel and for unknown messages.
     */
    private int socialType = -1;
    private String openId;
    private String nickname;
    private String accessToken;
    /**
     * Set only by picking a server in the dialog. The register check requires it as well as
     * non-empty label text.
     */
    private String gameRoomName;
    private ProgressDialog progressDialog9;

    private void authorizeSocial() {
        // ShareSDK is initialised only before the first platform is obtained.
        if (platform == null) {
            ShareSDK.initSDK(getApplicationContext());
        }
        // Both callers set socialType to 0 or 1 first. Any other value keeps the previously
        // obtained platform.
        if (socialType == 0) {
            platform = ShareSDK.getPlatform(QZone.NAME);
        } else if (socialType == 1) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        // This activity receives onComplete, onError or onCancel for the authorization.
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @OnClick({
            R.id.btn_reg, R.id.rl_gameroom, R.id.register_QQ_tv, R.id.register_sina_tv
    })
    final void registerOnClick(View v) {
        boolean check = false;
        switch (v.getId()) {

            case R.id.btn_reg:
                // Checks run in form order and only the first empty field is reported. For
                // example, with the username filled and the password empty, only the password
                // toast shows.
                if (TextUtils.isEmpty(et_username.getText())) {
                    showToastRes(R.string.login_username_empty);
                } else if (TextUtils.isEmpty(et_password.getText())) {
                    showToastRes(R.string.login_password_empty);
                } else if (TextUtils.isEmpty(tv_gameroom.getText())
                        || TextUtils.isEmpty(gameRoomName)) {
                    showToastRes(R.string.reg_gameroom_empty);
                } else if (TextUtils.isEmpty(et_gamenick.getText())) {
                    showToastRes(R.string.reg_gamenick_empty);
                } else if (TextUtils.isEmpty(et_email.getText())) {
                    showToastRes(R.string.reg_email_empty);
                } else {
                    check = true;
                }
                if (check) {
                    // The progress dialog is created once and reshown on later submits. The user
                    // can cancel it.
                    if (progressDialog9 == null) {
                        progressDialog9 = ProgressDialog.show(context, "", "正在提交...", true, true);
                        progressDialog9.setCancelable(true);
                    } else {
                        progressDialog9.show();
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("username", et_username.getText().toString());
                    hashMap.put("password", et_password.getText().toString());
                    hashMap.put("email", et_email.getText().toString());
                    hashMap.put("gameroom", gameRoomName);
                    hashMap.put("gamenick", et_gamenick.getText().toString());
                    hashMap.put("gender", gender);
                    // Social fields are added only when openId is non-empty: socialType 0 adds
                    // from "qq" and 1 adds from "sina", each followed by openid.
                    if (!TextUtils.isEmpty(openId) && socialType >= 0) {
                        switch (socialType) {
                            case 0:
                                hashMap.put("from", "qq");
                                break;
                            case 1:
                                hashMap.put("from", "sina");
                                break;
                        }
                        hashMap.put("openid", openId);
                    }
                    if (!TextUtils.isEmpty(accessToken)) {
                        hashMap.put("access_token", accessToken);
                    }
                    if (!TextUtils.isEmpty(nickname)) {
                        hashMap.put("nickname", nickname);
                    }
                    hashMap.put("appinfo", AppManager.getInstance().getAppInfo());
                }
                break;
            case R.id.rl_gameroom:
                // Opens the server picker. The activity calls onCreateDialog the first time to
                // build it from dialogView.
                showDialog(10000);
                break;
            case R.id.register_QQ_tv:
                socialType = 0;
                authorizeSocial();
                break;
            case R.id.register_sina_tv:
                socialType = 1;
                authorizeSocial();
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        // The picker's negative button closes dialog 10000.
        if (v == negativeButton) {
            dismissDialog(10000);
        }
    }

    /**
     * Receives message 1 from onComplete, -1 from onError and 0 from onCancel, all posted through
     * UIHandler with this activity as the callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 成功
                showToast("授权成功");
                // openId is read from the platform's stored user id, not from the message payload.
                openId = platform.getDb().getUserId();
                // The authorised label shows success and the other goes back to the bind prompt,
                // so only one account appears linked at a time.
                if (socialType == 0) {
                    qqTv.setText("授权成功");
                    sinaTV.setText("绑定");
                } else if (socialType == 1) {
                    sinaTV.setText("授权成功");
                    qqTv.setText("绑定");
                }
            }
                break;
            case -1: {
                socialType = -1;
                showToast("授权失败");
            }
                break;
            case 0: {
                socialType = -1;
                showToast("取消授权");
            }
                break;
            default:
                socialType = -1;
                break;
        }
        return false;
    }

    /**
     * Removes the stored platform's authorization, then posts message 0 so handleMessage resets
     * socialType and shows the cancel toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // 取消
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(0, this);
    }

    /**
     * Posts message 1 with the result map attached. handleMessage takes the user id from the
     * platform instead of this map.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // 完成
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        UIHandler.sendMessage(message, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        initContentLayout(R.layout.layout_activity_xiu_reg,
                false);
        setTitleBarButtons("back",
                getString(R.string.register), null);
        ButterKnife.inject(this);
        sessionId = "" + SystemClock.elapsedRealtime();
        qqTv = (TextView) findViewById(R.id.register_QQ_tv);
        Intent intent = getIntent();
        // The launching intent may supply openid, accesstoken and socialType, so the form can
        // start already linked, with the matching label showing authorised.
        openId = intent.getStringExtra("openid");
        accessToken = intent.getStringExtra("accesstoken");
        socialType = intent.getIntExtra("socialType", -1);
        // The picker view is inflated once here and reused every time dialog 10000 is shown.
        dialogView = getLayoutInflater().inflate(R.layout.dialog_server_filter, null);
        serverListView = (ListView) dialogView.findViewById(R.id.lv_calllog_history);
        serverListView.setScrollingCacheEnabled(false);
        serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        serverListView.setScrollbarFadingEnabled(true);
        serverListView.setOnItemClickListener(this);
        negativeButton = (Button) dialogView.findViewById(R.id.btn_dialog_negative);
        negativeButton.setOnClickListener(this);
        // If AppManager has no server list, the picker list gets no adapter and servers stays
        // null.
        JSONArray jsonArray = AppManager.getInstance().servers;
        if (jsonArray != null) {
            servers = jsonArray;
            serverAdapter = new ServerAdapter(this, servers);
            serverListView.setAdapter(serverAdapter);
        }
        rg_gender.setOnCheckedChangeListener(new GenderCheckedListener(this));
        userManager = UserManager.getInstance(this);
        if (socialType == 0) {
            qqTv.setText("已授权");
        } else if (socialType == 1) {
            sinaTV.setText("已授权");
        }
    }

    /**
     * Only id 10000 produces a dialog. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 10000: {
                dialog = new Dialog(this, R.style.Dialog);
                dialog.setContentView(dialogView);
            }
                break;
        }

        return dialog;
    }

    /**
     * Logs the throwable, removes the stored authorization and posts message -1 so handleMessage
     * resets socialType.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 错误
        t.printStackTrace();
        this.platform.removeAccount();
        UIHandler.sendEmptyMessage(-1, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes servers directly: an entry with server "S1" and name "Alpha" shows
        // "[S1] Alpha" and stores "Alpha". Missing keys or a null list are caught and logged, and
        // the dialog still closes.
        try {
            JSONObject jsonObject = servers.getJSONObject(position);
            tv_gameroom.setText("[" + jsonObject.getString("server") + "] "
                    + jsonObject.getString("name"));
            gameRoomName = jsonObject.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog(10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Keeps the activity's gender in step with the radio group. rb_nan sets the male value and
     * unchecks rb_nv. Any other id, including -1 from a cleared group, sets the female value and
     * unchecks rb_nan.
     */
    static class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener{
        final RegisterActivity activity;

        GenderCheckedListener(RegisterActivity activity){
            this.activity = activity;
        }
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId == R.id.rb_nan) {
                this.activity.gender = "男";
                this.activity.rb_nv.setChecked(false);
            }
            else  {
                this.activity.gender = "女";
                this.activity.rb_nan.setChecked(false);
            }
        }
    }
}
