/*
 * Builds one scratch card's outcome and layout. buildCard picks a prize table by card type and
 * draws a row by weight. It redraws until the demo mode and the type's minimum prize are met, then
 * splits the row's multiplier across five play areas. ScratchCardBase helpers fill each area with
 * numbers, symbols and amounts, and every value becomes a CardElement in a new CardLayout that is
 * also stored as ScratchCardBase.session, with winning entries flagged for highlighting. Results
 * stay in static fields (nianIndex here; level, multiplier and prizeType in ScratchCardBase), so
 * the getters return whatever the most recent build left there.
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
 * Card priced at 500. createLayout is the instance entry point, and the getters afterwards read
 * only static state or constants.
 */
public class Card_GodWealth extends ScratchCardBase {

    /**
     * Rows are matched against a random value in [0, 100000). These weights sum to 40720, so about
     * 40.7% of draws select a row and the rest are losses. A row pays mult × baseAmount: {5, 100}
     * pays 500, and {1, 5000000} comes up once in 100000 draws.
     */
    public static final int[][] basePrizeTable = {
        // [mult, baseAmount, weight]
        { 5, 100, 7500 },
        { 1, 500, 7500 },
        { 6, 100, 2500 },
        { 3, 200, 2500 },
        { 2, 300, 2500 },
        { 1, 600, 2500 },
        { 10, 100, 2000 },
        { 5, 200, 2000 },
        { 2, 500, 2000 },
        { 1, 1000, 2000 },
        { 10, 200, 1000 },
        { 2, 1000, 1500 },
        { 1, 2000, 1500 },
        { 10, 500, 500 },
        { 5, 1000, 1000 },
        { 1, 5000, 1000 },
        { 7, 1000, 500 },
        { 1, 7000, 554 },
        { 10, 1000, 25 },
        { 5, 2000, 25 },
        { 2, 5000, 25 },
        { 1, 10000, 25 },
        { 10, 5000, 10 },
        { 5, 10000, 10 },
        { 1, 50000, 30 },
        { 10, 10000, 3 },
        { 5, 20000, 3 },
        { 2, 50000, 3},
        { 1, 100000, 6},
        { 1, 5000000, 1},
    };

    /**
     * Weights sum to exactly 100000. For type 7773 only the twelve rows worth at least 10000 are
     * kept, and their weights total 10000, so about one draw in ten is accepted.
     */
    public static final int[][] weaponPrizeTable = {
        // [mult, baseAmount, weight]
        { 10, 100, 5000 },
        { 5, 200, 5000 },
        { 2, 500, 10000 },
        { 1, 1000, 10000 },
        { 10, 200, 5000 },
        { 2, 1000, 7500 },
        { 1, 2000, 7500 },
        { 10, 500, 5000 },
        { 5, 1000, 5000 },
        { 1, 5000, 10000 },
        { 7, 1000, 10000 },
        { 1, 7000, 10000 },
        { 10, 1000, 2000 },
        { 5, 2000, 2000 },
        { 2, 5000, 2000 },
        { 1, 10000, 2190 },
        { 10, 5000, 500 },
        { 5, 10000, 500 },
        { 1, 50000, 500 },
        { 10, 10000, 50 },
        { 5, 20000, 50 },
        { 2, 50000, 100},
        { 1, 100000, 100},
        { 1, 5000000, 10},
    };

    /**
     * Weights sum to exactly 100000. For type 7774 only the last five rows reach 100000, with
     * weights totalling 11450, so about 11.45% of draws are accepted.
     */
    public static final int[][] nianPrizeTable = {
        // [mult, baseAmount, weight]
        { 10, 500, 1550 },
        { 5, 1000, 2000 },
        { 1, 5000, 2000 },
        { 7, 1000, 15000 },
        { 1, 7000, 15000 },
        { 10, 1000, 5000 },
        { 5, 2000, 5000 },
        { 2, 5000, 10000 },
        { 1, 10000, 10000 },
        { 10, 5000, 3000 },
        { 5, 10000, 10000 },
        { 1, 50000, 10000 },
        { 10, 10000, 2500 },
        { 5, 20000, 2500 },
        { 2, 50000, 2500},
        { 1, 100000, 3500},
        { 1, 5000000, 450},
    };

    /**
     * Shared by every instance because it is static. It indexes the three parallel nian arrays
     * below and is read by getNianCode after the build.
     */
    private static int nianIndex;

    /**
     * Its seven entries line up with the seven taiwanSymbols. It is the pool handed to
     * fillWithShuffledPool for the symbol area, whose output values are later used directly as
     * taiwanSymbols indices.
     */
    private static int[] taiwanIndices = { 0, 1, 2, 3, 4, 5, 6 };
    private static int[] taiwanSymbols = {
        R.drawable.symbol_taiwan_1,
        R.drawable.symbol_taiwan_2,
        R.drawable.symbol_taiwan_3,
        R.drawable.symbol_taiwan_4,
        R.drawable.symbol_taiwan_5,
        R.drawable.symbol_taiwan_6,
        R.drawable.symbol_taiwan_7,
    };
    /**
     * Indexed by prizeType − 1 for prizeTypes 1 to 4.
     */
    private static final int[] weaponSymbols = {
        R.drawable.symbol_weapon_1,
        R.drawable.symbol_weapon_2,
        R.drawable.symbol_weapon_3,
        R.drawable.symbol_weapon_4,
    };
    /**
     * nianSymbols, nianResultCodes and makerNameIds are parallel: five entries each, all indexed
     * by nianIndex.
     */
    private static final int[] nianSymbols = {
        R.drawable.symbol_nian_matryoshka,
        R.drawable.symbol_nian_internet_celebrity,
        R.drawable.symbol_nian_bowwow,
        R.drawable.symbol_nian_finn,
        R.drawable.symbol_nian_antman,
    };

    /**
     * Returned by getNianCode for the current nianIndex.
     */
    private static final int[] nianResultCodes = { 186, 187, 188, 189, 190 };

    /**
     * String resources shown as text under the nian symbol.
     */
    private static final int[] makerNameIds = {
        R.string.maker_matryoshka_nian_short,
        R.string.maker_internet_celebrity_nian_short,
        R.string.maker_bowwow_nian_short,
        R.string.maker_finn_nian_short,
        R.string.maker_antman_nian_short,
    };

    /**
     * demoMode and type only choose the table and filter draws. A rejected draw repeats the whole
     * weighted draw, and nothing is filled until a draw is accepted.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // Runs before prizeType and multiplier are read below.
        ScratchCardBase.setMultiplier(500, 7, type);

        if (ScratchCardBase.prizeType == 0) {
            // nianIndex is only reset for prizeType 0. Other card types keep the last value, and
            // getNianCode still reads it.
            nianIndex = 0;

            // When this preference is false, nianIndex stays 0, so the first symbol, maker name
            // and result code are used.
            boolean enableNian = PrefsUtil.getBoolean(context, "MATRYOSHKA_IS_ACTIVATED");

            if (enableNian) {
                // Splits 0–99 into 38/30/25/5/2 percent chances for indices 0 to 4. For example,
                // 70 falls in [68, 93) and picks index 2.
                int gridTypeVal = GameStorage.random.nextInt(100);
                if (gridTypeVal < 38) {
                    nianIndex = 0;
                } else if (gridTypeVal < 68) {
                    nianIndex = 1;
                } else if (gridTypeVal < 93) {
                    nianIndex = 2;
                } else if (gridTypeVal < 98) {
                    nianIndex = 3;
                } else {
                    nianIndex = 4;
                }
            }
        }

        int[] gridTypeNumberMap = new int[]{ 100, 200, 300, 400, 500, 600, 1000, 2000, 5000, 7000, 10000, 50000, 50000, 100000, 5000000 };

        // Five matches the five play areas: listOut is sized from pickCount and read at indices 0
        // to 4.
        ScratchCardBase.pickCount = 5;
        ScratchCardBase.symbolPool = gridTypeNumberMap;
        ScratchCardBase.symbolPoolSize = gridTypeNumberMap.length;

        // Win count per area (two main prizes, number grid, taiwan symbols, bottom prizes)
        int[] mainIsWin = new int[5];
        // These are output buffers for the fill helpers, read back by the layout code.
        // specialNumbers, specialSlotIndices and specialPrizes feed the number grid (2 numbers, 6
        // cells). The three taiwan buffers feed the symbol area (2 middle symbols, 5 cells), and
        // bottomPrizes feeds the bottom row.
        int[] specialNumbers = new int[2];
        int[] specialSlotIndices = new int[6];
        int[] specialPrizes = new int[6];
        int[] middleTwIndices = new int[2];
        int[] specialTwIndices = new int[5];
        int[] specialGenerated = new int[5];
        int[] bottomPrizes = new int[5];
        // Amounts shown in the two main boxes; they stay 0 on a losing card.
        int[] samplePrize = new int[]{ 0, 0 };

        // Types 7771 and 7773 use the weapon table, 7772 and 7774 the nian table, and any other
        // type the base table.
        int[][] prizeTable = Card_GodWealth.basePrizeTable;
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = Card_GodWealth.weaponPrizeTable;
                break;
            case 7772:
            case 7774:
                prizeTable = Card_GodWealth.nianPrizeTable;
                break;
            default:
                break;
        }

        // Candidate splits of the row multiplier, collected by mPickCardInfos.
        ArrayList<int[]> prizeSymbols = new ArrayList<>();
        // Set by each draw and used after the loop as the card's won flag.
        boolean hasSelect = false;

        int loopCount = 0;
        while (true) {

            loopCount++;
            // The range matches the weight scale. With the base table, 14000 passes the first
            // cumulative bound 7500 and stops at 15000, selecting {1, 500} with level 500. A value
            // of 50000 exceeds the total 40720 and selects nothing.
            int rndWeight = GameStorage.random.nextInt(100000);
            // Reset on every pass so that a rejected winning draw cannot leave its level behind on
            // a later losing draw.
            ScratchCardBase.level = 0;

            // Weighted draw from the prize table
            int prizeTotalWeight = 0;
            int cursorStartIndex = 0;
            int cursorEndResult = prizeTable.length;
            int selectedIndex = -1;
            hasSelect = false;
            for (int i = cursorStartIndex; i < cursorEndResult; i++) {
                prizeTotalWeight += prizeTable[i][2];
                if (rndWeight < prizeTotalWeight) {
                    selectedIndex = i;
                    hasSelect = true;
                    // The prize for the row, for example 6 × 100 = 600 for {6, 100}.
                    ScratchCardBase.level = prizeTable[i][0] * prizeTable[i][1];
                    break;
                }
            }

            // Redraw until the result fits the requested pattern and the type's minimum prize
            boolean accepted = (type != 7770
                    || (demoMode == 0 || (demoMode != 1 || hasSelect) && (demoMode != 2 || !hasSelect))
                    && (hasSelect || loopCount >= 2 || demoMode != 3))
                    && (type != 7773 || ScratchCardBase.level >= 10000)
                    && (type != 7774 || ScratchCardBase.level >= 100000);
            // demoMode only matters in type 7770. There, 1 forces a win, 2 forces a loss, and 3
            // redraws a losing first draw once and accepts anything from the second pass on. 0 or
            // any other value accepts every draw. Type 7773 needs at least 10000 and 7774 at least
            // 100000, and both use tables that always win. The loop has no retry cap, so a
            // requirement that no row can meet never ends.
            if (!accepted) {
                continue;
            }

            // Only reached for an accepted draw, so each buffer is filled exactly once per call.
            if (hasSelect) {

                // Retried until mPickCardInfos adds at least one split of the row's multiplier.
                prizeSymbols.clear();
                do {
                    ScratchCardBase.mPickCardInfos(
                        prizeTable[selectedIndex][0],
                        ScratchCardBase.newPickCount(prizeTable[selectedIndex][0], ScratchCardBase.pickCount),
                        prizeSymbols
                    );
                } while (prizeSymbols.size() == 0);

                // One split is taken uniformly from all those collected.
                int listIndex = GameStorage.random.nextInt(prizeSymbols.size());
                int[] prizeMapping = prizeSymbols.get(listIndex);
                // Holds one count per play area. After padding and mPositive, entries 0 to 4 drive
                // the two main boxes, the number grid, the symbol area and the bottom row, in that
                // order.
                int[] listOut = new int[ScratchCardBase.pickCount];
                ScratchCardBase.mPadArray(
                    listOut,
                    prizeMapping,
                    true
                );
                ScratchCardBase.mPositive(listOut, ScratchCardBase.pickedFlags);

                // Each main box shows its count times the row's base amount and is flagged with 1.
                // For example, a count of 2 on row {5, 100} shows 200.
                if (listOut[0] > 0) {
                    samplePrize[0] = listOut[0] * prizeTable[selectedIndex][1];
                    mainIsWin[0] = 1;
                }
                else {
                    samplePrize[0] = 0;
                }
                if (listOut[1] > 0) {
                    samplePrize[1] = listOut[1] * prizeTable[selectedIndex][1];
                    mainIsWin[1] = 1;
                }
                else {
                    samplePrize[1] = 0;
                }

                // The returned count becomes how many grid entries are highlighted: the layout
                // below flags entries with i < mainIsWin[2].
                mainIsWin[2] = ScratchCardBase.fillWithShuffledPool(
                    listOut[2],
                    prizeTable[selectedIndex][1],
                    ScratchCardBase.smallNumbers,
                    specialNumbers,
                    specialSlotIndices,
                    specialPrizes
                );
                // Same scheme for the symbol area, drawing symbol indices from taiwanIndices. Its
                // count sets how many prizes under the symbols are highlighted.
                mainIsWin[3] = ScratchCardBase.fillWithShuffledPool(listOut[3], prizeTable[selectedIndex][1], Card_GodWealth.taiwanIndices, middleTwIndices, specialTwIndices, specialGenerated);
                // Unlike the two calls above, this one gets a finished amount (count × base, e.g.
                // 3 × 200 = 600) instead of a count and base separately.
                mainIsWin[4] = ScratchCardBase.fillNonRepeating(listOut[4] * prizeTable[selectedIndex][1], bottomPrizes);
            }
            else {
                mainIsWin[0] = 0;
                mainIsWin[1] = 0;
                // On a loss every buffer is still filled, with a count of 0, so all areas have
                // values to draw.
                ScratchCardBase.fillWithShuffledPool(
                    0,
                    0,
                    ScratchCardBase.smallNumbers,
                    specialNumbers,
                    specialSlotIndices,
                    specialPrizes
                );

                ScratchCardBase.fillWithShuffledPool(0, 0, Card_GodWealth.taiwanIndices, middleTwIndices, specialTwIndices, specialGenerated);

                mainIsWin[4] = ScratchCardBase.fillNonRepeating(0, bottomPrizes);

                // Every count is zeroed, so nothing is highlighted on a losing card, even though
                // fillNonRepeating's result was stored above.
                mainIsWin[0] = 0;
                mainIsWin[1] = 0;
                mainIsWin[2] = 0;
                mainIsWin[3] = 0;
                mainIsWin[4] = 0;

                samplePrize[0] = 0;
                samplePrize[1] = 0;
            }

            break;
        }

        // Stored as session before any element is added. From here, cardLayout.elements and
        // session.elements are the same list, so every add lands in one list in the order written.
        CardLayout cardLayout = new CardLayout();
        ScratchCardBase.session = cardLayout;
        // Base sizes, scaled by ScratchParams.scale like every coordinate below.
        float[] cardTextSizes = new float[] { 47 * ScratchParams.scale };
        float[] gridSizes = new float[] { 55 * ScratchParams.scale};
        int resIndex = 0;
        int[] resIdList = null;

        switch (ScratchCardBase.prizeType) {
            case 0: {
                // prizeType 0 shows the chosen nian symbol with its maker name. Types 1–4 show a
                // weapon symbol with the multiplier text.
                resIdList = new int[] { Card_GodWealth.nianSymbols[Card_GodWealth.nianIndex] };
                resIndex = 1;
                break;
            }
            case 1: {
                resIdList = new int[] { Card_GodWealth.weaponSymbols[0] };
                resIndex = 0;
                break;
            }
            case 2: {
                resIdList = new int[] { Card_GodWealth.weaponSymbols[1] };
                resIndex = 0;
                break;
            }
            case 3: {
                resIdList = new int[] { Card_GodWealth.weaponSymbols[2] };
                resIndex = 0;
                break;
            }
            case 4: {
                resIdList = new int[] { Card_GodWealth.weaponSymbols[3] };
                resIndex = 0;
                break;
            }
            // Any other prizeType reaches the non-nian branch below with a null resource list.
            default: {
                resIdList = null;
                resIndex = 0;
                break;
            }
        }

        // The nian variant places the logo at x 557 instead of 563. It shows the maker name
        // instead of the multiplier, sized 22 under a Chinese locale and 25 otherwise.
        if (resIndex == 1) {
            ArrayList<CardElement> logo_arr = cardLayout.elements;
            logo_arr.add(new CardElement(
                false,
                1,
                new float[] { 557 * ScratchParams.scale },
                new float[] { 796 * ScratchParams.scale },
                resIdList
            ));

            ArrayList<CardElement> text_arr = ScratchCardBase.session.elements;
            text_arr.add(new CardElement(
                false,
                1,
                new float[] { 589 * ScratchParams.scale },
                new float[] { 949 * ScratchParams.scale },
                new String[] { context.getString(Card_GodWealth.makerNameIds[Card_GodWealth.nianIndex]) },
                new float[] { (GameStorage.isChineseLocale() ? 22 : 25) * ScratchParams.scale },
                new int[]{ 0xff000000 }
            ));
        }
        else {
            ArrayList<CardElement> logo_arr = cardLayout.elements;
            logo_arr.add(new CardElement(
                false,
                1,
                new float[] { 563 * ScratchParams.scale },
                new float[] { 796 * ScratchParams.scale },
                resIdList
            ));

            ArrayList<CardElement> text_arr = ScratchCardBase.session.elements;
            // Shows the multiplier prefixed with X; a multiplier of 7 shows "X7".
            text_arr.add(new CardElement(
                false,
                1,
                new float[] { 589 * ScratchParams.scale },
                new float[] { 949 * ScratchParams.scale },
                new String[] { "X" + ScratchCardBase.multiplier },
                new float[] { 50 * ScratchParams.scale },
                new int[]{ 0xff000000 }
            ));
        }

        // Main boxes are highlighted only when their flag is 1. Each amount is formatted with
        // moneyFormat and also passed to getTierProbability for the element's float value.
        ArrayList<CardElement> mainscore_arr = ScratchCardBase.session.elements;
        mainscore_arr.add(new CardElement(
            mainIsWin[0] == 1,
            1,
            new float[] { 340 * ScratchParams.scale },
            new float[] { 528 * ScratchParams.scale },
            new String[] { String.format(FormatStrings.moneyFormat, samplePrize[0]) },
            cardTextSizes,
            new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, samplePrize[0]) },
            new int[]{ 0xff000000 }
        ));
        mainscore_arr = ScratchCardBase.session.elements;
        mainscore_arr.add(new CardElement(
            mainIsWin[1] == 1,
            1,
            new float[] { 595 * ScratchParams.scale },
            new float[] { 442 * ScratchParams.scale },
            new String[] { String.format(FormatStrings.moneyFormat, samplePrize[1]) },
            cardTextSizes,
            new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, samplePrize[1]) },
            new int[]{ 0xff000000 }
        ));

        int[] currentItemIndices = null;

        if (true) {
            // Six cells in two rows of three. currentItemIndices maps fill position i to a cell,
            // so the highlighted entries (the first mainIsWin[2] in fill order) end up wherever
            // the shuffle places them.
            currentItemIndices = ScratchCardBase.shuffle(new int[]{ 0, 1, 2, 3, 4, 5 });
            float[] gridXLeft = new float[] {
                473 * ScratchParams.scale,
                555 * ScratchParams.scale,
                639 * ScratchParams.scale,
                473 * ScratchParams.scale,
                555 * ScratchParams.scale,
                639 * ScratchParams.scale,
            };
            float[] gridYLeft = new float[] {
                641 * ScratchParams.scale,
                641 * ScratchParams.scale,
                641 * ScratchParams.scale,
                715 * ScratchParams.scale,
                715 * ScratchParams.scale,
                715 * ScratchParams.scale
            };
            for (int i = 0, n = currentItemIndices.length; i < n; i++) {
                ArrayList<CardElement> grid_arr = ScratchCardBase.session.elements;
                // Each cell holds two texts at the same x: the slot number, and its prize 30 *
                // scale below it.
                grid_arr.add(new CardElement(
                    i < mainIsWin[2],
                    2,
                    new float[] { gridXLeft[currentItemIndices[i]], gridXLeft[currentItemIndices[i]] },
                    new float[] { gridYLeft[currentItemIndices[i]], gridYLeft[currentItemIndices[i]]  + 30 * ScratchParams.scale },
                    new String[] { String.format(FormatStrings.numberFormat, specialSlotIndices[i]), String.format(FormatStrings.moneyFormat, specialPrizes[i]) },
                    new float[] { gridSizes[0], cardTextSizes[0] },
                    new float[] { 1.15f, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, specialPrizes[i]) },
                    new int[]{ 0xff000000, 0xff000000 }
                ));
            }
            // The two specialNumbers go in a separate left column at y 668 and 726 and are never
            // highlighted.
            ArrayList<CardElement> mainscore_game_arr = ScratchCardBase.session.elements;
            mainscore_game_arr.add(new CardElement(
                false,
                1,
                new float[] { 390 * ScratchParams.scale },
                new float[] { 668 * ScratchParams.scale },
                new String[] { String.format(FormatStrings.numberFormat, specialNumbers[0]) },
                gridSizes,
                new float[] { 1.15f },
                new int[]{ 0xff000000 }
            ));
            mainscore_game_arr = ScratchCardBase.session.elements;
            mainscore_game_arr.add(new CardElement(
                false,
                1,
                new float[] { 390 * ScratchParams.scale },
                new float[] { 726 * ScratchParams.scale },
                new String[] { String.format(FormatStrings.numberFormat, specialNumbers[1]) },
                gridSizes,
                new float[] { 1.15f },
                new int[]{ 0xff000000 }
            ));
        }

        if (true) {
            // Five symbol cells, placed through the shuffled index array like the number grid.
            currentItemIndices = ScratchCardBase.shuffle(new int[]{ 0, 1, 2, 3, 4 });
            float[] gridXLeft = new float[] {
                84 * ScratchParams.scale,
                193 * ScratchParams.scale,
                54 * ScratchParams.scale,
                135 * ScratchParams.scale,
                216 * ScratchParams.scale,
            };
            float[] gridYLeft = new float[] {
                590 * ScratchParams.scale,
                590 * ScratchParams.scale,
                663 * ScratchParams.scale,
                659 * ScratchParams.scale,
                664 * ScratchParams.scale,
            };
            for (int i = 0, n = currentItemIndices.length; i < n; i++) {
                ArrayList<CardElement> grid_arr = ScratchCardBase.session.elements;
                // The symbol image is never highlighted. Only the prize text 68 * scale below it
                // follows mainIsWin[3].
                grid_arr.add(new CardElement(
                    false,
                    1,
                    new float[] { gridXLeft[currentItemIndices[i]] },
                    new float[] { gridYLeft[currentItemIndices[i]] },
                    new int[] { Card_GodWealth.taiwanSymbols[specialTwIndices[i]] }
                ));
                grid_arr = ScratchCardBase.session.elements;
                grid_arr.add(new CardElement(
                    i < mainIsWin[3],
                    1,
                    new float[] { gridXLeft[currentItemIndices[i]] },
                    new float[] { gridYLeft[currentItemIndices[i]] + 68 * ScratchParams.scale },
                    new String[] { String.format(FormatStrings.moneyFormat, specialGenerated[i])  },
                    cardTextSizes,
                    new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, specialGenerated[i]) },
                    new int[]{ 0xff000000 }
                ));
            }
        }

        // The two middle symbols use fixed positions with no shuffle and are never highlighted.
        if (true) {
            // Two middle taiwan symbols
            float[] gridXLeft = new float[] {
                99 * ScratchParams.scale,
                165 * ScratchParams.scale,
            };
            float[] gridYLeft = new float[] {
                522 * ScratchParams.scale,
                522 * ScratchParams.scale,
            };
            for (int i = 0, n = 2; i < n; i++) {
                ArrayList<CardElement> grid_arr = ScratchCardBase.session.elements;
                grid_arr.add(new CardElement(
                    false,
                    1,
                    new float[] { gridXLeft[i] },
                    new float[] { gridYLeft[i] },
                    new int[] { Card_GodWealth.taiwanSymbols[middleTwIndices[i]] }
                ));
            }
        }

        if (true) {
            // Five bottom-row prizes, highlighted for i < mainIsWin[4] and placed through a fresh
            // shuffle.
            currentItemIndices = ScratchCardBase.shuffle(new int[]{ 0, 1, 2, 3, 4 });

            float[] gridXLeft = new float[] {
                135 * ScratchParams.scale,
                75 * ScratchParams.scale,
                129 * ScratchParams.scale,
                268 * ScratchParams.scale,
                287 * ScratchParams.scale
            };
            float[] gridYLeft = new float[] {
                869 * ScratchParams.scale,
                906 * ScratchParams.scale,
                951 * ScratchParams.scale,
                885 * ScratchParams.scale,
                940 * ScratchParams.scale
            };
            for (int i = 0, n = currentItemIndices.length; i < n; i++) {
                ArrayList<CardElement> grid_arr = ScratchCardBase.session.elements;
                grid_arr.add(new CardElement(
                    i < mainIsWin[4],
                    1,
                    new float[] { gridXLeft[currentItemIndices[i]] },
                    new float[] { gridYLeft[currentItemIndices[i]] },
                    new String[] { String.format(FormatStrings.moneyFormat, bottomPrizes[i]) },
                    cardTextSizes,
                    new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bottomPrizes[i]) },
                    new int[]{ 0xff000000 }
                ));
            }
        }

        // Both values come from the accepted draw. A losing card records level 0, set at the top
        // of the final pass.
        ScratchCardBase.session.setWon(hasSelect);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        return nianResultCodes[nianIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_5_gods_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_5_gods_ori;
    }

    @Override
    public int getSnapImage()
    {
        return R.drawable.card_5_gods_snap;
    }

    /**
     * Same value as the first argument passed to setMultiplier in buildCard.
     */
    @Override
    public int getPrice() {
        return 500;
    }

    /**
     * Static level: mult × baseAmount of the last accepted draw, or 0 after a loss.
     */
    @Override
    public int getPrize() {
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 2.5f;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    /**
     * Returns the static ScratchCardBase fields, so this and getCardType reflect the last writer
     * of those fields rather than this instance.
     */
    @Override
    public int getMultiplier() {
        return ScratchCardBase.multiplier;
    }

    @Override
    public int getCardType() {
        return ScratchCardBase.prizeType;
    }

    /**
     * Delegates to the static builder, so every instance shares its results.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 40;
    }
}
