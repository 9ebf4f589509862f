// Stand-in routes of the player area: friends, visitors and other users' cards, user search, the
// trade ("consume") password, the gold balance and records, the VIP and gold price lists, the
// exchange history, game accounts and play positions, social binds, favourite notes and their
// photo wall. What a user does is kept in the user's own JsonObject (StandInServer.USERS):
// "friends" (uids), "visitors" (uids, newest first), "secret" and "secret_email", "game"
// ({id, gameserver, gamenick, gameroom, iscurrent}), "tags", "binds" ({id, type, aname, openid};
// the account bound at registration, "social", among them), "fav" (note ids of the shared "notes"
// list), "duihuan" (exchanges), "pms" (private messages to and from others: {with, from_username,
// content, date}). The balance is the user's "jinbi"; the gold records are the tips of
// the shared "depth_tips" list, as the tip routes keep them. Price lists and the play positions come
// from data-player.json. No payment is ever made here.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class PlayerRoutes {

    static final int PAGE_SIZE = 20, PRICE_PAGE_SIZE = 10;

    static void add() {
        Map<String, Function<StandInServer.Req, Object>> R = StandInServer.ROUTES;
        Function<StandInServer.Req, Object> ownInfo = R.get("sdk/user_info");
        R.put("sdk/user_info", r -> userInfo(r, ownInfo));
        // friends and visitors
        R.put("sdk/friend_list", r -> r.user == null ? signIn()
                : users("friends", page(r.p("p")), uids(r.user, "friends")));
        R.put("sdk/friend_add", PlayerRoutes::friendAdd);
        R.put("sdk/friend_remove", PlayerRoutes::friendRemove);
        R.put("sdk/user_pos_visiter", r -> r.user == null ? signIn()
                : users("user", page(r.rest), uids(r.user, "visitors")));
        R.put("sdk/user_find", PlayerRoutes::find);
        R.put("sdk/forum_shuang_users", r -> {
            List<String> likers = new ArrayList<>();
            for (JsonElement e : StandInServer.list("votes")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "fid").equals(r.p("fid")) && num(v, "t") == 1) likers.add(str(v, "uid"));
            }
            return users("user", page(r.p("p")), likers);
        });
        // trade password
        R.put("sdk/consume_fetch_secret", PlayerRoutes::fetchSecret);
        R.put("sdk/consume_set_secret", PlayerRoutes::setSecret);
        R.put("sdk/consume_modify_secret", PlayerRoutes::modifySecret);
        R.put("sdk/consume_find_secret", PlayerRoutes::findSecret);
        // prices, gold records, exchanges
        Function<StandInServer.Req, Object> otherPrices = R.get("sdk/consume_list");
        R.put("sdk/consume_list", r -> {
            String type = r.p("consume_type");
            if (!type.isEmpty() && !type.equals("xdd") && otherPrices != null) return otherPrices.apply(r);
            JsonArray all = StandInServer.list(type.equals("xdd") ? "player_xdd_items" : "player_vip_items");
            JsonArray items = new JsonArray();
            int page = page(r.p("page"));
            for (int i = (page - 1) * PRICE_PAGE_SIZE; i < all.size() && i < page * PRICE_PAGE_SIZE; i++) items.add(all.get(i));
            JsonObject o = ok("ok");
            o.add("item", items);
            return StandInServer.root(o);
        });
        R.put("sdk/consume_shang_log", PlayerRoutes::goldRecords);
        R.put("sdk/duihuan_list", r -> {
            if (r.user == null) return signIn();
            JsonObject o = ok("ok");
            o.add("duihuan", arr(r.user, "duihuan"));
            return StandInServer.root(o);
        });
        // game accounts and play positions
        R.put("sdk/game_add_account", PlayerRoutes::gameAdd);
        R.put("sdk/game_current_account", PlayerRoutes::gameCurrent);
        R.put("sdk/game_remove_account", PlayerRoutes::gameRemove);
        R.put("sdk/setting", r -> {
            if (r.user == null) return signIn();
            if (r.p("tags").isEmpty()) return StandInServer.fail("请选择位置");
            if (r.p("tags").split(",").length > 3) return StandInServer.fail("最多选择三个位置");
            r.user.addProperty("tags", r.p("tags"));
            return StandInServer.root(ok("设置成功"));
        });
        // social binds
        R.put("sdk/user_auth_list", r -> {
            if (r.user == null) return signIn();
            JsonObject lists = new JsonObject();
            lists.add("list", binds(r.user));
            JsonObject o = ok("ok");
            o.add("lists", lists);
            return StandInServer.root(o);
        });
        R.put("sdk/user_bind", PlayerRoutes::bind);
        R.put("sdk/user_auth_remove", r -> {
            if (r.user == null) return signIn();
            JsonObject b = first(binds(r.user), x -> str(x, "id").equals(r.p("id")));
            if (b == null) return StandInServer.fail("没有这个绑定");
            binds(r.user).remove(b);
            if (str(r.user, "social").equals(str(b, "type") + ":" + str(b, "openid"))) r.user.remove("social");
            return StandInServer.root(ok("已解除绑定"));
        });
        // favourite notes and their pictures
        R.put("sdk/forum_fav", PlayerRoutes::fav);
        R.put("sdk/forum_favlist", r -> {
            if (r.user == null) return signIn();
            List<JsonObject> notes = favNotes(r.user);
            int page = page(r.rest);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < notes.size() && i < page * PAGE_SIZE; i++) out.add(notes.get(i));
            JsonObject o = ok("ok");
            o.add("forum", out);
            return StandInServer.root(o);
        });
        R.put("sdk/attachment_fav_list", PlayerRoutes::favPhotos);
        // private messages (this build's chat screens go through the chat service instead): kept in
        // both users' "pms"; removing users drops the asker's messages with them
        R.put("sdk/pm_send", PlayerRoutes::pmSend);
        R.put("sdk/pm_view", r -> {
            if (r.user == null) return signIn();
            JsonArray pm = new JsonArray();
            for (JsonElement e : arr(r.user, "pms")) if (str(e.getAsJsonObject(), "with").equals(r.p("touid"))) pm.add(e);
            JsonObject o = ok("ok");
            o.add("pm", pm);
            return StandInServer.root(o);
        });
        R.put("sdk/pm_remove_user", r -> {
            if (r.user == null) return signIn();
            if (r.p("uids").isEmpty()) return StandInServer.fail("没有选择联系人");
            List<String> uids = Arrays.asList(r.p("uids").split(","));
            JsonArray kept = new JsonArray();
            for (JsonElement e : arr(r.user, "pms")) if (!uids.contains(str(e.getAsJsonObject(), "with"))) kept.add(e);
            r.user.add("pms", kept);
            return StandInServer.root(ok("已删除"));
        });
    }

    // ---- users ----

    /**
     * With a uid other than the asker's: that user's card, and the asker is kept as its newest
     * visitor. Otherwise the asker's own info as the server gives it, with the balance, the
     * current game account and the play positions.
     */
    static Object userInfo(StandInServer.Req r, Function<StandInServer.Req, Object> own) {
        String uid = r.p("uid");
        if (!uid.isEmpty() && (r.user == null || !uid.equals(str(r.user, "uid")))) {
            JsonObject u = byUid(uid);
            if (u == null) return StandInServer.fail("用户不存在");
            if (r.user != null) {
                JsonArray visitors = arr(u, "visitors");
                visitors.remove(new JsonPrimitive(str(r.user, "uid")));
                JsonArray newest = new JsonArray();
                newest.add(str(r.user, "uid"));
                newest.addAll(visitors);
                u.add("visitors", newest);
            }
            JsonObject o = card(u);
            o.addProperty("status", "success");
            o.addProperty("msg", "ok");
            return StandInServer.root(o);
        }
        Object answer = own.apply(r);
        if (r.user != null && answer instanceof JsonObject && ((JsonObject) answer).has("root")) {
            JsonObject root = ((JsonObject) answer).getAsJsonObject("root");
            JsonObject game = currentGame(r.user);
            root.addProperty("jinbi", num(r.user, "jinbi"));
            root.addProperty("gameroom", game == null ? "" : str(game, "gameroom"));
            root.addProperty("gamenick", game == null ? "" : str(game, "gamenick"));
            root.addProperty("tags", str(r.user, "tags"));
        }
        return answer;
    }

    /** What others see of a user: the fields of the app's BaseUser, with its current game account. */
    static JsonObject card(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"uid", "username", "ico", "gender", "isvip"}) c.addProperty(k, str(u, k));
        c.addProperty("icon", str(u, "ico"));
        JsonObject game = currentGame(u);
        c.addProperty("gameroom", game == null ? "" : str(game, "gameroom"));
        c.addProperty("gamenick", game == null ? "" : str(game, "gamenick"));
        return c;
    }

    /** One page of the cards of these uids (unknown ones left out) under root.friends.friend or root.user. */
    static Object users(String key, int page, List<String> uids) {
        List<JsonObject> found = new ArrayList<>();
        for (String uid : uids) {
            JsonObject u = byUid(uid);
            if (u != null) found.add(u);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) out.add(card(found.get(i)));
        JsonObject o = ok("ok");
        if (key.equals("friends")) {
            JsonObject friends = new JsonObject();
            friends.add("friend", out);
            o.add("friends", friends);
        } else {
            o.add(key, out);
        }
        return StandInServer.root(o);
    }

    static Object friendAdd(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String uid = r.p("friend");
        if (byUid(uid) == null) return StandInServer.fail("用户不存在");
        if (uid.equals(str(r.user, "uid"))) return StandInServer.fail("不能加自己为好友");
        if (uids(r.user, "friends").contains(uid)) return StandInServer.fail("已经是好友了");
        arr(r.user, "friends").add(uid);
        return StandInServer.root(ok("添加好友成功"));
    }

    static Object friendRemove(StandInServer.Req r) {
        if (r.user == null) return signIn();
        if (!arr(r.user, "friends").remove(new JsonPrimitive(r.p("friend")))) {
            JsonObject o = StandInServer.fail("好友不存在");
            o.getAsJsonObject("root").addProperty("info", "noexist");
            return o;
        }
        return StandInServer.root(ok("已删除好友"));
    }

    /** Users whose name holds "username" and whose gender, game room and game nick match what is given. */
    static Object find(StandInServer.Req r) {
        List<String> found = new ArrayList<>();
        for (JsonObject u : StandInServer.USERS.values()) {
            if (!str(u, "username").contains(r.p("username"))) continue;
            if (!r.p("gender").isEmpty() && !r.p("gender").equals(str(u, "gender"))) continue;
            boolean game = r.p("gameroom").isEmpty() && r.p("gamenick").isEmpty();
            for (JsonElement e : arr(u, "game")) {
                JsonObject g = e.getAsJsonObject();
                game |= str(g, "gameroom").contains(r.p("gameroom")) && str(g, "gamenick").contains(r.p("gamenick"));
            }
            if (game) found.add(str(u, "uid"));
        }
        found.sort((a, b) -> Long.compare(num(a), num(b)));
        return users("user", page(r.p("page")), found);
    }

    static Object pmSend(StandInServer.Req r) {
        if (r.user == null) return signIn();
        JsonObject to = byUid(r.p("touid"));
        if (to == null) return StandInServer.fail("用户不存在");
        if (r.p("message").trim().isEmpty()) return StandInServer.fail("内容不能为空");
        for (JsonObject[] pair : new JsonObject[][]{{r.user, to}, {to, r.user}}) {
            JsonObject m = new JsonObject();
            m.addProperty("with", str(pair[1], "uid"));
            m.addProperty("from_username", str(r.user, "username"));
            m.addProperty("content", r.p("message"));
            m.addProperty("date", DepthRoutes.now());
            arr(pair[0], "pms").add(m);
        }
        return StandInServer.root(ok("发送成功"));
    }

    // ---- trade password ----

    /** Without "secret": whether one is set yet (secret 1 = none). With it: checks it. */
    static Object fetchSecret(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String secret = str(r.user, "secret");
        if (!r.params.containsKey("secret")) {
            JsonObject o = ok("ok");
            o.addProperty("secret", secret.isEmpty() ? 1 : 0);
            return StandInServer.root(o);
        }
        if (secret.isEmpty()) return StandInServer.fail("还没有设置交易密码");
        if (!secret.equals(r.p("secret"))) return StandInServer.fail("交易密码错误");
        return StandInServer.root(ok("验证通过"));
    }

    static Object setSecret(StandInServer.Req r) {
        if (r.user == null) return signIn();
        if (!str(r.user, "secret").isEmpty()) return StandInServer.fail("交易密码已设置，请修改密码");
        if (r.p("secret").isEmpty() || !r.p("email").contains("@")) return StandInServer.fail("密码和邮箱不能为空");
        r.user.addProperty("secret", r.p("secret"));
        r.user.addProperty("secret_email", r.p("email"));
        return StandInServer.root(ok("交易密码已设置"));
    }

    static Object modifySecret(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String secret = str(r.user, "secret");
        if (secret.isEmpty()) return StandInServer.fail("还没有设置交易密码");
        if (!secret.equals(r.p("secret"))) return StandInServer.fail("原交易密码错误");
        if (r.p("newsecret").isEmpty()) return StandInServer.fail("新密码不能为空");
        r.user.addProperty("secret", r.p("newsecret"));
        return StandInServer.root(ok("交易密码已修改"));
    }

    /** Recovery goes to the mailbox given when the password was set. */
    static Object findSecret(StandInServer.Req r) {
        if (r.user == null) return signIn();
        if (str(r.user, "secret").isEmpty()) return StandInServer.fail("还没有设置交易密码");
        String email = str(r.user, "secret_email");
        int at = email.indexOf('@');
        String shown = email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
        return StandInServer.root(ok("重置邮件已发到 " + shown + "，请查收邮箱"));
    }

    // ---- gold ----

    /** The tips the user gave (type outcome), got (income) or both, newest first, as {title, jinbi, dateline}. */
    static Object goldRecords(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String uid = str(r.user, "uid"), type = r.p("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : StandInServer.list("depth_tips")) {
            JsonObject t = e.getAsJsonObject();
            boolean out = str(t, "from").equals(uid) && !type.equals("income");
            boolean in = str(t, "to").equals(uid) && !type.equals("outcome");
            if (!out && !in) continue;
            JsonObject row = new JsonObject();
            row.addProperty("title", (out ? "打赏 " + str(t, "toname") : "收到 " + str(t, "fromname") + " 的打赏")
                    + "：" + str(t, "subject"));
            row.addProperty("jinbi", (out ? -1 : 1) * num(t, "gold"));
            row.addProperty("dateline", str(t, "time"));
            rows.add(0, row);
        }
        int page = page(r.rest);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) list.add(rows.get(i));
        JsonObject o = ok("ok");
        o.add("list", list);
        return StandInServer.root(o);
    }

    // ---- game accounts ----

    static Object gameAdd(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String room = r.p("gameroom"), nick = r.p("gamenick");
        if (room.isEmpty() || nick.isEmpty()) return StandInServer.fail("服务器，游戏ID不能为空");
        JsonArray games = arr(r.user, "game");
        if (first(games, g -> str(g, "gameroom").equals(room) && str(g, "gamenick").equals(nick)) != null) {
            return StandInServer.fail("这个游戏ID已经添加过了");
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(StandInServer.IDS.incrementAndGet()));
        g.addProperty("gameserver", serverOf(room));
        g.addProperty("gamenick", nick);
        g.addProperty("gameroom", room);
        g.addProperty("iscurrent", games.size() == 0 ? "1" : "0");
        games.add(g);
        return StandInServer.root(ok("添加成功"));
    }

    static Object gameCurrent(StandInServer.Req r) {
        if (r.user == null) return signIn();
        JsonArray games = arr(r.user, "game");
        if (first(games, g -> str(g, "id").equals(r.p("id"))) == null) return StandInServer.fail("没有这个游戏ID");
        for (JsonElement e : games) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("iscurrent", str(g, "id").equals(r.p("id")) ? "1" : "0");
        }
        return StandInServer.root(ok("已切换当前游戏ID"));
    }

    /** Removes an account; when it was the current one, the first left becomes current. */
    static Object gameRemove(StandInServer.Req r) {
        if (r.user == null) return signIn();
        JsonArray games = arr(r.user, "game");
        JsonObject g = first(games, x -> str(x, "id").equals(r.p("id")));
        if (g == null) return StandInServer.fail("没有这个游戏ID");
        games.remove(g);
        if (str(g, "iscurrent").equals("1") && games.size() > 0) {
            games.get(0).getAsJsonObject().addProperty("iscurrent", "1");
        }
        return StandInServer.root(ok("已删除"));
    }

    static JsonObject currentGame(JsonObject u) {
        return first(arr(u, "game"), g -> str(g, "iscurrent").equals("1"));
    }

    /** The server code of a game room ("name" in the server list), or the room itself. */
    static String serverOf(String room) {
        JsonElement list = StandInServer.data.getAsJsonObject("pages").get("client/Portal/p_lol_server_list");
        if (list != null && list.isJsonArray()) {
            JsonObject s = first(list.getAsJsonArray(), x -> str(x, "name").equals(room));
            if (s != null) return str(s, "server");
        }
        return room;
    }

    // ---- social binds ----

    static Object bind(StandInServer.Req r) {
        if (r.user == null) return signIn();
        String from = r.p("from"), openid = r.p("openid");
        if (from.isEmpty() || openid.isEmpty()) return StandInServer.fail("授权信息不全");
        if (first(binds(r.user), b -> str(b, "type").equals(from)) != null) return StandInServer.fail("这个平台已经绑定过了");
        for (JsonObject u : StandInServer.USERS.values()) {
            if (first(binds(u), b -> str(b, "type").equals(from) && str(b, "openid").equals(openid)) != null) {
                return StandInServer.fail("这个账号已绑定其他用户");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", StandInServer.IDS.incrementAndGet());
        b.addProperty("type", from);
        b.addProperty("aname", r.p("nickname").isEmpty() ? openid : r.p("nickname"));
        b.addProperty("openid", openid);
        binds(r.user).add(b);
        return StandInServer.root(ok("绑定成功"));
    }

    /** The user's binds, with the account bound at registration ("social" = from:openid) among them. */
    static JsonArray binds(JsonObject u) {
        JsonArray binds = arr(u, "binds");
        String social = str(u, "social");
        int colon = social.indexOf(':');
        if (colon > 0 && first(binds, b -> social.equals(str(b, "type") + ":" + str(b, "openid"))) == null) {
            JsonObject b = new JsonObject();
            b.addProperty("id", StandInServer.IDS.incrementAndGet());
            b.addProperty("type", social.substring(0, colon));
            b.addProperty("aname", social.substring(colon + 1));
            b.addProperty("openid", social.substring(colon + 1));
            binds.add(b);
        }
        return binds;
    }

    // ---- favourites ----

    /** The server's favourite action ("fid" a note of the shared list); this app's notes screen keeps its own. */
    static Object fav(StandInServer.Req r) {
        if (r.user == null) return signIn();
        if (note(r.p("fid")) == null) return StandInServer.fail("帖子不存在或已删除");
        JsonArray fav = arr(r.user, "fav");
        if (fav.contains(new JsonPrimitive(r.p("fid")))) return StandInServer.fail("已经收藏过了");
        fav.add(r.p("fid"));
        return StandInServer.root(ok("收藏成功"));
    }

    /** The user's favourite notes still there, the newest favourite first. */
    static List<JsonObject> favNotes(JsonObject user) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement e : arr(user, "fav")) {
            JsonObject n = note(e.getAsString());
            if (n != null) {
                JsonObject copy = n.deepCopy();
                copy.remove("ts");
                notes.add(0, copy);
            }
        }
        return notes;
    }

    /** One page ("page", from 1) of the pictures of the favourite notes: {tid, ico, title}. */
    static Object favPhotos(StandInServer.Req r) {
        if (r.user == null) return signIn();
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject n : favNotes(r.user)) {
            JsonArray pics = n.has("bigpics") ? n.getAsJsonArray("bigpics") : arr(n, "smallpics");
            for (JsonElement pic : pics) {
                JsonObject p = new JsonObject();
                p.addProperty("tid", str(n, "id"));
                p.addProperty("ico", pic.getAsString());
                p.addProperty("title", str(n, "content"));
                photos.add(p);
            }
        }
        int page = page(r.p("page"));
        JsonArray att = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < photos.size() && i < page * PAGE_SIZE; i++) att.add(photos.get(i));
        JsonObject o = ok("ok");
        o.add("att", att);
        return StandInServer.root(o);
    }

    static JsonObject note(String id) {
        return first(StandInServer.list("notes"), n -> str(n, "id").equals(id));
    }

    // ---- helpers ----

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject signIn() {
        return StandInServer.fail("请先登录");
    }

    static JsonObject byUid(String uid) {
        for (JsonObject u : StandInServer.USERS.values()) {
            if (str(u, "uid").equals(uid)) return u;
        }
        return null;
    }

    /** The array kept under key in o, made on first use. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static List<String> uids(JsonObject u, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(u, key)) out.add(e.getAsString());
        return out;
    }

    static JsonObject first(JsonArray a, Predicate<JsonObject> test) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return (int) num(str(o, key));
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page number from 1; the first path segment or a parameter. */
    static int page(String s) {
        int slash = s.indexOf('/');
        return (int) Math.max(1, num(slash < 0 ? s : s.substring(0, slash)));
    }
}
