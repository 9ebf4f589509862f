// Stand-in for the Easemob chat SDK, which no registry serves: the chat runtime. Chat here is local
// and kept in memory (see EMChatManager); init gives it the context for the new-message broadcast,
// which is sent once the app calls setAppInited.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    Context context;
    boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppInited() {
        appInited = true;
    }
}
