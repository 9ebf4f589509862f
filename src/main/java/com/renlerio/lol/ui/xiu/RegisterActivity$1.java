package com.renlerio.lol.ui.xiu;

import android.widget.RadioGroup;

import com.renlerio.cr.R;

/**
 * Keeps gender in step with the radio group.
 */
class RegisterActivity$1 implements RadioGroup.OnCheckedChangeListener{
    final RegisterActivity activity;

    RegisterActivity$1(RegisterActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_nan, including -1 after the group is cleared, counts as "女". The
        // other button is unchecked by hand.
        if(checkedId == R.id.rb_nan) {
            this.activity.gender = "男";
            this.activity.rb_nv.setChecked(false);
        }
        else  {
            this.activity.gender = "女";
            this.activity.rb_nan.setChecked(false);
        }
    }
}
