/*
 * Parameterized Robolectric test that runs once per catalogue entry, named by the card's class
 * name. setUp seeds GameStorage.random with the card id so each card's draws repeat, creates the
 * card class by name, and reads the final image's pixel size without decoding it. The tests ask
 * the card for layouts in a draw mode (0 normal, 1 forced win, 2 forced loss) and a ticket type.
 * check validates each layout against getPrize, the payout table, the redraw floor and the image
 * bounds.
 */
package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardCatalog;
import app.common.GameStorage;
import app.common.NianGameHelper;
import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;

/**
 * Walks every catalogued card through the draws ScratchRoom makes: a bought card (7770) in each
 * draw mode, and the lucky and super tickets (7771-7774, drawn in the forced-win mode as the
 * tickets are).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CardDrawTest {
    /**
     * The normal test makes 40 draws; the ticket and forced tests use a quarter, so 10 per ticket
     * type and 10 per mode.
     */
    private static final int DRAWS = 40;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> cards() {
        List<Object[]> cards = new ArrayList<>();
        for (int i = 0; i < CardCatalog.cardIds.length; i++) {
            cards.add(new Object[]{CardCatalog.cardIds[i], CardCatalog.cardClasses[i]});
        }
        return cards;
    }

    private final int cardId;
    private final String className;
    private Context context;
    private ScratchCardBase card;
    private int cardWidth;
    private int cardHeight;

    public CardDrawTest(int cardId, String className) {
        this.cardId = cardId;
        this.className = className;
    }

    @Before
    public void setUp() throws Exception {
        // Pinned to 1 so layout coordinates do not depend on the test device's display.
        ScratchParams.scale = 1.0f;
        ScratchParams.density = 1.0f;
        GameStorage.random.setSeed(cardId);
        context = RuntimeEnvironment.getApplication();
        card = (ScratchCardBase) Class.forName(className).newInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), card.getFinalImage(), options);
        cardWidth = options.outWidth;
        cardHeight = options.outHeight;
    }

    @Test
    public void normalDrawsPayFromTheCardsTable() {
        int wins = 0;
        for (int i = 0; i < DRAWS; i++) {
            wins += check(card.createLayout(context, 0, 7770), 7770) ? 1 : 0;
        }
        // Only requires that not every one of the 40 draws wins; no win is required.
        assertTrue("some normal draws lose", wins < DRAWS);
    }

    @Test
    public void ticketDrawsWin() {
        for (int type = 7771; type <= 7774; type++) {
            for (int i = 0; i < DRAWS / 4; i++) {
                // A ticket draw must win every time, checked for each type from 7771 to 7774.
                assertTrue("ticket " + type + " wins", check(card.createLayout(context, 1, type), type));
            }
        }
    }

    @Test
    public void forcedWinAndLossModes() {
        for (int i = 0; i < DRAWS / 4; i++) {
            assertTrue("forced win", check(card.createLayout(context, 1, 7770), 7770));
            assertFalse("forced loss", check(card.createLayout(context, 2, 7770), 7770));
        }
    }

    @Test
    public void catalogueAgreesWithTheCard() {
        assertEquals(Integer.valueOf(card.getPrice()), CardCatalog.getPrices().get(cardId));
        assertTrue(CardCatalog.getNameRes().containsKey(cardId));
        assertEquals("the card art has the card's design width", card.getCardWidth(), cardWidth);
        assertTrue(card.getClickTimes() >= 15 && card.getClickTimes() <= 50);
    }

    /** Checks one layout and returns whether it wins. */
    private boolean check(CardLayout layout, int type) {
        int prize = layout.prizeAmount;
        // After createLayout the card must report the same prize through getPrize.
        assertEquals("getPrize", prize, card.getPrize());
        // A prize above zero and the winning flag must agree both ways.
        assertEquals("winning agrees with prize " + prize, prize > 0, layout.winning);
        if (prize > 0) {
            boolean listed = false;
            for (int amount : NianGameHelper.getPayoutTable(cardId)) {
                // OR-accumulating means a duplicate amount in the table is harmless; the prize
                // only has to equal one entry.
                listed |= amount == prize;
            }
            assertTrue("prize " + prize + " is in the payout table of " + cardId, listed);
        }
        if (type >= 7773) {
            // Each card sets its own floor for these redraws (from 7000 up); none is below that.
            assertTrue(type + " prize " + prize, prize >= 7000);
        }
        assertTrue(card.getCardType() >= 0 && card.getCardType() <= 4);
        for (CardElement element : layout.elements) {
            for (int j = 0; j < element.count; j++) {
                // Positions are checked in pixels of the final image with inclusive bounds, so x
                // equal to cardWidth passes.
                assertInside(element.x[j], element.y[j]);
            }
        }
        for (ScratchPoint point : layout.points) {
            assertInside(point.x, point.y);
        }
        return layout.winning;
    }

    private void assertInside(float x, float y) {
        assertTrue("x " + x + " inside width " + cardWidth, x >= 0 && x <= cardWidth);
        assertTrue("y " + y + " inside height " + cardHeight, y >= 0 && y <= cardHeight);
    }
}
