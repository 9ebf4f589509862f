/*
 * Asks the server to recover a password from a username and email address, then shows the server's
 * reply in a text view. The shared HTTP client and an uptime value are taken in onActivityCreated.
 * The request is sent with that value, and onStop cancels whatever is still pending under it. Only
 * a non-empty username with a non-empty, well-formed email address sends a request.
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
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.utils.UrlUtils;

public class RetrievePWEmailFragment extends BaseFragment implements View.OnClickListener {
    EditText usernameEt;
    EditText emailEt;
    Button findButton;
    TextView resultText;
    XSHttpClient httpClient;

    /**
     * Recorded once in onActivityCreated and used both for the request and for the cancel in
     * onStop.
     */
    long startTime;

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
            case R.id.find_pw_find_btn:
                String username = usernameEt.getText() + "";
                String email = emailEt.getText() + "";
                boolean ret;
                // Empty fields shake in order, username first. If both are filled but
                // Utils.isEmail rejects the address, ret is false and nothing is sent, with no
                // shake or message.
                if (TextUtils.isEmpty(username)) {
                    usernameEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    ret = false;
                } else if (TextUtils.isEmpty(email)) {
                    emailEt.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    ret = false;
                } else {
                    ret = Utils.isEmail(email);
                }
                if (ret) {
                    ArrayMap<String, String> params = new ArrayMap<>(5);
                    params.put("appinfo", AppManager.getInstance().getAppInfo());
                    params.put("username", username);
                    params.put("email", email);
                    // The progress dialog opens before the request and closes in the callback
                    // whatever the result.
                    showProgress(getString(R.string.loading));
                    String url = UrlUtils.buildSdkUrl("findpwd");
                    httpClient.request(url, params, startTime, new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult r) {
                            dismissProgress();
                            // A null result leaves the previous message in place; otherwise the
                            // server's msg replaces it.
                            if (r != null) {
                                resultText.setText("" + r.msg);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retrieve_pw_email, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending recovery request by startTime, so it cannot update the result text
        // after the fragment stops.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameEt = (EditText) view.findViewById(R.id.find_pw_username_et);
        emailEt = (EditText) view.findViewById(R.id.find_pw_email_et);
        findButton = (Button) view.findViewById(R.id.find_pw_find_btn);
        resultText = (TextView) view.findViewById(R.id.find_pwd_result);
        findButton.setOnClickListener(this);
    }

}
