/*
 * Parses the JSON array kept in the arguments each time the dialog is built, shows it through
 * ServerAdapter, and turns the tapped entry into a two-key map for listener. newInstance must be
 * used so that the arguments hold "servers". onClick reads the parsed array by list position.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.player.ServerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Lists the game servers of a JSON array of {server, name} and reports the picked one to listener
 * as a map with the keys "name" and "server".
 */
public class ServersDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnServersItemClickListener {
        void onServersItemClick(HashMap<String, String> map);
    }

    public OnServersItemClickListener listener;
    private JSONArray servers;

    /**
     * The JSON travels in the arguments, so a recreated fragment can rebuild the list in
     * onCreateDialog.
     */
    public static ServersDialogFragment newInstance(String json) {
        ServersDialogFragment fragment = new ServersDialogFragment();
        Bundle args = new Bundle();
        args.putString("servers", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            servers = new JSONArray(getArguments().getString("servers"));
        } catch (JSONException e) {
            servers = new JSONArray();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_server)
                .setAdapter(new ServerAdapter(getActivity(), servers), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // optJSONObject gives null for an index out of range or an entry that isn't an object, and
        // then nothing is reported. optString turns a missing key into "".
        JSONObject server = servers.optJSONObject(which);
        if (server != null && listener != null) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("name", server.optString("name"));
            map.put("server", server.optString("server"));
            listener.onServersItemClick(map);
        }
    }
}
