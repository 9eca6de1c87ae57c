/*
 * Plain JUnit test that calls GameState.setMultiplier(price, 7, type) 2000 times per case, with
 * GameStorage.random seeded to 7. After each call it reads the static multiplier and prizeType. A
 * prizeType of 0 counts as a Nian, and 1 to 4 as a weapon.
 */
package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torletro.scratchfun_chinese_new_year.cardview.GameState;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.common.GameStorage;

/** The ticket-type and price branches of GameState.setMultiplier, which every card calls first. */
public class GameStateTest {
    private static final int DRAWS = 2000;

    @Before
    public void setUp() {
        GameStorage.random.setSeed(7);
    }

    @Test
    public void luckyAndSuperTicketsSetTheirMultiplier() {
        for (int i = 0; i < DRAWS; i++) {
            GameState.setMultiplier(300, 7, 7771);
            assertEquals(10, GameState.multiplier);
            assertWeapon();
            GameState.setMultiplier(2000, 7, 7772);
            assertEquals(100, GameState.multiplier);
            assertWeapon();
        }
    }

    @Test
    public void redrawTicketsKeepTheMultiplier() {
        for (int type = 7773; type <= 7774; type++) {
            // Preset because 7773 and 7774 must keep the multiplier already there; a reset would
            // break the check against 100.
            GameState.multiplier = 100;
            for (int i = 0; i < DRAWS; i++) {
                GameState.setMultiplier(500, 7, type);
                assertEquals(100, GameState.multiplier);
                assertWeapon();
            }
        }
    }

    @Test
    public void boughtCardsGiveANianOrAPricedMultiplier() {
        assertMultipliers(500, 1, 2, 3);
        assertMultipliers(2000, 2, 4, 6);
    }

    private void assertMultipliers(int price, Integer... expected) {
        Set<Integer> seen = new HashSet<>();
        int nians = 0;
        for (int i = 0; i < DRAWS; i++) {
            GameState.setMultiplier(price, 7, 7770);
            if (GameState.prizeType == 0) {
                nians++;
            } else {
                assertWeapon();
                seen.add(GameState.multiplier);
            }
        }
        // The set of weapon multipliers seen must equal the expected set exactly: a price of 500
        // must yield each of 1, 2 and 3 and nothing else.
        assertEquals(new HashSet<>(Arrays.asList(expected)), seen);
        // About one draw in seven brings a nian.
        assertTrue("nian draws " + nians, nians > DRAWS / 10 && nians < DRAWS / 5);
    }

    private static void assertWeapon() {
        assertTrue(GameState.prizeType >= 1 && GameState.prizeType <= 4);
    }
}
