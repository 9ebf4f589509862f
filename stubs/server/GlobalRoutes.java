// Stand-in routes of the global screens and groups (see StandInServer): article comments with their
// replies and votes, groups (home, a user's groups, search, a game's groups, join/leave, create with
// a picture, detail, notes, members), the game directory the group screens browse, and the gift list
// of the config. What users post is kept in memory; the seeded groups, games and gifts come from
// data-global.json.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRoutes extends StandInServer {

    static final int PAGE = 10;
    static final String UPLOAD = "https://x.app.example/upload/";

    static void add() {
        ROUTES.put("sdk/Comment/article_comment_list", r -> {
            Map<String, String> path = pairs(r.rest);
            return comments(r, path.getOrDefault("id", ""), path.get("p"));
        });
        ROUTES.put("sdk/Comment/article_comment_add", GlobalRoutes::addComment);
        ROUTES.put("sdk/Comment/ding", r -> vote(r, pairs(r.rest).get("commentid"), 1));
        ROUTES.put("sdk/Comment/keng", r -> vote(r, pairs(r.rest).get("commentid"), -1));

        ROUTES.put("sdk/forum_quan_index", GlobalRoutes::groupHome);
        ROUTES.put("sdk/forum_quan_user", GlobalRoutes::userGroups);
        ROUTES.put("sdk/forum_quan_list", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement g : list("groups")) {
                if (r.p("gameid").equals(str(g.getAsJsonObject(), "gameid"))) found.add(g.getAsJsonObject());
            }
            return groupList(r, page(found, r.rest));
        });
        ROUTES.put("sdk/forum_quan_join", r -> membership(r, true));
        ROUTES.put("sdk/forum_quan_leave", r -> membership(r, false));
        ROUTES.put("sdk/forum_quan_detail", r -> {
            JsonObject g = group(r.rest);
            if (g == null) return fail("no such group");
            JsonObject o = ok();
            o.add("group", groupView(g, r.user));
            return root(o);
        });
        ROUTES.put("sdk/forum_quan_create", GlobalRoutes::createGroup);
        ROUTES.put("sdk/forum_quan_forums", GlobalRoutes::groupNotes);
        ROUTES.put("sdk/forum_quan_members", r -> {
            JsonObject g = group(r.p("qid"));
            if (g == null) return fail("no such group");
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement m : members(g)) users.add(m.getAsJsonObject());
            JsonObject o = ok();
            o.add("user", array(page(users, r.p("p"))));
            return root(o);
        });

        ROUTES.put("sdk/game_cates", r -> {
            JsonObject o = ok();
            o.add("list", list("global_game_sorts"));
            return root(o);
        });
        ROUTES.put("sdk/game_list", GlobalRoutes::games);
        // The config page of data.json, with the gifts a story chapter can be rewarded with ("shang").
        ROUTES.put("sdk/config", r -> {
            JsonElement page = data.getAsJsonObject("pages").get("sdk/config");
            JsonObject answer = page == null ? root(ok()) : page.getAsJsonObject().deepCopy();
            JsonObject rootObj = answer.getAsJsonObject("root");
            if (!rootObj.has("config")) rootObj.add("config", new JsonObject());
            rootObj.getAsJsonObject("config").add("shang", list("global_gifts"));
            return answer;
        });
    }

    // ---- comments ----

    /** A comment list: the top-level comments of an article (newest first), or with id "reply<n>" the replies to comment n. */
    static Object comments(Req r, String id, String p) {
        JsonObject o = ok();
        List<JsonObject> found = new ArrayList<>();
        if (id.startsWith("reply")) {
            JsonObject head = comment(id.substring(5));
            if (head == null) return fail("no such comment");
            for (JsonElement c : list("comments")) {
                if (c.getAsJsonObject().get("root").getAsInt() == head.get("id").getAsInt()) found.add(c.getAsJsonObject());
            }
            o.add("comment", commentView(head, r.user, 0));
        } else {
            for (JsonElement c : list("comments")) {
                JsonObject co = c.getAsJsonObject();
                if (co.get("root").getAsInt() == 0 && id.equals(str(co, "target"))) found.add(0, co);
            }
            // A story's comments, as the story reader sends them (comment, forum_add_comment), also under a chapter's id.
            JsonObject chapter = XiuRoutes.find("answers", id), story = XiuRoutes.note(chapter == null ? id : str(chapter, "fid"));
            String storyId = story != null && "story".equals(str(story, "addontype")) ? str(story, "id") : null;
            for (JsonElement c : list("note_comments")) {
                if (str(c.getAsJsonObject(), "fid").equals(storyId)) found.add(0, c.getAsJsonObject());
            }
        }
        JsonArray out = new JsonArray();
        List<JsonObject> shown = page(found, p);
        boolean newestFirst = !id.startsWith("reply");
        for (JsonObject c : shown) {
            int floor = found.indexOf(c) + 1;
            out.add(commentView(c, r.user, newestFirst ? found.size() - floor + 1 : floor));
        }
        o.add("comments", out);
        return root(o);
    }

    /** A new comment on article "id", or with "replyid" a reply in that comment's thread. */
    static Object addComment(Req r) {
        if (r.user == null) return fail("not signed in");
        if (r.p("content").trim().isEmpty()) return fail("empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("id", IDS.incrementAndGet());
        c.addProperty("target", r.p("id"));
        c.addProperty("root", 0);
        c.addProperty("to", 0);
        JsonObject parent = r.p("replyid").isEmpty() ? null : comment(r.p("replyid"));
        if (parent != null) {
            int root = parent.get("root").getAsInt();
            c.addProperty("root", root != 0 ? root : parent.get("id").getAsInt());
            c.addProperty("to", parent.get("id").getAsInt());
            if (r.p("id").isEmpty()) c.add("target", parent.get("target"));
        } else if (r.p("id").isEmpty()) {
            return fail("no article");
        }
        for (String k : new String[]{"uid", "username", "ico", "isvip"}) c.add(k, r.user.get(k));
        c.addProperty("content", r.p("content"));
        c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.add("votes", new JsonObject());
        list("comments").add(c);
        JsonObject o = ok();
        o.addProperty("msg", "commented");
        o.addProperty("id", c.get("id").getAsInt());
        JsonObject answer = root(o);
        // NewsCommentActivity reads a top-level "error" ("0" = posted) and "msg".
        answer.addProperty("error", "0");
        answer.add("msg", o.get("msg"));
        return answer;
    }

    /** The signed-in user's vote on a comment: 1 like, -1 withdraws it (keng). */
    static Object vote(Req r, String commentId, int value) {
        if (r.user == null) return fail("not signed in");
        JsonObject c = comment(commentId);
        if (c == null) return fail("no such comment");
        c.getAsJsonObject("votes").addProperty(r.user.get("uid").getAsString(), value);
        JsonObject o = ok();
        o.addProperty("msg", "voted");
        return root(o);
    }

    static JsonObject comment(String id) {
        for (JsonElement c : list("comments")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    /** A comment as the app's Commentary reads it, seen by viewer. */
    static JsonObject commentView(JsonObject c, JsonObject viewer, int floor) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "username", "uid", "ico", "isvip", "time", "content"}) v.add(k, c.get(k));
        v.add("certs", new JsonArray());
        v.addProperty("floor", floor);
        int likes = 0;
        JsonObject votes = c.has("votes") ? c.getAsJsonObject("votes") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : votes.entrySet()) {
            if (e.getValue().getAsInt() == 1) likes++;
        }
        v.addProperty("dingnum", likes);
        String me = viewer == null ? null : viewer.get("uid").getAsString();
        JsonElement mine = me == null ? null : votes.get(me);
        v.addProperty("likestatus", mine == null ? 0 : mine.getAsInt());
        int replies = 0;
        for (JsonElement o : list("comments")) {
            if (o.getAsJsonObject().get("root").getAsInt() == c.get("id").getAsInt()) replies++;
        }
        v.addProperty("replynum", replies);
        JsonObject to = comment(str(c, "to"));
        v.addProperty("aboutme", to != null && me != null && me.equals(str(to, "uid")) ? 1 : 0);
        return v;
    }

    // ---- groups ----

    static Object groupHome(Req r) {
        JsonArray sections = new JsonArray();
        if (r.user != null) {
            List<JsonObject> mine = groupsOf(str(r.user, "uid"));
            if (!mine.isEmpty()) sections.add(section("我的群组", mine, r.user));
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement g : list("groups")) all.add(g.getAsJsonObject());
        all.sort((a, b) -> members(b).size() - members(a).size());
        sections.add(section("热门群组", all.subList(0, Math.min(PAGE, all.size())), r.user));
        JsonObject o = ok();
        o.add("sections", sections);
        return root(o);
    }

    /** Groups whose name or description holds "keyword"; without one, the groups of "uid" (or of the signed-in user). */
    static Object userGroups(Req r) {
        List<JsonObject> found = new ArrayList<>();
        String key = r.p("keyword").toLowerCase();
        if (!key.isEmpty()) {
            for (JsonElement g : list("groups")) {
                JsonObject go = g.getAsJsonObject();
                if (str(go, "name").toLowerCase().contains(key) || str(go, "des").toLowerCase().contains(key)) found.add(go);
            }
        } else {
            String uid = !r.p("uid").isEmpty() ? r.p("uid") : r.user == null ? "" : str(r.user, "uid");
            found = groupsOf(uid);
        }
        return groupList(r, found);
    }

    static Object membership(Req r, boolean join) {
        if (r.user == null) return fail("not signed in");
        JsonObject g = group(r.p("qid"));
        if (g == null) return fail("no such group");
        String uid = str(r.user, "uid");
        JsonArray members = members(g);
        JsonElement found = null;
        for (JsonElement m : members) {
            if (uid.equals(str(m.getAsJsonObject(), "uid"))) found = m;
        }
        if (join == (found != null)) return fail(join ? "already a member" : "not a member");
        if (join) {
            members.add(member(r.user));
        } else {
            members.remove(found);
        }
        JsonObject o = ok();
        o.addProperty("msg", join ? "joined" : "left");
        return root(o);
    }

    static Object createGroup(Req r) {
        if (r.user == null) return fail("not signed in");
        if (r.p("name").trim().isEmpty()) return fail("a group needs a name");
        String id = String.valueOf(IDS.incrementAndGet());
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", r.p("name"));
        g.addProperty("des", r.p("des"));
        g.addProperty("gameid", r.p("gameid"));
        byte[] img = r.files.get("imgFile");
        if (img != null) {
            UPLOADS.put(id, img);
            g.addProperty("ico", UPLOAD + id);
        }
        JsonArray members = new JsonArray();
        members.add(member(r.user));
        g.add("members", members);
        g.add("forum", new JsonArray());
        list("groups").add(g);
        JsonObject res = ok();
        res.addProperty("msg", "created");
        res.add("data", groupView(g, r.user));
        return res;
    }

    /** A group's notes, newest first: those seeded with it and those posted to it (list "notes" with its "qid"). */
    static Object groupNotes(Req r) {
        JsonObject g = group(r.p("qid"));
        if (g == null) return fail("no such group");
        List<JsonObject> notes = new ArrayList<>();
        if (g.has("forum")) {
            for (JsonElement n : g.getAsJsonArray("forum")) notes.add(0, n.getAsJsonObject());
        }
        for (JsonElement n : list("notes")) {
            if (str(g, "id").equals(str(n.getAsJsonObject(), "qid"))) notes.add(0, n.getAsJsonObject());
        }
        JsonObject o = ok();
        o.add("forum", array(page(notes, r.rest)));
        return root(o);
    }

    static JsonObject group(String id) {
        for (JsonElement g : list("groups")) {
            if (str(g.getAsJsonObject(), "id").equals(id)) return g.getAsJsonObject();
        }
        return null;
    }

    static JsonArray members(JsonObject g) {
        if (!g.has("members")) g.add("members", new JsonArray());
        return g.getAsJsonArray("members");
    }

    static JsonObject member(JsonObject user) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"uid", "username", "ico", "isvip"}) m.add(k, user.get(k));
        return m;
    }

    static List<JsonObject> groupsOf(String uid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement g : list("groups")) {
            for (JsonElement m : members(g.getAsJsonObject())) {
                if (str(m.getAsJsonObject(), "uid").equals(uid)) found.add(g.getAsJsonObject());
            }
        }
        return found;
    }

    /** A group as the app's GroupInfo reads it, seen by viewer (status 1 when a member). */
    static JsonObject groupView(JsonObject g, JsonObject viewer) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "name", "des", "ico", "gameid"}) v.add(k, g.get(k));
        v.add("groupId", g.get("id"));
        v.add("desStr", g.get("des"));
        v.add("icoUrl", g.get("ico"));
        JsonArray icos = new JsonArray();
        int status = 0;
        for (JsonElement m : members(g)) {
            String ico = str(m.getAsJsonObject(), "ico");
            icos.add(ico.isEmpty() ? UPLOAD + "avatar" : ico);
            if (viewer != null && str(viewer, "uid").equals(str(m.getAsJsonObject(), "uid"))) status = 1;
        }
        v.add("memIcos", icos);
        v.addProperty("membernum", icos.size());
        v.addProperty("status", status);
        return v;
    }

    static JsonObject section(String title, List<JsonObject> groups, JsonObject viewer) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        JsonArray a = new JsonArray();
        for (JsonObject g : groups) a.add(groupView(g, viewer));
        s.add("list", a);
        return s;
    }

    static Object groupList(Req r, List<JsonObject> groups) {
        JsonObject o = ok();
        JsonArray a = new JsonArray();
        for (JsonObject g : groups) a.add(groupView(g, r.user));
        o.add("list", a);
        return root(o);
    }

    // ---- games ----

    /** game_list/<sort>/<page> (all games for a sort that is not known), or game_list?keyword&page. */
    static Object games(Req r) {
        String[] rest = r.rest.split("/");
        String sort = rest.length > 1 ? rest[0] : "";
        boolean known = false;
        for (JsonElement s : list("global_game_sorts")) known |= str(s.getAsJsonObject(), "id").equals(sort);
        String key = r.p("keyword").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement g : list("global_games")) {
            JsonObject go = g.getAsJsonObject();
            if (!key.isEmpty() ? str(go, "fullname").toLowerCase().contains(key) || str(go, "name").toLowerCase().contains(key)
                    : !known || str(go, "sort").equals(sort)) {
                found.add(go);
            }
        }
        JsonObject o = ok();
        o.add("list", array(page(found, key.isEmpty() ? rest[rest.length - 1] : r.p("page"))));
        return root(o);
    }

    // ---- helpers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }


    /** "style/2/id/5/p/1" as a map {style=2, id=5, p=1}. */
    static Map<String, String> pairs(String path) {
        Map<String, String> m = new HashMap<>();
        String[] s = path.split("/");
        for (int i = 0; i + 1 < s.length; i += 2) m.put(s[i], s[i + 1]);
        return m;
    }

    /** Page p (from 1) of PAGE items; a missing or unreadable page gives them all. */
    static List<JsonObject> page(List<JsonObject> all, String p) {
        int n;
        try {
            n = Integer.parseInt(p == null ? "" : p.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return all;
        }
        int from = Math.min(all.size(), Math.max(0, (n - 1) * PAGE));
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
