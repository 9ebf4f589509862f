/*
 * Checks the shared model against the server. notes sends a note-list request through AppManager's
 * client and returns whatever the XSNoteListUICallback delivered. The other tests sign in or open
 * screens, then read the greenDAO tables, AppManager and the views. Every test ends in settle,
 * because the client, the database manager and the user manager outlive each test.
 */
package com.renlerio.lol.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.bean.ResData;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.request.XSNoteListUICallback;
import com.renlerio.lol.ui.database.Account;
import com.renlerio.lol.ui.database.AccountDao;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.MoreNewsActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The shared model against the stand-in server: list answers, the signed-in start-up, the greenDAO tables. */
@RunWith(RobolectricTestRunner.class)
public class AppModelTest {

    /** Requests a note list as the story screens do and returns what the callback hands over. */
    static List<ResData<List<XSNote>>> notes(String path, String fid) throws Exception {
        // A list because the anonymous callback can only add to an effectively final local; if no
        // answer lands in time it stays empty, and the callers' get(0) then throws.
        List<ResData<List<XSNote>>> got = new ArrayList<>();
        // The shared parameter map is returned with recycleParams only after request has returned,
        // and fid is added only when a story id is given.
        Map<String, String> params = UrlUtils.getCommonParams();
        if (fid != null) params.put("fid", fid);
        XSNoteListUICallback callback = new XSNoteListUICallback() {
            @Override
            public void onResult(ResData<List<XSNote>> result) {
                got.add(result);
            }
        };
        // Set before request is sent, so the mode is already fixed when the answer arrives.
        callback.parseInBackground = true;
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl(path), params, "t", callback);
        UrlUtils.recycleParams(params);
        // Runs the main looper for up to 30 steps of 100 ms, stopping as soon as a result lands:
        // at most 3 s of app time.
        for (int i = 0; i < 30 && got.isEmpty(); i++) StartApp.run(100);
        return got;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void noteListAnswersGiveNotesThenTheEndThenTheError() throws Exception {
        ResData<List<XSNote>> first = notes("forum_new/1/?", null).get(0);
        assertTrue(first.isSuccess());
        // Page 1 of the newest list must hold exactly 10 notes; page 99 is past the end and comes
        // back successful but empty.
        assertEquals(10, first.data.size());
        XSNote note = first.data.get(0);
        assertTrue(note.noteId > 0 && !note.userName.isEmpty() && !note.content.isEmpty() && !note.time.isEmpty());

        ResData<List<XSNote>> end = notes("forum_new/99/?", null).get(0);
        assertTrue(end.isSuccess());
        assertTrue(end.data.isEmpty());

        // An unknown story gives statue 0 with the server's message, while an unknown list path
        // makes the callback deliver null instead of a ResData.
        ResData<List<XSNote>> error = notes("forum_answer_list/1", "no-such-story").get(0);
        assertEquals(0, error.statue);
        assertEquals("故事不存在或已删除", error.msg);
        assertNull(notes("no_such_list/1", null).get(0));
    }

    @Test
    public void signedInStartStoresTheAccountAndLoadsTheStartUpLists() throws Exception {
        JSONObject login = TestUser.signIn();
        // A signed-in user has run the app before, so its database is there already.
        new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "LOL-db", null).getWritableDatabase().close();
        MainActivity main = StartApp.start();

        // Session 0's account table must hold exactly one row for the new uid, with its sid and
        // the whole login object stored as JSON in info.
        AccountDao accounts = DBManager.getInstance().getDaoSession(0).getAccountDao();
        List<Account> rows = accounts.queryBuilder().where(AccountDao.Properties.UId.eq(login.getString("uid"))).list();
        assertEquals(1, rows.size());
        assertEquals(login.getString("sid"), rows.get(0).getsId());
        assertEquals(login.getString("username"), new JSONObject(rows.get(0).getInfo()).getString("username"));
        assertEquals(login.getString("username"),
                ((TextView) main.findViewById(R.id.main_menu_left_user_name_tv)).getText().toString());

        // Start-up also fills AppManager.servers; only the first entry is checked for a name.
        assertTrue(AppManager.getInstance().servers.length() > 0);
        assertTrue(AppManager.getInstance().servers.getJSONObject(0).has("name"));
        // Switching to that tab and running 1.5 s lets its list arrive; the text walk then
        // searches the whole visible window for the topic tag.
        main.findViewById(R.id.fragment_main_xs_radiobtn).performClick();
        StartApp.run(1500);
        StringBuilder texts = new StringBuilder();
        StartApp.texts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("#新手问答#"));
    }

    @Test
    public void aFavouriteArticleIsListedInTheFavourites() throws Exception {
        // DBManager is a singleton, so it is pointed at this test's application before the article
        // screen stores the favourite.
        DBManager.getInstance().context = RuntimeEnvironment.getApplication();
        NewsDetailMainActivity article = Robolectric.buildActivity(NewsDetailMainActivity.class,
                new Intent().putExtra("news_id", "103")).setup().visible().get();
        StartApp.run(1500);
        ((CheckBox) article.findViewById(R.id.btn_news_collect)).performClick();

        MoreNewsActivity favourites = Robolectric.buildActivity(MoreNewsActivity.class).setup().visible().get();
        StartApp.run(1000);
        ListView list = (ListView) favourites.findViewById(R.id.listview);
        // A count of exactly 1 holds only if no favourite was stored before this test in the same
        // database.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新皮肤原画公布", ((JSONObject) list.getAdapter().getItem(0)).getString("title"));
    }
}
