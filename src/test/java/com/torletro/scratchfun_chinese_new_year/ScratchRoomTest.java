/*
 * Tests ScratchRoom by reaching it the way a player does: enter(seed) goes from Launcher through
 * Lobby's card dialog, captures the intent Lobby starts, seeds GameStorage.random and only then
 * builds the room. That fills the shared fields lobby, controller, room and roomIntent, so enter
 * must run before any helper that reads room. The helpers then click buttons, read money and item
 * counts from GameStorage, and draw the card view into bitmaps to compare what it shows. setUp
 * runs before every test and writes ScratchParams.lossCount and the USER_DATA preferences, which
 * the room reads when it opens.
 */
package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torletro.scratchfun_chinese_new_year.Play.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torletro.scratchfun_chinese_new_year.cardview.Card_Firecracker;
import com.torletro.scratchfun_chinese_new_year.cardview.GuaGuaCardBase;
import com.torletro.scratchfun_chinese_new_year.widget.LuckyTicketsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.common.GameStorage;
import app.config.GameConfig;
import app.dialog.IapDialog;
import app.dialog.WeaponDialog;
import app.geometry.ScratchParams;

/**
 * ScratchRoom's jobs, from Lobby's card dialog: the first card of the grid (Firecracker, id 67,
 * price 100) is bought and played. GameStorage.random is seeded as the room opens, so each draw is
 * known: seed 0 wins 100, 1 wins with one red envelope, 2 wins the 5th prize (2000), 5 and 7 lose,
 * 9 loses with "Catch Nian".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchRoomTest {
    /**
     * Kept so a test can hand the room's result back to Lobby, or reopen Lobby's card dialog after
     * playing.
     */
    private Lobby lobby;
    /**
     * Kept so a test can pause, stop or destroy the room; the stats are only checked after leaving
     * it.
     */
    private ActivityController<ScratchRoom> controller;
    private ScratchRoom room;
    /**
     * The intent Lobby started, passed back with receiveResult so Lobby can match the result to
     * its request.
     */
    private Intent roomIntent;

    @Before
    public void setUp() {
        // Reset before each test; tests that need another value assign it again before calling
        // enter.
        ScratchParams.lossCount = 1; // picks the loss bubble
        // No scratch particles: the card view then shows only the card and its cover.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit()
                .putBoolean("SCRATCH_EFFECT_SWITCH", false).commit();
    }

    /**
     * Each call begins a new game from Launcher. The choreographer is still paused from Play.open,
     * so the room's animations also advance only through Play.pass.
     */
    private ScratchRoom enter(long seed) {
        lobby = Play.startGame();
        GridView grid = lobby.findViewById(R.id.sale_card_listview);
        // Position 0 with a null-free child view opens the card dialog; the 500 ms lets it appear
        // before Play Now is touched.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Play.pass(500);
        Play.touch(lobby.findViewById(R.id.id_play_now_btn));
        Play.pass(500);
        // The intent is taken by hand rather than through Play.next, so the seed can be set
        // between capture and build.
        roomIntent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ScratchRoom.class.getName(), roomIntent.getComponent().getClassName());
        // setSeed resets Random's state, so the draws the room makes during setup start from this
        // seed, whatever Lobby drew before.
        GameStorage.random.setSeed(seed);
        // setup runs create, start and resume; the card is dealt here, and the next 500 ms lets
        // its first frames run.
        controller = Robolectric.buildActivity(ScratchRoom.class, roomIntent).setup();
        Play.pass(500);
        room = controller.get();
        return room;
    }

    /**
     * One event at a chosen point, with down time equal to event time; a stroke is built from
     * separate DOWN, MOVE and UP calls.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * performClick, then 300 ms for the posted work and animations the click starts.
     */
    private void click(int id) {
        room.findViewById(id).performClick();
        Play.pass(300);
    }

    /**
     * Looks the id up only under the given dialog, not at the first place it occurs in the whole
     * room.
     */
    private View in(int parent, int id) {
        return room.findViewById(parent).findViewById(id);
    }

    private long money() {
        return GameStorage.getMoney(room);
    }

    /**
     * Weapons are item kinds 2 through 5 inclusive; kind 1 (cards) and kind 6 (bombs) are counted
     * apart in the tests that need them.
     */
    private int weapons() {
        int sum = 0;
        for (int kind = 2; kind <= 5; kind++) {
            sum += GameStorage.getItemCount(room, kind);
        }
        return sum;
    }

    /**
     * Draws the view at its current size into a new bitmap; the view must already be laid out,
     * since a width or height of 0 makes createBitmap throw.
     */
    private Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Samples every second column and row, a quarter of the pixels: a 100 by 100 view gives 2,500
     * samples. b must be at least as large as a.
     */
    private static int changed(Bitmap a, Bitmap b) {
        int count = 0;
        for (int x = 0; x < a.getWidth(); x += 2) {
            for (int y = 0; y < a.getHeight(); y += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first direct child of the root container with that type and throws an
     * AssertionError naming the type if none is there.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup container = room.findViewById(R.id.id_root_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return type.cast(container.getChildAt(i));
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Whether the unlucky image shows, centred where the card places it, on the prize layer. */
    private boolean showsUnlucky(GuaGuaCardBase giv) {
        Bitmap prize = giv.getPrizeBackground();
        Bitmap unlucky = BitmapFactory.decodeResource(room.getResources(), R.drawable.unlucky);
        Card_Firecracker card = new Card_Firecracker();
        // The centre of the image as the card places it, e.g. prize 400 wide, image 200 wide and
        // division 2: (400 − 200) / 2 = 100, plus 100, gives x = 200. Only this one pixel is
        // compared.
        int x = (int) ((prize.getWidth() - unlucky.getWidth()) / card.getPaperDivision()) + unlucky.getWidth() / 2;
        int y = (int) ((prize.getHeight() - unlucky.getHeight()) / card.getBoardScale()) + unlucky.getHeight() / 2;
        return unlucky.getPixel(unlucky.getWidth() / 2, unlucky.getHeight() / 2) == prize.getPixel(x, y);
    }

    // Scratch, check, get paid once; the card counts in today's and total stats.
    @Test
    public void scratchAndCheckPaysAWinOnce() {
        enter(0);
        long before = money();
        // The start money minus the card's price of 100.
        assertEquals(49900, before);
        GuaGuaCardBase giv = room.findViewById(R.id.giv);
        Bitmap covered = screen(giv);
        // A copy, so the prize layer as dealt can be compared with the same layer after Check.
        Bitmap prizeLayer = giv.getPrizeBackground().copy(Bitmap.Config.ARGB_8888, false);
        int cx = giv.getWidth() / 2;
        int cy = giv.getHeight() / 2;
        // The cover is erased as the view draws while the finger is down.
        touch(giv, MotionEvent.ACTION_DOWN, cx, cy);
        // Each draw after a touch event is where the stroke gets erased, so skipping these draws
        // would leave the cover whole.
        screen(giv);
        touch(giv, MotionEvent.ACTION_MOVE, cx + 60, cy);
        screen(giv);
        touch(giv, MotionEvent.ACTION_UP, cx + 60, cy);
        Bitmap scratched = screen(giv);
        int scratchedPixels = changed(covered, scratched);
        assertTrue("the stroke shows the card under the cover", scratchedPixels > 0);
        assertEquals("Check", text(room.findViewById(R.id.id_claim_next_btn)));

        click(R.id.id_claim_next_btn);
        // Check must change more than ten times as many sampled pixels as the single stroke did.
        assertTrue("Check takes the whole cover off", changed(scratched, screen(giv)) > 10 * scratchedPixels);
        assertFalse("the prize is drawn on the card", giv.getPrizeBackground().sameAs(prizeLayer));
        assertFalse(showsUnlucky(giv));
        assertTrue("a win can be shared", room.findViewById(R.id.id_share_scratch_btn).isEnabled());
        long won = money() - before;
        assertTrue(won > 0);
        // The money button catches up during this wait; "$%,d" renders 50,000 as "$50,000" in a
        // locale that groups with commas.
        Play.pass(2000);
        assertEquals(String.format("$%,d", before + won), text(room.findViewById(R.id.id_money_btn)));
        assertEquals("Buy", text(room.findViewById(R.id.id_claim_next_btn)));

        // Leaving saves the stats; the prize was paid once.
        controller.pause().stop();
        // Money equals the one payment, so pausing and stopping paid nothing more.
        assertEquals(before + won, money());
        assertEquals(1, GameStorage.getTodayTotalTickets(room));
        assertEquals(1, GameStorage.getTotalTickets(room));
        // The spend equals the price of the one card bought.
        assertEquals(100, GameStorage.getTodaySpendOnTickets(room));
        assertEquals(won, GameStorage.getTodayWinPrize(room));
        // The only win is also the top prize.
        assertEquals(won, GameStorage.getTopPrize(room));
        assertEquals(1, GameStorage.getWinTimes(room));
    }

    // A losing card shows the unlucky image and pays nothing; with quotes on, Winne comments.
    @Test
    public void checkShowsALossAsUnlucky() {
        enter(5);
        click(R.id.id_claim_next_btn);
        assertEquals(49900, money());
        assertTrue(showsUnlucky((GuaGuaCardBase) room.findViewById(R.id.giv)));
        assertFalse(room.findViewById(R.id.id_share_scratch_btn).isEnabled());
        // Quotes are on by the default value of QUOTES_SWITCH, since setUp writes only
        // SCRATCH_EFFECT_SWITCH.
        assertTrue(room.findViewById(R.id.quote).isShown());
    }

    // The prize travels as GameStorage's ticket text from the draw to the payment: every place of
    // it survives the trip, and a malformed text is no prize.
    @Test
    public void prizeTextKeepsEveryPlace() {
        // Each value must come back unchanged from format then parse, including 0 and -1.
        for (long prize : new long[] {0, 2, 3, 13, 107, 250, 1000000, -1}) {
            assertEquals(prize, GameStorage.parseTickets(GameStorage.formatTicketValue(prize)));
        }
        assertEquals("2a;2b;3c;1", GameStorage.formatTicketValue(250));
        assertEquals(0, GameStorage.parseTickets(null));
        // A text with only three fields, or with a field that is not a number, parses as 0.
        assertEquals(0, GameStorage.parseTickets("2a;2b;3c"));
        assertEquals(0, GameStorage.parseTickets("2a;xb;3c;1"));
    }

    // Buy deals the next card for its price; short of money, Buy is refused.
    @Test
    public void buyAgainChargesThePriceAndDealsANewCard() {
        enter(0);
        GuaGuaCardBase giv = room.findViewById(R.id.giv);
        Bitmap covered = screen(giv);
        // The first click checks the dealt card, paying the win; the second at 328 buys the next
        // one.
        click(R.id.id_claim_next_btn);
        long afterWin = money();
        Bitmap revealed = screen(giv);
        click(R.id.id_claim_next_btn);
        assertEquals(afterWin - 100, money());
        assertEquals("Check", text(room.findViewById(R.id.id_claim_next_btn)));
        Bitmap next = screen(giv);
        // Pixel-exact equality holds because scratch particles are off, so a fresh cover draws the
        // same as the first one.
        assertTrue("a new card under a whole cover", next.sameAs(covered) && !next.sameAs(revealed));

        // A second game in the same test: enter starts over from Launcher, and the stored money
        // carries on.
        enter(5);
        // Below the price of 100, so after Check the Buy button at 336 must be disabled.
        GameStorage.setMoney(room, 50);
        click(R.id.id_claim_next_btn);
        View buy = room.findViewById(R.id.id_claim_next_btn);
        assertFalse(buy.isEnabled());
        // A touch on the disabled button must not charge anything either.
        Play.touch(buy);
        Play.pass(300);
        assertEquals(50, money());
    }

    // With no super ticket its icon says so and opens LuckyTicketsDialog to buy some; there a
    // lucky ticket is spent and the card is redealt as a win with 10 weapons.
    @Test
    public void ticketRedealsAForcedWin() {
        enter(5);
        click(R.id.id_remain_diamond);
        assertTrue(room.findViewById(R.id.id_reward_dialog).isShown());
        assertEquals(room.getString(R.string.dialog_own_super_ticket_buy), text(in(R.id.id_reward_dialog, R.id.id_msg)));
        in(R.id.id_reward_dialog, R.id.id_confirm_btn).performClick();
        Play.pass(500);
        LuckyTicketsDialog tickets = room.findViewById(R.id.id_lucky_tickets_dialog);
        assertTrue(tickets.isShowing());
        // The dialog shows 3 lucky tickets; using one at 358 leaves the 2 checked at 361 and 362.
        assertEquals(room.getString(R.string.ticket_number, 3), text(tickets.findViewById(R.id.id_lucky_ticket_number)));

        Play.touch(tickets.findViewById(R.id.id_use_lucky_ticket_container));
        Play.pass(2000);
        assertFalse(tickets.isShowing());
        assertEquals(2, GameStorage.getTicket(room, 7771));
        assertEquals("2", text(room.findViewById(R.id.id_remain_cheater_text)));

        long money = money();
        int weapons = weapons();
        click(R.id.id_claim_next_btn);
        assertTrue(money() > money);
        // Ten weapons in total, spread over kinds 2 to 5.
        assertEquals(weapons + 10, weapons());
    }

    // A ticket used on a dealt big-prize card before Check: the new card is checked and the next dealt.
    @Test
    public void ticketOnABigPrizeCardLeavesCheckAndNextWorking() {
        // One earlier use keeps the lucky ticket on its ordinary draw, as in the first row of the
        // cases table below.
        GameStorage.setUsedLuckyTickets(RuntimeEnvironment.getApplication(), 1); // an ordinary draw
        enter(2);
        click(R.id.id_lucky_card_btn);
        // Reseeded after the room is set up, so only the redeal reads this seed.
        GameStorage.random.setSeed(1); // the lucky ticket's card wins 1000, not a big prize
        Play.touch(room.findViewById(R.id.id_use_lucky_ticket_container));
        Play.pass(3000);
        long money = money();
        click(R.id.id_claim_next_btn);
        // The big-prize dialog from the seed-2 card must not appear for the redealt card.
        assertFalse(room.findViewById(R.id.id_big_prize_dialog).isShown());
        assertTrue(money() > money);
        money = money();
        click(R.id.id_claim_next_btn);
        // The second click buys the next card, so money falls by its price.
        assertTrue(money() < money);
    }

    // The ticket use counters: some uses switch 7771/7772 to the minimum-prize draws 7773/7774.
    @Test
    public void ticketUseCountersSwitchToTheMinimumPrizeDraws() {
        // ticket, uses so far, lowest prize the draw must reach (0: an ordinary ticket draw)
        // With seed 1 an ordinary lucky draw wins 1000 and a super one 10000.
        int[][] cases = {{7771, 1, 0}, {7771, 2, 10000}, {7771, 30, 10000},
                {7772, 1, 0}, {7772, 5, 50000}, {7772, 20, 50000}};
        // Each row plays a whole game; storage carries over between rows, so both counters and the
        // super ticket are set anew each time.
        for (int[] c : cases) {
            Context app = RuntimeEnvironment.getApplication();
            // One super ticket, so its container can be used in the 7772 rows.
            GameStorage.setTicket(app, 7772, 1);
            if (c[0] == 7771) {
                GameStorage.setUsedLuckyTickets(app, c[1]);
            } else {
                GameStorage.setUsedSuperTickets(app, c[1]);
            }
            enter(1);
            click(R.id.id_lucky_card_btn);
            Play.touch(room.findViewById(c[0] == 7771 ? R.id.id_use_lucky_ticket_container : R.id.id_use_super_ticket_container));
            Play.pass(3000);
            long money = money();
            int weapons = weapons();
            click(R.id.id_claim_next_btn);
            long won = money() - money;
            String what = c[0] + " after " + c[1] + " uses won " + won;
            // A use adds exactly one to the matching counter, e.g. 5 uses become 6.
            assertEquals(what, c[1] + 1, c[0] == 7771 ? GameStorage.getUsedLuckyTickets(room) : GameStorage.getUsedSuperTickets(room));
            assertEquals(what, weapons + (c[0] == 7771 ? 10 : 100), weapons());
            // {7772, 5, 50000} must win at least 50000; {7771, 1, 0} must win between 1 and 9999.
            if (c[2] > 0) {
                assertTrue(what, won >= c[2]);
            } else {
                assertTrue(what, won > 0 && won < (c[0] == 7771 ? 10000 : 50000));
            }
            // Destroyed so the next row's room is the only one alive.
            controller.pause().stop().destroy();
        }
    }

    // The card's bonus weapons go to the inventory.
    @Test
    public void bonusWeaponsAreAdded() {
        enter(1);
        int envelopes = GameStorage.getItemCount(room, 2);
        int cards = GameStorage.getItemCount(room, 1);
        click(R.id.id_claim_next_btn);
        assertEquals(envelopes + 1, GameStorage.getItemCount(room, 2));
        assertEquals(cards + 1, GameStorage.getItemCount(room, 1));
        // Seed 1 wins without a Nian, so Catch Nian stays disabled.
        assertFalse(room.findViewById(R.id.id_catch_nian_btn).isEnabled());
    }

    // "Catch Nian" returns 1002 with the Nian's id, and Lobby opens BattleField for it.
    @Test
    public void catchNianLeadsToBattleField() {
        enter(9);
        View catchNian = room.findViewById(R.id.id_catch_nian_btn);
        // Disabled until Check shows the card's result.
        assertFalse(catchNian.isEnabled());
        click(R.id.id_claim_next_btn);
        assertTrue(catchNian.isEnabled());
        catchNian.performClick();
        assertTrue(room.isFinishing());
        assertEquals(1002, shadowOf(room).getResultCode());
        Intent result = shadowOf(room).getResultIntent();
        // 0 is the default, so nian > 0 also proves the extra was set.
        int nian = result.getIntExtra("maker_extra_id", 0);
        assertTrue(nian > 0);
        // Returns the room's result to Lobby as Android would on finish, which makes Lobby start
        // BattleField.
        shadowOf(lobby).receiveResult(roomIntent, 1002, result);
        Intent battle = shadowOf(lobby).getNextStartedActivity();
        assertEquals(BattleField.class.getName(), battle.getComponent().getClassName());
        assertEquals(nian, battle.getIntExtra("maker_extra_id", 0));
    }

    // A 5th prize brings BigPrizeDialog, which counts up and offers rate and share; the rank
    // is marked in the card's BuyCardDialog.
    @Test
    public void bigPrizeCountsUpAndIsMarked() {
        enter(2);
        click(R.id.id_claim_next_btn);
        View big = room.findViewById(R.id.id_big_prize_dialog);
        assertTrue(big.isShown());
        // Read during the count-up: commas removed, the shown number must lie strictly between 0
        // and 2000.
        long counted = Long.parseLong(text(big.findViewById(R.id.id_big_prize_number)).replace(",", ""));
        assertTrue(counted > 0 && counted < 2000);
        Play.pass(2000);
        assertEquals("2,000", text(big.findViewById(R.id.id_big_prize_number)));
        assertTrue(big.findViewById(R.id.id_big_prize_action_buttons).isShown());
        // 49900 before the card plus the 2000 prize.
        assertEquals(51900, money());

        big.findViewById(R.id.id_rate_btn).performClick();
        // Rate opens a "market" URI.
        assertEquals("market", shadowOf(room).getNextStartedActivity().getData().getScheme());
        big.findViewById(R.id.id_save_btn).performClick();
        // Save asks for at least one permission.
        assertTrue(shadowOf(room).getLastRequestedPermission().requestedPermissions.length > 0);
        big.findViewById(R.id.id_close_btn).performClick();
        Play.pass(300);
        assertFalse(big.isShown());

        // Lobby's card dialog, opened again for the same card, shows rank 5 as won and rank 4 as
        // not won.
        GridView grid = lobby.findViewById(R.id.sale_card_listview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Play.pass(500);
        assertEquals(R.drawable.won_btn_on,
                shadowOf(lobby.findViewById(R.id.id_prize_5_won).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.won_btn_off,
                shadowOf(lobby.findViewById(R.id.id_prize_4_won).getBackground()).getCreatedFromResId());
    }

    // After three wins in a row the next draw loses; after five losses it wins.
    @Test
    public void streaksSetTheDrawMode() {
        enter(0);
        int streak = 0;
        int forcedWins = 0;
        int forcedLosses = 0;
        // The check uses the streak from earlier cards, so it runs before the streak is updated.
        for (int card = 0; card < 12; card++) {
            long money = money();
            click(R.id.id_claim_next_btn);
            boolean won = money() > money;
            if (streak <= -5) {
                assertTrue("a win after " + -streak + " losses", won);
                forcedWins++;
            } else if (streak >= 3) {
                assertFalse("a loss after " + streak + " wins", won);
                forcedLosses++;
            }
            // Signed count: positive for wins in a row, negative for losses. From −2 a win gives
            // max(−2, 0) + 1 = 1; from 2 a loss gives min(2, 0) − 1 = −1.
            streak = won ? Math.max(streak, 0) + 1 : Math.min(streak, 0) - 1;
            // The big-prize dialog is closed first so the Buy click at 510 deals the next card.
            if (room.findViewById(R.id.id_big_prize_dialog).isShown()) {
                room.findViewById(R.id.id_big_prize_dialog).findViewById(R.id.id_close_btn).performClick();
            }
            click(R.id.id_claim_next_btn);
        }
        // Across 12 cards both forced cases must occur at least once.
        assertTrue(forcedWins > 0 && forcedLosses > 0);
    }

    // The rewarded item offer after a loss grants its item once the video reports the reward.
    @Test
    public void lossOfferGrantsItsRewardOnce() {
        // Set before enter; with this value the loss brings the item offer checked at 522.
        ScratchParams.lossCount = 3;
        enter(7);
        int envelopes = GameStorage.getItemCount(room, 2);
        click(R.id.id_claim_next_btn);
        assertTrue(room.findViewById(R.id.gift).isShown());
        click(R.id.id_get_btn);
        assertTrue(room.findViewById(R.id.id_reward_dialog).isShown());
        in(R.id.id_reward_dialog, R.id.id_confirm_btn).performClick();
        Play.pass(1000);
        // The reward adds 100 envelopes, item kind 2.
        assertEquals(envelopes + 100, GameStorage.getItemCount(room, 2));
        assertEquals(room.getString(R.string.reward_interstitial_get_red_envelope_done),
                text(in(R.id.id_reward_dialog, R.id.id_msg)));
        // A second confirm must not grant the reward again.
        in(R.id.id_reward_dialog, R.id.id_confirm_btn).performClick();
        Play.pass(1000);
        assertEquals(envelopes + 100, GameStorage.getItemCount(room, 2));
    }

    // With quotes on, a loss may bring the free-weapons bubble; with quotes off, no bubble.
    @Test
    public void lossBubblesFollowTheQuotesSetting() {
        ScratchParams.lossCount = 0;
        enter(5);
        int weapons = weapons();
        click(R.id.id_claim_next_btn);
        assertTrue(room.findViewById(R.id.gift).isShown());
        assertEquals(room.getString(R.string.mission_give_weapon), text(room.findViewById(R.id.gift_text)));
        click(R.id.id_get_btn);
        assertTrue(weapons() > weapons);
        assertTrue(room.findViewById(R.id.id_reward_dialog).isShown());

        // Quotes are turned off in the stored preferences, then the same seed and lossCount are
        // replayed.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit()
                .putBoolean("QUOTES_SWITCH", false).commit();
        ScratchParams.lossCount = 0;
        enter(5);
        click(R.id.id_claim_next_btn);
        assertFalse(room.findViewById(R.id.gift).isShown());
        assertFalse(room.findViewById(R.id.quote).isShown());
    }

    // The weapon and IAP shops show billing's prices; a purchase ends unpaid; Back on an
    // unchecked card asks before leaving.
    @Test
    public void shopsAndLeaving() {
        enter(5);
        int bombs = GameStorage.getItemCount(room, 6);
        int weapons = weapons();
        click(R.id.id_weapon_btn);
        WeaponDialog weaponShop = child(WeaponDialog.class);
        assertTrue(weaponShop.isShown());
        // A non-empty price means the equality below cannot hold between two empty strings.
        assertFalse(GameConfig.bombs60Price.isEmpty());
        assertEquals(GameConfig.bombs60Price, text(weaponShop.findViewById(R.id.id_buy_bumb_text)));
        Play.touch(weaponShop.findViewById(R.id.id_fill_weapon_btn));
        Play.pass(500);
        weaponShop.findViewById(R.id.id_close_btn).performClick();
        Play.pass(500);

        View iapButton = room.findViewById(R.id.id_iap_btn);
        assertTrue(iapButton.isShown());
        click(R.id.id_iap_btn);
        IapDialog iapShop = child(IapDialog.class);
        assertTrue(iapShop.isShown());
        View box = iapShop.findViewById(R.id.id_iap_box_right_top);
        assertEquals(GameConfig.bombs10Price, text(box.findViewById(R.id.id_cost_text)));
        Play.touch(box);
        Play.pass(500);
        // Neither shop purchase changed bombs, item kind 6.
        assertEquals(bombs, GameStorage.getItemCount(room, 6));
        assertEquals(weapons, weapons());
        // The first Back only closes the IAP shop.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Play.pass(300);
        assertFalse(iapShop.isShown());

        // A second Back on a card not yet checked shows the leave dialog rather than finishing.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Play.pass(300);
        assertFalse(room.isFinishing());
        View leave = room.findViewById(R.id.id_msg_dialog);
        assertTrue(leave.isShown());
        assertEquals(room.getString(R.string.dialog_leave_message), text(leave.findViewById(R.id.id_msg)));
        // Confirming leaves with RESULT_OK, unlike the 1002 sent by Catch Nian.
        leave.findViewById(R.id.id_dialog_action_btn).performClick();
        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
    }
}
