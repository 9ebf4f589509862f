package com.renlerio.lol.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bookkeeping of file downloads: the total size of each download, by its local path.
 */
public class DownloadHandler {
    public final Map<String, Long> totalSizes = new ConcurrentHashMap<String, Long>();
}
