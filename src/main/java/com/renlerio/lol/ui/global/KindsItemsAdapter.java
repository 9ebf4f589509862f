/*
 * List adapter for a mixed list of News, Note and XSNoteDepth items, using four view types.
 * getItemViewType sorts each item into a type. getView builds the row for that type only when no
 * recycled view is passed in, then binds the item into the child view held inside a padded
 * FrameLayout wrapper. The base createView and bindView hooks do nothing, so all row work happens
 * in getView. The image loader, the HTTP client and the session id taken at construction are
 * handed to the child views when they are created.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.basic.http.XSHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.support.other.VideoItemView;
import com.renlerio.support.view.NewsView;
import com.renlerio.support.view.NoteView;
import com.renlerio.support.view.XSNoteDepthView;

public class KindsItemsAdapter extends LibBaseAdapter<Object> {

	/**
	 * Must match the distinct non-negative values from getItemViewType, which are 0 to 3.
	 */
	final int viewTypeCount = 4;
	/**
	 * Applied to a NewsView's tag view only when the row is first created, so changing it later
	 * affects only new rows.
	 */
	int visibility = View.VISIBLE;
	/**
	 * Pixel size of pitch2; rows get twice this on the left, right and bottom and once on top, so
	 * 8px gives 16, 8, 16, 16.
	 */
	int padding;

	private ImageLoader imageLoader;

	/**
	 * Read once here, so every NoteView gets the sid that was current when the adapter was built.
	 */
	private String userId;
	/**
	 * Handed to a depth view only when its row is created, so it must be set before type 3 rows
	 * first appear.
	 */
	public OnAdapterViewClickListener listener;

	XSHttpClient httpClient;

	public KindsItemsAdapter(Context context) {
		super(context, null);
		imageLoader = ImageLoader.getInstance();
		httpClient = AppManager.getInstance().getHttpClient();
		userId = UserManager.getInstance(context.getApplicationContext())
				.getSid();
		padding = context.getResources()
				.getDimensionPixelSize(R.dimen.pitch2);

	}

	@Override
	protected final View createView(View v, ViewGroup group) {
		return null;
	}

	@Override
	protected final void bindView(View v, Object obj) {

	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		// -1 covers null items, News items whose itemtype is neither 0 nor 1, and any other class.
		// It equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle these rows,
		// and getView returns an empty wrapper for them.
		int itemViewType = -1;
		if (obj != null) {
			if (obj instanceof News) {
				News news = (News) obj;
				switch (news.itemtype) {
				case 0:
					itemViewType = 0;
					break;
				case 1:
					itemViewType = 1;
					break;
				default:
					itemViewType = -1;
					break;
				}
			} else if (obj instanceof Note) {
				itemViewType = 2;
			} else if (obj instanceof XSNoteDepth) {
				itemViewType = 3;
			}
		}
		return itemViewType;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		int itemViewType = getItemViewType(i);
		View realView = null;
		// With no recycled view, the child matching the type is built and configured once; later
		// binds reuse it.
		if (view == null) {
			FrameLayout layout = new FrameLayout(context);
			switch (itemViewType) {
			case 0:
				NewsView newsView = new NewsView(context);
				realView = newsView;
				newsView.imageLoader = imageLoader;
				newsView.tagView.setVisibility(visibility);
				break;
			case 1:
				VideoItemView listSupportItemView = new VideoItemView(context);
				realView = listSupportItemView;
				break;
			case 2:
				NoteView noteView = new NoteView(context);
				realView = noteView;
				noteView.imageLoader = imageLoader;
				noteView.httpClient = AppManager.getInstance().getHttpClient();
				noteView.sid = userId;
				noteView.isCollect = false;
				break;
			case 3:
				XSNoteDepthView depthView = new XSNoteDepthView(context);
				realView = depthView;
				depthView.setAdapterViewClickListener(listener);
				break;
			}
			if (realView != null) {
				// The child is stored as a tag on the wrapper, although the reuse path below
				// fetches it with getChildAt(0).
				layout.setTag(R.id.adapter_view_tag, realView);
				realView.setBackgroundResource(R.drawable.selector_white_blue);
				// For example, padding 8 gives a left inset of 16, a top inset of 8, a right inset
				// of 16 and a bottom inset of 16.
				layout.setPadding(padding * 2, padding, padding * 2, padding * 2);
				layout.addView(realView);
			}
			view = layout;
		} else
			realView = ((ViewGroup) view).getChildAt(0);
		Object obj = getItem(i);
		switch (itemViewType) {
		case 0:
			((NewsView) realView).setData((News) obj, 0, false);
			break;
		case 1:
			VideoItemView videoView = (VideoItemView) realView;
			News news = (News) obj;
			if (news != null) {
				videoView.news = news;
				// The view count is written before the same-item check, so it updates even when
				// the rest of the row is skipped.
				videoView.numTV.setText(String.valueOf(videoView.news.viewnum));
				// skip reloading when the view already shows this item
				if (videoView.newsId != 0 && videoView.newsId == videoView.news.id) {
					break;
				}
				videoView.newsId = videoView.news.id;
				ImageLoader.getInstance().displayImage(videoView.news.ico, videoView.mPhotoIV);
				videoView.mTitleTV.setText(videoView.news.title);
				videoView.mDesTV.setText(videoView.news.des);
				videoView.timeTV.setText(videoView.news.datetime);
			}
			break;
		case 2:
			// The wrapper of a note row carries its list position as its plain tag.
			view.setTag(Integer.valueOf(i));
			NoteView noteView = (NoteView) realView;
			Note note = (Note) obj;
			// Expansion is reset on every bind, so a recycled view does not keep another note's
			// expanded state.
			noteView.isExpanded = false;
			if (note == null) {
				noteView.removeAllViews();
				break;
			}
			noteView.note = note;
			noteView.replyTV.setText(String.valueOf(noteView.note.replyNum));
			noteView.shuangCB.setText(String.valueOf(noteView.note.shuangNum));
			noteView.kengCB.setText(String.valueOf(noteView.note.kengNum));
			// The vote state is read from the view, not from the note: -1 checks keng, 1 checks
			// shuang, 0 clears both, and any other value leaves the boxes as they were.
			switch (noteView.voteState) {
			case -1:
				noteView.shuangCB.setChecked(false);
				noteView.kengCB.setChecked(true);
				break;
			case 0:
				noteView.shuangCB.setChecked(false);
				noteView.kengCB.setChecked(false);
				break;
			case 1:
				noteView.shuangCB.setChecked(true);
				noteView.kengCB.setChecked(false);
				break;
			default:
				break;
			}
			// skip reloading when the view already shows this note
			if (noteView.currentNoteId != 0 && noteView.currentNoteId == noteView.note.noteId) {
				break;
			}
			noteView.currentNoteId = noteView.note.noteId;
			noteView.imageLoader.displayImage(noteView.note.userIcon, noteView.userIconIV);
			noteView.gameRoomTV.setText("服务器:" + noteView.note.gameRoom);
			noteView.gameNickTV.setText("游戏ID:" + noteView.note.gameNick);
			if (noteView.isCollect) {
				noteView.actionIV.setImageResource(R.drawable.ic_collect);
			} else {
				noteView.actionIV.setImageResource(R.drawable.ic_share_gray);
			}
			String content = noteView.note.content;
			// Text containing '#' goes through the topic parser and gets a link movement method so
			// its spans can be tapped; otherwise the movement method is cleared so a recycled view
			// does not keep link handling.
			if (content.contains("#")) {
				noteView.contentTV.setFocusable(true);
				noteView.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
				noteView.contentTV.setText(noteView.topicParser.parse(content));
			} else {
				noteView.contentTV.clearFocus();
				noteView.contentTV.setMovementMethod(null);
				noteView.contentTV.setText(content);
			}
			String dateTime = noteView.note.dateTime;
			SpannableStringBuilder builder = new SpannableStringBuilder(dateTime);
			// The gray span is inclusive at both ends, so the city appended at its end is gray
			// too.
			builder.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateTime.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			String city;
			// When cities are hidden, a masked placeholder is shown instead of the note's city.
			if (GlobleVar.showCity) {
				city = noteView.note.city;
			} else {
				city = "城市：***";
			}
			if (!TextUtils.isEmpty(city)) {
				builder.append("\t" + city);
			}
			noteView.timeCityTV.setText(builder);
			noteView.refreshContentViews();
			noteView.refreshBottomViews();
			noteView.userNameTV.setText(noteView.note.userName);
			// VIP names are red; the else path restores nameColor so a recycled row does not keep
			// the red.
			if (noteView.note.isVip == 1) {
				noteView.userNameTV.setTextColor(Color.RED);
				break;
			}
			noteView.userNameTV.setTextColor(noteView.nameColor);
			break;
		case 3:
			((XSNoteDepthView) realView).position = i;
			((XSNoteDepthView) realView).setData((XSNoteDepth) obj);
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

}
