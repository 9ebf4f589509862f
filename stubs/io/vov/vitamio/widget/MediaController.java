// Stand-in for the Vitamio player library, which no registry serves: the playback controller of its
// video view, here Android's own MediaController; the file name labels it (content description).
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }

    public void setFileName(String name) {
        setContentDescription(name);
    }
}
