/*
 * recovery signs out, opens the login screen, taps its find-password link and builds
 * RetrievePWActivity from the intent that link started, so each test enters recovery as a user
 * would. The email test registers a fresh account directly on the server. It tries a wrong email
 * and expects the mismatch message, then tries the right one and waits for the sent message. The
 * phone test expects each phone path, on the recovery screen and on PhoneVerifyActivity, to stop
 * at the SMS error and not_support_num without going further.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Password recovery from the login screen, and the phone paths that end at the missing SMS service. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    /**
     * Returns the recovery screen already set up and visible. Because it signs out first, callers
     * that need a user must sign in afterwards, as the phone test does.
     */
    static Activity recovery() throws Exception {
        TestUser.signOut();
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        login.findViewById(R.id.login_find_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RetrievePWActivity.class, next).setup().visible().get();
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void recoverByEmail() throws Exception {
        // nanoTime keeps the name unused, so the register request creates a new account on every
        // run.
        String name = "pw" + System.nanoTime();
        Map<String, String> form = new HashMap<>();
        form.put("username", name);
        form.put("password", "old-secret");
        form.put("email", name + "@mail.example");
        // The account is made outside the app, so the recovery screen is reached with nobody
        // signed in and no account stored on the device.
        new XSHttpClient().request("https://x.app.example/sdk/register", form, null, null);

        Activity screen = recovery();
        screen.findViewById(R.id.retrieve_password_email_btn).performClick();
        StartApp.run(100);
        RegisterTest.type(screen, R.id.find_pw_username_et, name);
        RegisterTest.type(screen, R.id.find_pw_email_et, "someone@mail.example");
        screen.findViewById(R.id.find_pw_find_btn).performClick();
        TextView result = (TextView) screen.findViewById(R.id.find_pwd_result);
        // The result text starts empty and is filled when the reply comes back, so a non-empty
        // text marks the first answer.
        Wait.until(() -> result.getText().length() > 0);
        assertEquals("用户名与邮箱不匹配", result.getText().toString());

        RegisterTest.type(screen, R.id.find_pw_email_et, name + "@mail.example");
        screen.findViewById(R.id.find_pw_find_btn).performClick();
        // Only the prefix is compared, because the message continues past it.
        Wait.until(() -> result.getText().toString().startsWith("重置密码的邮件已发送到"));
    }

    @Test
    public void phonePathsStopAtTheSmsError() throws Exception {
        Activity screen = recovery();
        screen.findViewById(R.id.retrieve_password_phone_btn).performClick();
        StartApp.run(300);
        // The toast is expected as soon as the phone option is chosen, before any number is typed.
        assertEquals("短信服务不可用", ShadowToast.getTextOfLatestToast());
        RegisterTest.type(screen, R.id.phone_register_username_et, "13800138000");
        screen.findViewById(R.id.phone_register_get_oauth_num_btn).performClick();
        assertEquals(screen.getString(R.string.not_support_num), ShadowToast.getTextOfLatestToast());
        // The code field stays disabled after the number is refused, so the form cannot go
        // further.
        assertFalse(screen.findViewById(R.id.phone_register_oauth_et).isEnabled());

        // PhoneVerifyActivity is opened with an account signed in.
        TestUser.signIn();
        Activity bind = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().visible().get();
        StartApp.run(300);
        RegisterTest.type(bind, R.id.phone_register_username_et, "13800138000");
        bind.findViewById(R.id.phone_register_get_oauth_num_btn).performClick();
        assertEquals(bind.getString(R.string.not_support_num), ShadowToast.getTextOfLatestToast());
        // Unlike the register tab, this screen keeps its email-registration button hidden after
        // the refusal.
        assertEquals(View.GONE, bind.findViewById(R.id.phone_register_email_register_btn).getVisibility());
        assertFalse(bind.isFinishing());
    }
}
