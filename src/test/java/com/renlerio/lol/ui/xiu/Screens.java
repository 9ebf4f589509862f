package com.renlerio.lol.ui.xiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import java.util.Map;

/** What the forum tests share: reading the screen, opening the screen the app asked for, asking the server. */
public final class Screens {

    /** The visible texts under v, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(v, out);
        return out.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of the note rows (item_xsnote) visible under v, top to bottom. */
    public static String rows(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v.getId() == R.id.item_xsnote_content_tv) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(rows(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first visible TextView under v whose text contains part, or null. */
    public static TextView find(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Runs the app until a visible TextView under v contains part (at most 15 s); returns it or null. */
    public static TextView await(View v, String part) throws Exception {
        return until(() -> find(v, part));
    }

    /** Runs the app until what returns non-null and not false (at most 15 s); returns its last answer. */
    public static <T> T until(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T answer = what.call();
        while ((answer == null || Boolean.FALSE.equals(answer)) && System.currentTimeMillis() < end) {
            StartApp.run(100);
            answer = what.call();
        }
        return answer;
    }

    /** Opens the screen from asked for last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T screen = Robolectric.buildActivity(type, intent).setup().visible().get();
        StartApp.run(300);
        return screen;
    }

    /** The fragment of this type among the activity's fragments and their children, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return fragment(a.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** A second account, registered on the server but not signed in to the app: its sid, uid, username. */
    public static JSONObject otherUser() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", "o" + System.nanoTime());
        form.put("password", "secret");
        return ask("register", form);
    }

    /** Posts a note to board cid as user (a login answer); returns its id. */
    public static String post(JSONObject user, String content, String cid) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("sid", user.getString("sid"));
        form.put("content", content);
        form.put("cid", cid);
        return ask("tougao", form).getString("id");
    }

    /** Comments on note fid as user; returns the comment's id. */
    public static String comment(JSONObject user, String fid, String content) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("sid", user.getString("sid"));
        form.put("fid", fid);
        form.put("content", content);
        return ask("comment", form).getString("id");
    }

    /** Picks the entry with this string id in the menu dialog on screen. */
    public static void choose(int stringId) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == stringId) {
                list.performItemClick(null, i, stringId);
                return;
            }
        }
        throw new AssertionError("no menu entry " + stringId);
    }

    /** The first view of this type under v, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts a picture in the device's pictures, where the gallery finds it; returns its path. */
    public static String addPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            return file.getPath();
        }
    }

    /** Picks the device's pictures in the gallery the screen opened for a result, and hands them back. */
    public static void pickPictures(FragmentActivity screen, int count) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        GalleryMainActivity gallery = Robolectric.buildActivity(GalleryMainActivity.class, pick.intent).setup().visible().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_main_gridview);
        for (int i = 0; i < count; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        gallery.layout.righButton.performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** The "root" of the server's answer to an SDK call. */
    public static JSONObject ask(String path, Map<String, String> form) throws Exception {
        return new JSONObject(new XSHttpClient().request("https://x.app.example/sdk/" + path, form, null, null))
                .getJSONObject("root");
    }
}
