/*
 * Lists saved Account records in the stock two-line row. The first line is the user name from the
 * account's JSON info, and the second is the uid. A marker is appended when the uid matches the
 * one UserManager reports as signed in.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.database.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Accounts saved on this device: the user name from the cached info and the uid, with the
 * signed-in account marked.
 */
public class MoreAccountAdapter extends BaseAdapter {
    public List<Account> accounts;
    private Context context;

    public MoreAccountAdapter(Context context) {
        this.context = context;
    }

    public Account getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public int getCount() {
        // The caller sets accounts after construction; until then the list is empty.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Account account = getAccount(position);
        String name = account.getuId();
        try {
            // The uid is kept as the name when info has no "username" key, and also when info is
            // not valid JSON, because that exception is only logged.
            name = new JSONObject(account.getInfo()).optString("username", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String uid = "uid: " + account.getuId();
        // TextUtils.equals treats two nulls as equal and a single null as different, so an account
        // with no uid is marked only while no uid is signed in.
        if (TextUtils.equals(account.getuId(), UserManager.getInstance(context.getApplicationContext()).getUid())) {
            uid += "  (当前)";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(uid);
        return convertView;
    }
}
