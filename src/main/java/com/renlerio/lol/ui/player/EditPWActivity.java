/*
 * Screen for changing a trade password, with a second tab that asks the server to start a password
 * recovery. onCreate first asks the server whether a password exists; if the answer says none, it
 * opens SetPasswordActivity with request code 1000, and a successful result there closes this
 * screen. The left radio button shows the three inputs and the submit button, whose handler
 * editPWClick validates them and posts the change. The right radio button hides them and sends the
 * recovery request, and after one success operationDone stops it from sending again. A single
 * ProgressDialog is hidden, not dismissed, between requests so the recovery tab can show it again,
 * and onDestroy dismisses it.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditPWActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener, CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.editpw_first_et)
    EditText firstET;
    @InjectView(R.id.editpw_second_et)
    EditText secondET;
    @InjectView(R.id.editpw_third_et)
    EditText thirdET;
    @InjectView(R.id.editpw_findpw_tv)
    TextView resultInfoTV;

    @InjectView(R.id.title_video_download_rg_running_rb)
    RadioButton leftRB;
    @InjectView(R.id.title_video_download_rg_downloaded_rb)
    RadioButton rightRB;

    @InjectView(R.id.editpw_submit_btn)
    Button submitBtn;

    XSHttpClient httpClient;

    UserManager userManager;
    String sid;
    ProgressDialog progressDialog;
    /**
     * Set when a recovery request reports status success; later selections of the right tab then
     * show a notice instead of sending again.
     */
    boolean operationDone = false;

    /**
     * Taken from the boolean "type" extra, and false when the extra is missing; when true the
     * screen opens on the recovery tab.
     */
    boolean findPwMode = false;
    /**
     * Read by onPreDraw, which clicks rightRB only while this flag and findPwMode are both true,
     * and then clears it.
     */
    boolean pendingRightClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        findPwMode = i.getBooleanExtra("type", false);

        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_edit_pw, true);
        setTitleBarButtons("back", null, null);
        setTitleBarMiddleRes(R.layout.titlebar_download_middle);

        // Injection comes after setTitleBarMiddleRes because leftRB and rightRB live in that title
        // bar layout and the injector requires every id to be present.
        ButterKnife.inject(this);

        leftRB.setText("修改密码");
        rightRB.setText("找回密码");

        httpClient = AppManager.getInstance().getHttpClient();

        userManager = UserManager.getInstance(getApplicationContext());
        sid = userManager.getSid();
        // Inputs stay disabled until the password-state query answers, or are enabled at once
        // below when there is no sid to query with.
        setInputsEnabled(false);

        progressDialog = ProgressDialog.show(this, null, "正在加载");
        // Cancelable, so the user can close the loading dialog; the query callback checks
        // isShowing before hiding it.
        progressDialog.setCancelable(true);

        if (!TextUtils.isEmpty(sid)) {
            ArrayMap<String, String> m = new ArrayMap<String, String>();
            m.put("sid", sid);
            String url = GlobleVar.buildUrl("consume_fetch_secret?", m);
            // On a null response the callback closes the screen; otherwise it enables the inputs
            // and reads root.secret.
            httpClient.request(url, UrlUtils.getCommonParams(), tag, new JSONObjectUICallback() {
                @Override
                public final void onResult(JSONObject o) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.hide();
                    if (o == null) {
                        showToast("未读取到数据");
                        finish();
                    } else {
                        setInputsEnabled(true);
                        JSONObject root = o.optJSONObject("root");

                        if (root != null) {
                            // The default of 1 treats a response without the field like one with
                            // no password set; for example root {} opens the setup screen.
                            int secret = root.optInt("secret", 1);
                            // no trade password yet: ask the user to set one first
                            if (1 == secret) {
                                Intent i = new Intent(EditPWActivity.this, SetPasswordActivity.class);
                                i.putExtra("type", 2);
                                i.putExtra("title", "初始化交易密码");
                                // onActivityResult closes this screen when request 1000 returns
                                // RESULT_OK; any other result leaves it open for editing.
                                startActivityForResult(i, 1000);
                            }
                        }
                    }
                }
            });
        } else {
            progressDialog.hide();
            setInputsEnabled(true);
        }
        // Listeners are attached before setChecked below, so checking rightRB fires
        // onCheckedChanged and starts the recovery flow right away.
        leftRB.setOnCheckedChangeListener(this);
        rightRB.setOnCheckedChangeListener(this);
        if (findPwMode) {

            // onPreDraw runs before each frame while this listener is registered, and
            // pendingRightClick decides whether it clicks.
            rightRB.getViewTreeObserver().addOnPreDrawListener(this);

            rightRB.setChecked(true);

        }
    }

    private void setInputsEnabled(boolean enable) {
        firstET.setEnabled(enable);
        secondET.setEnabled(enable);
        thirdET.setEnabled(enable);
    }


    /**
     * Switches the three inputs and the submit button together; onCheckedChanged switches
     * resultInfoTV on its own.
     */
    private void setInputsVisibility(int v) {
        firstET.setVisibility(v);
        secondET.setVisibility(v);
        thirdET.setVisibility(v);
        submitBtn.setVisibility(v);
    }

    /**
     * editPWClick fills these from the inputs before validating them, and sends them in the change
     * request.
     */
    String oldSecret;
    String newSecret;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts, and only for request 1000, the password setup screen, so this
        // screen closes once setup succeeds.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.editpw_submit_btn)
    public void editPWClick(View v) {
        switch (v.getId()) {
            case R.id.editpw_submit_btn:
                //验证数据

                oldSecret = "" + firstET.getText();
                // Checks run in this order: empty old password, empty confirmation, empty new
                // password, mismatch, then new equal to old. The first failure shakes the
                // offending field or shows a toast, and stops.
                if (TextUtils.isEmpty(oldSecret)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    firstET.startAnimation(shakeAnimation);
                    return;
                }

                // Concatenating with an empty string turns each Editable into a String.
                String thirdSecret = "" + thirdET.getText();
                newSecret = "" + secondET.getText();

                if (TextUtils.isEmpty(thirdSecret)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    thirdET.startAnimation(shakeAnimation);
                    return;
                }


                if (TextUtils.isEmpty(newSecret)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    secondET.startAnimation(shakeAnimation);
                    return;
                }

                // For example, new 4567 with confirmation 4568 shakes both fields, while 4567 with
                // 4567 moves on to the old-password check.
                if (!TextUtils.equals(newSecret, thirdSecret)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    thirdET.startAnimation(shakeAnimation);
                    secondET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                    return;
                }

                if (TextUtils.equals(newSecret, oldSecret)) {
                    showToast("新旧密码不能相同");
                    return;
                }

                // sid, old and new values travel as request parameters, not in the URL.
                ArrayMap<String, String> m = new ArrayMap<String, String>();
                m.put("sid", sid);
                m.put("secret", oldSecret);
                m.put("newsecret", newSecret);

                String url = GlobleVar.buildUrl("consume_modify_secret?", true);

                // A null response is ignored with no message; a response without root throws
                // JSONException and shows a generic error toast.
                httpClient.request(url, m, tag, new JSONObjectUICallback() {
                    @Override
                    public final void onResult(JSONObject jResult) {
                        if (null != jResult) {
                            try {
                                JSONObject root = jResult.getJSONObject("root");
                                String msg = root.optString("msg");
                                showToast(msg);
                                // The server's msg is shown whatever the status; only status
                                // success closes the screen.
                                if (TextUtils.equals("success", root.optString("status"))) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("出现错误,稍后再试");
                            }

                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismiss rather than hide here, since the dialog is only hidden between requests and
        // would otherwise still be attached to the destroyed window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets each frame draw; the flag is cleared whether or not a click
        // happened.
        if (pendingRightClick && findPwMode)
            rightRB.performClick();
        pendingRightClick = false;
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.title_video_download_rg_running_rb:
                // Only the newly checked button acts; the callback for the unchecked one, with
                // false, is ignored.
                if (isChecked) {
                    setInputsVisibility(View.VISIBLE);
                    resultInfoTV.setVisibility(View.GONE);
                }
                break;
            case R.id.title_video_download_rg_downloaded_rb:
                if (isChecked) {
                    setInputsVisibility(View.GONE);
                    resultInfoTV.setVisibility(View.VISIBLE);
                    // After a successful recovery request the notice is shown instead of a second
                    // request.
                    if (operationDone) {
                        resultInfoTV.setText("已执行过此操作，请查收邮箱");
                        return;
                    }
                    String sid = UserManager.getInstance(getApplicationContext()).getSid();
                    // Without a sid, the result view shows whatever text it already had and no
                    // request is sent.
                    if (TextUtils.isEmpty(sid)) {
                        return;
                    }
                    // Reuses the dialog hidden earlier; the callback hides it again.
                    progressDialog.show();
                    try {
                        // The sid is URL-encoded into the query string, and no other parameters
                        // are sent.
                        String url = GlobleVar.buildUrl("consume_find_secret?sid=" + URLEncoder.encode(sid, "UTF-8"), null);
                        httpClient.request(url, null, tag, new JSONObjectUICallback() {
                            @Override
                            public final void onResult(JSONObject o) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.hide();
                                if (o == null) {
                                    resultInfoTV.setText("出现错误,稍后再试");
                                } else {
                                    JSONObject root = o.optJSONObject("root");
                                    if (root != null) {
                                        // Falls back to ERROR when root has no msg; a missing root
                                        // and a null response both show the generic error.
                                        resultInfoTV.setText(root.optString("msg", "ERROR"));
                                        if (TextUtils.equals("success", root.optString("status"))) {
                                            operationDone = true;
                                        }
                                    } else {
                                        resultInfoTV.setText("出现错误,稍后再试");
                                    }
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
