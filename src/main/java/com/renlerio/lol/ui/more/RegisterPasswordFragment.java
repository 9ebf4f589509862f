/*
 * Takes a user name and password and registers them, together with the verification code, phone
 * and area code from the arguments, against the user_register_v2 endpoint. onClick checks both
 * fields with isEmpty, which shakes the first empty one, then builds the phone-specific
 * parameters. It hands off to the static register, which adds the common, device and app
 * parameters and runs the request behind a progress dialog. register takes the fragment, result
 * code and listener as arguments rather than fields, so it works for any BaseFragment.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.lib.basic.bean.DeviceInfo;
import com.lib.basic.http.JSONObjectUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONObject;

/**
 * Last step of phone registration: user name and password for the verified phone (arguments
 * phone_num, country_code, verification_code). A success saves the login and reports 31.
 */
public class RegisterPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by the host. When it is null, a successful registration still saves the login but
     * reports nothing.
     */
    public FragmentListener resultListener;
    EditText usernameEt;
    EditText passwordEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameEt = (EditText) view.findViewById(R.id.register_password_username_et);
        passwordEt = (EditText) view.findViewById(R.id.register_password_password_et);
        view.findViewById(R.id.register_password_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = usernameEt.getText() + "";
        String password = passwordEt.getText() + "";
        // || short-circuits, so when both fields are empty only the user name shakes.
        if (isEmpty(username, usernameEt) || isEmpty(password, passwordEt)) {
            return;
        }
        // Expects the arguments phone_num, country_code and verification_code. A missing key puts
        // null into the map.
        Bundle args = getArguments();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("verifycode", args.getString("verification_code"));
        params.put("phone", args.getString("phone_num"));
        params.put("areacode", args.getString("country_code"));
        // appkey is the sms_key meta-data value with ",android,1.3" appended, e.g. a key abc gives
        // abc,android,1.3.
        params.put("appkey", AppManager.getInstance().getMetaData("sms_key") + ",android,1.3");
        // 31 is the result code the listener receives on success.
        register(this, UrlUtils.buildSdkUrl("user_register_v2"), params, username, password, 31, resultListener);
    }

    /**
     * Returns true and shakes the field when value is null or empty. A value made only of spaces
     * counts as filled.
     */
    static boolean isEmpty(String value, View field) {
        if (TextUtils.isEmpty(value)) {
            field.startAnimation(AnimationUtils.loadAnimation(field.getContext(), R.anim.shake));
            return true;
        }
        return false;
    }

    /**
     * Sends a registration with the common and device parameters. {"root":{"status":"success"}}
     * saves the login from root and reports resultCode with res RESULT_OK.
     */
    static void register(final BaseFragment fragment, String url, ArrayMap<String, String> params,
                         String username, String password, final int resultCode,
                         final FragmentListener listener) {
        // These putAll calls run after the caller's entries, so a common or device key with the
        // same name overwrites them. username and password are put last and win over both.
        params.putAll(UrlUtils.getCommonParams());
        params.putAll(new DeviceInfo().infoMap);
        params.put("appinfo", AppManager.getInstance().getAppInfo());
        params.put("username", username);
        params.put("password", password);
        // The dialog is shown before the request and dismissed first thing in the callback, on
        // success and failure alike.
        fragment.showProgress(fragment.getString(R.string.loading));
        // No tag is passed here, and the callback gets its strings from the application context
        // rather than from the fragment.
        AppManager.getInstance().getHttpClient().request(url, params, null, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject result) {
                fragment.dismissProgress();
                // Any response without a root object, including a null result, shows the generic
                // error.
                JSONObject root = result == null ? null : result.optJSONObject("root");
                if (root == null) {
                    BaseFragment.showToast(AppManager.getInstance().context.getString(R.string.error_happen));
                    return;
                }
                // The server message is shown whatever the outcome. Success is decided by whether
                // saveLoginInfo accepts root.
                BaseFragment.showToast(root.optString("msg"));
                UserManager userManager = UserManager.getInstance(AppManager.getInstance().context);
                if (userManager.saveLoginInfo(root)) {
                    // The IM login runs only after the login is saved, and the listener hears of
                    // success only after both.
                    userManager.loginIm();
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("res", Activity.RESULT_OK);
                        listener.onFragmentResult(resultCode, bundle);
                    }
                }
            }
        });
    }
}
