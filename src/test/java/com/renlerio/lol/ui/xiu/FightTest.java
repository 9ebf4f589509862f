/*
 * Tests the fight screens under Robolectric: applying from the reward board, the apply form's
 * checks on remark, agreement and deposit, the sign-up list, the complaint menu on the members
 * screen, and publishing a task with gold. Server state is read and changed through Screens.ask on
 * the fighter endpoints, always for the one seeded fight FIGHT. The checks therefore look up a
 * user's own entry by uid or username rather than counting the whole list. Screens.await finds a
 * view by its text, and Screens.until waits on a condition while the looper runs.
 */
package com.renlerio.lol.ui.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.global.PostActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.player.VipListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Fights (team tasks with a gold reward): applying, the sign-up list, complaints, publishing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FightTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Before
    public void start() throws Exception {
        StartApp.clicksOn();
    }

    /** The seeded fight "悬赏开黑" (note 12, by uid 15, open). */
    static final String FIGHT = "12";

    /**
     * This reads page 1 of FIGHT's sign-up list from the server as a JSON array.
     */
    static JSONArray signList() throws Exception {
        return Screens.ask("fighter_signlist/" + FIGHT + "/1", Collections.<String, String>emptyMap()).getJSONArray("list");
    }

    /**
     * Signs a given account up by posting its sid, the fight id and a reason. It puts another user
     * on the list, or puts the signed-in user there before a repeat apply.
     */
    static void signUp(JSONObject user) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("sid", user.getString("sid"));
        form.put("id", FIGHT);
        form.put("reason", "钻石二，能打野");
        Screens.ask("fighter_signup", form);
    }

    /**
     * Opens the members screen for FIGHT with uid 15 as leader. status is sent as fight_statue,
     * and the tests use 0 and 1. memberUid, when not null, becomes the team's only member.
     */
    static FightMembersActivity members(int status, String memberUid) throws Exception {
        ArrayList<String> team = new ArrayList<>();
        if (memberUid != null) team.add(memberUid);
        Intent intent = new Intent().putExtra("fight_id", FIGHT).putExtra("team_leader_uid", "15")
                .putStringArrayListExtra("team_members_uids", team).putExtra("fight_statue", status);
        return Robolectric.buildActivity(FightMembersActivity.class, intent).setup().visible().get();
    }

    @Test
    public void appliesToAFightFromTheRewardBoard() throws Exception {
        JSONObject me = TestUser.signIn();
        MainActivity main = StartApp.start();
        View key = new View(main);
        key.setTag("guid_reward");
        // The main screen's click handler is called with a view carrying the reward board's tag,
        // as tapping that entry would do.
        main.onClick(key);
        XiuActivity xiu = Screens.open(main, XiuActivity.class);
        // The apply button is found in the row that holds the seeded fight's title, through the
        // title view's parent.
        View row = (View) Screens.await(xiu.getWindow().getDecorView(), "悬赏开黑").getParent();
        row.findViewById(R.id.adapter_fight_view_apply_btn).performClick();
        ApplyActivity apply = Screens.open(xiu, ApplyActivity.class);

        ((EditText) apply.findViewById(R.id.apply_view_remarks_et)).setText("黄金一，会玩辅助");
        ((CheckBox) apply.findViewById(R.id.apply_warning_checkbox)).setChecked(true);
        // The form carries a remark and a checked agreement, so it is sent. Success closes the
        // screen and shows the success toast.
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        assertTrue(Screens.until(apply::isFinishing));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The server's sign-up list now contains the signed-in user's name.
        assertTrue(signList().toString().contains(me.getString("username")));
    }

    /** Fault: a deposit of 5 was refused, then sent anyway once the field was cleared. */
    @Test
    public void clearedDepositSendsNoDeposit() throws Exception {
        JSONObject me = TestUser.signIn();
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, new Intent().putExtra("fightId", FIGHT))
                .setup().visible().get();
        ((EditText) apply.findViewById(R.id.apply_view_remarks_et)).setText("白银三，会玩中单");
        ((CheckBox) apply.findViewById(R.id.apply_warning_checkbox)).setChecked(true);
        EditText deposit = (EditText) apply.findViewById(R.id.apply_view_deposit_et);
        // A deposit below 10 is refused with a toast, and the screen stays open.
        deposit.setText("5");
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        assertEquals("至少需要10保证金", ShadowToast.getTextOfLatestToast());
        StartApp.run(300);
        // Once the field is cleared, the form goes through, and the user's entry must have an
        // empty insurance value.
        deposit.setText("");
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        assertTrue(Screens.until(apply::isFinishing));
        JSONArray list = signList();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("uid").equals(me.getString("uid"))) {
                assertEquals("", list.getJSONObject(i).optString("insurance"));
            }
        }
    }

    @Test
    public void aDepositTooLargeToReadIsNotDropped() throws Exception {
        JSONObject me = TestUser.signIn();
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, new Intent().putExtra("fightId", FIGHT))
                .setup().visible().get();
        ((EditText) apply.findViewById(R.id.apply_view_remarks_et)).setText("王者一，能打全位置");
        ((CheckBox) apply.findViewById(R.id.apply_warning_checkbox)).setChecked(true);
        ((EditText) apply.findViewById(R.id.apply_view_deposit_et)).setText("99999999999");
        // 99999999999 is above the int maximum of 2147483647. The form must neither close nor put
        // the user on the server's list.
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        StartApp.run(1000);
        assertFalse(apply.isFinishing());
        assertFalse(signList().toString().contains(me.getString("username")));
    }

    @Test
    public void membersListShowsTheSignUps() throws Exception {
        // Another account signs up before the screen opens, so its name must appear in the list.
        JSONObject other = Screens.otherUser();
        signUp(other);
        TestUser.signIn();
        // The fight is in status 0 with no team members.
        FightMembersActivity screen = members(0, null);
        assertNotNull(Screens.texts(screen), Screens.await(screen.getWindow().getDecorView(), other.getString("username")));
    }

    @Test
    public void memberComplainsAboutTheFightOnceItStarted() throws Exception {
        JSONObject other = Screens.otherUser();
        signUp(other);
        JSONObject me = TestUser.signIn();
        // The fight is in status 1 with the signed-in user as the team's only member. Under these
        // values, tapping a sign-up opens the menu with the complaint entry.
        FightMembersActivity screen = members(1, me.getString("uid"));
        View name = Screens.await(screen.getWindow().getDecorView(), other.getString("username"));
        ListView list = screen.pullToRefreshList.getRefreshableView();
        View row = (View) name.getParent();
        // The row of the other user's name is clicked through the ListView, so its item listener
        // runs and shows the popup.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Child 2 of the popup's content is the complaint entry. It opens the post screen with the
        // complaint extras checked below.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
        Intent complaint = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("TS", complaint.getStringExtra("type"));
        assertEquals("fighter", complaint.getStringExtra("complainType"));
        assertEquals(FIGHT, complaint.getStringExtra("postId"));
    }

    @Test
    public void publishingATaskWithGoldNeedsTheGold() throws Exception {
        TestUser.signIn();
        MakeTeamDialogActivity team = Robolectric.buildActivity(MakeTeamDialogActivity.class).setup().visible().get();
        ((EditText) team.findViewById(R.id.make_team_showgold_et)).setText("50");
        // Asking for 50 gold brings up a choice dialog. Item 0 must lead to the VIP list with type
        // 1.
        team.findViewById(R.id.make_team_next_btn).performClick();
        assertNotNull(Screens.until(ShadowAlertDialog::getLatestAlertDialog));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(team).getNextStartedActivity();
        assertEquals("a new account has no gold: buying comes first", VipListActivity.class.getName(),
                next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void applyingNeedsARemarkAndTheAgreementAndHappensOnce() throws Exception {
        JSONObject me = TestUser.signIn();
        // The user is signed up before the form opens, so a second sign-up must be refused.
        signUp(me);
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, new Intent().putExtra("fightId", FIGHT))
                .setup().visible().get();
        // The first tap has no remark. The second has a remark but no checked agreement. Neither
        // one closes the screen.
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        ((EditText) apply.findViewById(R.id.apply_view_remarks_et)).setText("再报一次");
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        StartApp.run(500);
        assertFalse("no remark or no agreement: nothing is sent", apply.isFinishing());
        ((CheckBox) apply.findViewById(R.id.apply_warning_checkbox)).setChecked(true);
        apply.findViewById(R.id.view_apply_sure_btn).performClick();
        // With both filled, the server answers that the user already signed up, and the screen
        // stays open.
        assertTrue(Screens.until(() -> "已经报过名了".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(apply.isFinishing());
        // The loop counts the user's entries. Exactly one means the repeat apply added nothing.
        int mine = 0;
        for (int i = 0; i < signList().length(); i++) {
            if (signList().getJSONObject(i).optString("uid").equals(me.getString("uid"))) mine++;
        }
        assertEquals(1, mine);
    }
}
