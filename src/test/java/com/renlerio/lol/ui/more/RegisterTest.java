/*
 * Covers registration from the login screen's register tab, where a refused phone number reveals
 * the email field, and from RegisterActivity. Each test starts signed out and ends with
 * StartApp.settle. type is also used by the other test classes in this package. login posts
 * straight to the server to prove that a new account's password works. After a success the tests
 * check UserManager's username. For a taken name they check that the form stays open and no sid is
 * set.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Registration: the register tab of the login screen, and the email registration screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    /**
     * Starting with nobody signed in lets success be judged from UserManager's username and sid.
     */
    @Before
    public void signedOut() {
        TestUser.signOut();
    }

    /**
     * Casts the found view to EditText, so passing the id of any other kind of view throws
     * ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in through the server with the given account, as the login screen would; null if refused. */
    static JSONObject login(String username, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        // Only the root object of the reply is examined.
        JSONObject root = new JSONObject(new XSHttpClient().request("https://x.app.example/sdk/login", form, null, null))
                .getJSONObject("root");
        // Any status other than success yields null, including a missing one, for which optString
        // gives an empty string. Callers assert the result is non-null.
        return "success".equals(root.optString("status")) ? root : null;
    }

    @Test
    public void registerByEmailAfterThePhoneIsRefused() throws Exception {
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        StartApp.run(300);
        // The login screen raises this toast on its own within the first 300 ms, before the
        // register tab is even opened.
        assertEquals("短信服务不可用", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_register_btn).performClick();
        type(login, R.id.phone_register_phone_et, "13800138000");
        login.findViewById(R.id.phone_register_get_oauth_num_btn).performClick();
        assertEquals(login.getString(R.string.not_support_num), ShadowToast.getTextOfLatestToast());
        // The email field being shown after the refusal is what lets the rest of this test
        // register by email.
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_register_email_et).getVisibility());

        String name = "mail" + System.nanoTime();
        type(login, R.id.phone_register_email_et, name + "@mail.example");
        type(login, R.id.phone_register_username_et, name);
        login.findViewById(R.id.register_check_username_btn).performClick();
        // Waiting for the check button to be enabled again is how the test waits for the name
        // check's answer before reading the toast.
        Wait.until(() -> login.findViewById(R.id.register_check_username_btn).isEnabled());
        assertEquals("用户名可以使用", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_register_password_et, "pw123456");
        ((CheckBox) login.findViewById(R.id.register_convention_cb)).setChecked(true);
        login.findViewById(R.id.register_login_register_btn).performClick();
        Wait.until(login::isFinishing);
        assertEquals(name, TestUser.users().username);
        // Logging in directly on the server shows the account was really stored with this
        // password, not only set in UserManager.
        assertTrue(login(name, "pw123456") != null);
    }

    @Test
    public void aTakenNameIsRefusedAndTheFormStays() throws Exception {
        // The returned name belongs to an existing account, so both the name check and the
        // register request must refuse it.
        String taken = TestUser.signIn().getString("username");
        TestUser.signOut();
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        login.findViewById(R.id.login_register_btn).performClick();
        type(login, R.id.phone_register_phone_et, "13800138000");
        login.findViewById(R.id.phone_register_get_oauth_num_btn).performClick();
        type(login, R.id.phone_register_username_et, taken);
        login.findViewById(R.id.register_check_username_btn).performClick();
        Wait.until(() -> login.findViewById(R.id.register_check_username_btn).isEnabled());
        assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_register_email_et, "x@mail.example");
        type(login, R.id.phone_register_password_et, "pw123456");
        ((CheckBox) login.findViewById(R.id.register_convention_cb)).setChecked(true);
        login.findViewById(R.id.register_login_register_btn).performClick();
        // The register request's refusal arrives as its own toast, separate from the name check's
        // toast above.
        Wait.until(() -> "user name taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // An empty sid shows the refused request signed nobody in.
        assertEquals("", TestUser.users().getSid());
    }

    @Test
    public void emailRegistrationScreen() throws Exception {
        Intent intent = new Intent().putExtra("type", 32);
        Activity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().visible().get();
        String name = "reg" + System.nanoTime();
        type(screen, R.id.email_register_email_et, name + "@mail.example");
        type(screen, R.id.register_password_username_et, name);
        type(screen, R.id.register_password_password_et, "pw123456");
        screen.findViewById(R.id.register_password_submit_btn).performClick();
        Wait.until(screen::isFinishing);
        // The screen finishes with RESULT_OK on success.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(name, TestUser.users().username);
        assertTrue(login(name, "pw123456") != null);
    }
}
