/*
 * Wraps the leave-the-app confirmation in a DialogFragment, which the framework recreates after
 * configuration changes.
 */
package com.renlerio.lol.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renlerio.cr.R;

/**
 * Asks whether to leave the app; confirming finishes the activity that shows it.
 */
public class QuitDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * A public no-argument constructor lets the framework recreate the fragment after a restore.
     */
    public QuitDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage("确定退出吗？")
                .setPositiveButton("退出", this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is checked because the fragment may already be detached when the click
        // arrives.
        if (which == DialogInterface.BUTTON_POSITIVE && getActivity() != null) {
            getActivity().finish();
        }
    }
}
