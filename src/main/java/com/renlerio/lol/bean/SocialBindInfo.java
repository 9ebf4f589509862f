package com.renlerio.lol.bean;

/**
 * A social account bound to the user: its platform type, its name there, and the id of the
 * binding (bintToWho), which unbinding sends back. Sorted by type.
 */
public class SocialBindInfo implements Comparable<SocialBindInfo> {

    public final String type;
    public String uname;
    private int bintToWho;

    public SocialBindInfo(String type) {
        this.type = type;
    }

    public int getBintToWho() {
        return bintToWho;
    }

    public void setBintToWho(int bintToWho) {
        this.bintToWho = bintToWho;
    }

    @Override
    public int compareTo(SocialBindInfo another) {
        return type.compareTo(another.type);
    }
}
