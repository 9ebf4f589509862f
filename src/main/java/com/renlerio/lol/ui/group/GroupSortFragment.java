/*
 * Shows a left column of category radio buttons loaded from the server, a right pane with a
 * GameListFragment for the checked category, and a search box that opens SearchActivity.
 * onActivityCreated puts a GameListFragment with no arguments in the right pane and requests the
 * category list through the shared XSHttpClient. parseResponse hands the raw text to
 * parseSortList, and onResult builds one button per SortInfo. Checking a button passes its
 * category id to the pane's GameListFragment and refreshes it, or installs a new one with the id
 * as arguments. selectedIndex remembers the last checked button so its style can be reset.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.SortInfo;
import com.renlerio.lol.handler.GameHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.global.SearchActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

public class GroupSortFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	RadioGroup menuGroup;
	Context context;
	GameListFragment rightFragment;
	XSHttpClient httpClient;
	String requestTag;
	/**
	 * Read from the meta_size dimension; each menu button is 22 times this tall.
	 */
	int buttonHeight;
	/**
	 * Position in menuGroup of the button checked last. It starts at 0, the first button.
	 */
	int selectedIndex = 0;
	EditText searchInput;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		buttonHeight = getResources().getDimensionPixelSize(R.dimen.meta_size);
		rightFragment = new GameListFragment();
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_sort_group_right_framelayout,
						rightFragment).commitAllowingStateLoss();

		httpClient = AppManager.getInstance().getHttpClient();
		// Used by onDestroyView to cancel the category request.
		requestTag = "" + SystemClock.elapsedRealtime();
		String url = UrlUtils.buildSdkUrlWithParams("game_cates?",
				new ArrayMap<String, String>());
		httpClient.request(url, null, requestTag, new XSUICallback() {
			@Override
			public Object parseResponse(String resp) {
				return parseSortList(resp);
			}

			@Override
			public void onResult(Object object) {
				List<SortInfo> sortList = (List<SortInfo>) object;
				// A null result shows an error toast. An empty list leaves the menu as it is.
				if (sortList != null) {
					if (sortList != null && !sortList.isEmpty()) {

						// Clears earlier buttons so a repeated load does not duplicate the menu.
						menuGroup.removeAllViews();
						int index = 0;
						for (SortInfo info : sortList) {
							RadioButton button = new RadioButton(context);
							button.setTextSize(14);
							button.setText(info.name);

							button.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
							button.setButtonDrawable(new ColorDrawable(
									Color.TRANSPARENT));
							button.setGravity(Gravity.CENTER);

							// The category id is read when the button is checked, and the index is
							// stored in selectedIndex.
							button.setTag(R.id.group_sort_menu, info.sortId);
							button.setTag(R.id.view_tag, index);

							button.setTextColor(getResources()
									.getColorStateList(
											R.color.selec_color_gray_blue));
							menuGroup.addView(button,
									ViewGroup.LayoutParams.MATCH_PARENT,
									22 * buttonHeight);
							// No button is checked here, so the right pane keeps its list with no
							// arguments until the user picks a category.
							button.setOnCheckedChangeListener(GroupSortFragment.this);
							index++;
						}
					}
				} else {
					showToast(getResources().getString(R.string.error_happen));
				}
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Acts only on check. RadioGroup unchecks the old button, which calls back with false and is
	 * ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Object tag = buttonView.getTag(R.id.group_sort_menu);
			// Only a String category id updates the right pane and adds the marker drawable. The
			// text enlarging and the reset of the old button happen regardless.
			if (tag != null && tag instanceof String) {
				String sortId = (String) tag;
				Bundle bundle = new Bundle();
				bundle.putInt("type", R.id.group_sort);
				bundle.putString("sortId", sortId);

				FragmentManager childFragmentManager = getChildFragmentManager();
				Fragment f = childFragmentManager
						.findFragmentById(R.id.fragment_sort_group_right_framelayout);
				// Reuses the fragment already in the pane by giving it new arguments and
				// refreshing, instead of replacing it.
				if (f != null && f instanceof GameListFragment) {
					((GameListFragment) f).parseArguments(bundle);
					((GameListFragment) f).onRefresh();
				} else {
					if (rightFragment == null) {
						rightFragment = new GameListFragment();
					}
					rightFragment.setArguments(bundle);
					childFragmentManager
							.beginTransaction()
							.replace(R.id.fragment_sort_group_right_framelayout,
									rightFragment).commitAllowingStateLoss();
				}
				buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.line_blue_width_2, 0);
			}
			buttonView.setTextSize(18);
			// Example: selectedIndex starts at 0; checking index 2 resets button 0 to 14sp without
			// a marker and stores 2. Checking index 0 first skips the reset, because b is the
			// checked button.
			RadioButton b = (RadioButton) menuGroup.getChildAt(selectedIndex);
			// only reset the previously selected button, not the one just checked
			if (b != null && b != buttonView) {
				b.setTextSize(14);
				b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			Object viewTag = buttonView.getTag(R.id.view_tag);
			if (viewTag != null && viewTag instanceof Integer) {
				int i = (Integer) viewTag;
				// The tagged index is checked against the current child count before it is stored.
				if (i >= 0 && i < menuGroup.getChildCount()) {
					selectedIndex = i;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_group_search_ivbtn:
			// Prefixing "" turns the Editable into a String and cannot yield null.
			String key = "" + searchInput.getText();
			if (TextUtils.isEmpty(key)) {
				Animation loadAnimation = AnimationUtils
						.loadAnimation(context.getApplicationContext(),
								R.anim.shake);
				searchInput.startAnimation(loadAnimation);
			} else {
				Intent intent = new Intent(context,
						com.renlerio.lol.ui.global.SearchActivity.class);
				intent.putExtra("type", R.id.search_group);
				Bundle bundle = new Bundle();
				bundle.putString("key", key);
				bundle.putInt("type", R.id.search_group);
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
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
		return inflater.inflate(R.layout.fragment_sort_search, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (httpClient != null) {
			httpClient.cancel(requestTag);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		menuGroup = (RadioGroup) view
				.findViewById(R.id.fragment_sort_group_left_menu_rg);

		// This view is the search button, whatever the variable is named.
		View backBtn = view.findViewById(R.id.sort_group_search_ivbtn);
		backBtn.setOnClickListener(this);

		searchInput = (EditText) view.findViewById(R.id.sort_group_search_key_et);
	}

	/**
	 * Returns null for an empty response or an IOException while reading, and onResult shows that
	 * as an error toast.
	 */
	private static List<SortInfo> parseSortList(String resp) {
		if (!TextUtils.isEmpty(resp)) {
			JsonReader jr = new JsonReader(new StringReader(resp));
			try {
				GameHandler gh = new GameHandler();
				List<SortInfo> sortList = gh.readSortList(jr, null);
				jr.close();
				return sortList;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
