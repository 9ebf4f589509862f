/*
 * Maps the "list" array of the answer's root object, or of the answer itself, to GameInfo beans.
 */
package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.GameInfo;

import java.util.List;

/**
 * Reads a game list, {"root":{"list":[game...]}}.
 */
public abstract class GameListUICallback extends XSUICallback<List<GameInfo>> {

    @Override
    public List<GameInfo> parseResponse(String response) {
        // Null, not an empty list, when the key is missing.
        return Answers.list(Answers.root(response), "list", GameInfo.class);
    }
}
