/*
 * Dialog that lists game servers and reports the one picked. It uses the list cached on
 * AppManager, or asks AppManager to load it and shows the result when the callback arrives while
 * the dialog still has a context. A tap hands the entry's "server" and "name" values to callBack
 * as serverIndex and serverName in a Bundle, and then the dialog closes whether or not a listener
 * or server was found.
 */
package com.renlerio.lol.ui.fighting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseDialogFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ServerUICallback;
import com.renlerio.lol.ui.listener.CallBackListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择服务器
 */
public class GameServerDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Set by the caller before showing; when it is null, a tap only closes the dialog.
     */
    public CallBackListener callBack;

    GameServerListAdapter adapter;
    ListView serverList;
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole content is a bare ListView built on the attached context.
        serverList = new ListView(context);
        return serverList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.choose_server);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so a server-load callback that arrives after the view is gone sees null and
        // does nothing.
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppManager manager = AppManager.getInstance();
        JSONArray servers = manager.servers;
        // With no cached list, the value returned by loadServers is used: if it is a list it is
        // shown at once, otherwise the callback shows the list once loading finishes.
        if (servers == null) {
            servers = manager.loadServers(new ServerUICallback() {
                @Override
                public void onResult(JSONArray servers) {
                    if (servers != null && context != null)
                        showServers(servers);
                }
            });
        }
        if (servers != null)
            showServers(servers);
    }

    private void showServers(JSONArray servers) {
        if (servers == null) {
            String error = getString(R.string.error_happen);
            AppManager.getInstance().showToast(error);
        } else {
            // Each call builds a fresh adapter over the given array and replaces the list's
            // current one.
            adapter = new GameServerListAdapter(context);
            adapter.servers = servers;
            serverList.setAdapter(adapter);
            serverList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callBack != null) {
            JSONObject server = adapter.getServer(position);
            if (server != null) {
                Bundle bundle = new Bundle();
                bundle.putString("serverIndex", server.optString("server"));
                bundle.putString("serverName", server.optString("name"));
                callBack.onCallBack(view, bundle);
            }
        }
        // Closes even without a selection, allowing state loss so a tap after the state is saved
        // does not throw.
        this.dismissAllowingStateLoss();
    }
}
