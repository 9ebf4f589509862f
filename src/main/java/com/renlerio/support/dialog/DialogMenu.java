package com.renlerio.support.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renlerio.lol.ui.listener.FragmentListener;

/**
 * A list menu of the string array named by the argument "strArrayResID". The chosen index goes to
 * fragmentListener as onFragmentResult(MENU_RESULT, bundle) with the index under the key "201".
 */
public class DialogMenu extends DialogFragment implements DialogInterface.OnClickListener {

    public static final int MENU_RESULT = 201;

    public FragmentListener fragmentListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int arrayResId = getArguments().getInt("strArrayResID");
        return new AlertDialog.Builder(getActivity())
                .setItems(arrayResId, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragmentListener != null) {
            Bundle result = new Bundle();
            result.putInt(String.valueOf(MENU_RESULT), which);
            fragmentListener.onFragmentResult(MENU_RESULT, result);
        }
    }
}
