package com.renlerio.lol.ui.async;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.FightMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses one page of a fight's sign-up list, {"root": {"list": [{"id", "uid", "username"}]}},
 * into FightMembers. The server puts the fight record itself first, with an empty username.
 */
public abstract class FightMemberUICallback extends XSUICallback<ArrayList<FightMember>> {

    @Override
    public ArrayList<FightMember> parseResponse(String response) {
        ArrayList<FightMember> members = null;
        try {
            JSONArray list = new JSONObject(response).getJSONObject("root").getJSONArray("list");
            members = new ArrayList<FightMember>(list.length());
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                FightMember member = new FightMember();
                member.id = item.optString("id");
                member.uid = item.optString("uid");
                member.username = item.optString("username");
                members.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }
}
