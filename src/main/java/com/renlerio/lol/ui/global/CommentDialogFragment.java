/*
 * The draft key is built in onCreate, the draft is restored into the input in onCreateView, the
 * window is placed in onStart, and the text is written back in onDismiss. Send empties the input
 * before dismissing, so after a send the stored draft is empty. The box comes up at the bottom of
 * the screen, full width, with the keyboard showing.
 */
package com.renlerio.lol.ui.global;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.OnViewListener;

/**
 * A quick comment box at the bottom of the screen. Its arguments are the input "hint" and the
 * target "id"; the typed text is kept as a draft under "<id>_review" between openings. Send hands
 * the text to onViewListener as onViewClick(send view, -1, {"content"}) and closes the box.
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    public OnViewListener onViewListener;
    EditText input;
    String draftKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog with no title bar, so the layout alone fills the box.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            draftKey = getArguments().getString("id") + "_review";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fast_review, container, false);
        input = (EditText) view.findViewById(R.id.fragment_fast_review_et);
        view.findViewById(R.id.fragment_fast_review_send_iv).setOnClickListener(this);
        if (getArguments() != null) {
            input.setHint(getArguments().getString("hint"));
        }
        // Without a stored draft, the input starts empty.
        if (draftKey != null) {
            input.setText(AppManager.getInstance().getPreferences().getString(draftKey, ""));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so sizing, bottom gravity and the visible keyboard
        // are set here rather than in onCreateView.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        String content = "" + input.getText();
        // Empty text shakes the input and keeps the box open.
        if (TextUtils.isEmpty(content)) {
            input.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            return;
        }
        if (onViewListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            // Position -1 marks a call from this box rather than from a list row.
            onViewListener.onViewClick(v, -1, bundle);
        }
        // Clearing before the dismiss makes onDismiss store an empty draft for this target.
        input.setText("");
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // input is null when the view was never created, and then there is nothing to save. commit
        // writes the draft before the call returns.
        if (draftKey != null && input != null) {
            AppManager.getInstance().getPreferences().edit()
                    .putString(draftKey, "" + input.getText()).commit();
        }
    }
}
