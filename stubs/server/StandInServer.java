// Stand-in for the app's own server (the hosts www.app.example and x.app.example), which is not
// reachable here. A small HTTPS server on 127.0.0.1:443 that keeps accounts, sessions and what users
// post in memory and answers in the JSON shapes the app reads; content that only the operator makes
// (news, videos, categories...) comes from the data*.json files beside this file. Each area's
// endpoints stand in a ...Routes class beside this one.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Merges every data*.json file in the folder given as the second argument into one JSON object,
 * where "pages" entries from all files are combined and any other top-level key from a later file
 * replaces an earlier one, then records the picture URLs that data names. It serves HTTPS with the
 * key store in the first argument, adds its account routes and calls add() on each ...Routes class
 * found beside it, and runs until the process whose id is the third argument ends. Each request
 * first has its path trimmed of slashes, /index.json and uuid, appinfo or game segments. It then
 * gathers query and body parameters, looks up the signed-in user by the sid parameter, and picks
 * the longest matching route. A path with no route is answered from an upload, a fixed page or the
 * placeholder picture, and otherwise gets a 404. A RuntimeException gives a 500.
 */
public class StandInServer {

    /** One request: its path below the host, and every parameter of the query, form or multipart body. */
    static class Req {
        String path;
        /** The path's segments after the route's own, e.g. "12/2" for forum_detail/12/2. */
        String rest = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject user;

        String p(String key) {
            return params.getOrDefault(key, "");
        }
    }

    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(1000);
    /** The paths of the pictures the data names (its picture keys' URLs, any host), served as placeholder.png. */
    static final Set<String> PICTURES = new HashSet<>();
    static byte[] placeholder;
    static JsonObject data;

    public static void main(String[] args) throws Exception {
        data = new JsonObject();
        data.add("pages", new JsonObject());
        File dir = new File(args[1]);
        for (File f : dir.listFiles((d, n) -> n.startsWith("data") && n.endsWith(".json"))) {
            JsonObject part = JsonParser.parseReader(new FileReader(f, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                if (e.getKey().equals("pages")) {
                    for (Map.Entry<String, JsonElement> pg : e.getValue().getAsJsonObject().entrySet()) {
                        data.getAsJsonObject("pages").add(pg.getKey(), pg.getValue());
                    }
                } else {
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
        pictures("", data);
        placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(args[0]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer srv = HttpsServer.create(new InetSocketAddress(args.length > 3 ? args[3] : "127.0.0.1", 443), 0);
        srv.setHttpsConfigurator(new HttpsConfigurator(ctx));
        srv.createContext("/", StandInServer::handle);
        routes();
        // Each area's routes stand in a class named ...Routes beside this one, with a static add().
        for (String n : new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).list()) {
            if (n.endsWith("Routes.class")) {
                Class.forName(n.substring(0, n.length() - 6)).getDeclaredMethod("add").invoke(null);
            }
        }
        srv.start();
        long parent = Long.parseLong(args[2]);
        while (ProcessHandle.of(parent).map(ProcessHandle::isAlive).orElse(false)) {
            Thread.sleep(1000);
        }
        System.exit(0);
    }

    static void routes() {
        ROUTES.put("sdk/user_info", r -> r.user == null ? fail("not signed in") : root(signedIn(r.user)));
        ROUTES.put("sdk/login", StandInServer::login);
        ROUTES.put("sdk/register", StandInServer::register);
        ROUTES.put("sdk/user_register_v2", r -> fail(NO_SMS));
        ROUTES.put("sdk/user_check_username", r -> r.p("username").isEmpty() ? fail("请输入用户名")
                : USERS.containsKey(r.p("username")) ? fail("用户名已被注册") : ok("用户名可以使用"));
        ROUTES.put("sdk/verify_mob_user_check", r -> phoneUser(r.p("phone")) != null ? fail("该手机号已注册")
                : ok("该手机号可以注册"));
        ROUTES.put("sdk/user_phone_bind", r -> r.user == null ? fail("not signed in") : fail(NO_SMS));
        ROUTES.put("sdk/user_change_pwd", r -> phoneUser(r.p("phone")) == null ? fail("该手机号未注册") : fail(NO_SMS));
        ROUTES.put("sdk/findpwd", StandInServer::findPassword);
        ROUTES.put("sdk/user_authlogin", StandInServer::socialLogin);
        ROUTES.put("sdk/game_account", r -> {
            JsonObject o = new JsonObject();
            o.add("game", r.user == null ? new JsonArray() : r.user.getAsJsonArray("game"));
            return root(o);
        });
    }

    // ---- accounts ----

    static Object login(Req r) {
        JsonObject u = USERS.get(r.p("username"));
        if (u == null || !u.get("password").getAsString().equals(r.p("password"))) {
            return fail("wrong user name or password");
        }
        return root(signedIn(u));
    }

    /** No SMS service stands in here, so no verification code was ever sent and none is valid. */
    static final String NO_SMS = "验证码错误或已过期";

    static Object register(Req r) {
        String name = r.p("username");
        if (name.isEmpty() || r.p("password").isEmpty()) return fail("user name and password are needed");
        if (USERS.containsKey(name)) return fail("user name taken");
        if (!r.p("email").isEmpty() && !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(IDS.incrementAndGet()));
        u.addProperty("username", name);
        u.addProperty("password", r.p("password"));
        u.addProperty("email", r.p("email"));
        u.addProperty("isvip", "0");
        u.addProperty("ico", "");
        u.addProperty("gender", r.p("gender"));
        // A registration that follows a social sign-in binds that account (openid, from) to the user.
        if (!r.p("openid").isEmpty()) u.addProperty("social", r.p("from") + ":" + r.p("openid"));
        u.add("game", new JsonArray());
        USERS.put(name, u);
        return root(signedIn(u));
    }

    /** A social sign-in: the user bound to (from, openid) at registration, else the app offers to register. */
    static Object socialLogin(Req r) {
        for (JsonObject u : USERS.values()) {
            if (u.has("social") && u.get("social").getAsString().equals(r.p("from") + ":" + r.p("openid"))) {
                return root(signedIn(u));
            }
        }
        return fail("该账号尚未绑定，请先注册");
    }

    /** Sends (keeps in list "mails") a password reset mail when user name and email match. */
    static Object findPassword(Req r) {
        JsonObject u = USERS.get(r.p("username"));
        if (u == null || r.p("email").isEmpty() || !u.has("email") || !r.p("email").equalsIgnoreCase(u.get("email").getAsString())) {
            return fail("用户名与邮箱不匹配");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", r.p("email"));
        mail.addProperty("username", r.p("username"));
        mail.addProperty("subject", "重置密码");
        list("mails").add(mail);
        return ok("重置密码的邮件已发送到 " + r.p("email"));
    }

    static JsonObject phoneUser(String phone) {
        for (JsonObject u : USERS.values()) {
            if (!phone.isEmpty() && u.has("phone") && u.get("phone").getAsString().equals(phone)) return u;
        }
        return null;
    }

    /** A new session for u, answered with the fields UserManager.saveLoginInfo reads. */
    static JsonObject signedIn(JsonObject u) {
        String sid = null;
        for (Map.Entry<String, String> e : SESSIONS.entrySet()) {
            if (e.getValue().equals(u.get("username").getAsString())) sid = e.getKey();
        }
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(sid, u.get("username").getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", "ok");
        o.addProperty("sid", sid);
        for (String k : new String[]{"uid", "username", "isvip", "ico"}) o.add(k, u.get(k));
        o.add("icon", u.get("ico"));
        o.addProperty("gameroom", "");
        return o;
    }

    // ---- answers ----

    static JsonObject root(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("root", o);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("msg", msg);
        return root(o);
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return root(o);
    }

    static JsonObject result(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The first segment of a route's rest, e.g. the id in "12/2". */
    static String first(String rest) {
        return rest.split("/")[0];
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A list kept in data, made on first use. */
    static JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static void pictures(String key, JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) pictures(f.getKey(), f.getValue());
        if (e.isJsonArray()) for (JsonElement f : e.getAsJsonArray()) pictures(key, f);
        if (e.isJsonPrimitive() && key.matches("ico|icoUrl|photoUrl|pic|pics|bigpics|smallpics") && e.getAsString().startsWith("http")) {
            PICTURES.add(e.getAsString().replaceFirst("^https?://[^/]+/", ""));
        }
    }

    // ---- plumbing ----

    static void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] out;
        int code = 200;
        try {
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").replaceAll("/index\\.json$", "")
                    .replaceAll("/(uuid|appinfo|game)/[^/]*", "");
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            String name = SESSIONS.get(r.p("sid"));
            r.user = name == null ? null : USERS.get(name);
            // The longest route that is a prefix of the path, by whole segments; the rest goes to r.rest.
            Function<Req, Object> route = null;
            for (String key = r.path; route == null && !key.isEmpty(); key = key.contains("/") ? key.substring(0, key.lastIndexOf('/')) : "") {
                route = ROUTES.get(key);
                r.rest = r.path.substring(key.length()).replaceAll("^/", "");
            }
            if (r.path.startsWith("sdk/upload/") || r.path.startsWith("upload/")) {
                out = UPLOADS.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            } else if (route != null) {
                out = route.apply(r).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JsonElement fixed = data.getAsJsonObject("pages").get(r.path);
                out = fixed == null ? null : fixed.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (out == null && PICTURES.contains(r.path)) out = placeholder;
            if (out == null) {
                code = 404;
                out = result(0, "no such page").toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = result(0, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.params.keySet() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", out == placeholder ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body on its boundary: parts with a file name go to files, the others to params. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = between(head, "name=\"");
            if (head.contains("filename=\"")) {
                r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String between(String s, String start) {
        int i = s.indexOf(start) + start.length();
        return s.substring(i, s.indexOf('"', i));
    }
}
