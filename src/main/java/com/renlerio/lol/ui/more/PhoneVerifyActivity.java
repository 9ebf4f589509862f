/*
 * Hosts a PhoneVerifyFragment with type 30 in an empty layout and returns the verified phone
 * number to the caller. The fragment reports back through onFragmentResult. Only action 30 with
 * res equal to RESULT_OK sets the result and closes the screen, so any other action or outcome
 * leaves it open.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class PhoneVerifyActivity extends BaseActivity implements
        FragmentListener {

    @Override
    public final void onFragmentResult(int actionId, Bundle onResultBundle) {
        if (actionId == 30) {
            if (onResultBundle.getInt("res") == Activity.RESULT_OK) {
                String phone = onResultBundle.getString("phone");
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.phone_verification), null);
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        // The fragment reports through this field, and commitAllowingStateLoss lets the
        // transaction go through even if the activity's state was already saved.
        fragment.resultListener = this;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 30);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_relativelayout, fragment,
                        "phone_verify").commitAllowingStateLoss();
    }
}
