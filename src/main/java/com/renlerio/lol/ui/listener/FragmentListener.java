package com.renlerio.lol.ui.listener;

import android.os.Bundle;

/**
 * Lets a fragment hand a result or event to its host.
 */
public interface FragmentListener {
    void onFragmentResult(int what, Bundle data);
}
