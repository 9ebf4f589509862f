package com.renlerio.lol.ui.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.global.SearchActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The rules the group lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupRulesTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    /** A list that comes whole (search, a user's groups) is not asked for again at its end, so no row repeats. */
    @Test
    public void searchResultsShowEachGroupOnce() throws Exception {
        Bundle key = new Bundle();
        key.putString("key", "开黑");
        Activity a = GroupsTest.open(SearchActivity.class, new Intent().putExtra("type", R.id.search_group).putExtra("bundle", key));
        StartApp.run(2000);
        assertEquals(1, GroupsTest.rows(a.getWindow().getDecorView(), new ArrayList<GroupItemView>()).size());
    }

    /** Joining signed out asks for a login and changes nothing. */
    @Test
    public void joiningSignedOutAsksForALogin() throws Exception {
        TestUser.signOut();
        Activity a = GroupsTest.open(GroupMainActivity.class, new Intent());
        int members = GroupsTest.held("102", "").getInt("membernum");
        GroupsTest.row(a, "上分交流").joinButton.performClick();
        StartApp.run(1000);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(members, GroupsTest.held("102", "").getInt("membernum"));
    }
}
