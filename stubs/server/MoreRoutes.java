// Stand-in routes of the "more" and story screens: note search, certificate templates, the
// offline data station (a zip built from data-more.json), the app's latest release, offer walls and
// chests, and the stories with their chapters. Stories are the notes (StandInServer.list "notes",
// written by XiuRoutes' tougao) with addontype "story"; their chapters are the list "answers" (from
// forum_answer_add); chapter states (storystatus): "0" waits for the story owner, "1" passed, "-1" removed.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MoreRoutes extends StandInServer {

    static final int PAGE_SIZE = 10;

    static void add() {
        StandInServer.ROUTES.put("sdk/forum_search", r -> page(notes(n -> matches(n, r.p("w"))), r.p("p")));
        StandInServer.ROUTES.put("sdk/Lol/lianshengzhengshu_tpl", r -> {
            JsonObject o = ok("ok");
            o.add("list", StandInServer.data.getAsJsonArray("cert_groups"));
            return o;
        });
        StandInServer.ROUTES.put("client/Portal/ziliao", r -> station());
        StandInServer.ROUTES.put("client/Portal/p_appversion", MoreRoutes::release);
        StandInServer.ROUTES.put("sdk/consume_jinbi_tasknum", MoreRoutes::chests);
        StandInServer.ROUTES.put("sdk/forum_story_list", r -> page(notes(n -> "story".equals(str(n, "addontype"))
                && (r.p("uid").isEmpty() || r.p("uid").equals(str(n, "uid")))), first(r.rest)));
        StandInServer.ROUTES.put("sdk/forum_answer_list", MoreRoutes::chapters);
        StandInServer.ROUTES.put("sdk/forum_answer_detail", MoreRoutes::chapter);
        StandInServer.ROUTES.put("sdk/forum_answer_pass", r -> review(r, "1", "已通过"));
        StandInServer.ROUTES.put("sdk/forum_answer_ignore", r -> review(r, "-1", "已删除"));
    }

    // ---- search ----

    static boolean matches(JsonObject note, String word) {
        return !word.trim().isEmpty() && (str(note, "content").contains(word.trim()) || str(note, "storytitle").contains(word.trim()));
    }

    // ---- data station, release, chests ----

    /** The data station's version and zip; the zip (index.html and the other files) is served as an upload. */
    static Object station() {
        JsonObject st = StandInServer.data.getAsJsonObject("station");
        String version = str(st, "version");
        String key = "station-" + version + ".zip";
        if (!StandInServer.UPLOADS.containsKey(key)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> f : st.getAsJsonObject("files").entrySet()) {
                    zip.putNextEntry(new ZipEntry(f.getKey()));
                    zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            StandInServer.UPLOADS.put(key, bytes.toByteArray());
        }
        JsonObject lol = new JsonObject();
        lol.addProperty("version", version);
        lol.addProperty("zip", "https://x.app.example/upload/" + key);
        JsonObject o = new JsonObject();
        o.add("lol", lol);
        return o;
    }

    /**
     * The latest release: update 0 when the asking app (appinfo "android|name|code|channel") is older,
     * else 2; the APK is served as an upload with its MD5. The data's release is this build's own
     * version (its manifest names no versionCode, so 0): the app is up to date and no update dialog
     * comes up over the screens under test.
     */
    static Object release(StandInServer.Req r) {
        JsonObject o = StandInServer.data.getAsJsonObject("release").deepCopy();
        String[] info = r.p("appinfo").split("\\|");
        int code = info.length > 2 ? num(info[2]) : 0;
        byte[] apk = ("release " + str(o, "ver")).getBytes(StandardCharsets.UTF_8);
        String key = "app-" + str(o, "ver") + ".apk";
        StandInServer.UPLOADS.put(key, apk);
        o.addProperty("update", code < o.get("ver").getAsInt() ? 0 : 2);
        o.addProperty("url", "https://x.app.example/upload/" + key);
        try {
            o.addProperty("md5", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The chests a user may open a day ("chest_total" in the data) and how many they opened today ("chest_opens"). */
    static Object chests(StandInServer.Req r) {
        if (r.user == null) return StandInServer.fail("请先登录");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int opened = 0;
        for (JsonElement e : StandInServer.list("chest_opens")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "uid").equals(str(r.user, "uid")) && str(c, "day").equals(today)) opened++;
        }
        JsonObject o = ok("ok");
        o.addProperty("total", StandInServer.data.get("chest_total").getAsInt());
        o.addProperty("havetask", opened);
        return StandInServer.root(o);
    }

    // ---- stories ----

    /** forum_answer_list/{page} of story "fid": passed chapters, and waiting ones to the story owner and their authors. */
    static Object chapters(StandInServer.Req r) {
        JsonObject story = find("notes", r.p("fid"));
        if (story == null) return StandInServer.fail("故事不存在或已删除");
        String uid = r.user == null ? "-" : str(r.user, "uid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.list("answers")) {
            JsonObject a = e.getAsJsonObject();
            String state = str(a, "storystatus");
            if (str(a, "fid").equals(r.p("fid")) && (state.equals("1")
                    || state.equals("0") && (uid.equals(str(story, "uid")) || uid.equals(str(a, "uid"))))) {
                found.add(shownChapter(a, story));
            }
        }
        int page = Math.max(1, num(first(r.rest)));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) out.add(found.get(i));
        JsonObject o = ok("ok");
        o.add("forum", out);
        return StandInServer.root(o);
    }

    /** forum_answer_detail/{id}: the chapter ("answer") with its story ("forum"). */
    static Object chapter(StandInServer.Req r) {
        JsonObject a = find("answers", first(r.rest));
        JsonObject story = a == null ? null : find("notes", str(a, "fid"));
        if (story == null || str(a, "storystatus").equals("-1")) return StandInServer.fail("章节不存在或已删除");
        JsonObject forum = story.deepCopy();
        forum.remove("ts");
        JsonObject o = ok("ok");
        o.add("answer", shownChapter(a, story));
        o.add("forum", forum);
        return StandInServer.root(o);
    }

    /** The story owner passes ("1") or removes ("-1") chapter "id". */
    static Object review(StandInServer.Req r, String state, String msg) {
        if (r.user == null) return StandInServer.fail("请先登录");
        JsonObject a = find("answers", r.p("id"));
        JsonObject story = a == null ? null : find("notes", str(a, "fid"));
        if (story == null) return StandInServer.fail("章节不存在或已删除");
        if (!str(story, "uid").equals(str(r.user, "uid"))) return StandInServer.fail("只有故事的作者可以审核");
        a.addProperty("storystatus", state);
        return StandInServer.root(ok(msg));
    }

    /** A chapter in the note shape the app reads: its own id as chapterid, the story's id and title. */
    static JsonObject shownChapter(JsonObject a, JsonObject story) {
        JsonObject o = a.deepCopy();
        o.addProperty("chapterid", str(a, "id"));
        o.addProperty("id", str(story, "id"));
        o.addProperty("storytitle", str(story, "storytitle"));
        return o;
    }

    // ---- helpers ----

    /** The notes that pass, newest first. */
    static List<JsonObject> notes(Predicate<JsonObject> rule) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.list("notes")) {
            if (rule.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingLong((JsonObject n) -> n.has("ts") ? n.get("ts").getAsLong() : 0).reversed());
        return found;
    }

    /** One page (from 1) of notes as {"root":{"status","forum":[...]}}. */
    static Object page(List<JsonObject> found, String page) {
        int p = Math.max(1, num(page));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < found.size() && i < p * PAGE_SIZE; i++) {
            JsonObject n = found.get(i).deepCopy();
            n.remove("ts");
            out.add(n);
        }
        JsonObject o = ok("ok");
        o.add("forum", out);
        return StandInServer.root(o);
    }

    static JsonObject find(String list, String id) {
        for (JsonElement e : StandInServer.list(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return o;
    }



}
