/*
 * Shows the login and register screens as two tabs in a ViewPager with a sliding tab strip. It
 * builds a LoginFragment and a RegisterFragment, hands both the FragmentListener the host activity
 * set, and becomes the login fragment's extra click listener so the register button there switches
 * to tab 1. The social profile left in AppManager.extras by a failed social login is removed when
 * this fragment is destroyed.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LoginMainFragment extends BaseFragment
	implements View.OnClickListener {

	ViewPager viewPager;
	SlidingTabLayout tabLayout;

	/**
	 * Must be set before onActivityCreated, since its value is copied into the child fragments
	 * only there.
	 */
	public FragmentListener listener;

	Activity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Resources resources = getResources();
		// Tab titles in page order: index 0 is login, index 1 is register.
		String[] result = {resources.getString(R.string.login_in), resources.getString(R.string.register)
		};

		tabLayout.setDividerColors(Color.TRANSPARENT);
		List<Fragment> fragments = new ArrayList<>(3);
		LoginFragment loginFragment = new LoginFragment();// 0
		loginFragment.extraClickListener = this;
		loginFragment.listener = listener;
		fragments.add(loginFragment);
		RegisterFragment registerFragment = new RegisterFragment();
		Bundle b = new Bundle();
		// Type 31 is passed as the register fragment's argument;
		// LoginMainActivity.onFragmentResult ignores requestCode 31.
		b.putInt("type", 31);
		registerFragment.setArguments(b);
		registerFragment.listener = listener;
		fragments.add(registerFragment);

		BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
		fragmentPagerAdapter.titles = result;
		viewPager.setAdapter(fragmentPagerAdapter);
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Called for every click in LoginFragment through extraClickListener; only the register button
	 * acts, moving to page 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_register_btn:
				viewPager.setCurrentItem(1);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_slidingtab, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the social profile saved under "social_info" so it does not outlive this login
		// screen.
		AppManager.getInstance().extras.remove("social_info");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewPager = (ViewPager) view.findViewById(R.id.base_sliding_vp);
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.base_sliding_tabLayout);
	}
}
