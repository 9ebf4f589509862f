package com.renlerio.lol.bean;

/**
 * A certificate template of the certificate list; tpl names the template to fill in, canUse tells
 * whether the user may apply for it.
 */
public class Cert {

    public String id;
    public String name;
    public String ico;
    public String des;
    public String tpl;
    public boolean canUse;
}
