// Stand-in for ShareSDK, which no registry serves: the account a platform sign-in stored. Sign-in
// never succeeds here (see Platform), so no account is stored and the getters answer null.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, String> values = new HashMap<String, String>();

    public String getUserId() {
        return values.get("userId");
    }

    public String getUserName() {
        return values.get("userName");
    }

    public String getUserGender() {
        return values.get("userGender");
    }

    public String getUserIcon() {
        return values.get("userIcon");
    }

    public String getToken() {
        return values.get("token");
    }
}
