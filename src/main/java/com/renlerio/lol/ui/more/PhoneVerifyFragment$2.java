package com.renlerio.lol.ui.more;

import android.os.CountDownTimer;

import com.renlerio.cr.R;

/**
 * Resend countdown of 65 s in 1 s ticks, shown on the get-code button as whole seconds.
 */
class PhoneVerifyFragment$2 extends CountDownTimer {

  final PhoneVerifyFragment fragment;

  PhoneVerifyFragment$2(PhoneVerifyFragment fragment) {
    super(65000L, 1000L);
    this.fragment = fragment;
  }

  @Override
  public void onFinish() {
    this.fragment.getCodeButton.setEnabled(true);
    this.fragment.getCodeButton.setText(this.fragment
      .getString(R.string.get_oauth_num));
    // Cleared so that sendVerificationCode can start a new timer.
    this.fragment.countDownTimer = null;
  }

  @Override
  public void onTick(long paramLong) {
    long l = paramLong / 1000L;
    this.fragment.getCodeButton.setText
      (String.format("%s秒", new Object[]{Long.valueOf(l)}));
    // Once 10 s have passed (55 s or less remaining), showGetCodeButton runs on every tick.
    if (l <= 65 - 10)
      this.fragment.showGetCodeButton();
  }
}
