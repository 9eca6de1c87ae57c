/*
 * Tests the Treasure Bowl screen under Robolectric by driving its buttons and checking stored
 * money, item counts and view texts. Each test starts the game, sets the bowl's last-collect
 * timestamp in the USER_DATA preferences through openBowl, opens the screen, then alternates
 * clicks with Play.pass calls before asserting. The expected figures fit 100 coins an hour at
 * level 1 and 200 at level 2, with at most six hours counted.
 */
package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.torletro.scratchfun_chinese_new_year.Play.text;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.common.GameStorage;

/** The Treasure Bowl: coins accrue per hour up to 6, Collect adds them, Upgrade raises the rate. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBowlTest {
    /**
     * One hour in milliseconds, used to back-date the last-collect timestamp.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void coinsAccrueAtTheBowlsRateCappedAtSixHoursAndCollectAddsThem() {
        Lobby lobby = Play.startGame();
        // Ten hours ago is past the six-hour cap, so 6 × 100 = 600 coins wait and the full notice
        // is appended to the text.
        TreasureBowl bowl = openBowl(lobby, 10 * HOUR);
        assertEquals(bowl.getString(R.string.treasure_bowl_receive_guild, "600") + bowl.getString(R.string.your_nian_receive_full),
                text(bowl.findViewById(R.id.id_treasure_bowl_receive_guild)));
        // Read before the click so the check below measures only what Collect added.
        long money = GameStorage.getMoney(bowl);
        bowl.findViewById(R.id.id_treasure_bowl_receive_btn).performClick();
        Play.pass(3000);
        assertEquals(money + 600, GameStorage.getMoney(bowl));
        assertEquals(String.format("$%,d", money + 600), text(((ActionBar) bowl.findViewById(R.id.id_action_bar)).getMoneyText()));
        // After collecting, the amount drops to 0 and the full notice is no longer part of the
        // text.
        assertEquals(bowl.getString(R.string.treasure_bowl_receive_guild, "0"), text(bowl.findViewById(R.id.id_treasure_bowl_receive_guild)));
        assertFalse(bowl.findViewById(R.id.id_treasure_bowl_receive_btn).isEnabled());
    }

    @Test
    public void upgradeRaisesLevelAndSpeedForItsCost() {
        Lobby lobby = Play.startGame();
        // Collected just now, so no coins wait and the upgrade is not refused for that reason.
        TreasureBowl bowl = openBowl(lobby, 0);
        long money = GameStorage.getMoney(bowl);
        bowl.findViewById(R.id.id_treasure_bowl_upgrade_btn).performClick();
        Play.pass(500);
        View msg = bowl.findViewById(R.id.id_msg_dialog);
        assertEquals(bowl.getString(R.string.dialog_treasure_bowl_upgrade_message), text(msg.findViewById(R.id.id_msg)));
        // Confirming in the dialog is what performs the upgrade; the first click only asks.
        msg.findViewById(R.id.id_dialog_action_btn).performClick();
        Play.pass(3000);
        // The level 1 to 2 upgrade costs 10000, the same figure the refusal message shows as
        // "10,000".
        assertEquals(money - 10000, GameStorage.getMoney(bowl));
        assertEquals(bowl.getString(R.string.treasure_bowl_level, 2), text(bowl.findViewById(R.id.id_treasure_bowl_level)));
        assertEquals(bowl.getString(R.string.treasure_bowl_speed, "200"), text(bowl.findViewById(R.id.id_treasure_bowl_speed)));
        // Back-dating by three hours after the upgrade gives 3 × 200 = 600, under the six-hour
        // cap, so the reopened screen shows no full notice.
        lobby.getSharedPreferences("USER_DATA", 0).edit()
                .putLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", System.currentTimeMillis() - 3 * HOUR).apply();
        TreasureBowl again = Play.open(TreasureBowl.class, null);
        assertEquals(again.getString(R.string.treasure_bowl_receive_guild, "600"),
                text(again.findViewById(R.id.id_treasure_bowl_receive_guild)));
    }

    @Test
    public void upgradeIsRefusedWhileCoinsWaitOrMoneyIsShort() {
        Lobby lobby = Play.startGame();
        // Two hours and a minute at 100 an hour is expected to show 200 waiting coins in the
        // refusal message.
        TreasureBowl bowl = openBowl(lobby, 2 * HOUR + 60000);
        long money = GameStorage.getMoney(bowl);
        // The same dialog view is looked up once and read for both refusals.
        View msg = bowl.findViewById(R.id.id_msg_dialog);
        bowl.findViewById(R.id.id_treasure_bowl_upgrade_btn).performClick();
        Play.pass(500);
        assertEquals(bowl.getString(R.string.dialog_treasure_bowl_upgrade_fail_not_receive_money, "200"),
                text(msg.findViewById(R.id.id_msg)));
        msg.findViewById(R.id.id_dialog_close_btn).performClick();
        Play.pass(500);

        // Collecting first removes the waiting-coins reason, so the next refusal can only come
        // from the balance.
        bowl.findViewById(R.id.id_treasure_bowl_receive_btn).performClick();
        Play.pass(3000);
        // Adding the difference sets the balance to exactly 5000, below the 10000 cost.
        GameStorage.addMoney(bowl, 5000 - GameStorage.getMoney(bowl));
        bowl.findViewById(R.id.id_treasure_bowl_upgrade_btn).performClick();
        Play.pass(500);
        assertEquals(bowl.getString(R.string.dialog_treasure_bowl_upgrade_fail_not_enough_money, "10,000"),
                text(msg.findViewById(R.id.id_msg)));
        // A refused upgrade takes no money and leaves the level at 1.
        assertEquals(5000, GameStorage.getMoney(bowl));
        assertEquals(bowl.getString(R.string.treasure_bowl_level, 1), text(bowl.findViewById(R.id.id_treasure_bowl_level)));
    }

    @Test
    public void aPurchaseIsGrantedOnlyOncePurchased() throws Exception {
        Lobby lobby = Play.startGame();
        TreasureBowl bowl = openBowl(lobby, 0);
        // The billing client only reports purchases through its private listener, so the test
        // reads that listener by reflection and delivers purchases itself.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(bowl, "billingClient"), "purchasesListener");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        int bombs = GameStorage.getItemCount(bowl, 6);
        // purchaseState 4 is read as pending, so the item count must stay the same.
        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"sku_bombs_10\",\"purchaseToken\":\"t1\",\"purchaseState\":4}", "")));
        Play.pass(500);
        assertEquals(bombs, GameStorage.getItemCount(bowl, 6));
        // State 1 with a new token is a completed purchase, and sku_bombs_10 adds 10 to item 6.
        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"sku_bombs_10\",\"purchaseToken\":\"t2\",\"purchaseState\":1}", "")));
        Play.pass(500);
        assertEquals(bombs + 10, GameStorage.getItemCount(bowl, 6));
    }

    /** Lobby's "more" menu → Treasure Bowl, its coins last collected that long ago. */
    static TreasureBowl openBowl(Lobby lobby, long ago) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the bowl opened next reads the new timestamp.
        lobby.getSharedPreferences("USER_DATA", 0).edit()
                .putLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", System.currentTimeMillis() - ago).apply();
        Play.menu(lobby, 0);
        return Play.next(lobby, TreasureBowl.class);
    }
}
