/*
 * Shows player-history rows in a RecyclerView and routes taps on them to actions. Each row is a
 * JSONObject with game_id, server_index and server_name. The adapter is the click and long-click
 * listener for each row view and for two of its child views. onBindViewHolder stores the row
 * position in each of those views' tags under R.id.view_index, and the handlers read it back to
 * find the item. Callers fill the public items list and set the public itemListener directly.
 */
package com.renlerio.lol.ui.fighting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.more.AllCertificateActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    Context context;
    LayoutInflater inflater;
    public List<JSONObject> items;
    public CallBackListener itemListener;

    /**
     * The item list starts empty. The inflater is built from the application context rather than
     * the passed context.
     */
    public HistoryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final FightHistoryVH vh = (FightHistoryVH) viewholder;
        // Tags are rewritten on every bind because views are recycled. Without this, a recycled
        // view would report the position of the row it showed before.
        vh.itemView.setTag(R.id.view_index, position);
        vh.certificateImage.setTag(R.id.view_index, position);
        vh.szsButton.setTag(R.id.view_index, position);
        JSONObject itemObj = items.get(position);
        vh.userInfoText.setText("" + itemObj.optString("game_id"));
        // The server line is the index, a tab, then the name, e.g. "3\tRift". optString gives ""
        // for a missing key, so a missing name leaves "3\t".
        vh.serverInfoText.setText(itemObj.optString("server_index")
                + '\t' + itemObj.optString("server_name"));

    }

    @Override
    public void onClick(View view) {
        // onBindViewHolder tags the root, the certificate image and the szs button, so all three
        // views that use this listener carry their row position.
        Object position = view.getTag(R.id.view_index);
        JSONObject itemObj = null;
        String gameID = null;
        String server = null;
        String serverName = null;
        // A view without an Integer tag leaves itemObj null, and every case below then does nothing.
        if (position != null && position instanceof Integer) {
            itemObj = items.get((Integer) position);
            gameID = itemObj.optString("game_id");
            server = itemObj.optString("server_index");
            serverName = itemObj.optString("server_name");
        }
        switch (view.getId()) {
            case R.id.item_play_history_root_rl: {
                if (itemObj != null) {
                    // Passes the server index first, then the game id.
                    AppManager.showGamePower(context, server, gameID);
                }
            }
            break;
            case R.id.item_play_history_certificate_iv: {
                if (itemObj != null) {
                    Intent intent = new Intent(context, AllCertificateActivity.class);
                    // The certificate screen receives the row's values under the extra keys
                    // "server" and "gameId".
                    intent.putExtra("server", server);
                    intent.putExtra("gameId", gameID);
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.item_play_history_szs_ivbtn: {
                // The szs button does nothing unless a listener is set. Its bundle uses the same
                // keys as a long press, which adds a "longClick" entry so the listener can tell
                // the two apart.
                if (itemObj != null && this.itemListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gameId",gameID);
                    bundle.putString("serverIndex",server);
                    bundle.putString("serverName",serverName);
                    this.itemListener.onCallBack(view, bundle);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        final View convertView = inflater.inflate(R.layout.adapter_player_history, viewgroup, false);

        final FightHistoryVH vh = new FightHistoryVH(convertView);
        // One listener instance serves every row. The position comes from the view tag, not from
        // the holder.
        convertView.setOnClickListener(this);
        // The root must be long-clickable to receive the long presses that onLongClick handles.
        convertView.setLongClickable(true);
        convertView.setOnLongClickListener(this);

        vh.certificateImage.setOnClickListener(this);
        vh.szsButton.setOnClickListener(this);

        return vh;
    }

    @Override
    public boolean onLongClick(View view) {
        Object position = view.getTag(R.id.view_index);
        JSONObject itemObj = null;
        String gameID = null;
        String server = null;
        String serverName = null;
        // Same position lookup as onClick. A missing or non-Integer tag leaves itemObj null and
        // nothing is sent.
        if (position != null && position instanceof Integer) {
            itemObj = items.get((Integer) position);
            gameID = itemObj.optString("game_id");
            server = itemObj.optString("server_index");
            serverName = itemObj.optString("server_name");
        }
        switch (view.getId()) {
            case R.id.item_play_history_root_rl: {
                if (itemObj != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gameId", gameID);
                    bundle.putString("serverIndex", server);
                    bundle.putString("serverName", serverName);
                    // Marker entry that separates this long-press bundle from the szs button's
                    // bundle, which has the same other keys.
                    bundle.putString("longClick", "longClick");
                    if (this.itemListener != null) {
                        this.itemListener.onCallBack(view, bundle);
                    }
                }
            }
            break;
            default:
        }
        // A handled long press is consumed, so lifting the finger does not also run onClick for
        // the root row (which would open the player's page).
        return itemObj != null;
    }
}
