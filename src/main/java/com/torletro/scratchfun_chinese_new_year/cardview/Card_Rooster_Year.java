/*
 * Builds the outcome and layout of one five-section scratch card and reports its fixed images,
 * price and sizes to ScratchCardBase through overrides. buildCard first picks one of three
 * weighted tables by card type and draws a row, redrawing for some types and demo modes. It then
 * splits the row's count across the sections and lets ScratchCardBase helpers fill the numbers and
 * prizes. Finally it places the elements at shuffled spot positions in a new CardLayout, which
 * also becomes ScratchCardBase.session. The getters for Nian code, multiplier and card type read
 * static state that buildCard writes, so they describe the most recent build.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

/**
 * Scratch card with five sections. buildCard draws the outcome from a weighted prize table and
 * lays out every spot. Stage 0 shows a Nian icon and name; stages 1 to 4 show a weapon icon and
 * the multiplier.
 */
public class Card_Rooster_Year extends ScratchCardBase {
    /**
     * Index into NIAN_ICONS, NAME_CODES and NAME_STRINGS. It is static, so it is shared by all
     * instances, and buildCard only rewrites it when prizeType is 0; otherwise the value from an
     * earlier build remains.
     */
    private static int nianType;

    /**
     * Reads the code for the Nian chosen by the last buildCard; with the default nianType of 0
     * this is NAME_CODES[0].
     */
    @Override
    public int getNianCode() { return NAME_CODES[nianType]; }
    @Override
    public int getFinalImage() { return R.drawable.card_fortune_rooster_final; }
    @Override
    public int getOriginalImage() { return R.drawable.card_fortune_rooster_ori; }
    @Override
    public int getSnapImage() { return R.drawable.card_fortune_rooster_snap; }
    /**
     * Matches the 2000 passed to setMultiplier() in buildCard.
     */
    @Override
    public int getPrice() { return 2000; }
    /**
     * Reads the static set by the most recent buildCard call.
     */
    @Override
    public int getPrize() { return ScratchCardBase.level; }
    @Override
    public float getPaperDivision() { return 2.0F; }
    @Override
    public float getBoardScale() { return 1.7F; }
    @Override
    public int getCardWidth() { return 775; }
    @Override
    public int getMultiplier() { return ScratchCardBase.multiplier; }
    @Override
    public int getCardType() { return ScratchCardBase.prizeType; }
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) { return buildCard(context, demoMode, type); }
    @Override
    public int getClickTimes() { return 40; }

    /**
     * Picked by prizeType in buildCard: prizeType 1 to 4 map to indexes 0 to 3.
     */
    private static final int[] WEAPON_ICONS = new int[]{R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
    /**
     * NIAN_ICONS, NAME_CODES and NAME_STRINGS are parallel arrays of five entries, all indexed by
     * nianType, so they must keep the same length and order.
     */
    private static final int[] NIAN_ICONS = new int[]{R.drawable.symbol_nian_archers, R.drawable.symbol_nian_barbarian, R.drawable.symbol_nian_bomber, R.drawable.symbol_nian_wizard, R.drawable.symbol_nian_hog_rider};
    private static final int[] NAME_CODES = new int[]{151, 152, 153, 154, 155};
    private static final int[] NAME_STRINGS = new int[]{R.string.maker_archers_nian_short, R.string.maker_barbarian_nian_short, R.string.maker_bomber_nian_short, R.string.maker_wizard_nian_short, R.string.maker_hog_rider_nian_short};

    /**
     * Each row is {count, amount, weight}: the row's prize is count times amount, and the weight
     * is the row's share of the 100000 roll range. These weights add up to exactly 100000, so
     * every roll from nextInt(100000) lands on a row and this table never produces a loss.
     */
    public static final int[][] TABLE_C = {
        {10, 1000, 2846}, {2, 5000, 3000}, {1, 10000, 7000}, {3, 10000, 20000},
        {1, 30000, 30000}, {10, 10000, 5000}, {2, 50000, 10000}, {1, 100000, 20000},
        {10, 100000, 300}, {2, 500000, 500}, {1, 1000000, 1200}, {1, 20000000, 154},
    };
    /**
     * The weights add up to 77830, so a roll of 77830 or more runs past the last row and is a
     * loss, about 22% of draws. For example, a roll of 31000 passes the cumulative sums 15000 and
     * 30000 and stops at 50000 on {1, 1000}, giving level 1000.
     */
    public static final int[][] TABLE_A = {
        {10, 100, 15000}, {2, 500, 15000}, {1, 1000, 20000}, {20, 100, 5000},
        {2, 1000, 5000}, {1, 2000, 5000}, {10, 500, 2771}, {5, 1000, 3000},
        {1, 5000, 3000}, {10, 1000, 1000}, {2, 5000, 1000}, {1, 10000, 1000},
        {3, 10000, 500}, {1, 30000, 500}, {10, 10000, 10}, {2, 50000, 15},
        {1, 100000, 25}, {2, 500000, 3}, {1, 1000000, 5}, {1, 20000000, 1},
    };
    /**
     * The weights add up to exactly 100000, so every draw from this table wins.
     */
    public static final int[][] TABLE_B = {
        {2, 1000, 15000}, {1, 2000, 15000}, {10, 500, 10000}, {5, 1000, 20000},
        {1, 5000, 20000}, {10, 1000, 2000}, {2, 5000, 3000}, {1, 10000, 5000},
        {3, 10000, 4000}, {1, 30000, 4000}, {10, 10000, 320}, {2, 50000, 500},
        {1, 100000, 1000}, {10, 100000, 20}, {2, 500000, 50}, {1, 1000000, 100},
        {1, 20000000, 10},
    };

    /**
     * Writes shared static state (level, layout, symbol settings, nianType), so calls must not
     * overlap. The returned layout is the same object left in ScratchCardBase.session.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // prizeType and multiplier are read from ScratchCardBase right after this call and by the
        // getters, so it has to come before anything that reads them.
        ScratchCardBase.setMultiplier(2000, 7, type);
        // The Nian choice is only redrawn for prizeType 0. Without the stored preference flag it
        // stays at index 0.
        if(ScratchCardBase.prizeType == 0) {
            nianType = 0;
            if(PrefsUtil.getBoolean(context, "JANE_DOE_NIAN_IS_ACTIVATED")) {
                // The thresholds split 100 rolls into shares of 38, 25, 30, 5 and 2. For example,
                // a roll of 70 fails the < 38 and < 63 tests and passes < 93, so nianType becomes
                // 2.
                int roll = GameStorage.random.nextInt(100);
                if(roll < 38) {
                    nianType = 0;
                } else if(roll < 63) {
                    nianType = 1;
                } else if(roll < 93) {
                    nianType = 2;
                } else if(roll < 98) {
                    nianType = 3;
                } else {
                    nianType = 4;
                }
            }
        }

        // Five sections, matching the five winCounts entries and the perSection length used below.
        ScratchCardBase.pickCount = 5;
        // The size is kept alongside the pool so that helpers reading symbolPoolSize match this
        // array.
        ScratchCardBase.symbolPool = new int[]{100, 500, 1000, 2000, 5000, 10000, 30000, 100000, 1000000, 20000000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        // One win count per section. Section 4's winnings go only into bottomPrize, so
        // winCounts[4] stays 0.
        int[] winCounts = new int[5];
        // Array lengths fix the spot counts: 8 and 10 numbers in the two number sections, 5 bonus
        // prizes and 5 tail rows. The shuffled index arrays below must have the same lengths.
        int[] luckyNumbers1 = new int[2];
        int[] yourNumbers1 = new int[8];
        int[] prizes1 = new int[8];
        int[] bonusPrizes = new int[5];
        int[] luckyNumbers2 = new int[2];
        int[] yourNumbers2 = new int[10];
        int[] prizes2 = new int[10];
        int[] tailFirst = new int[5];
        int[] tailSecond = new int[5];
        int[] tailPrizes = new int[5];
        // Types 7771 and 7773 use TABLE_B, 7772 and 7774 use TABLE_C, and all other types use
        // TABLE_A.
        int[][] table = TABLE_A;
        switch(type) {
            case 7771:
            case 7773:
                table = TABLE_B;
                break;
            case 7772:
            case 7774:
                table = TABLE_C;
                break;
            default:
                break;
        }

        // Redraws on type 7770 until a win when demoMode is 1, or a loss when demoMode is 2.
        // Type 7773 redraws until level >= 10000, and type 7774 until >= 100000. Other types
        // accept the first draw. No attempt cap applies, so the chosen table must hold a matching
        // row.
        int attempts = 0;
        // row and isWinner are left set by the last pass of the loop, and the layout code after it
        // uses them.
        int row;
        boolean isWinner;
        // Weighted draw of a prize row, repeated while the requested outcome is not met
        do {
            attempts++;
            // One roll per attempt, in the range 0 to 99999, compared against running sums of
            // column 2.
            int roll = GameStorage.random.nextInt(100000);
            // Reset on every attempt, so a losing draw leaves level at 0 rather than the value
            // from an earlier attempt or build.
            ScratchCardBase.level = 0;
            int length = table.length;
            row = 0;
            int cumulative = 0;

            while(true) {
                // Reached only when the roll is at least the table's total weight, which can
                // happen with TABLE_A alone.
                if(row >= length) {
                    isWinner = false;
                    break;
                }

                // The first row whose running sum exceeds the roll wins. With TABLE_B, a roll of
                // 29999 passes 15000 and stops at 30000 on {1, 2000}, so level = 1 * 2000 = 2000.
                cumulative += table[row][2];
                if(roll < cumulative) {
                    ScratchCardBase.level = table[row][0] * table[row][1];
                    isWinner = true;
                    break;
                }

                row++;
            }
        } while(type == 7770 && (demoMode != 0 && (demoMode == 1 && !isWinner || demoMode == 2 && isWinner) || !isWinner && attempts < 1 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000 || type == 7774 && ScratchCardBase.level < 100000);

        int bottomPrize;
        if(isWinner) {
            // The loop repeats until mPickCardInfos adds at least one way to split the row's count
            // over the sections. It does not stop on its own if no split exists.
            ArrayList combos = new ArrayList();

            do {
                ScratchCardBase.mPickCardInfos(table[row][0], ScratchCardBase.newPickCount(table[row][0], ScratchCardBase.pickCount), combos);
            } while(combos.size() == 0);

            // One split is chosen at random, so equal counts can appear spread differently between
            // cards.
            int[] combo = (int[])combos.get(GameStorage.random.nextInt(combos.size()));
            // perSection[k] is the number of winning units assigned to section k. Each section's
            // prize is that count times the row's amount; section 4's share, for instance, becomes
            // bottomPrize.
            int[] perSection = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(perSection, combo, true);
            ScratchCardBase.mPositive(perSection, ScratchCardBase.pickedFlags);
            winCounts[0] = ScratchCardBase.fillWithShuffledPool(perSection[0], table[row][1], ScratchCardBase.smallNumbers, luckyNumbers1, yourNumbers1, prizes1);
            // The bonus section receives a single total (its count times the amount) instead of a
            // count and an amount.
            winCounts[1] = ScratchCardBase.fillNonRepeating(perSection[1] * table[row][1], bonusPrizes);
            winCounts[2] = ScratchCardBase.fillWithShuffledPool(perSection[2], table[row][1], ScratchCardBase.smallNumbers, luckyNumbers2, yourNumbers2, prizes2);
            winCounts[3] = ScratchCardBase.fillDicePairsInRange(perSection[3], table[row][1], tailFirst, tailSecond, tailPrizes, 10);
            bottomPrize = table[row][1] * perSection[4];
            winCounts[4] = 0;
        } else {
            // With no win, the helpers run with zero counts and amounts so that the number and
            // prize arrays are filled for the layout. Their return values are ignored and the
            // counts are set to zero directly.
            ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, luckyNumbers1, yourNumbers1, prizes1);
            ScratchCardBase.fillNonRepeating(0, bonusPrizes);
            ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, luckyNumbers2, yourNumbers2, prizes2);
            ScratchCardBase.fillDicePairsInRange(0, 0, tailFirst, tailSecond, tailPrizes, 10);
            winCounts[0] = 0;
            winCounts[1] = 0;
            winCounts[2] = 0;
            winCounts[3] = 0;
            winCounts[4] = 0;
            bottomPrize = 0;
        }

        // Stored in ScratchCardBase.session straight away; the later adds through session and
        // through cardLayout reach this same object.
        CardLayout cardLayout = new CardLayout();
        ScratchCardBase.session = cardLayout;
        // Single-element arrays shared by many elements below. Text sizes scale with
        // ScratchParams.scale, like every coordinate here.
        float[] prizeTextSize = new float[]{40.0F * ScratchParams.scale};
        float[] numberTextSize = new float[]{46.0F * ScratchParams.scale};
        // If prizeType falls outside 0 to 4, no case matches and centerIcon stays null while the
        // multiplier branch runs.
        int[] centerIcon = null;
        boolean showNian = false;
        switch(ScratchCardBase.prizeType) {
            case 0:
                centerIcon = new int[]{NIAN_ICONS[nianType]};
                showNian = true;
                break;
            case 1:
                centerIcon = new int[]{WEAPON_ICONS[0]};
                break;
            case 2:
                centerIcon = new int[]{WEAPON_ICONS[1]};
                break;
            case 3:
                centerIcon = new int[]{WEAPON_ICONS[2]};
                break;
            case 4:
                centerIcon = new int[]{WEAPON_ICONS[3]};
                break;
        }

        if(showNian) {
            cardLayout.elements.add(new CardElement(false, 1, new float[]{349.0F * ScratchParams.scale}, new float[]{650.0F * ScratchParams.scale}, centerIcon));
            float[] nameX = new float[]{364.0F * ScratchParams.scale};
            float[] nameY = new float[]{806.0F * ScratchParams.scale};
            String[] nameText = new String[]{context.getString(NAME_STRINGS[nianType])};
            float[] nameSize = new float[1];
            float size;
            // The Nian name uses a smaller text size under a Chinese locale, 22 against 25 before
            // scaling.
            if(GameStorage.isChineseLocale()) {
                size = 22.0F;
            } else {
                size = 25.0F;
            }

            nameSize[0] = ScratchParams.scale * size;
            ScratchCardBase.session.elements.add(new CardElement(false, 1, nameX, nameY, nameText, nameSize, new int[]{-16777216}));
        } else {
            cardLayout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 350.0F}, new float[]{ScratchParams.scale * 650.0F}, centerIcon));
            float[] multiplierX = new float[]{ScratchParams.scale * 364.0F};
            float[] multiplierY = new float[]{ScratchParams.scale * 822.0F};
            // Shows the multiplier that setMultiplier left in ScratchCardBase, with an "X" in
            // front.
            String[] multiplierText = new String[]{"X" + ScratchCardBase.multiplier};
            float[] multiplierSize = new float[]{ScratchParams.scale * 50.0F};
            ScratchCardBase.session.elements.add(new CardElement(false, 1, multiplierX, multiplierY, multiplierText, multiplierSize, new int[]{-16777216}));
        }

        // First number section: 8 spots
        int[] order = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7});
        int count = order.length;
        float[] spotX = new float[]{ScratchParams.scale * 81.0F, ScratchParams.scale * 125.0F, ScratchParams.scale * 64.0F, ScratchParams.scale * 132.0F, ScratchParams.scale * 183.0F, ScratchParams.scale * 238.0F, ScratchParams.scale * 184.0F, ScratchParams.scale * 240.0F};
        float[] numberY = new float[]{ScratchParams.scale * 756.0F, ScratchParams.scale * 813.0F, ScratchParams.scale * 844.0F, ScratchParams.scale * 905.0F, ScratchParams.scale * 874.0F, ScratchParams.scale * 843.0F, ScratchParams.scale * 784.0F, ScratchParams.scale * 756.0F};
        float[] prizeY = new float[]{ScratchParams.scale * 782.0F, ScratchParams.scale * 839.0F, ScratchParams.scale * 870.0F, ScratchParams.scale * 931.0F, ScratchParams.scale * 900.0F, ScratchParams.scale * 869.0F, ScratchParams.scale * 810.0F, ScratchParams.scale * 782.0F};

        for(int i = 0; i < count; ++i) {
            // Each spot is one element with two texts, the number above and its prize below,
            // sharing an x coordinate.
            ScratchCardBase.session.elements.add(new CardElement(i < winCounts[0], 2, new float[]{spotX[order[i]], spotX[order[i]]}, new float[]{numberY[order[i]], prizeY[order[i]]}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(yourNumbers1[i])), String.format(FormatStrings.moneyFormat, Integer.valueOf(prizes1[i]))}, new float[]{numberTextSize[0], prizeTextSize[0]}, new float[]{1.2F, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, prizes1[i])}, new int[]{-16777216, -16777216}));
        }

        // The two lucky numbers sit at fixed positions and are never flagged.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 127.0F}, new float[]{ScratchParams.scale * 692.0F}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(luckyNumbers1[0]))}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 199.0F}, new float[]{ScratchParams.scale * 692.0F}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(luckyNumbers1[1]))}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));

        // Bonus section: 5 prize spots
        order = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4});
        count = order.length;
        spotX = new float[]{ScratchParams.scale * 256.0F, ScratchParams.scale * 145.0F, ScratchParams.scale * 198.0F, ScratchParams.scale * 232.0F, ScratchParams.scale * 202.0F};
        float[] spotY = new float[]{110.0F * ScratchParams.scale, 140.0F * ScratchParams.scale, 180.0F * ScratchParams.scale, 223.0F * ScratchParams.scale, ScratchParams.scale * 263.0F};

        for(int i = 0; i < count; ++i) {
            ScratchCardBase.session.elements.add(new CardElement(i < winCounts[1], 1, new float[]{spotX[order[i]]}, new float[]{spotY[order[i]]}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(bonusPrizes[i]))}, prizeTextSize, new float[]{ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bonusPrizes[i])}, new int[]{-16777216}));
        }

        // Second number section: 10 spots
        order = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        count = order.length;
        spotX = new float[]{ScratchParams.scale * 430.0F, ScratchParams.scale * 457.0F, ScratchParams.scale * 488.0F, ScratchParams.scale * 434.0F, ScratchParams.scale * 497.0F, ScratchParams.scale * 434.0F, ScratchParams.scale * 537.0F, ScratchParams.scale * 607.0F, ScratchParams.scale * 566.0F, ScratchParams.scale * 593.0F};
        numberY = new float[]{143.0F * ScratchParams.scale, 209.0F * ScratchParams.scale, 270.0F * ScratchParams.scale, 303.0F * ScratchParams.scale, 363.0F * ScratchParams.scale, 424.0F * ScratchParams.scale, 429.0F * ScratchParams.scale, 394.0F * ScratchParams.scale, 325.0F * ScratchParams.scale, 266.0F * ScratchParams.scale};
        prizeY = new float[]{169.0F * ScratchParams.scale, 235.0F * ScratchParams.scale, 296.0F * ScratchParams.scale, 329.0F * ScratchParams.scale, 389.0F * ScratchParams.scale, 450.0F * ScratchParams.scale, 455.0F * ScratchParams.scale, 420.0F * ScratchParams.scale, 351.0F * ScratchParams.scale, ScratchParams.scale * 292.0F};

        for(int i = 0; i < count; ++i) {
            // index is taken once here and used for all three coordinate arrays, which keeps the
            // number and prize of a spot together.
            int index = order[i];
            ScratchCardBase.session.elements.add(new CardElement(i < winCounts[2], 2, new float[]{spotX[index], spotX[index]}, new float[]{numberY[index], prizeY[index]}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(yourNumbers2[i])), String.format(FormatStrings.moneyFormat, Integer.valueOf(prizes2[i]))}, new float[]{numberTextSize[0], prizeTextSize[0]}, new float[]{1.2F, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, prizes2[i])}, new int[]{-16777216, -16777216}));
        }

        // The second section's lucky numbers, also at fixed positions and unflagged.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 545.0F}, new float[]{ScratchParams.scale * 162.0F}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(luckyNumbers2[0]))}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 612.0F}, new float[]{ScratchParams.scale * 182.0F}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(luckyNumbers2[1]))}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));

        // Last section: 5 rows of two numbers and a prize
        order = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4});
        count = order.length;
        float[] firstX = new float[]{ScratchParams.scale * 569.0F, ScratchParams.scale * 569.0F, ScratchParams.scale * 569.0F, ScratchParams.scale * 569.0F, 569.0F * ScratchParams.scale};
        float[] firstY = new float[]{704.0F * ScratchParams.scale, 760.0F * ScratchParams.scale, 814.0F * ScratchParams.scale, ScratchParams.scale * 869.0F, 926.0F * ScratchParams.scale};
        float[] secondX = new float[]{ScratchParams.scale * 636.0F, ScratchParams.scale * 636.0F, ScratchParams.scale * 636.0F, ScratchParams.scale * 636.0F, 636.0F * ScratchParams.scale};
        float[] secondY = new float[]{704.0F * ScratchParams.scale, 760.0F * ScratchParams.scale, 814.0F * ScratchParams.scale, 869.0F * ScratchParams.scale, 926.0F * ScratchParams.scale};
        float[] tailPrizeX = new float[]{ScratchParams.scale * 684.0F, ScratchParams.scale * 684.0F, ScratchParams.scale * 684.0F, ScratchParams.scale * 684.0F, 684.0F * ScratchParams.scale};
        float[] tailPrizeY = new float[]{699.0F * ScratchParams.scale, ScratchParams.scale * 756.0F, 810.0F * ScratchParams.scale, 866.0F * ScratchParams.scale, ScratchParams.scale * 920.0F};

        for(int i = 0; i < count; ++i) {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{firstX[order[i]]}, new float[]{firstY[order[i]]}, new String[]{String.valueOf(tailFirst[i])}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{secondX[order[i]]}, new float[]{secondY[order[i]]}, new String[]{String.valueOf(tailSecond[i])}, numberTextSize, new float[]{1.2F}, new int[]{-16777216}));
            // Only the tail prize can be flagged. The two number elements of a row always pass
            // false.
            boolean revealed = i < winCounts[3];
            ScratchCardBase.session.elements.add(new CardElement(revealed, 1, new float[]{tailPrizeX[order[i]]}, new float[]{tailPrizeY[order[i]]}, new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(tailPrizes[i]))}, prizeTextSize, new float[]{ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, tailPrizes[i])}, new int[]{-16777216}));
        }

        // The bottom prize is flagged only when section 4 received at least one unit; on a loss it
        // shows a zero amount.
        boolean hasBottomPrize = bottomPrize > 0;
        float[] bottomX = new float[]{ScratchParams.scale * 110.0F};
        float[] bottomY = new float[]{493.0F * ScratchParams.scale};
        String[] bottomText = new String[]{String.format(FormatStrings.moneyFormat, Integer.valueOf(bottomPrize))};
        float[] bottomScale = new float[]{ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bottomPrize)};
        ScratchCardBase.session.elements.add(new CardElement(hasBottomPrize, 1, bottomX, bottomY, bottomText, prizeTextSize, bottomScale, new int[]{-16777216}));
        // The win flag and level are taken from the draw, not from the elements. For example,
        // TABLE_A row {10, 100, 15000} records a prize of 1000.
        ScratchCardBase.session.setWon(isWinner);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }
}
