/*
 * Drives the in-app web screen and the shop screen under Robolectric, checking what their WebViews
 * were asked to load through shadowOf. The web test signs in and then opens the title menu twice.
 * The first time it takes a screenshot. The second time it reaches the share popup, whose first
 * entry starts TougaoActivity with the saved image. The shop test depends on StartApp.start having
 * read the server config, since the shop URL comes from that config.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.xiu.TougaoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The in-app web page with its screenshot and share menu, and the shop page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void screenshotAPageAndPostIt() throws Exception {
        TestUser.signIn();
        String url = "https://www.app.example/client/Portal/huiyuan.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "会员");
        // setup() runs create, start and resume; visible() attaches the window so that clicks and
        // popups behave as on a device.
        Activity page = Robolectric.buildActivity(MyWebActivity.class, intent).setup().visible().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Only the presence of the Dw-Ua header is checked, not its value.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Dw-Ua"));

        page.findViewById(R.id.titleSave).performClick(); // the menu
        // getLatestPopupWindow returns the most recently shown popup, so it has to be read right
        // after the tap that opens it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popup_xiu_review).performClick();
        // Only the start of the toast is compared, so any text after it does not matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图成功"));

        page.findViewById(R.id.titleSave).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_xiu_share).performClick();
        // Runs the looper so the share popup, opened from the menu entry, is the latest popup
        // before its first entry is tapped.
        StartApp.run(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_share_01).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(TougaoActivity.class.getName(), post.getComponent().getClassName());
        // The photo extra is a file path. File.length returns 0 for a missing file, so a positive
        // length shows the screenshot was actually written.
        assertTrue(new File(post.getStringExtra("photo")).length() > 0);
    }

    @Test
    public void shopShowsTheConfiguredMall() throws Exception {
        // The shop URL asserted below comes from the server config that this start reads.
        StartApp.start(); // reads the server config
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().visible().get();
        assertEquals("https://www.app.example/client/Portal/shop",
                shadowOf((WebView) shop.findViewById(R.id.shop_webview)).getLastLoadedUrl());
    }
}
