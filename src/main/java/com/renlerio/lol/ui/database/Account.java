package com.renlerio.lol.ui.database;

/**
 * A signed-in account kept on the device (table ACCOUNT): its uid, its session id and the user
 * info JSON the server sent.
 */
public class Account {

    Long id;
    String uId;
    String sId;
    String info;

    public Account(Long id, String uId, String sId, String info) {
        this.id = id;
        this.uId = uId;
        this.sId = sId;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public String getuId() {
        return uId;
    }

    public String getsId() {
        return sId;
    }

    public String getInfo() {
        return info;
    }
}
