/*
 * Sends feedback from SubmitIdeaActivity as a signed-in user, then checks what the server stored
 * by searching the forum directly for a word unique to the run. The first test shows that text
 * shorter than six characters only raises a toast and keeps the screen open. The second taps send
 * twice in a row and expects exactly one stored post.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback from the "more" screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendFeedbackThatIsLongEnough() throws Exception {
        TestUser.signIn();
        Activity screen = Robolectric.buildActivity(SubmitIdeaActivity.class).setup().visible().get();
        // Two characters is under the six-character minimum, so the click only toasts and nothing
        // is posted.
        RegisterTest.type(screen, R.id.submit_idea_et, "太短");
        screen.findViewById(R.id.submit_idea_btn).performClick();
        assertEquals("文本长度不能小于6", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // nanoTime makes the word unique per run, so the search matches only this post and no
        // feedback left by earlier runs.
        String word = "意见" + System.nanoTime();
        RegisterTest.type(screen, R.id.submit_idea_et, "希望增加夜间模式 " + word);
        screen.findViewById(R.id.submit_idea_btn).performClick();
        Wait.until(screen::isFinishing);

        // The search goes straight to the server through XSHttpClient, so it checks what was
        // stored, not what the screen shows.
        JSONObject found = new JSONObject(new XSHttpClient().request(
                "https://x.app.example/sdk/forum_search?w=" + word, null, null, null)).getJSONObject("root");
        assertEquals(1, found.getJSONArray("forum").length());
        assertTrue(found.getJSONArray("forum").getJSONObject(0).getString("content").startsWith("希望增加夜间模式"));
    }

    @Test
    public void aSecondTapWhileSendingPostsNothingMore() throws Exception {
        TestUser.signIn();
        Activity screen = Robolectric.buildActivity(SubmitIdeaActivity.class).setup().visible().get();
        String word = "意见" + System.nanoTime();
        RegisterTest.type(screen, R.id.submit_idea_et, "希望增加夜间模式 " + word);
        screen.findViewById(R.id.submit_idea_btn).performClick();
        // The second click lands before the first send has finished. The extra 1000 ms after the
        // screen closes gives any duplicate request time to arrive before the count is checked.
        screen.findViewById(R.id.submit_idea_btn).performClick();
        Wait.until(screen::isFinishing);
        StartApp.run(1000);

        JSONObject found = new JSONObject(new XSHttpClient().request(
                "https://x.app.example/sdk/forum_search?w=" + word, null, null, null)).getJSONObject("root");
        assertEquals(1, found.getJSONArray("forum").length());
    }
}
