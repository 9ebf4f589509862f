/*
 * Opens the photo viewer on the second of two photos and checks the source-note button and the
 * save action. The intent's arrays give the pages, noteId is what the source-note button forwards,
 * and targetIndex picks the first page shown. Saving is checked by the success toast and by the
 * file written under the storage's picture directory.
 */
package com.renlerio.lol.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The full-screen photo viewer: paging, the source note, and saving a photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    static final String PIC = "https://x.app.example/upload/";

    @Test
    public void swipesPhotosOpensTheSourceNoteAndSavesAPhoto() throws Exception {
        // targetIndex 1 selects pic2, so the pager starts on it, and that is the photo saved
        // later.
        Intent intent = new Intent()
                .putExtra("highUrlArray", new String[]{PIC + "pic1", PIC + "pic2"})
                .putExtra("fromUrlArray", new String[]{PIC + "pic1", PIC + "avatar"})
                .putExtra("noteId", "303").putExtra("targetIndex", 1);
        PhotosActivity a = Robolectric.buildActivity(PhotosActivity.class, intent).setup().visible().get();
        StartApp.run(500);
        ViewPager pager = (ViewPager) a.findViewById(R.id.photos_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        a.findViewById(R.id.photos_menu_sourcenote_iv).performClick();
        Intent note = shadowOf(a).getNextStartedActivity();
        assertEquals(XSNoteDetailActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("303", note.getStringExtra("noteId"));

        a.findViewById(R.id.photos_menu_download_tv).performClick();
        // Polls in 200 ms steps, up to 50 times or about ten seconds, until any toast appears.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) StartApp.run(200);
        assertEquals(a.getString(R.string.success_save_pic), ShadowToast.getTextOfLatestToast());
        // The saved name is the URL's String hashCode plus ".png". A file that does not exist has
        // length 0, so the next check also catches a missing file.
        File saved = new File(AppManager.getInstance().getStorage().getPicDir(), (PIC + "pic2").hashCode() + ".png");
        assertTrue(saved.length() > 0);
    }
}
