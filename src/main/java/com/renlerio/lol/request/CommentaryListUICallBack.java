package com.renlerio.lol.request;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Reads a comment list, {"root":{"comments":[comment...],"comment":{...}}}, into Commentaries
 * (null when the answer has no list). When commentary is set, it is the comment the list answers,
 * and it is refreshed from "comment".
 */
public abstract class CommentaryListUICallBack extends XSUICallback<List<Commentary>> {

    public Commentary commentary;

    @Override
    public List<Commentary> parseResponse(String response) {
        JsonObject root = Answers.root(response);
        List<Commentary> list = Answers.list(root, "comments", Commentary.class);
        if (commentary != null && root.has("comment")) {
            new GsonBuilder().registerTypeAdapter(Commentary.class, new InstanceCreator<Commentary>() {
                @Override
                public Commentary createInstance(Type type) {
                    return commentary;
                }
            }).create().fromJson(root.get("comment"), Commentary.class);
            commentary.contentSpan = emojiSpan(commentary.content);
        }
        if (list != null) {
            for (Commentary c : list) {
                c.contentSpan = emojiSpan(c.content);
            }
        }
        return list;
    }

    /** The text with its emoji codes drawn as their pictures, or null when it has none. */
    static CharSequence emojiSpan(String text) {
        SpannableString span = null;
        if (text != null) {
            for (Map.Entry<String, Integer> emoji : AppManager.emojiMap.entrySet()) {
                String code = emoji.getKey();
                for (int i = text.indexOf(code); i >= 0; i = text.indexOf(code, i + code.length())) {
                    if (span == null) {
                        span = new SpannableString(text);
                    }
                    span.setSpan(new ImageSpan(AppManager.getInstance().context, emoji.getValue()),
                            i, i + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return span;
    }
}
