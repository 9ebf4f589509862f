/*
 * Maps the root's "list" array to GroupInfo beans, the same way as the game list.
 */
package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.GroupInfo;

import java.util.List;

/**
 * Reads a group list, {"root":{"list":[group...]}}.
 */
public abstract class GroupListUICallback extends XSUICallback<List<GroupInfo>> {

    @Override
    public List<GroupInfo> parseResponse(String response) {
        // Null when the root has no "list" key.
        return Answers.list(Answers.root(response), "list", GroupInfo.class);
    }
}
