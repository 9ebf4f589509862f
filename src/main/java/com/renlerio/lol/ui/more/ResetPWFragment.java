/*
 * Sets a new password for a phone account, using the phone number, country code and verification
 * code handed in as fragment arguments. onCreate reads those arguments, and onActivityCreated
 * takes the shared HTTP client and records an uptime value. That value is passed with the
 * change-password request and again to cancel in onStop. On submit the two password fields must be
 * filled and equal; a status of 1 from the server sends result 53 with RESULT_OK to the listener.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

public class ResetPWFragment extends BaseFragment implements View.OnClickListener {

    EditText newPasswordEt;
    EditText confirmPasswordEt;
    Button submitButton;
    String phone;
    String verificationCode;

    /**
     * Passed both to request and to cancel in onStop, which ties the cancellation to the request
     * made here.
     */
    long startTime;
    /**
     * Public so the host can set it; while it is null a successful change shows the toast but
     * reports nothing.
     */
    public FragmentListener listener;
    String countryCode;
    XSHttpClient httpClient;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_pw_submit_btn:
                String newPw = newPasswordEt.getText() + "";
                String confirmPw = confirmPasswordEt.getText() + "";
                boolean valid;
                // Checks run in order: an empty new password, an empty confirmation, then a
                // mismatch. A mismatch shows a toast and clears only the confirmation field.
                if (TextUtils.isEmpty(newPw)) {
                    newPasswordEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    valid = false;
                } else if (TextUtils.isEmpty(confirmPw)) {
                    confirmPasswordEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    valid = false;
                } else {
                    if (TextUtils.equals(newPw, confirmPw)) {
                        valid = true;
                    } else {
                        AppManager.getInstance().showToast("密码不一致");
                        valid = false;
                        confirmPasswordEt.setText("");
                    }
                }
                if (valid) {
                    String user_phone = phone;
                    String verify_code = verificationCode;
                    // Holds exactly the six entries put below.
                    ArrayMap<String, String> params = new ArrayMap<>(6);
                    params.put("appinfo", AppManager.getInstance().getAppInfo());
                    params.put("phone", user_phone);
                    params.put("areacode", countryCode);
                    params.put("verifycode", verify_code);
                    params.put("password", newPw);
                    // Unlike registration, the bare SMS key is sent as appkey, with no suffix.
                    params.put("appkey", AppManager.getInstance().getMetaData("sms_key"));
                    String url = UrlUtils.buildSdkUrl("user_change_pwd");
                    httpClient.request(url, params, startTime, new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult r) {
                            if (r != null) {
                                showToast("" + r.msg);
                                // The server message is shown whatever the status; only a status
                                // of 1 reports success.
                                if (r.statue == 1) {
                                    if (listener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("res", Activity.RESULT_OK);
                                        listener.onFragmentResult(53, bundle);
                                    }
                                }
                            }
                        }
                    });

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments, or a missing key, leave the field null, and that null is put into the
        // request parameters.
        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString("phone_num");
            countryCode = args.getString("country_code");
            verificationCode = args.getString("verification_code");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // httpClient is assigned in onActivityCreated; this cancels any change-password request
        // still pending under startTime.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newPasswordEt = (EditText) view.findViewById(R.id.reset_pw_et);
        confirmPasswordEt = (EditText) view.findViewById(R.id.reset_pw_et1);
        submitButton = (Button) view.findViewById(R.id.reset_pw_submit_btn);
        submitButton.setOnClickListener(this);
    }
}
