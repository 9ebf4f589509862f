package com.renlerio.lol.ui.post;

import com.lib.basic.utils.ImageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Display state shared by the rows of the post editor: the widest a picture may be shown, and the
 * shown size of each picture path, so a picture is measured once.
 */
public class EditUiHandler {
    public int maxWidth;
    public final Map<String, int[]> picSizes = new HashMap<String, int[]>();
    public ImageHelper imageHelper;
}
