package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.OnLoadMoreListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseDialog;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.UtilsData;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows one note and its paged commentaries in a single RecyclerView. Row 0 is the note, followed
 * by the comments or by one emptyData placeholder row.
 */
public class XSNoteDetailFragment extends BaseFragment implements
		OnRefreshListener, View.OnClickListener, OnLoadMoreListener, CallBackListener {

	XSHttpClient httpClient;
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	String noteId;
	XSNote note;
	EditText reviewEdit;
	String replyId;
	View sendView;

	XSNoteDetailAdapter adapter;
	Context context;

	List<Commentary> commentaries;
	int page;
	String requestTag;

	MenuAdapter menuAdapter;
	BaseDialog dialog;
	int[] commentMenuItems, otherNoteMenuItems,ownNoteMenuItems;
	UserManager userManager;
	/**
	 * pageSize starts at 30 and is replaced by the server's "pagesize". loadCount counts
	 * first-page loads since the last refresh.
	 */
	int pageSize = 30, loadCount = 0;
	/**
	 * Set in onDestroyView. The send callback checks it before touching any views.
	 */
	boolean destroyed = false;
	UtilsData emptyData;
	Commentary selectedCommentary;
	int dividerSize;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, noteId stays null and loadDetail sends nothing.
		readArguments(getArguments());
	}

	public final void readArguments(Bundle arguments) {
		if (arguments != null) {
			noteId = arguments.getString("noteId");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_xsnote_detail, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = ((SwipeRefreshLayout) view
				.findViewById(R.id.fragment_xsnoteDetail_refreshlayout));
		recyclerView = ((RecyclerView) view
				.findViewById(R.id.fragment_xsnoteDetail_commentary_recyclerview));
		reviewEdit = ((EditText) view
				.findViewById(R.id.fragment_xsnoteDetail_fast_review_et));
		sendView = view
				.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv);
		sendView.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dividerSize = getResources().getDimensionPixelSize(R.dimen.pitch2);

		// context was set in onAttach, which runs before onActivityCreated.
		RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
		RecyclerView.ItemDecoration divider = new DividerItemDecoration(
				LinearLayoutManager.VERTICAL, new ColorDrawable());
		((DividerItemDecoration) divider).setSpacing(dividerSize, dividerSize);

		recyclerView.setLayoutManager(lm);
		recyclerView.addItemDecoration(divider);
		adapter = new XSNoteDetailAdapter(getActivity());
		adapter.requestManager = Glide.with(this);
		adapter.contentBinder.requestManager = adapter.requestManager;
		recyclerView.setAdapter(adapter);
		adapter.callBackListener = this;
		adapter.loadMoreListener = this;
		httpClient = AppManager.getInstance().getHttpClient();
		// Every request from this screen carries this one tag, so onDestroyView can cancel them
		// all with a single call.
		requestTag = "" + SystemClock.elapsedRealtime();
		adapter.requestTag = requestTag;
		emptyData = new UtilsData();
		// The placeholder row shown when a note has no comments.
		emptyData.typeId = R.id.empty_commentary;

		showProgress(getString(R.string.loading));
		// Detail and comments are requested together and may return in either order; refreshList
		// copes with both orders.
		onRefresh();
		commentMenuItems = new int[] { R.string.reply_comment,
				R.string.send_message, R.string.add_friend,
				R.string.access_ta_space, R.string.gag,
				R.string.delete_commentary, R.string.report, R.string.cancel };
		otherNoteMenuItems = new int[] { R.string.add_friend,
				R.string.access_ta_space, R.string.send_message,
				R.string.delete_note, R.string.report, R.string.copy,
				R.string.cancel };
		ownNoteMenuItems = new int[] { R.string.delete_note, R.string.report,R.string.copy,
				R.string.cancel };
		userManager = UserManager.getInstance(getContext()
				.getApplicationContext());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Rebuilds the whole list, but only once the note has arrived. Comments that come back earlier
	 * are held in commentaries until the note callback calls this again. The spinner stops in
	 * every case.
	 */
	void refreshList() {
		if (note != null) {
			adapter.items.clear();
			if (note != null) {
				adapter.items.add(note);
			}
			// A null or empty comment list shows the placeholder row, so the area below the note
			// is never blank.
			if (commentaries == null || commentaries.isEmpty()) {
				adapter.items.add(emptyData);
			} else {
				adapter.items.addAll(commentaries);
			}
			adapter.notifyDataSetChanged();
		}
		refreshLayout.setRefreshing(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_xsnoteDetail_fast_review_send_iv:
			// Concatenating with "" turns the Editable into a String.
			String reviewConent = reviewEdit.getText() + "";
			if (TextUtils.isEmpty(reviewConent)) {
				reviewEdit.startAnimation(AnimationUtils.loadAnimation(
						context.getApplicationContext(), R.anim.shake));
			} else if (userManager.checkLogin(getActivity())) {
				// Kept disabled until the send callback re-enables it, so a second tap cannot post
				// twice.
				sendView.setEnabled(false);
				ArrayMap<String, String> params = new ArrayMap<>();
				params.putAll(UrlUtils.getCommonParams());
				params.put("sid", userManager.getSid());
				params.put("content", reviewConent);
				String requestUrl;

				// A replyId set through the reply_comment menu sends this post to
				// forum_add_comment with replyid. Otherwise it goes to comment. Both send the note
				// id as fid.
				if (!TextUtils.isEmpty(replyId)) {
					requestUrl = GlobleVar.buildUrl("forum_add_comment?",
							Collections.EMPTY_MAP);
					params.put("replyid", replyId);
					params.put("fid", noteId);
				} else {
					requestUrl = GlobleVar.buildUrl("comment?", Collections.EMPTY_MAP);
					params.put("fid", noteId);
				}
				// The input is cleared at once and the text is echoed in the hint. The callback
				// puts the text back if the send fails.
				reviewEdit.setText("");
				reviewEdit.setHint(getString(R.string.sending) + "\""
						+ reviewConent + "\"");
				String toastStr = getString(R.string.sending);
				AppManager.getInstance().showToast(toastStr);
				AppManager.getInstance().setSoftInputVisibility(8, reviewEdit);
				httpClient.request(requestUrl, params, requestTag,
						new XSNoteDetailFragment$10(this, reviewConent));
			}
			break;
		}
	}

	/**
	 * An empty noteId sends no request.
	 */
	final void loadDetail() {
		if (!TextUtils.isEmpty(noteId)) {
			String requestUrl = GlobleVar.buildUrl("forum_detail/" + noteId + "?",
					null);
			Map<String, String> params = UrlUtils.getCommonParams();
			httpClient.request(requestUrl, params, requestTag,
					new XSNoteDetailFragment$1(this));
			UrlUtils.recycleParams(params);
		}
	}

	/**
	 * Loads comment page "page", as the caller set it: 1 on a refresh, one more on load-more.
	 */
	final void loadComments() {
		String requestURL = GlobleVar.buildUrl(
				"forum_comments/" + noteId + "?page=" + page, null);
		// No params map is sent; the note id and page travel in the URL.
		httpClient.request(requestURL, null, requestTag, new XSNoteDetailFragment$2(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// From here on, the send callback ignores its result.
		destroyed = true;
		if (httpClient != null)
			httpClient.cancel(requestTag);
		if (commentaries != null) {
			commentaries.clear();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging before both requests so the comment callback rebuilds the list instead of
		// appending to it.
		page = 1;
		loadCount = 0;
		loadDetail();
		loadComments();
	}

	void appendComments(List<Commentary> pm) {
		// A null or empty page leaves the list as it is.
		if (pm != null && !pm.isEmpty()) {
			adapter.items.addAll(pm);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onLoadMore() {
		page += 1;
		if (adapter.getItemCount() >= pageSize) {
			loadComments();
		} else {
			page = 1;
		}
	}

	@Override
	public final void onCallBack(View v, Bundle data) {
		int index = 0;
		switch (v.getId()) {
		case R.id.view_note_gernal:
			if (note != null) {
				if (menuAdapter == null) {
					menuAdapter = new MenuAdapter(getContext());
				}
				// The owner of the note gets the shorter menu of delete, report and copy.
				String username = "" + userManager.getUid();
				if (!TextUtils.isEmpty(username) && username.equals("" +
                        note.userUid)) {
					menuAdapter.setItems(ownNoteMenuItems);
				} else {
					menuAdapter.setItems(otherNoteMenuItems);
				}
				// The dialog and menuAdapter are created once and shared by the note and comment
				// menus. Each show replaces the items and the click listener.
				if (dialog == null) {
					dialog = new BaseDialog(getActivity());
				}
				dialog.setListContent(menuAdapter, new XSNoteDetailFragment$3(this));
				dialog.show();
			}
			break;
		case R.id.view_commentary:
			index = data.getInt("index");
			// Index 0 is the note row, so only later rows are treated as comments.
			if (index > 0) {
				selectedCommentary = (Commentary) adapter.items.get(index);
				if (selectedCommentary != null) {
					if (menuAdapter == null) {
						menuAdapter = new MenuAdapter(getContext());
					}
					menuAdapter.setItems(commentMenuItems);
					if (dialog == null) {
						dialog = new BaseDialog(getActivity());
					}
					dialog.setListContent(menuAdapter, new XSNoteDetailFragment$4(this));
					dialog.show();
					// The dismiss listener stays on the shared dialog after this and also fires
					// when the note menu later closes.
					dialog.setOnDismissListener(new XSNoteDetailFragment$5(this));
				}
			}
			break;
		}
	}

	/**
	 * actionId is the string resource id of the chosen menu item. menuType "commentMenu" targets
	 * the selected comment's user; any other value targets the note's author.
	 */
	void handleMenuAction(String menuType, int actionId) {
		Intent intent = null;
		switch (actionId) {
		case R.string.reply_comment:
			if (userManager.checkLogin(getActivity())) {
				// The next send goes out as a reply. The send callback clears replyId whatever the
				// outcome.
				replyId = "" + selectedCommentary.commentId;
				reviewEdit.setHint("@" + selectedCommentary.userName);
			}
			break;
		case R.string.delete_commentary:
			final String commentId = "" + selectedCommentary.commentId;
			if (userManager.checkLogin(getActivity())) {
				// Only VIP users can delete comments. Others see the VIP dialog.
				if (GlobleVar.isVip) {
					ArrayMap params = new ArrayMap<>();
					params.putAll(UrlUtils.getCommonParams());
					params.put("id", commentId);

					String requestUrl = GlobleVar.buildUrl(
							"forum_comment_del?", null);
					httpClient.request(requestUrl, params, requestTag,
							new XSNoteDetailFragment$8(this));
				} else {
					LOLUtils.getInstance().showVipDialog(getActivity(), "可以删除主题下的评论");
				}
			}
			break;
		case R.string.gag:
			final String commentId1 = "" + selectedCommentary.commentId;
			if (userManager.checkLogin(getActivity())) {
				if (GlobleVar.isVip) {
					String username = "" + userManager.getUid();
					// Gagging needs both VIP status and ownership of the note. A VIP who does not
					// own the note gets no request and no message.
					if (!TextUtils.isEmpty(username) && username.equals("" +
                            note.userUid)) {
						ArrayMap<String, String> params = new ArrayMap<>();
						params.putAll(UrlUtils.getCommonParams());
						params.put("id", commentId1);

						String requestUrl = GlobleVar.buildUrl(
								"forum_comment_shut?", null);
						httpClient.request(requestUrl, params, requestTag,
								new XSNoteDetailFragment$7(this));
					}
				} else {
					LOLUtils.getInstance().showVipDialog(getActivity(), "可以删除主题下的评论");
				}
			}
			break;
		case R.string.report:
			if (userManager.checkLogin(getActivity())) {
				intent = new Intent(getActivity(), PostActivity.class);
				intent.putExtra("TAG", true);
				// The report screen receives a capture of the current screen.
				intent.putExtra("photo",
						BitmapUtils.saveScreenshot(getActivity()));
			}
			break;
		case R.string.send_message:
			if (userManager.checkLogin(getActivity())) {
				intent = new Intent(context, ChatActivity.class);
				if (menuType.equals("commentMenu")) {
					intent.putExtra("uid", "" + selectedCommentary.userUid);
					intent.putExtra("username", "" + selectedCommentary.userName);
				} else {
					intent.putExtra("uid", "" + note.userUid);
					intent.putExtra("username", "" + note.userName);
				}
			}
			break;
		case R.string.add_friend:
			if (userManager.checkLogin(getActivity())) {
				if (menuType.equals("commentMenu")) {
					addFriend("" + selectedCommentary.userUid);
				} else {
					addFriend("" + note.userUid);
				}
			}
			break;
		case R.string.access_ta_space:
			// This action has no login check.
			String currentUid = userManager.getUid();
			intent = new Intent(getActivity(), UserSpaceActivity.class);
			String lookingUid = "" + note.userUid;
			if (menuType.equals("commentMenu")) {
				lookingUid = "" + selectedCommentary.userUid;
			}
			// type and uid are added only when viewing someone else's space. Opening one's own
			// space sends neither extra.
			if (TextUtils.isEmpty(currentUid) || !currentUid.equals(lookingUid)) {
				intent.putExtra("type", 10);
				intent.putExtra("uid", lookingUid);
			}
			break;
		case R.string.delete_note:
			final String noteId1 = "" + note.noteId;
			if (userManager.checkLogin(getActivity())) {
				String username = userManager.getUid();
				// Only the note's author can delete it. Its callback reloads the detail.
				if (!TextUtils.isEmpty(username) && username.equals("" +
                        note.userUid)) {
					String requestUrl = GlobleVar.buildUrl("forum_delete?", null);
					ArrayMap<String, String> params = new ArrayMap<>();
					params.putAll(UrlUtils.getCommonParams());
					params.put("fid", noteId1);
					httpClient.request(requestUrl, params, requestTag,
							new XSNoteDetailFragment$9(this));
				}
			}
			break;
		case R.string.copy:
			ClipboardManager cmb = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Uses the android.text ClipboardManager, which takes plain text through setText.
			cmb.setText(note.content);
			AppManager.getInstance().showToast("已复制到剪贴板");
			break;
		}

		// Only branches that built an intent start an activity.
		if (intent != null)
			startActivity(intent);
	}

	final void addFriend(String uid) {
		// Checks login again, so this is also safe to call from outside the menu.
		if (userManager.checkLogin(getActivity())) {
			ArrayMap params = new ArrayMap<>();
			params.putAll(UrlUtils.getCommonParams());
			params.put("sid", userManager.getSid());
			params.put("friend", uid);
			String requestUrl = GlobleVar.buildUrl("friend_add?");
			httpClient.request(requestUrl, params, requestTag,
					new XSNoteDetailFragment$6(this));
		}
	}
}
