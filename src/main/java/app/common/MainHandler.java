/*
 * Runs work on the main thread through one shared Handler on the main looper, so code on
 * background threads can hand results to views. remove cancels every pending post of that same
 * Runnable instance.
 */
package app.common;

import android.os.*;

public class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
