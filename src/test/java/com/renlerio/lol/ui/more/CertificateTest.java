/*
 * Opens AllCertificateActivity with a server name and a game id in its intent, waits for its tab
 * pager to fill, and checks that it has two pages. On the first page's grid, the locked template
 * only shows a toast. The unlocked template starts an activity carrying the template key and the
 * game id. That intent is then fed to CertificateActivity, whose WebView must load a URL
 * containing both values.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a certificate template for a match record, as the fight history opens it. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Test
    public void chooseAnUnlockedTemplate() throws Exception {
        Intent intent = new Intent().putExtra("server", "艾欧尼亚").putExtra("gameId", "g42");
        Activity gallery = Robolectric.buildActivity(AllCertificateActivity.class, intent).setup().visible().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.lib_sliding_tab_viewpager);
        // The adapter and its pages appear only some time after setup, so the condition is polled
        // instead of checked once.
        Wait.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("连胜证书", pager.getAdapter().getPageTitle(0));
        GridView grid = (GridView) pager.getChildAt(0);
        shadowOf(grid).populateItems();

        // Position 1 is locked: it toasts and starts nothing. getNextStartedActivity below
        // therefore returns the activity started from position 0.
        shadowOf(grid).performItemClick(1);
        assertEquals("首页分享成功可使用更多证书模板", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).performItemClick(0);
        Intent chosen = shadowOf(gallery).getNextStartedActivity();
        assertEquals("win5", chosen.getStringExtra("tpl"));
        assertEquals("g42", chosen.getStringExtra("gameId"));

        // Building CertificateActivity straight from the chosen intent checks that the extras the
        // gallery sets are the ones the certificate screen reads.
        Activity certificate = Robolectric.buildActivity(CertificateActivity.class, chosen).setup().visible().get();
        StartApp.run(100);
        String url = shadowOf((android.webkit.WebView) certificate.findViewById(R.id.g_super_webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("tpl=win5") && url.contains("gameId=g42"));
    }
}
