/*
 * Shows a pull-to-refresh list of forum notes split into sliding tabs, with a title-bar radio
 * group that switches between the general tabs (tabMode 0) and the user's own tabs (tabMode 1).
 * The tab position is kept in listType. buildListUrl looks it up in tabNameIds or myTabNameIds to
 * pick an endpoint, add filter parameters and show or hide the filter bars; updateLoadingState
 * then sends that URL under tabTag. Tab taps, filter dialogs, the server list and the mode switch
 * all change shared fields and then call onRefresh, which goes back to page 1. onLastItemVisible
 * instead moves page forward, guarded by loadingMore.
 */
package com.renlerio.lol.ui.xiu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.ad.XSNativeAdIn;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.SearchFragment;
import com.renlerio.lol.ui.fragment.WaterFallFragment;
import com.renlerio.lol.ui.global.PhotosActivity;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.slidingtab.SlidingTabs;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its list, header buttons, radio group, paging, refresh
 * and the adapter's fight views, so all these callbacks share the fields below.
 */
@Deprecated
public class XiuActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		RadioGroup.OnCheckedChangeListener, OnLastItemVisibleListener,
		OnRefreshListener<ListView>, FightViewClickListener {
	@InjectView(R.id.ll_filter_top)
	View ll_filter_top;

	@OnClick({R.id.btn_filter_top_type, R.id.btn_filter_top_period,
			R.id.btn_filter_zibao_server, R.id.btn_filter_zibao_gender })
	public void xxsOnClick(View v) {
		AlertDialog alertDialog;
		switch (v.getId()) {
		case R.id.btn_filter_top_type:
			// listType 1 is the rankings tab and 6 the offer-reward tab in tabNameIds. On tab 6
			// this button picks a sort order, on tab 1 a ranking kind; on any other tab it opens
			// nothing.
			switch (listType) {
			case 6:
				alertDialog = new AlertDialog.Builder(this).setItems(sortOptions,
						new XiuActivity$5(this)).create();
				alertDialog.show();
				break;
			case 1:
				alertDialog = new AlertDialog.Builder(this).setItems(topTypeOptions,
						new XiuActivity$4(this)).create();
				alertDialog.show();
				break;
			}
			break;
		case R.id.btn_filter_top_period:
			switch (listType) {
			case 6:
				alertDialog = new AlertDialog.Builder(this).setItems(rewardTypeOptions,
						new XiuActivity$7(this)).create();
				alertDialog.show();
				break;
			case 1:
				alertDialog = new AlertDialog.Builder(this).setItems(periodOptions,
						new XiuActivity$6(this)).create();
				alertDialog.show();
				break;
			}
			break;
		case R.id.btn_filter_zibao_server:
			// Dialog 10000 is built by onCreateDialog around serverDialogView. A server pick in
			// onItemClick or the cancel button in checkOtherClick dismisses it.
			showDialog(10000);
			break;
		case R.id.btn_filter_zibao_gender:
			alertDialog = new AlertDialog.Builder(this).setItems(genderOptions,
					new XiuActivity$3(this)).create();
			alertDialog.show();
			break;
		}
	}

	/**
	 * The dialogs read these arrays with the chosen index. listTypeKeys runs parallel to
	 * topTypeOptions, and indexes into sortOptions and rewardTypeOptions are sent as numbers, so
	 * reordering any of these arrays changes the request.
	 */
	final String[] genderOptions = new String[] { "男", "女", "不限" },
			topTypeOptions = new String[] { "爽榜", "坑榜" },
			sortOptions = new String[] { "最新", "悬赏金额", "开始时间" },
			rewardTypeOptions = new String[] { "所有", "悬赏", "免费", "收费" },
			listTypeKeys = new String[] { "shuanglist", "kenglist" };

	/**
	 * Parallel arrays: index 1 shows the second period label and sends 7d as the time parameter.
	 */
	final String[] periodOptions = new String[] { "日榜", "周榜", "月榜", "超级" },
			periodKeys = new String[] { "24h", "7d", "30d", "all" };

	XiuAdapter xiuAdapter;

	@InjectView(R.id.g_ptr_listview)
	PullToRefreshListView ptrListView;

	@InjectView(R.id.view_radio_group)
	RadioGroup titleRG;

	@InjectView(R.id.base_title_bar_rl)
	RelativeLayout titleBarRL;

	@InjectView(R.id.titleSave)
	Button postBtn;

	private GridLayout headerGrid;

	private Button negativeButton;

	private ListView serverListView;

	private ServerAdapter serverAdapter;

	@InjectView(R.id.xiu_titles_bar_arrow_v)
	View arrowV;

	/**
	 * Paging starts at 1; onRefresh resets page to this value and onLastItemVisible adds one for
	 * each further page.
	 */
	final int defaultPage = 1;

	int page = defaultPage;

	private SearchFragment searchFragment;

	private UserManager userManager;

	@InjectView(R.id.btn_filter_top_type)
	Button btn_filter_top_type;

	@InjectView(R.id.btn_filter_top_period)
	Button btn_filter_top_period;

	@InjectView(R.id.btn_filter_zibao_gender)
	Button btn_filter_zibao_gender;

	@InjectView(R.id.btn_filter_zibao_server)
	Button btn_filter_zibao_server;

	private View serverDialogView;

	public JSONArray servers;

	private Fragment waterFallFragment;

	private ListView listView;

	/**
	 * needsRefresh holds the ranking-kind key and initialized the period key sent for the rankings
	 * tab; both start at the first entry of their arrays.
	 */
	String needsRefresh = listTypeKeys[0], initialized = periodKeys[0];

	/**
	 * rewardFilterOff starts true, so the first build of the offer-reward URL resets both reward
	 * filters and their button labels.
	 */
	boolean needsRefreshFlag = true, initializedFlag = true,
			rewardFilterOff = true, tabModeChanged = false;

	/**
	 * sortIndex and rewardTypeIndex are dialog positions sent as they are; tabMode 0 selects
	 * tabNameIds and tabMode 1 selects myTabNameIds.
	 */
	int sortIndex = 0, rewardTypeIndex = 0, tabMode = 0;

	/**
	 * serverId and userId are read from UserManager in onCreate and onResume. Each list request
	 * adds them as sid and uid when they are non-empty.
	 */
	public String serverId, genderFilter, serverName, userId;

	/**
	 * tabTag labels first-page requests so the next tab switch can cancel them; tabLoads counts
	 * those switches to keep each tag distinct.
	 */
	String tabTag;

	int tabLoads;

	SlidingTabs slidingTabs;

	Resources resources;

	/**
	 * tabTitles and tabNameIds are parallel, as are myTabTitles and myTabNameIds: a tab position
	 * shown from one is read as an index into the other.
	 */
	String[] tabTitles, myTabTitles;

	/**
	 * Topic names for the header buttons; each header button's Integer tag is an index into this
	 * array.
	 */
	String[] topicTitles;

	int[] tabNameIds, myTabNameIds;

	/**
	 * Maps the "type" extra to a tab position in tabNameIds. A missing, empty or unknown value
	 * gives 0. "XSUICallback" and "PH" give 1 (rankings), "JH" 2 (cream), "REWARD" 6 (offer reward).
	 */
	private void parseListTypeFromIntent(Intent intent) {
		String type = intent.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			// TLQ, ZRX and YZQ select tab 3 (discussion board), 4 (reality show) and 8 (auth
			// plate).
			if (TextUtils.equals("TLQ", type))
				listType = 3;
			else if (TextUtils.equals("ZRX", type))
				listType = 4;
			else if (TextUtils.equals("YZQ", type))
				listType = 8;
			else if (TextUtils.equals("XSUICallback", type))
				listType = 1;
			else if (TextUtils.equals("JH", type))
				listType = 2;
			else if (TextUtils.equals("PH", type))
				listType = 1;
			else if (TextUtils.equals("REWARD", type))
				listType = 6;
			else
				listType = 0;
		} else
			listType = 0;
	}

	/**
	 * listType is a tab position into the id array of the current tabMode; subType holds the
	 * second value from a tab tap.
	 */
	int listType, subType;

	/**
	 * 防止重复加载下一页的标志
	 */
	boolean loadingMore = false;

	/**
	 * Hides the search panel if it is showing, and always shows the list area again. A
	 * SearchFragment created by the fallback is never added, so it is not visible and nothing is
	 * hidden.
	 */
	private void hideSearchFragment() {
		searchFragment = (SearchFragment) fragmentManager
				.findFragmentByTag("search");
		if (searchFragment == null)
			searchFragment = new SearchFragment();
		if (searchFragment.isVisible())
			fragmentManager.beginTransaction().hide(searchFragment).commit();
		findViewById(R.id.xiu_child_root_ll).setVisibility(View.VISIBLE);
	}

	@Override
	protected final void checkOtherClick(View v) {
		Object tag = v.getTag();
		if (v == negativeButton)
			dismissDialog(10000);
		else if (v instanceof ImageView && tag != null) {
			if (parseXSObj == null)
				parseXSObj = new ParseXSObj(this);
			parseXSObj.parse(tag);
		} else if (v instanceof Button && tag != null && tag instanceof Integer) {
			int index = (Integer) tag;
			// A topic with an empty name opens nothing.
			String title = topicTitles[index];
			if (!TextUtils.isEmpty(title)) {
				Intent intent = new Intent(this, RelatedmeActivity.class);
				intent.putExtra("type", BaseEnum.TOPIC);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		} else {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.titleSave:
				intent = new Intent(this, PostActivity.class);
				break;
			case R.id.view_id_0:
				// The photo view keeps its URL array under the adapter_view_tag key.
				tag = v.getTag(R.id.adapter_view_tag);
				if (tag != null && tag instanceof String[]) {
					intent = new Intent(this, PhotosActivity.class);
					String[] photos = (String[]) tag;
					intent.putExtra("highUrlArray", photos);
				}
				break;
			case R.id.image_text_button_imagebtn:
				// The button stays disabled only while the intent is built. Its tag holds an
				// adapter position, so no header offset is subtracted.
				v.setEnabled(false);
				tag = v.getTag(R.id.tag_adapter_what);
				if (tag != null && tag instanceof Integer) {
					int position = (Integer) tag;
					JSONObject temp = (JSONObject) xiuAdapter.getItem(position);
					intent = new Intent(this, UserAboutActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("noteid", temp.optInt("id"));
				}
				v.setEnabled(true);
				break;
			}
			if (intent != null)
				startActivity(intent);
		}
	}

	/**
	 * An empty URL releases loadingMore at once, for example on the reality-show tab, which loads
	 * through WaterFallFragment. A non-empty URL leaves the flag set until its answer
	 * ({"root":{"forum":[note...]}}) is in the list: page 1 replaces the rows, later pages append.
	 */
	private void updateLoadingState(String url) {
		if (TextUtils.isEmpty(url)) {
			loadingMore = false;
			ptrListView.onRefreshComplete();
			return;
		}
		// The page is captured now so XiuActivity$2 receives the page this request asked for, even
		// if page changes before the answer arrives.
		int requestPage = page;
		if (requestPage <= 1) {
			// A tab switch drops the answer still awaited for the tab before. The cancel runs
			// later on the client's executor, so the new request takes a tag it cannot reach.
			AppManager.getInstance().getHttpClient().cancel(tabTag);
			// Example: with timeStamp 12345 and two earlier switches, the next tag is tab12345_3,
			// and the cancel above targets tab12345_2.
			tabTag = "tab" + timeStamp + "_" + (++tabLoads);
		}
		AppManager.getInstance().getHttpClient().request(url, null, tabTag, new XiuActivity$2(this, requestPage));
	}

	/**
	 * listType and subType go back to 0 because the two modes index different id arrays. Mode -1
	 * only sets the titles and keeps the tab the intent asked for, since onCreate issues its own
	 * refresh at the end.
	 */
	private void setTabMode(int mode) {
		if (mode != -1) {
			listType = 0;
			subType = 0;
		}
		switch (mode) {
		case -1:
			slidingTabs.setTabTitles(tabTitles);
			break;
		case 1:
			slidingTabs.setTabTitles(myTabTitles);
			onRefresh(ptrListView);
			break;
		case 0:
			slidingTabs.setTabTitles(tabTitles);
			onRefresh(ptrListView);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.view_radio_button_left:
			tabMode = 0;
			setTabMode(tabMode);
			break;
		case R.id.view_radio_button_right:
			tabMode = 1;
			setTabMode(tabMode);
			break;
		}
	}

	/**
	 * Handles clicks from the search panel, and ignores all of them in tabMode 1. Shortcut entries
	 * click a tab, which routes through the tab listener to onRefresh, then fall through to the
	 * hideSearchFragment call at the end. Cases that return skip that final hide.
	 */
	public void onClickView(View v) {
		if (tabMode == 1)
			return;
		switch (v.getId()) {
		case R.id.frag_search_arrow_v:
			hideSearchFragment();
			return;
		case R.id.frag_search_same_server_tv:
			// The same-server tab and the my tabs need both serverId and the user's game room;
			// without them a prompt is shown and the panel stays open.
			if(TextUtils.isEmpty(serverId)||TextUtils.isEmpty(userManager.gameRoom)){
				showToastRes(R.string.toast_prompt_to_login);
				return;
			}
			// Tab views are reached by their index in tabNameIds: 5 same server, 4 reality show, 3
			// discussion board, 1 rankings, 7 duel plate, 8 auth plate, 9 sysop plate.
			slidingTabs.getTabView(5).performClick();
			break;
		case R.id.frag_search_show_tv:
			slidingTabs.getTabView(4).performClick();
			break;
		case R.id.frag_search_disscus_tv:
			slidingTabs.getTabView(3).performClick();
			break;
		case R.id.frag_search_rankings_tv:
			slidingTabs.getTabView(1).performClick();
			break;
		case R.id.frag_search_duel_tv:
			slidingTabs.getTabView(7).performClick();
			break;
		case R.id.frag_search_show_authen_tv:
			slidingTabs.getTabView(8).performClick();
			break;
		case R.id.frag_search_question_tv:
			slidingTabs.getTabView(9).performClick();
			break;
		case R.id.frag_search_my_tv:
			if(TextUtils.isEmpty(serverId)||TextUtils.isEmpty(userManager.gameRoom)){
				showToastRes(R.string.toast_prompt_to_login);
				return;
			}
			// Checking the right radio button fires onCheckedChanged, which switches to tabMode 1
			// and reloads.
			RadioButton radioButton = (RadioButton) titleRG.getChildAt(1);
			radioButton .setChecked(true);
			break;
		case R.id.xiu_titles_bar_arrow_v:
			// The arrow toggles the search panel. The first time, the fragment is put into
			// ll_listview; after that it is shown or hidden. The list root is hidden whenever the
			// panel is shown.
			View view = findViewById(R.id.xiu_child_root_ll);
			searchFragment = (SearchFragment) fragmentManager
					.findFragmentByTag("search");
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
				fragmentManager.beginTransaction()
						.replace(R.id.ll_listview, searchFragment, "search").commit();
				view.setVisibility(View.GONE);
			} else {
				if (searchFragment.isHidden()) {
					fragmentManager.beginTransaction().show(searchFragment).commit();
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					fragmentManager.beginTransaction().hide(searchFragment)
							.commit();
				}
			}
			return;
		default:
			// Any other panel view runs a search only while the panel is showing. The action
			// button first replaces keyword with the typed text; other views search with the
			// keyword already held.
			searchFragment = (SearchFragment) fragmentManager
					.findFragmentByTag("search");
			if (searchFragment == null)
				searchFragment = new SearchFragment();
			if (searchFragment.isVisible()) {
				switch (v.getId()) {
				case R.id.frag_search_action_tv:
					// take the typed text as the search keyword
					searchFragment.keyword.delete(0, searchFragment.keyword.length());
					searchFragment.keyword.append(searchFragment.inputView.getText());
					break;
				}
				searchFragment.search();
			}
			return;
		}
		hideSearchFragment();
	}

	/**
	 * Fetched once while the activity object is constructed; it serves both the search fragment
	 * and the water-fall fragment.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();

	final float dimAlpha = 0.3F;

	int buttonHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listType is read from the intent first, so setTabMode(-1) keeps it and the onRefresh at
		// the end of onCreate loads that tab.
		parseListTypeFromIntent(getIntent());
		super.onCreate(savedInstanceState);
		initTitleBar(R.layout.layout_activity_xiu, 0, 0, true);
		setTitleBarButtons("back", getString(R.string.xxs), "");
		setTitleBarMiddleRes(R.layout.view_radio_group_title);
		// Injection comes after the content layout and the title-bar middle are set, so every
		// injected id is already in the view tree.
		ButterKnife.inject(this);
		resources = getResources();
		buttonHeight = resources.getDimensionPixelSize(R.dimen.button_H40);

		// Image loading pauses while the list is scrolled or flung.
		ptrListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		ptrListView.setOnRefreshListener(this);
		ptrListView.setOnLastItemVisibleListener(this);
		// Only pull-down refresh is enabled; further pages load through onLastItemVisible.
		ptrListView.setMode(Mode.PULL_FROM_START);
		listView = ptrListView.getRefreshableView();
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Inflated against listView without attaching, so it gets list layout params before
		// addHeaderView adds it as a header row.
		if (headerGrid == null)
			headerGrid = (GridLayout) LayoutInflater.from(this).inflate(
					R.layout.view_topics_gridr, listView, false);
		listView.addHeaderView(headerGrid);

		int childCount = headerGrid.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = headerGrid.getChildAt(i);
			if (childAt instanceof Button)
				headerButtons.add((Button) childAt);
		}
		// The topics the notes list fetched (cacheMap "xstopic_array") label the header buttons;
		// a button's tag is its index in topicTitles, which checkOtherClick opens.
		Object topics = AppManager.getInstance().cacheMap.get("xstopic_array");
		// A missing or non-array cache entry gives no topics, so every header button is hidden.
		topicTitles = topics instanceof String[] ? (String[]) topics : new String[0];
		for (int i = 0; i < headerButtons.size(); i++) {
			Button button = headerButtons.get(i);
			// With three topics, buttons 0 to 2 are labelled and tagged, and any later buttons are
			// hidden.
			if (i < topicTitles.length) {
				button.setText("#" + topicTitles[i] + "#");
				button.setTag(i);
				button.setOnClickListener(this);
			} else {
				button.setVisibility(View.GONE);
			}
		}
		getSession(this);
		// getSession is called before the adapter is built from database. onResume repeats that
		// call when the database is closed and passes the new reference to the adapter.
		xiuAdapter = new XiuAdapter(this, database);
		// Fight-view clicks inside rows come back to onFightViewClick.
		xiuAdapter.fightViewClickListener = this;
		listView.setAdapter(xiuAdapter);

		titleRG.setOnCheckedChangeListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleRG.getLayoutParams();
		int minHeight = resources
				.getDimensionPixelSize(R.dimen.MinH);
		// Example: a MinH of 48 px gives side margins of 72 px and top and bottom margins of 8 px.
		layoutParams.leftMargin = (int) (1.5 * minHeight);
		layoutParams.rightMargin = (int) (1.5 * minHeight);
		layoutParams.topMargin = minHeight / 6;
		layoutParams.bottomMargin = minHeight / 6;
		ImageButton imageButton = new ImageButton(this);
		// The ImageButton takes postBtn's id, titleSave, so checkOtherClick's id switch opens
		// PostActivity for it. postBtn itself is removed from the title bar, but the field still
		// points at it.
		imageButton.setId(postBtn.getId());
		imageButton.setImageResource(R.drawable.ic_mode_edit_blue);
		imageButton.setBackgroundResource(R.drawable.selec_transparent_blue_circle);
		titleBarRL.removeView(postBtn);
		RelativeLayout.LayoutParams postLayoutParams = new RelativeLayout.LayoutParams(minHeight,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The button is minHeight wide, fills the bar's height and sits at its right edge.
		postLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBarRL.addView(imageButton, postLayoutParams);
		imageButton.setOnClickListener(this);

		slidingTabs = (SlidingTabs) findViewById(R.id.xiu_main_slidingtablayout);
		// Tab taps go to XiuActivity$1, which sets listType and reloads.
		slidingTabs.setTabOnClickListener(new XiuActivity$1(this));
		slidingTabs.setDividerColors(0);

		// This order fixes tab positions; parseListTypeFromIntent, xxsOnClick's cases 1 and 6, and
		// onClickView's getTabView indexes all depend on it.
		tabNameIds = new int[] { R.string.newest, R.string.rankings,
				R.string.cream, R.string.discussion_board,
				R.string.reality_show, R.string.same_server,
				R.string.offer_reward, R.string.duel_plate,
				R.string.auth_plate, R.string.sysop_plate };
		tabTitles = new String[tabNameIds.length];
		for (int i = 0; i < tabNameIds.length; i++) {
			tabTitles[i] = resources.getString(tabNameIds[i]);
		}
		// When tabMode is 1, buildListUrl reads positions in these titles as indexes into
		// myTabNameIds.
		myTabTitles = resources.getStringArray(R.array.xxs_my);
		myTabNameIds = new int[] { R.string.friends_dynamic,
				R.string.published_note, R.string.replied_note };
		// Only the titles are set here; the reload is the onRefresh at the end of onCreate.
		setTabMode(-1);

		userManager = UserManager.getInstance(getApplicationContext());
		serverId = userManager.getSid();
		userId = userManager.getUid();
		// timeStamp comes from the time since boot. tabTag starts without a counter, and the first
		// onRefresh replaces it with a numbered tag.
		timeStamp = String.valueOf(SystemClock.elapsedRealtime());
		tabTag = "tab" + timeStamp;

		// The server dialog's view is inflated once and reused by onCreateDialog. Its list's item
		// clicks reach onItemClick, and its cancel button is matched in checkOtherClick.
		serverDialogView = getLayoutInflater().inflate(
				R.layout.dialog_server_filter, null);
		serverListView = (ListView) serverDialogView
				.findViewById(R.id.lv_calllog_history);
		serverListView.setScrollingCacheEnabled(false);

		serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		serverListView.setScrollbarFadingEnabled(true);
		serverListView.setOnItemClickListener(this);
		negativeButton = (Button) serverDialogView
				.findViewById(R.id.btn_dialog_negative);
		negativeButton.setOnClickListener(this);

		// Servers come from AppManager's cache; when that is absent, the server list gets no
		// adapter and servers stays null.
		JSONArray serverArray = AppManager.getInstance().servers;
		if (serverArray != null) {
			servers = serverArray;
			serverAdapter = new ServerAdapter(this, servers);
			serverListView.setAdapter(serverAdapter);
		}

		// First load of the tab chosen from the intent.
		onRefresh(ptrListView);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10000:
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(serverDialogView);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Releases references. requestParams and headerButtons are left null, so buildListUrl must
		// not run after this point.
		resources = null;
		tabTitles = null;
		parseXSObj = null;
		xiuAdapter = null;
		requestParams.clear();
		requestParams = null;
		headerButtons.clear();
		headerButtons = null;
		servers = null;
		waterFallFragment = null;
		super.onDestroy();
	}

	ArrayMap<String, String> requestParams = new ArrayMap<String, String>(
			6);
	private ParseXSObj parseXSObj;
	ArrayList<Button> headerButtons = new ArrayList<Button>(4);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both the note list and the server list, told apart by view id.
		// getItemAtPosition counts header rows, and a header row added without data gives null, so
		// it opens nothing.
		if (parent.getId() == listView.getId()) {
			Object itemAtPosition = parent.getItemAtPosition(position);
			if (itemAtPosition != null) {
				if (itemAtPosition instanceof JSONObject) {
					JSONObject itemJsonObject = (JSONObject) itemAtPosition;
					Intent intent = new Intent(this,
							XSNoteDetailActivity.class);
					intent.putExtra("noteId", itemJsonObject.optString("id"));
					startActivity(intent);
				} else if (itemAtPosition instanceof XSNativeAdIn)
					ADHandler.onAdClick(view, (XSNativeAdIn) itemAtPosition);
			}
		} else if (parent.getId() == serverListView.getId()) {
			try {
				// A position past the end gives null from optJSONObject; the exception that
				// follows is caught, and the dialog is dismissed either way.
				JSONObject item = servers.optJSONObject(position);
				btn_filter_zibao_server.setText(item.optString("name"));
				serverName = item.optString("name");
				onRefresh(ptrListView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissDialog(10000);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The type check uses the header-aware list position, but the item comes from the adapter
		// after subtracting getHeaderViewsCount; for example, position 3 with one header reads
		// adapter item 2. A note without content shows the data-error toast.
		if (parent.getItemAtPosition(position) instanceof JSONObject) {
			JSONObject item = (JSONObject) xiuAdapter
					.getItem((position - listView.getHeaderViewsCount()));
			if (item != null) {
				try {
					String content = item.getString("content");
					ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(content);
					showToast("已复制文本到剪贴板");
				} catch (JSONException e) {
					showToast("数据错误");
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public void onLastItemVisible() {
		// loadingMore blocks a second page request until updateLoadingState or its answer clears
		// it; for example, page 1 goes to 2 and the URL is built for page 2.
		if (!loadingMore) {
			loadingMore = true;
			page++;
			updateLoadingState(buildListUrl());
		}
	}

	private String buildListUrl() {
		// Builds the request URL for the current tab and page, and sets the filter bars, the list
		// and the water-fall view to match. Each view starts as list shown and filters hidden, and
		// each case overrides what its tab needs. The reality-show tab makes no URL, so null is
		// returned. Example: rankings, page 2, default filters and no login give forum_top/2/?
		// with list shuanglist and time 24h handed to GlobleVar.buildUrl.
		int visibility = View.VISIBLE, filterVisibility = View.GONE, zibaoVisibility = View.GONE, fragmentVisibility = View.GONE;
		ll_filter_zibao.setVisibility(View.GONE);
		ptrListView.setVisibility(View.VISIBLE);
		// listType must be a valid index into the current mode's array: 0 to 9 in mode 0, 0 to 2
		// in mode 1.
		int textId = tabMode == 0 ? tabNameIds[listType] : myTabNameIds[listType];
		// requestParams is shared and cleared on each call, so no parameter from the previous tab
		// carries over.
		requestParams.clear();
		String url = null;

		if (!TextUtils.isEmpty(serverId)) {
			requestParams.put("sid", serverId);
		}
		if (!TextUtils.isEmpty(userId)) {
			requestParams.put("uid", userId);
		}
		switch (textId) {
		case R.string.newest:
			url = String.format("%s/%s/?", "forum_new", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.rankings:
			// The kind (shuanglist/kenglist) and period picked with the two filter buttons.
			requestParams.put("list", needsRefresh);
			requestParams.put("time", initialized);
			url = String.format("forum_top/%s/?", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			filterVisibility = View.VISIBLE;
			break;
		case R.string.cream:
			url = String.format("%s/%s/?", "forum_good", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.discussion_board:
			requestParams.put("cid", "1");
			url = String.format("%s/%s/?", "forum_list", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.reality_show:
			visibility = View.GONE;
			zibaoVisibility = View.VISIBLE;
			fragmentVisibility = View.VISIBLE;
			// The water-fall fragment is added on the first visit and shown afterwards. Commits
			// run later, so only a fragment that is already showing is told to refresh here. The
			// list is hidden and the server and gender filter bar is shown in its place.
			waterFallFragment = (Fragment) fragmentManager
					.findFragmentById(R.id.frame_water_fall);
			if (waterFallFragment == null) {
				waterFallFragment = new WaterFallFragment();
				fragmentManager
						.beginTransaction()
						.add(R.id.frame_water_fall, waterFallFragment,
								"waterFall").commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction().show(waterFallFragment)
						.commitAllowingStateLoss();
			}
			if (waterFallFragment != null && waterFallFragment.isVisible()) {
				((WaterFallFragment) waterFallFragment).onRefresh();
			}
			break;
		case R.string.same_server:
			url = String.format("forum_simgame/%s/?", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.offer_reward:
			// While rewardFilterOff is set, both indexes and their button labels go back to the
			// first option before they are added to the request.
			if (rewardFilterOff) {
				sortIndex = 0;
				rewardTypeIndex = 0;
				btn_filter_top_type.setText(sortOptions[0]);
				btn_filter_top_period.setText(rewardTypeOptions[0]);
			}
			rewardFilterOff = false;
			// An out-of-range index leaves its parameter out.
			if (sortIndex >= 0 && sortIndex <= 2)
				requestParams.put("sort", sortIndex + "");
			if (rewardTypeIndex >= 0 && rewardTypeIndex <= 3)
				requestParams.put("creditstype", rewardTypeIndex + "");
			url = String.format("%s/%s?", "forum_fighter_forum", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);

			filterVisibility = View.VISIBLE;
			break;
		case R.string.friends_dynamic:
			url = "friend_forum/" + page + "?";
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.published_note:
			url = "user_forum/" + page + "?";
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.replied_note:
			url = "user_comment_forum/" + page + "?";
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.duel_plate:
			requestParams.put("cid", "3");
			url = String.format("forum_list/%s/?", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.auth_plate:
			requestParams.put("cid", "4");
			url = String.format("forum_list/%s/?", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		case R.string.sysop_plate:
			requestParams.put("cid", "5");
			url = String.format("forum_list/%s/?", Integer.valueOf(page));
			url = GlobleVar.buildUrl(url, requestParams);
			break;
		}
		// Each visibility is changed only when it differs from the current one.
		if (ll_filter_top.getVisibility() != filterVisibility)
			ll_filter_top.setVisibility(filterVisibility);
		if (ptrListView.getVisibility() != visibility)
			ptrListView.setVisibility(visibility);
		if (ll_filter_zibao.getVisibility() != zibaoVisibility)
			ll_filter_zibao.setVisibility(zibaoVisibility);
		// Leaving the reality-show tab hides the water-fall fragment if it is showing.
		if (fragmentVisibility == View.GONE && waterFallFragment != null
				&& waterFallFragment.isVisible())
			fragmentManager.beginTransaction().hide(waterFallFragment)
					.commitAllowingStateLoss();
		return url;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Sets the flag and, in tab mode 0, listType; no reload is started here.
		needsRefreshFlag = true;
		if (tabMode == 0)
			parseListTypeFromIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// The database is closed on every pause; onResume reopens it before the adapter uses it
		// again.
		closeDatabase();
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the refresh indicator, returns to the first page and reloads; updateLoadingState
		// cancels the previous first-page request.
		ptrListView.setRefreshing();
		page = defaultPage;
		updateLoadingState(buildListUrl());
	}

	@Override
	protected void onResume() {
		// Login may change while the activity is paused; the new ids apply from the next request,
		// and no reload starts here.
		userId = userManager.getUid();
		serverId = userManager.getSid();
		if (database == null || !database.isOpen()) {
			getSession(this);
			if (xiuAdapter != null)
				xiuAdapter.database = database;
		}
		if (!TextUtils.isEmpty(userManager.getSid())) {
			int currentType = AppDataEnum.INSTANCE.currentType;
		}
		super.onResume();
	}

	@Override
	public final void onFightViewClick(View v, JSONObject object) {
		switch (v.getId()) {
		case R.id.adapter_fight_view_apply_btn:
			if (object != null) {
				Intent intent = new Intent(this, ApplyActivity.class);
				intent.putExtra("fightId",
						object.optString("id"));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		// Clears the image loader's memory cache each time the activity stops.
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@InjectView(R.id.ll_filter_zibao)
	View ll_filter_zibao;

	String timeStamp;
}
