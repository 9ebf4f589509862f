package com.renlerio.lol.ui.fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading during a fling and resumes it when the list settles.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    public PauseOnScrollListener(ImageLoader imageLoader) {
        super(imageLoader, false, true);
    }
}
