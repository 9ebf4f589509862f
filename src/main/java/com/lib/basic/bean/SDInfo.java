package com.lib.basic.bean;

/**
 * Free and total sizes of a file system, in bytes.
 */
public class SDInfo {

    public long availableSize;

    public long totalSize;
}
