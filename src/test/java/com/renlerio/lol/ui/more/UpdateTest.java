/*
 * Exercises the app update flow under Robolectric: a check task run on the main looper, the dialog
 * the check opens, and the download service that installs a saved update. Each test calls
 * UpdateHelper directly instead of waiting for the check made at start. The @After hook hands any
 * leftover work to StartApp.settle before the next test. The install test deletes the downloaded
 * file before its asserts, so the file is removed whether or not they pass.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.service.UpdateService;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.utils.UpdateHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.FutureTask;

/** The update check at start and the update dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void settle() throws Exception {
        // JUnit runs this after every test, pass or fail, so each test begins after StartApp has
        // settled whatever the previous one left.
        StartApp.settle();
    }

    @Test
    public void upToDateAppGetsNoDialog() throws Exception {
        // The task takes a callback, null here, and the looper to post on. The test reads only the
        // task's value, not any UI.
        FutureTask<Object> check = new UpdateHelper(RuntimeEnvironment.getApplication())
                .createUpdateTask(null, Looper.getMainLooper());
        // FutureTask.run executes the check on the test thread, so the get() below returns at once
        // instead of blocking.
        check.run();
        // A null value is the no-update case, in which no dialog is opened.
        assertNull(check.get());
    }

    @Test
    public void dialogShowsTheReleaseAndStartsTheDownload() throws Exception {
        // A live MainActivity is needed because the dialog is shown through its support fragment
        // manager.
        MainActivity main = StartApp.start();
        UpdateHelper.showUpdateDialog(main.getSupportFragmentManager()); // as the check's callback does
        // Lets the dialog transaction commit and its view be created before the fragment is looked
        // up by tag.
        StartApp.run(100);
        // The lookup depends on the dialog having been added under the tag updateDialog; any other
        // tag would leave dialog null here.
        UpdateFragment dialog = (UpdateFragment) main.getSupportFragmentManager().findFragmentByTag("updateDialog");
        TextView info = (TextView) dialog.getView().findViewById(R.id.update_info_tv);
        // The release notes are filled in only after a reply arrives, so Wait.until keeps running
        // the looper until the text is non-empty, and fails after 10 s.
        Wait.until(() -> info.getText().length() > 0);
        assertEquals("1. 故事可以续写章节\n2. 修复了若干问题", info.getText().toString());

        dialog.getView().findViewById(R.id.update_now_btn).performClick();
        // getNextStartedService takes the oldest recorded service start, so the download must be
        // the first service this test starts.
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The button row is hidden once the download has been handed off.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.update_btn_ll).getVisibility());
        // The dialog dismisses itself from a thread of its own 65 s later; closed here, that dismiss finds
        // it closed instead of landing on this test's stale window in whatever test runs then.
        dialog.dismiss();
        // Runs the looper once more so the dismiss is committed before settle runs.
        StartApp.run(100);
    }

    @Test
    public void anUpdateWhoseMd5StartsWithZeroIsInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateHelper helper = new UpdateHelper(RuntimeEnvironment.getApplication());
        // What the check saves of an available update; this APK's MD5 is 0D90B50D...
        helper.saveUpdateJson("{\"update\":0,\"ver\":20,\"url\":\"https://x.app.example/upload/core-update.apk\","
                + "\"md5\":\"0D90B50D164395ACBF106F1B868E55B0\"}");
        Robolectric.buildIntentService(UpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)).handleIntent();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        new File(helper.getApkFilePath()).delete();
        assertNotNull("the installer opens", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
