package com.renlerio.lol.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Setup for the player tests: accounts and calls on the stand-in server, and texts on screen. */
final class PlayerServer {

    /** Posts a form to an sdk path of the server and returns the parsed answer (null if none). */
    static JSONObject call(String path, String... keyValues) throws JSONException {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) form.put(keyValues[i], keyValues[i + 1]);
        String answer = new XSHttpClient().request("https://x.app.example/sdk/" + path, form, null, null);
        return answer == null ? null : new JSONObject(answer);
    }

    /** A new account that the app is not signed in with: its login answer (sid, uid, username). */
    static JSONObject register() throws JSONException {
        return call("register", "username", "p" + System.nanoTime(), "password", "secret").getJSONObject("root");
    }

    /** Signs the app and its chat in with this login answer. */
    static void signInAs(JSONObject login) {
        TestUser.signOut();
        TestUser.users().saveLoginInfo(login);
        TestUser.users().loginIm();
    }

    /** Signs the app in with a new account, chat included. */
    static JSONObject signIn() throws Exception {
        TestUser.signOut();
        JSONObject me = TestUser.signIn();
        TestUser.users().loginIm();
        return me;
    }

    /**
     * Clicks a view. ButterKnife's click debouncer turns itself back on by a post to the main
     * looper, which Robolectric drops when a test ends right after a click; it is turned on first.
     */
    static void click(View v) throws Exception {
        StartApp.clicksOn();
        v.performClick();
    }

    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The chat's own session name of a login answer. */
    static String chatName(JSONObject login) {
        return "xs" + login.optString("uid");
    }

    static EMChatManager chat() {
        return EMChatManager.getInstance();
    }
}
