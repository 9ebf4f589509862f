package com.renlerio.lol.ui.more;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Handles the server's check of the number and decides whether the SMS code is requested.
 */
class PhoneVerifyFragment$3 extends NetResultUICallback {

  final PhoneVerifyFragment fragment;

  PhoneVerifyFragment$3(PhoneVerifyFragment paramPhoneVerifyFragment) {
    super();
    this.fragment = paramPhoneVerifyFragment;
  }

  @Override
  public final void onResult(NetResult paramNetResult) {
    this.fragment.dismissProgress();
    // A null result only dismisses the progress indicator.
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
