/*
 * Drives the mixed feed screen under Robolectric and checks what it shows and where taps lead.
 * open builds KindsActivity through setup and visible, then calls StartApp.run(1500) before
 * returning. feed reaches the list fragment by its tag, so tests can use the banner pager and call
 * onRefresh directly. Each test reads navigation from the shadow's next started intent. The
 * refresh test counts banner requests in the test server's log, and the settle hook runs after
 * every test.
 */
package com.renlerio.lol.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The mixed feed (MainActivity's "new" and "guid_hot") with its banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class KindsTest {

    static KindsActivity open() throws Exception {
        KindsActivity a = Robolectric.buildActivity(KindsActivity.class, new Intent()).setup().visible().get();
        // Without this wait the list and banner would still be empty when the tests look for
        // titles or pages.
        StartApp.run(1500);
        return a;
    }

    static KindsItemFragmentOld feed(KindsActivity a) {
        // The tag "kionds" must match the one the activity uses when it adds the fragment; a
        // mismatch gives null, and the cast passes that null on.
        return (KindsItemFragmentOld) a.getSupportFragmentManager().findFragmentByTag("kionds");
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void theFeedShowsEachKindAndATapOpensItsScreen() throws Exception {
        KindsActivity a = open();
        StringBuilder shown = new StringBuilder();
        StartApp.texts(a.getWindow().getDecorView(), shown);
        for (String text : new String[]{"新版本英雄改动一览", "五杀集锦第十期", "今晚一起开黑，来人", "打野路线心得"}) {
            assertTrue(shown.toString(), shown.indexOf(text) >= 0);
        }
        // getRefreshableView gives the inner ListView, whose header views come before the feed
        // items.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.g_ptr_listview)).getRefreshableView();
        Class<?>[] screens = {NewsDetailMainActivity.class, VideoDetailActivity.class, XSNoteDetailActivity.class,
                XSNoteDepthDetailActivity.class};
        Intent[] opened = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Adapter positions count header views first, so with one header the first item is
            // position 1. The tall screen qualifier lays out every row, so the child at that index
            // is the row for that position.
            int position = i + list.getHeaderViewsCount();
            list.performItemClick(list.getChildAt(position), position, 0);
            // getNextStartedActivity removes the intent it returns, so each tap is paired only
            // with the screen it started.
            opened[i] = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        assertEquals("301", opened[0].getStringExtra("news_id"));
        assertEquals("302", opened[1].getStringExtra("videoId"));
        assertEquals("303", opened[2].getStringExtra("noteId"));
        // The depth note carries int extras, not strings; getIntExtra returns the default 0 when
        // the key is absent, which fails the check.
        assertEquals(304, opened[3].getIntExtra("noteid", 0));
        assertEquals(101, opened[3].getIntExtra("groupid", 0));
    }

    @Test
    public void aBannerTapOpensItsArticle() throws Exception {
        KindsActivity a = open();
        KindsItemFragmentOld feed = feed(a);
        assertEquals(1, feed.bannerPager.getAdapter().getCount());
        feed.bannerPager.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("news_id"));
    }

    /** A pull to refresh a minute after the banner loaded asks for the banner again. */
    @Test
    public void aLaterRefreshReloadsTheBanner() throws Exception {
        KindsActivity a = open();
        // The count is taken after open, so the banner request from the first load is in the
        // baseline and exactly one more is expected.
        long before = bannerRequests();
        // Advancing the main looper's clock by 61 seconds puts the refresh past the one-minute
        // mark.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        feed(a).onRefresh(null);
        StartApp.run(1000);
        assertEquals(before + 1, bannerRequests());
    }

    static long bannerRequests() throws Exception {
        // Reads the whole log, relative to the working directory, on each call; each line naming
        // the banner path counts as one request.
        return Files.readAllLines(Paths.get("target/server/server.log")).stream().filter(l -> l.contains("cat_crbanner")).count();
    }
}
