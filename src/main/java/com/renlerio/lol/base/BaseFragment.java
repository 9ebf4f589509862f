/*
 * Base fragment with a static toast shortcut through AppManager, a lazily built ProgressDialog and
 * a viewDestroyed flag. The flag goes false in onViewCreated and true in onDestroyView, so it
 * reads true between losing a view and getting the next one. onDestroyView also dismisses any
 * progress dialog.
 */
package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renlerio.lol.manager.AppManager;

public class BaseFragment extends Fragment {
    ProgressDialog progressDialog;
    public boolean viewDestroyed = false;

    public static void showToast(String text) {
        AppManager.getInstance().showToast(text);
    }

    public final void dismissProgress() {
        // Dismisses rather than hides; the field keeps the object, and showProgress shows it
        // again.
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
    }

    public final void showProgress(String msg) {

        if (progressDialog == null) {
            String[] params = new String[2];
            params[0] = null;
            params[1] = msg;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(params[0]);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // The message is updated on every call, so a reused dialog shows the latest text.
        progressDialog.setMessage(msg);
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
        viewDestroyed = true;
        // The field is not cleared, so after a new view is created showProgress reuses this
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
    }
}
