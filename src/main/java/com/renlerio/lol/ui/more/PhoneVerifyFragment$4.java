package com.renlerio.lol.ui.more;

import android.os.Bundle;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Handles the result of binding the phone to the signed-in account.
 */
class PhoneVerifyFragment$4
        extends NetResultUICallback {

    final PhoneVerifyFragment fragment;
    final String phone;

    PhoneVerifyFragment$4(PhoneVerifyFragment paramPhoneVerifyFragment, String paramString) {
        super();
        this.fragment = paramPhoneVerifyFragment;
        this.phone = paramString;
    }

    @Override
    public final void onResult(NetResult paramNetResult) {
        if (paramNetResult != null) {
            // The server message is shown for every non-null result, success or failure.
            PhoneVerifyFragment.showToast(paramNetResult.msg);
            // Success is reported as type 30 with res -1 and the bound number. A failure only
            // shows the message.
            if ((paramNetResult.statue == 1) && (this.fragment.resultListener != null)) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("res", -1);
                localBundle.putString("phone", this.phone);
                this.fragment.resultListener.onFragmentResult(30, localBundle);
            }
        }
    }
}
