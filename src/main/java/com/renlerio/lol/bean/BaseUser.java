package com.renlerio.lol.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of a user list, filled by Gson from the server's user object; parseJson then derives
 * what the rows show.
 */
public class BaseUser {

    public int uid;
    public String username;
    public String ico;
    public String gender;
    public String gameroom;
    public String gamenick;
    public int isvip;
    public List<XSCert> cert;
    /** The certificate icons, for LinearLayoutPics. */
    public transient List<String> certList;

    public void parseJson() {
        certList = new ArrayList<String>();
        if (cert != null) {
            for (XSCert c : cert) {
                certList.add(c.ico);
            }
        }
    }
}
