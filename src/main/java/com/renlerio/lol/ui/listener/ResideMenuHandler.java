package com.renlerio.lol.ui.listener;

import android.os.Bundle;

/**
 * Receives side-menu requests from a page, such as the "add_ignoreview" and
 * "remove_ignoreview" keys.
 */
public interface ResideMenuHandler {
    void handle(Bundle bundle);
}
