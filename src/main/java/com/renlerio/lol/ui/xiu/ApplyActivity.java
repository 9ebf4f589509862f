/*
 * Collects a sign-up for a fight — a reason, an agreement tick and an optional gold deposit — and
 * posts them to the sign-up endpoint. On start it quietly fetches whether the user has a trade
 * password and what the user's gold balance is. A confirm tap with a deposit of 10 or more first
 * makes sure the password state is known, then sends the user to the VIP list when the known
 * balance is short, or else opens the password screen, whose returned key goes out with the
 * sign-up. Each answer dismisses the one shared loading dialog, and the fetches carry the
 * activity's tag so onStop can cancel them.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.base.BaseOkHttpCallBack;
import com.lib.basic.http.CancelRunnable;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.lol.utils.WebUrlSpan;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ApplyActivity extends BaseActivity {

    /**
     * Defaults to true, but applyClick reads it only after secretStatus has left -1, that is,
     * after a fetch has set it.
     */
    boolean secretMode = true;
    boolean isLoaded = false;

    String tag8 = "ApplyActivity";

    @InjectView(R.id.apply_view_deposit_et)
    EditText depositET;
    @InjectView(R.id.apply_view_remarks_et)
    EditText remarkET;
    @InjectView(R.id.apply_warning_checkbox)
    CheckBox agreeCheckBox;
    /**
     * -2 means not known yet; the shortfall check in applyClick needs a value of 0 or more, so an
     * unknown balance goes straight on to the password screen.
     */
    int balance = -2;
    int deposit = 0;
    String fightId;
    String reason;
    /**
     * Stays -1 until fetchSecret's answer arrives; while it is -1, a confirm tap with a deposit
     * fetches it instead of going on, and the user has to tap again.
     */
    int secretStatus = -1;
    /**
     * The key returned by the password screen; it is sent with the sign-up only when non-empty.
     */
    String secret;

    OkHttpClient httpClient;

    ProgressDialog loadingDialog;


    UserManager userManager;
    //==========================================
    // user data
    //==========================================
    String userId;

    private void fetchSecret(boolean isProgress) {
        // With no user id, no request is made and secretStatus keeps its value.
        if (!TextUtils.isEmpty(userId)) {
            if (isProgress) {
                if (loadingDialog == null) {
                    loadingDialog = ProgressDialog.show(ApplyActivity.this, null, "加载中...");
                }
                loadingDialog.show();
            }
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("sid", userId);
            String url = GlobleVar.buildUrl("consume_fetch_secret?", params);
            // Tagged with the activity's tag so onStop's cancellation reaches it.
            httpClient.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new RootCallBack() {
                @Override
                public void onResult(JSONObject root) {
                    dismissLoadingDialog();
                    // A failed or unparsable answer leaves secretStatus at -1, so the next confirm
                    // tap asks again.
                    if (root != null) {
                        // secret 1: no trade password yet, so the password screen sets one (type 2);
                        // otherwise it asks for the existing one (type 1).
                        secretStatus = root.optInt("secret", 1);
                        secretMode = secretStatus == 1;
                    }
                }
            });
        }
    }

    /** Reads the "root" object of an answer on OkHttp's thread; null when there is none. */
    abstract static class RootCallBack extends BaseOkHttpCallBack<JSONObject> {
        @Override
        public JSONObject parseResponse(Response response) {
            // Yields null when the response failed, when the body can't be read or parsed, or when
            // it has no root object; the callers treat null as leaving their state unchanged.
            try {
                return response != null && response.isSuccessful()
                        ? new JSONObject(response.body().string()).optJSONObject("root") : null;
            } catch (IOException | JSONException e) {
                return null;
            }
        }
    }

    final void dismissLoadingDialog() {
        // Shared by all requests, so the first answer to arrive closes the dialog even if another
        // request is still out.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void fetchBalance(boolean isProgress) {
        if (isProgress) {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.show(this, null, "加载中...");
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("sid", userId);
        // The gold balance is the "jinbi" of the user's info.
        String url = UrlUtils.buildSdkUrlWithParams("user_info?", params);
        httpClient.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new RootCallBack() {
            @Override
            public void onResult(JSONObject root) {
                dismissLoadingDialog();
                if (root != null) {
                    // optInt falls back to the current balance, so an answer without jinbi keeps
                    // the old value; for example, -2 stays unknown.
                    balance = root.optInt("jinbi", balance);
                }
            }
        });
    }

    private void submitApply() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(ApplyActivity.this, null, "加载中...");
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", fightId);
        params.put("pos", "-1");
        params.put("reason", reason);
        params.put("sid", userId);
        // A zero deposit, as with an empty field, sends no insurance parameter at all.
        if (this.deposit > 0) {
            params.put("insurance", "" + deposit);
        }
        if (!TextUtils.isEmpty(this.secret)) {
            params.put("secret", this.secret);
        }
        AppManager.getInstance().getHttpClient().request(GlobleVar.buildUrl("fighter_signup?"), params, tag,
                new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        dismissLoadingDialog();
                        if (result == null) {
                            showToast(null);
                        } else {
                            showToast(result.msg);
                            // Only a successful result closes the screen, with RESULT_OK for the
                            // caller; on failure the user stays on the form with the server's
                            // message shown.
                            if (result.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.view_apply_cancel_btn, R.id.view_apply_sure_btn})
    public void applyClick(View v) {
        switch (v.getId()) {
            case R.id.view_apply_cancel_btn:
                finish();
                break;
            case R.id.view_apply_sure_btn:
                String temp = depositET.getText() + "";
                reason = remarkET.getText() + "";
                // The checks run in the order reason, agreement, deposit; the first failure shakes
                // its field and stops.
                if (TextUtils.isEmpty(reason)) {
                    remarkET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    agreeCheckBox.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                    return;
                }
                // Reset first, so a deposit from an earlier tap can't reach submitApply when the
                // field is now empty.
                deposit = 0;
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        deposit = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        depositET.setText("");
                        depositET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                        return;
                    }
                    // A non-empty deposit below 10, including 0, is refused; an empty field skips
                    // all deposit steps and submits directly.
                    if (deposit >= 10) {
                        if (secretStatus == -1) {
                            fetchSecret(true);
                            return;
                        } else if (balance >= 0 && balance < deposit) {//有余额信息且余额不足
                            //toVipCenter
                            Intent intent = new Intent(this, VipListActivity.class);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, 2000);
                            return;
                        }
                        int num = deposit;
                        Intent intent = new Intent(this, SetPasswordActivity.class);
                        if (secretMode) {
                            intent.putExtra("type", 2);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        intent.putExtra("moneyNum", num);
                        intent.putExtra("title", "保证金\t" + num);
                        // Request 1000 comes back with the key that onActivityResult stores in
                        // secret before submitting.
                        startActivityForResult(intent, 1000);
                        return;
                    } else {
                        showToast("至少需要10保证金");
                        depositET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                        return;
                    }
                }
                submitApply();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results from either screen are ignored, leaving the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000: {
                    // The password screen hands back the key under "key", and the sign-up is sent
                    // right away.
                    secret = data.getStringExtra("key");
                    submitApply();
                }
                break;
                // After the VIP screen, the balance is fetched again with the dialog showing; the
                // user must tap confirm again to have it checked.
                case 2000: {
                    //获取用户余额
                    fetchBalance(true);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_apply_edittext);
        ButterKnife.inject(this);
        // Digits-only input keeps the deposit parseable as an integer, short of overflow.
        depositET.setInputType(InputType.TYPE_CLASS_NUMBER);
        setTitle("申请加入");
        String msg = getResources().getString(R.string.agree_xxs_reward);
        String subMsg = getString(R.string.agree_reward_url_owner);
        SpannableString spanString = new SpannableString(msg);
        // The link span covers the agreement text from its second character to the end and points
        // at the second string; LinkMovementMethod makes the span react to taps inside the
        // checkbox.
        spanString.setSpan(new WebUrlSpan(subMsg), 1,
                msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setText(spanString);

        fightId = getIntent().getStringExtra("fightId");
        userManager = UserManager.getInstance((getApplicationContext()));
        userId = userManager.getSid();
        // Set before the check: onStop cancels through it on the finish path too.
        httpClient = AppManager.getInstance().getOkHttpClient();
        // Without a fight id there is nothing to sign up for, so the screen closes; otherwise both
        // fetches start without a dialog.
        if (TextUtils.isEmpty(fightId)) {
            showToast("未获取到约战ID,请重新操作");
            finish();
        } else {
            fetchSecret(false);
            fetchBalance(false);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling everything that carries this activity's tag is handed to the dispatcher's
        // executor, so that work runs off the main thread.
        httpClient.getDispatcher().getExecutorService().execute(new CancelRunnable(tag, httpClient));
        super.onStop();
    }
}
