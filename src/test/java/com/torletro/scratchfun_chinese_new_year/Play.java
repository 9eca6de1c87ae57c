package com.torletro.scratchfun_chinese_new_year;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Drives the game as a player does under Robolectric. The screens run endless view animations, so
 * the choreographer is paused and frames run only as the clock is moved on by {@link #pass(long)}.
 */
public final class Play {
    private Play() {
    }

    /** Lets the given time pass on the main thread: posted work, frames and animations run. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts an activity with the given intent, shows it and lets its first frames run. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pass(500);
        return activity;
    }

    /** The screen the given activity started last, opened as the game would open it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return open(type, intent);
    }

    /** A finger down and up on the view. */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The text a TextView shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView with that id inside root. */
    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Launcher, then Start: the Lobby as a player reaches it. */
    public static Lobby startGame() {
        Launcher launcher = open(Launcher.class, null);
        launcher.findViewById(R.id.start_btn).performClick();
        return next(launcher, Lobby.class);
    }
}
