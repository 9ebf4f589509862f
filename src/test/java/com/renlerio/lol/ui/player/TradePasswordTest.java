/*
 * Drives the trade-password screens under Robolectric against the server's sdk endpoints. Accounts
 * come from PlayerServer, the activities are built directly, and StartApp.run lets their requests
 * and posted work finish before the asserts. Afterwards the test queries the server to confirm
 * what was stored. SetPasswordActivity is opened with an int "type" extra: 2 when the edit screen
 * asks for a first password, 1 for a check. EditPWActivity either changes the password or, with a
 * boolean "type" extra, shows recovery. StartApp.settle after every test drains whatever work is
 * still pending.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.manager.AppManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 4 and 5: setting, checking, changing and recovering the trade password. */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

    /**
     * Sets the text straight on the view found by id, so no key events are involved; the cast
     * fails if the id names a view that is not an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The intent a screen sends to ask for a password check: type 1 with its title, the same type
     * WalletTest sees the gold screen send.
     */
    static Intent verify() {
        return new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("type", 1).putExtra("title", "密码验证");
    }

    /**
     * Signs in a new account and sets its trade password and recovery mail directly through the
     * sdk, so the screens under test find one already set; the server's answer is not checked.
     */
    static JSONObject withPassword(String secret) throws Exception {
        JSONObject me = PlayerServer.signIn();
        PlayerServer.call("consume_set_secret", "sid", me.getString("sid"), "secret", secret, "email", "me@mail.example");
        return me;
    }

    /** The addresses of the app's requests from now on; a password goes in the body, not here. */
    static List<String> addresses() {
        List<String> sent = new ArrayList<>();
        // Adds an interceptor to the app's shared client that records each request URL and passes
        // the request on unchanged; the returned list keeps filling, so later asserts see every
        // request made after this call.
        AppManager.getInstance().getHttpClient().client.interceptors().add(chain -> {
            sent.add(chain.request().urlString());
            return chain.proceed(chain.request());
        });
        return sent;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void editScreenAsksToSetOneFirst() throws Exception {
        JSONObject me = PlayerServer.signIn();
        EditPWActivity edit = Robolectric.buildActivity(EditPWActivity.class).setup().get();
        // Lets the edit screen's lookup return: with no password set it starts SetPasswordActivity
        // for a result with type 2, and the test reads that intent here.
        StartApp.run(1000);
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2, ask.intent.getIntExtra("type", 0));

        // Builds the set screen from the very intent the edit screen started, as the system would.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, ask.intent).setup().get();
        type(set, R.id.dialog_twoet_one_et, "8642");
        type(set, R.id.dialog_twoet_two_et, "8642");
        type(set, R.id.dialog_twoet_third_et, "me@mail.example");
        PlayerServer.click(set.findViewById(R.id.dialog_twoet_submit_btn));
        StartApp.run(1000);
        // After a successful submit the same screen turns into a result view: the message shows
        // and the first field hides, and a second tap on the same button finishes it with
        // RESULT_OK.
        assertEquals("交易密码已设置", ((TextView) set.findViewById(R.id.dialog_result_info_tv)).getText().toString());
        assertEquals(View.GONE, set.findViewById(R.id.dialog_twoet_one_et).getVisibility());
        PlayerServer.click(set.findViewById(R.id.dialog_twoet_submit_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // Handing the result back makes the edit screen finish instead of showing its change form;
        // the server then accepting the new password proves it was stored.
        shadowOf(edit).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertTrue(edit.isFinishing());
        assertEquals("success", PlayerServer.call("consume_fetch_secret", "sid", me.getString("sid"), "secret", "8642")
                .getJSONObject("root").getString("status"));
    }

    @Test
    public void checkReturnsTheKeyOnlyForTheRightPassword() throws Exception {
        withPassword("1357");
        List<String> sent = addresses();
        SetPasswordActivity check = Robolectric.buildActivity(SetPasswordActivity.class, verify()).setup().get();
        // A wrong password only gives a toast and keeps the screen open for another try.
        type(check, R.id.dialog_twoet_one_et, "0000");
        PlayerServer.click(check.findViewById(R.id.dialog_twoet_submit_btn));
        StartApp.run(1000);
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());

        type(check, R.id.dialog_twoet_one_et, "1357");
        PlayerServer.click(check.findViewById(R.id.dialog_twoet_submit_btn));
        StartApp.run(1000);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // The right password finishes with RESULT_OK and hands the password back as "key" for the
        // caller's next step. The recorded URLs must not carry it as a query parameter.
        assertEquals("1357", shadowOf(check).getResultIntent().getStringExtra("key"));
        assertFalse(sent.toString(), sent.toString().contains("secret="));
    }

    @Test
    public void changeNeedsTheOldPasswordAndRecoveryMailsTheUser() throws Exception {
        JSONObject me = withPassword("1111");
        List<String> sent = addresses();
        EditPWActivity edit = Robolectric.buildActivity(EditPWActivity.class).setup().get();
        StartApp.run(1000);
        // With a password already set, the edit screen starts nothing and shows its own form for
        // the old, new and repeated password.
        assertNull(shadowOf(edit).getNextStartedActivity());
        type(edit, R.id.editpw_first_et, "9999");
        type(edit, R.id.editpw_second_et, "2222");
        type(edit, R.id.editpw_third_et, "2222");
        PlayerServer.click(edit.findViewById(R.id.editpw_submit_btn));
        StartApp.run(1000);
        assertEquals("原交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Only the old-password field is corrected; the two new fields keep their value from the
        // first try.
        type(edit, R.id.editpw_first_et, "1111");
        PlayerServer.click(edit.findViewById(R.id.editpw_submit_btn));
        StartApp.run(1000);
        assertEquals("交易密码已修改", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("success", PlayerServer.call("consume_fetch_secret", "sid", me.getString("sid"), "secret", "2222")
                .getJSONObject("root").getString("status"));
        assertFalse(sent.toString(), sent.toString().contains("secret="));

        // A boolean true "type" extra opens the screen in recovery mode, which shows the recovery
        // address masked.
        EditPWActivity find = Robolectric.buildActivity(EditPWActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPWActivity.class).putExtra("type", true)).setup().get();
        StartApp.run(1000);
        assertTrue(((TextView) find.findViewById(R.id.editpw_findpw_tv)).getText().toString().contains("me***@mail.example"));
    }

    @Test
    public void resetScreenShowsWhereTheMailWent() throws Exception {
        withPassword("4444");
        // The reset screen states where the reset mail went, using the same masked address.
        ResetBussinessPWActivity reset = Robolectric.buildActivity(ResetBussinessPWActivity.class).setup().get();
        StartApp.run(1000);
        assertEquals("重置邮件已发到 me***@mail.example，请查收邮箱",
                ((TextView) reset.findViewById(R.id.act_reset_business_pw_tv)).getText().toString());
    }
}
