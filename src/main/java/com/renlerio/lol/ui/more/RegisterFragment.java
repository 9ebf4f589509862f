/*
 * Registers a new account either by phone number with an SMS verification code or by email,
 * username and password. When the activity is created it initializes the SMS SDK with keys from
 * app metadata and asks for the supported countries; the event handler, active only between
 * onResume and onPause, passes SDK results to onSmsEvent, which fills zoneRules for isValidPhone.
 * Tapping the get-code button first asks the server whether the phone may register, then requests
 * the SMS code and starts a countdown. If the number is not supported, or no code is typed near
 * the end of the countdown, the form switches to email input. The register button validates the
 * fields of whichever mode is visible and posts them; on success the login info is saved and the
 * listener gets result 800.
 */
package com.renlerio.lol.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.google.gson.Gson;
import com.lib.basic.bean.DeviceInfo;
import com.lib.basic.http.XSUICallback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultCalback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onActivityCreated and registered with SMSSDK only while the fragment is resumed,
     * so SDK callbacks reach onSmsEvent only in that window.
     */
    EventHandler eventHandler;
    OkHttpClient httpClient;
    EditText phoneEt;
    EditText oauthEt;
    EditText emailEt;
    EditText usernameEt;
    EditText passwordEt;
    Button oauthButton;
    /**
     * Overwritten from phoneEt on both the get-code and register clicks; the server-check callback
     * reads this field, so it uses whatever value the field holds when the response arrives.
     */
    String phone;
    String username;
    Button checkUsernameButton;
    ImageView boyImage;
    ImageView girlImage;
    /**
     * The default matches the girl button's selection; a social-info bundle found at registration
     * replaces it in the request.
     */
    String gender = "女";
    /**
     * Non-null exactly while a countdown is running; set back to null in onFinish and
     * onDestroyView, which is what lets the next code request build a new timer.
     */
    CountDownTimer countDownTimer;
    FragmentListener listener;
    /**
     * Nothing in this class changes it; it is the key looked up in zoneRules and is sent as
     * areacode with a phone registration.
     */
    String countryCode = "86";
    View registerButton;
    CheckBox conventionCheckBox;
    /**
     * Maps a zone code to a regex string; it stays null until the supported-countries event
     * arrives, and until then isValidPhone returns false for every number.
     */
    private HashMap<String, String> zoneRules;
    /**
     * Stored in onAttach and used by the network callbacks for toasts and error strings.
     */
    Context context;

    /**
     * Puts the form into email mode; the register click picks its branch from emailEt.isShown(),
     * so this call also changes what gets sent. GONE removes the phone fields from the layout as
     * well as hiding them.
     */
    final void showEmailInput() {
        emailEt.setVisibility(View.VISIBLE);
        emailEt.setEnabled(true);
        phoneEt.setVisibility(View.GONE);
        oauthEt.setVisibility(View.GONE);
        oauthButton.setVisibility(View.GONE);
    }

    private void onSmsEvent(int event, int result, Object data) {
        new StringBuilder("sms_event_").append(String.format("%s_%s_%s", event, result, new Gson().toJson(data)));
        // result -1: completed; event 1: supported countries, event 2: verification code sent
        if (result == -1) {
            if (event == 1) {
                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, Object>> cs = (ArrayList<HashMap<String, Object>>) data;
                saveZoneRules(cs);
            } else if (event == 2) {
                // requestVerificationCode has already disabled the button; this keeps it disabled
                // once the SDK confirms sending, until the timer's onFinish enables it again.
                oauthButton.setEnabled(false);
            }
        } else if (event != 2 || data == null || !(data instanceof UserInterruptException)) {
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;
                String status = new JSONObject(throwable.getMessage()).optString("status");
                if (!TextUtils.isEmpty(status)) {
                    AppManager.getInstance().showToast(status);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppManager.getInstance().showToast("error");
        }
    }

    /**
     * Checks the number against the zone rule again, enables the code field and asks the SDK to
     * send the code. A timer is built only when none is running, so repeated calls do not stack
     * countdowns.
     */
    private void requestVerificationCode(String phoneNum) {
        if (isValidPhone(phoneNum, countryCode)) {
            oauthButton.setEnabled(false);
            oauthEt.setEnabled(true);
            SMSSDK.getVerificationCode(countryCode, phoneNum);
            if (countDownTimer == null) {
                // 65 seconds in 1-second ticks; onTick shows whole seconds left, e.g. 64999 ms /
                // 1000 = 64, shown as "64秒".
                countDownTimer = new CountDownTimer(65 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished / 1000;
                        oauthButton.setText(String.format("%s秒", time));
                        String oauthText = oauthEt.getText() + "";
                        // no code entered shortly before timeout: offer email registration instead
                        if (time <= 5 && TextUtils.isEmpty(oauthText)) {
                            showEmailInput();
                        }
                    }

                    @Override
                    public void onFinish() {
                        oauthButton.setEnabled(true);
                        oauthButton.setText(getString(R.string.get_oauth_num));
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();
            }
        } else {
            AppManager.getInstance().showToast("error");
        }
    }

    /**
     * Returns true and shakes the view when the value is empty; callers return on true, so only
     * the first empty field in their order is flagged.
     */
    private boolean shakeIfEmpty(String value, View v) {
        boolean ret = false;
        if (TextUtils.isEmpty(value)) {
            v.startAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.shake));
            ret = true;
        }
        return ret;
    }

    /**
     * Entries without a zone or without a rule are skipped. A later entry with the same zone
     * overwrites an earlier one, and the map is created on the first usable entry.
     */
    private void saveZoneRules(ArrayList<HashMap<String, Object>> rules) {
        for (HashMap<String, Object> rule : rules) {
            String zone = (String) rule.get("zone");
            String ruleMap = (String) rule.get("rule");
            new StringBuilder().append(zone).append("_").append(ruleMap);
            if (!TextUtils.isEmpty(zone) && !TextUtils.isEmpty(ruleMap)) {
                if (zoneRules == null) {
                    zoneRules = new HashMap<>();
                }
                zoneRules.put(zone, ruleMap);
            }
        }
    }

    /**
     * An empty number shakes phoneEt and fails at once. A leading "+" is removed from the code,
     * e.g. "+86" becomes "86"; this changes only the parameter, not the field. matches() requires
     * the whole number to fit the rule, not just a prefix.
     */
    private boolean isValidPhone(String phoneNum, String countryCode) {
        if (TextUtils.isEmpty(phoneNum)) {
            phoneEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
            return false;
        }

        if (!TextUtils.isEmpty(countryCode) && countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }

        if (zoneRules != null) {
            String rule = zoneRules.get(countryCode);
            return Pattern.compile(rule).matcher(phoneNum).matches();
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same sms_key is sent again later as part of the registration appkey.
        AppManager instance = AppManager.getInstance();
        String sms_key = instance.getMetaData("sms_key");
        String sms_secret = instance.getMetaData("sms_secret");
        SMSSDK.initSDK(getActivity(), sms_key, sms_secret, false);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                onSmsEvent(event, result, data);
            }
        };

        // The answer comes back through eventHandler as event 1 and ends in saveZoneRules.
        SMSSDK.getSupportedCountries();
        // This OkHttp client serves the username and phone checks; registration goes through
        // AppManager's other client from getHttpClient().
        httpClient = AppManager.getInstance().getOkHttpClient();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The convention text view is also wired to this listener but has no case, so its taps end
        // in default.
        switch (v.getId()) {
            case R.id.register_check_username_btn:
                // Appending "" turns the Editable into a String.
                username = usernameEt.getText() + "";
                if (TextUtils.isEmpty(username)) {
                    usernameEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                } else {
                    // The button stays disabled with loading text until the callback restores it,
                    // so a check cannot be started twice at once.
                    checkUsernameButton.setText(getString(R.string.loading));
                    checkUsernameButton.setEnabled(false);
                    String url = UrlUtils.buildSdkUrl("user_check_username");
                    RequestBody body = new FormEncodingBuilder()
                            .add("username", username)
                            .add("appinfo", AppManager.getInstance().getAppInfo())
                            .build();
                    Request request = new Request.Builder().url(url).post(body).build();
                    httpClient.newCall(request).enqueue(new NetResultCalback() {
                        @Override
                        public void onResult(Object data) {
                            NetResult r = (NetResult) data;
                            checkUsernameButton.setEnabled(true);
                            checkUsernameButton.setText(RegisterFragment.this.getString(R.string.check_username));
                            if (r != null) {
                                showToast(r.msg);
                                // A status of 1 means the name is accepted; the server message is
                                // shown in both cases and any other status also shakes the field.
                                if (r.statue != 1) {
                                    usernameEt.startAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.shake));
                                }
                            }
                        }
                    });

                }
                break;
            case R.id.register_boy_imgbtn:
                gender = "男";
                boyImage.setImageResource(R.drawable.ic_gender_boy_circle_checked);
                girlImage.setImageResource(R.drawable.ic_girl_circle_nor);
                break;
            case R.id.register_girl_imgbtn:
                gender = "女";
                boyImage.setImageResource(R.drawable.ic_gender_boy_circle_nor);
                girlImage.setImageResource(R.drawable.ic_girl_circle_checked);
                break;
            case R.id.phone_register_get_oauth_num_btn:
                phone = phoneEt.getText() + "";
                // Numbers of 10 characters or fewer are rejected before the zone rule is tried: a
                // 10-digit entry shakes the field, while 11 digits go on to isValidPhone.
                if (TextUtils.isEmpty(phone) || phone.length() <= 10) {
                    phoneEt.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.shake));
                } else {
                    // A number that fails the zone rule is reported as not supported, and the form
                    // switches to email registration.
                    if (isValidPhone(phone, countryCode)) {
                        String verifyPhoneNum = phone;
                        if (TextUtils.isEmpty(verifyPhoneNum) || !isValidPhone(verifyPhoneNum, countryCode)) {
                            AppManager.getInstance().showToast("phone error");
                        } else {
                            ArrayMap<String, String> paramsMap = new ArrayMap<>();
                            paramsMap.put("phone", verifyPhoneNum);
                            paramsMap.put("appinfo", AppManager.getInstance().getAppInfo());
                            String url = UrlUtils.buildSdkUrl("verify_mob_user_check");
                            RequestBody body = new FormEncodingBuilder()
                                    .add("phone", verifyPhoneNum)
                                    .add("appinfo", AppManager.getInstance().getAppInfo())
                                    .build();
                            Request request = new Request.Builder().url(url).post(body).build();
                            // Only a status of 1 from the server goes on to send the SMS code;
                            // other statuses show the server message, and a null result shows the
                            // generic error text.
                            httpClient.newCall(request).enqueue(new NetResultCalback() {
                                @Override
                                public void onResult(Object data) {
                                    NetResult r = (NetResult) data;
                                    if (r != null) {
                                        if (r.statue == 1) {
                                            requestVerificationCode(phone);
                                        } else {
                                            showToast(r.msg);
                                        }
                                    } else {
                                        showToast(context.getString(R.string.error_happen));
                                    }
                                }
                            });
                        }
                    } else {
                        String msg = getString(R.string.not_support_num);
                        AppManager.getInstance().showToast(msg);
                        showEmailInput();
                    }
                }
                break;
            case R.id.register_login_register_btn:
                // With the agreement box unchecked the box shakes and nothing is sent.
                if (conventionCheckBox.isChecked()) {
                    phone = phoneEt.getText() + "";
                    username = usernameEt.getText() + "";
                    String oauth = oauthEt.getText() + "";
                    String password = passwordEt.getText() + "";
                    String email = emailEt.getText() + "";
                    String url;
                    // In email mode phone and code are nulled so they stay out of the request, and
                    // email, username and password are checked in that order; phone mode checks
                    // phone, code, username and password.
                    if (emailEt.isShown()) {
                        phone = null;
                        oauth = null;
                        if (shakeIfEmpty(email, emailEt)) {
                            return;
                        }
                        if (shakeIfEmpty(username, usernameEt)) {
                            return;
                        }

                        if (shakeIfEmpty(password, passwordEt)) {
                            return;
                        }
                    } else {
                        if (shakeIfEmpty(phone, phoneEt)) {
                            return;
                        }
                        if (shakeIfEmpty(oauth, oauthEt)) {
                            return;
                        }
                        if (shakeIfEmpty(username, usernameEt)) {
                            return;
                        }


                        if (shakeIfEmpty(password, passwordEt)) {
                            return;
                        }
                    }

                    showProgress(getString(R.string.loading));
                    // The URL starts as "register". A non-empty code switches it to
                    // user_register_v2 and adds phone and areacode; a non-empty email, tested
                    // afterwards, switches it back to "register", so if both are set the email
                    // branch decides the URL.
                    url = UrlUtils.buildSdkUrl("register");
                    ArrayMap<String, String> params = new ArrayMap<>();
                    // Common and device parameters go in first, so the puts below replace any
                    // entries with the same keys.
                    params.putAll(UrlUtils.getCommonParams());
                    params.putAll(new DeviceInfo().infoMap);
                    AppManager instance = AppManager.getInstance();
                    if (!TextUtils.isEmpty(oauth)) {
                        params.put("verifycode", oauth);
                        params.put("phone", phone);
                        params.put("areacode", countryCode);
                        url = UrlUtils.buildSdkUrl("user_register_v2");
                    }
                    if (!TextUtils.isEmpty(email)) {
                        params.put("email", email);
                        params.put("skipGameSet", "yes");
                        url = UrlUtils.buildSdkUrl("register");
                    }
                    params.put("gender", gender);
                    // The appkey is the SMS key with ",android,1.3" appended.
                    params.put("appkey", instance.getMetaData("sms_key") + ",android,1.3");
                    params.put("appinfo", AppManager.getInstance().getAppInfo());
                    params.put("username", username);
                    params.put("password", password);

                    // When AppManager holds a social-login Bundle, its fields are added and its
                    // gender replaces the one picked in the form.
                    Object socialInfoObj = instance.extras.get("social_info");
                    if (socialInfoObj != null && socialInfoObj instanceof Bundle) {
                        Bundle bundle = (Bundle) socialInfoObj;
                        params.put("openid", bundle.getString("openid"));
                        params.put("from", bundle.getString("from"));
                        params.put("nickname", bundle.getString("nickname"));
                        params.put("access_token", bundle.getString("access_token"));
                        params.put("gender", bundle.getString("gender"));
                        params.put("avatar", bundle.getString("avatar"));
                    }

                    // parseResponse expects JSON with a "root" object and saves the login info
                    // when its status is "success", before onResult runs. It returns that root
                    // object, or null for an empty or unparsable response.
                    AppManager.getInstance().getHttpClient().request(url, params, null, new XSUICallback<Object>() {
                        @Override
                        public Object parseResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    JSONObject redObj = json.getJSONObject("root");
                                    boolean success = TextUtils.equals(redObj.getString("status"), "success");
                                    if (success) {
                                        UserManager.getInstance(getActivity().getApplicationContext()).saveLoginInfo(redObj);
                                    }
                                    return redObj;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onResult(Object data) {
                            // The progress dialog is closed first; the server's msg is shown, and
                            // only status "success" sends result 800 with no bundle to the
                            // listener. A null or non-JSON result shows the generic error.
                            dismissProgress();
                            if (data != null && data instanceof JSONObject) {
                                JSONObject result = (JSONObject) data;
                                showToast(result.optString("msg"));
                                boolean success = TextUtils.equals(result.optString("status"), "success");
                                if (success) {
                                    listener.onFragmentResult(800, null);
                                }
                            } else {
                                showToast(context.getString(R.string.error_happen));
                            }
                        }
                    });
                } else {
                    conventionCheckBox.startAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.shake));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks from touching views that no longer exist; clearing the field lets
        // a new countdown be created later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the SDK does not keep delivering events to a
        // paused fragment.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEt = (EditText) view.findViewById(R.id.phone_register_phone_et);
        oauthEt = (EditText) view.findViewById(R.id.phone_register_oauth_et);
        emailEt = (EditText) view.findViewById(R.id.phone_register_email_et);
        usernameEt = (EditText) view.findViewById(R.id.phone_register_username_et);
        passwordEt = (EditText) view.findViewById(R.id.phone_register_password_et);

        oauthButton = (Button) view.findViewById(R.id.phone_register_get_oauth_num_btn);
        checkUsernameButton = (Button) view.findViewById(R.id.register_check_username_btn);
        conventionCheckBox = (CheckBox) view.findViewById(R.id.register_convention_cb);
        boyImage = (ImageView) view.findViewById(R.id.register_boy_imgbtn);
        girlImage = (ImageView) view.findViewById(R.id.register_girl_imgbtn);
        // Every clickable view in the form routes to onClick, which tells them apart by id.
        girlImage.setOnClickListener(this);
        boyImage.setOnClickListener(this);
        oauthButton.setOnClickListener(this);
        checkUsernameButton.setOnClickListener(this);
        registerButton = view.findViewById(R.id.register_login_register_btn);
        registerButton.setOnClickListener(this);
        view.findViewById(R.id.register_convention_tv).setOnClickListener(this);
    }
}
