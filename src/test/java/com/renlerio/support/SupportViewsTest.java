/*
 * Robolectric tests that drive shared views as screens use them. Clicks on the login screen's tabs
 * move its pager. Simulated drags and footer clicks on a PullDownView fire its refresh and
 * load-more callbacks at most once per cycle. The download master saves one file and marks each
 * task's database row. The helpers build the touch gestures, insert a task's row before queueing
 * it, and read a row's status back.
 */
package com.renlerio.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.db.VideoDao.VideoEnum;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.support.downloadVideo.DownloadInfo;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The shared views as screens use them: sliding tabs, the pull-down list, the video download master. */
@RunWith(RobolectricTestRunner.class)
public class SupportViewsTest {

    @Test
    public void slidingTabsSwitchThePager() throws Exception {
        TestUser.signOut();
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        StartApp.run(300);
        SlidingTabLayout tabs = (SlidingTabLayout) login.findViewById(R.id.base_sliding_tabLayout);
        ViewPager pager = (ViewPager) login.findViewById(R.id.base_sliding_vp);
        // The second tab strip child must be the register tab, identified by its label.
        assertEquals("注册", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());
        tabs.tabStrip.getChildAt(1).performClick();
        StartApp.run(300);
        assertEquals(1, pager.getCurrentItem());
        tabs.tabStrip.getChildAt(0).performClick();
        StartApp.run(300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pullingTheListDownRefreshesAndTheFooterLoadsMore() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        PullDownView pull = new PullDownView(screen);
        String[] rows = new String[30];
        Arrays.fill(rows, "row");
        pull.getListView().setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, rows));
        pull.enableLoadMore();
        screen.setContentView(pull);
        // Index 0 counts onRefresh calls and index 1 counts onLoadMore calls; an array lets the
        // anonymous listener update them from inside the lambda-like class.
        int[] calls = {0, 0};
        pull.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        StartApp.run(100);
        // Once the list is laid out, its first child is the pull-to-refresh header.
        TextView header = (TextView) pull.getListView().getChildAt(0);

        drag(pull);
        assertEquals("正在刷新…", header.getText().toString());
        drag(pull);
        // A second full drag while the first refresh is still pending must not call onRefresh
        // again.
        assertEquals("a pull while refreshing starts no second refresh", 1, calls[0]);
        pull.refreshComplete();
        // refreshComplete collapses the header back to zero height.
        assertEquals(0, header.getLayoutParams().height);

        // Selecting one past the last row scrolls to the end, so the footer becomes the last
        // laid-out child.
        pull.getListView().setSelection(rows.length);
        StartApp.run(100);
        TextView footer = (TextView) pull.getListView().getChildAt(pull.getListView().getChildCount() - 1);
        footer.performClick();
        // No load-more completion is signalled, so the second click is ignored and the count stays
        // at one.
        footer.performClick();
        assertEquals(1, calls[1]);
        pull.showNoMoreData();
        // After showNoMoreData, a footer click starts no further load.
        footer.performClick();
        assertEquals(1, calls[1]);
        assertEquals("没有更多了", footer.getText().toString());
    }

    /** A finger pulling the list down from its top. */
    static void drag(View view) {
        // Each event is stamped 50 ms after the previous one, starting from the current uptime.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The pointer stays centred horizontally while y goes 20, 60, 400, 900 and is released at
        // 900, an 880 px pull from near the top.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, step[0], x, step[1], 0));
        }
    }

    @Test
    public void downloadMasterWritesTheFileAndItsRow() throws Exception {
        VideoDownloadMaster master = VideoDownloadMaster.getInstance();
        DownloadInfo good = task(master, 9001, "https://x.app.example/upload/core-sample.mp4");
        DownloadInfo missing = task(master, 9002, "https://x.app.example/upload/no-such-file.mp4");
        master.addTask(good);
        master.addTask(missing);
        int[] state = {0, 0};
        // State starts at {0, 0} so the loop runs at least once. It polls every 100 ms, at most
        // 100 times, while either status is still 0 or 1.
        for (int i = 0; i < 100 && (state[0] <= 1 && state[0] >= 0 || state[1] <= 1 && state[1] >= 0); i++) {
            Thread.sleep(100);
            state = new int[]{status(master, good), status(master, missing)};
        }
        // The reachable URL must end done and the missing one failed.
        assertArrayEquals(new int[]{VideoDownloadMaster.STATUS_DONE, VideoDownloadMaster.STATUS_FAILED}, state);
        byte[] file = Files.readAllBytes(new File(good.filePath).toPath());
        assertEquals(300 * 1024, file.length);
        // Byte i of the file is expected to be the low byte of i * 31 + (i >> 8). At 70000 that is
        // 2170273, whose low byte is 161, i.e. (byte) -95.
        assertEquals((byte) (70000 * 31 + (70000 >> 8)), file[70000]);
        // A failed download must leave no file behind.
        assertEquals(false, new File(missing.filePath).exists());
    }

    /** Queues a download as VideoDetailActivity does: its row first, with status 0. */
    static DownloadInfo task(VideoDownloadMaster master, int videoId, String url) {
        DownloadInfo info = new DownloadInfo();
        info.videoId = videoId;
        info.url = url;
        // For example, id 9001 maps to dl/9001/9001.mp4 under the app's files directory.
        info.filePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/" + videoId + "/" + videoId + ".mp4").getPath();
        ContentValues cv = new ContentValues();
        cv.put(VideoEnum.VIDEO_ID.columnName, videoId);
        cv.put(VideoEnum.URL.columnName, url);
        cv.put(VideoEnum.FILE_PATH.columnName, info.filePath);
        cv.put(VideoEnum.STATUE.columnName, 0);
        cv.put(VideoEnum.OTHER.columnName, "0");
        // The inserted row id is kept so status() can find this task's row again.
        info.dbId = master.getVideoDao().insert(cv);
        return info;
    }

    static int status(VideoDownloadMaster master, DownloadInfo info) {
        Cursor c = master.getVideoDao().query(new String[]{VideoEnum.STATUE.columnName}, "_id=?",
                new String[]{String.valueOf(info.dbId)});
        // Assumes the row exists; the cursor is closed before the value is returned.
        c.moveToFirst();
        int s = c.getInt(0);
        c.close();
        return s;
    }
}
