/*
 * Creates an account with TestUser.signIn, keeps only its username and signs out again, so the app
 * starts with nobody signed in. The splash screen is built first, and MainActivity is built from
 * the intent the splash screen starts. On the me tab, the first grid cell leads to
 * LoginMainActivity. There a wrong password and then the right one are tried. MainActivity is then
 * brought back through restart, start and resume, and the name view it showed empty must now hold
 * the account's name.
 */
package com.renlerio.lol.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Signing in through the login screen the main screen opens, with an account registered on the
 * stand-in server; the main screen then shows the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInShowsTheUserNameOnTheMainScreen() throws Exception {
        // The account is needed only for its name. The later sign-in types the password secret, so
        // this test expects that password to work for accounts from TestUser.
        String name = TestUser.signIn().getString("username");
        TestUser.signOut();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The 3500 ms must cover the splash screen's delay. Otherwise getNextStartedActivity
        // returns null and MainActivity is built without the splash screen's intent.
        StartApp.run(3500);
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible();
        MainActivity main = mainCtl.get();
        StartApp.run(1500);
        TextView nameView = (TextView) main.findViewById(R.id.main_menu_left_user_name_tv);
        assertEquals("", nameView.getText().toString());

        // Signed out, "my posts" on the me tab leads to the login screen.
        main.findViewById(R.id.fragment_main_me_radiobtn).performClick();
        StartApp.run(300);
        GridView grid = (GridView) main.findViewById(R.id.g_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping MainActivity stands for it going to the background behind the login
        // screen, so the restart below runs its return path.
        mainCtl.pause().stop();

        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, intent).setup().visible().get();
        StartApp.run(300);
        ((EditText) login.findViewById(R.id.login_username_et)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("wrong");
        login.findViewById(R.id.login_in).performClick();
        StartApp.run(1500);
        // The 1500 ms run gives the refused request time to come back before the screen is
        // checked.
        assertTrue("a wrong password keeps the login screen", !login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        login.findViewById(R.id.login_in).performClick();
        StartApp.run(1500);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The login screen's result is not handed to MainActivity here, so the name must come from
        // what MainActivity does when it resumes. The same TextView object is read because the
        // activity is resumed, not recreated.
        mainCtl.restart().start().resume();
        StartApp.run(300);
        assertEquals(name, nameView.getText().toString());
    }
}
