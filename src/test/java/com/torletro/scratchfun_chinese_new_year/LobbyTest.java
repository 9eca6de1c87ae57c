/*
 * Robolectric tests that start the game with Play.startGame, then drive the Lobby through its
 * views. They check stored values through GameStorage, the texts shown and the next started
 * activity. The static helpers wrap taps, menu choices and clicks with settle, which advances the
 * clock one second in short steps so animations and countdowns finish before the assertions.
 * freshStatics clears the new-user flag. restore puts back the animator time scale, and the locale
 * and time zone captured when the test object was made.
 */
package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torletro.scratchfun_chinese_new_year.Play.text;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;
import com.torletro.scratchfun_chinese_new_year.widget.IapBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.cards.CardCatalog;
import app.common.Analytics;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.common.NianGameHelper;
import app.dialog.BuyCardDialog;
import app.dialog.IapDialog;
import app.dialog.LittleMaryGameView;
import app.dialog.LoginBonusDialog;
import app.dialog.SpecialOfferView;
import app.dialog.WeaponDialog;
import app.geometry.CardGridAdapter;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    /**
     * JUnit creates a new instance per test, so these hold the defaults from before that test
     * changes them.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshStatics() {
        // A static that would otherwise carry over from an earlier test in the same JVM.
        GuaGuaApplication.isNewUser = false;
    }

    @After
    public void restore() {
        timeScale(1f);
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** Puts the player in a time zone where it is now noon, one of the hours the offers show. */
    private static void offerHour() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 15:00 UTC the zone becomes GMT-03:00 and local time 12:00; at 02:00 UTC it
        // becomes GMT+10:00. %+03d keeps the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour)));
    }

    /** Speeds up the running countdowns (an hour passes in a moment). */
    static void timeScale(float scale) {
        // setDurationScale is not public API, so it is called by reflection. At 1 animators run at
        // normal speed, and 0.0001 shrinks an hour-long animation to about 0.36 s.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, scale));
    }

    /** Stored data of a player who last played yesterday, before the game starts. */
    static void returningPlayer(long money) {
        Context ctx = RuntimeEnvironment.getApplication();
        GameStorage.setMoney(ctx, money);
        // A stamp from yesterday makes today a new login day, so the login bonus appears on start.
        GameStorage.setLastLoginDayTimestamp(ctx, FormatStrings.getYesterdayStamp());
    }

    /** Taps the grid tile that shows the given card (the reward tile shifts the ones after it). */
    static void tapCard(Lobby lobby, int cardId) {
        GridView grid = lobby.findViewById(R.id.sale_card_listview);
        CardGridAdapter adapter = (CardGridAdapter) grid.getAdapter();
        int pos = 0;
        while (CardCatalog.cardIds[pos] != cardId) pos++;
        // Example: with the reward tile at position 2, catalogue index 5 is at grid position 6,
        // index 2 moves to 3, and index 1 stays at 1.
        if (adapter.hasRewardCard() && adapter.getHighlightPosition() <= pos) pos++;
        // getChildAt counts from the first visible row, so the card must be on screen; pos is
        // passed as both position and id.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        settle();
    }

    /** Lets a second pass in short steps, so that every frame of the views' animations runs. */
    static void settle() {
        // 20 steps of 50 ms make one second of clock.
        for (int i = 0; i < 20; i++) Play.pass(50);
    }

    /** A finger down and up on the view. */
    static void touch(View view) {
        Play.touch(view);
        settle();
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // here.
        assertTrue(view.performClick());
        settle();
    }

    /** The money the action bar shows. */
    static String money(Lobby lobby) {
        // Reads the label, so this is what the bar last displayed, which can differ from the
        // stored money.
        return ((ActionBar) lobby.findViewById(R.id.id_action_bar)).getMoneyText().getText().toString();
    }

    /** The "more" menu of the action bar, then one of its items. */
    static void menu(Lobby lobby, int itemId) {
        Play.menu(lobby, itemId);
        settle();
    }

    /** A button of the action bar by its label. */
    static View barButton(Lobby lobby, int textRes) {
        return Play.withText(lobby.findViewById(R.id.id_action_bar), lobby.getString(textRes));
    }

    static String startedClass(Lobby lobby) {
        Intent started = shadowOf(lobby).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees the next one, or null when
        // nothing was started.
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Depth-first search, root included, that returns the first match in child order or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static BuyCardDialog openCard(Lobby lobby, int cardId) {
        tapCard(lobby, cardId);
        BuyCardDialog dialog = find(lobby.getWindow().getDecorView(), BuyCardDialog.class);
        // A missing dialog fails here with NullPointerException; a hidden one fails the visibility
        // check.
        assertEquals(View.VISIBLE, dialog.getVisibility());
        return dialog;
    }

    @Test
    public void firstRunGivesTheStarterGifts() {
        Lobby lobby = Play.startGame();
        // A new player starts with 50,000 coins, 300 of items 1 to 5, 2 of item 6, three 7771
        // tickets and three summon tickets, and sees no login bonus.
        assertEquals(50000, GameStorage.getMoney(lobby));
        for (int item = 1; item <= 5; item++) assertEquals(300, GameStorage.getItemCount(lobby, item));
        assertEquals(2, GameStorage.getItemCount(lobby, 6));
        assertEquals(3, GameStorage.getTicket(lobby, 7771));
        assertEquals(3, GameStorage.getSummonTicket(lobby));
        assertEquals("50,000", money(lobby));
        assertEquals(null, find(lobby.getWindow().getDecorView(), LoginBonusDialog.class));
    }

    @Test
    public void showcaseListsEveryCardWithItsPrice() {
        Lobby lobby = Play.startGame();
        GridView grid = lobby.findViewById(R.id.sale_card_listview);
        CardGridAdapter adapter = (CardGridAdapter) grid.getAdapter();
        // When present, the reward tile adds one to the count and sits at getHighlightPosition.
        int tile = adapter.hasRewardCard() ? 1 : 0;
        assertEquals(CardCatalog.cardIds.length + tile, adapter.getCount());
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            if (tile == 1 && pos == adapter.getHighlightPosition()) continue;
            View v = adapter.getView(pos, null, grid);
            // Maps a grid position back to its catalogue index, undoing the shift that tapCard
            // applies.
            int i = tile == 1 && pos > adapter.getHighlightPosition() ? pos - 1 : pos;
            String price = ((TextView) v.findViewById(R.id.card_price)).getText().toString();
            int id = CardCatalog.cardIds[i];
            // Cards in cardCounts show the lock label instead of a price; the others show "$" with
            // grouped digits, such as $2,000.
            assertEquals("card " + id, lobby.cardCounts.containsKey(id) ? lobby.getString(R.string.card_lock)
                    : String.format("$%,d", CardCatalog.getPrices().get(id)), price);
        }
    }

    @Test
    public void unlockedCardOpensItsRanksWithTheOnesWon() {
        Lobby lobby = Play.startGame();
        GameStorage.recordPrize(lobby, 67, 2);
        BuyCardDialog dialog = openCard(lobby, 67);
        int[] payouts = NianGameHelper.getPayoutTable(67);
        assertEquals(String.format("%,d", payouts[0]), text(dialog, R.id.id_prize_number_1));
        // Progress is one won rank out of at most 12, rounded up: with 8 ranks it is ceil(12.5) =
        // 13%, and with 12 or more it is 9%.
        assertEquals((int) Math.ceil(100f / Math.min(12, payouts.length)) + "%", text(dialog, R.id.id_progress_number));
    }

    @Test
    public void playPaysTheCardAndOpensScratchRoom() {
        Lobby lobby = Play.startGame();
        touch(openCard(lobby, 70).findViewById(R.id.id_play_now_btn));
        // Card 70 costs 200, taken at once, and the bar shows the new total.
        assertEquals(50000 - 200, GameStorage.getMoney(lobby));
        assertEquals("49,800", money(lobby));
        Intent started = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ScratchRoom.class.getName(), started.getComponent().getClassName());
        assertEquals("com.torletro.scratchfun_chinese_new_year.cardview.Card_Fishing", started.getStringExtra("CardClass"));
        assertEquals(70, started.getIntExtra("CardId", 0));
    }

    @Test
    public void playWithTooLittleMoneySaysSoAndItsVideoPays5000() {
        Lobby lobby = Play.startGame();
        GameStorage.setMoney(lobby, 150);
        // 150 is below the 200 price, so nothing is paid and no screen opens.
        touch(openCard(lobby, 70).findViewById(R.id.id_play_now_btn));
        assertEquals(150, GameStorage.getMoney(lobby));
        assertEquals(null, shadowOf(lobby).getNextStartedActivity());
        View reward = lobby.findViewById(R.id.id_reward_dialog);
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals(lobby.getString(R.string.dialog_not_enough_money_title), text(reward, R.id.id_title));
        click(reward.findViewById(R.id.id_confirm_btn));
        // Confirming the not-enough-money dialog plays its video, which pays 5,000.
        assertEquals(150 + 5000, GameStorage.getMoney(lobby));
        assertEquals("5,150", money(lobby));
    }

    @Test
    public void nianLockedCardSpendsASummonTicketForTheBattle() {
        Lobby lobby = Play.startGame();
        tapCard(lobby, 79);
        View msg = lobby.findViewById(R.id.id_msg_dialog);
        // Card 79 is locked behind a Nian; the action button spends one of the three summon
        // tickets and starts BattleField with id 1.
        click(msg.findViewById(R.id.id_dialog_action_btn));
        assertEquals(2, GameStorage.getSummonTicket(lobby));
        Intent started = shadowOf(lobby).getNextStartedActivity();
        assertEquals(BattleField.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("maker_extra_id", 0));
    }

    @Test
    public void lockedCardsWithoutTicketOrLevelOnlySaySo() {
        Lobby lobby = Play.startGame();
        // With no summon ticket, the same lock message appears without its action button.
        GameStorage.setSummonTicket(lobby, 0);
        tapCard(lobby, 79);
        View msg = lobby.findViewById(R.id.id_msg_dialog);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.id_dialog_action_btn).getVisibility());
        click(msg.findViewById(R.id.id_dialog_close_btn));
        tapCard(lobby, 97);
        assertEquals(View.VISIBLE, msg.getVisibility());
        // Card 97 is locked by level, and its message names the level needed, 15.
        assertTrue(text(msg, R.id.id_msg), text(msg, R.id.id_msg).contains("15"));
        assertEquals(null, shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void giftForEveryRankIsClaimedOnce() {
        Lobby lobby = Play.startGame();
        int[] payouts = NianGameHelper.getPayoutTable(67);
        // Marks every rank of card 67 as won, from 1 to the length of its payout table.
        for (int rank = 1; rank <= payouts.length; rank++) GameStorage.recordPrize(lobby, 67, rank);
        BuyCardDialog dialog = openCard(lobby, 67);
        click(dialog.findViewById(R.id.id_complete_btn));
        // The completion gift adds one summon ticket to the three the player starts with.
        assertEquals(3 + 1, GameStorage.getSummonTicket(lobby));
        assertFalse(dialog.findViewById(R.id.id_complete_btn).isEnabled());
        click(dialog.findViewById(R.id.id_close_btn));
        openCard(lobby, 67);
        // Still disabled after reopening, so the gift cannot be claimed twice.
        assertFalse(dialog.findViewById(R.id.id_complete_btn).isEnabled());
    }

    @Test
    public void giftBeforeEveryRankIsWonGivesNothing() {
        Lobby lobby = Play.startGame();
        GameStorage.recordPrize(lobby, 67, 1);
        // With only rank 1 won, the button shows the second message dialog and gives no ticket.
        click(openCard(lobby, 67).findViewById(R.id.id_complete_btn));
        assertEquals(3, GameStorage.getSummonTicket(lobby));
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.id_msg_dialog2).getVisibility());
    }

    @Test
    public void loginBonusOnANewDayPaysOnceAndTheMenuOpensIt() {
        returningPlayer(1000);
        Lobby lobby = Play.startGame();
        LoginBonusDialog bonus = find(lobby.getWindow().getDecorView(), LoginBonusDialog.class);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        click(bonus.findViewById(R.id.id_action_btn));
        // The bonus for this new day is 5,000.
        assertEquals(1000 + 5000, GameStorage.getMoney(lobby));
        // One more settle lets the displayed money catch up before it is compared.
        settle();
        assertEquals("6,000", money(lobby));
        // A second tap on the action closes the dialog.
        click(bonus.findViewById(R.id.id_action_btn));
        assertEquals(View.GONE, bonus.getVisibility());
        menu(lobby, 18);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // Reopened from menu item 18 on the same day, the action pays nothing more.
        click(bonus.findViewById(R.id.id_action_btn));
        assertEquals(1000 + 5000, GameStorage.getMoney(lobby));
        // Moving the stored day back acts as the next day; coming back after 0 ms then shows the
        // dialog again, and the login-day count reaches 2.
        GameStorage.setLastLoginDayTimestamp(lobby, FormatStrings.getYesterdayStamp()); // the next day
        Play.comeBack(lobby, 0);
        settle();
        assertEquals(View.VISIBLE, bonus.getVisibility());
        click(bonus.findViewById(R.id.id_action_btn));
        assertEquals(2, GameStorage.getLoginDays(lobby, false));
    }

    @Test
    public void specialOfferOpensFromTheIconWithItsPriceAndStaysUnpaid() {
        offerHour();
        // Set together with the noon hour before the game starts; the test relies on both for the
        // offer to be shown.
        GameStorage.setTotalTickets(RuntimeEnvironment.getApplication(), 5);
        Lobby lobby = Play.startGame();
        SpecialOfferView offer = find(lobby.getWindow().getDecorView(), SpecialOfferView.class);
        click(lobby.findViewById(R.id.id_promote_purchase));
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals("US$0.99", text(offer, R.id.id_iap_special_offer_price));
        // Touching the image only starts a purchase, so with no result it grants nothing and offer
        // 1 stays available.
        touch(offer.findViewById(R.id.id_iap_special_offer_image));
        assertEquals(3, GameStorage.getSummonTicket(lobby));
        assertTrue(GameStorage.isSpecialOfferAvailable(lobby, 1));
    }

    @Test
    public void specialOfferBoughtOrExpiredSaysSo() throws Exception {
        offerHour();
        GameStorage.setTotalTickets(RuntimeEnvironment.getApplication(), 5);
        Lobby lobby = Play.startGame();
        SpecialOfferView offer = find(lobby.getWindow().getDecorView(), SpecialOfferView.class);
        click(lobby.findViewById(R.id.id_promote_purchase));
        // Delivers a completed purchase of sku_special_1 (state 1) as billing would, adding 3
        // summon tickets and 15 of item 6.
        lobby.restorePurchase(new Purchase("{\"productId\":\"sku_special_1\",\"purchaseToken\":\"t\",\"purchaseState\":1}", ""));
        settle();
        assertEquals(3 + 3, GameStorage.getSummonTicket(lobby));
        assertEquals(2 + 15, GameStorage.getItemCount(lobby, 6));
        View msg = lobby.findViewById(R.id.id_msg_dialog2);
        click(msg.findViewById(R.id.id_dialog_close_btn));
        touch(offer.findViewById(R.id.id_iap_special_offer_image));
        assertEquals(lobby.getString(R.string.purchase_already), text(msg, R.id.id_msg));
        click(msg.findViewById(R.id.id_dialog_close_btn));
        // At scale 0.0001, one second of clock covers about 2.8 hours of countdown, so the offer
        // has timed out.
        timeScale(0.0001f);
        Play.pass(1000);
        touch(offer.findViewById(R.id.id_iap_special_offer_image));
        assertEquals(lobby.getString(R.string.purchase_time_out), text(msg, R.id.id_msg));
    }

    @Test
    public void shopsShowBillingPricesAndAPurchaseGrantsNothing() {
        Lobby lobby = Play.startGame();
        click(barButton(lobby, R.string.iap_shop));
        IapDialog shop = find(lobby.getWindow().getDecorView(), IapDialog.class);
        assertEquals(View.VISIBLE, shop.getVisibility());
        IapBox full = shop.findViewById(R.id.id_iap_box_left_top);
        assertEquals("US$4.99", text(full, R.id.id_cost_text));
        assertEquals("US$14.99", text(shop.findViewById(R.id.id_iap_box_right_bottom), R.id.id_cost_text));
        // Touching a shop box starts billing but grants nothing without a purchase result, so item
        // 2 stays at 300.
        touch(full);
        assertEquals(300, GameStorage.getItemCount(lobby, 2));
        click(shop.findViewById(R.id.id_iap_close_btn));

        menu(lobby, 15);
        WeaponDialog weapons = find(lobby.getWindow().getDecorView(), WeaponDialog.class);
        assertEquals(View.VISIBLE, weapons.getVisibility());
        // The counts 2 and 300 match the starter gifts given on the first run.
        assertEquals(lobby.getString(R.string.dialog_weapon_number, 2), text(weapons, R.id.id_bomb_num));
        assertEquals(lobby.getString(R.string.dialog_weapon_number, 300), text(weapons, R.id.id_scratched_card_num));
        assertEquals("US$4.99", text(weapons, R.id.id_buy_bumb_text));
        touch(weapons.findViewById(R.id.id_buy_bumb_btn));
        assertEquals(2, GameStorage.getItemCount(lobby, 6));
    }

    @Test
    public void rewardTileVideoOpensLittleMaryWhichPaysTheLandedCell() {
        Lobby lobby = Play.startGame();
        GridView grid = lobby.findViewById(R.id.sale_card_listview);
        // The reward tile is at the highlight position; getChildAt uses it directly, which assumes
        // the grid is scrolled to its top.
        int tile = ((CardGridAdapter) grid.getAdapter()).getHighlightPosition();
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        settle();
        View reward = lobby.findViewById(R.id.id_reward_dialog);
        // Seeded just before the video so the Little Mary spin lands on a repeatable cell.
        GameStorage.random.setSeed(1);
        click(reward.findViewById(R.id.id_confirm_btn));
        LittleMaryGameView mary = find(lobby.findViewById(R.id.id_little_mary_container), LittleMaryGameView.class);
        click(mary.findViewById(R.id.id_mary_start_btn));
        // Fifteen settles give fifteen seconds of clock for the spin to stop and pay.
        for (int i = 0; i < 15; i++) settle();
        String landed = text(mary, R.id.id_mary_focus_item_number);
        // The landed cell's amount must equal the coins gained over the starting 50,000.
        assertEquals(landed, String.format("$%,d", GameStorage.getMoney(lobby) - 50000));
        assertEquals(String.format("%,d", GameStorage.getMoney(lobby)), money(lobby));
        assertEquals(View.GONE, lobby.findViewById(R.id.id_little_mary_container).getVisibility());
        assertTrue(text(reward, R.id.id_msg).contains(landed));
    }

    @Test
    public void menuShowsStatsAndOpensRatePrivacyAndShare() {
        Lobby lobby = Play.startGame();
        GameStorage.updateTodayStats(lobby, 1000, 3, 600, 1500);
        GameStorage.setTopPrize(lobby, 123456);
        menu(lobby, 3);
        View stats = lobby.findViewById(R.id.id_stats_dialog);
        assertEquals(View.VISIBLE, stats.getVisibility());
        // The fifth value shown, $900, is 1,500 minus 600 from the stats recorded above.
        assertEquals(lobby.getString(R.string.stats_today_message, "$1,000", "3", "$600", "$1,500", "$900"),
                text(stats, R.id.id_stats_dialog_today_detail));
        assertTrue(text(stats, R.id.id_stats_dialog_detail).contains("$123,456"));
        click(stats.findViewById(R.id.id_stats_dialog_close));

        View rate = lobby.findViewById(R.id.id_rate_dialog);
        menu(lobby, 5);
        // Five stars opens the store page; three stars opens a chooser whose wrapped intent is
        // ACTION_SEND.
        click(rate.findViewById(R.id.id_Star_5));
        click(rate.findViewById(R.id.id_rate_btn));
        assertEquals(Uri.parse("market://details?id=com.torletro.scratchfun_chinese_new_year"),
                shadowOf(lobby).getNextStartedActivity().getData());
        menu(lobby, 5);
        click(rate.findViewById(R.id.id_Star_3));
        click(rate.findViewById(R.id.id_rate_btn));
        Intent mail = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());

        menu(lobby, 6);
        // Share (6) is only opened; privacy (10) shows a confirmation whose action opens an http
        // link.
        menu(lobby, 10);
        click(lobby.findViewById(R.id.id_msg_dialog).findViewById(R.id.id_dialog_action_btn));
        Intent privacy = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http", privacy.getData().getScheme());
    }

    @Test
    public void settingsSwitchesAreKeptAndInForceAtOnce() {
        Lobby lobby = Play.startGame();
        menu(lobby, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AbsListView list = dialog.getListView();
        String[] keys = {"MUSIC_SWITCH", "SOUND_SWITCH", "VIBRATION_SWITCH", "QUOTES_SWITCH", "SCRATCH_EFFECT_SWITCH"};
        // Defaults for the keys in order: all on except vibration. Each click flips the stored
        // value.
        boolean[] before = {true, true, false, true, true};
        for (int i = 0; i < keys.length; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.id_setting_checkbox).performClick();
            // The old value is passed as getBoolean's default, so a missing key also fails.
            assertEquals(keys[i], !before[i], lobby.getSharedPreferences("USER_DATA", 0).getBoolean(keys[i], before[i]));
        }
        assertFalse(Analytics.musicSwitch);
        assertFalse(Analytics.soundEnabled);
        assertTrue(Analytics.vibrationEnabled);
        assertFalse(Analytics.quotesEnabled);
        assertFalse(Analytics.scratchEffectEnabled);
        View reused = list.getAdapter().getView(0, null, list);
        // Binding a recycled row view to position 1 checks that the adapter rebinds it: the click
        // turns sound back on and leaves music off.
        list.getAdapter().getView(1, reused, list).findViewById(R.id.id_setting_checkbox).performClick();
        assertTrue(Analytics.soundEnabled);
        assertFalse(Analytics.musicSwitch);
    }

    @Test
    public void menuAndButtonsOpenTreasureBowlMissionsAndYourNian() {
        Lobby lobby = Play.startGame();
        menu(lobby, 0);
        assertEquals(TreasureBowl.class.getName(), startedClass(lobby));
        // Returns after one second away, far below the absence that restarts the game.
        Play.comeBack(lobby, 1000);
        click(barButton(lobby, R.string.mission_btn));
        assertEquals(Missions.class.getName(), startedClass(lobby));
        Play.comeBack(lobby, 1000);
        click(barButton(lobby, R.string.activity_name_your_nian));
        assertEquals(YourNian.class.getName(), startedClass(lobby));
    }

    @Test
    public void backShowsTodayAndTheNextMissionThenLeaves() {
        Lobby lobby = Play.startGame();
        GameStorage.updateTodayStats(lobby, 1000, 3, 600, 1500);
        View msg = lobby.findViewById(R.id.id_msg_dialog);
        // Child 0 of the bar is its back button, the first view ActionBar adds.
        click(((ViewGroup) lobby.findViewById(R.id.id_action_bar)).getChildAt(0));
        assertEquals(View.VISIBLE, msg.getVisibility());
        click(msg.findViewById(R.id.id_dialog_close_btn));
        assertEquals(View.GONE, msg.getVisibility());
        // The device Back key shows the same message dialog.
        lobby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(View.VISIBLE, msg.getVisibility());
        String shown = text(msg, R.id.id_msg_long);
        // The message holds today's $1,500 and the text of the next daily mission.
        assertTrue(shown, shown.contains("$1,500") && shown.contains(lobby.getString(R.string.mission_daily_scratched_card_50, 3)));
        click(msg.findViewById(R.id.id_dialog_action_btn));
        // The dialog's action starts Leave and finishes Lobby.
        assertEquals(Leave.class.getName(), startedClass(lobby));
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void resultsFromTheScreensOpenTheNextOne() {
        Lobby lobby = Play.startGame();
        touch(openCard(lobby, 70).findViewById(R.id.id_play_now_btn));
        Intent scratch = shadowOf(lobby).getNextStartedActivity();
        // Result 1001 replays the card: another 200 is paid and ScratchRoom opens again with card
        // 70.
        shadowOf(lobby).receiveResult(scratch, 1001, null);
        assertEquals(50000 - 2 * 200, GameStorage.getMoney(lobby));
        Intent again = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ScratchRoom.class.getName(), again.getComponent().getClassName());
        assertEquals(70, again.getIntExtra("CardId", 0));

        // Result 1002 carrying a maker id opens BattleField with that id.
        shadowOf(lobby).receiveResult(again, 1002, new Intent().putExtra("maker_extra_id", 42));
        Intent battle = shadowOf(lobby).getNextStartedActivity();
        assertEquals(BattleField.class.getName(), battle.getComponent().getClassName());
        assertEquals(42, battle.getIntExtra("maker_extra_id", 0));

        // Result 1003 × 7 = 7021 opens YourNian with nianId 7, so the result code carries the Nian
        // id as a multiple of 1003.
        shadowOf(lobby).receiveResult(battle, 1003 * 7, null);
        Intent nian = shadowOf(lobby).getNextStartedActivity();
        assertEquals(YourNian.class.getName(), nian.getComponent().getClassName());
        assertEquals(7, nian.getIntExtra("nianId", 0));
    }

    @Test
    public void longAbsenceOrLocaleChangeRestartsThroughLauncher() {
        Lobby lobby = Play.startGame();
        Play.comeBack(lobby, 10 * 60 * 1000);
        assertFalse(lobby.isFinishing());
        // Ten minutes away keeps Lobby; sixteen minutes ends the session, so Lobby restarts
        // through Launcher and finishes.
        Play.comeBack(lobby, 16 * 60 * 1000);
        assertEquals(Launcher.class.getName(), startedClass(lobby));
        assertTrue(lobby.isFinishing());

        // With a different default locale, a new Lobby goes back to Launcher at once.
        Locale.setDefault(Locale.FRANCE);
        Lobby recreated = Play.open(Lobby.class, null);
        assertEquals(Launcher.class.getName(), startedClass(recreated));
        assertTrue(recreated.isFinishing());
    }
}
