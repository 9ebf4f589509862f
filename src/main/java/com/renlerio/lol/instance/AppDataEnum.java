package com.renlerio.lol.instance;

/**
 * App-wide session state shared between screens.
 */
public enum AppDataEnum {
    INSTANCE;

    /** 0 once the main screen has shut down. */
    public int status;
    public String sid;
    public String uid;
    /** true after the user switched to another saved account. */
    public boolean accountChanged;
    /** The note list type last opened. */
    public int currentType;
}
