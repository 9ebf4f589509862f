package com.lib.basic.listener;

import android.text.Editable;
import android.view.View;

/**
 * Told when the text of view v changed to s.
 */
public interface TextChangeListener {

    void onTextChanged(View v, Editable s);
}
