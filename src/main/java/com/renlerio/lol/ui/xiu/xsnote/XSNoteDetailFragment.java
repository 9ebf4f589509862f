/*
 * Shows one forum note with its comments in a swipe-to-refresh list, and lets the user post
 * comments or replies and act on the note or a comment through a pop-up menu. onActivityCreated
 * builds the adapter and calls onRefresh, which requests the note detail and the first comment
 * page side by side. Each response callback writes into the fragment's fields (note, commentaries,
 * page, pageSize) and then rebuilds or extends adapter.items. Every request carries the same
 * requestTag, so onDestroyView can cancel them in one call, and the static callback classes reach
 * the fragment through the reference they hold.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.AdapterView;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.bean.ResData;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.listener.OnLoadMoreListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseDialog;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResponse;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.UtilsData;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.CommentaryDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.XSNoteUiCallBack;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The four interfaces bring in swipe refresh, the send button click, load-more and item callbacks
 * from the adapter.
 */
public class XSNoteDetailFragment extends BaseFragment implements
		OnRefreshListener, View.OnClickListener, OnLoadMoreListener, CallBackListener {

	XSHttpClient httpClient;
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	/**
	 * Read from the "noteId" argument; when it is null or empty, loadDetail sends no request.
	 */
	String noteId;
	/**
	 * Set only by a successful detail response; until then refreshList leaves the list untouched.
	 */
	XSNote note;
	EditText reviewEdit;
	/**
	 * When non-empty, the send button posts a reply to this comment instead of a plain comment on
	 * the note.
	 */
	String replyId;
	View sendView;

	XSNoteDetailAdapter adapter;
	Context context;

	/**
	 * The most recent comment page received; refreshList shows only this list after the note, so a
	 * rebuild holds one page.
	 */
	List<Commentary> commentaries;
	/**
	 * One-based comment page: onRefresh sets it to 1, onLoadMore raises it, and a failed later
	 * page lowers it again.
	 */
	int page;
	/**
	 * Passed with every request and to the adapter, so one cancel(requestTag) stops all of this
	 * fragment's calls.
	 */
	String requestTag;

	MenuAdapter menuAdapter;
	BaseDialog dialog;
	/**
	 * String resource ids; the menu click listeners turn the clicked row id into the action id
	 * that handleMenuAction switches on.
	 */
	int[] commentMenuItems, otherNoteMenuItems,ownNoteMenuItems;
	UserManager userManager;
	/**
	 * pageSize starts at 30 and is replaced by the server's "pagesize"; onLoadMore compares the
	 * adapter's item count with it.
	 */
	int pageSize = 30, loadCount = 0;
	/**
	 * Set in onDestroyView; SendCommentCallback checks it before it touches any view.
	 */
	boolean destroyed = false;
	/**
	 * Placeholder row, marked by typeId, that refreshList adds after the note when there are no
	 * comments.
	 */
	UtilsData emptyData;
	/**
	 * The comment whose menu was opened last; comment menu actions and ReplyFocusOnDismiss read
	 * it.
	 */
	Commentary selectedCommentary;
	int dividerSize;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// noteId is read here, before onActivityCreated issues the first requests.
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

		// context was stored in onAttach, which runs before onActivityCreated.
		RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
		RecyclerView.ItemDecoration divider = new DividerItemDecoration(
				LinearLayoutManager.VERTICAL, new ColorDrawable());
		((DividerItemDecoration) divider).setSpacing(dividerSize, dividerSize);

		recyclerView.setLayoutManager(lm);
		recyclerView.addItemDecoration(divider);
		adapter = new XSNoteDetailAdapter(getActivity());
		// The Glide request manager follows this fragment's lifecycle and is handed to the content
		// binder too, so both load images under it.
		adapter.requestManager = Glide.with(this);
		adapter.contentBinder.requestManager = adapter.requestManager;
		recyclerView.setAdapter(adapter);
		adapter.callBackListener = this;
		adapter.loadMoreListener = this;
		httpClient = AppManager.getInstance().getHttpClient();
		// Uses the elapsed time since boot as a tag that differs from one fragment instance to the
		// next.
		requestTag = "" + SystemClock.elapsedRealtime();
		adapter.requestTag = requestTag;
		emptyData = new UtilsData();
		emptyData.typeId = R.id.empty_commentary;

		// The progress shown here is dismissed by CommentPageCallback, not by the detail callback.
		showProgress(getString(R.string.loading));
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
	 * Rebuilds the whole list: the note first, then the stored comments or the placeholder. A note
	 * with 3 comments gives 4 items, and a note with none gives 2. The detail and page-1 comment
	 * responses both call it, so if the comments arrive first nothing is shown, and when the note
	 * arrives the stored comments are added with it. The refresh spinner stops in every case.
	 */
	void refreshList() {
		if (note != null) {
			adapter.items.clear();
			if (note != null) {
				adapter.items.add(note);
			}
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
			// Appending "" turns the Editable into a String; whitespace alone is not empty and is
			// sent.
			String reviewConent = reviewEdit.getText() + "";
			if (TextUtils.isEmpty(reviewConent)) {
				reviewEdit.startAnimation(AnimationUtils.loadAnimation(
						context.getApplicationContext(), R.anim.shake));
			} else if (userManager.checkLogin(getActivity())) {
				// Stays disabled until SendCommentCallback enables it again, which it does only
				// while the view still exists.
				sendView.setEnabled(false);
				ArrayMap<String, String> params = new ArrayMap<>();
				params.putAll(UrlUtils.getCommonParams());
				params.put("sid", userManager.getSid());
				params.put("content", reviewConent);
				String requestUrl;

				// A pending reply goes to forum_add_comment with replyid; otherwise the text goes
				// to comment. Both carry the note id as fid.
				if (!TextUtils.isEmpty(replyId)) {
					requestUrl = GlobleVar.buildUrl("forum_add_comment?",
							Collections.EMPTY_MAP);
					params.put("replyid", replyId);
					params.put("fid", noteId);
				} else {
					requestUrl = GlobleVar.buildUrl("comment?", Collections.EMPTY_MAP);
					params.put("fid", noteId);
				}
				// The box is cleared at once and the pending text moves into the hint; the
				// callback puts the text back if the send fails.
				reviewEdit.setText("");
				reviewEdit.setHint(getString(R.string.sending) + "\""
						+ reviewConent + "\"");
				String toastStr = getString(R.string.sending);
				AppManager.getInstance().showToast(toastStr);
				AppManager.getInstance().setSoftInputVisibility(8, reviewEdit);
				// The sent text travels with the callback so it can be restored on failure.
				httpClient.request(requestUrl, params, requestTag,
						new SendCommentCallback(this, reviewConent));
			}
			break;
		}
	}

	final void loadDetail() {
		if (!TextUtils.isEmpty(noteId)) {
			String requestUrl = GlobleVar.buildUrl("forum_detail/" + noteId + "?",
					null);
			Map<String, String> params = UrlUtils.getCommonParams();
			httpClient.request(requestUrl, params, requestTag,
					new NoteDetailCallback(this));
			// The common params map is recycled right after request() returns.
			UrlUtils.recycleParams(params);
		}
	}

	/**
	 * Loads comment page "page", as the caller set it: 1 on a refresh, one more on load-more.
	 */
	final void loadComments() {
		String requestURL = GlobleVar.buildUrl(
				"forum_comments/" + noteId + "?page=" + page, null);
		// Sends no params map; the page number travels in the URL query.
		httpClient.request(requestURL, null, requestTag, new CommentPageCallback(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Raised before cancel, so a callback that still runs sees the flag and leaves the views
		// alone.
		destroyed = true;
		if (httpClient != null)
			httpClient.cancel(requestTag);
		if (commentaries != null) {
			commentaries.clear();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page before loadComments makes the comment request fetch page 1, whose
		// response rebuilds the list.
		page = 1;
		loadCount = 0;
		loadDetail();
		loadComments();
	}

	/**
	 * A null or empty page is ignored, so the list stays as it was.
	 */
	void appendComments(List<Commentary> pm) {
		if (pm != null && !pm.isEmpty()) {
			adapter.items.addAll(pm);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onLoadMore() {
		// page is raised first and then either requested or reset to 1. With pageSize 30 and 31
		// adapter items (the note plus 30 comments), page goes from 1 to 2 and is requested; with
		// 13 items, page goes back to 1 and nothing is sent.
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
		// The note row opens the short own-note menu when the current uid, as a string, equals the
		// note author's uid, and the longer menu otherwise.
		case R.id.view_note_gernal:
			if (note != null) {
				if (menuAdapter == null) {
					menuAdapter = new MenuAdapter(getContext());
				}
				String username = "" + userManager.getUid();
				if (!TextUtils.isEmpty(username) && username.equals("" +
                        note.userUid)) {
					menuAdapter.setItems(ownNoteMenuItems);
				} else {
					menuAdapter.setItems(otherNoteMenuItems);
				}
				// One dialog and one menu adapter are created lazily and shared by both menus;
				// setItems and setListContent swap what they show.
				if (dialog == null) {
					dialog = new BaseDialog(getActivity());
				}
				dialog.setListContent(menuAdapter, new NoteMenuClick(this));
				dialog.show();
			}
			break;
		case R.id.view_commentary:
			index = data.getInt("index");
			// Index 0 holds the note, so only rows from 1 on are handled as comments.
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
					dialog.setListContent(menuAdapter, new CommentMenuClick(this));
					dialog.show();
					// The dismiss listener stays on the shared dialog, so it also runs when the
					// note menu closes later while a comment is still selected.
					dialog.setOnDismissListener(new ReplyFocusOnDismiss(this));
				}
			}
			break;
		}
	}

	/**
	 * menuType is "noteMenu" or "commentMenu" and decides whether the note author or the selected
	 * comment's author is the target. Actions that open a screen only build an intent, and it is
	 * started once at the end.
	 */
	void handleMenuAction(String menuType, int actionId) {
		Intent intent = null;
		switch (actionId) {
		case R.string.reply_comment:
			if (userManager.checkLogin(getActivity())) {
				// The next send goes out as a reply. The send callback clears replyId once a send
				// succeeds.
				replyId = "" + selectedCommentary.commentId;
				reviewEdit.setHint("@" + selectedCommentary.userName);
			}
			break;
		case R.string.delete_commentary:
			final String commentId = "" + selectedCommentary.commentId;
			if (userManager.checkLogin(getActivity())) {
				// Deleting a comment needs the VIP flag; without it a VIP dialog is shown and
				// nothing is sent.
				if (GlobleVar.isVip) {
					ArrayMap params = new ArrayMap<>();
					params.putAll(UrlUtils.getCommonParams());
					params.put("id", commentId);

					String requestUrl = GlobleVar.buildUrl(
							"forum_comment_del?", null);
					httpClient.request(requestUrl, params, requestTag,
							new DeleteCommentCallback(this));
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
					// Besides the VIP flag, muting also requires the current user to be the note's
					// author; otherwise nothing happens.
					if (!TextUtils.isEmpty(username) && username.equals("" +
                            note.userUid)) {
						ArrayMap<String, String> params = new ArrayMap<>();
						params.putAll(UrlUtils.getCommonParams());
						params.put("id", commentId1);

						String requestUrl = GlobleVar.buildUrl(
								"forum_comment_shut?", null);
						httpClient.request(requestUrl, params, requestTag,
								new GagCallback(this));
					}
				} else {
					LOLUtils.getInstance().showVipDialog(getActivity(), "可以删除主题下的评论");
				}
			}
			break;
		case R.string.report:
			if (userManager.checkLogin(getActivity())) {
				// Report opens the post screen with a screenshot of the current activity saved
				// first.
				intent = new Intent(getActivity(), PostActivity.class);
				intent.putExtra("TAG", true);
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
			// Needs no login. The type and uid extras are added only when viewing someone else;
			// for the user's own uid, the space screen opens without them.
			String currentUid = userManager.getUid();
			intent = new Intent(getActivity(), UserSpaceActivity.class);
			String lookingUid = "" + note.userUid;
			if (menuType.equals("commentMenu")) {
				lookingUid = "" + selectedCommentary.userUid;
			}
			if (TextUtils.isEmpty(currentUid) || !currentUid.equals(lookingUid)) {
				intent.putExtra("type", 10);
				intent.putExtra("uid", lookingUid);
			}
			break;
		case R.string.delete_note:
			final String noteId1 = "" + note.noteId;
			if (userManager.checkLogin(getActivity())) {
				String username = userManager.getUid();
				// Only the note's author can delete it; a success reloads the detail through
				// DeleteNoteCallback.
				if (!TextUtils.isEmpty(username) && username.equals("" +
                        note.userUid)) {
					String requestUrl = GlobleVar.buildUrl("forum_delete?", null);
					ArrayMap<String, String> params = new ArrayMap<>();
					params.putAll(UrlUtils.getCommonParams());
					params.put("fid", noteId1);
					httpClient.request(requestUrl, params, requestTag,
							new DeleteNoteCallback(this));
				}
			}
			break;
		case R.string.copy:
			ClipboardManager cmb = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the note's content to the clipboard, then shows a toast.
			cmb.setText(note.content);
			AppManager.getInstance().showToast("已复制到剪贴板");
			break;
		}

		// Stays null when the login check fails or the action opens no screen.
		if (intent != null)
			startActivity(intent);
	}

	final void addFriend(String uid) {
		// Checks login again, so it also holds for callers that skip the check.
		if (userManager.checkLogin(getActivity())) {
			ArrayMap params = new ArrayMap<>();
			params.putAll(UrlUtils.getCommonParams());
			params.put("sid", userManager.getSid());
			params.put("friend", uid);
			String requestUrl = GlobleVar.buildUrl("friend_add?");
			httpClient.request(requestUrl, params, requestTag,
					new AddFriendCallback(this));
		}
	}

	static final class NoteDetailCallback extends XSNoteUiCallBack {
		final XSNoteDetailFragment fragment;

		NoteDetailCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void onResult(ResData<XSNote> resData) {
			// A null result shows nothing, but the spinner still stops below.
			if (resData != null) {
				if (resData.isSuccess()) {
					fragment.note = resData.data;
					fragment.refreshList();
				} else {
					fragment.showToast("" + resData.msg);
				}
			}
			fragment.refreshLayout.setRefreshing(false);
		}
	}

	static final class CommentPageCallback extends XSUICallback {
		final XSNoteDetailFragment fragment;

		CommentPageCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		/**
		 * Parses the body with a streaming Gson reader through CommentaryDataHandler;
		 * parseResponse hands the result to onResult.
		 */
		private static NetResponse<List<Commentary>> parseComments(String result) {
			NetResponse<List<Commentary>> response = null;
			// An empty body yields null, which onResult treats like a failed request.
			if (!TextUtils.isEmpty(result)) {
				CommentaryDataHandler handler = new CommentaryDataHandler();
				JsonReader jsonReader = new JsonReader(new StringReader(result));
				response = handler.parse(jsonReader, null);
				try {
					jsonReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		public final Object parseResponse(String s) {
			return parseComments(s);
		}

		@Override
		public final void onResult(Object result) {
			NetResponse<List<Commentary>> rst = (NetResponse<List<Commentary>>) result;
			// Dismissed on every response, including failed or empty ones.
			fragment.dismissProgress();
			if (rst != null) {
				if (rst.isSuccess()) {
					fragment.commentaries = rst.data;
					if (rst.dataBD != null) {
						// Bundle.getInt returns 0 when "pagesize" is missing, and onLoadMore then
						// always asks for the next page.
						fragment.pageSize = rst.dataBD.getInt("pagesize");
					}
				} else {
					fragment.showToast(""
							+ rst.msg);
				}
			}
			// A page-1 response always rebuilds the list; on failure commentaries keeps its
			// previous value, so the old comments are shown again. Later pages are appended only
			// on success. If page 2 fails, page drops back to 1, and the next load-more asks for 2
			// again.
			if (fragment.page <= 1) {
				fragment.loadCount++;
				fragment.refreshList();
			} else if (rst != null && rst.isSuccess()) {
				fragment.appendComments(fragment.commentaries);
			} else {
				// A failed page is asked for again on the next load-more.
				fragment.page--;
			}
			// Cleared after every response, success or failure.
			fragment.adapter.loading = false;
		}
	}

	static final class NoteMenuClick implements
			android.widget.AdapterView.OnItemClickListener {
		final XSNoteDetailFragment fragment;

		NoteMenuClick(XSNoteDetailFragment fragment) {
			this.fragment = fragment;
		}

		public final void onItemClick(AdapterView<?> adapterview, View view, int i,
				long id) {
			// The row id is narrowed to int through a string and used as the action id; the dialog
			// closes after the action runs.
			fragment.handleMenuAction("noteMenu",
					Integer.parseInt(String.valueOf(id)));
			fragment.dialog.dismiss();
		}
	}

	static final class CommentMenuClick implements
			android.widget.AdapterView.OnItemClickListener {
		final XSNoteDetailFragment fragment;

		CommentMenuClick(XSNoteDetailFragment fragment) {
			this.fragment = fragment;
		}

		public final void onItemClick(AdapterView<?> adapterview, View view, int i,
				long id) {
			// Same as the note menu, but actions aim at selectedCommentary's author.
			fragment.handleMenuAction("commentMenu",
					Integer.parseInt(String.valueOf(id)));
			fragment.dialog.dismiss();
		}
	}

	/**
	 * After a comment menu closes, waits briefly and then moves focus to the comment box.
	 */
	static final class ReplyFocusOnDismiss implements
			DialogInterface.OnDismissListener {
		final XSNoteDetailFragment fragment;

		ReplyFocusOnDismiss(XSNoteDetailFragment fragment) {
			this.fragment = fragment;
		}

		public final void onDismiss(DialogInterface dialog) {
			if (fragment.selectedCommentary != null) {
				new ReplyFocusTimer(this).start();
			}
		}

		/**
		 * A single 200 ms interval with an empty onTick; only onFinish does work.
		 */
		static final class ReplyFocusTimer extends CountDownTimer {
			final ReplyFocusOnDismiss dismissListener;

			ReplyFocusTimer(
					ReplyFocusOnDismiss dismissListener) {
				super(200, 200L);
				this.dismissListener = dismissListener;
			}

			public final void onTick(long l) {
			}

			public final void onFinish() {
				// Focus is requested first, then setSoftInputVisibility is called with 0 on the
				// same field.
				dismissListener.fragment.reviewEdit.requestFocus();
				AppManager.getInstance().setSoftInputVisibility(0,
						dismissListener.fragment.reviewEdit);
			}
		}
	}

	/**
	 * Shows the server's message, or "error" when there is no result.
	 */
	static final class AddFriendCallback extends NetResultUICallback {
		final XSNoteDetailFragment fragment;

		AddFriendCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				fragment.showToast(netResult.msg);
			} else {
				fragment.showToast("error");
			}
		}
	}

	static final class GagCallback extends NetResultUICallback {
		final XSNoteDetailFragment fragment;

		GagCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				fragment.showToast(netResult.msg);
				// A statue of 1 marks success. Comments are reloaded only on page 1, since that
				// reload replaces the whole list; after later pages it is skipped.
				if (netResult.statue == 1 && fragment.page == 1) {
					fragment.loadComments();
				}
			} else {
				fragment.showToast(fragment.getString(R.string.error_happen));
			}
		}
	}

	static final class DeleteCommentCallback extends NetResultUICallback {
		final XSNoteDetailFragment fragment;

		DeleteCommentCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				fragment.showToast(netResult.msg);
				// Same rule as muting: a success on page 1 reloads the first comment page.
				if (netResult.statue == 1 && fragment.page == 1) {
					fragment.loadComments();
				}
			} else {
				fragment.showToast(fragment.getString(R.string.error_happen));
			}
		}
	}

	static final class DeleteNoteCallback extends NetResultUICallback {
		final XSNoteDetailFragment fragment;

		DeleteNoteCallback(XSNoteDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public final void onResult(NetResult netResult) {
			if (netResult != null) {
				fragment.showToast(netResult.msg);
				// A success reloads the note detail, which rebuilds the list through refreshList.
				if (netResult.statue == 1) {
					fragment.loadDetail();
				}
			} else {
				fragment.showToast("error");
			}
		}
	}

	static final class SendCommentCallback extends NetResultUICallback {
		final XSNoteDetailFragment fragment;

		final String sentText;
		SendCommentCallback(XSNoteDetailFragment fragment, String s) {
			super();
			this.fragment = fragment;
			sentText = s;
		}

		@Override
		public final void onResult(NetResult netResult) {
			// Once the view is destroyed the result is dropped, and the button stays disabled.
			if (!fragment.destroyed) {
				fragment.reviewEdit.setText("");
				fragment.sendView.setEnabled(true);
				if (netResult != null) {
					fragment.showToast("" + netResult.msg);
					if (netResult.statue == 1) {
						// The reply is sent, so the next post is a comment again. The first page
						// is reloaded, which shows the new comment.
						fragment.replyId = null;
						fragment.page = 1;
						fragment.loadComments();
						fragment.reviewEdit.setHint("");
					} else {
						// On a failure the sent text goes back into the box so the user can retry,
						// and the hint shows it as well.
						fragment.reviewEdit.setText(sentText);
						fragment.reviewEdit
								.setHint(fragment.getString(R.string.sending)
										+ ":" + sentText);
					}
				} else {
					// No result at all: an error toast, and the text is restored with an empty
					// hint.
					fragment.showToast(fragment.getString(R.string.error_try));
					fragment.reviewEdit.setText(sentText);
					fragment.reviewEdit.setHint("");
				}
			}
		}
	}
}
