package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.player.EarnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The earn screen: the offer walls this app knows, the chests of the day and the user's gold. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {

    @Test
    public void offerWallsAndChests() throws Exception {
        TestUser.signIn();
        TestUser.users().refreshUserInfo(); // as the main screen does after a sign-in
        Activity earn = Robolectric.buildActivity(EarnActivity.class).setup().visible().get();
        ViewGroup walls = (ViewGroup) earn.findViewById(R.id.act_earn_root_ll);
        int layoutRows = 4;
        RatingBar chests = (RatingBar) earn.findViewById(R.id.earn_chest_ratingbar);
        Wait.until(() -> walls.getChildCount() > layoutRows && chests.getNumStars() == 4);
        assertEquals(3, walls.getChildCount() - layoutRows); // the wall the app does not know is left out
        assertEquals("MiDi", walls.getChildAt(layoutRows).getTag());
        assertEquals(0f, chests.getRating(), 0);
        assertEquals("0", ((TextView) earn.findViewById(R.id.earn_golden_tv)).getText().toString());

        walls.getChildAt(layoutRows).performClick();
        assertEquals("积分墙暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
