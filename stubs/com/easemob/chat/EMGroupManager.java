// Stand-in for the Easemob chat SDK, which no registry serves. Chat here is local and has no group
// service, so no group is known: the lookups answer an empty list / null, and fail like the SDK's
// server calls while no user is signed in.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        checkSignedIn();
        return new ArrayList<EMGroup>();
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        checkSignedIn();
        return null;
    }

    private void checkSignedIn() throws EaseMobException {
        if (!EMChatManager.getInstance().isConnected()) {
            throw new EaseMobException("not logged in");
        }
    }
}
