package com.renlerio.lol.ui.easemob;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's entry to the chat client.
 */
public class EMManager {

    private static EMManager instance;

    private EMManager() {
    }

    public static synchronized EMManager getInstance() {
        if (instance == null) {
            instance = new EMManager();
        }
        return instance;
    }

    /**
     * Ends the chat session; callback (may be null) is told when done.
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
