/*
 * Runs an update dialog. Once the activity exists, it fetches update information on a background
 * executor and then shows the description, plus a warning when the device is not on Wi-Fi. "Update
 * now" either starts a download service and closes the dialog after a fixed delay, or opens the
 * server-supplied web URL and dismisses at once. "Later" simply dismisses. Requests are tagged
 * with a per-instance tag that is cancelled when the view is destroyed.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.service.UpdateService;
import com.renlerio.lol.utils.UpdateHelper;

import org.json.JSONObject;

public class UpdateFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These views are bound in onViewCreated and are only usable from then on.
     */
    TextView infoText, warnText;
    Button laterButton, updateButton;
    View buttonLayout;
    XSHttpClient httpClient;
    UpdateHelper updateHelper;
    String requestTag;
    /**
     * Stays null until a background fetch returns a result. Its "weburl" key decides which update
     * path the button takes.
     */
    JSONObject updateInfo;
    AsyncHelper asyncHelper;

    // Shows the update description and warns when not on Wi-Fi
    static void showUpdateInfo(UpdateFragment fragment) {
        // With no update info, nothing changes. The warning is only ever made visible here, never
        // hidden.
        if (fragment.updateInfo != null) {
            // A missing "info" key shows an empty text.
            fragment.infoText.setText(fragment.updateInfo.optString("info", ""));
            if (!AppManager.getInstance().isWifiConnected()) {
                fragment.warnText.setVisibility(View.VISIBLE);
                fragment.warnText.setText(R.string.warn_not_wifi);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        // The elapsed-time tag differs per instance, so onDestroyView cancels only this fragment's
        // requests.
        requestTag = "" + SystemClock.elapsedRealtime();
        // The helper holds the application context rather than the activity.
        updateHelper = new UpdateHelper(getContext().getApplicationContext());
        asyncHelper = new AsyncHelper() {
            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the main thread. Its return value arrives in onPostExecute on the main
                // thread.
                return updateHelper.fetchUpdateInfo();
            }

            @Override
            protected void onPostExecute(Object result) {
                // Only a fetched result replaces updateInfo. Otherwise the previous value stays,
                // which is null on the first fetch.
                if (result != null) {
                    updateInfo = (JSONObject) result;
                }
                showUpdateInfo(UpdateFragment.this);
            }
        };
        // initialises the manager before its executor is used
        AppManager.getInstance();
        asyncHelper.executeOn(AppManager.getExecutor());
        // The dialog already exists here, because a dialog fragment creates it before its view and
        // before onActivityCreated.
        getDialog().setTitle(R.string.find_new_version);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_now_btn:
                // The service path is taken when there is no info or the info has no "weburl" key,
                // for example {"info":"..."}. An info object that has the key takes the browser
                // path instead.
                if (updateInfo == null || !updateInfo.has("weburl")) {
                    Intent intent = new Intent(getContext(), UpdateService.class);
                    getContext().startService(intent);
                    // The buttons are hidden so the download cannot be started a second time from
                    // this dialog.
                    buttonLayout.setVisibility(View.GONE);
                    String downProgress = getResources().getString(R.string.notification_update_progress);
                    getDialog().setTitle(downProgress);
                    // The dialog closes itself 65 seconds after the download starts, whatever the
                    // download's progress. It is held here: once the user has closed it, the
                    // fragment no longer has one.
                    final Dialog dialog = getDialog();
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(65 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The dismiss runs after the sleep even if the sleep was interrupted,
                            // because the catch only logs.
                            dialog.dismiss();
                        }

                    }.start();

                } else {
                    String weburl = updateInfo.optString("weburl", "");
                    // An empty "weburl" opens nothing, but the dialog is still dismissed below.
                    if (!TextUtils.isEmpty(weburl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(weburl));
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            getContext().getApplicationContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // This variant also works after the activity has saved its state, where a
                    // plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.update_temporarily_btn:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            // Only touches outside the dialog are blocked from closing it.
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still tagged with this instance's tag.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = (TextView) view.findViewById(R.id.update_info_tv);
        laterButton = (Button) view.findViewById(R.id.update_temporarily_btn);
        updateButton = (Button) view.findViewById(R.id.update_now_btn);
        warnText = (TextView) view.findViewById(R.id.update_warn_tv);
        updateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        // This layout wraps both buttons and is hidden when the download starts.
        buttonLayout = view.findViewById(R.id.update_btn_ll);
    }

}
