/*
 * Drives a phone-number verification screen that checks the number with the app server, requests
 * an SMS code through SMSSDK, and then either binds the phone to the signed-in user or hands off
 * to a password step. SMSSDK events reach the fragment through a weakly held handler; they fill
 * the per-country number rules that every validity check depends on. Until those rules arrive,
 * every number is rejected. The get-code click posts a server check, whose callback sends the SMS
 * and starts a 65-second resend countdown. Submit then branches on the fragment type read from its
 * arguments.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.google.gson.Gson;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneVerifyFragment extends BaseFragment implements
  View.OnClickListener {

  public FragmentListener parentListener;
  /**
   * Receives the entered phone, country code and SMS code on submit, and is passed on to the
   * password fragment and the bind callback.
   */
  public FragmentListener resultListener;
  int fragmentType;
  EditText phoneEditText;
  EditText codeEditText;
  Button getCodeButton;
  Button submitButton;
  Button emailRegisterButton;
  ViewGroup rootLayout;
  String phoneNumber;
  /**
   * Country calling code used for both validation and the SMS request; it is never changed here,
   * so it stays at its default.
   */
  String countryCode = "86";
  XSHttpClient httpClient;
  CountDownTimer countDownTimer;
  EventHandler eventHandler;
  /**
   * Maps zone code to a regex for valid numbers; it stays null until the supported-countries event
   * delivers at least one usable entry.
   */
  private HashMap<String, String> zoneRules;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    AppManager appManager = AppManager.getInstance();
    String smsKey = appManager.getMetaData("sms_key");
    String smsSecret = appManager.getMetaData("sms_secret");
    String msg = "phone_" + String.format("%s_%s", smsKey, smsSecret);
    // The SDK is initialised and the handler created here, before onResume registers the handler,
    // so the handler exists when registration happens.
    SMSSDK.initSDK(getActivity(), smsKey, smsSecret, false);
    eventHandler = new PhoneEventHandler(this);
    // The supported-countries reply (event 1) is what fills zoneRules through handleSmsEvent.
    SMSSDK.getSupportedCountries();
    httpClient = AppManager.getInstance().getHttpClient();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.phone_register_get_oauth_num_btn:
        // Concatenating with an empty string turns the Editable into a plain String snapshot.
        phoneNumber = phoneEditText.getText() + "";
        if (isValidPhone(phoneNumber, countryCode)) {
          // Check the number on the server before the SMS code is requested
          String phone = phoneNumber;
          if (!TextUtils.isEmpty(phone) && isValidPhone(phone, countryCode)) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("phone", phone);
            params.put("appinfo", AppManager.getInstance().getAppInfo());
            showProgress(getString(R.string.loading));
            String url = UrlUtils.buildSdkUrl("verify_mob_user_check");
            // The server answer decides whether the SMS is sent, so the request runs
            // asynchronously and PhoneCheckCallback continues the flow.
            httpClient.request(url, params, null,
              new PhoneCheckCallback(this));
          }
        } else {
          String msg = getString(R.string.not_support_num);
          AppManager.getInstance().showToast(msg);
          // For type 31 this reveals the email-register alternative when the number is rejected.
          showGetCodeButton();
        }
        break;
      case R.id.phone_register_submit_btn:
        String code = codeEditText.getText() + "";
        if (TextUtils.isEmpty(code)) {
          codeEditText.startAnimation(AnimationUtils.loadAnimation(
            getActivity().getApplicationContext(), R.anim.shake));
        } else {
          // The listener hears about every non-empty code before the number is re-validated, so it
          // may get a result even when the flow then stops.
          if (resultListener != null) {
            Bundle args = new Bundle();
            args.putString("phone_num", phoneNumber);
            args.putString("country_code", countryCode);
            args.putString("verification_code", code);
            resultListener.onFragmentResult(fragmentType, args);
          }
          if (isValidPhone(phoneNumber, countryCode)) {
            if (fragmentType == 30) {
              String num = phoneNumber;
              String areaCode = countryCode;
              UserManager userManager = UserManager.getInstance(getActivity()
                .getApplicationContext());
              String sid = userManager.getSid();
              // Without a session id the bind request is skipped and nothing is shown to the user.
              if (TextUtils.isEmpty(sid)) {
                break;
              }
              ArrayMap<String, String> params = new ArrayMap<String, String>();
              params.put("phone", num);
              params.put("sid", sid);
              params.put("areacode", areaCode);
              params.put("appkey",
                AppManager.getInstance().getMetaData("sms_key"));
              params.put("verifycode", code);
              params.put("appinfo", AppManager.getInstance()
                .getAppInfo());
              String url = UrlUtils.buildSdkUrl("user_phone_bind");
              httpClient.request(url, params, null,
                new PhoneBindCallback(this, num));
              break;
            }
            // Reached for any type other than 30 once the number is valid.
            goToRegisterPassword(code);
          }
        }
        break;
      case R.id.phone_register_email_register_btn:
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        // Opens registration with type 32.
        intent.putExtra("type", 32);
        startActivity(intent);
        break;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle b = getArguments();
    if (b != null) {
      // Without arguments fragmentType keeps its default of 0, so neither the type-30 bind path
      // nor the type-31 button path applies.
      fragmentType = b.getInt("type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_phone_register, container,
      false);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The timer writes to getCodeButton on every tick, so it is stopped once the views are gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with registration in onResume, so SDK events reach the fragment only while it is
    // resumed.
    SMSSDK.unregisterEventHandler(eventHandler);
  }

  @Override
  public void onResume() {
    super.onResume();
    SMSSDK.registerEventHandler(eventHandler);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootLayout = (ViewGroup) view.findViewById(R.id.phone_register_root_rl);
    phoneEditText = (EditText) view
      .findViewById(R.id.phone_register_username_et);
    codeEditText = (EditText) view.findViewById(R.id.phone_register_oauth_et);
    emailRegisterButton = (Button) view
      .findViewById(R.id.phone_register_email_register_btn);
    // Stays disabled until sendVerificationCode actually requests a code.
    codeEditText.setEnabled(false);
    getCodeButton = (Button) view
      .findViewById(R.id.phone_register_get_oauth_num_btn);
    getCodeButton.setOnClickListener(this);
    submitButton = (Button) view.findViewById(R.id.phone_register_submit_btn);
    submitButton.setOnClickListener(this);
    emailRegisterButton.setOnClickListener(this);

  }

  /**
   * On a failed result, data is treated as a Throwable whose message is JSON. A non-empty "detail"
   * is shown, and any other failure shows a generic "error" toast. An interruption while
   * requesting a code (event 2) is silent.
   */
  void handleSmsEvent(int event, int result, Object data) {
    String msg = "sms_event_"
      + String.format("%s_%s_%s", event, result, new Gson().toJson(data));
    // result -1: completed; event 1: supported countries, event 2: verification code
    if (result == -1) {
      if (event == 1) {
        loadZoneRules((ArrayList<HashMap<String, Object>>) data);
      } else if (event == 2) {
        // Keeps the button locked once the code request completes; only the countdown's onFinish
        // enables it again.
        getCodeButton.setEnabled(false);
      }
    } else {
      if (!(event == 2 && data != null && data instanceof UserInterruptException)) {
        try {
          Throwable thr = (Throwable) data;
          thr.printStackTrace();
          JSONObject obj = new JSONObject(thr.getMessage());
          String des = obj.optString("detail");
          if (!TextUtils.isEmpty(des)) {
            AppManager.getInstance().showToast(des);
            return;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        AppManager.getInstance().showToast("error");
      }
    }
  }

  private void loadZoneRules(ArrayList<HashMap<String, Object>> data) {
    for (HashMap<String, Object> country : data) {
      // Entries missing a zone or rule are skipped, and a repeated zone overwrites the earlier
      // rule.
      String name = (String) country.get("zone");
      String rule = (String) country.get("rule");
      if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(rule)) {
        if (zoneRules == null) {
          zoneRules = new HashMap<String, String>();
        }
        zoneRules.put(name, rule);
      }
    }
  }

  final void showGetCodeButton() {
    if (fragmentType == 31) {
      emailRegisterButton.setVisibility(View.VISIBLE);
      emailRegisterButton.setEnabled(true);
    }
  }

  /**
   * Strips a leading '+', so "+86" and "86" look up the same rule, and requires the whole number
   * to match that rule. An empty number shakes the phone field and fails.
   */
  private boolean isValidPhone(String phoneNum, String cc) {
    if (TextUtils.isEmpty(phoneNum)) {
      phoneEditText.startAnimation(AnimationUtils.loadAnimation(
        getActivity().getApplicationContext(), R.anim.shake));
      return false;
    }
    if (!TextUtils.isEmpty(cc) && cc.startsWith("+")) {
      cc = cc.substring(1);
    }
    if (zoneRules != null) {
      String rule = zoneRules.get(cc);
      Pattern pattern = Pattern.compile(rule);
      Matcher matcher = pattern.matcher(phoneNum);
      return matcher.matches();
    }
    return false;
  }

  /**
   * Validation is repeated here because the server reply arrives later. Only one countdown runs at
   * a time, since onFinish clears the field.
   */
  final void sendVerificationCode(String phone) {
    if (isValidPhone(phone, countryCode)) {
      getCodeButton.setEnabled(false);
      codeEditText.setEnabled(true);
      SMSSDK.getVerificationCode(countryCode, phone);
      if (countDownTimer == null) {
        countDownTimer = new ResendCountDown(this);
        countDownTimer.start();
      }
    }
  }

  /**
   * Holds the fragment weakly so the SDK's handler registry does not keep it alive; events
   * arriving after collection are dropped.
   */
  private static class PhoneEventHandler extends EventHandler {

    private WeakReference<PhoneVerifyFragment> ref;

    public PhoneEventHandler(PhoneVerifyFragment phoneVerifyFragment) {
      this.ref = new WeakReference<PhoneVerifyFragment>(phoneVerifyFragment);
    }

    @Override
    public void afterEvent(final int event, final int result,
      final Object data) {
      PhoneVerifyFragment fragment = ref.get();
      if (fragment != null) {
        fragment.handleSmsEvent(event, result, data);
      }

    }

  }

  /**
   * Cancels the countdown and hides every current child of the root, then puts the password
   * fragment into that same container. It passes along the phone, country code and SMS code, and
   * shares resultListener. commitAllowingStateLoss lets the switch happen even after state has
   * been saved.
   */
  private void goToRegisterPassword(String code) {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    int childCount = rootLayout.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = rootLayout.getChildAt(i);
      view.setVisibility(View.GONE);
    }
    RegisterPasswordFragment fragment = new RegisterPasswordFragment();
    fragment.resultListener = resultListener;
    Bundle args = new Bundle();
    args.putString("phone_num", phoneNumber);
    args.putString("country_code", countryCode);
    args.putString("verification_code", code);
    fragment.setArguments(args);
    getChildFragmentManager()
      .beginTransaction()
      .replace(R.id.phone_register_root_rl, fragment, "register_pass")
      .commitAllowingStateLoss();
  }

  static class ResendCountDown extends CountDownTimer {

    final PhoneVerifyFragment fragment;

    ResendCountDown(PhoneVerifyFragment fragment) {
      // Runs for 65 seconds and ticks once a second.
      super(65000L, 1000L);
      this.fragment = fragment;
    }

    @Override
    public void onFinish() {
      this.fragment.getCodeButton.setEnabled(true);
      this.fragment.getCodeButton.setText(this.fragment
        .getString(R.string.get_oauth_num));
      // Clearing the field lets the next sendVerificationCode start a fresh timer.
      this.fragment.countDownTimer = null;
    }

    @Override
    public void onTick(long paramLong) {
      // Whole seconds left, truncated: 54,300 ms left gives 54, which is shown in the button
      // label.
      long l = paramLong / 1000L;
      this.fragment.getCodeButton.setText
        (String.format("%s秒", new Object[]{Long.valueOf(l)}));
      // From 55 seconds left onward (10 seconds after start), every tick calls showGetCodeButton,
      // so type 31 gets the email button while the wait continues.
      if (l <= 65 - 10)
        this.fragment.showGetCodeButton();
    }
  }

  static class PhoneCheckCallback extends NetResultUICallback {

    final PhoneVerifyFragment fragment;

    PhoneCheckCallback(PhoneVerifyFragment paramPhoneVerifyFragment) {
      super();
      this.fragment = paramPhoneVerifyFragment;
    }

    @Override
    public final void onResult(NetResult paramNetResult) {
      // The progress dialog is closed before the null check, so it also goes away when no result
      // arrives.
      this.fragment.dismissProgress();
      if (paramNetResult != null)
        if (this.fragment.fragmentType == 52) {
          if (paramNetResult.statue == 1) {
            AppManager.getInstance().showToast("未找到信息，请检查手机号");
          } else {
            this.fragment.sendVerificationCode(this.fragment
              .phoneNumber);
          }
        } else {
          if (paramNetResult.statue == 1) {
            this.fragment.sendVerificationCode(this.fragment
              .phoneNumber);
          } else {
            String msg = paramNetResult.msg;
            AppManager.getInstance().showToast(msg);
          }
        }
    }
  }

  static class PhoneBindCallback
      extends NetResultUICallback {

    final PhoneVerifyFragment fragment;
    final String phone;

    PhoneBindCallback(PhoneVerifyFragment paramPhoneVerifyFragment, String paramString) {
      super();
      this.fragment = paramPhoneVerifyFragment;
      this.phone = paramString;
    }

    @Override
    public final void onResult(NetResult paramNetResult) {
      if (paramNetResult != null) {
        // The server message is shown whatever the status.
        PhoneVerifyFragment.showToast(paramNetResult.msg);
        if ((paramNetResult.statue == 1) && (this.fragment.resultListener != null)) {
          Bundle localBundle = new Bundle();
          // On success the listener gets "res" -1 plus the bound phone, always under type 30.
          localBundle.putInt("res", -1);
          localBundle.putString("phone", this.phone);
          this.fragment.resultListener.onFragmentResult(30, localBundle);
        }
      }
    }
  }
}
