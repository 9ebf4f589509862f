// Stand-in endpoints of the depth posts (xiume_*), the discover feed (game_faxian_*), the user's
// games and the combat record pages (client/Lol/zdl_*). Posts, comments, votes, tips, thanks,
// discover items and added games are kept in memory; operator content comes from data-depth.json.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class DepthRoutes extends StandInServer {

    static final int PAGE = 10;
    /** Post id -> voter (uid or "guest:name") -> 1 shuang / -1 keng. */
    static final Map<Integer, Map<String, Integer>> VOTES = new ConcurrentHashMap<>();
    /** uid -> game id -> statue (1 playing, 2 played). */
    static final Map<String, Map<Integer, Integer>> USER_GAMES = new ConcurrentHashMap<>();

    static void add() {
        for (JsonElement e : StandInServer.list("depth_patrons")) {
            JsonObject u = e.getAsJsonObject();
            StandInServer.USERS.putIfAbsent(u.get("username").getAsString(), u);
        }
        Map<String, Function<StandInServer.Req, Object>> R = StandInServer.ROUTES;
        // depth posts
        R.put("sdk/xiume_post_list", r -> posts(r, p -> (r.rest.isEmpty() || str(p, "uid").equals(r.rest))
                && (r.p("channel").isEmpty() || str(p, "channel").equals(r.p("channel"))), null));
        R.put("sdk/group_post_top_ding_list", r -> posts(r, p -> true, Comparator.comparingInt(p -> -num(p, "dingnum"))));
        R.put("sdk/group_post_top_reply_list", r -> posts(r, p -> true, Comparator.comparingInt(p -> -num(p, "replynum"))));
        R.put("sdk/xiume_group/post_view", DepthRoutes::postView);
        R.put("sdk/xiume_group/post_ding", DepthRoutes::postDing);
        R.put("sdk/xiume_group/post_comment_add", DepthRoutes::commentAdd);
        R.put("sdk/xiume_group/post_comment_list", r -> comments("depth_comments", num(r, "postid"), page(r)));
        R.put("sdk/xiume_group/post_add", DepthRoutes::postAdd);
        R.put("sdk/xiume_user_info", r -> {
            JsonObject o = ok("ok");
            o.addProperty("postnum", find("depth_posts", p -> str(p, "uid").equals(r.p("uid"))).size());
            return StandInServer.root(o);
        });
        // tips and thanks
        Function<StandInServer.Req, Object> consume = R.get("sdk/consume_list");
        R.put("sdk/consume_list", r -> {
            if (!"shang".equals(r.p("consume_type")) && consume != null) return consume.apply(r);
            JsonObject o = ok("ok");
            o.add("list", StandInServer.list("depth_consume_shang"));
            return StandInServer.root(o);
        });
        R.put("sdk/xiume_group/post_shang", DepthRoutes::shang);
        R.put("sdk/group_post_shang_list", DepthRoutes::shangList);
        R.put("sdk/group_post_shang_daxie", DepthRoutes::thank);
        // discover
        R.put("sdk/game_faxian_list", DepthRoutes::faxianList);
        R.put("sdk/game_faxian_detail", r -> {
            JsonObject item = one("depth_faxian", num(r.rest));
            return item == null ? StandInServer.fail("没有这条发现") : StandInServer.root(with(ok("ok"), item));
        });
        R.put("sdk/game_faxian_new", DepthRoutes::faxianNew);
        R.put("sdk/game_faxian_comment_list", r -> r.rest.startsWith("reply")
                ? replies(num(r.rest.substring(5))) : comments("depth_faxian_comments", num(r.rest), page(r)));
        R.put("sdk/game_faxian_comment_add", DepthRoutes::faxianCommentAdd);
        R.put("sdk/game_faxian_comment_ding", r -> {
            // rest: comment id / 1 like, 0 dislike / isnew
            String[] a = r.rest.split("/");
            JsonObject c = one("depth_faxian_comments", num(a[0]));
            if (c == null) return StandInServer.fail("没有这条评论");
            if (a.length > 1 && a[1].equals("1")) c.addProperty("dingnum", num(c, "dingnum") + 1);
            return StandInServer.root(ok("ok"));
        });
        // games
        R.put("sdk/user_game_add", DepthRoutes::gameAdd);
        R.put("sdk/user_game_list", DepthRoutes::gameList);
        R.put("sdk/game_detail", DepthRoutes::gameDetail);
        // combat records
        R.put("client/Lol/zdl_box_v2", DepthRoutes::fightPage);
        R.put("client/Lol/zdl_box_v3", DepthRoutes::fightPage);
        R.put("client/Lol/zdl_data", r -> {
            JsonObject f = fight(r.p("server"), r.p("player"));
            return f == null ? StandInServer.fail("没有找到该玩家") : StandInServer.root(with(ok("ok"), f));
        });
    }

    // ---- depth posts ----

    static Object posts(StandInServer.Req r, Predicate<JsonObject> which, Comparator<JsonObject> order) {
        List<JsonObject> all = find("depth_posts", which);
        if (order != null) all.sort(order);
        else all.sort(Comparator.comparingInt(p -> -num(p, "id")));
        JsonObject o = ok("ok");
        o.add("list", array(slice(all, page(r))));
        return StandInServer.root(o);
    }

    static Object postView(StandInServer.Req r) {
        JsonObject p = one("depth_posts", num(r, "postid"));
        if (p == null) return StandInServer.fail("帖子不存在");
        JsonObject o = with(ok("ok"), p);
        if (!o.has("cert")) o.add("cert", new JsonArray());
        return StandInServer.root(o);
    }

    static Object postDing(StandInServer.Req r) {
        JsonObject p = one("depth_posts", num(r, "postid"));
        String voter = r.user != null ? "uid:" + str(r.user, "uid") : r.p("guestname").isEmpty() ? null : "guest:" + r.p("guestname");
        if (p == null) return StandInServer.fail("帖子不存在");
        if (voter == null) return StandInServer.fail("请先登录");
        int vote = "yes".equals(r.p("shuang")) ? 1 : -1;
        Integer old = VOTES.computeIfAbsent(num(p, "id"), k -> new ConcurrentHashMap<>()).put(voter, vote);
        if (old != null && old == vote) return StandInServer.fail("已经投过了");
        if (old != null) p.addProperty(old == 1 ? "dingnum" : "cainum", num(p, old == 1 ? "dingnum" : "cainum") - 1);
        p.addProperty(vote == 1 ? "dingnum" : "cainum", num(p, vote == 1 ? "dingnum" : "cainum") + 1);
        return StandInServer.root(ok(vote == 1 ? "爽！" : "坑！"));
    }

    static Object commentAdd(StandInServer.Req r) {
        JsonObject p = one("depth_posts", num(r, "postid"));
        if (r.user == null) return StandInServer.fail("请先登录");
        if (p == null) return StandInServer.fail("帖子不存在");
        if (r.p("content").trim().isEmpty()) return StandInServer.fail("评论不能为空");
        // a commenter the post's author gagged (XiuRoutes' forum_comment_shut)
        if (!find("note_shut", s -> num(s, "postid") == num(p, "id") && str(s, "uid").equals(str(r.user, "uid"))).isEmpty()) {
            return StandInServer.fail("你已被禁言");
        }
        addComment("depth_comments", num(p, "id"), r);
        p.addProperty("replynum", num(p, "replynum") + 1);
        return StandInServer.root(ok("评论成功"));
    }

    static Object postAdd(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        String subject = r.p("subject").trim(), content = r.p("content").trim();
        if (subject.isEmpty() || content.isEmpty()) return StandInServer.fail("标题和内容不能为空");
        JsonObject p = new JsonObject();
        p.addProperty("id", StandInServer.IDS.incrementAndGet());
        p.addProperty("groupid", 0);
        p.addProperty("channel", r.p("channel").isEmpty() ? "2" : r.p("channel"));
        p.addProperty("currentgame", r.p("currentgame"));
        author(p, r.user);
        p.addProperty("subject", subject);
        p.addProperty("des", content.length() > 40 ? content.substring(0, 40) : content);
        p.addProperty("time", now());
        p.addProperty("dingnum", 0);
        p.addProperty("cainum", 0);
        p.addProperty("replynum", 0);
        p.addProperty("content", "<div style=\"padding-top:【HeadPaddingTop】px\"><h3>" + html(subject) + "</h3><p>"
                + html(content).replace("\n", "<br>") + "</p></div>");
        StandInServer.list("depth_posts").add(p);
        return StandInServer.root(ok("发表成功"));
    }

    // ---- tips ----

    static Object shang(StandInServer.Req r) {
        JsonObject p = one("depth_posts", num(r, "postid"));
        JsonObject option = one("depth_consume_shang", num(r.rest));
        if (r.user == null) return StandInServer.fail("请先登录");
        if (p == null || option == null) return StandInServer.fail("打赏失败");
        if (str(p, "uid").equals(str(r.user, "uid"))) return StandInServer.fail("不能打赏自己");
        int gold = num(option, "gold"), have = num(r.user, "jinbi");
        if (have < gold) {
            JsonObject o = StandInServer.fail("金币不足，请先充值");
            o.getAsJsonObject("root").addProperty("url", StandInServer.data.get("depth_pay_url").getAsString());
            return o;
        }
        r.user.addProperty("jinbi", have - gold);
        for (JsonObject author : StandInServer.USERS.values()) {
            if (str(author, "uid").equals(str(p, "uid"))) author.addProperty("jinbi", num(author, "jinbi") + gold);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", StandInServer.IDS.incrementAndGet());
        t.addProperty("postid", num(p, "id"));
        t.addProperty("subject", str(p, "subject"));
        t.addProperty("from", str(r.user, "uid"));
        t.addProperty("fromname", str(r.user, "username"));
        t.addProperty("fromico", str(r.user, "ico"));
        t.addProperty("to", str(p, "uid"));
        t.addProperty("toname", str(p, "username"));
        t.addProperty("toico", str(p, "ico"));
        t.addProperty("gold", gold);
        t.addProperty("time", now());
        t.addProperty("thanksStatus", 0);
        StandInServer.list("depth_tips").add(t);
        return StandInServer.root(ok("打赏成功"));
    }

    /** The user's tips, "out" given or "in" received, as depth rows whose id is the tip's. */
    static Object shangList(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        boolean in = "in".equals(r.p("type"));
        String uid = str(r.user, "uid");
        List<JsonObject> tips = find("depth_tips", t -> str(t, in ? "to" : "from").equals(uid));
        tips.sort(Comparator.comparingInt(t -> -num(t, "id")));
        JsonArray list = new JsonArray();
        for (JsonObject t : slice(tips, page(r))) {
            String who = in ? "from" : "to";
            JsonObject row = new JsonObject();
            row.addProperty("id", num(t, "id"));
            row.addProperty("groupid", num(t, "postid"));
            row.addProperty("subject", str(t, "subject"));
            row.addProperty("uid", num(t, who));
            row.addProperty("username", str(t, who + "name"));
            row.addProperty("ico", str(t, who + "ico"));
            row.addProperty("des", "打赏 " + num(t, "gold") + " 金币" + (t.has("thanks") ? "  答谢：" + str(t, "thanks") : ""));
            row.addProperty("time", str(t, "time"));
            row.addProperty("thanksStatus", num(t, "thanksStatus"));
            list.add(row);
        }
        JsonObject o = ok("ok");
        o.add("list", list);
        return StandInServer.root(o);
    }

    static Object thank(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        int n = 0;
        for (String id : r.p("commentids").split(",")) {
            JsonObject t = one("depth_tips", num(id.trim()));
            if (t != null && str(t, "to").equals(str(r.user, "uid")) && num(t, "thanksStatus") == 0) {
                t.addProperty("thanksStatus", 1);
                t.addProperty("thanks", r.p("content"));
                n++;
            }
        }
        return n == 0 ? StandInServer.fail("没有可答谢的打赏") : StandInServer.root(ok("已答谢" + n + "位"));
    }

    // ---- discover ----

    static Object faxianList(StandInServer.Req r) {
        String type = r.p("type"), me = r.user == null ? "" : str(r.user, "uid");
        JsonArray friends = r.user != null && r.user.has("friends") ? r.user.getAsJsonArray("friends") : new JsonArray();
        List<JsonObject> items = find("depth_faxian", f -> {
            switch (type) {
                case "user": return str(f, "uid").equals(r.p("uid").isEmpty() ? me : r.p("uid"));
                case "tag": return (" " + str(f, "tags") + " ").contains(" " + r.p("tag") + " ");
                case "friend": return friends.contains(f.get("uid")) || friends.contains(new com.google.gson.JsonPrimitive(str(f, "uid")));
                case "fav": return f.has("favs") && f.getAsJsonArray("favs").contains(new com.google.gson.JsonPrimitive(me));
                default: return true;
            }
        });
        items.sort("hot".equals(type) ? Comparator.comparingInt(f -> -num(f, "hot") - 5 * num(f, "replynum"))
                : Comparator.comparingInt(f -> -num(f, "id")));
        JsonObject o = ok("ok");
        o.add("list", array(slice(items, page(r))));
        return StandInServer.root(o);
    }

    static Object faxianNew(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        if (r.p("title").trim().isEmpty() || r.p("content").length() < 20 || r.p("name").isEmpty()) {
            return StandInServer.fail("标题、应用和20字以上的介绍都要填写");
        }
        JsonObject f = new JsonObject();
        int id = StandInServer.IDS.incrementAndGet();
        f.addProperty("id", id);
        author(f, r.user);
        for (String k : new String[]{"title", "fullname", "name", "market", "tags", "content"}) f.addProperty(k, r.p(k));
        f.addProperty("time", now());
        JsonArray pics = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            String key = id + "_" + file.getKey().replaceAll("\\D", "");
            StandInServer.UPLOADS.put(key, file.getValue());
            if (file.getKey().equals("imgFile[0]")) f.addProperty("ico", "https://x.app.example/upload/" + key);
            else pics.add("https://x.app.example/upload/" + key);
        }
        f.add("pics", pics);
        StandInServer.list("depth_faxian").add(f);
        return StandInServer.root(ok("发布成功"));
    }

    static Object faxianCommentAdd(StandInServer.Req r) {
        JsonObject f = one("depth_faxian", num(r.rest));
        if (r.user == null) return StandInServer.fail("请先登录");
        if (f == null) return StandInServer.fail("没有这条发现");
        if (r.p("content").trim().isEmpty()) return StandInServer.fail("评论不能为空");
        JsonObject c = addComment("depth_faxian_comments", num(f, "id"), r);
        JsonObject head = one("depth_faxian_comments", num(r, "replyid"));
        if (head != null) {
            c.addProperty("replyto", num(head, "id"));
            head.addProperty("replynum", num(head, "replynum") + 1);
        }
        f.addProperty("replynum", num(f, "replynum") + 1);
        return StandInServer.root(ok("评论成功"));
    }

    /** A comment with its replies: {"comment": head, "comments": [replies]}. */
    static Object replies(int commentId) {
        JsonObject head = one("depth_faxian_comments", commentId);
        if (head == null) return StandInServer.fail("没有这条评论");
        JsonObject o = ok("ok");
        o.add("comment", head);
        o.add("comments", array(find("depth_faxian_comments", c -> num(c, "replyto") == commentId)));
        return StandInServer.root(o);
    }

    // ---- games ----

    static Object gameAdd(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject g = game(r.p("gameid"), r.p("gamename"));
        if (g == null) return StandInServer.fail("没有这个游戏");
        int statue = "2".equals(r.p("statue")) ? 2 : 1;
        Map<Integer, Integer> mine = USER_GAMES.computeIfAbsent(str(r.user, "uid"), k -> new ConcurrentHashMap<>());
        Integer old = mine.put(num(g, "id"), statue);
        return old != null && old == statue ? StandInServer.fail("已添加过" + str(g, "gamename"))
                : StandInServer.root(ok("已添加" + str(g, "gamename")));
    }

    /** The user's games, each with statue 1 (playing) or 2 (played). */
    static Object gameList(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        Map<Integer, Integer> mine = USER_GAMES.getOrDefault(str(r.user, "uid"), new ConcurrentHashMap<>());
        JsonArray list = new JsonArray();
        for (JsonObject g : games()) {
            if (!mine.containsKey(num(g, "id"))) continue;
            JsonObject row = g.deepCopy();
            row.addProperty("statue", mine.get(num(g, "id")));
            list.add(row);
        }
        JsonObject o = ok("ok");
        o.add("list", list);
        return StandInServer.root(o);
    }

    /** One game ("gamename" is its short name) with its comments and depth posts. */
    static Object gameDetail(StandInServer.Req r) {
        JsonObject g = game("", r.p("gamename"));
        if (g == null) return StandInServer.fail("没有这个游戏");
        JsonObject o = with(ok("ok"), g);
        String me = r.user == null ? null : str(r.user, "uid");
        o.addProperty("statue", me == null ? 0 : USER_GAMES.getOrDefault(me, new ConcurrentHashMap<>()).getOrDefault(num(g, "id"), 0));
        o.add("posts", array(find("depth_posts", p -> str(g, "name").equalsIgnoreCase(str(p, "currentgame")))));
        return StandInServer.root(o);
    }

    /** The games of data-depth.json, and those of the group screens' directory (global_games) it lacks. */
    static List<JsonObject> games() {
        List<JsonObject> all = find("depth_games", g -> true);
        all.addAll(find("global_games", d -> find("depth_games", g -> str(g, "name").equalsIgnoreCase(str(d, "name"))).isEmpty()));
        return all;
    }

    /** A game by id or short name; an id from the directory (game_list) stands for its name. */
    static JsonObject game(String id, String name) {
        for (JsonObject d : find("global_games", d -> str(d, "id").equals(id))) name = str(d, "name");
        for (JsonObject g : games()) {
            if (str(g, "name").equalsIgnoreCase(name) || name.isEmpty() && str(g, "id").equals(id)) return g;
        }
        return null;
    }

    // ---- combat records ----

    /** The combat page: the template of the app's assets with the player, server and data URL. */
    static Object fightPage(StandInServer.Req r) {
        String player = r.p("playerName"), server = r.p("serverName");
        try {
            File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            String page = new String(Files.readAllBytes(new File(classes, "../../../src/main/assets/fight/zdl_box.html").toPath()),
                    StandardCharsets.UTF_8);
            String data = "https://www.app.example/client/Lol/zdl_data?server=" + enc(server) + "&player=" + enc(player);
            JsonObject f = fight(server, player);
            return page.replace("【playerName】", html(player))
                    .replace("【serverName】", html(f == null ? server + " 区（没有找到该玩家）" : server + " 区"))
                    .replace("【dataUrl】", f == null ? "" : html(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject fight(String server, String player) {
        List<JsonObject> f = find("depth_fights", x -> str(x, "server").equals(server) && str(x, "player").equals(player));
        return f.isEmpty() ? null : f.get(0);
    }

    // ---- helpers ----

    static JsonObject addComment(String list, int noteId, StandInServer.Req r) {
        JsonObject c = new JsonObject();
        c.addProperty("id", StandInServer.IDS.incrementAndGet());
        c.addProperty("postid", noteId);
        author(c, r.user);
        c.add("certs", new JsonArray());
        c.addProperty("time", now());
        c.addProperty("floor", find(list, x -> num(x, "postid") == noteId).size() + 1);
        JsonObject to = one(list, num(r, "replyid"));
        c.addProperty("content", to == null ? r.p("content") : "回复 " + str(to, "username") + "：" + r.p("content"));
        c.addProperty("dingnum", 0);
        c.addProperty("replynum", 0);
        StandInServer.list(list).add(c);
        return c;
    }

    static Object comments(String list, int noteId, int page) {
        List<JsonObject> all = find(list, c -> num(c, "postid") == noteId);
        JsonObject o = ok("ok");
        o.add("comments", array(slice(all, page)));
        return StandInServer.root(o);
    }

    static void author(JsonObject o, JsonObject user) {
        o.addProperty("uid", num(user, "uid"));
        o.addProperty("username", str(user, "username"));
        o.addProperty("ico", str(user, "ico"));
        o.addProperty("isvip", num(user, "isvip"));
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject with(JsonObject o, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static List<JsonObject> find(String list, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StandInServer.list(list)) {
            if (which.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject one(String list, int id) {
        List<JsonObject> f = find(list, x -> num(x, "id") == id);
        return f.isEmpty() ? null : f.get(0);
    }

    static List<JsonObject> slice(List<JsonObject> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static int page(StandInServer.Req r) {
        return Math.max(1, num(r, "p"));
    }

    static int num(JsonObject o, String key) {
        return num(str(o, key));
    }

    static int num(StandInServer.Req r, String key) {
        return num(r.p(key));
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
