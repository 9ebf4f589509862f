package com.renlerio.lol.ui.more;

import com.renlerio.lol.StartApp;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (network answers arrive in real time), or fails after 10 s. */
public final class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            StartApp.run(100);
        }
        StartApp.run(100);
    }
}
