package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPopupMenu;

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

    /** The "more" menu of the screen's action bar, then one of its items. */
    public static void menu(Activity screen, int itemId) {
        ViewGroup items = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.id_action_bar)).getChildAt(2);
        items.getChildAt(items.getChildCount() - 1).performClick();
        pass(100);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0));
        pass(100);
    }

    /** The player leaves the screen (pause) and comes back (resume), away for the given time. */
    public static void comeBack(Activity screen, long awayMs) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        GuaGuaApplication.lastPauseTime -= awayMs;
        instrumentation.callActivityOnResume(screen);
        pass(100);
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

    /** The TextView inside root that shows the given text (a button by its label), or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Launcher, then Start: the Lobby as a player reaches it. */
    public static Lobby startGame() {
        Launcher launcher = open(Launcher.class, null);
        launcher.findViewById(R.id.start_btn).performClick();
        return next(launcher, Lobby.class);
    }
}
