package com.renlerio.lol.manager;

import com.renlerio.lol.bean.StorySkin;

/**
 * Keeps the skin the story reader is drawn with; until one is chosen it is the default skin.
 */
public class StorySkinManager {
    StorySkin selectedStorySkin;

    public StorySkin getSelectedStorySkin() {
        if (selectedStorySkin == null) {
            selectedStorySkin = new StorySkin();
        }
        return selectedStorySkin;
    }
}
