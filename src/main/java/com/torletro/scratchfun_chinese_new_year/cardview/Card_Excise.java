/*
 * Generates the hidden content of one two-row scratch card and supplies its fixed artwork and
 * pricing values. buildCard draws a prize from a weighted tier table chosen by type. It redraws
 * when the result must be a win, a loss or a minimum prize, then asks GameState to spread the
 * winning count over a left and a right row of ten cells. It lays out the symbol, the row headers
 * and twenty shuffled cells into a CardLayout that is also stored as GameState.session. The
 * getters read the static index and the GameState fields that buildCard last wrote, so they only
 * describe a card after a build.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.prefs.PrefsUtil;

public class Card_Excise extends ScratchCardBase {
    /**
     * This is static, so it holds the value from the most recent buildCard call. getNianCode
     * reads it, and so does the maker text.
     */
    private static int index = 0;
    /**
     * Each row is {count, value, weight}: a hit pays count * value, and weight is its share of the
     * 100000-wide draw in buildCard. These weights add up to 36011, so a draw of 36011 or more
     * matches no row and the card loses.
     */
    public static final int[][] prizeTierOne = {new int[]{3, 100, 4000}, new int[]{1, 300, 4000}, new int[]{5, 100, 3500}, new int[]{1, 500, 3500}, new int[]{6, 100, 3000}, new int[]{1, 600, 3000}, new int[]{8, 100, 2500}, new int[]{1, 800, 2500}, new int[]{10, 100, 1000}, new int[]{2, 500, 1000}, new int[]{1, 1000, 1500}, new int[]{12, 100, 500}, new int[]{6, 200, 1000}, new int[]{1, 1200, 1000}, new int[]{15, 100, 500}, new int[]{3, 500, 500}, new int[]{1, 1500, 500}, new int[]{2, 1000, 600}, new int[]{1, 2000, 600}, new int[]{5, 1000, 500}, new int[]{1, 5000, 500}, new int[]{10, 1000, 100}, new int[]{2, 5000, 100}, new int[]{1, 10000, 100}, new int[]{10, 10000, 3}, new int[]{1, 100000, 7}, new int[]{1, 3000000, 1}};
    /**
     * The weights here and in prizeTierThree each add up to exactly 100000, so every draw from
     * these two tiers lands on a row and wins.
     */
    public static final int[][] prizeTierTwo = {new int[]{15, 100, 5000}, new int[]{3, 500, 5000}, new int[]{1, 1500, 10000}, new int[]{2, 1000, 10000}, new int[]{1, 2000, 30000}, new int[]{5, 1000, 4000}, new int[]{1, 5000, 30000}, new int[]{10, 1000, 800}, new int[]{2, 5000, 1000}, new int[]{1, 10000, 3000}, new int[]{10, 10000, 200}, new int[]{1, 100000, 800}, new int[]{1, 3000000, 200}};
    public static final int[][] prizeTierThree = {new int[]{10, 1000, 8485}, new int[]{2, 5000, 10000}, new int[]{1, 10000, 30000}, new int[]{10, 10000, 10000}, new int[]{1, 100000, 40000}, new int[]{1, 3000000, 1515}};
    private static final int[] symbolIds = {R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
    private static final int[] symbolNianIds = {R.drawable.symbol_nian_scrat, R.drawable.symbol_nian_sid, R.drawable.symbol_nian_fuermosi, R.drawable.symbol_nian_gangnam, R.drawable.symbol_nian_ppap};
    private static final int[] cardLevelId = {176, 177, 178, 179, 180};
    private static final int[] firecrackermId = {R.string.maker_scrat_nian_short, R.string.maker_sid_nian_short, R.string.maker_fuermosi_nian_short, R.string.maker_gangnam_nian_short, R.string.maker_ppap_nian_short};

    public static CardLayout buildCard(Context context, int demoMode, int type) {
        GameState.setMultiplier(300, 7, type);
        // The nian variant is only rerolled when prizeType is 0; for other prize types index keeps
        // whatever an earlier build left.
        if (GameState.prizeType == 0) {
            index = 0;
            if (PrefsUtil.getBoolean(context, "SCRAT_IS_ACTIVATED")) {
                int randomNo = GameStorage.random.nextInt(100);
                // Cumulative cut-offs over 0..99 give variants 0 to 4 chances of 38, 30, 5, 25 and
                // 2 percent; for example 70 is past 68 but under 73, so it picks 2.
                if (randomNo < 38) {
                    index = 0;
                } else if (randomNo < 68) {
                    index = 1;
                } else if (randomNo < 73) {
                    index = 2;
                } else if (randomNo < 98) {
                    index = 3;
                } else {
                    index = 4;
                }
            }
        }
        GameState.pickCount = 2;
        int[] slotValues = {100, 200, 300, 500, 600, 800, 1000, 1200, 1500, 2000, 5000, 10000, 100000, 3000000};
        GameState.symbolPool = slotValues;
        GameState.symbolPoolSize = slotValues.length;
        // Each row gets two header values plus ten cell amounts (_a) and ten cell numbers (_q),
        // one per cell position drawn below.
        int[] left = new int[2];
        int[] left_a = new int[10];
        int[] left_q = new int[10];
        int[] right = new int[2];
        int[] right_a = new int[10];
        int[] right_q = new int[10];
        // Any type not listed below, 7770 included, uses the first tier.
        int[][] rates = prizeTierOne;
        switch (type) {
            case 7771:
            case 7773:
                rates = prizeTierTwo;
                break;
            case 7772:
            case 7774:
                rates = prizeTierThree;
                break;
            default:
                break;
        }
        int c = 0;
        int i;
        boolean it;
        // Draw a prize tier by weight; redraw until the result fits the requested demoMode or minimum prize
        do {
            // The loop repeats only in these cases: for type 7770, demoMode 1 redraws until a win,
            // demoMode 2 until a loss, and demoMode 3 redraws after a loss until three draws are
            // made. Type 7773 redraws until level reaches 10000, and 7774 until it reaches 100000;
            // their tiers always contain such rows.
            c++;
            // randomNo2 is compared to running weight sums. On prizeTierOne a draw of 4500 passes
            // the first row's 4000 but not the 8000 after the second, so i becomes 1 and level
            // becomes 1 * 300 = 300.
            int randomNo2 = GameStorage.random.nextInt(100000);
            GameState.level = 0;
            i = 0;
            int weightSum = 0;
            while (true) {
                // Running off the end of the table means the draw exceeded the total weight, which
                // only tier one allows; the result is a loss with level left at 0.
                if (i >= rates.length) {
                    it = false;
                    break;
                }
                weightSum += rates[i][2];
                if (randomNo2 >= weightSum) {
                    i++;
                    continue;
                }
                it = true;
                GameState.level = rates[i][0] * rates[i][1];
                break;
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !it || demoMode == 2 && it) || !it && c < 3 && demoMode == 3)
                || type == 7773 && GameState.level < 10000 || type == 7774 && GameState.level < 100000);
        int leftMatches;
        int rightMatches;
        if (it) {
            ArrayList<int[]> match = new ArrayList<>();
            do {
                // Repeats until GameState offers at least one candidate, so the random pick on the
                // next line never indexes an empty list.
                GameState.mPickCardInfos(rates[i][0], GameState.newPickCount(rates[i][0], GameState.pickCount), match);
            } while (match.size() == 0);
            int[] target = match.get(GameStorage.random.nextInt(match.size()));
            int[] ta = new int[GameState.pickCount];
            // ta is padded to pickCount, which is 2, so ta[0] feeds the left row and ta[1] the
            // right row.
            GameState.mPadArray(ta, target, true);
            GameState.mPositive(ta, GameState.pickedFlags);
            // The returned counts decide how many of each row's ten cells are built with the flag
            // set in the loop below.
            leftMatches = GameState.fillPicksFromPool(ta[0], rates[i][1], GameState.smallNumbers, left, left_a, left_q, GameState.smallNumbers);
            rightMatches = GameState.fillPicksFromPool(ta[1], rates[i][1], GameState.smallNumbers, right, right_a, right_q, GameState.smallNumbers);
        } else {
            // On a loss both rows are filled with zero count and value, and no cell is flagged.
            GameState.fillPicksFromPool(0, 0, GameState.smallNumbers, left, left_a, left_q, GameState.smallNumbers);
            GameState.fillPicksFromPool(0, 0, GameState.smallNumbers, right, right_a, right_q, GameState.smallNumbers);
            rightMatches = 0;
            leftMatches = 0;
        }
        CardLayout cardLayout = new CardLayout();
        // session must point at cardLayout before the adds below, because they go through
        // GameState.session and must land in this same layout.
        GameState.session = cardLayout;
        int[] symbol;
        boolean showMaker;
        // prizeType 0 shows the chosen nian symbol with its maker text; types 1 to 4 show a weapon
        // symbol with the multiplier as "X" text; any other value passes a null symbol.
        switch (GameState.prizeType) {
            case 0:
                symbol = new int[]{symbolNianIds[index]};
                showMaker = true;
                break;
            case 1:
                symbol = new int[]{symbolIds[0]};
                showMaker = false;
                break;
            case 2:
                symbol = new int[]{symbolIds[1]};
                showMaker = false;
                break;
            case 3:
                symbol = new int[]{symbolIds[2]};
                showMaker = false;
                break;
            case 4:
                symbol = new int[]{symbolIds[3]};
                showMaker = false;
                break;
            default:
                symbol = null;
                showMaker = false;
                break;
        }
        if (showMaker) {
            cardLayout.elements.add(new CardElement(false, 1, new float[]{312.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 760.0f}, symbol));
            // -16777216 is opaque black (0xFF000000), the colour used for every text on this card.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{322.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 914.0f}, new String[]{context.getString(firecrackermId[index])}, new float[]{ScratchParams.scale * 25.0f}, new int[]{-16777216}));
        } else {
            cardLayout.elements.add(new CardElement(false, 1, new float[]{320.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 767.0f}, symbol));
            GameState.session.elements.add(new CardElement(false, 1, new float[]{350.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 915.0f}, new String[]{"X" + GameState.multiplier}, new float[]{ScratchParams.scale * 50.0f}, new int[]{-16777216}));
        }
        float[] gap2 = {ScratchParams.scale * 63.0f, ScratchParams.scale * 50.0f};
        // Shuffling the position indices places the flagged cells, which always come first in i2
        // order, at random spots on the card.
        int[] slots = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        float scale = ScratchParams.scale;
        float[] tx = {188.0f * scale, 184.0f * scale, 266.0f * scale, 277.0f * scale, 368.0f * scale, 355.0f * scale, 452.0f * scale, 456.0f * scale, 536.0f * scale, 550.0f * scale};
        float[] ty = {399.0f * scale, 316.0f * scale, 338.0f * scale, 421.0f * scale, 409.0f * scale, 324.0f * scale, 336.0f * scale, 425.0f * scale, 407.0f * scale, scale * 323.0f};
        for (int i2 = 0; i2 < 10; i2++) {
            // Each cell shows its amount and its number as two texts, the second nudged 5 left and
            // 32 down. The second entry of the float array is derived from that number by
            // getDefaultProbability.
            GameState.session.elements.add(new CardElement(i2 < leftMatches, 2, new float[]{tx[slots[i2]], tx[slots[i2]] - ScratchParams.scale * 5.0f}, new float[]{ty[slots[i2]], ty[slots[i2]] + ScratchParams.scale * 32.0f}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(left_a[i2])), String.format(FormatStrings.numberFormat, Integer.valueOf(left_q[i2]))}, gap2, new float[]{1.0f, GameState.getDefaultProbability(left_q[i2])}, new int[]{-16777216, -16777216}));
            float rowScale = ScratchParams.scale;
            // The right row reuses the same shuffled x positions and sits 240 scaled units lower,
            // so a cell at ty 399 appears at 639 with its number at 671.
            float f2 = ty[slots[i2]] + 32.0f * rowScale + rowScale * 240.0f;
            GameState.session.elements.add(new CardElement(i2 < rightMatches, 2, new float[]{tx[slots[i2]], tx[slots[i2]] - 5.0f * rowScale}, new float[]{ty[slots[i2]] + 240.0f * rowScale, f2}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(right_a[i2])), String.format(FormatStrings.numberFormat, Integer.valueOf(right_q[i2]))}, gap2, new float[]{1.0f, GameState.getDefaultProbability(right_q[i2])}, new int[]{-16777216, -16777216}));
        }
        // The four header amounts sit at x 90 and 647, at y 390 for the left row and 620 for the
        // right row.
        GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 90.0f}, new float[]{ScratchParams.scale * 390.0f}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(left[0]))}, new float[]{ScratchParams.scale * 63.0f}, new float[]{1.0f}, new int[]{-16777216}));
        GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 647.0f}, new float[]{ScratchParams.scale * 390.0f}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(left[1]))}, new float[]{ScratchParams.scale * 63.0f}, new float[]{1.0f}, new int[]{-16777216}));
        GameState.session.elements.add(new CardElement(false, 1, new float[]{90.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 620.0f}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(right[0]))}, new float[]{ScratchParams.scale * 63.0f}, new float[]{1.0f}, new int[]{-16777216}));
        GameState.session.elements.add(new CardElement(false, 1, new float[]{647.0f * ScratchParams.scale}, new float[]{ScratchParams.scale * 620.0f}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(right[1]))}, new float[]{ScratchParams.scale * 63.0f}, new float[]{1.0f}, new int[]{-16777216}));
        // The stored prize is level, the count * value product of the drawn row, or 0 on a loss.
        GameState.session.setWon(it);
        GameState.session.setPrize(GameState.level);
        return GameState.session;
    }

    @Override
    public int getNianCode() {
        // Uses the index from the last build that had prizeType 0, so a card built with another
        // prize type reports an earlier variant.
        return cardLevelId[index];
    }

    @Override
    public int getClickTimes() {
        return 50;
    }

    @Override
    public int getPrice() {
        // Matches the 300 passed to setMultiplier at the start of buildCard.
        return 300;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    @Override
    public float getBoardScale() {
        return 1.35f;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_ny_excise_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_ny_excise_snap;
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_ny_excise_final;
    }

    @Override
    public CardLayout createLayout(Context c, int demoMode, int type) {
        // Delegates to the static builder, which writes the shared state that the getters below
        // read.
        return buildCard(c, demoMode, type);
    }

    @Override
    public int getCardType() {
        // These three getters read GameState fields, so they reflect whatever buildCard stored
        // last rather than values held by this instance.
        return GameState.prizeType;
    }

    @Override
    public int getMultiplier() {
        return GameState.multiplier;
    }

    @Override
    public int getPrize() {
        return GameState.level;
    }
}
