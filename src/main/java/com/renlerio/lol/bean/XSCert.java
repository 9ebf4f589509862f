package com.renlerio.lol.bean;

/**
 * A certificate badge of a user.
 */
public class XSCert {

    public String ico;
}
