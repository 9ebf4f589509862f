/*
 * Searches a player's combat record from a chosen server and a game id, and keeps a newest-first
 * history of searches. Both the server dialog and the history rows report back through onCallBack,
 * which tells them apart by the bundle's keys. Every history change goes through saveHistory: it
 * builds a new array from adapter.items, stores it in preferences, then calls loadHistory, so the
 * adapter always mirrors what is stored. A search needs serverIndex to be set first, which happens
 * only after a server is picked.
 */
package com.renlerio.lol.ui.fighting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The combat record search: a server picked from GameServerDialog and a game id open the player's
 * combat page. Searched players are kept, newest first, under the preference "fight_history" as
 * [{"game_id", "server_index", "server_name"}] and listed below; a row opens the player again, its
 * szs button opens the box combat page and a long press removes it.
 */
public class FightingFragment extends BaseFragment implements View.OnClickListener, CallBackListener {
    static final String HISTORY_KEY = "fight_history";
    Button serverButton;
    EditText gameIdEdit;
    HistoryAdapter adapter;
    String serverIndex, serverName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fighting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serverButton = (Button) view.findViewById(R.id.fighting_server_btn);
        gameIdEdit = (EditText) view.findViewById(R.id.fighting_game_id_et);
        serverButton.setOnClickListener(this);
        view.findViewById(R.id.fighting_search_btn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fighting_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter(getActivity());
        // Row taps and long presses on history entries come back to onCallBack.
        adapter.itemListener = this;
        recyclerView.setAdapter(adapter);
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fighting_server_btn:
                GameServerDialog dialog = new GameServerDialog();
                // The dialog reports the picked server through onCallBack, with no gameId in the
                // bundle.
                dialog.callBack = this;
                dialog.show(getChildFragmentManager(), "server");
                break;
            case R.id.fighting_search_btn:
                String gameId = gameIdEdit.getText().toString().trim();
                // The server is checked first, so with neither field filled only the server button
                // shakes.
                if (TextUtils.isEmpty(serverIndex)) {
                    serverButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                } else if (TextUtils.isEmpty(gameId)) {
                    gameIdEdit.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                } else {
                    // The entry is saved before the detail opens, so it is at the top of the list
                    // when the user returns.
                    saveHistory(gameId, serverIndex, serverName, false);
                    // A new search passes 10 here, while a history row passes 11 to the same call.
                    AppUtils.openFightDetail(getActivity(), serverIndex, gameId, 10);
                }
                break;
        }
    }

    @Override
    public void onCallBack(View v, Bundle data) {
        // No gameId means a server pick. A gameId with a "longClick" key means removal. Any other
        // gameId reopens that player.
        String gameId = data.getString("gameId");
        if (TextUtils.isEmpty(gameId)) {
            // a server picked in the dialog
            serverIndex = data.getString("serverIndex");
            serverName = data.getString("serverName");
            // For example, serverIndex "3" and serverName "Alpha" show as "[3]Alpha".
            serverButton.setText(String.format("[%s]%s", serverIndex, serverName));
        } else if (data.containsKey("longClick")) {
            saveHistory(gameId, data.getString("serverIndex"), data.getString("serverName"), true);
        } else {
            AppUtils.openFightDetail(getActivity(), data.getString("serverIndex"), gameId, 11);
        }
    }

    final void loadHistory() {
        adapter.items.clear();
        try {
            // A missing preference reads as "[]", giving an empty list. A parse error keeps the
            // rows read before it, and the list is still refreshed below.
            JSONArray history = new JSONArray(AppManager.getInstance().getPreferences().getString(HISTORY_KEY, "[]"));
            for (int i = 0; i < history.length(); i++) {
                adapter.items.add(history.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the player first in the history, or takes it out when remove is true.
     */
    final void saveHistory(String gameId, String server, String name, boolean remove) {
        // The array is rebuilt from the current adapter items, not edited in place.
        JSONArray history = new JSONArray();
        try {
            if (!remove) {
                // The new entry is put first, which keeps the history newest first.
                history.put(new JSONObject().put("game_id", gameId).put("server_index", server)
                        .put("server_name", name));
            }
            for (JSONObject item : adapter.items) {
                // Any old entry with the same game id and server is left out. A repeat search
                // therefore moves the entry to the top instead of duplicating it, and with remove
                // true this is the only effect. For example, [A@1, B@2] becomes [B@2, A@1] after
                // searching B@2. gameId must not be null.
                if (!(gameId.equals(item.optString("game_id")) && TextUtils.equals(server, item.optString("server_index")))) {
                    history.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, and the list is then reloaded from what was stored.
        AppManager.getInstance().getPreferences().edit().putString(HISTORY_KEY, history.toString()).commit();
        loadHistory();
    }
}
