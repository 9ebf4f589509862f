/*
 * Shows one note in detail. onCreate binds the views, gets the shared managers, reads the note id,
 * game name and group id from the intent and requests the note. NoteDetailCallback fills the
 * header, and once the header height is measured a two-page pager shows the content (page 0, a web
 * view fragment) and the comments (page 1). Scrolling either page slides the header topRL out of
 * view, and votes, replies, gratuity, sharing and a menu start from click handlers whose results
 * arrive in static callbacks that write back into this activity's fields.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.source.SmoothViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.bean.XSCert;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.NoteDepthDetailUICallback;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.dialog.DialogMenu;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.BaseWebView.WVScrollListener;
import com.renlerio.support.view.LinearLayoutPics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as its own pager, list-scroll, web-scroll, menu-result and comment-click listener, so this
 * one instance is handed to the pager, the menu dialog and the pager adapter.
 */
public class XSNoteDepthDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, OnScrollListener, FragmentListener,
		XSItemViewClickListener, WVScrollListener {
	@InjectView(R.id.notedepth_detail_fast_review_et)
	EditText fastReviewET;
	@InjectView(R.id.notedepth_detail_shuang_btn)
	CheckedTextView shuangBtn;
	@InjectView(R.id.notedepth_detail_keng_btn)
	CheckedTextView kengBtn;
	@InjectView(R.id.notedepth_detail_review_btn)
	Button reviewBtn;
	@InjectView(R.id.notedepth_detail_title_tv)
	TextView titleTV;
	@InjectView(R.id.notedepth_detail_user_name_iv)
	TextView userNameTV;
	@InjectView(R.id.notedepth_detail_user_certs_ll)
	LinearLayoutPics certsLL;
	@InjectView(R.id.notedepth_detail_user_ico_iv)
	ImageView userIcoIV;
	@InjectView(R.id.notedepth_detail_share_btn)
	ImageButton shareImgBtn;
	@InjectView(R.id.notedepth_detail_viewpager)
	SmoothViewPager viewpager;
	@InjectView(R.id.notedepth_detail_gratuity_btn)
	ImageButton gratuityImgBtn;
	@InjectView(R.id.notedepth_detail_dialog_review_imgbtn)
	ImageButton dialogReviewImgBtn;
	@InjectView(R.id.notedepth_detail_top_rl)
	RelativeLayout topRL;

	/**
	 * Handles the share, both gratuity and quick-review send buttons, which are wired to it at
	 * injection; any other id falls through to default and does nothing.
	 */
	@OnClick({2131624495, 2131624481, 2131624482, 2131624493})
	public void viewClick(View v) {
		Fragment f;
		switch (v.getId()) {
		case R.id.notedepth_detail_share_btn:
			// The share helper is built on the first share and reused; the dialog text and title
			// are both the note subject, so noteDetail must already be loaded.
			if (shareHelper == null) {
				shareHelper = new XSShare();
			}
			OnekeyShare shareDialog = shareHelper.getOnekeyShare();
			shareDialog.setText(noteDetail.subject);
			shareDialog.setTitle(noteDetail.subject);
			shareDialog.show(this);
			break;
		case R.id.notedepth_detail_fast_gratuity_ivbtn:
		case R.id.notedepth_detail_gratuity_btn:
			// Any dialog still registered under the "gratuity" tag is removed first, then a fresh
			// GratuityDialogFragment is shown under the same tag with the note id as its argument.
			f = fragmentManager.findFragmentByTag("gratuity");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (f != null)
				ft.remove(f).commit();

			f = new GratuityDialogFragment();
			Bundle b = new Bundle();
			b.putInt("noteId", noteDetail.id);
			f.setArguments(b);
			((DialogFragment) f).show(fragmentManager, "gratuity");
			break;
		case R.id.notedepth_detail_fast_review_send_iv:
			// Appending "" turns the Editable into a String; an empty field only plays the shake
			// animation and sends nothing.
			String replyStr = fastReviewET.getText() + "";
			if (TextUtils.isEmpty(replyStr)) {
				Animation anim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake);
				fastReviewET.startAnimation(anim);
			} else {
				// The comment is posted only with a session id; the progress text stays until
				// FastReviewCallback dismisses it.
				String sid = userManager.getSid();
				if (!TextUtils.isEmpty(sid)) {
					showProgress("正在提交数据...");
					ArrayMap<String, String> params = new ArrayMap<String, String>();
					params.putAll(UrlUtils.getCommonParams());
					params.put("postid",
							String.valueOf(noteId));
					// A game name wins over a group id, and the group id is sent only when
					// positive, so with no game name the -1 intent default leaves both out.
					if (!TextUtils.isEmpty(gameName)) {
						params.put("currentgame", gameName);
					} else if (groupId > 0) {
						params.put("groupid",
								String.valueOf(groupId));
					}
					params.put("content", replyStr);
					// replyId is set by onItemViewClick when a comment is tapped and reset to -1
					// after a successful post; while it is positive the comment goes out as a
					// reply to that comment.
					if (replyId > 0) {
						params.put("replyid", String.valueOf(replyId));
					}
					params.put("sid", sid);
					String url = UrlUtils.buildSdkUrl("xiume_group/post_comment_add?");
					httpClient.request(url, params,
							tag, new FastReviewCallback(this));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * noteId and replyId use -1 for none; headerHeight stays 0 until HeaderLayoutListener measures
	 * the header.
	 */
	int noteId = -1, groupId, pitchSize, headerHeight, replyId = -1;
	String gameName, sid, timeStamp, fragmentTagPrefix;
	/**
	 * False until the first global layout has measured the header and built the pager; after that,
	 * new note data goes straight to showPager.
	 */
	boolean layoutReady = false;
	/**
	 * 0 means no vote, 1 a shuang vote and -1 a keng vote.
	 */
	int dingState = 0;

	NoteDepthDetailPagerAdapter pagerAdapter;
	UserManager userManager;
	AppManager appManager;
	FragmentManager fragmentManager;
	ImageLoader imageLoader4;
	NoteDepthDetail noteDetail;
	DialogMenu menuDialog;
	XSHttpClient httpClient;
	XSShare shareHelper;

	/**
	 * Needs appManager, which onCreate sets before calling it. For a positive note id the
	 * remembered vote replaces dingState; otherwise dingState keeps its previous value.
	 */
	private void readIntent(Intent intent) {
		noteId = intent.getIntExtra("noteid", -1);
		gameName = intent.getStringExtra("gamename");
		groupId = intent.getIntExtra("groupid", -1);
		if (noteId > 0) {
			// vote state remembered for this note, 0 when none
			if (appManager.voteStates == null) {
				dingState = 0;
			} else {
				Integer state = appManager.voteStates.get(noteId);
				dingState = state == null ? 0 : state;
			}
		}
	}

	/**
	 * An id below zero, such as the -1 default when the intent has no "noteid", closes the screen;
	 * otherwise the vote buttons are set from dingState and the note is requested with the session
	 * id, when present, in both the request and the callback's extraParams.
	 */
	private void loadDetail() {
		if (noteId < 0) {
			showToast("数据错误，稍后再试");
			finish();
		} else {
			refreshVoteState();
			showProgress("正在加载...");
			String sid = userManager.getSid();
			ArrayMap<String, String> urlParams = new ArrayMap<String, String>();
			urlParams.putAll(UrlUtils.getCommonParams());
			urlParams.put("postid", String.valueOf(noteId));
			if (!TextUtils.isEmpty(gameName))
				urlParams.put("currentgame", gameName);
			else if (groupId > 0) {
				urlParams.put("groupid", String.valueOf(groupId));
			}
			ArrayMap<String, String> netParams = new ArrayMap<String, String>();
			if (!TextUtils.isEmpty(sid)) {
				urlParams.put("sid", sid);
				netParams.put("sid", sid);
			}
			String url = UrlUtils.buildSdkUrl("xiume_group/post_view?");
			NoteDepthDetailUICallback callback = new NoteDetailCallback(this);
			if (headerHeight > 0)
				callback.headPadding = headerHeight;
			callback.extraParams = netParams;
			httpClient.request(url,
					urlParams, tag, callback);
		}
	}

	/**
	 * Builds the adapter on the first call, or after onNewIntent or onDestroy cleared it, passing
	 * this activity as both listeners; later calls only notify the existing adapter.
	 */
	final void showPager() {
		if (pagerAdapter == null) {
			pagerAdapter = new NoteDepthDetailPagerAdapter(
					getSupportFragmentManager(), noteDetail, headerHeight,
					XSNoteDepthDetailActivity.this,
					XSNoteDepthDetailActivity.this);
			viewpager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * dingState values other than 0, 1 and -1 leave the checked states unchanged; the counts are
	 * rewritten only once noteDetail has been loaded.
	 */
	final void refreshVoteState() {
		if (dingState == 0) {
			shuangBtn.setChecked(false);
			kengBtn.setChecked(false);
		} else if (dingState == -1) {
			kengBtn.setChecked(true);
			shuangBtn.setChecked(false);
		} else if (dingState == 1) {
			kengBtn.setChecked(false);
			shuangBtn.setChecked(true);
		}
		if (noteDetail != null) {
			shuangBtn.setText(String.format("爽 %s", noteDetail.dingnum));
			kengBtn.setText(String.format("坑 %s", noteDetail.cainum));
		}
	}

	/**
	 * The request carries the new vote as "shuang" (yes for shuang, no for keng), with "isnew"
	 * when there was no vote before. The callback updates the counts and dingState.
	 */
	private void postVote(final int vote) {
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		params.putAll(UrlUtils.getCommonParams());
		String sid = userManager.getSid();
		// A signed-in user is sent by session id, otherwise by guest name when one is set; with
		// neither, only the common parameters, the note and the vote go out.
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		} else if (!TextUtils.isEmpty(DateEnum.INSTANCE.guestName)) {
			params.put("guestname", DateEnum.INSTANCE.guestName);
		}
		params.put("postid", String.valueOf(noteId));

		// dingState still holds the previous vote here, since VoteCallback updates it; e.g. a
		// first vote sends isnew=yes, while a switch from keng to shuang sends just shuang=yes.
		if (dingState == 0) {
			params.put("isnew", "yes");
		}
		params.put("shuang", vote == 1 ? "yes" : "no");
		String url = UrlUtils.buildSdkUrl("xiume_group/post_ding?");
		httpClient.request(url, params,
				tag, new VoteCallback(this, vote));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.act_xsnotedepth_detail, true);
		ButterKnife.inject(this);
		setTitleBarButtons("back", "", null);
		userIcoIV.setOnClickListener(this);
		userNameTV.setOnClickListener(this);
		shuangBtn.setOnClickListener(this);
		kengBtn.setOnClickListener(this);
		reviewBtn.setOnClickListener(this);
		dialogReviewImgBtn.setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
		topRL.setBackgroundColor(getResources().getColor(R.color.g_bg));
		topRL.setOnClickListener(this);
		// appManager, httpClient and userManager must be set before readIntent and loadDetail run
		// at the end, since both use them.
		appManager = AppManager.getInstance();
		httpClient = AppManager.getInstance().getHttpClient();
		userManager = UserManager.getInstance(getApplicationContext());
		imageLoader4 = ImageLoader.getInstance();
		sid = userManager.getSid();
		timeStamp = String.valueOf(System.currentTimeMillis());
		pitchSize = getResources().getDimensionPixelSize(R.dimen.pitch2);
		// The prefix plus a page position, "0" or "1", is the tag under which the pager's
		// fragments are looked up in onBackPressed and FastReviewCallback.
		fragmentTagPrefix = AppManager.getFragmentTagPrefix(viewpager.getId());
		fragmentManager = getSupportFragmentManager();
		readIntent(getIntent());
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pagerAdapter = null;
	}

	/**
	 * Acts only for a positive note id different from the current one: the new extras are read,
	 * any pending reply target is dropped and the adapter is cleared so showPager builds a new
	 * one. layoutReady stays true, so the new data goes straight to showPager.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		int newNoteId = intent.getIntExtra("noteid", -1);
		if (newNoteId > 0 && newNoteId != noteId) {
			readIntent(intent);
			replyId = -1;
			pagerAdapter = null;
			loadDetail();
		}
	}

	/**
	 * For button id 1, a user on the comments page is taken back to page 0; on page 0, or without
	 * a pager, the screen closes.
	 */
	@Override
	protected final void onNavigationButton(int id) {
		if (id == 1) {
			if (viewpager != null) {
				int current = viewpager.getCurrentItem();
				if (current > 0) {
					viewpager.setCurrentItem(0);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		// Cancels the requests this screen filed under tag before the base class stops.
		if (httpClient != null) {
			httpClient.cancel(tag);
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The content page's fragment is found by the pager's tag prefix plus "0"; back walks its
		// web history first and closes the screen once there is none. Without that fragment the
		// default back handling runs.
		Fragment f = fragmentManager.findFragmentByTag(AppManager.getFragmentTagPrefix(viewpager.getId()) + "0");
		if (f != null && f instanceof NoteDepthDetailFragment) {
			NoteDepthDetailFragment wf = (NoteDepthDetailFragment) f;
			if (wf.webView.canGoBack()) {
				wf.webView.goBack();
			} else {
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		switch (v.getId()) {
		case R.id.notedepth_detail_dialog_review_imgbtn:
			viewpager.setCurrentItem(1);
			dialogReviewImgBtn.setVisibility(View.GONE);
			break;
		case R.id.notedepth_detail_top_rl:
			// A menu dialog already held under "note_menu" is reused as is; a new one gets the
			// note_menu string array and this activity as its listener.
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"note_menu");
			if (f == null) {
				f = new DialogMenu();
				Bundle b = new Bundle();
				b.putInt("strArrayResID", R.array.note_menu);
				f.setArguments(b);
				((DialogMenu) f).fragmentListener = this;
			}
			menuDialog = (DialogMenu) f;
			menuDialog.show(getSupportFragmentManager(), "note_menu");
			break;
		case R.id.notedepth_detail_user_ico_iv:
		case R.id.notedepth_detail_user_name_iv:
			Intent intent = new Intent(XSNoteDepthDetailActivity.this,
					UserSpaceActivity.class);
			intent.putExtra("uid", String.valueOf(noteDetail.uid));
			intent.putExtra("type", 10);
			startActivity(intent);
			break;
		case R.id.notedepth_detail_shuang_btn:
			// A vote button acts only when not already checked. It is checked at once, and
			// VoteCallback later sets both buttons from dingState whether or not the vote
			// succeeded; e.g. tapping shuang with keng checked sends 1, and on success keng is
			// unchecked.
			if (!shuangBtn.isChecked()) {
				shuangBtn.setChecked(true);
				postVote(1);
			}
			break;
		case R.id.notedepth_detail_keng_btn:
			if (!kengBtn.isChecked()) {
				kengBtn.setChecked(true);
				postVote(-1);
			}
			break;
		case R.id.notedepth_detail_review_btn:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	// *********************PageCHangder********************
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any header offset left from scrolling is animated back to 0 over 300 ms, so the header
		// is fully shown on the newly selected page.
		if ((int) ViewCompat.getTranslationY(topRL) != 0) {
			ViewCompat.animate(topRL).translationY(0f).setDuration(300)
					.setInterpolator(new DecelerateInterpolator());
		}
		// Page 0 shows the floating review button and enables the base layout's sliding; page 1
		// shows the title bar, hides that button and disables sliding.
		switch (position) {
		case 0:
			dialogReviewImgBtn.setVisibility(View.VISIBLE);
			layout.setSlidingEnable(true);
			break;
		case 1:
			layout.setTitleViewVisibilty(View.VISIBLE);
			dialogReviewImgBtn.setVisibility(View.GONE);
			layout.setSlidingEnable(false);
			break;
		default:
			break;
		}
	}

	// **************滚动处理******************
	@Override
	public final void onWebScroll(int scrolly) {
		// Moves the header up by the web view's scroll until it is fully hidden. With headerHeight
		// 200, scrolly 80 gives -80, a negative overscroll gives 0, and scrolly 350 pins the
		// header at -200.
		if (scrolly <= headerHeight) {
			if (scrolly < 0)
				scrolly = 0;
			ViewCompat.setTranslationY(topRL, -scrolly);
		} else {
			if (ViewCompat.getTranslationY(topRL) > -headerHeight) {
				ViewCompat.setTranslationY(topRL, -headerHeight);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int firstPosition, int visibleItem,
			int totalItem) {
		// While the first or second list item is at the top, the header follows the first visible
		// child's top, e.g. top -50 gives -50; further down it is animated fully out over 200 ms,
		// and not animated again once fully hidden.
		if (firstPosition <= 1) {
			View firstView = arg0.getChildAt(0);
			if (firstView != null) {
				int top = firstView.getTop();
				ViewCompat.setTranslationY(topRL, top);
			}
		} else {
			if (ViewCompat.getTranslationY(topRL) > -headerHeight) {
				ViewCompat.animate(topRL).translationY(-headerHeight)
						.setDuration(200);
			}
		}
	}

	// *****************onFragment Callback
	@Override
	public final void onFragmentResult(int type, Bundle b) {
		Intent intent = null;
		// read now: the user may have signed in since the screen opened
		sid = userManager.getSid();
		// 0 focuses the quick review field, 1 opens a chat with the author for a signed-in user, 2
		// sends a friend request, 3 opens the author's space, 4 opens the contribute screen with a
		// screenshot, or the sign-in screen without a session.
		switch (b.getInt("201")) {
		case 0:
			if (menuDialog != null) {
				menuDialog.dismissAllowingStateLoss();
			}
			fastReviewET.performClick();
			break;
		case 1:
			if (UserManager.getInstance(getApplicationContext()).checkLogin(this)) {
				intent = new Intent(this, EaseChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", String.format("xs%s", noteDetail.uid));
				intent.putExtra("title", noteDetail.username);
				intent.putExtra("otherIco", noteDetail.ico);
				intent.putExtra("otherName", noteDetail.username);
			}
			break;
		case 2:
			ArrayMap<String, String> params = new ArrayMap<String, String>(3);
			params.put("sid", sid);
			params.put("friend", String.valueOf(noteDetail.uid));
			// The parameters are built into the URL itself and the request carries none; clearing
			// the map afterwards does not change the URL string already built.
			final String url = GlobleVar.buildUrl(
					"friend_add?", params);
			httpClient.request(url, null,
					tag, new FriendAddCallback(this));
			params.clear();
			break;
		case 3:
			intent = new Intent(this, UserSpaceActivity.class);
			intent.putExtra("uid", String.valueOf(noteDetail.uid));
			intent.putExtra("type", 10);
			break;
		case 4:
			if (TextUtils.isEmpty(sid)) {
				intent = new Intent(this, LoginMainActivity.class);
			} else {
				menuDialog.dismissAllowingStateLoss();
				intent = new Intent(XSNoteDepthDetailActivity.this,TougaoActivity.class);
				intent.putExtra("TAG", true);
				intent.putExtra("photo", BitmapUtils.saveScreenshot(this));
			}
			break;
		default:
			break;
		}
		if (menuDialog != null && menuDialog.isVisible()) {
			menuDialog.dismissAllowingStateLoss();
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public final void onItemViewClick(Adapter adapterView, View view, Object obj, int position) {
		// Only comment items start a reply: their id becomes replyId, the hint names the commenter
		// and the field is clicked.
		if (obj != null && obj instanceof Commentary) {
			Commentary commentary = (Commentary) obj;
			replyId = commentary.commentId;
			fastReviewET.setHint(String.format("回复%s", commentary.userName));
			fastReviewET.performClick();
		}
	}

	/**
	 * Holds the activity in a field rather than being an inner class; onResult stores the note,
	 * fills the header views and then builds or refreshes the pager, while a null result only
	 * shows an error toast.
	 */
	static class NoteDetailCallback extends NoteDepthDetailUICallback {
		final XSNoteDepthDetailActivity activity;

		NoteDetailCallback(XSNoteDepthDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onResult(NoteDepthDetail t) {
			activity.dismissProgress();
			if (t != null) {
				activity.noteDetail = t;
				if (activity.noteDetail != null) {
					activity.noteDetail.gameName = activity.gameName;
					String ico = activity.noteDetail.ico;
					Object tag = activity.userIcoIV.getTag();
					String tempIco = null;
					if (tag != null && tag instanceof String) {
						tempIco = (String) tag;
					}
					// The avatar is reloaded unless the view's String tag already equals the new
					// icon URL.
					if (TextUtils.isEmpty(tempIco)
							|| !TextUtils.equals(tempIco, ico)) {
						activity.imageLoader4
								.displayImage(ico, activity.userIcoIV);
					}
					if (activity.noteDetail.cert == null)
						activity.certsLL.removeAllViews();
					else {
						int certLength = activity.noteDetail.cert.size();
						ArrayList<String> certsList = new ArrayList<String>(
								certLength);
						for (XSCert cert : activity.noteDetail.cert) {
							certsList.add(cert.ico);
						}
						activity.certsLL.setPics(certsList);
					}

					if (activity.noteDetail.isvip == 1)
						activity.userNameTV.setTextColor(0xFFFF0000);
					else
						activity.userNameTV.setTextColor(activity.getResources()
								.getColor(R.color.xiu_user_name));
					activity.userNameTV.setText(activity.noteDetail.username);

					activity.shuangBtn.setText(String
							.format("爽 %s", activity.noteDetail.dingnum));
					activity.kengBtn.setText(String.format("坑 %s",
							activity.noteDetail.cainum));
					activity.reviewBtn.setText(String
							.format("评 %s", activity.noteDetail.replynum));
					activity.layout.titleView.setText(activity.noteDetail.subject);
					activity.titleTV.setText(activity.noteDetail.subject);
					if (!activity.layoutReady) {
						activity.topRL.getViewTreeObserver()
								.addOnGlobalLayoutListener(
										new HeaderLayoutListener(activity));
					} else {
						activity.showPager();
					}
				}
			} else {
				activity.showToast("出现错误！稍后再试");
			}
		}
	}

	/**
	 * Runs on global layouts of the header's view tree but acts only while layoutReady is false.
	 * It records the header height, writes it over the 【HeadPaddingTop】 placeholder in the
	 * content, e.g. a 180 px header makes it "180", builds the pager and then sets layoutReady.
	 */
	static class HeaderLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		final XSNoteDepthDetailActivity activity;

		HeaderLayoutListener(XSNoteDepthDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGlobalLayout() {
			if (!activity.layoutReady) {
				activity.headerHeight = activity.topRL.getHeight();
				activity.noteDetail.content = activity.noteDetail.content.replace(
						"【HeadPaddingTop】",
						String.valueOf(activity.headerHeight));
				activity.showPager();
				activity.layoutReady = true;
			}
		}
	}

	/**
	 * On status 1 it hides the keyboard, drops the reply target, refreshes the comments fragment
	 * and switches to it, then resets the field; the server message is shown for any non-null
	 * result.
	 */
	static class FastReviewCallback extends NetResultUICallback {
		final XSNoteDepthDetailActivity activity;

		FastReviewCallback(XSNoteDepthDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onResult(NetResult netResult) {
			activity.dismissProgress();
			if (netResult != null) {
				if (netResult.statue == 1) {
					InputMethodManager imm = (InputMethodManager) activity.appManager
							.context.getSystemService("input_method");
					// The field's own window token: getCurrentFocus() is null when no view holds focus.
					IBinder iBinder = activity.fastReviewET.getWindowToken();
					imm.hideSoftInputFromWindow(iBinder, 0);
					activity.replyId = -1;
					Fragment fc = activity.fragmentManager
							.findFragmentByTag(activity.fragmentTagPrefix + "1");
					if (fc != null && fc instanceof NoteDepthCommentFargment) {
						((NoteDepthCommentFargment) fc).onRefresh(null);
					}
					activity.viewpager.setCurrentItem(1);
					activity.fastReviewET.setText("");
					activity.fastReviewET.setHint("吐槽两句");
					activity.fastReviewET.clearFocus();
				}
				activity.showToast(netResult.msg);
			} else {
				activity.showToast("出现错误，稍后再试");
			}
		}
	}

	/**
	 * Applies a finished vote to the counts and remembers it. vote is the one sent, 1 or -1, and
	 * dingState is still the previous vote when this runs.
	 */
	static class VoteCallback extends NetResultUICallback {
		final XSNoteDepthDetailActivity activity;
		final int vote;

		VoteCallback(XSNoteDepthDetailActivity activity, int vote) {
			super();
			this.activity = activity;
			this.vote = vote;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				activity.showToast(netResult.msg);
				if (netResult.statue == 1) {
					// On success the counts move from the old vote to the new: with no earlier
					// vote only the new count rises; switching, e.g. keng to shuang, adds one to
					// dingnum and takes one from cainum; voting again for the current choice
					// changes nothing.
					if (vote == 1) {
						switch (activity.dingState) {
						case 0:
							activity.noteDetail.dingnum += vote;
							break;
						case 1:
							break;
						case -1:
							activity.noteDetail.dingnum += vote;
							activity.noteDetail.cainum -= 1;
							break;
						}
					} else {
						switch (activity.dingState) {
						case 0:
							activity.noteDetail.cainum += 1;
							break;
						case 1:
							activity.noteDetail.cainum += 1;
							activity.noteDetail.dingnum -= 1;
							break;
						}
					}
					activity.dingState = vote;
				}
				// The current dingState is remembered per note id even when the vote failed, so
				// readIntent restores it next time; once the map holds more than 100 notes it is
				// emptied before the put.
				AppManager appManager = activity.appManager;
				int noteId = activity.noteId;
				int dingState = activity.dingState;
				if (appManager.voteStates == null) {
					appManager.voteStates = new LinkedHashMap<Integer, Integer>();
				} else if (appManager.voteStates.size() > 100) {
					appManager.voteStates.clear();
				}
				appManager.voteStates.put(noteId, dingState);
				activity.refreshVoteState();
			}
		}
	}

	static class FriendAddCallback extends NetResultUICallback {
		final XSNoteDepthDetailActivity activity;

		FriendAddCallback(XSNoteDepthDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				activity.showToast(netResult.msg);
			}
		}
	}
}
