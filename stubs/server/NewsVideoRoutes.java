// Stand-in routes for news and videos (the app's client pages Portal/p_list, p_detail, p_search,
// p_detail_spec, p_video_url, p_detail_video and the video vote Do/article_ding; the article
// comments are GlobalRoutes'). Articles, specials and videos come from data-news.json; votes that
// users send are kept in memory and read back. Video addresses point at a small MP4 file served
// from StandInServer.UPLOADS.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class NewsVideoRoutes {

    /** Items on one page of a list. */
    static final int PAGE = 5;

    static void add() {
        StandInServer.ROUTES.put("client/Portal/p_list", r -> {
            Map<String, String> a = pairs(r.rest);
            String cat = a.get("catid");
            JsonArray found = new JsonArray();
            for (JsonElement e : StandInServer.list("news")) {
                if (cat != null && cat.equals(str(e, "catid"))) found.add(listed(e.getAsJsonObject()));
            }
            for (JsonElement e : StandInServer.list("videos")) {
                if (cat != null && cat.equals(str(e, "catid"))) found.add(video(e.getAsJsonObject()));
            }
            return articles(page(found, a));
        });
        StandInServer.ROUTES.put("client/Portal/p_search", r -> {
            Map<String, String> a = pairs(r.rest);
            String word = a.getOrDefault("word", "").replace('+', ' ');
            boolean text = "text".equals(a.get("videotype"));
            JsonArray found = new JsonArray();
            for (JsonElement e : StandInServer.list(text ? "news" : "videos")) {
                if (!word.isEmpty() && str(e, "title").contains(word)) {
                    found.add(text ? listed(e.getAsJsonObject()) : video(e.getAsJsonObject()));
                }
            }
            return articles(page(found, a));
        });
        StandInServer.ROUTES.put("client/Portal/p_detail", r -> {
            JsonObject n = find("news", pairs(r.rest).get("id"));
            if (n == null) return StandInServer.fail("no such article");
            JsonObject o = n.deepCopy();
            o.addProperty("commentnum", commentCount(str(n, "id")));
            return o;
        });
        StandInServer.ROUTES.put("client/Portal/p_detail_spec", r -> {
            JsonObject s = find("specials", pairs(r.rest).get("id"));
            if (s == null) return StandInServer.fail("no such topic");
            JsonArray list = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("article")) {
                JsonObject n = find("news", id.getAsString());
                if (n != null) list.add(listed(n));
            }
            JsonObject o = articles(list);
            o.addProperty("title", str(s, "title"));
            return o;
        });
        StandInServer.ROUTES.put("client/Portal/p_video_url", r -> {
            Map<String, String> a = pairs(r.rest);
            JsonObject v = find("videos", a.get("id"));
            if (v == null) return StandInServer.fail("no such video");
            String type = a.getOrDefault("type", "null");
            String name = "video-" + str(v, "id") + "-" + type + ("flv".equals(type) ? ".flv" : ".mp4");
            // A removed video keeps its address, but its file is gone (404).
            if (!v.has("removed")) StandInServer.UPLOADS.putIfAbsent(name, sampleVideo());
            JsonObject o = new JsonObject();
            o.addProperty("url", "https://www.app.example/upload/" + name);
            return o;
        });
        // client/index.php?s=/Portal/p_detail_video/id/<id>/index.json: one video.
        StandInServer.ROUTES.put("client/index.php", r -> {
            Map<String, String> a = pairs(r.p("s").replaceAll("^/?Portal/p_detail_video/", "").replace("/index.json", ""));
            JsonObject v = find("videos", a.get("id"));
            return v == null ? StandInServer.fail("no such video") : video(v);
        });
        // Do/article_ding/isding/<1|0>/isnew/<1|0>, form aid: a like (1) or dislike (0) of a video,
        // one vote per voter and video; a later vote replaces the earlier one.
        StandInServer.ROUTES.put("client/Do/article_ding", r -> {
            if (find("videos", r.p("aid")) == null) return StandInServer.result(0, "no such video");
            String voter = r.user == null ? "guest" : str(r.user, "uid");
            JsonObject vote = null;
            for (JsonElement e : StandInServer.list("video_votes")) {
                if (str(e, "aid").equals(r.p("aid")) && str(e, "voter").equals(voter)) vote = e.getAsJsonObject();
            }
            if (vote == null) {
                vote = new JsonObject();
                vote.addProperty("aid", r.p("aid"));
                vote.addProperty("voter", voter);
                StandInServer.list("video_votes").add(vote);
            }
            vote.addProperty("vote", "1".equals(pairs(r.rest).get("isding")) ? 1 : -1);
            return StandInServer.result(1, "ok");
        });
    }

    /** The comments on article id, as GlobalRoutes keeps them (list "comments", key "target"). */
    static int commentCount(String id) {
        int n = 0;
        for (JsonElement e : StandInServer.list("comments")) {
            if (str(e, "target").equals(id)) n++;
        }
        return n;
    }

    /** A video with its like counts as votes have moved them. */
    static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        int likes = 0, dislikes = 0;
        for (JsonElement e : StandInServer.list("video_votes")) {
            if (str(e, "aid").equals(str(v, "id"))) {
                if (e.getAsJsonObject().get("vote").getAsInt() > 0) likes++; else dislikes++;
            }
        }
        o.addProperty("likeNum", v.get("likeNum").getAsInt() + likes);
        o.addProperty("unlikeNum", v.get("unlikeNum").getAsInt() + dislikes);
        return o;
    }

    /** An article as lists show it, without its body. */
    static JsonObject listed(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("content");
        return o;
    }

    static JsonObject articles(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("article", list);
        return o;
    }

    /** Page p (from 1) of the list. */
    static JsonArray page(JsonArray list, Map<String, String> a) {
        int p = Math.max(1, Integer.parseInt(a.getOrDefault("p", "1")));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE; i < list.size() && i < p * PAGE; i++) out.add(list.get(i));
        return out;
    }

    static JsonObject find(String list, String id) {
        for (JsonElement e : StandInServer.list(list)) {
            if (str(e, "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** "catid/1/p/2" as {catid=1, p=2}. */
    static Map<String, String> pairs(String rest) {
        Map<String, String> m = new HashMap<>();
        String[] s = rest.split("/");
        for (int i = 0; i + 1 < s.length; i += 2) m.put(s[i], s[i + 1]);
        return m;
    }

    static byte[] video;

    /** A small MP4 file: an ftyp box and 48 KiB of media data. */
    static synchronized byte[] sampleVideo() {
        if (video == null) {
            ByteBuffer b = ByteBuffer.allocate(48 * 1024 + 32);
            b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                    .put("isommp41".getBytes(StandardCharsets.US_ASCII));
            b.putInt(b.capacity() - 24).put("mdat".getBytes(StandardCharsets.US_ASCII));
            while (b.hasRemaining()) b.put((byte) (b.position() * 31));
            video = b.array();
        }
        return video;
    }
}
