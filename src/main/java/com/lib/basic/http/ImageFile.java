package com.lib.basic.http;

import java.io.File;

/**
 * A picture to upload: XSHttpClient sends a compressed copy of it.
 */
public class ImageFile extends File {

    public ImageFile(String path) {
        super(path);
    }
}
