/*
 * Collects and submits a consume password in one of two modes chosen by the int "type" extra. Type
 * 1 shows one password field plus a find-password button and sends to consume_fetch_secret; type 2
 * asks for the password twice plus an email and sends to consume_set_secret. All three buttons
 * enter setPWClick, where submit validates input and allows one request at a time, tagged logTag.
 * The reply either finishes with the password under "key" (type 1) or hides the inputs and sets
 * resultState to 1 (type 2), after which cancel or submit return that password. onStop cancels
 * requests and onDestroy dismisses the progress dialog.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.utils.AppUtils;

import org.json.JSONObject;

/**
 * 身份验证码 设置密码
 */
public class SetPasswordActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.inject in onCreate; null before that call.
     */
    @InjectView(R.id.dialog_twoet_one_et)
    EditText firstET;
    @InjectView(R.id.dialog_twoet_two_et)
    EditText secondET;
    @InjectView(R.id.dialog_twoet_findpw_btn)
    Button findPWBtn;
    /**
     * Despite the TV in its name this is the email EditText, read only in type 2.
     */
    @InjectView(R.id.dialog_twoet_third_et)
    EditText thirdTV;
    @InjectView(R.id.dialog_result_info_tv)
    TextView resultTV;

    UserManager userManager;
    XSHttpClient httpClient;
    String title;
    ProgressDialog submitDialog;
    /**
     * Tag for requests from this screen, so onStop can cancel them as a group.
     */
    String logTag = "SetPasswordActivity";

    /**
     * Stays 1 when the intent carries no "type" extra; other values leave the layout as inflated
     * and pick no endpoint.
     */
    int type = 1;
    int moneyAmount = 0;
    /**
     * 结果状态，-1为正在输入，0为错误，1为成功
     */
    int resultState = -1;
    /**
     * Blocks a second submit while a request is in flight; the callback sets it back to false.
     */
    boolean submitting = false;
    /**
     * password outlives the request because every success path returns it to the caller under
     * "key".
     */
    String password, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_two_edittext);
        ButterKnife.inject(this);
        Intent i = getIntent();
        type = i.getIntExtra("type", 1);
        title = i.getStringExtra("title");
        moneyAmount = i.getIntExtra("moneyNum", 0);
        setTitle(title);
        // Type 1 hides the confirm and email fields, and the hidden confirm field later makes
        // submit skip the confirmation check.
        switch (type) {
            case 1:
                secondET.setVisibility(View.GONE);
                findPWBtn.setVisibility(View.VISIBLE);
                thirdTV.setVisibility(View.GONE);
                break;
            case 2:
                // Type 2 keeps all three inputs but drops the find-password button.
                findPWBtn.setVisibility(View.GONE);
                resultTV.setText("点击邮件里的验证链接后才可以使用消费密码");
                break;

            default:
                break;
        }
        userManager = UserManager.getInstance(getApplicationContext());
        httpClient = AppManager.getInstance().getHttpClient();
        httpClient = AppManager.getInstance().getHttpClient();
    }

    @Override
    protected void onStop() {
        httpClient.cancel(logTag);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The callback only hides the dialog, so it is dismissed here; a dialog still attached at
        // destroy would leak its window.
        if (submitDialog != null) {
            submitDialog.dismiss();
            submitDialog = null;
        }
        super.onDestroy();
    }

    @OnClick({
            R.id.dialog_twoet_findpw_btn, R.id.dialog_twoet_cancel_btn,
            R.id.dialog_twoet_submit_btn,

    })
    public void setPWClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_twoet_findpw_btn:
                Intent intent = new Intent(SetPasswordActivity.this, EditPWActivity.class);
                // Passes a boolean "type" extra to EditPWActivity, unlike the int "type" this
                // screen reads.
                intent.putExtra("type", true);
                startActivity(intent);
                break;
            case R.id.dialog_twoet_cancel_btn:
                // Cancel still reports RESULT_OK, with the password under "key", after a type 2
                // password was set successfully.
                if (resultState == 1) {
                    Intent datais = new Intent();
                    datais.putExtra("key", password);
                    setResult(RESULT_OK, datais);
                } else
                    setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.dialog_twoet_submit_btn:
                // After a successful type 2 set, submit acts as a confirm button and returns the
                // saved password instead of sending again.
                if (resultState == 1) {
                    Intent datais = new Intent();
                    datais.putExtra("key", password);
                    setResult(RESULT_OK, datais);
                    finish();
                } else {
                    if (!submitting) {
                        String url = null;
                        String email = null;
                        boolean send = false;
                        // Appending "" turns the Editable into a String; an empty field gives ""
                        // and triggers the shake instead of a request.
                        password = firstET.getText() + "";
                        if (TextUtils.isEmpty(password))
                            firstET.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                        else {
                            // The GONE check stands in for type 1: with no confirmation field, a
                            // non-empty password is enough to send.
                            if (secondET.getVisibility() == View.GONE)
                                send = true;
                            else {
                                confirmPassword = secondET.getText() + "";
                                if (TextUtils.isEmpty(confirmPassword))
                                    secondET.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                                else {
                                    // A mismatch only shows a toast; send stays false, so nothing
                                    // is requested.
                                    if (!TextUtils.equals(password, confirmPassword))
                                        showToast("请输入相同的密码");
                                    else
                                        send = true;
                                }
                            }
                        }
                        if (send) {
                            String sid = userManager.getSid();
                            // Without a session id nothing is sent and submitting stays false, so
                            // the user can retry.
                            if (TextUtils.isEmpty(sid)) {
                                showToast("无法识别秀爽账号信息");
                            } else {
                                switch (type) {
                                    case 1:
                                        url = "consume_fetch_secret?";
                                        break;
                                    case 2:
                                        url = "consume_set_secret?";
                                        email = thirdTV.getText() + "";
                                        // An invalid email returns before submitting is set, so
                                        // neither the dialog nor the request starts.
                                        if(!AppUtils.isValidEmail(email)){
                                            thirdTV.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                                            showToast("邮箱地址不正确");
                                            return;
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                submitting = true;
                                // The dialog is created once and reused; setCancelable(true) lets
                                // back close it, which neither cancels the request nor resets
                                // submitting.
                                if (submitDialog == null) {
                                    submitDialog = ProgressDialog.show(this, null, "加载中...");
                                    submitDialog.setCancelable(true);
                                } else if (!submitDialog.isShowing()) {
                                    submitDialog.show();
                                }
                                ArrayMap<String, String> ps = new ArrayMap<String, String>();
                                ps.put("sid", sid);
                                // The password goes out as "secret" next to the session id.
                                ps.put("secret", password);
                                // email is only filled for type 2, so only that request carries an
                                // email.
                                if (!TextUtils.isEmpty(email)) {
                                    ps.put("email", email);
                                }
                                String urlString = GlobleVar.buildUrl(url, true);
                                httpClient.request(urlString, ps, logTag, new JSONObjectUICallback() {

                                    @Override
                                    public void onResult(JSONObject result) {
                                        // hide rather than dismiss keeps the dialog for reuse on
                                        // the next submit; onDestroy dismisses it for good.
                                        if (submitDialog != null && submitDialog.isShowing())
                                            submitDialog.hide();
                                        submitting = false;
                                        // A null result means no usable JSON came back; submitting
                                        // is already false, so another submit is allowed.
                                        if (result == null) {
                                            showToast("数据错误，稍后再试");
                                        } else {
                                            // The reply's "root" holds "msg", shown as a toast and
                                            // in resultTV, and "status", where only "success"
                                            // counts; e.g.
                                            // {"root":{"status":"success","msg":"ok"}} in type 1
                                            // finishes with RESULT_OK.
                                            JSONObject root = result.optJSONObject("root");

                                            // With no "root" nothing is shown and resultState
                                            // keeps its previous value.
                                            if (root != null) {
                                                showToast(root.optString("msg", "未知错误"));
                                                resultTV.setText(root.optString("msg", "未知错误"));
                                                if (TextUtils.equals("success", root.optString("status"))) {
                                                    switch (type) {
                                                        case 1:
                                                            Intent datais = new Intent();
                                                            datais.putExtra("key", password);
                                                            setResult(RESULT_OK, datais);
                                                            finish();
                                                            break;
                                                        case 2:
                                                            // Type 2 success hides the inputs and leaves
                                                            // resultTV showing the server message; resultState 1
                                                            // makes the next cancel or submit return the
                                                            // password.
                                                            firstET.setVisibility(View.GONE);
                                                            secondET.setVisibility(View.GONE);
                                                            thirdTV.setVisibility(View.GONE);
                                                            resultState = 1;
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                } else {
                                                    // A failed status sets 0, which cancel treats like
                                                    // -1 (RESULT_CANCELED) and submit treats as another
                                                    // attempt.
                                                    resultState = 0;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
