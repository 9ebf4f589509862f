/*
 * Adapts TextWatcher to a TextChangeListener; only the after-change callback forwards, and the
 * other two do nothing.
 */
package com.renlerio.lol.ui.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lib.basic.listener.TextChangeListener;

/**
 * Reports each change of one EditText's text, with the EditText, to its textChangeListener.
 */
public class EditTextWatcher implements TextWatcher {
    final EditText editText;
    /**
     * Public and set after construction; while it is null, changes are dropped.
     */
    public TextChangeListener textChangeListener;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            // Passing the EditText lets a listener shared by several watchers tell the fields
            // apart.
            textChangeListener.onTextChanged(editText, s);
        }
    }
}
