/*
 * Drives the wallet-related screens against the sdk server: points exchange, gold with its
 * withdrawal, VIP and gold packages, the cash form and the bills. The tests read the screens'
 * public fields and the shadow activity's started intents rather than starting the next
 * activities. Each test signs in a new account, builds the screen visible and waits with
 * StartApp.run for its loads. It then asserts on adapters, started intents, the WebView's last
 * loaded URL or the latest toast. Withdrawal sits behind SetPasswordActivity with type 1, whose
 * result the test feeds back with receiveResult.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.wallet.WalletActivity;
import com.renlerio.lol.ui.story.StoryRewardListFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

/** Jobs 6, 18, 19, 21, 23 and 24: points exchange, gold, VIP and gold purchase, cash form, bills. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void exchangeListsOffersWithTheUsersSidAndAnEmptyHistory() throws Exception {
        JSONObject me = PlayerServer.signIn();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().visible().get();
        StartApp.run(1000);
        ListView list = exchange.listView;
        // The list has three offers; the one at position 2 converts points into gold.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("积分兑换金币", ((JSONObject) list.getAdapter().getItem(2)).getString("title"));
        // Tapping an offer opens WebViewActivity on the offer page with the user's sid appended,
        // so the page knows who is exchanging.
        shadowOf(list).performItemClick(0);
        Intent web = shadowOf(exchange).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.gamesite.example/duihuan/qb?sid=" + me.getString("sid"), web.getStringExtra("url"));

        // A new account has exchanged nothing, so the history tab's adapter is empty; the title
        // button leads to EarnActivity.
        exchange.historyRB.performClick();
        StartApp.run(1000);
        assertEquals(0, list.getAdapter().getCount());
        exchange.findViewById(R.id.titleSave).performClick();
        assertEquals(EarnActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goldWithdrawalOpensOnlyAfterThePasswordCheck() throws Exception {
        JSONObject me = PlayerServer.signIn();
        UserGoldenActivity gold = Robolectric.buildActivity(UserGoldenActivity.class).setup().visible().get();
        StartApp.run(500);
        // The gold screen opens on its history tab, a StoryRewardListFragment tagged "history".
        assertTrue(gold.fragmentManager.findFragmentByTag("history") instanceof StoryRewardListFragment);
        // Choosing the exchange tab first asks for the password check with type 1. No exchange
        // fragment exists until the check passes.
        gold.exchangeRadioBtn.performClick();
        ShadowActivity.IntentForResult check = shadowOf(gold).getNextStartedActivityForResult();
        assertEquals(SetPasswordActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(1, check.intent.getIntExtra("type", 0));
        assertNull(gold.fragmentManager.findFragmentByTag("exchange"));

        // A RESULT_OK carrying a key lets the screen add the exchange WebFragment, which loads the
        // withdrawal page with the user's sid.
        shadowOf(gold).receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("key", "1234"));
        StartApp.run(300);
        WebFragment page = (WebFragment) gold.fragmentManager.findFragmentByTag("exchange");
        WebView web = page.webView;
        assertEquals("https://x.appvendor.example/duihuan/xdd2alipay/?sid=" + me.getString("sid"), shadowOf(web).getLastLoadedUrl());
        // The page talks to the app through callback URLs holding URL-encoded JSON. An alertMsg
        // event is consumed, returning true, and its msg is shown as a toast.
        String alert = "callback://" + URLEncoder.encode("{\"event\":\"alertMsg\",\"msg\":\"提现申请已提交\"}", "UTF-8");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alert));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goldWithdrawalCanBeRetriedAfterACancelledPasswordCheck() throws Exception {
        PlayerServer.signIn();
        UserGoldenActivity gold = Robolectric.buildActivity(UserGoldenActivity.class).setup().visible().get();
        StartApp.run(500);
        gold.exchangeRadioBtn.performClick();
        ShadowActivity.IntentForResult check = shadowOf(gold).getNextStartedActivityForResult();
        // A cancelled check with null data must put the history tab back and leave no exchange
        // fragment, so a second tap asks for the password again.
        shadowOf(gold).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        StartApp.run(300);
        assertTrue(gold.historyRadioBtn.isChecked());
        gold.exchangeRadioBtn.performClick();
        check = shadowOf(gold).getNextStartedActivityForResult();
        assertEquals(SetPasswordActivity.class.getName(), check.intent.getComponent().getClassName());
        assertNull(gold.fragmentManager.findFragmentByTag("exchange"));
    }

    @Test
    public void vipAndGoldPackagesOpenTheirPaymentPageWhichNeverReportsPaid() throws Exception {
        JSONObject me = PlayerServer.signIn();
        VipListActivity vip = Robolectric.buildActivity(VipListActivity.class).setup().visible().get();
        StartApp.run(1000);
        assertEquals(3, vip.adapter.getCount());
        // Once loaded, the refresh header row at position 0 has zero height and no refreshing
        // text, so the first package sits at position 1.
        assertTrue("once loaded the list shows no refresh header", !PlayerServer.shows(vip.listView, "正在刷新…")
                && vip.listView.getChildAt(0).getHeight() == 0);
        assertTrue(PlayerServer.shows(vip.listView.getChildAt(1), "VIP会员 1个月 ￥10元"));
        // Tapping a package starts the payment page for a result. startsWith allows the URL to
        // carry more after the sid.
        shadowOf(vip.listView).performItemClick(1);
        ShadowActivity.IntentForResult pay = shadowOf(vip).getNextStartedActivityForResult();
        String url = "https://x.appvendor.example/pay/vip_submit_wap/1?sid=" + me.getString("sid");
        assertTrue(pay.intent.getStringExtra("url").startsWith(url));

        PayActivity page = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().visible().get();
        StartApp.run(500);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.g_super_webView)).getLastLoadedUrl().startsWith(url));
        // Backing out of the payment page must not report RESULT_OK, since nothing was paid.
        page.onBackPressed();
        assertNotEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A "type" extra of 1 switches the same list to gold packages and its buy-gold title.
        VipListActivity gold = Robolectric.buildActivity(VipListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipListActivity.class).putExtra("type", 1)).setup().visible().get();
        StartApp.run(1000);
        assertTrue(PlayerServer.shows(gold.getWindow().getDecorView(), "购买金币"));
        assertTrue(PlayerServer.shows(gold.listView.getChildAt(1), "100 金币 ￥1元"));
    }

    @Test
    public void cashFormChecksLoginAndFields() throws Exception {
        PlayerServer.signIn();
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().visible().get();
        // With empty fields, submit sets an animation on the account field and starts nothing.
        PlayerServer.click(cash.findViewById(R.id.user_cash_besure_btn));
        assertNotNull(cash.accountET.getAnimation());
        assertNull(shadowOf(cash).getNextStartedActivity());

        // Signed out, the same submit sends the user to LoginMainActivity instead.
        TestUser.signOut();
        CashActivity signedOut = Robolectric.buildActivity(CashActivity.class).setup().visible().get();
        PlayerServer.click(signedOut.findViewById(R.id.user_cash_besure_btn));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletBillsShowTheTipsTheUserGot() throws Exception {
        JSONObject me = PlayerServer.signIn();
        // Creates a post as the user and reads its id back from the user's post list. A fixed
        // second account then tips it, so the bills have a received tip to list.
        PlayerServer.call("xiume_group/post_add", "sid", me.getString("sid"), "subject", "我的对线心得", "content", "多看小地图");
        String post = PlayerServer.call("xiume_post_list/" + me.getString("uid"), "sid", me.getString("sid"))
                .getJSONObject("root").getJSONArray("list").getJSONObject(0).getString("id");
        String patron = PlayerServer.call("login", "username", "depth_patron", "password", "patron-pass")
                .getJSONObject("root").getString("sid");
        PlayerServer.call("xiume_group/post_shang/1", "sid", patron, "postid", post);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().visible().get();
        StartApp.run(1500);
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.base_tabvp_viewpager);
        // The pager has three tabs; tab 2 holds the fragment tagged "bill", whose child fragments
        // are one bill list per type.
        assertEquals(3, pager.getAdapter().getCount());
        String tip = "收到 depth_patron 的打赏：我的对线心得";
        pager.setCurrentItem(2);
        StartApp.run(1500);
        int shown = 0;
        for (Fragment f : wallet.getSupportFragmentManager().findFragmentByTag("bill").getChildFragmentManager().getFragments()) {
            ListView bills = ((StoryRewardListFragment) f).listView;
            // The outcome list stays empty for a user who only received. Every other list shows
            // the tip as its first item, and the final count requires exactly two such lists.
            if (f.getArguments().getInt("type") == R.id.reward_outcome) {
                assertEquals(0, bills.getAdapter().getCount());
            } else {
                assertEquals(tip, ((Map<?, ?>) bills.getAdapter().getItem(0)).get("title"));
                shown++;
            }
        }
        assertEquals(2, shown);
    }
}
