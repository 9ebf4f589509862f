/*
 * Binds GameInfo to game rows and turns a tap on such a row into the start of GroupMainActivity
 * for that game. It also stream-parses the game category answer into SortInfo objects. bind stores
 * the game id and shown name on the view, and handleClick reads them back from it, so a row must
 * be bound before it is tapped.
 */
package com.renlerio.lol.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GameInfo;
import com.renlerio.lol.bean.SortInfo;
import com.renlerio.lol.ui.group.GameItemView;
import com.renlerio.lol.ui.group.GroupMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Game rows of the group screens: binding, taps, and the game category list.
 */
public class GameHandler {

    public static void bind(GameItemView view, GameInfo info) {
        // The id is kept as text, and handleClick sends it unchanged as the "gameid" extra.
        view.gameId = "" + info.id;
        // This shown name is read back by handleClick as the "title" extra.
        view.nameView.setText(info.fullname);
        ImageLoader.getInstance().displayImage(info.ico, view.logoView);
    }

    /**
     * A tapped game row opens the groups of that game.
     */
    public static void handleClick(View v, Context context) {
        // Any other view is ignored, so a listener shared with other rows can pass every tapped
        // view here.
        if (v instanceof GameItemView) {
            GameItemView view = (GameItemView) v;
            Intent intent = new Intent(context, GroupMainActivity.class);
            intent.putExtra("type", R.id.group_sort_content);
            intent.putExtra("gameid", view.gameId);
            intent.putExtra("title", "" + view.nameView.getText());
            context.startActivity(intent);
        }
    }

    /**
     * Reads the game_cates answer, {"root": {"list": [{"id", "name"}]}}, into list (a new list
     * when null).
     */
    public List<SortInfo> readSortList(JsonReader reader, List<SortInfo> list) throws IOException {
        if (list == null) {
            list = new ArrayList<SortInfo>();
        }
        // The reader must sit at the start of the top-level object. Keys other than "root", and
        // other than "list" inside it, are skipped, so an answer with no list leaves the passed
        // list unchanged.
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.nextName().equals("root")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    if (reader.nextName().equals("list")) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Items are appended, so a list passed in keeps its earlier entries,
                            // and reading the same answer twice into it duplicates them.
                            list.add(readSort(reader));
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader past the whole answer.
        reader.endObject();
        return list;
    }

    /**
     * nextString also accepts a JSON number, so an id sent as 12 becomes "12", but a JSON null
     * throws IllegalStateException. Keys that are absent leave their fields null.
     */
    private static SortInfo readSort(JsonReader reader) throws IOException {
        SortInfo info = new SortInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                info.sortId = reader.nextString();
            } else if (name.equals("name")) {
                info.name = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return info;
    }
}
