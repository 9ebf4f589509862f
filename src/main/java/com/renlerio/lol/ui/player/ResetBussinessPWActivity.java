/*
 * Requests a reset of the consumption password as soon as the screen opens and shows the server's
 * reply in infoTv. onCreate shows a progress dialog and, when a session id exists, sends
 * consume_find_secret with the URL-encoded sid under this screen's tag. ResetPasswordCallback
 * hides the dialog and writes the reply text, and onDestroy cancels requests under that tag and
 * dismisses the dialog.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 找回消费密码界面
 * */

public class ResetBussinessPWActivity extends BaseActivity {
    @InjectView(R.id.act_reset_business_pw_tv)
    TextView infoTv;
    @InjectView(R.id.act_reset_business_pw_btn)
    Button btn;
    ProgressDialog progressDialog;
    XSHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_reset_bussiness_pw, true);
        setTitleBarButtons("back", getString(R.string.forgot_password), null);
        ButterKnife.inject(this);
        progressDialog = new ProgressDialog(ResetBussinessPWActivity.this);
        progressDialog.setMessage("正在提交...");
        // Cancelable so the user can close it: when there is no session no request is sent, and
        // nothing else hides it.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(null);
        progressDialog.show();
        httpClient = AppManager.getInstance().getHttpClient();
        String sid = UserManager.getInstance(getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            try {
                // The sid is percent-encoded so characters such as + or & cannot break the query
                // string. Java always supports UTF-8, so the catch is not expected to run.
                String url = GlobleVar.buildUrl("consume_find_secret?sid="
                        + URLEncoder.encode(sid, "UTF-8"), null);
                httpClient.request(url, null, tag, new ResetPasswordCallback(this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Requests with this screen's tag are cancelled when it is destroyed. The callback still
        // runs: OkHttp calls back a cancelled call, and XSUICallback turns that into
        // onResult(null), which shows the error text on the closing screen.
        httpClient.cancel(tag);
        // dismiss also removes a dialog that the callback only hid.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
