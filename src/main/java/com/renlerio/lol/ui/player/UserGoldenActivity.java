/*
 * Shows the user's gold records and a gold withdrawal page under two title-bar tabs, swapping
 * fragments in one container. The history tab shows StoryRewardListFragment directly, while the
 * withdrawal tab first opens SetPasswordActivity for a result. Only RESULT_OK shows the
 * WebFragment; any other result checks the history tab again. Both fragments receive the session
 * id read in onCreate.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.story.StoryRewardListFragment;

public class UserGoldenActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener{
    @InjectView(R.id.title_video_download_rg_running_rb)
    RadioButton historyRadioBtn;
    @InjectView(R.id.title_video_download_rg_downloaded_rb)
    RadioButton exchangeRadioBtn;
    @InjectView(R.id.rg_download)
    RadioGroup radioGroup;

    FragmentManager fragmentManager;
    String sid;
    UserManager userManager;
    /**
     * Request code that ties SetPasswordActivity's result back to the withdrawal tab.
     */
    private final int exchangeRequestCode = 3001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", null, null);
        setTitleBarMiddleRes(R.layout.titlebar_download_middle);
        ButterKnife.inject(this);
        historyRadioBtn.setText("金币记录");
        exchangeRadioBtn.setText("金币提现");
        // Checked before the listener is attached, so no callback fires and the first fragment is
        // shown explicitly below.
        historyRadioBtn.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);

        fragmentManager = getSupportFragmentManager();
        userManager = UserManager.getInstance(getApplicationContext());
        sid = userManager.getSid();
        // A missing session only shows a toast; the fragments are still built with that empty or
        // null sid.
        if(TextUtils.isEmpty(sid)){
            showToast("检测为未登录状态");
        }
        showFragment("history");
    }

    private void showFragment(String type) {
        // Fragments are looked up by the type tag, so an existing one is reused with its old
        // arguments.
        Fragment fragment = fragmentManager.findFragmentByTag(type);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("sid",sid);
            // The new fragment's class follows which radio button is checked, not the type string,
            // which only tags it.
            if (exchangeRadioBtn.isChecked()) {
                fragment = new WebFragment();
                args.putInt("type",1);
            } else {
                fragment = new StoryRewardListFragment();
            }
            fragment.setArguments(args);
        }
        // commitAllowingStateLoss lets the replace go through when it comes from onActivityResult
        // after state may already have been saved.
        fragmentManager.beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, type)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case exchangeRequestCode:
                    showFragment("exchange");
                    break;
            }
        } else if (requestCode == exchangeRequestCode) {
            historyRadioBtn.setChecked(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.title_video_download_rg_running_rb:
                showFragment("history");
                break;
            case R.id.title_video_download_rg_downloaded_rb:
                // The withdrawal tab is checked at once, but its page appears only after the
                // password check returns RESULT_OK.
                Intent intent = new Intent(this,SetPasswordActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("title","密码验证");
                startActivityForResult(intent,exchangeRequestCode);
                break;
        }
    }

}
