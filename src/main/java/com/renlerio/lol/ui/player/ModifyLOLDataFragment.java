/*
 * A screen for game account data. The user picks a server, queries or binds a game ID, switches
 * which bound account is current through a spinner, and chooses up to three play positions.
 * onActivityCreated fills the state: the server list comes from the AppManager cache or the
 * network, position tags come from shared preferences or the network, and then the bound accounts
 * load. Every request carries requestTag, so onStop cancels them all at once. The spinner entries
 * and gameAccounts are filled in the same order, so a spinner position indexes the matching
 * account map.
 */
package com.renlerio.lol.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.ServerUICallback;
import com.renlerio.lol.ui.adapter.LimitMultipleChoiceAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.fragment.ServersDialogFragment;
import com.renlerio.lol.utils.UrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for its own buttons, labels and spinner, and for the server picker
 * dialog, so every user action arrives in onClick, onItemSelected or onServersItemClick.
 */
public class ModifyLOLDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ServersDialogFragment.OnServersItemClickListener {
    /**
     * Set by a pick in the server dialog or by selecting a spinner account; the query and add
     * actions both need server, and add also needs gameRoom.
     */
    String gameRoom, server;
    /**
     * currentId is the account the server reports as current, and selectedId follows the spinner;
     * a switch request goes out only when the two differ.
     */
    String currentId, selectedId;
    TextView serverText, positionText;
    EditText gameIdEdit;
    Spinner gameIdSpinner;
    Button queryButton;
    Button addGameIdButton;
    Button deleteGameIdButton;
    private ServersDialogFragment serversDialog;
    AlertDialog positionDialog;
    ListView positionList;
    /**
     * Comma-joined keys of the checked positions, built when the position dialog is confirmed.
     */
    String selectedPositions;
    /**
     * Elapsed realtime taken in onActivityCreated; every request passes it, so one cancel call in
     * onStop drops them together.
     */
    long requestTag;
    XSHttpClient httpClient;
    /**
     * Null until the cached copy or the fetched list is available; it is handed to the server
     * dialog as a JSON string.
     */
    JSONArray servers;
    /**
     * Each entry is a one-entry map from a position tag to its checked flag; the dialog code reads
     * it through keyAt(0) and valueAt(0).
     */
    ArrayList<ArrayMap<String, Boolean>> positions;
    LimitMultipleChoiceAdapter positionAdapter;
    /**
     * Account maps in the same order as the spinner labels, with the current account at index 0.
     */
    ArrayList<HashMap<String, String>> gameAccounts;
    ArrayAdapter<String> gameIdAdapter;
    /**
     * A TypeToken captures the generic list type that erasure would otherwise lose, so Gson can
     * build maps of strings.
     */
    Type listType = new TypeToken<ArrayList<HashMap<String, String>>>() {
    }.getType();
    boolean released = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serverText = (TextView) view.findViewById(R.id.modify_lol_select_server_tv);
        positionText = (TextView) view.findViewById(R.id.modify_lol_position_tv);
        gameIdEdit = (EditText) view.findViewById(R.id.modify_lol_game_id_et);
        gameIdSpinner = (Spinner) view.findViewById(R.id.modify_lol_gameids_spinner);
        queryButton = (Button) view.findViewById(R.id.modify_lol_query_btn);
        addGameIdButton = (Button) view.findViewById(R.id.modify_lol_add_gameid_btn);
        deleteGameIdButton = (Button) view.findViewById(R.id.modify_lol_dele_gameid_btn);

        serverText.setOnClickListener(this);
        positionText.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        addGameIdButton.setOnClickListener(this);
        deleteGameIdButton.setOnClickListener(this);
        gameIdSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = SystemClock.elapsedRealtime();
        final UserDetailInfo detailInfo = UserManager.getInstance(getActivity().getApplicationContext()).userDetail;
        // Shows the position tags already saved on the user's profile until the user picks new
        // ones.
        if (detailInfo != null && detailInfo.lolPositionTags != null) {
            positionText.setText(detailInfo.lolPositionTags);
        }
        servers = AppManager.getInstance().servers;
        // With no cached list, the list is fetched here; until the reply arrives, tapping the
        // server label shows an error toast.
        if (servers == null) {
            httpClient.request(GlobleVar.buildUrl("/Portal/p_lol_server_list/"), null, requestTag, new ServerUICallback() {
                @Override
                public void onResult(JSONArray jsonArray) {
                    if (null != jsonArray) {
                        // A null reply leaves servers null, so the server picker stays
                        // unavailable.
                        servers = jsonArray;
                    }
                }
            });
        }
        JSONArray allPositions = null;
        // Position tags cached under "play_positions"; the empty default means nothing has been
        // cached yet.
        String savedPosiStr = ShareDataUtil.getInstance().getPreferences().getString("play_positions", "");
        if (!TextUtils.isEmpty(savedPosiStr)) {
            try {
                allPositions = new JSONArray(savedPosiStr);
                // If parsing throws, allPositions stays null and the network path below runs
                // instead.
                loadPositions(allPositions);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs when there is no cache or the cached text did not parse.
        if (allPositions == null) {
            String url = UrlUtils.buildSdkUrl("lol_weizhi_tags?");
            httpClient.request(url, null, requestTag, new JSONObjectUICallback() {
                @Override
                public void onResult(JSONObject jb) {
                    if (null != jb) {
                        try {
                            // Expects a reply shaped as root.tags; the raw array is cached, so
                            // later openings skip the network.
                            JSONObject jroot = jb.getJSONObject("root");
                            JSONArray taga = jroot.getJSONArray("tags");
                            ShareDataUtil.getInstance().editor.putString("play_positions", taga.toString()).commit();
                            loadPositions(taga);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Loads the bound accounts last; it does nothing without a session id.
        loadGameAccounts();
    }


    /**
     * Requests the accounts bound to the session id. parseResponse turns the JSON into spinner
     * labels and rebuilds gameAccounts in the same order, and onResult pushes the labels into the
     * spinner. Add, delete and switch all call this again after success.
     */
    final void loadGameAccounts() {
        UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
        final String sid = manager.getSid();
        if (TextUtils.isEmpty(sid))
            return;
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", sid);
        param.put("game", "Cr");
        String url = UrlUtils.buildSdkUrlWithParams("game_account?", param);
        httpClient.request(url, null, requestTag, new XSUICallback<Object>() {
            @Override
            public Object parseResponse(String jstr) {
                // Stays null when the body is empty, the JSON is malformed or no accounts come
                // back; onResult then leaves the spinner as it was.
                List<String> result = null;
                if (!TextUtils.isEmpty(jstr)) {
                    try {
                        JSONObject jb = new JSONObject(jstr);
                        JSONArray accounts = jb.getJSONObject("root").getJSONArray("game");
                        final ArrayList<HashMap<String, String>> temp = new Gson().fromJson(accounts.toString(), listType);
                        if (temp != null && !temp.isEmpty()) {
                            result = new ArrayList<>();
                            // Cleared rather than recreated on reload, so repeated loads don't
                            // duplicate entries.
                            if (gameAccounts == null) {
                                gameAccounts = new ArrayList<>();
                            } else {
                                gameAccounts.clear();
                            }
                            for (HashMap<String, String> item : temp) {
                                // A label joins server and nick with a tab; gameserver "A" and
                                // gamenick "B" give "A\tB".
                                String name = item.get("gameserver") + "\t" + item.get("gamenick");
                                // the current account is listed first
                                if (item.get("iscurrent").equals("1")) {
                                    // Both ids point at the current account, so when the spinner
                                    // selects index 0, onItemSelected finds them equal and sends
                                    // no switch.
                                    currentId = item.get("id");
                                    selectedId = currentId;
                                    // The same index-0 insertion in both lists keeps the labels
                                    // and maps aligned.
                                    result.add(0, name);
                                    gameAccounts.add(0, item);
                                } else {
                                    result.add(name);
                                    gameAccounts.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            public void onResult(Object o) {
                if (null != o && o instanceof List) {
                    List<String> data = (List<String>) o;
                    // The first load creates an adapter backed by the label list itself; later
                    // loads replace its contents in place.
                    if (gameIdAdapter == null) {
                        gameIdAdapter = new ArrayAdapter<>(
                                getActivity(),
                                R.layout.dialog_server_item_layout,
                                R.id.alert_dialog_item_tv,
                                data
                        );
                        gameIdSpinner.setAdapter(gameIdAdapter);
                    } else {
                        gameIdAdapter.clear();
                        for (String dserver : data) {
                            gameIdAdapter.add(dserver);
                        }
                        gameIdAdapter.notifyDataSetChanged();
                        // Index 0 holds the current account whenever one is marked current.
                        gameIdSpinner.setSelection(0);
                    }
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here also drops pending add, delete and position replies. Their callbacks
        // still run: OkHttp calls back a cancelled call, and XSUICallback turns that into
        // onResult(null), so dismissProgress runs and no toast is shown.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gameIdAdapter != null) {
            gameIdAdapter.clear();
        }
        gameIdAdapter = null;
    }

    /**
     * Replaces positions with unchecked entries for each non-empty tag; ["Top", "", "Mid"] yields
     * two entries, both false.
     */
    private void loadPositions(JSONArray data) {
        final int COUNT = data.length();
        positions = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            String item = data.optString(i);
            if (!TextUtils.isEmpty(item)) {
                ArrayMap<String, Boolean> entry = new ArrayMap<>(1);
                entry.put(item, false);
                positions.add(entry);
            }
        }
    }

    @Override
    public void onServersItemClick(HashMap<String, String> map) {
        gameRoom = map.get("name");
        server = map.get("server");
        if (!TextUtils.isEmpty(gameRoom) && !TextUtils.isEmpty(server)) {
            serverText.setText("[" + server + "]" + gameRoom);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_lol_select_server_tv: {
                // servers is null until the cache or the fetch provides it.
                if (servers == null) {
                    AppManager.getInstance().showToast("获取服务器信息错误，稍后重试");
                } else {
                    // The dialog is created once with a snapshot of servers and reused on later
                    // taps.
                    if (serversDialog == null) {
                        serversDialog = ServersDialogFragment.newInstance(servers.toString());
                        serversDialog.listener = this;
                    }
                    serversDialog.show(getChildFragmentManager().beginTransaction(), "serverDialog");
                }
                break;
            }
            case R.id.modify_lol_query_btn: {
                // Appending "" turns the Editable into a String, giving "" for an empty field.
                String gameId = gameIdEdit.getText() + "";
                // Either missing value shakes both fields.
                if (TextUtils.isEmpty(server) || TextUtils.isEmpty(gameId)) {
                    gameIdEdit.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    serverText.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    return;
                }
                AppManager.showGamePower(getActivity(), server, gameId);
                break;
            }
            case R.id.modify_lol_add_gameid_btn: {
                String gameId = gameIdEdit.getText() + "";
                if (TextUtils.isEmpty(server) || TextUtils.isEmpty(gameId)) {
                    gameIdEdit.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    serverText.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
                    return;
                }
                // gameRoom can be empty even when server is set, so it is checked on its own
                // below.
                String gameroom = gameRoom;
                String gamenick = gameId;
                UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
                String sid = manager.getSid();
                if (TextUtils.isEmpty(sid)) {
                    AppManager.getInstance().showToast("未获取到登录信息，请重新登录");
                    return;
                }
                if (TextUtils.isEmpty(gameroom) || TextUtils.isEmpty(gamenick)) {
                    AppManager.getInstance().showToast("服务器，游戏ID不能为空");
                    return;
                }
                // The progress indicator is dismissed in the reply callback.
                showProgress(getString(R.string.loading));
                HashMap<String, String> param = new HashMap<>();
                param.put("game", "Cr");
                param.put("gameroom", gameroom);
                param.put("sid", sid);
                param.put("gamenick", gamenick);
                String url = UrlUtils.buildSdkUrl("game_add_account?");
                httpClient.request(url, param, requestTag, new NetResultUICallback() {
                    @Override
                    public void onResult(final NetResult result) {
                        dismissProgress();
                        if (result != null) {
                            showToast(result.msg);
                            if (result.isSuccess()) {
                                // Reloads so the new account appears in the spinner.
                                loadGameAccounts();
                            }
                        }
                    }
                });
                break;
            }
            case R.id.modify_lol_position_tv: {
                // positions is null until tags are loaded; a tap before then does nothing.
                if (positions != null) {
                    // The dialog is built once; later taps show the same dialog with the checks
                    // made earlier.
                    if (positionDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        positionAdapter = new LimitMultipleChoiceAdapter();
                        // the adapter takes a copy, the loaded list is emptied
                        positionAdapter.items = new ArrayList<>(positions);
                        // After this, the adapter's copy holds the state; clearing does not touch
                        // that copy.
                        positions.clear();
                        positionList = new ListView(getActivity());
                        positionList.setAdapter(positionAdapter);
                        // Multiple choice lets the ListView track several checked rows.
                        positionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        positionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The code reads cb's checked state as the state after this click.
                                CheckedTextView cb = ((CheckedTextView) view);
                                if (cb.isChecked()) {
                                    // The count covers only the stored flags, which don't yet
                                    // include this click; with three already stored as true, a
                                    // fourth check gives count 3 and is undone.
                                    int count = 0;
                                    for (ArrayMap<String, Boolean> item : positionAdapter.items) {
                                        if (item.valueAt(0)) {
                                            count++;
                                        }
                                    }
                                    if (count >= 3) {
                                        showToast("只能选择三个位置");
                                        // Reverts both the row view and the ListView's own check
                                        // state so they stay in step.
                                        cb.toggle();
                                        positionList.setItemChecked(position, false);
                                        return;
                                    }
                                }
                                // Stores the row's new state in the adapter's data.
                                positionAdapter.items.get(position).setValueAt(0, cb.isChecked());
                                positionAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setView(positionList);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the checked keys and then trims the trailing comma; Top
                                // and Mid checked give "Top,Mid,", then "Top,Mid".
                                selectedPositions = "";
                                for (ArrayMap<String, Boolean> ad : positionAdapter.items) {
                                    if (ad.valueAt(0)) {
                                        selectedPositions += ad.keyAt(0) + ",";
                                    }
                                }
                                if (selectedPositions.endsWith(",")) {
                                    selectedPositions = selectedPositions.substring(0, selectedPositions.length() - 1);
                                }
                                // The label updates even when nothing is checked, but a save
                                // request goes out only for a non-empty selection and an existing
                                // session id.
                                positionText.setText(selectedPositions);
                                if (!TextUtils.isEmpty(selectedPositions)) {
                                    String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                                    if (!TextUtils.isEmpty(sid)) {
                                        // Disabled so the dialog can't be reopened while the save
                                        // is pending; the callback re-enables it.
                                        positionText.setEnabled(false);
                                        ArrayMap<String, String> params = new ArrayMap<>();
                                        params.put("sid", sid);
                                        params.put("code", GlobleVar.getCode(getActivity()));
                                        params.put("tags", selectedPositions);
                                        String url = UrlUtils.buildSdkUrl("setting?");
                                        httpClient.request(url, params, requestTag, new NetResultUICallback() {
                                            @Override
                                            public void onResult(NetResult result) {
                                                // viewDestroyed guards the view access after the
                                                // fragment's view is gone.
                                                if (!viewDestroyed) {
                                                    positionText.setEnabled(true);
                                                    if (null != result) {
                                                        showToast(result.msg);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        positionDialog = builder.create();
                    }
                    positionDialog.show();
                }
                break;
            }
            case R.id.modify_lol_dele_gameid_btn: {
                // Deletion targets the account marked current, not the one shown in the spinner.
                String accountId = currentId;
                if (TextUtils.isEmpty(accountId)) {
                    AppManager.getInstance().showToast("游戏ID为空，不能删除此ID");
                    return;
                }
                UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
                String sid = manager.getSid();
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", sid);
                params.put("id", accountId);
                params.put("game", "Cr");
                String url = UrlUtils.buildSdkUrl("game_remove_account?");
                httpClient.request(url, params, requestTag, new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        dismissProgress();
                        if (result != null) {
                            showToast(result.msg);
                            if (result.isSuccess()) {
                                // The list is reloaded so the removed account leaves the spinner.
                                loadGameAccounts();
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_lol_data, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> item = gameAccounts.get(position);
        gameRoom = item.get("gameroom");
        server = item.get("gameserver");
        selectedId = item.get("id");
        // Reselecting the current account, as at index 0 after a reload, sends nothing.
        if (!TextUtils.isEmpty(selectedId) && !TextUtils.equals(selectedId, currentId)) {
            String selectedId = this.selectedId;
            if (TextUtils.isEmpty(selectedId)) {
                AppManager.getInstance().showToast("提交失败，账号ID为空，请刷新此页面");
                return;
            }
            UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
            String sid = manager.getSid();
            HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("id", selectedId);
            params.put("game", "Cr");
            // Disabled until the reply arrives, so only one switch is pending at a time.
            gameIdSpinner.setEnabled(false);
            String toast = getString(R.string.updating);
            AppManager.getInstance().showToast(toast + "...");
            String url = UrlUtils.buildSdkUrl("game_current_account");
            httpClient.request(url, params, requestTag, new NetResultUICallback() {
                @Override
                public void onResult(NetResult result) {
                    if (!viewDestroyed) {
                        if (result != null) {
                            showToast(result.msg);
                            if (result.isSuccess()) {
                                // Reads the field, not the local copy, so it takes whatever
                                // selectedId holds when the reply arrives; the reload then moves
                                // that account to the top.
                                currentId = ModifyLOLDataFragment.this.selectedId;
                                loadGameAccounts();
                            }
                        }
                        // Re-enabled whether the switch succeeded or not, as long as the view
                        // still exists.
                        gameIdSpinner.setEnabled(true);
                    }
                }
            });
        }
    }


}
