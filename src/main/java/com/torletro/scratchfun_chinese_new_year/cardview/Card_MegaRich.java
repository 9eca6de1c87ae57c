/*
 * Builds the layout for a scratch card priced at 500. buildCard draws a weighted row from one of
 * three prize tables and redraws until the result fits the card type and demo mode. It then
 * spreads that row's winnings over five play areas and places each value as a CardElement at a
 * scaled position. Results go into shared static state in GameState (level, session, multiplier)
 * and into the static nianVariant. The instance getters read that state back, so getPrize,
 * getMultiplier and getNianCode reflect the most recent buildCard call from any instance.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

/**
 * Every instance reads and writes the same static fields, so building a second card overwrites the
 * prize, multiplier and variant that the first one reported.
 */
public class Card_MegaRich extends ScratchCardBase {
    @Override
    public int getCardType() {
        // Returns whatever prize type the shared GameState holds at call time; the same value
        // picks the stage icon inside buildCard.
        return GameState.prizeType;
    }

    /**
     * Returns the CardLayout it also stores in GameState.session, with the won flag and prize
     * level set. type picks the prize table: 7771 and 7773 use table A, 7772 and 7774 use table B,
     * and anything else uses the default table. Together with demoMode, type also decides which
     * draws are kept.
     */
    public static CardLayout buildCard(final Context context, final int demoMode, final int type) {
        GameState.setMultiplier(500, 7, type);
        // nianVariant is reset only when prizeType is 0; for other prize types it keeps the value
        // from an earlier call, which getNianCode still reads.
        if (GameState.prizeType == 0) {
            nianVariant = 0;
            if (PrefsUtil.getBoolean(context, "LADYGAGA_IS_ACTIVATED")) {
                // nextInt(100) maps to variant 0 for 0–37 (38%), 1 for 38–67 (30%), 2 for 68–92
                // (25%), 3 for 93–94 (2%) and 4 for 95–99 (5%); for example, 70 gives variant 2.
                final int nextInt = GameStorage.random.nextInt(100);
                if (nextInt < 38) {
                    nianVariant = 0;
                } else if (nextInt < 68) {
                    nianVariant = 1;
                } else if (nextInt < 93) {
                    nianVariant = 2;
                } else if (nextInt < 95) {
                    nianVariant = 3;
                } else {
                    nianVariant = 4;
                }
            }
        }
        // A pick count of 5 matches the five play areas indexed by winCounts and symbolWins:
        // amountsA, amountsB, the symbol icons, the lucky amount and the labelled grid.
        GameState.pickCount = 5;
        GameState.symbolPool = new int[] { 100, 200, 300, 400, 500, 600, 1000, 2000, 5000, 7000, 10000, 50000, 50000, 100000, 5000000, 5000000 };
        GameState.symbolPoolSize = GameState.symbolPool.length;
        // Array sizes follow the slots on the card: six amounts in area A, three in area B, six
        // icons, two side labels and six grid cells.
        final int[] winCounts = new int[5];
        final int[] amountsA = new int[6];
        final int[] amountsB = new int[3];
        final int[] symbolIndices = new int[6];
        final int[] sideLabels = new int[2];
        final int[] gridLabels = new int[6];
        final int[] gridAmounts = new int[6];
        // Each row is {count, unit, weight}: a hit sets level to count*unit, and the weight is the
        // row's share of 100000. The default table's weights sum to 42060, so about 42% of draws
        // win and the rest leave hasPrize false. Tables A and B each sum to exactly 100000, so
        // every draw from them wins.
        int[][] prizeTable = Card_MegaRich.defaultPrizeTable;
        switch (type) {
            case 7771:
            case 7773: {
                prizeTable = Card_MegaRich.bonusPrizeTableA;
                break;
            }
            case 7772:
            case 7774: {
                prizeTable = Card_MegaRich.bonusPrizeTableB;
                break;
            }
            default: {
                break;
            }
        }
        // Draw weighted prize rows until the result suits the type and demoMode.
        int attempts = 0;
        // The loop exits only through the return at its end; each pass either rejects its draw
        // with continue or builds and returns the card.
        while (true) {
            ++attempts;
            // Rows are walked with a running weight total, and the first row whose total exceeds
            // nextInt wins. With the default table, 10000 passes row 0 (total 7500) and stops at
            // row 1 (total 15000), giving level 1*500 = 500.
            final int nextInt = GameStorage.random.nextInt(100000);
            // level is reset on every pass, so a losing draw reports 0 rather than a value left by
            // a rejected earlier draw.
            GameState.level = 0;
            int row = 0;
            int cumulative = 0;
            boolean hasPrize = false;
            // On a hit, break skips the increment, so row keeps the winning index that the prize
            // branch reads below. On a miss, row ends equal to the table length and is not used.
            for (int length = prizeTable.length; row < length; ++row) {
                cumulative += prizeTable[row][2];
                if (nextInt < cumulative) {
                    GameState.level = prizeTable[row][0] * prizeTable[row][1];
                    hasPrize = true;
                    break;
                }
            }
            // In type 7770, demoMode 1 keeps only winning draws and demoMode 2 only losing ones. demoMode 3
            // redraws a loss on the first attempt only. Type 7773 needs a prize of at least 10000,
            // which is 10% of table A's weight. Type 7774 needs at least 100000, which is 11.45%
            // of table B's weight.
            if (!((type != 7770 || (demoMode == 0 || (demoMode != 1 || hasPrize) && (demoMode != 2 || !hasPrize)) && (hasPrize || attempts >= 2 || demoMode != 3))
                    && (type != 7773 || GameState.level >= 10000) && (type != 7774 || GameState.level >= 100000))) {
                continue;
            }
            // winCounts and the amount arrays are only written after a draw is accepted, so
            // rejected passes leave them at their initial zeros.
            int bonusAmount;
            int luckyAmount;
            if (hasPrize) {
                final ArrayList<int[]> list = new ArrayList<int[]>();
                // mPickCardInfos fills list from the row's count; the call repeats until the list
                // is non-empty, and then one entry is chosen uniformly at random.
                do {
                    GameState.mPickCardInfos(prizeTable[row][0], GameState.newPickCount(prizeTable[row][0], GameState.pickCount), list);
                } while (list.size() == 0);
                final int[] combo = list.get(GameStorage.random.nextInt(list.size()));
                // symbolWins holds one count per play area, filled from combo by mPadArray. Each
                // count times the row's unit gives that area's amount; for example, symbolWins[3]
                // = 2 with unit 100 makes luckyAmount 200.
                final int[] symbolWins = new int[GameState.pickCount];
                GameState.mPadArray(symbolWins, combo, true);
                GameState.mPositive(symbolWins, GameState.pickedFlags);
                // The fill helpers return how many leading entries of each array are winners.
                // Later, element j of an area is passed true as its first argument only when j is
                // below that count.
                winCounts[0] = GameState.fillNonRepeating(symbolWins[0] * prizeTable[row][1], amountsA);
                winCounts[1] = GameState.fillNonRepeating(symbolWins[1] * prizeTable[row][1], amountsB);
                // With no bonus count, bonusAmount comes from genuineNum and the icon fill is
                // called with false instead of true.
                if (symbolWins[2] > 0) {
                    bonusAmount = symbolWins[2] * prizeTable[row][1];
                    winCounts[2] = GameState.fillRandomFromSource(symbolIndices, new int[] { 0, 1, 2, 3, 4, 5, 6 }, true);
                }
                else {
                    bonusAmount = GameState.genuineNum();
                    winCounts[2] = GameState.fillRandomFromSource(symbolIndices, new int[] { 0, 1, 2, 3, 4, 5, 6 }, false);
                }
                // The lucky slot is a single value, so its count is set to 1. Otherwise
                // winCounts[3] stays at its initial 0.
                if (symbolWins[3] > 0) {
                    luckyAmount = symbolWins[3] * prizeTable[row][1];
                    winCounts[3] = 1;
                }
                else {
                    luckyAmount = 0;
                }
                winCounts[4] = GameState.fillWithShuffledPool(symbolWins[4], prizeTable[row][1], GameState.smallNumbers, sideLabels, gridLabels, gridAmounts);
            }
            else {
                // On a losing card the fills still run, so every slot shows a value. All counts
                // are then zeroed so that no element is flagged.
                winCounts[0] = GameState.fillNonRepeating(0, amountsA);
                winCounts[1] = GameState.fillNonRepeating(0, amountsB);
                bonusAmount = GameState.genuineNum();
                winCounts[2] = GameState.fillRandomFromSource(symbolIndices, new int[] { 0, 1, 2, 3, 4, 5, 6 }, false);
                winCounts[4] = GameState.fillWithShuffledPool(0, 0, GameState.smallNumbers, sideLabels, gridLabels, gridAmounts);
                winCounts[0] = 0;
                winCounts[1] = 0;
                winCounts[2] = 0;
                winCounts[3] = 0;
                winCounts[4] = 0;
                luckyAmount = 0;
            }
            // The layout is stored in GameState.session before any elements are added; the later
            // adds go through session, which is this same object.
            final CardLayout layout = new CardLayout();
            GameState.session = layout;
            // Sizes are wrapped in one-element arrays because CardElement takes one value per text
            // line; design sizes are multiplied by ScratchParams.scale like every coordinate here.
            final float[] amountTextSize = { ScratchParams.scale * 50.0f };
            final float[] labelTextSize = { 55.0f * ScratchParams.scale };
            int[] stageIcon;
            boolean nianStage;
            // Prize type 0 shows the nian icon chosen by nianVariant plus a string resource; types
            // 1–4 show weapon icon prizeType−1 plus "X" and the multiplier. Any other value passes
            // a null icon.
            switch (GameState.prizeType) {
                case 0: {
                    stageIcon = new int[] { Card_MegaRich.nianSymbolIcons[nianVariant] };
                    nianStage = true;
                    break;
                }
                case 1: {
                    stageIcon = new int[] { Card_MegaRich.weaponSymbolIcons[0] };
                    nianStage = false;
                    break;
                }
                case 2: {
                    stageIcon = new int[] { Card_MegaRich.weaponSymbolIcons[1] };
                    nianStage = false;
                    break;
                }
                case 3: {
                    stageIcon = new int[] { Card_MegaRich.weaponSymbolIcons[2] };
                    nianStage = false;
                    break;
                }
                case 4: {
                    stageIcon = new int[] { Card_MegaRich.weaponSymbolIcons[3] };
                    nianStage = false;
                    break;
                }
                default: {
                    stageIcon = null;
                    nianStage = false;
                    break;
                }
            }
            if (nianStage) {
                layout.elements.add(new CardElement(false, 1, new float[] { 600.0f * ScratchParams.scale }, new float[] { 650.0f * ScratchParams.scale }, stageIcon));
                // The text is 22 scaled units under a Chinese locale and 25 otherwise.
                GameState.session.elements.add(new CardElement(false, 1, new float[] { 575.0f * ScratchParams.scale }, new float[] { 801.0f * ScratchParams.scale }, new String[] { context.getString(makerNameResIds[nianVariant]) }, new float[] { ScratchParams.scale * (GameStorage.isChineseLocale() ? 22.0f : 25.0f) }, new int[] { -16777216 }));
            }
            else {
                layout.elements.add(new CardElement(false, 1, new float[] { 600.0f * ScratchParams.scale }, new float[] { 655.0f * ScratchParams.scale }, stageIcon));
                GameState.session.elements.add(new CardElement(false, 1, new float[] { 575.0f * ScratchParams.scale }, new float[] { 801.0f * ScratchParams.scale }, new String[] { "X" + GameState.multiplier }, new float[] { ScratchParams.scale * 50.0f }, new int[] { -16777216 }));
            }
            // The shuffle permutes six positions so the flagged amounts, which are the first
            // winCounts[0] entries of amountsA, land on random spots. The position comes from
            // array40/array41[shuffleIndices[j]], while the value stays amountsA[j].
            final int[] shuffleIndices = GameState.shuffle(new int[] { 0, 1, 2, 3, 4, 5 });
            final float[] array40 = { 530.0f * ScratchParams.scale, 485.0f * ScratchParams.scale, 624.0f * ScratchParams.scale, 558.0f * ScratchParams.scale, 512.0f * ScratchParams.scale, 626.0f * ScratchParams.scale };
            final float[] array41 = { 332.0f * ScratchParams.scale, 372.0f * ScratchParams.scale, 368.0f * ScratchParams.scale, 404.0f * ScratchParams.scale, 444.0f * ScratchParams.scale, 434.0f * ScratchParams.scale };
            for (int length2 = shuffleIndices.length, j = 0; j < length2; ++j) {
                GameState.session.elements.add(new CardElement(j < winCounts[0], 1, new float[] { array40[shuffleIndices[j]] }, new float[] { array41[shuffleIndices[j]] }, new String[] { String.format(FormatStrings.moneyFormat, amountsA[j]) }, amountTextSize, new float[] { GameState.getTierProbability(GameState.tierNone, amountsA[j]) }, new int[] { -16777216 }));
            }
            // Area B works the same way with three positions and winCounts[1].
            final int[] shuffleIndices2 = GameState.shuffle(new int[] { 0, 1, 2 });
            final float[] array52 = { 140.0f * ScratchParams.scale, 70.0f * ScratchParams.scale, 150.0f * ScratchParams.scale };
            final float[] array53 = { 500.0f * ScratchParams.scale, 541.0f * ScratchParams.scale, 572.0f * ScratchParams.scale };
            for (int length3 = shuffleIndices2.length, k = 0; k < length3; ++k) {
                GameState.session.elements.add(new CardElement(k < winCounts[1], 1, new float[] { array52[shuffleIndices2[k]] }, new float[] { array53[shuffleIndices2[k]] }, new String[] { String.format(FormatStrings.moneyFormat, amountsB[k]) }, amountTextSize, new float[] { GameState.getTierProbability(GameState.tierNone, amountsB[k]) }, new int[] { -16777216 }));
            }
            // Each entry of symbolIndices indexes taiwanSymbolIcons, whose seven entries match the
            // source values 0–6 given to fillRandomFromSource.
            final int[] shuffleIndices3 = GameState.shuffle(new int[] { 0, 1, 2, 3, 4, 5 });
            final float[] array63 = { 369.0f * ScratchParams.scale, 302.0f * ScratchParams.scale, 408.0f * ScratchParams.scale, 263.0f * ScratchParams.scale, 368.0f * ScratchParams.scale, 473.0f * ScratchParams.scale };
            final float[] array64 = { 750.0f * ScratchParams.scale, 808.0f * ScratchParams.scale, 809.0f * ScratchParams.scale, 864.0f * ScratchParams.scale, 863.0f * ScratchParams.scale, 863.0f * ScratchParams.scale };
            for (int length4 = shuffleIndices3.length, l = 0; l < length4; ++l) {
                GameState.session.elements.add(new CardElement(l < winCounts[2], 1, new float[] { array63[shuffleIndices3[l]] }, new float[] { array64[shuffleIndices3[l]] }, new int[] { Card_MegaRich.taiwanSymbolIcons[symbolIndices[l]] }));
            }
            // The bonus amount is always passed false as its first argument, unlike the other
            // areas, whatever symbolWins[2] held.
            GameState.session.elements.add(new CardElement(false, 1, new float[] { 350.0f * ScratchParams.scale }, new float[] { 705.0f * ScratchParams.scale }, new String[] { String.format(FormatStrings.moneyFormat, bonusAmount) }, amountTextSize, new float[] { GameState.getTierProbability(GameState.tierNone, bonusAmount) }, new int[] { -16777216 }));
            // The lucky amount is flagged only when winCounts[3] is exactly 1; on a loss it shows
            // 0.
            GameState.session.elements.add(new CardElement(winCounts[3] == 1, 1, new float[] { 80.0f * ScratchParams.scale }, new float[] { 845.0f * ScratchParams.scale }, new String[] { String.format(FormatStrings.moneyFormat, luckyAmount) }, amountTextSize, new float[] { GameState.getTierProbability(GameState.tierNone, luckyAmount) }, new int[] { -16777216 }));
            final int[] shuffleIndices4 = GameState.shuffle(new int[] { 0, 1, 2, 3, 4, 5 });
            // The grid has two rows of three cells, at x = 207, 285 and 363 before scaling.
            final float[] array75 = { 207.0f * ScratchParams.scale, 285.0f * ScratchParams.scale, 363.0f * ScratchParams.scale, 207.0f * ScratchParams.scale, 285.0f * ScratchParams.scale, 363.0f * ScratchParams.scale };
            final float[] array76 = { 286.0f * ScratchParams.scale, 272.0f * ScratchParams.scale, 258.0f * ScratchParams.scale, 370.0f * ScratchParams.scale, 370.0f * ScratchParams.scale, 355.0f * ScratchParams.scale };
            for (int length5 = shuffleIndices4.length, n36 = 0; n36 < length5; ++n36) {
                // Each cell shows a label line and an amount line below it.
                final float[] array77 = { array75[shuffleIndices4[n36]], array75[shuffleIndices4[n36]] };
                final float[] array78 = { array76[shuffleIndices4[n36]], array76[shuffleIndices4[n36]] + ScratchParams.scale * 34.0f };
                final String[] array79 = { String.format(FormatStrings.numberFormat, gridLabels[n36]), String.format(FormatStrings.moneyFormat, gridAmounts[n36]) };
                final float[] array80 = { labelTextSize[0], amountTextSize[0] };
                final float[] array81 = { 1.15f, GameState.getTierProbability(GameState.tierNone, gridAmounts[n36]) };
                GameState.session.elements.add(new CardElement(n36 < winCounts[4], 2, array77, array78, array79, array80, array81, new int[] { -16777216, -16777216 }));
            }
            // The two side labels come from fillWithShuffledPool and are never flagged.
            GameState.session.elements.add(new CardElement(false, 1, new float[] { 115.0f * ScratchParams.scale }, new float[] { 311.0f * ScratchParams.scale }, new String[] { String.format(FormatStrings.numberFormat, sideLabels[0]) }, labelTextSize, new float[] { 1.15f }, new int[] { -16777216 }));
            GameState.session.elements.add(new CardElement(false, 1, new float[] { 115.0f * ScratchParams.scale }, new float[] { 381.0f * ScratchParams.scale }, new String[] { String.format(FormatStrings.numberFormat, sideLabels[1]) }, labelTextSize, new float[] { 1.15f }, new int[] { -16777216 }));
            // The won flag and prize are set after all elements are added. The prize is count*unit
            // of the drawn row, or 0 on a loss.
            GameState.session.setWon(hasPrize);
            GameState.session.setPrize(GameState.level);
            return GameState.session;
        }
    }

    @Override
    public CardLayout createLayout(final Context context, final int demoMode, final int type) {
        // Delegates to the static builder, so the result also lands in the shared GameState and
        // nianVariant.
        return buildCard(context, demoMode, type);
    }
    
    @Override
    public int getPrice() {
        return 500;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    @Override
    public int getPrize() {
        // Reads the shared level, so it reports the last card built by any instance, not
        // necessarily this one.
        return GameState.level;
    }

    @Override
    public int getMultiplier() {
        return GameState.multiplier;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 1.63f;
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_0857_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_0857_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_0857_snap;
    }

    @Override
    public int getNianCode() {
        // Indexes titleCodes with the static nianVariant; the 0–4 range chosen in buildCard keeps
        // the index valid.
        return Card_MegaRich.titleCodes[nianVariant];
    }

    @Override
    public int getClickTimes() {
        return 40;
    }
    
    /**
     * Stays within 0–4, matching the five entries of nianSymbolIcons, titleCodes and
     * makerNameResIds.
     */
    private static int nianVariant;
    public static final int[][] defaultPrizeTable;
    public static final int[][] bonusPrizeTableA;
    public static final int[][] bonusPrizeTableB;
    private static int[] taiwanSymbolIcons;
    private static final int[] weaponSymbolIcons;
    private static final int[] nianSymbolIcons;
    private static final int[] titleCodes;
    private static final int[] makerNameResIds;
    
    static {
        // In all three tables, a row's level is column 0 times column 1, and column 2 is its
        // weight out of 100000.
        defaultPrizeTable = new int[][] { { 5, 100, 7500 }, { 1, 500, 7500 }, { 6, 100, 2500 }, { 3, 200, 2500 }, { 2, 300, 2500 }, { 1, 600, 2500 }, { 10, 100, 3000 }, { 5, 200, 2000 }, { 2, 500, 2000 }, { 1, 1000, 2000 }, { 10, 200, 1594 }, { 2, 1000, 1500 }, { 1, 2000, 1500 }, { 10, 500, 500 }, { 5, 1000, 1000 }, { 1, 5000, 1000 }, { 7, 1000, 400 }, { 1, 7000, 400 }, { 10, 1000, 25 }, { 5, 2000, 25 }, { 2, 5000, 25 }, { 1, 10000, 25 }, { 10, 5000, 10 }, { 5, 10000, 10 }, { 1, 50000, 30 }, { 10, 10000, 3 }, { 5, 20000, 3 }, { 2, 50000, 3 }, { 1, 100000, 6 }, { 1, 5000000, 1 } };
        bonusPrizeTableA = new int[][]{{10, 100, 5000}, {5, 200, 5000}, {2, 500, 10000}, {1, 1000, 10000}, {10, 200, 5000}, {2, 1000, 7500}, {1, 2000, 7500}, {10, 500, 5000}, {5, 1000, 5000}, {1, 5000, 10000}, {7, 1000, 10000}, {1, 7000, 10000}, {10, 1000, 2000}, {5, 2000, 2000}, {2, 5000, 2000}, {1, 10000, 2190}, {10, 5000, 500}, {5, 10000, 500}, {1, 50000, 500}, {10, 10000, 50}, {5, 20000, 50}, {2, 50000, 100}, {1, 100000, 100}, {1, 5000000, 10}};
        bonusPrizeTableB = new int[][]{{10, 500, 1550}, {5, 1000, 2000}, {1, 5000, 2000}, {7, 1000, 15000}, {1, 7000, 15000}, {10, 1000, 5000}, {5, 2000, 5000}, {2, 5000, 10000}, {1, 10000, 10000}, {10, 5000, 3000}, {5, 10000, 10000}, {1, 50000, 10000}, {10, 10000, 2500}, {5, 20000, 2500}, {2, 50000, 2500}, {1, 100000, 3500}, {1, 5000000, 450}};
        // Has seven icons, indexed by the values in symbolIndices.
        Card_MegaRich.taiwanSymbolIcons = new int[] { R.drawable.symbol_taiwan_1, R.drawable.symbol_taiwan_2, R.drawable.symbol_taiwan_3, R.drawable.symbol_taiwan_4, R.drawable.symbol_taiwan_5, R.drawable.symbol_taiwan_6, R.drawable.symbol_taiwan_7 };
        // Has four icons, used for prize types 1–4 at index prizeType−1.
        weaponSymbolIcons = new int[] { R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4 };
        nianSymbolIcons = new int[] { R.drawable.symbol_nian_ladygaga, R.drawable.symbol_nian_chaplin, R.drawable.symbol_nian_phantom, R.drawable.symbol_nian_david, R.drawable.symbol_nian_500men };
        titleCodes = new int[] { 181, 182, 183, 184, 185 };
        makerNameResIds = new int[]{R.string.maker_ladygaga_nian_short, R.string.maker_chaplin_nian_short, R.string.maker_phantom_nian_short, R.string.maker_david_nian_short, R.string.maker_500men_nian_short};
    }
}
