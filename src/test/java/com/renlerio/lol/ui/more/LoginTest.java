/*
 * Before each test, open signs out and builds a visible LoginMainActivity. After each test, settle
 * runs StartApp.settle. One test types an existing account's name with a wrong password and waits
 * for the error toast, then checks that the screen stays open and UserManager holds no sid. The
 * other test taps two social sign-in buttons in turn and expects an authorization-failure toast
 * from each.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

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

/** The error paths of signing in: a wrong password, a social sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set anew by open before every test.
     */
    Activity login;

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Before
    public void open() throws Exception {
        TestUser.signOut();
        login = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        StartApp.run(300);
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndSignsNobodyIn() throws Exception {
        // Signing in and then out only yields a real account name to type. The sid is empty again
        // afterwards, so the final check reflects the refused attempt alone.
        JSONObject user = TestUser.signIn();
        TestUser.signOut();
        RegisterTest.type(login, R.id.login_username_et, user.getString("username"));
        RegisterTest.type(login, R.id.login_password_et, "not-the-password");
        login.findViewById(R.id.login_in).performClick();
        Wait.until(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", TestUser.users().getSid());
    }

    @Test
    public void socialSignInFailsAndLeavesTheFormOpen() throws Exception {
        login.findViewById(R.id.login_register_qq_iv).performClick();
        StartApp.run(300);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // the failure clears the pending platform, so another one can be tried
        ShadowToast.reset();
        login.findViewById(R.id.login_register_weixin_iv).performClick();
        StartApp.run(300);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
