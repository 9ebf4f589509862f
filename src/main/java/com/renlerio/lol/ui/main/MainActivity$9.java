/*
 * Positive button of the connection-conflict dialog: logs the user back into IM through
 * userManager, then dismisses the dialog.
 */
package com.renlerio.lol.ui.main;

import android.content.DialogInterface;

class MainActivity$9 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$9(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        activity.userManager.loginIm();
        dialog.dismiss();
    }
}
