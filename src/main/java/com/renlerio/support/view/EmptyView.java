package com.renlerio.support.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renlerio.cr.R;

/**
 * Shown by a list that has nothing to show: one centred button (R.id.emptyview_center_btn) whose
 * tap the screen handles.
 */
public class EmptyView extends FrameLayout {

    final Button centerButton;

    public EmptyView(Context context) {
        super(context);
        centerButton = new Button(context);
        centerButton.setId(R.id.emptyview_center_btn);
        centerButton.setText(R.string.empty_data);
        addView(centerButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setEmptyClick(View.OnClickListener listener) {
        centerButton.setOnClickListener(listener);
    }
}
