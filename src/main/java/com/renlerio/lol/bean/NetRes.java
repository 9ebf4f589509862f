package com.renlerio.lol.bean;

/**
 * The answer of a discovery comment post, read by NetResParser; it has the NetResult envelope.
 */
public class NetRes extends NetResult {
}
