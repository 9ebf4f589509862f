package com.renlerio.lol.bean;

import android.database.Cursor;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Reads fav_table rows (_id, id, uid, like_num, unlike_num, content, type) into FavObjects, and
 * a video favourite into a Video.
 */
public class FavParser {

    int dbIdIndex, idIndex, uidIndex, likeNumIndex, unlikeNumIndex, contentIndex, typeIndex;

    /** Finds the columns once per cursor; a column the cursor lacks reads as its default. */
    public void parseCursorIndex(Cursor cursor) {
        dbIdIndex = cursor.getColumnIndex("_id");
        idIndex = cursor.getColumnIndex("id");
        uidIndex = cursor.getColumnIndex("uid");
        likeNumIndex = cursor.getColumnIndex("like_num");
        unlikeNumIndex = cursor.getColumnIndex("unlike_num");
        contentIndex = cursor.getColumnIndex("content");
        typeIndex = cursor.getColumnIndex("type");
    }

    public void parseCursor(Cursor cursor, FavObject fob) {
        fob.dbId = dbIdIndex < 0 ? 0 : cursor.getLong(dbIdIndex);
        fob.id = idIndex < 0 ? 0 : cursor.getInt(idIndex);
        fob.uid = uidIndex < 0 ? null : cursor.getString(uidIndex);
        fob.likeNum = likeNumIndex < 0 ? 0 : cursor.getInt(likeNumIndex);
        fob.unlikeNum = unlikeNumIndex < 0 ? 0 : cursor.getInt(unlikeNumIndex);
        fob.content = contentIndex < 0 ? null : cursor.getString(contentIndex);
        fob.type = typeIndex < 0 ? 0 : cursor.getInt(typeIndex);
    }

    /**
     * Fills the video from the favourite's JSON, then takes id and the vote counts from the row.
     */
    public void parseFavObject(FavObject fob, final Video video) {
        if (fob.content != null) {
            new GsonBuilder().registerTypeAdapter(Video.class, new InstanceCreator<Video>() {
                @Override
                public Video createInstance(Type type) {
                    return video;
                }
            }).create().fromJson(fob.content, Video.class);
        }
        video.id = fob.id;
        video.likeNum = fob.likeNum;
        video.unlikeNum = fob.unlikeNum;
    }
}
