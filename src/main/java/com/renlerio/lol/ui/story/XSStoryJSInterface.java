/*
 * Lets the story page's JavaScript open a user's space: openUser builds a UserSpaceActivity intent
 * with type 10 and the given uid and starts it from the host fragment's activity.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.renlerio.lol.ui.player.UserSpaceActivity;

/**
 * The bridge the story page calls: window.xsstory.openUser(uid) opens the author's space.
 */
public class XSStoryJSInterface {
    public static final String JS_INTERFACE_NAME = "xsstory";
    private final Context context;
    private final StoryDetailWebFragment fragment;

    public XSStoryJSInterface(Context context, StoryDetailWebFragment fragment) {
        // Only the application context is kept, and it serves just to build the intent; the
        // activity is looked up from the fragment at each call.
        this.context = context.getApplicationContext();
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void openUser(String uid) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("uid", uid);
        // A fragment detached from its activity has none to start from, so the tap is dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().startActivity(intent);
        }
    }
}
