package com.renlerio.lol.ui.database;

/**
 * A stored message about a note (table XIU_MESG): msgId is the note's id, info the message JSON.
 */
public class XiuMesg {

    Long id;
    String msgId;
    String info;

    public XiuMesg(Long id, String msgId, String info) {
        this.id = id;
        this.msgId = msgId;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getInfo() {
        return info;
    }
}
