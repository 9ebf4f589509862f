/*
 * Writes two rows directly into the news table through DBManager's NewsDao: one marking an article
 * only as read, and one holding a saved article's JSON summary. MoreNewsActivity must list just
 * the saved article and open it with its id. Deleting it through the long-press dialog must remove
 * only that row and leave the read marker.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Saved news: the rows an article page writes (a "0" row per article read, its summary when saved). */
@RunWith(RobolectricTestRunner.class)
public class SavedNewsTest {

    @Test
    public void openThenDeleteASavedArticle() throws Exception {
        DBManager db = DBManager.getInstance();
        // The context is set by hand before getDaoSession, since no MainActivity runs in this
        // test.
        db.context = RuntimeEnvironment.getApplication();
        NewsDao news = db.getDaoSession(1).getNewsDao();
        news.insert(new NewsDB(null, "101", "0", "0")); // read, not saved
        news.insert(new NewsDB(null, "102", new JSONObject().put("id", 102).put("itemtype", 0)
                .put("title", "周末双倍经验活动开启").toString(), "-1"));

        Activity screen = Robolectric.buildActivity(MoreNewsActivity.class).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The list fills after setup, so the test waits. A count of exactly 1 also shows that the
        // read-only row is not listed.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals("102", shadowOf(screen).getNextStartedActivity().getStringExtra("news_id"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 0);
        // Only the saved row was removed; the read marker for 101 is still in the table.
        assertEquals(1, news.queryBuilder().list().size());
        assertEquals("101", news.queryBuilder().list().get(0).getNewsId());
    }
}
