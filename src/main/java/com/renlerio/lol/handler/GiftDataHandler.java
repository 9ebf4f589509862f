/*
 * Stream-parses an array of gift objects into GiftItem, reading name and price and skipping every
 * other key.
 */
package com.renlerio.lol.handler;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.GiftItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gift list of the config ("shang": [{"name", "price"}]).
 */
public class GiftDataHandler {

    /**
     * Reads the array into list (a new list when null).
     */
    public static List<GiftItem> parseGiftList(JsonReader reader, List<GiftItem> list) throws IOException {
        if (list == null) {
            list = new ArrayList<GiftItem>();
        }
        // The reader must sit at the start of the array itself, not at the "shang" key.
        reader.beginArray();
        while (reader.hasNext()) {
            // id is never set here and stays 0; an item without "price" also keeps price 0.
            GiftItem item = new GiftItem();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("name")) {
                    item.name = reader.nextString();
                } else if (name.equals("price")) {
                    // nextInt accepts a number or a numeric string, so "12" gives 12, while 1.5
                    // throws NumberFormatException.
                    item.price = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            list.add(item);
        }
        reader.endArray();
        return list;
    }
}
