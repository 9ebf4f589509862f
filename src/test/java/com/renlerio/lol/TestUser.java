package com.renlerio.lol;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.lol.manager.UserManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a new account on the stand-in server and signs the app in with it, as a login answer would.
 * UserManager is a process-wide singleton, so each test points it at its own application first.
 */
public final class TestUser {

    public static UserManager users() {
        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        users.context = RuntimeEnvironment.getApplication();
        return users;
    }

    public static void signOut() {
        users().logout();
    }

    public static JSONObject signIn() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", "u" + System.nanoTime());
        form.put("password", "secret");
        String answer = new XSHttpClient().request("https://x.app.example/sdk/register", form, null, null);
        JSONObject root = new JSONObject(answer).getJSONObject("root");
        users().saveLoginInfo(root);
        return root;
    }
}
