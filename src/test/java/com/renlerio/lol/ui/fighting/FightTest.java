package com.renlerio.lol.ui.fighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The combat records: searching a player on a server, and the record page with its data. */
@RunWith(RobolectricTestRunner.class)
public class FightTest {

    /**
     * Builds the activity with setup() and visible(), then calls StartApp.run(1500) before
     * returning, so the work started while the activity was created gets time to finish before
     * callers read its views.
     */
    static FightActivity open(Intent intent) throws Exception {
        FightActivity a = Robolectric.buildActivity(FightActivity.class, intent).setup().visible().get();
        StartApp.run(1500);
        return a;
    }

    /** Searches the player as a user does on the combat home (the main menu's "play" item). */
    static Intent search(String server, String player) throws Exception {
        // Clears AppManager's shared `servers` field before the home opens, so the server dialog
        // starts without a list left behind by an earlier test.
        AppManager.getInstance().servers = null;
        FightActivity home = open(new Intent(RuntimeEnvironment.getApplication(), FightActivity.class));
        home.findViewById(R.id.fighting_server_btn).performClick();
        // The home's first fragment is taken to be the FightingFragment, whose child fragment
        // manager holds the dialog opened by the click above.
        FightingFragment fighting = (FightingFragment) home.getSupportFragmentManager().getFragments().get(0);
        StartApp.run(500);
        // The dialog is looked up by its "server" tag, and its root view is used directly as the
        // ListView of servers.
        ListView servers = (ListView) ((GameServerDialog) fighting.getChildFragmentManager().findFragmentByTag("server")).getView();
        // Polls in at most 50 rounds of StartApp.run(100), stopping as soon as the adapter is set.
        for (int t = 0; t < 50 && servers.getAdapter() == null; t++) StartApp.run(100);
        for (int i = 0; i < servers.getAdapter().getCount(); i++) {
            // Each adapter item is a JSONObject. A row matches when its "server" field equals the
            // wanted server. Every matching row is clicked, so if several match, the last one
            // wins.
            if (server.equals(((org.json.JSONObject) servers.getAdapter().getItem(i)).optString("server"))) {
                servers.performItemClick(servers.getAdapter().getView(i, null, servers), i, i);
            }
        }
        // Confirms that the pick reached the button, whose text must start with "[server]", before
        // the player is searched.
        assertTrue(((Button) home.findViewById(R.id.fighting_server_btn)).getText().toString().startsWith("[" + server + "]"));
        ((EditText) home.findViewById(R.id.fighting_game_id_et)).setText(player);
        home.findViewById(R.id.fighting_search_btn).performClick();
        // Returns the next activity that the home asked to start, or null if it started none.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Runs after every test so that work left pending by one test does not spill into the next.
     */
    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void searchesAPlayerAndKeepsTheSearch() throws Exception {
        // The search must start an intent whose "type" extra is the fighting_detail id and whose
        // "url" extra points at the record box address.
        Intent detail = search("2", "暗夜猎手");
        assertEquals(R.id.fighting_detail, detail.getIntExtra("type", 0));
        assertTrue(detail.getStringExtra("url").startsWith("https://www.app.example/client/Lol/zdl_box_v2?"));

        // A second, separate home is opened, so the history it shows must come from storage kept
        // outside the first activity. The newest search is expected in the first row.
        FightActivity home = open(new Intent(RuntimeEnvironment.getApplication(), FightActivity.class));
        RecyclerView history = (RecyclerView) home.findViewById(R.id.fighting_history_rv);
        TextView first = (TextView) history.getChildAt(0).findViewById(R.id.item_play_history_userinfo_tv);
        assertEquals("暗夜猎手", first.getText().toString());
    }

    @Test
    public void showsTheRecordPageWithItsData() throws Exception {
        // The intent that the search produced is opened as the record page itself.
        FightActivity page = open(search("1", "疾风剑豪"));
        FightingInfoFragment info = (FightingInfoFragment) page.getSupportFragmentManager().getFragments().get(0);
        ShadowWebView web = shadowOf((android.webkit.WebView) info.webView);
        ShadowWebView.LoadDataWithBaseURL loaded = web.getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("疾风剑豪") && loaded.data.contains("fight/fight.js"));

        // the page asks the app for its data, as fight.js does
        String src = loaded.data.replaceAll("(?s).*data-src=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
        // The bridge message names the URL to fetch, an empty header map "h", and the JSONP
        // callback that the answer must call.
        String ask = "{\"url\":\"" + src + "\",\"h\":{},\"jsonp\":\"fightData\"}";
        // A true return means the WebViewClient consumed the jsbridge URL instead of letting the
        // WebView navigate.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(info.webView, "jsbridge://" + URLEncoder.encode(ask, "UTF-8")));
        StartApp.run(1500);
        String js = web.getLastLoadedUrl();
        // The answer arrives as a javascript:fightData(...) URL loaded into the WebView, carrying
        // the fetched record data.
        assertTrue(js, js.startsWith("javascript:fightData(") && js.contains("8765") && js.contains("亚索"));

        // a page that a followed link opens can't fetch through the app
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(info.webView, "https://elsewhere.example/"));
        // The same request, naming another callback, is sent after the outside navigation.
        web.getWebViewClient().shouldOverrideUrlLoading(info.webView, "jsbridge://" + URLEncoder.encode(ask.replace("fightData", "taken"), "UTF-8"));
        StartApp.run(1500);
        // The last loaded URL is still the first answer, so this second request produced no
        // callback.
        assertEquals(js, web.getLastLoadedUrl());
    }
}
