/*
 * Robolectric tests for the Nian screens: summoning from the YourNian book, the BattleField fight,
 * paging the book, a caught Nian's info dialog, collecting coins and billing callbacks.
 * summonMermaid chains the summon path: the book finishes with result 1002 and the Nian id in
 * "maker_extra_id", the test hands that result to Lobby through its shadow, and Lobby starts
 * BattleField. A catch finishes the battle with 1003 times the Nian id, which Lobby turns into
 * opening the book. Hit rolls are fixed by seeding GameStorage.random, and hidden fields are read
 * with ReflectionHelpers.
 */
package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torletro.scratchfun_chinese_new_year.Play.text;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import app.common.GameStorage;
import app.common.NianGameHelper;
import app.prefs.PrefsUtil;

/** The Nian jobs: the battle, the YourNian book, collecting and summoning. */
@RunWith(RobolectricTestRunner.class)
public class NianTest {
    /** Nian 67 (Mermaid) sits first on page 4 of the book. */
    private static final int MERMAID = 67;

    @Test
    public void summonSpendsATicketAndLobbyOpensTheBattleForThatNian() {
        Lobby lobby = Play.startGame();
        // Read before summoning so the single ticket spent can be checked.
        long tickets = GameStorage.getSummonTicket(lobby);
        BattleField battle = summonMermaid(lobby);
        assertEquals(tickets - 1, GameStorage.getSummonTicket(lobby));
        // The battle receives the same Nian id the book returned.
        assertEquals(MERMAID, battle.getIntent().getIntExtra("maker_extra_id", 0));
    }

    @Test
    public void withoutTicketsBuyingIsOfferedAndAnUnpaidPurchaseGrantsNothing() {
        Lobby lobby = Play.startGame();
        // Adding the negative of the current count leaves zero tickets.
        GameStorage.addSummonTicket(lobby, -GameStorage.getSummonTicket(lobby));
        YourNian book = openBook(lobby);
        // Calling without tickets shows a message instead of finishing the book.
        book.findViewById(R.id.id_nian_room_left_top).findViewById(R.id.id_nian_room_call_btn).performClick();
        Play.pass(500);
        assertFalse(book.isFinishing());
        View msg = book.findViewById(R.id.id_msg_dialog);
        assertEquals(book.getString(R.string.toast_summon_tickets_ranout), text(msg, R.id.id_msg));
        // The message's action button leads to the ticket shop.
        msg.findViewById(R.id.id_dialog_action_btn).performClick();
        Play.pass(500);
        View shop = book.findViewById(R.id.id_summon_tickets_dialog);
        assertEquals(View.VISIBLE, shop.getVisibility());
        // No billing flow completes here, so tickets stay at 0 and the book stays open.
        shop.findViewById(R.id.id_buy_summon_ticket_less).performClick();
        Play.pass(500);
        assertEquals(0, GameStorage.getSummonTicket(book));
        assertFalse(book.isFinishing());
    }

    @Test
    public void catchingTheNianInTimeStoresItAndOpensTheBookAtIt() {
        Lobby lobby = Play.startGame();
        BattleField battle = summonMermaid(lobby);
        // Weapon 6 starts at 2, so adding 40 gives 42, one spent per tap.
        GameStorage.addItemCount(battle, 6, 40);
        battle.findViewById(R.id.id_weapons).findViewWithTag("6").performClick();
        int taps = 0;
        // The loop stops once the battle finishes or all 42 weapons are spent.
        while (!battle.isFinishing() && taps < 42) {
            tap(battle.findViewById(R.id.id_nian));
            taps++;
        }
        // Each tap spent one weapon, so 42 minus the taps remain.
        assertEquals(42 - taps, GameStorage.getItemCount(battle, 6));
        // A catch returns 1003 × 67 = 67201.
        assertEquals(1003 * MERMAID, shadowOf(battle).getResultCode());
        assertFalse(lockedCards(battle).containsKey(74)); // the Mermaid card
        // Handing the battle's result to Lobby makes it open the book.
        shadowOf(lobby).receiveResult(battle.getIntent(), shadowOf(battle).getResultCode(), null);
        YourNian book = Play.next(lobby, YourNian.class);
        // The book opens at the Mermaid's page, 4 of 50.
        assertEquals("Your Nian 4/50", text(book.findViewById(R.id.id_your_nian_title)));
        View room = book.findViewById(R.id.id_nian_room_left_top);
        assertEquals(book.getString(R.string.maker_mermaid_nian_short), text(room, R.id.id_nian_name_text));
        assertEquals(book.getString(R.string.your_nian_receive_received), text(room, R.id.id_nian_room_receive_btn));
    }

    @Test
    public void runningOutOfTimeReturnsNothingAndStoresNothing() {
        Lobby lobby = Play.startGame();
        BattleField battle = summonMermaid(lobby);
        tap(battle.findViewById(R.id.id_nian));
        // 30 seconds without a catch runs the clock out.
        Play.pass(30000);
        assertTrue(battle.isFinishing());
        assertEquals(0, shadowOf(battle).getResultCode());
        // No Nian level is stored after a loss.
        assertEquals(0, PrefsUtil.getLevel(battle));
        assertTrue(lockedCards(battle).containsKey(74));
        shadowOf(lobby).receiveResult(battle.getIntent(), 0, null);
        Play.pass(100);
        // A zero result makes Lobby start nothing.
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void aCriticalHitTakesThreeTimesTheDamageADodgeNoneAndNoWeaponNothing() {
        Lobby lobby = Play.startGame();
        BattleField battle = summonMermaid(lobby);
        View nian = battle.findViewById(R.id.id_nian);
        View bar = battle.findViewById(R.id.id_blood_bar);
        View envelopes = battle.findViewById(R.id.id_weapons).findViewWithTag("2");
        envelopes.performClick();
        // Counted before three taps, each of which spends one envelope whatever the roll.
        int count = GameStorage.getItemCount(battle, 2);
        // A roll of 0 or 1 is a critical hit: 300 off the 30,000 bar, three times the 100 a normal
        // hit takes.
        rollNext(0, 1);
        tap(nian);
        assertEquals(30000 - 300, (int) ReflectionHelpers.getField(bar, "currentValue"));
        // A roll of 16 to 19 is a dodge, so the bar stays at 29,700.
        rollNext(16, 19);
        tap(nian);
        assertEquals(30000 - 300, (int) ReflectionHelpers.getField(bar, "currentValue"));
        // A roll of 2 to 15 is a normal hit of 100, down to 29,600.
        rollNext(2, 15);
        tap(nian);
        assertEquals(30000 - 400, (int) ReflectionHelpers.getField(bar, "currentValue"));
        assertEquals(count - 3, GameStorage.getItemCount(battle, 2));

        // Removes the remaining envelopes, leaving zero.
        GameStorage.addItemCount(battle, 2, -(count - 3));
        envelopes.performClick();
        // With none left the tap changes neither the bar nor the count.
        tap(nian);
        assertEquals(30000 - 400, (int) ReflectionHelpers.getField(bar, "currentValue"));
        assertEquals(0, GameStorage.getItemCount(battle, 2));
    }

    @Test
    public void theBookPagesByNextPreviousAndSwipeFourNianAPage() {
        Lobby lobby = Play.startGame();
        YourNian book = openBook(lobby);
        // Page 1 hides the previous button.
        assertEquals(View.INVISIBLE, book.findViewById(R.id.id_btn_left).getVisibility());
        for (int page = 2; page <= 50; page++) {
            book.findViewById(R.id.id_btn_right).performClick();
            assertEquals("Your Nian " + page + "/50", text(book.findViewById(R.id.id_your_nian_title)));
        }
        // Going past page 50 stays on 50 and shows the in-development message.
        book.findViewById(R.id.id_btn_right).performClick();
        Play.pass(500);
        assertEquals("Your Nian 50/50", text(book.findViewById(R.id.id_your_nian_title)));
        assertEquals(book.getString(R.string.dialog_developing_nian_message),
                text(book.findViewById(R.id.id_msg_dialog), R.id.id_msg));
        book.findViewById(R.id.id_btn_left).performClick();
        assertEquals("Your Nian 49/50", text(book.findViewById(R.id.id_your_nian_title)));
        View area = book.findViewById(R.id.id_your_nian_swipe_area);
        // A leftward fling moves one page forward, a rightward one moves back.
        swipe(area, -300);
        assertEquals("Your Nian 50/50", text(book.findViewById(R.id.id_your_nian_title)));
        swipe(area, 300);
        swipe(area, 300);
        assertEquals("Your Nian 48/50", text(book.findViewById(R.id.id_your_nian_title)));
    }

    @Test
    public void aCaughtNianShowsItsLevelAndSpeedAndTheInfoDialogItsLevelTable() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Stored before startGame so Lobby and the book read Nian 1 as caught.
        PrefsUtil.catchNian(app, 1);
        Lobby lobby = Play.startGame();
        YourNian book = openBook(lobby);
        View caught = book.findViewById(R.id.id_nian_room_left_top);
        View locked = book.findViewById(R.id.id_nian_room_right_top);
        assertEquals(book.getString(R.string.maker_health_nian_short), text(caught, R.id.id_nian_name_text));
        // A fresh catch is level 1.
        assertEquals("1", text(caught, R.id.id_nian_room_level_text));
        // An uncaught Nian shows no name and a disabled receive button.
        assertEquals("", text(locked, R.id.id_nian_name_text));
        assertEquals(book.getString(R.string.your_nian_receive_uncaught), text(locked, R.id.id_nian_room_receive_btn));
        assertFalse(locked.findViewById(R.id.id_nian_room_receive_btn).isEnabled());

        caught.findViewById(R.id.id_nian_room_image).performClick();
        Play.pass(500);
        assertEquals(View.VISIBLE, book.findViewById(R.id.id_your_nian_dialog).getVisibility());
        assertEquals("1", text(book.findViewById(R.id.id_your_nian_dialog_level)));
        // Bite speed at level 1 is 100.
        assertEquals(book.getString(R.string.your_nian_bite_speed, "100"), text(book.findViewById(R.id.id_your_nian_dialog_speed)));
        tap(book.findViewById(R.id.id_your_nian_dialog_level_info));
        String table = text(book.findViewById(R.id.id_your_nian_dialog_detail));
        assertTrue(table, table.startsWith(book.getString(R.string.maker_nian_level_info_title)));
        // Levels 2 and 6 read 150 and 350, 50 more per level above level 1.
        assertTrue(table, table.contains(book.getString(R.string.maker_nian_level_info, 2, "150")));
        assertTrue(table, table.contains(book.getString(R.string.maker_nian_level_info, 6, "350")));
    }

    @Test
    public void collectingOneOrAllAddsCoinsCappedAtSixUnitsAndRestartsTheClock() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PrefsUtil.catchNian(app, 1);
        PrefsUtil.catchNian(app, 2);
        long hour = 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        // Nian 1 last collected 10 hours ago, Nian 2 two hours and one minute ago.
        app.getSharedPreferences("USER_DATA", 0).edit()
                .putLong(PrefsUtil.collectKeys[1], now - 10 * hour)
                .putLong(PrefsUtil.collectKeys[2], now - 2 * hour - 60000).apply();
        Lobby lobby = Play.startGame();
        YourNian book = openBook(lobby);
        View full = book.findViewById(R.id.id_nian_room_left_top);
        View two = book.findViewById(R.id.id_nian_room_right_top);
        // Ten hours are capped at six units, 600 coins, and the button marks the room full.
        assertEquals(book.getString(R.string.your_nian_receive, "600") + book.getString(R.string.your_nian_receive_full),
                text(full, R.id.id_nian_room_receive_btn));
        long money = GameStorage.getMoney(book);
        two.findViewById(R.id.id_nian_room_receive_btn).performClick();
        Play.pass(3000);
        // Two hours give 200 coins, 100 per full hour.
        assertEquals(money + 200, GameStorage.getMoney(book));
        // The action bar shows the new total as "$" with grouping commas.
        assertEquals(String.format("$%,d", money + 200), text(((ActionBar) book.findViewById(R.id.id_action_bar)).getMoneyText()));

        // AsyncTasks now run on the calling thread, so the collect-all work ends within the next
        // pass.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The centre button collects from every caught Nian at once.
        book.findViewById(R.id.id_btn_center).performClick();
        Play.pass(500);
        // Only Nian 1's 600 is added, since Nian 2 was just emptied.
        assertEquals(money + 800, GameStorage.getMoney(book));
        long restarted = app.getSharedPreferences("USER_DATA", 0).getLong(PrefsUtil.collectKeys[1], 0);
        // Collecting restarts Nian 1's clock at the current time.
        assertTrue(restarted >= now);
        assertEquals(book.getString(R.string.your_nian_receive_received), text(full, R.id.id_nian_room_receive_btn));
    }

    @Test
    public void aPurchaseIsGrantedOnlyOncePurchased() throws Exception {
        Lobby lobby = Play.startGame();
        YourNian book = openBook(lobby);
        // The purchases listener is taken from the book's billing client so purchases can be
        // delivered directly.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(book, "billingClient"), "purchasesListener");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        long tickets = GameStorage.getSummonTicket(book);
        // Purchase reports raw state 4 as pending, so no tickets are granted.
        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"sku_summon_ticket_5\",\"purchaseToken\":\"t1\",\"purchaseState\":4}", "")));
        Play.pass(500);
        assertEquals(tickets, GameStorage.getSummonTicket(book));
        // State 1 reads as purchased, and the five-ticket product adds 5.
        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"sku_summon_ticket_5\",\"purchaseToken\":\"t2\",\"purchaseState\":1}", "")));
        Play.pass(500);
        assertEquals(tickets + 5, GameStorage.getSummonTicket(book));
    }

    /** Lobby's locked cards: card id → the Nian or level it waits for. */
    private static HashMap<Integer, Integer> lockedCards(Context context) {
        HashMap<Integer, Integer> map = new HashMap<>();
        // fillUnlockMap fills the given map from stored progress.
        NianGameHelper.fillUnlockMap(context, map);
        return map;
    }

    /** Makes the Nian's next roll fall in lo..hi of its 20 and miss the combo roll. */
    private static void rollNext(int lo, int hi) {
        // Tries seeds from 0 upward until the first nextInt(20) lands in lo..hi and the second
        // nextInt(500) is 50 or more. Seeding the game's random with that seed replays those two
        // draws on its next hit.
        for (long seed = 0; ; seed++) {
            Random r = new Random(seed);
            int avoid = r.nextInt(20);
            if (avoid >= lo && avoid <= hi && r.nextInt(500) >= 50) {
                GameStorage.random.setSeed(seed);
                return;
            }
        }
    }

    /** Lobby → YourNian → page 4 → Call on Nian 67 → back in Lobby, which opens the battle. */
    static BattleField summonMermaid(Lobby lobby) {
        YourNian book = openBook(lobby);
        // Three pages forward reach page 4, whose left-top room is the Mermaid.
        for (int i = 0; i < 3; i++) book.findViewById(R.id.id_btn_right).performClick();
        book.findViewById(R.id.id_nian_room_left_top).findViewById(R.id.id_nian_room_call_btn).performClick();
        Play.pass(100);
        assertTrue(book.isFinishing());
        // 1002 is the code the book returns for a summon, with the Nian id attached.
        assertEquals(1002, shadowOf(book).getResultCode());
        assertEquals(MERMAID, shadowOf(book).getResultIntent().getIntExtra("maker_extra_id", 0));
        // Lobby handles the result as the app does and starts the battle.
        shadowOf(lobby).receiveResult(book.getIntent(), 1002, shadowOf(book).getResultIntent());
        return Play.next(lobby, BattleField.class);
    }

    static YourNian openBook(Lobby lobby) {
        ActionBar bar = lobby.findViewById(R.id.id_action_bar);
        Play.withText(bar, lobby.getString(R.string.activity_name_your_nian)).performClick();
        // Lets the click start the activity before Play.next reads it.
        Play.pass(100);
        return Play.next(lobby, YourNian.class);
    }

    static void tap(View v) {
        Play.touch(v);
        // Lets the touch's effects run before the next check.
        Play.pass(60);
    }

    /** A quick horizontal fling of dx pixels over the view. */
    static void swipe(View v, int dx) {
        long t = SystemClock.uptimeMillis();
        // The down point is x 400 for a leftward fling and x 50 for a rightward one; y stays at 5.
        float x = dx < 0 ? 400 : 50, y = 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A midpoint move 20 ms in, then release at the full distance 40 ms in.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        Play.pass(60);
    }
}
