package com.renlerio.lol.bean;

import java.util.List;

/**
 * A group (circle). status is the user's standing in it: above 0 a member (2 once joined here),
 * -1 after leaving, 0 never joined.
 */
public class GroupInfo {

    public String groupId;
    public String name;
    public String desStr;
    public String icoUrl;
    public int status;
    List<String> memIcos;

    public boolean isMember() {
        return status > 0;
    }

    /** The avatars of the group's members. */
    public List<String> getMemIcoList() {
        return memIcos;
    }
}
