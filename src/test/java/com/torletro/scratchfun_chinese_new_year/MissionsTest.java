/*
 * Robolectric tests that open the Missions screen from the Lobby's action bar, seed the day's
 * counters through GameStorage and the "USER_DATA" preferences, and then check each mission row's
 * text, what a tap pays and when a claimed mission comes back. Rows are read by asking the list
 * adapter for every view and joining name, reward and button text, so assertions match what the
 * player reads. Taps are touch events sent to the activity after the row is scrolled into view.
 * Play.pass advances time so dialogs and animations finish before the next check.
 */
package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torletro.scratchfun_chinese_new_year.Play.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.common.FormatStrings;
import app.common.GameStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MissionsTest {
    /**
     * One day in milliseconds, used to move a stored claim stamp back before the day it was made.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void listShowsEveryMissionWithItsProgress() {
        Lobby lobby = Play.startGame();
        // The win row expects 8,000 for the arguments 1000 and 9000, which is their difference; 60
        // scratches pass the first target of 50.
        GameStorage.updateTodayStats(lobby, 0, 60, 1000, 9000);
        Missions m = openMissions(lobby);
        List<String> rows = rows(m);
        // Three own missions plus five cross-promotion rows; the out-of-coins mission is absent
        // because the starting money is not below 100.
        assertEquals(8, rows.size());
        assertEquals("Watch a video clip|Reward: 100 weapons|Play", rows.get(0));
        assertEquals("Scratch 50 tickets today (60/50)|Reward: 500 coins|Claim Gift", rows.get(1));
        assertEquals("Win 5,000 coins today (8,000/5,000)|Reward: 40 weapons|Claim Gift", rows.get(2));
        for (String promo : rows.subList(3, 8)) assertTrue(promo, promo.endsWith("|Download"));
        assertFalse(String.join(";", rows).contains(m.getString(R.string.mission_broke)));
    }

    @Test
    public void reachedMissionIsClaimedOnceAndStaysDoneUntilItsDayIsOver() {
        Lobby lobby = Play.startGame();
        GameStorage.updateTodayStats(lobby, 0, 60, 0, 0);
        Missions m = openMissions(lobby);
        tap(m, 1);
        confirmReward(m);
        // The starting 50,000 coins plus the 500-coin reward.
        assertEquals(50500, GameStorage.getMoney(m));
        // Claiming moves the scratch mission to its next level, target 100 and reward 100 weapons,
        // which 60 scratches have not reached.
        assertEquals("Scratch 100 tickets today (60/100)|Reward: 100 weapons|Not Yet", rows(m).get(1));
        tap(m, 1);
        // A second tap on the unreached mission only shows a message, and item 2 stays at 300, so
        // nothing extra was paid.
        assertTrue(shown(m, R.id.id_msg_dialog));
        assertFalse(shown(m, R.id.id_reward_dialog));
        assertEquals(300, GameStorage.getItemCount(m, 2));
        m.onBackPressed();
        assertEquals("Scratch 100 tickets today (60/100)|Reward: 100 weapons|Not Yet", rows(reopen(lobby)).get(1));
        SharedPreferences prefs = lobby.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // Pushing the claim stamp a day back makes the claim count as yesterday's, so the mission
        // drops to its first level.
        prefs.edit().putLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", prefs.getLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", 0) - DAY).apply();
        assertEquals("Scratch 50 tickets today (60/50)|Reward: 500 coins|Claim Gift", rows(reopen(lobby)).get(1));
        // One millisecond before today's start, so both claims look as if made last night at level
        // 1.
        long lastNight = FormatStrings.getTodayStamp() - 1;
        prefs.edit().putInt("SCRATCHED_CARDS_LEVEL", 1).putLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", lastNight)
                .putInt("WIN_LEVEL", 1).putLong("MISSION_WIN_CLAIM_TIMESTAMP", lastNight).apply();
        List<String> nextMorning = rows(reopen(lobby));
        assertEquals("Scratch 50 tickets today (60/50)|Reward: 500 coins|Claim Gift", nextMorning.get(1));
        // Progress is 0 because the day's win stats were set to zero; the level still falls back
        // to the 5,000 target.
        assertEquals("Win 5,000 coins today (0/5,000)|Reward: 40 weapons|Not Yet", nextMorning.get(2));
    }

    @Test
    public void coinRewardLeftWithBackIsPaid() {
        Lobby lobby = Play.startGame();
        GameStorage.updateTodayStats(lobby, 0, 60, 0, 0);
        Missions m = openMissions(lobby);
        tap(m, 1);
        assertTrue(shown(m, R.id.id_reward_dialog));
        // Backing out of the reward dialog still pays, leaving 50,500 as if it had been confirmed.
        m.onBackPressed();
        assertEquals(50500, GameStorage.getMoney(lobby));
    }

    @Test
    public void winMissionAtItsThresholdAndItsVideoOfferPayWeapons() {
        Lobby lobby = Play.startGame();
        // Exactly 5,000 won, so the threshold itself counts as reached.
        GameStorage.updateTodayStats(lobby, 0, 0, 0, 5000);
        Missions m = openMissions(lobby);
        tap(m, 2);
        // The 40-weapon reward is split over items 2 to 5, 10 each, from 300 to 310, before the
        // dialog is confirmed.
        for (int item = 2; item <= 5; item++) assertEquals(310, GameStorage.getItemCount(m, item));
        confirmReward(m);
        // Confirming plays the dialog's video offer, adding 25 more to each of the four items.
        for (int item = 2; item <= 5; item++) assertEquals(335, GameStorage.getItemCount(m, item));
    }

    @Test
    public void brokeMissionPays1000CoinsOnceWhenBelow100() {
        Lobby lobby = Play.startGame();
        // 50 is below 100, which puts the out-of-coins mission at position 1.
        GameStorage.setMoney(lobby, 50);
        Missions m = openMissions(lobby);
        assertEquals("Out of coins|Reward: 1,000 coins|Claim Gift", rows(m).get(1));
        tap(m, 1);
        confirmReward(m);
        assertEquals(1050, GameStorage.getMoney(m));
        // Once paid, the broke mission leaves the list even though money is now 1,050.
        assertFalse(String.join(";", rows(m)).contains(m.getString(R.string.mission_broke)));
    }

    @Test
    public void videoMissionPaysItsWeaponsAfterTheVideo() {
        Missions m = openMissions(Play.startGame());
        ListView list = m.findViewById(R.id.id_missions_listview);
        list.getChildAt(0).findViewById(R.id.id_mission_btn).performClick(); // the row's Play button
        Play.pass(500);
        // The 100 weapons arrive as 25 on each of items 2 to 5, each starting at 300.
        for (int item = 2; item <= 5; item++) assertEquals(325, GameStorage.getItemCount(m, item));
        assertTrue(shown(m, R.id.id_reward_dialog));
    }

    @Test
    public void crossPromotionOpensTheStoreThenPaysOnceInstalled() {
        Missions m = openMissions(Play.startGame());
        tap(m, 3);
        assertEquals("market://details?id=com.bunny_scratch.las_vegas",
                shadowOf(m).getNextStartedActivity().getDataString());
        // Opening the store pays nothing yet; item 6 holds its starting 2.
        assertEquals(2, GameStorage.getItemCount(m, 6));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.bunny_scratch.las_vegas";
        shadowOf(m.getPackageManager()).installPackage(installed);
        // Resuming after the install lets the row recheck the package and offer its gift.
        Play.comeBack(m, 0);
        assertTrue(rows(m).get(3).endsWith("|Claim Gift"));
        tap(m, 3);
        // The gift is 3 of item 6, and the paid row then leaves the list, down from 8 rows to 7.
        assertEquals(5, GameStorage.getItemCount(m, 6));
        assertEquals(7, rows(m).size());
    }

    private static Missions openMissions(Lobby lobby) {
        // Finds the action-bar child showing the mission label; performClick returns true only if
        // a click listener ran.
        assertTrue(Play.withText(lobby.findViewById(R.id.id_action_bar), lobby.getString(R.string.mission_btn)).performClick());
        return Play.next(lobby, Missions.class);
    }

    private static Missions reopen(Lobby lobby) {
        // Resumes the lobby first so the Missions screen is rebuilt from what is stored.
        Play.comeBack(lobby, 0);
        return openMissions(lobby);
    }

    /** Each row as the player reads it: title|reward|button. */
    private static List<String> rows(Missions m) {
        ListView list = m.findViewById(R.id.id_missions_listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a fresh row, so rows off screen are read
            // too.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.id_mission_name) + "|" + text(row, R.id.id_mission_reward) + "|" + text(row, R.id.id_mission_btn));
        }
        return rows;
    }

    /** A finger down and up on the row at the given position, scrolled into view. */
    private static void tap(Missions m, int position) {
        ListView list = m.findViewById(R.id.id_missions_listview);
        // Scrolls so the row is laid out; its child index is then its position minus the first
        // visible position.
        list.setSelection(position);
        Play.pass(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] xy = new int[2];
        row.getLocationInWindow(xy);
        // A point 20 px in from the row's left edge at half its height.
        float x = xy[0] + 20, y = xy[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        m.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Play.pass(100);
        // Same down time and point as the down event, 100 ms later, completing one tap on that
        // row.
        m.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        Play.pass(500);
    }

    private static void confirmReward(Missions m) {
        assertTrue(shown(m, R.id.id_reward_dialog));
        m.findViewById(R.id.id_reward_dialog).findViewById(R.id.id_confirm_btn).performClick();
        for (int frame = 0; frame < 10; frame++) Play.pass(100); // the exit animation needs frames to end
    }

    private static boolean shown(Missions m, int id) {
        return m.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
