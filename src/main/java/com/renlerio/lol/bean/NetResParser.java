package com.renlerio.lol.bean;

/**
 * Reads a discovery answer into a NetRes.
 */
public class NetResParser {

    public Object parseJson(String response) {
        return new NetRes().read(response);
    }
}
