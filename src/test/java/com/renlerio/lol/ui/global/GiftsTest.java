/*
 * Opens a story chapter in StoryDetailActivity, presses its reward button, and finds the
 * GiftsFragment, which may be nested in child fragment managers. The test then checks the gift
 * count, the send button's text after a gift or quantity is chosen, and that choosing another gift
 * resets the quantity tab.
 */
package com.renlerio.lol.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.ui.goods.GiftsFragment;
import com.renlerio.lol.ui.story.StoryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reward dialog of a story chapter: the gifts of the server config, priced by the chosen quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GiftsTest {

    /**
     * Depth-first search over the fragments and the child managers of added ones. Returns the
     * first GiftsFragment found, or null.
     */
    static GiftsFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GiftsFragment) return (GiftsFragment) f;
            GiftsFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void theRewardDialogListsTheGiftsAndPricesTheChoice() throws Exception {
        StartApp.start();
        // Opens chapter "1" as a story_chapter page, the screen that holds the reward button.
        Intent intent = new Intent().putExtra("type", R.id.story_chapter).putExtra("dataId", "1");
        FragmentActivity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().visible().get();
        StartApp.run(1000);
        story.findViewById(R.id.story_detail_reward_imagebtn).performClick();
        StartApp.run(500);
        GiftsFragment gifts = find(story.getSupportFragmentManager());
        assertNotNull(gifts);
        RecyclerView list = (RecyclerView) gifts.getView().findViewById(R.id.gifts_list_select_recyclerview);
        Button send = (Button) gifts.getView().findViewById(R.id.gifts_send_button);
        TabLayout quantities = (TabLayout) gifts.getView().findViewById(R.id.gifts_num_select_ll);
        // The dialog lists exactly three gifts.
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        // Choosing the second gift sets the send button's text to 10. Choosing the fourth quantity
        // tab then changes it to 100.
        assertEquals("10", "" + send.getText());
        quantities.getTabAt(3).select();
        assertEquals("100", "" + send.getText());
        // Another gift starts again at one piece, and the quantity shown says so.
        list.getChildAt(2).performClick();
        assertEquals("100", "" + send.getText());
        // After the third gift is chosen, the button reads 100 and the first quantity tab is
        // selected again.
        assertEquals(0, quantities.getSelectedTabPosition());
    }
}
