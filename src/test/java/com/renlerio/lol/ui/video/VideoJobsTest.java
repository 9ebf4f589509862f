/*
 * Drives the video screens under Robolectric: each test opens an activity with StartApp.open or an
 * ActivityController, clicks views by id, advances the looper with StartApp.run, and checks
 * started intents, toasts, player paths and what the server then holds. serverVideo fetches a
 * video's detail JSON by id, watch turns that JSON into the detail screen's intent, and played
 * reads which path the detail screen's VideoView was given. Before each test the database gets its
 * context, the file directories are set up and the user is signed out. Tests that need an account
 * call TestUser.signIn themselves, and StartApp.settle runs after every test.
 */
package com.renlerio.lol.ui.video;

import static com.renlerio.lol.StartApp.open;
import static com.renlerio.lol.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.download.DownloadDao;
import com.renlerio.lol.ui.global.CommentDialogFragment;
import com.renlerio.lol.ui.news.NewsJobsTest;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The video jobs (survey news_video.md V1-V11) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoJobsTest {

    /**
     * The Robolectric application, set before each test and used to build intents and read
     * resources.
     */
    Application app;

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.clicksOn();
        // What the main screen sets up at start.
        DBManager.getInstance().context = app;
        FileUtil.initDirs(app);
        // Every test starts signed out, so each one that comments or replies signs in first.
        TestUser.signOut();
    }

    /** The video as the server lists it. */
    static JSONObject serverVideo(String id) throws Exception {
        // The three trailing nulls are passed for the request's other arguments. Tests read fields
        // such as likeNum from this answer before and after an action to compare them.
        String answer = new XSHttpClient().request("https://www.app.example/client/index.php?s=/Portal/p_detail_video/id/" + id + "/index.json", null, null, null);
        return new JSONObject(answer);
    }

    /** The intent the video list sends for a video. */
    static Intent watch(String id) throws Exception {
        // The server JSON goes through the Video bean and back, so the data extra holds only the
        // fields Video keeps, in Gson's own form.
        Video video = new Gson().fromJson(serverVideo(id).toString(), Video.class);
        return new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoId", id).putExtra("data", new Gson().toJson(video));
    }

    static String played(VideoDetailActivity screen) {
        // The path comes from the shadow of the detail screen's VideoView. It is null when nothing
        // was set to play, as the missing-address test expects.
        return shadowOf((android.widget.VideoView) screen.player.getVideoSurfaceView()).getVideoPath();
    }

    /** V1: the video home lists the favourites and the server's columns; a column opens its list. */
    @Test
    public void videoHomeListsColumns() throws Exception {
        MoviceMainActivity home = open(MoviceMainActivity.class, new Intent(app, MoviceMainActivity.class));
        String shown = texts(home);
        assertTrue(shown, shown.contains("我收藏的视频") && shown.contains("解说") && shown.contains("集锦"));
        MoviceColumnFragment columns = (MoviceColumnFragment) home.getSupportFragmentManager().findFragmentByTag("video_main");
        // Position 2 of the column grid must open the list with catid 12, as the assertions below
        // check.
        shadowOf(columns.gridView).performItemClick(2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("catid"));
        // The save button in the title bar leads to the download manager rather than to a column.
        home.findViewById(R.id.titleSave).performClick();
        assertEquals(VideoDownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** V2: a column lists its videos, the header searches all videos, and a tap opens the video. */
    @Test
    public void videoListSearchesAndOpensVideos() throws Exception {
        // Column 11 is opened first. Its list must show the two tutorial titles and must not show
        // the team-fight highlight that the search finds below.
        VideosListActivity list = open(VideosListActivity.class, new Intent(app, VideosListActivity.class)
                .putExtra("title", "解说").putExtra("catid", "11"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("打野教学：红蓝开") && shown.contains("中单英雄克制关系") && !shown.contains("春季赛精彩团战"));
        ((EditText) list.findViewById(R.id.video_list_head_search_edittext)).setText("团战");
        list.findViewById(R.id.video_list_head_search_view).performClick();
        // The search answer arrives asynchronously, so the looper runs 1500 ms before the rows are
        // read again.
        StartApp.run(1500);
        shown = texts(list);
        assertTrue(shown, shown.contains("春季赛精彩团战") && !shown.contains("打野教学：红蓝开"));
        ListView rows = ((com.lib.support.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.g_ptr_listview)).getRefreshableView();
        // ListView positions count header views first, so the first real row sits at
        // getHeaderViewsCount(). With one header that is position 1.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("211", intent.getStringExtra("videoId"));
        assertEquals("春季赛精彩团战", new JSONObject(intent.getStringExtra("data")).getString("title"));
    }

    /** V3: the video's address is fetched and prepared in the player; start plays it; the other player gets it too. */
    @Test
    public void watchAVideo() throws Exception {
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("202"));
        assertTrue(texts(screen).contains("打野教学：红蓝开"));
        // The address is fetched while the screen opens, so the player already holds it before
        // start is tapped.
        assertEquals("https://www.app.example/upload/video-202-null.mp4", played(screen));
        // the player finds a 16:9 video: the view keeps that ratio across the screen's width
        shadowOf((android.widget.VideoView) screen.player.getVideoSurfaceView()).getOnPreparedListener()
                .onPrepared(new android.media.MediaPlayer() {
                    // This MediaPlayer only reports a 1600 by 900 frame to the prepared listener,
                    // which sizes the view from those two values.
                    @Override
                    public int getVideoWidth() {
                        return 1600;
                    }

                    @Override
                    public int getVideoHeight() {
                        return 900;
                    }
                });
        // The new height is applied after the looper runs, so it is read only after this step.
        StartApp.run(300);
        // Worked example: at w360dp and xhdpi (density 2) widthPixels is 720, so the height is 720
        // * 900 / 1600 = 405 pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 900 / 1600, screen.player.getLayoutParams().height);
        screen.findViewById(R.id.act_video_detail_video_start_iv).performClick();
        // Starting playback hides the start overlay, and the path given to the player stays the
        // same.
        assertFalse(screen.findViewById(R.id.act_video_detail_video_start_iv).isShown());
        assertEquals("https://www.app.example/upload/video-202-null.mp4", played(screen));
        StartApp.run(300);
        screen.findViewById(R.id.act_video_detail_other_videoplay_iv).performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://www.app.example/upload/video-202-null.mp4", String.valueOf(other.getData()));
        assertEquals("video/*", other.getType());
    }

    /** V4: a signed-in viewer comments on the video; the server keeps it and the list shows it. */
    @Test
    public void commentOnAVideo() throws Exception {
        // Only a signed-in user can comment, so sign-in comes before the screen opens.
        TestUser.signIn();
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("201"));
        screen.findViewById(R.id.act_video_detail_edit).performClick();
        StartApp.run(300);
        // The comment box is a dialog fragment added under the tag review, so it is found by that
        // tag after the looper runs.
        CommentDialogFragment box = (CommentDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("review");
        // nanoTime makes the text unique, so the checks cannot match a comment left by an earlier
        // run.
        String text = "好看" + System.nanoTime();
        ((EditText) box.getDialog().findViewById(R.id.fragment_fast_review_et)).setText(text);
        box.getDialog().findViewById(R.id.fragment_fast_review_send_iv).performClick();
        StartApp.run(1500);
        JSONArray kept = NewsJobsTest.serverComments("201");
        // The server lists the newest comment first, so index 0 is the one just sent.
        assertEquals(text, kept.getJSONObject(0).getString("content"));
        // The list is refreshed by calling onRefresh directly, as a pull would, and then the
        // looper runs so the new answer can arrive.
        screen.onRefresh(screen.ptrLV);
        StartApp.run(1000);
        assertTrue(texts(screen).contains(text));
    }

    /** Fault: 回复 on a comment did nothing; it starts a reply to that comment as a tap on the row does. */
    @Test
    public void replyToAVideoComment() throws Exception {
        // Another user posts a comment first, so there is a row whose reply button can be tapped.
        // author holds that poster's account, with its username.
        JSONObject author = NewsJobsTest.postComment("202", "求背景音乐");
        int commentId = NewsJobsTest.serverComments("202").getJSONObject(0).getInt("id");
        TestUser.signIn();
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("202"));
        // The first child row is the newest comment, the one just posted.
        screen.commentListView.getChildAt(0).findViewById(R.id.commentary_reply_tv).performClick();
        StartApp.run(300);
        CommentDialogFragment box = (CommentDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("review");
        EditText input = (EditText) box.getDialog().findViewById(R.id.fragment_fast_review_et);
        // The reply box's hint must name the author being replied to, which shows the box is bound
        // to that comment.
        assertTrue(String.valueOf(input.getHint()), String.valueOf(input.getHint()).contains(author.getString("username")));
        input.setText("是夜曲");
        box.getDialog().findViewById(R.id.fragment_fast_review_send_iv).performClick();
        StartApp.run(1500);
        // Replies are read back under the key reply followed by the parent id. For comment 42 the
        // key is reply42.
        assertEquals("是夜曲", NewsJobsTest.serverComments("reply" + commentId).getJSONObject(0).getString("content"));
    }

    /** V5: a like counts up at once and reaches the server when the screen pauses. */
    @Test
    public void likeAVideo() throws Exception {
        // The count is read before the like, so the check holds whatever count the server starts
        // with.
        int likes = serverVideo("203").getInt("likeNum");
        // The screen is built through a controller rather than open, so the test can call pause
        // itself.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, watch("203")).setup().visible();
        StartApp.run(1000);
        TextView like = (TextView) controller.get().findViewById(R.id.act_video_detail_shuang_ctv);
        like.performClick();
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        // The like reaches the server only on pause, so the server count is read after pause and a
        // looper run.
        controller.pause();
        StartApp.run(1000);
        assertEquals(likes + 1, serverVideo("203").getInt("likeNum"));
    }

    /** V6: a favourited video shows in the favourites column and stays marked on the next visit. */
    @Test
    public void favouriteAVideo() throws Exception {
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("211"));
        // No sign-in is done here, so the favourite does not depend on an account.
        screen.findViewById(R.id.act_video_detail_fav_imbtn).performClick();
        // type 2 makes the list screen show the favourites instead of a column.
        VideosListActivity favourites = open(VideosListActivity.class, new Intent(app, VideosListActivity.class)
                .putExtra("title", "我收藏的视频").putExtra("type", 2));
        assertTrue(texts(favourites).contains("春季赛精彩团战"));
        VideoDetailActivity again = open(VideoDetailActivity.class, watch("211"));
        ImageButton fav = (ImageButton) again.findViewById(R.id.act_video_detail_fav_imbtn);
        // A second screen for the same video reads the saved state. The drawable's resource id
        // shows whether the checked mark is shown.
        assertEquals(R.drawable.ic_video_fav_checked, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    /** V7, V8: a download in a chosen format writes the file; the download list shows it finished, plays it and deletes it. */
    @Test
    public void downloadAVideoAndManageIt() throws Exception {
        // The download folder is given free space so the download is not refused for lack of room.
        // The three numbers are the total, free and available block counts.
        ShadowStatFs.registerStats(DateEnum.INSTANCE.downloadDir, 100000, 90000, 90000);
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("201"));
        screen.findViewById(R.id.act_video_detail_download_iv).performClick();
        PopupWindow formats = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) formats.getContentView()).getChildAt(1).performClick();
        StartApp.run(1000);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDownloadActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(DateEnum.INSTANCE.downloadDir, "201/201.mp4");
        // The loop polls up to 50 times at 100 ms each, about 5 seconds of looper time, and stops
        // early once the file reaches its full 49184 bytes.
        for (int i = 0; i < 50 && file.length() < 49184; i++) {
            StartApp.run(100);
        }
        assertEquals(49184, file.length());

        VideoDownloadActivity downloads = open(VideoDownloadActivity.class, intent);
        // The finished tab is chosen before the list is read, because the download is expected
        // there.
        downloads.findViewById(R.id.title_video_download_rg_downloaded_rb).performClick();
        StartApp.run(1500);
        // The row shows the video title followed by the name of the chosen format.
        assertTrue(texts(downloads).contains("五杀集锦第12期-高清"));
        ListView rows = downloads.listView;
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent play = shadowOf(downloads).getNextStartedActivity();
        // Playing a finished download passes the local file path, not the web address.
        assertEquals(file.getAbsolutePath(), play.getStringExtra("online_video_url"));
        // The long-press listener is called directly with the first real row's view and position.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the delete choice in this dialog. After it, both the file on disk
        // and its row are gone.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.run(1500);
        assertFalse(file.exists());
        assertFalse(texts(downloads).contains("五杀集锦第12期-高清"));
    }

    /** V9: the downloaded segments of a video play one after another, then the player closes. */
    @Test
    public void playDownloadedSegments() throws Exception {
        // Two segment rows for video 7 are written straight into the download database. The files
        // need not exist, because only the paths handed to the player are checked.
        SQLiteDatabase db = new DownloadDao(app).dbHelper.getWritableDatabase();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            ContentValues row = new ContentValues();
            row.put("vid", 7);
            row.put("filepath", new File(DateEnum.INSTANCE.downloadDir, name).getPath());
            db.insert("segment", null, row);
        }
        // The id travels as the string "7", matching the vid column's rows.
        PlayVideoLocalActivity player = open(PlayVideoLocalActivity.class, new Intent(app, PlayVideoLocalActivity.class).putExtra("id", "7"));
        assertTrue(shadowOf(player.mVideoView).getVideoURIString().endsWith("a.mp4"));
        // Ending the first segment moves the player to the next segment, in the order the rows
        // were inserted.
        shadowOf(player.mVideoView).getOnCompletionListener().onCompletion(null);
        assertTrue(shadowOf(player.mVideoView).getVideoURIString().endsWith("b.mp4"));
        // Ending the last segment shows a finish toast and closes the screen.
        shadowOf(player.mVideoView).getOnCompletionListener().onCompletion(null);
        assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** V10: the legacy player plays the address it is given and pauses cleanly. */
    @Test
    public void legacyPlayerPlaysItsAddress() throws Exception {
        // setup runs create, start and resume, so the address is set on the view before the
        // assertion.
        ActivityController<OpenVideoActivity> controller = Robolectric.buildActivity(OpenVideoActivity.class,
                new Intent(app, OpenVideoActivity.class).putExtra("videoURL", "https://www.app.example/upload/video-202-null.mp4")
                        .putExtra("id", "202").putExtra("title", "打野教学")).setup();
        assertEquals("https://www.app.example/upload/video-202-null.mp4", shadowOf(controller.get().videoView).getVideoURIString());
        // Pausing must leave the screen open, not close it.
        controller.pause();
        assertFalse(controller.get().isFinishing());
    }

    /** V11: the legacy movie page shows the article body in its template, "$" and "\" included. */
    @Test
    public void legacyMoviePageShowsItsBody() throws Exception {
        // $ and \ have special meaning in Java regex replacement strings. The check below requires
        // both to reach the page unchanged and the 【body】 placeholder to be replaced.
        JSONObject news = new JSONObject().put("content", "<p>门票 $5 起 \\ 限时</p>");
        MovieDetailActivity page = open(MovieDetailActivity.class, new Intent(app, MovieDetailActivity.class).putExtra("newsString", news.toString()));
        // This reads the HTML most recently loaded into the page's WebView.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>门票 $5 起 \\ 限时</p>") && !html.contains("【body】"));
    }

    /** Rule: a video without an address on the server gives the error toast and nothing to play. */
    @Test
    public void videoWithoutAddressShowsError() throws Exception {
        // Video 999 has no address on the server. The intent carries only the id, with no data
        // extra.
        VideoDetailActivity screen = open(VideoDetailActivity.class, new Intent(app, VideoDetailActivity.class).putExtra("videoId", "999"));
        assertEquals(app.getString(R.string.loading_videourl_error), ShadowToast.getTextOfLatestToast());
        // No path was ever set on the player.
        assertNull(played(screen));
    }
    /** Fault: a download the server cannot give (404) showed as still waiting. */
    @Test
    public void failedDownloadShowsAsFailed() throws Exception {
        ShadowStatFs.registerStats(DateEnum.INSTANCE.downloadDir, 100000, 90000, 90000);
        // The server cannot give video 212's file, so its download must end marked as failed.
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("212"));
        screen.findViewById(R.id.act_video_detail_download_iv).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        StartApp.run(1000);
        // The download manager is opened from the intent that the detail screen started.
        VideoDownloadActivity downloads = open(VideoDownloadActivity.class, shadowOf(screen).getNextStartedActivity());
        StartApp.run(1500);
        String shown = texts(downloads);
        // The row must show the title with the format name and the failed status, not a waiting
        // one.
        assertTrue(shown, shown.contains("已下架的视频-标清") && shown.contains("下载失败"));
    }

    /** Fault: taking the last video off the favourites left it in the favourites list. */
    @Test
    public void emptiedFavouritesLeaveTheList() throws Exception {
        // Every stored video favourite (type 2) is cleared first. The one added below is then the
        // only one, and removing it empties the list.
        com.renlerio.lol.manager.AppManager.getInstance().getSQLManager("lol_sd").delete("fav_table", "type=2");
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("202"));
        screen.findViewById(R.id.act_video_detail_fav_imbtn).performClick();
        VideosListActivity favourites = open(VideosListActivity.class, new Intent(app, VideosListActivity.class).putExtra("type", 2));
        assertTrue(texts(favourites).contains("打野教学：红蓝开"));
        StartApp.run(300);
        // The second tap removes the favourite that the first tap added.
        screen.findViewById(R.id.act_video_detail_fav_imbtn).performClick();
        // The list screen's first fragment holds the list, and refreshing it reads the favourites
        // again.
        VideoListFragment list = (VideoListFragment) favourites.getSupportFragmentManager().getFragments().get(0);
        list.onRefresh(list.pullListView);
        StartApp.run(1000);
        assertFalse(texts(favourites).contains("打野教学：红蓝开"));
    }

    /** Fault: the legacy player opened without an address crashed when paused. */
    @Test
    public void legacyPlayerWithoutAddressPauses() {
        // No videoURL is given. The test passes if create, start, resume and pause throw nothing.
        Robolectric.buildActivity(OpenVideoActivity.class, new Intent(app, OpenVideoActivity.class).putExtra("id", "202")).setup().pause();
    }

    /** Fault: a format chosen while another format's address was still loading was never fetched; the other was downloaded. */
    @Test
    public void formatChosenWhileAnAddressLoadsIsDownloaded() throws Exception {
        ShadowStatFs.registerStats(DateEnum.INSTANCE.downloadDir, 100000, 90000, 90000);
        VideoDetailActivity screen = open(VideoDetailActivity.class, watch("203"));
        // Two formats are picked one after the other without running the looper, so the first
        // format's address has not arrived when the second is chosen.
        screen.findViewById(R.id.act_video_detail_download_iv).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // the viewer changes their mind before the first address has come
        screen.findViewById(R.id.act_video_detail_download_iv).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        File file = new File(DateEnum.INSTANCE.downloadDir, "203/203.mp4");
        // The loop polls as in the download test, up to 50 times at 100 ms, until the file is
        // complete.
        for (int i = 0; i < 50 && file.length() < 49184; i++) {
            StartApp.run(100);
        }
        // The download database must store the second format's address for video 203, not the
        // first.
        Cursor row = VideoDownloadMaster.getInstance().getVideoDao().query(new String[]{VideoDao.VideoEnum.URL.columnName},
                VideoDao.VideoEnum.VIDEO_ID.columnName + "=?", new String[]{"203"});
        assertTrue(row.moveToFirst());
        assertEquals("https://www.app.example/upload/video-203-mp4.mp4", row.getString(0));
        row.close();
    }
}
