package com.renlerio.lol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.SplashActivity;
import com.squareup.okhttp.Dispatcher;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as its users do (README): the launcher SplashActivity under Robolectric, its timer
 * running out into MainActivity, then prints the texts on the main screen and saves a PNG of it.
 * Not part of the test run: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Runs the main thread for ms of app time, letting background work (network, tasks) land. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main thread until the app's HTTP calls are done and their answers have landed, so that
     * none lands in the next test of the same JVM. Fails after 30 s.
     */
    public static void settle() throws InterruptedException {
        Dispatcher calls = AppManager.getInstance().getOkHttpClient().getDispatcher();
        long end = System.currentTimeMillis() + 30000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("HTTP calls still open");
            run(100);
        } while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Turns ButterKnife's click guard on. A click turns it off and a post to the main looper turns it
     * back on, but Robolectric drops that post when a test ends right after a click, and the guard is
     * one static for the whole run: a test that clicks ButterKnife-bound views starts with this.
     */
    public static void clicksOn() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static MainActivity start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        run(3000);
        return main;
    }

    /** Builds the screen from the intent as the system would and lets its first answers arrive. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        run(1500);
        return activity;
    }

    /** The texts the screen shows, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void startAndShow() throws Exception {
        MainActivity main = start();
        View root = main.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        texts(root, out);
        System.out.println("Main screen texts:\n" + out);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/main-screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Saved target/main-screen.png");
    }
}
