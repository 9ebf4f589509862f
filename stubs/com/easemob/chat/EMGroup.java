// Stand-in for the Easemob chat SDK, which no registry serves: a chat group and its member names.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final List<String> members = new ArrayList<String>();

    public List<String> getMembers() {
        return members;
    }
}
