package com.renlerio.lol.ui.listener;

import android.os.Bundle;
import android.view.View;

/**
 * Reports a click on a child view, with the data that goes with it.
 */
public interface CallBackListener {
    void onCallBack(View v, Bundle data);
}
