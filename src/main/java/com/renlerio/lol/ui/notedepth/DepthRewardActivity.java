/*
 * Two-page reward screen: a pager switched by a radio group in the title bar, plus a bottom panel
 * for sending thanks to entries chosen on the list page, page 1. Radio changes move the pager,
 * page changes check the matching radio button, and leaving page 1 hides the panel and ends thanks
 * mode. Navigation index 0 jumps to page 1 and toggles thanks mode, turning it on only when the
 * list has unthanked items. The panel's select-all box and send button act on the
 * DepthRewardListFragment found by its pager tag, and a successful send performs a click on the
 * title button.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.DepthRewardPagerAdapter;
import com.renlerio.lol.utils.UrlUtils;

public class DepthRewardActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

    RadioGroup titleRadioGroup;
    RelativeLayout titleBar;
    ViewPager viewPager;
    Button submitButton;
    View thanksView;
    EditText inputEdit;
    DepthRewardPagerAdapter adapter;
    FragmentManager fragmentManager;
    DepthRewardListFragment listFragment;
    String sid, requestTag;
    XSHttpClient httpClient;
    /**
     * Mirrors whether the panel is meant to be shown; only View.GONE and View.VISIBLE are used.
     */
    int thanksState = View.GONE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_view_pager, true);
        titleBar = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
        viewPager = (ViewPager) findViewById(R.id.base_viewpage);
        setTitleBarButtons("back", null, null);

        // The panel is added to the base layout, pinned to the bottom, and starts dimmed at 0.2
        // alpha until setThanksVisible animates it.
        thanksView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_thanks_depth_rl, null);
        RelativeLayout.LayoutParams thanksLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thanksLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(thanksView, thanksLP);
        ViewCompat.setAlpha(thanksView, 0.2f);

        inputEdit = (EditText) thanksView.findViewById(R.id.thanks_depth_input_et);

        thanksView.findViewById(R.id.thanks_depth_select_all_cb).setOnClickListener(this);
        thanksView.findViewById(R.id.thanks_depth_send_btn).setOnClickListener(this);

        Resources resources = getResources();
        int pitch = resources.getDimensionPixelSize(R.dimen.pitch2);
        // The title text is removed and the radio group is added in its place, centred in the bar.
        titleBar.removeView(findViewById(R.id.titleText));
        titleRadioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.view_radio_group_title, titleBar, false);
        // Minimum height is 20 times the pitch2 dimension.
        titleRadioGroup.setMinimumHeight(pitch * 20);
        RelativeLayout.LayoutParams selectRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectRP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleRadioGroup, selectRP);
        titleRadioGroup.setOnCheckedChangeListener(this);
        RadioButton tempRadioButton = (RadioButton) titleRadioGroup.getChildAt(0);
        tempRadioButton.setText(resources.getString(R.string.I_reward));
        tempRadioButton = (RadioButton) titleRadioGroup.getChildAt(1);
        tempRadioButton.setText(resources.getString(R.string.reward_me));
        submitButton = (Button) findViewById(R.id.titleSave);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getResources().getString(R.string.thanks));

        fragmentManager = getSupportFragmentManager();
        requestTag = String.valueOf(SystemClock.elapsedRealtime());
        httpClient = AppManager.getInstance().getHttpClient();
        sid = UserManager.getInstance(getApplicationContext()).getSid();

        adapter = new DepthRewardPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only leaving page 1, the list page, resets thanks mode and the button label;
                // landing on page 1 keeps the current state.
                if (position != 1) {
                    layout.setADViewVisible(View.VISIBLE);
                    setThanksVisible(View.GONE);
                    thanksState = View.GONE;
                    submitButton.setText(getResources().getString(R.string.thanks));
                }
                // The position indexes the radio group's children, so page 0 checks the left
                // button and page 1 the right.
                RadioButton button = (RadioButton) titleRadioGroup.getChildAt(position);
                button.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The fragment is cached after the first hit. The lookup uses the tag built from the pager's
     * id and position 1; if page 1 has not been created yet, listFragment stays null and later
     * calls try again.
     */
    private void findListFragment() {
        if (listFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(Utils.makeFragmentName(viewPager.getId(), 1));
            if (fragment != null && fragment instanceof DepthRewardListFragment) {
                listFragment = (DepthRewardListFragment) fragment;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpClient.cancel(requestTag);
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()){
            case R.id.thanks_depth_select_all_cb:
                findListFragment();
                if (listFragment != null) {
                    // A checked box passes 2 to the list and an unchecked one passes 1.
                    int state = ((CheckBox) v).isChecked() ? 2 : 1;
                    listFragment.setCheckState(state);
                }
                break;
            case R.id.thanks_depth_send_btn:
                findListFragment();
                if (listFragment != null) {
                    // Nothing is sent when no entries are selected.
                    if (listFragment.selectedIds != null && !listFragment.selectedIds.isEmpty()) {
                        // Concatenation turns the Editable into a String; empty input falls back
                        // to the default thanks words.
                        String words = "" + inputEdit.getText();
                        if (TextUtils.isEmpty(words)) {
                            words = getResources().getString(R.string.thanks_reward_dafault_words);
                        }
                        // For a collection that prints as [3, 7], commentids becomes "3, 7".
                        String idsString = listFragment.selectedIds.toString();
                        // strip the surrounding brackets of the list's string form
                        String testString = idsString.substring(1, idsString.length() - 1);
                        ArrayMap<String, String> map = new ArrayMap<String, String>(5);
                        map.putAll(UrlUtils.getCommonParams());
                        map.put("commentids", testString);
                        map.put("sid", sid);
                        map.put("content", words);
                        String url = UrlUtils.buildSdkUrl("group_post_shang_daxie?");
                        // Sent with a null tag, so it is not tied to requestTag.
                        httpClient.request(url, map, null, new XSUICallback<Object>() {
                            @Override
                            public Object parseResponse(String response) {
                                JsonObject jsonObject = null;
                                try {
                                    // Expects a body like {"root":{...}}. A parse failure returns
                                    // null, and onResult then does nothing.
                                    jsonObject = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("root");
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                return jsonObject;
                            }

                            @Override
                            public void onResult(Object jsonObject) {
                                if (jsonObject != null) {
                                    JsonObject object = (JsonObject) jsonObject;
                                    String msg = object.get("msg").getAsString();
                                    String statusString = object.get("status").getAsString();
                                    if (!TextUtils.isEmpty(msg)) {
                                        showToast(msg);
                                    }
                                    // Only a status of exactly "success" performs the title button
                                    // click; any msg is toasted either way.
                                    if (!TextUtils.isEmpty(statusString) && TextUtils.equals(statusString, "success")) {
                                        submitButton.performClick();
                                    }
                                }
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * Animates over 700 ms with a decelerate curve. Hiding slides the panel down by its own height
     * and dims it to 0.2 without setting it GONE. Showing brings it back to full alpha and makes
     * it VISIBLE. Other states do nothing.
     */
    final void setThanksVisible(int state) {
        if (state == View.GONE) {
            ViewCompat.animate(thanksView).alpha(0.2f).translationY(thanksView.getHeight()).
                    setInterpolator(new DecelerateInterpolator()).setDuration(700).start();
        } else if (state == View.VISIBLE) {
            ViewCompat.animate(thanksView).alpha(1f).translationY(0).
                    setInterpolator(new DecelerateInterpolator()).setDuration(700).start();
            thanksView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.view_radio_button_left:
                if (viewPager.getAdapter() != null) {
                    viewPager.setCurrentItem(0, true);
                    // The submit button is shown only on the right page, the list page.
                    submitButton.setVisibility(View.GONE);
                }
                break;
            case R.id.view_radio_button_right:
                if (viewPager.getAdapter() != null) {
                    viewPager.setCurrentItem(1, true);
                    submitButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected final void onNavigationButton(int index) {
        // Index 0 toggles thanks mode; index 1 closes the screen.
        switch (index) {
            case 0:
                if (viewPager.getAdapter() != null) {
                    // Always moves to the list page first, since thanks mode acts on that page.
                    viewPager.setCurrentItem(1);
                }
                layout.setADViewVisible(View.GONE);
                // Stays 0 when thanks mode ends or when nothing is left to thank, and that 0 is
                // what the list receives.
                int checkState = 0;
                // The list page is looked up first, so the count below sees it on the first tap.
                findListFragment();
                // Example: panel hidden and three items with thanksStatus 0 gives VISIBLE, the
                // cancel label and check state 1; a second tap sets GONE with state 0.
                if (thanksState == View.VISIBLE) {
                    thanksState = View.GONE;
                    submitButton.setText(getResources().getString(R.string.thanks));
                } else if (thanksState == View.GONE) {
                    if (listFragment != null) {
                        // count the items that have not been thanked yet
                        int checkNum = 0;
                        // A missing adapter or empty list leaves checkNum at 0, so thanks mode
                        // stays off.
                        if (listFragment.adapter != null && !listFragment.adapter.depthList.isEmpty()) {
                            for (XSNoteDepth depth : listFragment.adapter.depthList) {
                                if (depth.thanksStatus == 0) {
                                    checkNum++;
                                }
                            }
                        }
                        if (checkNum > 0) {
                            thanksState = View.VISIBLE;
                            submitButton.setText(getResources().getString(R.string.cancel));
                            checkState = 1;
                        }
                    }
                }
                setThanksVisible(thanksState);
                if (listFragment != null) {
                    // The list always gets the final check state, even when thanks mode did not
                    // change.
                    listFragment.setCheckState(checkState);
                }
                break;
            case 1:
                finish();
                break;
        }
    }

}
