package com.renlerio.lol.bean;

import com.google.gson.Gson;

/**
 * The chat group of a fight: imid is its id on the chat service.
 */
public class ChatGroupInfo {

    public String imid;
    public String name;

    /** The group as JSON, the form the chat screen takes it in. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
