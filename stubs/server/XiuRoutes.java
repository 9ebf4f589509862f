// Stand-in routes of the forum notes (xiu, xsnote) and posting (post): the note lists, a note with
// its comments, comments and replies, votes, moderation, posting a note with pictures, and the
// fights (team tasks) with their sign-ups. What users post is kept in memory and read back.
// Shared lists (StandInServer.list): "notes" (note objects in the app's XSNote shape plus cid, qid,
// topic, good, addontype, ts), "note_comments" (id, fid, uid, username, ico, content, time, floor,
// replyid), "votes" (fid, uid, t), "note_shut" (fid, or a depth post's postid, uid), "fight_signups"
// (id, fid, uid, username, reason, insurance), "answers" (story chapters: id, fid, uid, username, ico,
// content, time, storystatus).
// Seed notes by other users come from data-xiu.json ("xiu_notes", "hoursago" = age).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class XiuRoutes extends StandInServer {

    static final int PAGE_SIZE = 10, COMMENT_PAGE_SIZE = 20;

    static void add() {
        JsonArray seeds = StandInServer.data.has("xiu_notes") ? StandInServer.data.getAsJsonArray("xiu_notes") : new JsonArray();
        for (JsonElement e : seeds) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            long ts = System.currentTimeMillis() - (n.has("hoursago") ? n.get("hoursago").getAsLong() : 0) * 3600_000L;
            n.remove("hoursago");
            n.addProperty("ts", ts);
            n.addProperty("time", time(ts));
            for (String k : new String[]{"shuangnum", "kengnum", "replynum"}) if (!n.has(k)) n.addProperty(k, 0);
            if (n.has("fighter")) n.getAsJsonObject("fighter").addProperty("id", str(n, "id"));
            StandInServer.list("notes").add(n);
        }
        // The lists: {"root":{"status","forum":[note...]}}, newest first, PAGE_SIZE a page.
        // The boards show forum notes only, not the stories and group notes kept beside them.
        list("sdk/forum_new", (r, n) -> plain(n));
        list("sdk/forum_good", (r, n) -> plain(n) && n.has("good") && n.get("good").getAsInt() == 1);
        list("sdk/forum_list", (r, n) -> plain(n) && r.p("cid").equals(str(n, "cid")));
        list("sdk/forum_simgame", (r, n) -> plain(n) && r.user != null && !str(r.user, "gameroom").isEmpty()
                && str(r.user, "gameroom").equals(str(n, "gameserver")));
        list("sdk/user_forum", (r, n) -> uid(r).equals(str(n, "uid")));
        list("sdk/user_comment_forum", (r, n) -> has("note_comments", c -> str(c, "fid").equals(str(n, "id"))
                && str(c, "uid").equals(uid(r))));
        list("sdk/forum_topic_forum", (r, n) -> !r.p("topic").isEmpty() && str(n, "content").contains("#" + r.p("topic") + "#"));
        list("sdk/friend_forum", (r, n) -> r.user != null && friends(r.user).contains(str(n, "uid")));
        list("sdk/forum_fighter_forum", (r, n) -> n.has("fighter") && (r.p("creditstype").isEmpty()
                || r.p("creditstype").equals("0") || r.p("creditstype").equals(str(n.getAsJsonObject("fighter"), "creditstype"))));
        list("sdk/forum_fighter", (r, n) -> n.has("fighter") && uid(r).equals(str(n, "uid")));
        list("sdk/forum_fighter_signup_forum", (r, n) -> n.has("fighter")
                && has("fight_signups", s -> str(s, "fid").equals(str(n, "id")) && str(s, "uid").equals(uid(r))));
        StandInServer.ROUTES.put("sdk/forum_top", XiuRoutes::top);
        StandInServer.ROUTES.put("sdk/forum_detail", XiuRoutes::detail);
        StandInServer.ROUTES.put("sdk/forum_comments", XiuRoutes::comments);
        StandInServer.ROUTES.put("sdk/comment", r -> comment(r, ""));
        StandInServer.ROUTES.put("sdk/forum_add_comment", r -> comment(r, r.p("replyid")));
        StandInServer.ROUTES.put("sdk/forum_ding", XiuRoutes::ding);
        StandInServer.ROUTES.put("sdk/forum_delete", XiuRoutes::delete);
        StandInServer.ROUTES.put("sdk/forum_comment_del", XiuRoutes::deleteComment);
        StandInServer.ROUTES.put("sdk/forum_comment_shut", XiuRoutes::shut);
        StandInServer.ROUTES.put("sdk/tougao", XiuRoutes::tougao);
        StandInServer.ROUTES.put("sdk/forum_uppic", XiuRoutes::uppic);
        StandInServer.ROUTES.put("sdk/forum_answer_add", XiuRoutes::answer);
        StandInServer.ROUTES.put("sdk/fighter_signup", XiuRoutes::signup);
        StandInServer.ROUTES.put("sdk/fighter_signlist", XiuRoutes::signlist);
    }

    interface Rule {
        boolean test(StandInServer.Req r, JsonObject note);
    }

    static void list(String route, Rule rule) {
        StandInServer.ROUTES.put(route, r -> page(r, notes(n -> rule.test(r, n))));
    }

    /** Rankings: "list" shuanglist (most 爽) or kenglist (most 坑), of the notes of "time" (24h, 7d, 30d, all). */
    static Object top(StandInServer.Req r) {
        String key = r.p("list").equals("kenglist") ? "kengnum" : "shuangnum";
        long hours = r.p("time").equals("24h") ? 24 : r.p("time").equals("7d") ? 168 : r.p("time").equals("30d") ? 720 : -1;
        long since = hours < 0 ? 0 : System.currentTimeMillis() - hours * 3600_000L;
        List<JsonObject> found = notes(n -> plain(n) && n.get("ts").getAsLong() >= since && n.get(key).getAsInt() > 0);
        found.sort(Comparator.comparingInt((JsonObject n) -> n.get(key).getAsInt()).reversed());
        return page(r, found);
    }

    static Object detail(StandInServer.Req r) {
        JsonObject n = note(first(r.rest));
        if (n == null) return StandInServer.fail("帖子不存在或已删除");
        JsonObject o = shown(n, r);
        o.addProperty("status", "success");
        o.addProperty("msg", "ok");
        return StandInServer.root(o);
    }

    /** One page ("page", from 1) of a note's comments, oldest first. */
    static Object comments(StandInServer.Req r) {
        String fid = first(r.rest);
        if (note(fid) == null) return StandInServer.fail("帖子不存在或已删除");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.list("note_comments")) {
            if (str(e.getAsJsonObject(), "fid").equals(fid)) found.add(e.getAsJsonObject());
        }
        int page = Math.max(1, num(r.p("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < found.size() && i < page * COMMENT_PAGE_SIZE; i++) {
            out.add(found.get(i));
        }
        JsonObject o = ok("ok");
        o.addProperty("pagesize", COMMENT_PAGE_SIZE);
        o.add("comments", out);
        return StandInServer.root(o);
    }

    /** A comment on note "fid", or with replyid a reply to that comment. */
    static Object comment(StandInServer.Req r, String replyId) {
        if (r.user == null) return StandInServer.fail("请先登录");
        if (r.p("content").trim().isEmpty()) return StandInServer.fail("内容不能为空");
        JsonObject n = note(r.p("fid"));
        JsonObject replied = null;
        if (!replyId.isEmpty()) {
            replied = find("note_comments", replyId);
            if (replied == null) return StandInServer.fail("评论不存在或已删除");
            if (n == null) n = note(str(replied, "fid"));
        }
        if (n == null) return StandInServer.fail("帖子不存在或已删除");
        String fid = str(n, "id");
        if (has("note_shut", s -> str(s, "fid").equals(fid) && str(s, "uid").equals(str(r.user, "uid")))) {
            return StandInServer.fail("你已被禁言");
        }
        int floor = 1;
        for (JsonElement e : StandInServer.list("note_comments")) {
            if (str(e.getAsJsonObject(), "fid").equals(fid)) floor++;
        }
        JsonObject c = author(r.user);
        c.addProperty("id", String.valueOf(StandInServer.IDS.incrementAndGet()));
        c.addProperty("fid", fid);
        c.addProperty("content", r.p("content"));
        c.addProperty("time", time(System.currentTimeMillis()));
        c.addProperty("floor", floor);
        c.addProperty("replyid", replyId);
        c.addProperty("replynum", 0);
        StandInServer.list("note_comments").add(c);
        n.addProperty("replynum", n.get("replynum").getAsInt() + 1);
        if (replied != null) replied.addProperty("replynum", replied.get("replynum").getAsInt() + 1);
        JsonObject o = ok(replied == null ? "评论成功" : "回复成功");
        o.addProperty("id", str(c, "id"));
        return StandInServer.root(o);
    }

    /** A vote on note "id": t 1 爽, -1 坑; one vote a user and note, a new one replaces the old. */
    static Object ding(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject n = note(r.p("id"));
        int t = num(r.p("t"));
        if (n == null) return StandInServer.fail("帖子不存在或已删除");
        if (t != 1 && t != -1) return StandInServer.fail("t must be 1 or -1");
        String uid = str(r.user, "uid");
        JsonObject vote = null;
        for (JsonElement e : StandInServer.list("votes")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "fid").equals(str(n, "id")) && str(v, "uid").equals(uid)) vote = v;
        }
        if (vote != null && vote.get("t").getAsInt() == t) return StandInServer.root(ok("已投过"));
        if (vote == null) {
            vote = new JsonObject();
            vote.addProperty("fid", str(n, "id"));
            vote.addProperty("uid", uid);
            StandInServer.list("votes").add(vote);
        } else {
            count(n, vote.get("t").getAsInt(), -1);
        }
        vote.addProperty("t", t);
        count(n, t, 1);
        return StandInServer.root(ok("投票成功"));
    }

    static void count(JsonObject n, int t, int by) {
        String key = t == 1 ? "shuangnum" : "kengnum";
        n.addProperty(key, n.get(key).getAsInt() + by);
    }

    /** Deletes note "fid": its author or a VIP. */
    static Object delete(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject n = note(r.p("fid"));
        if (n == null) return StandInServer.fail("帖子不存在或已删除");
        if (!str(n, "uid").equals(str(r.user, "uid")) && !vip(r.user)) return StandInServer.fail("没有权限删除");
        StandInServer.list("notes").remove(n);
        return StandInServer.root(ok("删除成功"));
    }

    /** Deletes comment "id" (on a note or a depth post): a VIP, the note's author or the comment's author. */
    static Object deleteComment(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        String list = commentList(r.p("id"));
        JsonObject c = find(list, r.p("id"));
        if (c == null) return StandInServer.fail("评论不存在或已删除");
        JsonObject n = commented(c);
        String uid = str(r.user, "uid");
        if (!vip(r.user) && !uid.equals(str(c, "uid")) && !(n != null && uid.equals(str(n, "uid")))) {
            return StandInServer.fail("没有权限删除");
        }
        StandInServer.list(list).remove(c);
        if (n != null) n.addProperty("replynum", Math.max(0, n.get("replynum").getAsInt() - 1));
        return StandInServer.root(ok("删除成功"));
    }

    /** Gags the author of comment "id" on its note or depth post ("postid"): the note's author only. */
    static Object shut(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject c = find(commentList(r.p("id")), r.p("id"));
        if (c == null) return StandInServer.fail("评论不存在或已删除");
        JsonObject n = commented(c);
        if (n == null || !str(n, "uid").equals(str(r.user, "uid"))) return StandInServer.fail("只有楼主可以禁言");
        JsonObject s = new JsonObject();
        s.addProperty(c.has("postid") ? "postid" : "fid", str(n, "id"));
        s.addProperty("uid", str(c, "uid"));
        StandInServer.list("note_shut").add(s);
        return StandInServer.root(ok("已禁言"));
    }

    /**
     * A new note: "content", board "cid" (or "id"), group "qid", story "title"/"addontype", pictures
     * as multipart files imgFile[i] or as "picids" uploaded before through forum_uppic.
     */
    static Object tougao(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        if (r.p("content").trim().isEmpty()) return StandInServer.fail("内容不能为空");
        JsonObject n = author(r.user);
        String id = String.valueOf(StandInServer.IDS.incrementAndGet());
        long ts = System.currentTimeMillis();
        n.addProperty("id", id);
        n.addProperty("content", r.p("content"));
        n.addProperty("cid", r.p("cid").isEmpty() ? r.p("id") : r.p("cid"));
        for (String k : new String[]{"qid", "addontype"}) if (!r.p(k).isEmpty()) n.addProperty(k, r.p(k));
        if (!r.p("title").isEmpty()) n.addProperty("storytitle", r.p("title"));
        n.addProperty("ts", ts);
        n.addProperty("time", time(ts));
        n.addProperty("shuangnum", 0);
        n.addProperty("kengnum", 0);
        n.addProperty("replynum", 0);
        JsonArray pics = new JsonArray();
        for (String pid : r.p("picids").trim().split("[,\\s]+")) if (StandInServer.UPLOADS.containsKey(pid)) pics.add(upload(pid));
        for (byte[] file : r.files.values()) {
            String pid = String.valueOf(StandInServer.IDS.incrementAndGet());
            StandInServer.UPLOADS.put(pid, file);
            pics.add(upload(pid));
        }
        n.add("bigpics", pics);
        n.add("smallpics", pics.deepCopy());
        StandInServer.list("notes").add(n);
        JsonObject o = ok("发布成功");
        o.addProperty("id", id);
        return StandInServer.root(o);
    }

    /** Keeps each uploaded picture; answers their ids for a later tougao's "picids". */
    static Object uppic(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        if (r.files.isEmpty()) return StandInServer.fail("没有图片");
        JsonArray ids = new JsonArray();
        for (byte[] file : r.files.values()) {
            String pid = String.valueOf(StandInServer.IDS.incrementAndGet());
            StandInServer.UPLOADS.put(pid, file);
            ids.add(pid);
        }
        JsonObject o = ok("上传成功");
        o.add("ids", ids);
        return StandInServer.root(o);
    }

    /** A chapter ("content", pictures) added to story note "fid"; it waits for the author's pass. */
    static Object answer(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject story = note(r.p("fid"));
        if (story == null) return StandInServer.fail("故事不存在或已删除");
        if (r.p("content").trim().isEmpty()) return StandInServer.fail("内容不能为空");
        JsonObject a = author(r.user);
        a.addProperty("id", String.valueOf(StandInServer.IDS.incrementAndGet()));
        a.addProperty("fid", r.p("fid"));
        a.addProperty("content", r.p("content"));
        a.addProperty("time", time(System.currentTimeMillis()));
        a.addProperty("storystatus", str(story, "uid").equals(str(r.user, "uid")) ? "1" : "0");
        JsonArray pics = new JsonArray();
        for (byte[] file : r.files.values()) {
            String pid = String.valueOf(StandInServer.IDS.incrementAndGet());
            StandInServer.UPLOADS.put(pid, file);
            pics.add(upload(pid));
        }
        a.add("bigpics", pics);
        StandInServer.list("answers").add(a);
        return StandInServer.root(ok("发布成功"));
    }

    /** Signs the user up for fight "id" with a remark "reason" and a deposit "insurance". */
    static Object signup(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject n = note(r.p("id"));
        if (n == null || !n.has("fighter")) return StandInServer.fail("约战不存在");
        if (n.getAsJsonObject("fighter").get("statue").getAsInt() != 0) return StandInServer.fail("约战已开始");
        String uid = str(r.user, "uid");
        if (uid.equals(str(n, "uid"))) return StandInServer.fail("不能报名自己的约战");
        if (has("fight_signups", s -> str(s, "fid").equals(r.p("id")) && str(s, "uid").equals(uid))) {
            return StandInServer.fail("已经报过名了");
        }
        if (r.p("reason").trim().isEmpty()) return StandInServer.fail("请填写备注");
        JsonObject s = author(r.user);
        s.addProperty("id", String.valueOf(StandInServer.IDS.incrementAndGet()));
        s.addProperty("fid", r.p("id"));
        s.addProperty("reason", r.p("reason"));
        s.addProperty("insurance", r.p("insurance"));
        StandInServer.list("fight_signups").add(s);
        return StandInServer.root(ok("报名成功"));
    }

    /** fighter_signlist/{fightId}/{page}: the fight record (empty username) first, then the sign-ups. */
    static Object signlist(StandInServer.Req r) {
        String[] parts = r.rest.split("/");
        JsonObject n = note(parts[0]);
        if (n == null || !n.has("fighter")) return StandInServer.fail("约战不存在");
        int page = parts.length > 1 ? Math.max(1, num(parts[1])) : 1;
        JsonArray out = new JsonArray();
        if (page == 1) {
            JsonObject head = n.getAsJsonObject("fighter").deepCopy();
            head.addProperty("id", str(n, "id"));
            head.addProperty("uid", str(n, "uid"));
            head.addProperty("username", "");
            out.add(head);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : StandInServer.list("fight_signups")) {
            if (str(e.getAsJsonObject(), "fid").equals(str(n, "id"))) all.add(e.getAsJsonObject());
        }
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) out.add(all.get(i));
        JsonObject o = ok("ok");
        o.add("list", out);
        return StandInServer.root(o);
    }

    // ---- helpers ----

    /** The notes that pass, newest first. */
    static List<JsonObject> notes(Predicate<JsonObject> rule) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.list("notes")) {
            if (rule.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingLong((JsonObject n) -> n.get("ts").getAsLong()).reversed());
        return found;
    }

    /** The page (path segment after the route, or "p") of found as {"root":{"forum":[...]}}. */
    static Object page(StandInServer.Req r, List<JsonObject> found) {
        int page = Math.max(1, num(r.rest.isEmpty() ? r.p("p") : first(r.rest)));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) out.add(shown(found.get(i), r));
        JsonObject o = ok("ok");
        o.add("forum", out);
        return StandInServer.root(o);
    }

    /** A copy of the note with the asking user's vote and the users who voted 爽. */
    static JsonObject shown(JsonObject n, StandInServer.Req r) {
        JsonObject o = n.deepCopy();
        o.remove("ts");
        int mine = 0;
        JsonArray likers = new JsonArray();
        for (JsonElement e : StandInServer.list("votes")) {
            JsonObject v = e.getAsJsonObject();
            if (!str(v, "fid").equals(str(n, "id"))) continue;
            if (r.user != null && str(v, "uid").equals(str(r.user, "uid"))) mine = v.get("t").getAsInt();
            if (v.get("t").getAsInt() == 1) {
                JsonObject u = new JsonObject();
                u.addProperty("uid", str(v, "uid"));
                for (JsonObject user : StandInServer.USERS.values()) {
                    if (str(user, "uid").equals(str(v, "uid"))) {
                        u.addProperty("username", str(user, "username"));
                        u.addProperty("ico", str(user, "ico"));
                    }
                }
                likers.add(u);
            }
        }
        o.addProperty("likestatus", mine);
        o.add("likeusers", likers);
        return o;
    }

    static JsonObject author(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(user, "uid"));
        o.addProperty("username", str(user, "username"));
        o.addProperty("ico", str(user, "ico"));
        o.addProperty("gameserver", str(user, "gameroom"));
        o.addProperty("gamenick", str(user, "gamenick"));
        o.addProperty("isvip", vip(user) ? 1 : 0);
        return o;
    }

    /** The uid a user list is about: "uid", else the signed-in user's. */
    static String uid(StandInServer.Req r) {
        return !r.p("uid").isEmpty() ? r.p("uid") : r.user == null ? "-" : str(r.user, "uid");
    }

    /** The uids of the user's friends, as the friends routes keep them in the user ("friends"). */
    static List<String> friends(JsonObject user) {
        List<String> out = new ArrayList<>();
        if (user.has("friends")) {
            for (JsonElement e : user.getAsJsonArray("friends")) {
                out.add(e.isJsonObject() ? str(e.getAsJsonObject(), "uid") : e.getAsString());
            }
        }
        return out;
    }

    static boolean plain(JsonObject note) {
        return !note.has("qid") && !note.has("addontype");
    }

    static boolean vip(JsonObject user) {
        return str(user, "isvip").equals("1");
    }

    static JsonObject note(String id) {
        return find("notes", id);
    }

    /** The list that holds comment id: the notes' "note_comments" or the depth posts' "depth_comments". */
    static String commentList(String id) {
        return find("note_comments", id) != null ? "note_comments" : "depth_comments";
    }

    /** The note or depth post comment c is on. */
    static JsonObject commented(JsonObject c) {
        return c.has("postid") ? find("depth_posts", str(c, "postid")) : note(str(c, "fid"));
    }

    static JsonObject find(String list, String id) {
        for (JsonElement e : StandInServer.list(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean has(String list, Predicate<JsonObject> rule) {
        for (JsonElement e : StandInServer.list(list)) if (rule.test(e.getAsJsonObject())) return true;
        return false;
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return o;
    }

    static String upload(String id) {
        return "https://x.app.example/upload/" + id;
    }




    static String time(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ts));
    }
}
