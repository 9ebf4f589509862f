/*
 * Shows one video with its comments. It plays the video in an embedded player or hands it to
 * another player, resolves playback and download addresses per format, and pages through comments
 * with replies and voting. onCreate reads the opener's extras, builds the views, loads comment
 * page 1 and starts address resolution. resolveVideoUrl either finds an address in urlCache or
 * asks VideoUrlHandler, whose callback feeds startPlayback; that method plays the address, or
 * downloads it when a download-format pick has set pendingPlay. On pause the play position and any
 * pending vote are sent; the network receiver is registered only while resumed; and the player,
 * the URL handler and the ads are released on destroy.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.InterADMGR;
import com.renlerio.lol.ad.inters.AdviewInterAD;
import com.renlerio.lol.ad.inters.BaiduInterAD;
import com.renlerio.lol.ad.inters.GdtInterAD;
import com.renlerio.lol.ad.inters.GoogleInterAD;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.VideoDetailUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.global.CommentDialogFragment;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.InitVitamioThread;
import com.renlerio.support.downloadVideo.DownloadInfo;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.support.other.HorizontalPopup.OnPopuClick;
import com.xsad.InstAdView;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.SuperVideoView;
import io.vov.vitamio.widget.VideoControlView.ControlListener;
import io.vov.vitamio.widget.VideoSurfaceView.OnStatusChangeListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener interface points back at this activity: list scrolling and paging, comment rows,
 * the comment dialog and row widgets (onViewClick), the comment action menu (onPopuClick), and the
 * player's controls and status (onFullScreenAction, onPauseAction, onStatusChange).
 */
public class VideoDetailActivity extends BaseActivity implements
		OnScrollListener, OnItemClickListener,
		OnLastItemVisibleListener, OnRefreshListener<ListView>,
		OnViewListener, OnPopuClick, ControlListener,
		OnStatusChangeListener {
	@InjectView(R.id.g_ptr_listview)
	PullToRefreshListView ptrLV;
	@InjectView(R.id.titleText)
	TextView titleTV;

	/**
	 * Found by id in onCreate rather than injected. Its height is set there to 0.6 of the screen
	 * width and later by adjustVideoLayout.
	 */
	SuperVideoView player;
	ListView commentListView;

	@InjectView(R.id.act_video_detail_edit)
	TextView reviewTV;
	@InjectView(R.id.act_video_detail_video_start_iv)
	ImageView startIV;
	@InjectView(R.id.act_video_detail_video_view_iv)
	ImageView videoIV;

	LinearLayout adLayout;
	LinearLayout fastReviewLayout;
	RelativeLayout adInfoLayout;
	CheckedTextView upButton, downButton;// 顶
	ImageButton downloadButton, favButton, backButton;// 下载,收藏,返回
	/**
	 * Holds the up, down and download buttons in that order, filled in onCreate.
	 */
	View[] controlViews = new View[3];
	XSHttpClient httpClient;
	CommentaryListAdapter commentAdapter;
	/**
	 * Set by onItemClick; onPopuClick reads it without a null check, so a row must have been
	 * clicked first.
	 */
	Commentary selectedCommentary;
	/**
	 * Parsed from the "data" extra. It is null when that extra is absent or not valid JSON;
	 * downloads then use a placeholder title and the vote counts start at 0.
	 */
	JSONObject videoJson;
	ShareDataUtil shareData;

	// logic constant
	final String formatFlv = "flv";
	final String formatMp4 = "mp4";
	final String qualityHd2 = "hd2";
	final String nullText = "null";
	VideoUrlHandler urlHandler;
	/**
	 * videoUrl is the resolved or passed-in address. onlineVideoUrl, when given, is played
	 * directly and no default address is resolved. selectedVideoType is the menu label used in
	 * download titles. currentVideoType is the format key of the latest request that was not the
	 * nullText default.
	 */
	String videoId, videoTitle, picUrl, replyTargetId, videoUrl,
			onlineVideoUrl, videoData, userSid, userCode,
			selectedVideoType, currentVideoType;
	int itemPosition, replyCommentId, likeCount, unlikeCount;
	Video videoBean;
	InstAdView instAdView;

	/** HTTP请求Tag */
	String logTag = VideoDetailActivity.class.getSimpleName();
	/**
	 * commentPage is the last comment page asked for. favState is 1 while the video is favourited.
	 * likeState is 1 for an up vote, -1 for a down vote and 0 when nothing is waiting to be sent
	 * from onPause. isNewFlag is 1 when no earlier vote was recorded for this video.
	 */
	int commentPage = 1, startPosition = -1, favState, likeState,
			isNewFlag, playState;
	BroadcastReceiver networkReceiver;
	IntentFilter networkFilter;
	String[] actionLabels = { "发消息", "访问空间", "回复此评论" };
	int videoWidth, videoHeight;
	TextView[] popupTextViews = new TextView[5];
	private boolean autoPlay = true;
	int lastVisibleIndex;
	boolean wasPlaying, onWifi, startClicked;
	String videoExt = "m3u8";

	InterADMGR interAd;

	PopupWindow videoTypePopup;

	/**
	 * Maps a format key (flv, mp4, hd2 or the nullText default) to its resolved address, so a
	 * repeated request plays at once. onStatusChange clears it in the case that also tells the
	 * user to try another player.
	 */
	ArrayMap<String, String> urlCache = new ArrayMap<String, String>(5);

	/** 1:自动播放 2:点击播放 */
	int playMode = 1;
	final int modeAuto = 1, modeManual = 2;
	/**
	 * Set while VideoUrlHandler is fetching. A second resolveVideoUrl in the meantime only shows
	 * the progress dialog instead of sending another request. The handler callback clears it.
	 */
	boolean urlLoading = false;
	/** 是否要等待获取下载地址 */
	boolean pendingPlay = false;
	private boolean adShown = false;

	private ProgressDialog loadingDialog;

	@OnClick({ R.id.act_video_detail_video_start_iv, R.id.act_video_detail_other_videoplay_iv })
	public void videoDetailOnClick(View v) {
		switch (v.getId()) {
		case R.id.act_video_detail_video_start_iv:
			v.setVisibility(View.GONE);
			startClicked = true;
			playMode = modeManual;
			if (!TextUtils.isEmpty(onlineVideoUrl)) {
				videoIV.setVisibility(View.GONE);
				playVideo(onlineVideoUrl);
				// Only http addresses lose seeking; a local file keeps the seeking that onCreate
				// enabled.
				if (onlineVideoUrl.startsWith("http")) {
					// Online video links are not allowed to seek until
					// buffering is complete
					player.setSeekEnable(false);
				}
			} else {
				if (TextUtils.isEmpty(videoUrl)) {
					startPosition = 0;
					videoIV.setVisibility(View.GONE);
					// The answer reaches playVideo through startPlayback, unless a download pick
					// has set pendingPlay in the meantime.
					resolveVideoUrl(nullText);
				} else {
					videoIV.setVisibility(View.GONE);
					playVideo(videoUrl);
				}
			}
			break;
		case R.id.act_video_detail_other_videoplay_iv:
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			// If neither address is set, the intent carries no data.
			if (!TextUtils.isEmpty(onlineVideoUrl)) {
				i.setDataAndType(Uri.parse(onlineVideoUrl), "video/*");
			} else if (!TextUtils.isEmpty(videoUrl)) {
				i.setDataAndType(Uri.parse(videoUrl), "video/*");
			}
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				showToast("未发现其它播放器");
			}
			break;
		}

	}

	/**
	 * 外部播放<br>
	 * Play in external player
	 * */
	private void openInExternalPlayer(Uri uri) {
		// playVideo falls back to this when Vitamio is not ready or its classes fail to load.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("未发现其它播放器");
		}

	}

	/** 弹出快捷评论框 */
	private void showReviewDialog(Bundle bundle) {
		// The fragment calls back into onViewClick through onViewListener, which is how its send
		// button reaches this activity.
		CommentDialogFragment review = new ReviewDialogFragment();
		review.onViewListener = this;
		review.setArguments(bundle);
		review.show(getSupportFragmentManager(), "review");
	}

	/**
	 * The quick comment box. The fragment manager takes only public static fragment classes, so it
	 * is a named one. The keyboard reset runs once, 100 ms after dismissal; onTick does nothing.
	 */
	public static class ReviewDialogFragment extends CommentDialogFragment {
		@Override
		public void onDismiss(android.content.DialogInterface dialog) {
			super.onDismiss(dialog);
			// Taken before the timer starts, so onFinish uses the activity the dialog belonged to.
			final android.app.Activity activity = getActivity();
			/**
			 * 延迟一点回调，等dialog确实dismiss了
			 * */
			new CountDownTimer(100, 100) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					AppManager.getInstance().setSoftInputVisibility(View.GONE,
							activity.getWindow().getDecorView());
				}
			}.start();
		}
	}

	private void showVideoTypeMenu(View anchor) {
		// Built on first use and reused afterwards. Each row from R.array.video_type gets id
		// view_id_1 and this activity as its click listener, so the view_id_1 case of
		// checkOtherClick receives the picked label.
		if (videoTypePopup == null) {
			// Used as each row's minimum height: sixteen pitch2 units.
			final int popupTextPadding = getResources().getDimensionPixelSize(R.dimen.pitch2) * 16;
			LinearLayout containerLayout = new LinearLayout(this);
			containerLayout.setBackgroundColor(getResources().getColor(
					R.color.translucent));
			containerLayout.setOrientation(LinearLayout.VERTICAL);
			String[] pureData = getResources().getStringArray(R.array.video_type);
			for (String label : pureData) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				tv.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
				tv.setTextColor(Color.WHITE);
				tv.setMinHeight(popupTextPadding);
				tv.setMinEms(4);
				tv.setTextSize(16);
				tv.setId(R.id.view_id_1);
				tv.setText(label);
				containerLayout.addView(tv);
				tv.setOnClickListener(this);
			}
			videoTypePopup = new PopupWindow(containerLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// The background drawable together with outside touch lets a tap outside the popup
			// dismiss it.
			videoTypePopup.setTouchable(true);
			videoTypePopup.setOutsideTouchable(true);
			videoTypePopup.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.translucent)));
		}
		videoTypePopup.showAsDropDown(anchor);
	}

	/**
	 * 收藏的视频存到本地数据库
	 * */
	private long saveFavorite() {
		// Returns -1 without writing when videoId is empty or does not parse to a positive int
		// (for example "abc" leaves id at -1). Otherwise it returns insertOrUpdate's result for
		// the fav_table row keyed on id with type 2, the row that onCreate's favourite check looks
		// for.
		long saveRes = -1;
		if (TextUtils.isEmpty(videoId)) {
			showToast("ERROR,videoId=null");
			return saveRes;
		}
		int id = -1;
		try {
			id = Integer.parseInt(videoId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (id <= 0) {
			showToast("ERROR,id=" + id);
			return saveRes;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("content", videoData);
		cv.put("like_statue", likeState);
		cv.put("like_num", likeCount);
		cv.put("unlike_num", unlikeCount);
		cv.put("type", 2);
		saveRes = AppManager.getInstance().getSQLManager("lol_sd")
				.insertOrUpdate("fav_table", cv,
						"id=" + id,
						null);
		return saveRes;
	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 */
	private void playVideo(String url) {
		// Plays in the embedded player when Vitamio is initialised and in an outside player
		// otherwise, including when its classes cannot be loaded.
		try {
			// NoClassDefFoundError
			if (Vitamio.isInitialized(getApplicationContext())) {
				/**
				 * 1.首次 初始化完成前点击此按钮 2.返回前台 （或由于数据流量-->网络点击继续观看）
				 * */
				if (player.getMediaPlayer().isPlaying()
						&& player.getMediaPlayer().isBuffering()
						&& player.getMediaPlayer().isLooping()) {
					// Skips setVideoPath when the player is playing, buffering and looping all at
					// once, so a repeated start does not restart the stream.
					return;
				}
				player.setVideoPath(url);
			} else {
				openInExternalPlayer(Uri.parse(url));
			}
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			openInExternalPlayer(Uri.parse(url));
		}
	}

	private long countFavorite() {
		// Uses the same id checks as saveFavorite, then deletes every fav_table row with this id
		// and returns how many were removed. It closes the SQL manager afterwards.
		long saveRes = -1;
		if (TextUtils.isEmpty(videoId)) {
			showToast("ERROR,videoId=null");
			return saveRes;
		}
		int id = -1;
		try {
			id = Integer.parseInt(videoId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (id <= 0) {
			showToast("ERROR,id=" + id);
			return saveRes;
		}
		SQLManager sql = AppManager.getInstance().getSQLManager("lol_sd");
		int hasFavCount = sql.delete("fav_table", "id="
				+ id);
		sql.close();
		return hasFavCount;
	}

	/**
	 * 加载网友评论<br>
	 * ID指的是评论所属文章的ID，非评论ID
	 * */
	private void loadComments(String aid) {
		// The page comes from commentPage, so callers set it first: onRefresh sets 1 and
		// onLastItemVisible adds one.
		String url = GlobleVar.buildUrl("Comment/article_comment_list/style/2/id/"+ aid + "/p/" + commentPage, true);
		
		httpClient.request(url, null,logTag, new CommentaryListUICallBack() {
			

			@Override
			public final void onResult(List<Commentary> resultData) {
				// Ends the pull-to-refresh spinner whether or not data arrived.
				ptrLV.onRefreshComplete();
				if (null != resultData) {
					// The first successful result creates and attaches the adapter. Later results
					// replace its data on page 1 and append on any other page.
					if (null == commentAdapter) {
						commentAdapter = new CommentaryListAdapter(
								VideoDetailActivity.this, resultData);
						commentAdapter.commentaryType = 10;
						commentAdapter.noteId = videoId;
						commentAdapter.listener = VideoDetailActivity.this;
						commentListView.setAdapter(commentAdapter);
					} else {
						switch (commentPage) {
						case 1:
							commentAdapter.setData(resultData);
							break;
						default:
							commentAdapter.addData(resultData);
							break;
						}
					}
				} else if (commentPage > 1) {
					commentPage--;
				}
			};
		});
	}

	/**
	 * 下载视频
	 * */
	private void downloadVideo(String videoUrl) {
		// Builds the download record and stores it through VideoDao with status 0. It keeps the
		// new row id in dbId, queues the task and opens the download list. videoId must parse as
		// an int here, or parseInt throws.
		DownloadInfo info = new DownloadInfo();
		info.videoId = Integer.parseInt(videoId);
		info.picUrl = picUrl;
		if (null == videoJson) {
			info.title = "无名" + videoId;
			info.des = "描述";
		} else {
			info.title = videoTitle;
			info.des = videoJson.optString("des");
		}
		info.url = videoUrl;

		info.title += "-" + selectedVideoType;
		// videoExt was taken from the resolved address in startPlayback; it is m3u8 if no
		// extension was ever found.
		info.ext = videoExt;
		// Example: videoId 123 gives downloadDir/123/123.mp4.
		info.filePath = DateEnum.INSTANCE.downloadDir + File.separator + videoId + File.separator + videoId + "." + info.ext;

		ContentValues cv = new ContentValues();
		cv.put(VideoDao.VideoEnum.VIDEO_ID.columnName, info.videoId);
		cv.put(VideoDao.VideoEnum.URL.columnName, info.url);
		cv.put(VideoDao.VideoEnum.TITLE.columnName, info.title);
		cv.put(VideoDao.VideoEnum.DES.columnName, info.des);
		cv.put(VideoDao.VideoEnum.PIC_URL.columnName, info.picUrl);
		cv.put(VideoDao.VideoEnum.FILE_PATH.columnName, info.filePath);
		cv.put(VideoDao.VideoEnum.STATUE.columnName, 0);
		cv.put(VideoDao.VideoEnum.OTHER.columnName, "0");
		info.dbId = VideoDownloadMaster.getInstance().getVideoDao().insert(cv);
		VideoDownloadMaster.getInstance().addTask(info);
		Intent i = new Intent(this, VideoDownloadActivity.class);
		startActivity(i);
	}

	@Override
	protected final void onNavigationButton(int which) {
		// Button 1 closes the screen; any other index opens the download list.
		if (which == 1) {
			finish();
		} else {
			startActivity(new Intent(this, VideoDownloadActivity.class));
		}
	}

	@Override
	protected void checkOtherClick(View v) {
		// Every case ends in super.checkOtherClick, except the two vote cases, which return early
		// when their button is already checked.
		switch (v.getId()) {
		case R.id.act_video_detail_edit:
			Bundle b = new Bundle();
			// A plain comment on the video: id is replyTargetId, which onCreate set to videoId.
			b.putString("hint", "评论\t" + videoTitle);
			b.putString("id", replyTargetId);
			showReviewDialog(b);
			break;

		case R.id.act_video_detail_shuang_ctv:
			// Counts follow likeStateMap, which AppManager shares across screens. With no earlier
			// vote only the up count rises. After a down vote the up count rises and the down
			// count falls, so 5 up and 3 down become 6 and 2. likeState is sent to the server in
			// onPause.
			if (upButton.isChecked()) {
				return;
			} else {
				likeState = 1;
				upButton.setChecked(true);
				downButton.setChecked(false);
				// 如果已经踩了，这次不带状态上提交服务器
				HashMap<String, Integer> map = AppManager.getInstance().likeStateMap;
				Integer localState = map
						.get(videoId);
				if (null == localState) {
					likeCount++;
				} else if (localState == -1) {
					// 已经踩过，加一个赞，同时减去踩
					likeCount++;
					unlikeCount--;
				}
				map.put(videoId, 1);
				upButton.setText("" + likeCount);
				downButton.setText("" + unlikeCount);
				AppManager.getInstance().animateView(v, 200);
			}
			break;
		case R.id.act_video_detail_keng_ctv:
			// Mirror of the up vote: after an earlier up vote, 5 up and 3 down become 4 and 4.
			if (downButton.isChecked()) {
				return;
			} else {
				likeState = -1;
				upButton.setChecked(false);
				downButton.setChecked(true);
				// 如果已经赞了，这次不带状态上提交服务器
				HashMap<String, Integer> map = AppManager.getInstance().likeStateMap;
				Integer localState = map
						.get(videoId);
				if (null == localState) {
					unlikeCount++;
				} else if (localState == 1) {
					unlikeCount++;
					likeCount--;
				}
				map.put(videoId, -1);
				upButton.setText("" + likeCount);
				downButton.setText("" + unlikeCount);
				// 动画效果请勿删除
				AppManager.getInstance().animateView(v, 200);
			}
			break;

		case R.id.act_video_detail_download_iv:
			// 查询数据库记录
			String queryVideoId = videoId;
			boolean hasRecord = false;
			Cursor c = VideoDownloadMaster
					.getInstance()
					.getVideoDao()
					.query(new String[] { VideoDao.VideoEnum.DB_ID.columnName,
							VideoDao.VideoEnum.VIDEO_ID.columnName,
							VideoDao.VideoEnum.STATUE.columnName }, VideoDao.VideoEnum.VIDEO_ID.columnName
							+ "=" + queryVideoId, null);

			// If a download row exists for this video, the user gets a toast (status 2 for a
			// finished download, any other status for a queued one) and no format menu. Only a
			// video without a row gets the menu.
			if (c.moveToFirst()) {
				int colIndex = c.getColumnIndex(VideoDao.VideoEnum.STATUE.columnName);
				if (colIndex >= 0) {
					int s = c.getInt(colIndex);
					if (s == 2) {
						showToast("此视频已下载");
					} else {
						showToast("此视频已在下载任务中");
					}
				}
				hasRecord = true;
			}
			c.close();
			if (!hasRecord) {
				showVideoTypeMenu(v);
			}
			break;

		case R.id.view_id_1:
			// A format pick from the popup. pendingPlay makes the resolved address go to the
			// download path instead of the player, even when it comes straight from urlCache.
			if (v instanceof TextView) {
				selectedVideoType = "" + ((TextView) v).getText();
				pendingPlay = true;
				resolveVideoUrl(selectedVideoType);
				if (videoTypePopup != null && videoTypePopup.isShowing())
					videoTypePopup.dismiss();
			}
			break;

		case R.id.act_video_detail_fav_imbtn:
			// favState starts from the stored favourites.
			if (favState == 0) {
				// Only a successful save (not -1) marks the button as favourited. Removal resets
				// the button before the delete runs.
				long isSaved = saveFavorite();
				if (isSaved > -1) {
					favState = 1;
					favButton.setImageResource(R.drawable.ic_video_fav_checked);
				}
			} else {
				favState = 0;
				favButton.setImageResource(R.drawable.ic_video_fav_normal);
				countFavorite();
			}
			break;
		case R.id.act_video_detail_back_imgbtn:
			// Requests portrait; onConfigurationChanged then restores the portrait layout.
			onFullScreenAction(v);
			v.setVisibility(View.GONE);
			break;
		case R.id.adinst_close_iv:
			// Closing the in-stream ad resumes playback; a tap on the ad view itself only closes
			// it.
			instAdView.close();
			if (player != null) {
				player.start();
			}
			break;
		case R.id.act_video_detail_adinstview:
			instAdView.close();
			break;

		default:
			break;
		}
		super.checkOtherClick(v);
	};

	/** 评论操作菜单点击：0发消息 1访问空间 2回复此评论 */
	@Override
	public final void onPopuClick(int where) {
		int uid = selectedCommentary.userUid;
		String userName = selectedCommentary.userName;
		Intent intent = null;
		switch (where) {
		case 0:
			// Chat opens only when checkLogin passes; otherwise intent stays null and nothing
			// starts.
			if (UserManager.getInstance(this).checkLogin(this)) {
				intent = new Intent(this, ChatActivity.class);
				intent.putExtra("uid",
						String.valueOf(uid));
				intent.putExtra("username", userName);
			}
			break;
		case 1:
			intent = new Intent(this, UserSpaceActivity.class);
			intent.putExtra("uid", String.valueOf(uid));
			intent.putExtra("type", 10);
			break;
		case 2:
			// Only arms the reply: the next sent comment carries this comment's id as replyid.
			replyCommentId = selectedCommentary.commentId;
			replyTargetId = videoId;
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the adapter's item, so rows whose item is not a Commentary are ignored. The dialog
		// gets the comment's id as its id.
		Object item = parent.getAdapter().getItem(position);
		if (item != null && item instanceof Commentary) {
			itemPosition = position;
			selectedCommentary = (Commentary) item;
			replyCommentId = selectedCommentary.commentId;
			replyTargetId = videoId;
			Bundle b = new Bundle();
			b.putString("hint", "@" + itemPosition + "楼 " + selectedCommentary.userName);
			b.putString("id", "" + replyCommentId);
			showReviewDialog(b);
		}
	}

	@Override
	public void onViewClick(View target, int groupPosition, Bundle B) {
		switch (target.getId()) {
		/** 快捷评论框,发送 */
		case R.id.fragment_fast_review_send_iv:
			// Needs replyTargetId and a login sid. Without a sid it opens the login screen and
			// sends nothing. A plain comment has replyCommentId 0 and so still sends replyid 0.
			if (null != B) {
				String content = B.getString("content");
				if (TextUtils.isEmpty(replyTargetId))
					return;
				userSid = UserManager.getInstance(getApplicationContext()).getSid();
				if (TextUtils.isEmpty(userSid)) {
					showToast("请登录后评论");
					Intent i = new Intent(this, LoginMainActivity.class);
					startActivity(i);
				} else {
					ArrayMap<String, String> data = new ArrayMap<String, String>();
					data.put("sid", userSid);
					if (!TextUtils.isEmpty(userCode)) {
						data.put("code", userCode);
					}
					if (replyCommentId >= 0) {
						data.put("replyid", "" + replyCommentId);
					}
					data.put("content", content);
					data.put("id", videoId);
					String url = GlobleVar.buildUrl("Comment/article_comment_add",
							false);
					httpClient.request(url, data,logTag,
							new NetResultUICallback() {

								@Override
								public final void onResult(NetResult result) {
									if (null != result) {
										showToast(result.msg);
										// On success the saved draft under replyTargetId +
										// "_review" is cleared. Comments reload only while page 1
										// is shown, so a list paged further is not reset.
										if (result.isSuccess()) {
											// The next comment is a plain one again.
											replyCommentId = 0;
											AppManager
													.getInstance()
													.getPreferences()
													.edit()
													.putString(
															replyTargetId
																	+ "_review",
															null).commit();
											if (commentPage <= 1) {
												loadComments(videoId);
											}
										}
									}
								}
							});
				}
			}
			break;
		// A tap on a comment's reply text starts a reply, as a tap on the row does.
		case R.id.commentary_reply_tv:
			onItemClick(commentListView, target, groupPosition, 0);
			break;
		case R.id.view_comment_user_icon_iv:
			if (null != B) {
				int uid = B.getInt("user_uid");
				// Opens the commenter's space only for a positive uid.
				if (uid > 0) {
					Intent intent = new Intent(this,
							UserSpaceActivity.class);
					intent.putExtra("uid", String.valueOf(uid));
					intent.putExtra("type", 10);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on for the whole stay in this activity.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The extras are read before super.onCreate and the layout. An empty videoId only shows a
		// toast and leaves videoData, videoJson and videoTitle unset.
		Intent intent = getIntent();
		videoId = intent.getStringExtra("videoId");
		replyTargetId = videoId;
		onlineVideoUrl = intent.getStringExtra("online_video_url");
		// A playable address given by the opener (a news link), played instead of a resolved one.
		videoUrl = intent.getStringExtra("videoURL");
		if (TextUtils.isEmpty(videoId)) {
			showToast("未获取到视频ID");
		} else {
			videoData = intent.getStringExtra("data");
			if (!TextUtils.isEmpty(videoData)) {
				// data从上个页面获得
				try {
					videoJson = new JSONObject(videoData);
					videoTitle = videoJson.optString("title");
					picUrl = videoJson.optString("icoUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Openers without the video JSON (downloads, news links) send the title alone.
			if (TextUtils.isEmpty(videoTitle)) {
				videoTitle = intent.getStringExtra("title");
			}
		}

		super.onCreate(savedInstanceState);

		initContentLayout(R.layout.act_video_detail, false);
		setTitleBarButtons("back", "", getString(R.string.local_video));

		ButterKnife.inject(this);
		layout.setBackgroundColor(Color.BLACK);

		onWifi = AppManager.getInstance().isWifiConnected();
		reviewTV.setOnClickListener(this);

		// bottom widget
		backButton = (ImageButton) findViewById(R.id.act_video_detail_back_imgbtn);
		adInfoLayout = (RelativeLayout) findViewById(R.id.video_ad_info_root_layout);
		adLayout = (LinearLayout) findViewById(R.id.act_video_detail_ad_rl);
		fastReviewLayout = (LinearLayout) findViewById(R.id.act_video_detail_fast_review_rl);
		player = (SuperVideoView) findViewById(R.id.act_video_detail_supervideoview);
		upButton = (CheckedTextView) findViewById(R.id.act_video_detail_shuang_ctv);
		downButton = (CheckedTextView) findViewById(R.id.act_video_detail_keng_ctv);
		downloadButton = (ImageButton) findViewById(R.id.act_video_detail_download_iv);
		favButton = (ImageButton) findViewById(R.id.act_video_detail_fav_imbtn);
		instAdView = (InstAdView)findViewById(R.id.act_video_detail_adinstview);

		controlViews[0] = upButton;
		controlViews[1] = downButton;
		controlViews[2] = downloadButton;

		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// A video kept in the favourites (fav_table, type 2) shows as favourited.
		if (!TextUtils.isEmpty(videoId)) {
			Cursor favCursor = AppManager.getInstance().getSQLManager("lol_sd").getReadableDatabase()
					.query("fav_table", new String[] { "_id" }, "id=? AND type=2",
							new String[] { videoId }, null, null, null);
			if (favCursor.moveToFirst()) {
				favState = 1;
				favButton.setImageResource(R.drawable.ic_video_fav_checked);
			}
			favCursor.close();
		}

		AppManager.getInstance().initScreenSize();
		int screenWidth = AppManager.getInstance().screenWidth;
		player.setOnStatusChangeListener(this);
		// Portrait default before the video size is known: 0.6 of the screen width, for example
		// 648 px on a 1080 px wide screen.
		player.getLayoutParams().height = (int) (screenWidth * 0.6);
		player.setOnActionListener(this);
		final int pitch2 = getResources().getDimensionPixelSize(
				R.dimen.pitch2);
		ptrLV.setMode(Mode.PULL_FROM_START);
		ptrLV.setOnRefreshListener(this);
		ptrLV.setOnLastItemVisibleListener(this);
		ptrLV.setBackgroundColor(getResources().getColor(R.color.g_bg));
		ptrLV.setOnScrollListener(this);
		commentListView = ptrLV.getRefreshableView();
		commentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		commentListView.setClipToPadding(false);
		commentListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		commentListView.setOnItemClickListener(this);
		commentListView.setPadding(pitch2 * 2, 0, pitch2 * 2, 0);

		if (!TextUtils.isEmpty(videoTitle)) {
			titleTV.setText(videoTitle);
		}
		if (!TextUtils.isEmpty(onlineVideoUrl)) {
			downloadButton.setEnabled(false);
		}

		loadingDialog = new ProgressDialog(this);
		instAdView.setOnClickListener(this);
		if (!TextUtils.isEmpty(videoTitle)) {
			player.setVideoTitle(videoTitle);
		}

		// A fresh elapsed-time string shared by urlHandler and the detail request below. Comment
		// requests use logTag instead, which onStop cancels.
		tag = "" + SystemClock.elapsedRealtime();
		urlHandler = new VideoUrlHandler(this, tag);
		urlHandler.callBackListener = new CallBackListener() {

			// Runs when VideoUrlHandler answers. It caches the address under its videoType, then
			// either re-resolves or passes the address to startPlayback. Example: during the
			// default load the user picks mp4; the answer arrives with the default type, which
			// differs from currentVideoType "mp4", so urlLoading is reset and mp4 is requested.
			@Override
			public final void onCallBack(View view, Bundle b) {
				dismissProgress();
				String url = null;
				if (null != b) {
					url = b.getString("url");
					String videoType = b.getString("videoType");
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoType)) {
						urlCache.put(videoType, url);
					}
					if (!TextUtils.isEmpty(url)) {
						if (pendingPlay && !TextUtils.equals(videoType, currentVideoType)) {
							// A download format was chosen while this address was loading, so that format is fetched now.
							urlLoading = false;
							resolveVideoUrl(currentVideoType);
							return;
						}
						startPlayback(url);
					}
				}
				// No usable address, including a null bundle, shows the load-error toast.
				if (TextUtils.isEmpty(url)) {
					showToast(getString(R.string.loading_videourl_error));
				}
				urlLoading = false;
			}
		};

		instAdView.setCloseIVStatue(View.VISIBLE);
		httpClient = AppManager.getInstance().getHttpClient();
		shareData = ShareDataUtil.getInstance();
		// Loads comment page 1 through the same path as a pull-to-refresh.
		onRefresh(ptrLV);

		userSid = UserManager.getInstance(this.getApplicationContext()).getSid();
		userCode = GlobleVar.getCode(this.getApplicationContext());

		ImageLoader.getInstance().displayImage(picUrl, videoIV);
		new InitVitamioThread().start();

		// playMode is still auto here, so this request shows no progress dialog.
		if (TextUtils.isEmpty(onlineVideoUrl)) {
			// 获取视频播放地址
			resolveVideoUrl(nullText);
		}

		if (!TextUtils.isEmpty(onlineVideoUrl) && !TextUtils.isEmpty(videoId)) {
			// 进入页面清空播放位置记录
			shareData.getEditor().remove(videoId).commit();
		}
		if (null != videoJson) {
			likeCount = videoJson.optInt("likeNum");
			unlikeCount = videoJson.optInt("unlikeNum");
		}
		// A vote stored in likeStateMap re-checks its button and lifts a zero count to 1, so the
		// checked button does not show 0. With no stored vote, isNewFlag is set for the onPause
		// request.
		Integer isLike = AppManager.getInstance().likeStateMap
				.get(videoId);
		if (isLike == null) {
			isNewFlag = 1;// 没有对此视频点过赞
		} else {
			if (isLike == 1) {
				if (likeCount <= 0) {
					likeCount = 1;
				}
				upButton.setChecked(true);
				downButton.setChecked(false);
			} else if (isLike == -1) {
				if (unlikeCount <= 0) {
					unlikeCount = 1;
				}
				upButton.setChecked(false);
				downButton.setChecked(true);
			}
		}
		upButton.setText("" + likeCount);
		downButton.setText("" + unlikeCount);
		
		String item_id = videoId;
		if (!TextUtils.isEmpty(item_id)) {
			// Only refreshes videoBean and picUrl. The cover image was already requested above, so
			// the new picUrl serves later downloads.
			String url = UrlUtils.getClientIndexUrl("index.php?s=/Portal/p_detail_video/id/"
					+ item_id + "/index.json");
			httpClient.request(url, null,tag,
					new VideoDetailUICallback() {

				@Override
				public final void onResult(Video result) {
					if (null != result && result.id > 0) {
						videoBean = result;
						picUrl = videoBean.icoUrl;
					}
				}
			});
		}

		networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// When Wi-Fi is lost it pauses a playing video. For a non-file address it then shows a
		// toast if there is no network at all, or asks whether to keep watching and starts or
		// pauses the player by the answer. It is registered in onResume and unregistered in
		// onPause.
		networkReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onWifi = AppManager.getInstance().isWifiConnected();
				if (!onWifi) {
					if (player != null && player.getVideoSurfaceView().isPlayBackStat())
						player.pause();
					if (TextUtils.isEmpty(onlineVideoUrl) || !onlineVideoUrl.startsWith("file")) {
						NetworkInfo networkInfo = ((ConnectivityManager) AppManager.getInstance().context
								.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
						boolean hasNetwork = networkInfo != null && networkInfo.isConnectedOrConnecting();
						if (!hasNetwork) {
							showToast(getString(R.string.error_not_net));
						} else {
							onWifi = AppManager.getInstance().isWifiConnected();
							if (!onWifi) {
								new AlertDialog.Builder(
										VideoDetailActivity.this)
										.setMessage(
												"检测到当前不是WIFI网络，继续观看视频？")
										.setPositiveButton(
												"继续",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (player != null) {
															player.start();
														}
													}
												})
										.setNegativeButton(
												"暂停",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (player != null) {
															player.pause();
														}
													}
												}).create().show();
							}
						}
					}
				}

			}
		};
		if (!GlobleVar.hideAD) {
			AppManager.getInstance().isWifiConnected();
		}
		// Built once, with four providers at keys 0 to 3 and the first as currentAd, only when
		// there is no app config or the config allows ads; otherwise adArray stays empty. Closing
		// an ad resumes playback.
		if (interAd == null) {
			interAd = new InterADMGR();
			interAd.adArray = new SparseArray<IntersAD>(4);
			AppManager manager = AppManager.getInstance();
			AppConfig config = manager.getAppConfig();
			if (config == null || config.showAD) {
				BaiduInterAD baiDu = new BaiduInterAD(this, manager.getMetaData("BaiduSSP_IntersADID"));
				interAd.adArray.append(0, baiDu);

				GdtInterAD gdt = new GdtInterAD(this, manager.getMetaData("gdt_appid"), manager.getMetaData("gdt_inters_id"));
				interAd.adArray.append(1, gdt);

				AdviewInterAD adview = new AdviewInterAD(this, manager.getMetaData("adview_id"));
				interAd.adArray.append(2, adview);

				GoogleInterAD admob = new GoogleInterAD(this, 
						manager.getMetaData("AdMob_Inters"));
				interAd.adArray.append(3, admob);
				interAd.currentAd = interAd.adArray.valueAt(0);
			}
			interAd.adListener = new AdListener() {

				@Override
				public final void onAdClose() {
					if (player != null) {
						player.start();
					}
				}
			};
			interAd.loadAd();
		}
		// An online address can seek; a file address also has downloading switched off.
		if (!TextUtils.isEmpty(onlineVideoUrl)) {
			if (onlineVideoUrl.startsWith("file")) {
				downloadButton.setEnabled(false);
			}
			player.setSeekEnable(true);
		}
	}

	/** 调整视频尺寸大小 */
	private void adjustVideoLayout(int screenOrientation) {
		// With a known video size, the height keeps the video's aspect ratio at full screen width
		// and is capped at half the screen height in portrait: 1280x720 on a 1080x1920 screen
		// gives 720*1080/1280 = 607. Landscape gives the view the whole screen height. Without a
		// size it falls back to 0.6 of the width.
		AppManager.getInstance().initScreenSize();
		int screenWidth = AppManager.getInstance().screenWidth;
		int screenHeight = AppManager.getInstance().screenHeight;
		int resultHeight;
		if (videoWidth > 0 && videoHeight > 0) {
			resultHeight = videoHeight * screenWidth / videoWidth;
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if (resultHeight > screenHeight / 2) {
					resultHeight = screenHeight / 2;
				}
				player.getLayoutParams().height = resultHeight;
			} else {
				player.getLayoutParams().height = screenHeight;
			}
			player.setVideoLayout(screenWidth, resultHeight);
		} else {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				player.getLayoutParams().height = (int) (screenWidth * 0.6);
			} else {
				player.getLayoutParams().height = screenHeight;
			}
			player.setVideoLayout(screenWidth, (int) (screenWidth * 0.6));
		}
	}

	@Override
	public void onFullScreenAction(View v) {
		// Toggles by the requested orientation: portrait goes to landscape, unspecified or
		// landscape goes to portrait, and any other value is left as it is.
		int screenOrientation = getRequestedOrientation();
		new StringBuilder().append("zhipukeji_onFullScreenAction_").append(
				screenOrientation);
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			/** 全屏 */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 设置快速评论布局显示或隐藏 */
	private void setFastReviewVisibility(int visibility) {
		fastReviewLayout.setVisibility(visibility);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		new StringBuilder().append("zhipukejionConfigurationChanged_").append(
				newConfig.orientation);
		AppManager.getInstance().initScreenSize();
		// 改变播放窗口大小
		adjustVideoLayout(newConfig.orientation);
		// Portrait shows the title bar, right button and quick-comment bar and hides the back
		// button. Landscape does the reverse and pins the requested orientation to landscape, so
		// the next toggle goes back to portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setTitleViewVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			setRightButtonVisibility(View.VISIBLE);
			setFastReviewVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setTitleViewVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			setRightButtonVisibility(View.GONE);
			setFastReviewVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onStatusChange(String status, Message msg) {
		new StringBuilder().append("zhipukeji_onStatusChange——").append(msg.what);
		switch (msg.what) {
		case 202:
			showToast("无法播放，用其它播放器试试");
			// Dropping the cached addresses makes the next resolveVideoUrl fetch again.
			urlCache.clear();
			return;
		case 206:
			if (player != null) {
				// Resumes from the position saved under videoId by onPause or startPlayback, or
				// starts playback when none is stored.
				long seekTime = shareData.getLong(videoId);
				if (seekTime > 0) {
					player.seekTo(seekTime);
				} else {
					player.start();
				}
			}
			return;
		case 207:
			// In auto mode this case pauses the player. In manual mode it fades the ad info out
			// over 1000 ms and then hides both ad layouts. In either mode an in-stream ad that is
			// on show is closed.
			if (playMode == modeAuto) {
				player.pause();// 自动播放时暂停
			} else {
				if (adInfoLayout.isShown()) {
					ViewCompat
							.animate(adInfoLayout)
							.alpha(0).scaleX(0.3f).scaleY(0.3f)
							.setListener(new ViewPropertyAnimatorListener() {

								@Override
								public void onAnimationCancel(View view) {
								}

								@Override
								public void onAnimationEnd(View view) {
									adInfoLayout.setVisibility(View.GONE);
									adLayout.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationStart(View view) {
								}
							})
							.setStartDelay(10)
							.setDuration(1000)
							.start();
				}
			}
			if (instAdView.isShown()) {
				instAdView.setVisibility(View.GONE);
				instAdView.close();
			}
			return;
		case 302:
			// arg2 is taken as the width and arg1 as the height, then the portrait layout is
			// recomputed.
			videoWidth = msg.arg2;
			videoHeight = msg.arg1;
			adjustVideoLayout(Configuration.ORIENTATION_PORTRAIT);
			return;
		}
	}

	@Override
	protected void onResume() {
		// Resumes only a video whose position is already past 10.
		if (player != null && player.getCurrentPosition() > 10) {
			player.start();
		}
		super.onResume();
		registerReceiver(networkReceiver, networkFilter);
	}

	@Override
	public void onPauseAction(View view) {
		// When a video past position 10 is paused and ads are allowed, the current interstitial is
		// shown with the close listener on it alone. index then advances round-robin (with size 4,
		// index 3 goes to 0) before the next ad loads.
		if (GlobleVar.hideAD)
			return;
		if (!player.getVideoSurfaceView().isPlaying()
				&& player.getCurrentPosition() > 10
				&& !GlobleVar.hideAD && interAd != null) {
			if (interAd.adArray.size() > 0) {
				if (interAd.currentAd != null) {
					interAd.currentAd.show();
				}
				int size = interAd.adArray.size();
				for (int idx = 0; idx < size; idx++) {
					IntersAD ads = interAd.adArray.valueAt(idx);
					if (interAd.currentAd == ads) {
						interAd.currentAd.setAdListener(interAd.adListener);
					} else {
						ads.setAdListener(null);
					}
				}
				interAd.index++;
				interAd.index %= size;
			}
			interAd.loadAd();
		}
	}

	@Override
	protected void onPause() {
		new StringBuilder().append("zhipukejionPause_videodetail_").append(
				player.getVideoSurfaceView().getCurrentStat());
		long pos = 0;
		long duration = 0;
		if (player != null) {
			pos = player.getCurrentPosition();
			duration = player.getDuration();
			player.pause();
		}
		// The position is saved only mid-video and only while downloading is enabled, which
		// excludes online addresses; onStatusChange seeks back to it.
		if (pos > 0 && duration > 0 && pos < duration) {
			if (downloadButton.isEnabled()) {
				shareData.putLong(videoId, Long.valueOf(pos));
			}
		}
		// A down vote is turned into 0 before the request, so isding is 1 for an up vote and 0 for
		// a down vote, with isnew taken from isNewFlag.
		if (likeState != 0) {
			// 点击了赞 或者 踩
			if (likeState == -1) {
				likeState = 0;
			}
			ArrayMap<String, String> m = new ArrayMap<String, String>();
			m.put("aid", videoId);
			m.put("appinfo", AppManager.getInstance().getAppInfo());
			if (!TextUtils.isEmpty(UserManager.getInstance(this.getApplicationContext())
					.getSid())) {
				m.put("sid", UserManager.getInstance(this.getApplicationContext()).getSid());
			}
			m.put("code", GlobleVar.getCode(this.getApplicationContext()));
			String url = String.format(
					"https://www.appserver.example/client/Do/article_ding/isding/%s/isnew/%s?",
					likeState, isNewFlag);
			// The vote is sent once; a later pause sends nothing until the user votes again.
			likeState = 0;
			httpClient.request(url, m,logTag,
					new XSUICallback<Object>() {

						@Override
						public final Object parseResponse(String data) {
							return null;
						}

						@Override
						public final void onResult(Object result) {
						}
					});
		}
		super.onPause();
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onStop() {
		try {
			if (player != null) {
				player.pause();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Cancels requests made with logTag; the detail request uses tag and is not cancelled
		// here.
		httpClient.cancel(logTag);
		AppManager appManager = AppManager.getInstance();
		// Puts the shared screen size back in portrait order after landscape, so 1920x1080 becomes
		// width 1080, height 1920.
		if (appManager.screenWidth > appManager.screenHeight) {
			// 调整屏幕宽高
			int temp = appManager.screenHeight;
			appManager.screenHeight = appManager.screenWidth;
			appManager.screenWidth = temp;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// urlHandler is marked destroyed, its web view stopped and its callback dropped, so a late
		// address answer no longer reaches this activity. Each interstitial is destroyed and the
		// array is cleared.
		if (player != null) {
			player.release();
		}
		if (urlHandler != null) {
			urlHandler.destroyed = true;
			if (urlHandler.webView != null) {
				urlHandler.webView.stopLoading();
			}
			urlHandler.callBackListener = null;
		}
		if (interAd != null) {
			interAd.adListener = null;
			if (interAd.adArray != null) {
				int size = interAd.adArray.size();
				for (int idx = 0; idx < size; idx++) {
					interAd.adArray.valueAt(idx).destroy();
				}
				interAd.adArray.clear();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The index just past the last visible row: first row 5 with 8 visible gives 13.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 解析视频地址<br>
	 * 如果找到已缓存的地址，则调startPlayback方法，未找到则请求网络
	 * */
	private String resolveVideoUrl(String requestedType) {
		// Maps a menu label to its format key (other values pass through, and empty becomes
		// nullText) and records it as currentVideoType unless it is nullText. Returns the cached
		// address after handing it to startPlayback, or null when a request is already running or
		// a new one is sent.
		String videoType;
		if (TextUtils.isEmpty(requestedType)) {
			videoType = nullText;
		} else {
			if (requestedType.equals(getString(R.string.flv))) {
				videoType = formatFlv;
			} else if (requestedType.equals(getString(R.string.mp4))) {
				videoType = formatMp4;
			} else if (requestedType.equals(getString(R.string.hd2))) {
				videoType = qualityHd2;
			} else
				videoType = requestedType;
			if (!requestedType.equals(nullText)) {
				currentVideoType = videoType;
			}
		}
		String url = urlCache.get(videoType);
		if (!TextUtils.isEmpty(url)) {
			startPlayback(url);
			return url;
		}
		if (urlLoading) {
			showProgress(getString(R.string.loading_video_url));
			return null;
		}
		// Auto mode loads silently. Manual starts and download picks show the progress dialog,
		// which the handler callback dismisses.
		if (playMode != modeAuto)
			showProgress(getString(R.string.loading_video_url));
		urlLoading = true;
		urlHandler.requestVideoUrl(videoId, "" + videoType);
		return null;
	}

	/** 开始下载或开始播放视频 */
	private void startPlayback(String url) {
		// The address's file extension becomes videoExt for downloads: /v/123.mp4 gives mp4. A
		// last segment without a dot keeps the previous value.
		String path = Uri.parse(url).getLastPathSegment();
		String[] result = (path == null ? "" : path).split("\\.");
		if (result.length > 1) {
			videoExt = result[result.length - 1];
		}
		if (pendingPlay) {
			// 保存播放位置并暂停
			if (player != null) {
				if (downloadButton.isEnabled()) {
					shareData.putLong(videoId, player.getCurrentPosition());
				}
				player.pause();
			}
			// freeSpace stays -1 when no download directory is set, so the low-space dialog
			// appears then too. Below 10485760 bytes (10 MiB) the user can open settings or
			// download this url anyway.
			long freeSpace = -1;
			if (!TextUtils.isEmpty(DateEnum.INSTANCE.downloadDir)) {
				new File(DateEnum.INSTANCE.downloadDir).mkdirs();
				// 检查可用空间
				freeSpace = Utils
						.getStorageInfo(DateEnum.INSTANCE.downloadDir).availableSize;
			}
			if (freeSpace < 10485760) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						VideoDetailActivity.this);
				b.setMessage("检测到可用存储空间过小，请更换存储路径或者清理文件");
				b.setNegativeButton("更换存储位置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(VideoDetailActivity.this,MoreActivity.class);
						startActivity(intent);
					}
				}).setNeutralButton("继续下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadVideo(url);
					}
				});
				AlertDialog dialog = b.create();
				dialog.show();
			} else {
				// 执行下载操作
				downloadVideo(url);
			}
			// Cleared at once, even while the dialog is open, so later addresses play again; the
			// dialog's button still downloads the captured url.
			pendingPlay = false;
		} else {
			// The address played, also for the start button and the other player.
			videoUrl = url;
			// playMode only holds modeAuto or modeManual in this class, so the address is played.
			if (playMode == modeAuto || playMode == modeManual) {
				playVideo(url);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		commentPage = 1;
		loadComments(videoId);
	}

	@Override
	public void onLastItemVisible() {
		// Advances before the request; loadComments steps back if the page fails.
		commentPage++;
		loadComments(videoId);
	}

}
