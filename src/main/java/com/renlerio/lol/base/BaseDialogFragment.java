/*
 * Base dialog fragment giving subclasses a lazily built ProgressDialog and a static toast shortcut
 * through AppManager. showProgress creates the dialog on the first call and only re-shows it
 * later; dismissProgress hides it; onDestroyView dismisses it and clears the field, so the next
 * view gets a new dialog.
 */
package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;

import com.renlerio.lol.manager.AppManager;

public class BaseDialogFragment extends DialogFragment {
    ProgressDialog progressDialog;

    public BaseDialogFragment() {
    }

    public static void showToast(String text) {
        AppManager.getInstance().showToast(text);
    }

    /**
     * Hides only, keeping the dialog for reuse. It is not dismissed here; onDestroyView dismisses it.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.hide();
        }
    }

    public final void showProgress(String msg) {
        // The message is set only when the dialog is created, so later calls with a different msg
        // still show the first text.
        if (progressDialog == null) {
            String[] params = new String[2];
            params[0] = null;
            params[1] = msg;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(params[0]);
            progressDialog.setMessage(params[1]);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);

        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
