/*
 * Opens SZSMainActivity with nothing downloaded yet and waits until it either asks before
 * downloading or disables its update button while it works. If asked, it accepts. It then waits
 * for the button to show success_update. Finally it checks that index.html was written under
 * LOLConstants.GAME_STATION_PATH and loaded into the WebView as a file URI.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.renlerio.cr.R;
import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.ui.szs.SZSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The offline data station: the first visit downloads it, then shows its local pages. */
@RunWith(RobolectricTestRunner.class)
public class DataStationTest {

    @Test
    public void firstVisitDownloadsTheStation() throws Exception {
        Activity station = Robolectric.buildActivity(SZSMainActivity.class).setup().visible().get();
        WebView web = (WebView) station.findViewById(R.id.game_station_webview);
        Button update = (Button) station.findViewById(R.id.title_menu_btn);
        // Either outcome ends this wait: a dialog when the download needs confirming, or a
        // disabled update button when the download starts at once.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null || !update.isEnabled());
        if (ShadowDialog.getLatestDialog() != null) { // not on Wi-Fi: the user is asked first
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The button text changing to success_update is the only sign here that the download
        // finished, so the file checks must come after this wait.
        Wait.until(() -> station.getString(R.string.success_update).equals(update.getText().toString()));

        File index = new File(LOLConstants.GAME_STATION_PATH, "index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("资料站"));
        // The expected URL is built with Uri.fromFile from the same path, so the WebView must have
        // loaded the local file and not a remote page.
        assertEquals(android.net.Uri.fromFile(index).toString(), shadowOf(web).getLastLoadedUrl());
    }
}
