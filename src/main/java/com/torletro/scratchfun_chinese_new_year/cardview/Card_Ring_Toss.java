/*
 * Builds one randomized ring-toss scratch card. It draws a prize from a weighted table chosen by
 * type, splits a winning prize into up to ten symbol values, and places them over nine grid cells
 * and a five-value key area. The result is recorded in the shared ScratchCardBase session. Most
 * getters return fixed card constants, but getMultiplier, getCardType, getPrize and getNianCode
 * read static state, so their results follow the most recent build by any instance. Inside
 * buildCard the order matters: the symbol pool is set before any genuineNum call, the level is
 * drawn before the win split, and session exists before elements are added and the outcome is
 * stored.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.GameStorage;
import app.geometry.ScratchParams;

import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

public class Card_Ring_Toss extends ScratchCardBase {

    /**
     * Rows are {prize, weight}, and weights count against the 0..9999 draw in buildCard. They
     * total 4649 here, so a draw of 4649 to 9999 matches no row and loses, which happens about
     * 53.5% of the time.
     */
    private static final int[][] defaultPrizeTable = {
            {300, 1300}, {500, 1000}, {800, 1000}, {1000, 1000}, {1500, 100}, {2000, 200}, {5000, 35}, {10000, 10}, {100000, 3}, {3200000, 1}
    };

    /**
     * Weights total exactly 10000 and the first three rows weigh 0, so every draw from this table
     * wins, and the smallest possible prize is 1000.
     */
    private static final int[][] fastPrizeTable = {
            {300, 0}, {500, 0}, {800, 0}, {1000, 500}, {1500, 1200}, {2000, 3000}, {5000, 3400}, {10000, 1555}, {100000, 320}, {3200000, 25}
    };

    /**
     * Also totals 10000, with zero weight below 10000, so every draw wins 10000, 100000 or
     * 3200000, in shares of 4750, 4950 and 300.
     */
    private static final int[][] slowPrizeTable = {
            {300, 0}, {500, 0}, {800, 0}, {1000, 0}, {1500, 0}, {2000, 0}, {5000, 0}, {10000, 4750}, {100000, 4950}, {3200000, 300}
    };

    @Override
    public int getClickTimes() {return 20;};

    @Override
    public int getOriginalImage() {return R.drawable.card_ring_toss_ori;};

    @Override
    public int getFinalImage() {return R.drawable.card_ring_toss_final;};

    @Override
    public int getSnapImage() {return R.drawable.card_ring_toss_snap;};

    @Override
    public float getPaperDivision() {return 2f;};

    @Override
    public float getBoardScale() {return 1.32f;};

    @Override
    public int getPrice() {return 300;};

    /**
     * Reads a static field of ScratchCardBase rather than per-instance state, so every card
     * reports the same value.
     */
    @Override
    public int getMultiplier() {return ScratchCardBase.multiplier;};

    /**
     * Reads the shared static prizeType, which buildCard also uses to choose the badge image and
     * label.
     */
    @Override
    public int getCardType() {return ScratchCardBase.prizeType;};

    /**
     * Returns the static level left by the most recent buildCard, whichever card ran it; after a
     * loss this is 0.
     */
    @Override
    public int getPrize(){return ScratchCardBase.level;};

    @Override
    public int getCardWidth() {return 258;};

    /**
     * Instance state plays no part, because the whole layout comes from the static builder.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {

        return buildCard(context, demoMode, type);
    }

    /**
     * Ring image laid over each winning grid cell; the layout code takes it from index 0.
     */
    private static final int[] ringSymbols = {
            R.drawable.symbol_ring_toss_0,
            R.drawable.symbol_ring_toss_1
    };

    /**
     * The layout switch indexes this by prizeType minus one, for prize types 1 to 4.
     */
    private static final int[] weaponSymbols = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4
    };

    /**
     * nianSymbols, stepCounts and nianNameIds are parallel arrays. One nianIndex picks the badge
     * image, the getNianCode value and the short name label together.
     */
    private static final int[] nianSymbols = {
            R.drawable.symbol_nian_study,
            R.drawable.symbol_nian_general,
            R.drawable.symbol_nian_phd,
            R.drawable.symbol_nian_spongebob,
            R.drawable.symbol_nian_sakura
    };

    private static final int[] stepCounts = {7, 19, 31, 43, 55};
    private static final int[] nianNameIds = {
            R.string.maker_study_nian_short,
            R.string.maker_general_nian_short,
            R.string.maker_phd_nian_short,
            R.string.maker_spongebob_nian_short,
            R.string.maker_sakura_nian_short
    };
    /**
     * Static, so all instances share it. buildCard resets it only when prizeType is 0; otherwise
     * it keeps the value from an earlier build.
     */
    private static int nianIndex = 0;

    /**
     * Follows the current nianIndex, so index 2 gives 31, for example.
     */
    @Override
    public int getNianCode() {return stepCounts[nianIndex];}

    /**
     * The demoMode rules apply only with type 7770: 1 forces a win, 2 forces a loss, and 3 redraws
     * losses up to four draws in total. The result is also stored in ScratchCardBase.session, and
     * level is left as the prize.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type ) {

        // Called first, ahead of the prizeType check and the multiplier label, both of which read
        // ScratchCardBase statics.
        ScratchCardBase.setMultiplier(300, 7, type);

        if (ScratchCardBase.prizeType == 0) {
            // Reset first so that a build with the preference off always uses index 0 instead of a
            // leftover pick.
            nianIndex = 0;
            if (PrefsUtil.getBoolean(context, "STUDY_NIAN_IS_ACTIVATED")) {
                // q in 0..99 maps to index 0 for 0–37 (38%), 1 for 38–67 (30%), 2 for 68–72 (5%),
                // 3 for 73–74 (2%) and 4 for 75–99 (25%).
                int q = GameStorage.random.nextInt(100);
                if (q < 38) {
                    nianIndex = 0;
                } else if (q < 68) {
                    nianIndex = 1;
                } else if (q < 73) {
                    nianIndex = 2;
                } else if (q < 75) {
                    nianIndex = 3;
                } else {
                    nianIndex = 4;
                }
            }
        }

        // The pool holds 80 values: nine each of 100, 200, 300 and 500, six each of 800, 1000,
        // 1500 and 2000, and five each from 5000 up. It is assigned before any genuineNum call
        // below.
        ScratchCardBase.symbolPool = new int[] {
                100,100,100,100,100,100,100,100,100,   //9
                200,200,200,200,200,200,200,200,200,    //9
                300,300,300,300,300,300,300,300,300,    //9
                500,500,500,500,500,500,500,500,500,    //9
                800,800,800,800,800,800,                //6
                1000,1000,1000,1000,1000,1000,          //6
                1500,1500,1500,1500,1500,1500,          //6
                2000,2000,2000,2000,2000,2000,          //6
                5000,5000,5000,5000,5000,               //5
                10000,10000,10000,10000,10000,          //5
                100000,100000,100000,100000,100000,    //5
                3200000,3200000,3200000,3200000,3200000//5
        };

        // Kept in step with the array just assigned, so this is 80.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;

        // Types 7771 and 7773 use the fast table, and 7772 and 7774 use the slow one. Any other
        // type uses the default table.
        int[][] prizes = defaultPrizeTable;
        switch (type) {
            case 7771:
            case 7773:
                prizes = fastPrizeTable;
                break;
            case 7772:
            case 7774:
                prizes = slowPrizeTable;
                break;
        }

        CardLayout retLayout;

        int symbol;
        boolean isWinner;

            //=====================================================GET LEVEL
            int counter = 0;

            // Type 7773 redraws until the prize is at least 10000, which is 1900 of 10000
            // fast-table weight, about 19% per draw. Type 7774 needs 100000 or more, which is 5250
            // of 10000 slow-table weight.
            do {
                // counter matters only for the demoMode 3 cap of four draws; the 7773 and 7774
                // retries have no cap and repeat until a high enough row matches.
                counter++;

                // With type 7770 and the default table, each draw wins with weight 4649 of 10000,
                // so demoMode 1 averages a little over two draws.
                int n = GameStorage.random.nextInt(10000);

                int rate = 0;

                // Cleared on every draw, so a losing retry does not keep the previous draw's
                // level.
                ScratchCardBase.level = 0;
                isWinner = false;
                // Walks the cumulative weights. With the default table and n = 2500, rate reaches
                // 1300, then 2300, then 3300, so the loop stops at symbol 2 with level 800. A
                // zero-weight row never matches, because rate does not grow past an n that already
                // failed. If no row matches, symbol ends at prizes.length and level stays 0.
                for (symbol = 0; symbol < prizes.length; symbol++) {
                    rate += prizes[symbol][1];
                    if (n < rate) {
                        isWinner = true;
                        ScratchCardBase.level = prizes[symbol][0];
                        break;
                    } else {
                        isWinner = false;
                    }
                }

            } while (
                    // retry until the outcome matches the requested state
                    (type == 7770 && (
                            (demoMode == 1 && !isWinner)
                                    || (demoMode == 2 && isWinner)
                                    || (!isWinner && counter < 4 && demoMode == 3 )))

                            // retry until the prize is at least 10000
                            || (type == 7773 && ScratchCardBase.level < 10000)
                            // retry until the prize is at least 100000
                            || (type == 7774 && ScratchCardBase.level < 100000)

            );

            //Scratched symbols
            boolean[] isVisible = new boolean[10];
            // Indexes 0 to 8 are the grid cells, and index 9 feeds the key area instead of the
            // grid.
            int[] scratchedSymbols = new int[10];

            int totalSymbols;

            //Level-related symbols
            int[] winSymbols;

            // symbol is the matched row index, not the prize. The switch works because all three
            // tables list the same ten prizes in the same order. Each case picks uniformly among
            // totalSymbols splits whose values add up to the prize, each with at most ten values
            // so it fits the ten cells. For 1500, option 0 is seven 200s plus one 100.
            if (isWinner) {

                switch(symbol) {
                    case 0: // 300
                        totalSymbols = 3;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {100, 100, 100};
                                break;
                            case 1:
                                winSymbols = new int[] {100, 200};
                                break;
                            case 2:
                                winSymbols = new int[] { 300 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        // Sets the same prize the table row gave, so level and winSymbols agree.
                        ScratchCardBase.level = 300;
                        break;
                    case 1: // 500
                        totalSymbols = 5;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {100, 100, 100, 100, 100};
                                break;
                            case 1:
                                winSymbols = new int[] {200, 200, 100};
                                break;
                            case 2:
                                winSymbols = new int[] {300, 200};
                                break;
                            case 3:
                                winSymbols = new int[] {300, 100, 100};
                                break;
                            case 4:
                                winSymbols = new int[] { 500 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 500;
                        break;
                    case 2: // 800
                        totalSymbols = 6;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {100, 100, 100, 100, 100, 100, 100, 100};
                                break;
                            case 1:
                                winSymbols = new int[] {200, 200, 200, 200};
                                break;
                            case 2:
                                winSymbols = new int[] {300, 300, 200};
                                break;
                            case 3:
                                winSymbols = new int[] {500, 200, 100};
                                break;
                            case 4:
                                winSymbols = new int[] {500, 300};
                                break;
                            case 5:
                                winSymbols = new int[] { 800 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 800;
                        break;
                    case 3: // 1000
                        totalSymbols = 8;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
                                break;
                            case 1:
                                winSymbols = new int[] {200, 200, 200, 200, 200};
                                break;
                            case 2:
                                winSymbols = new int[] {300, 300, 200, 200};
                                break;
                            case 3:
                                winSymbols = new int[] {500, 200, 200, 100};
                                break;
                            case 4:
                                winSymbols = new int[] {500, 300, 200};
                                break;
                            case 5:
                                winSymbols = new int[] {500, 500};
                                break;
                            case 6:
                                winSymbols = new int[] {800, 200};
                                break;
                            case 7:
                                winSymbols = new int[] { 1000 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 1000;
                        break;
                    case 4: // 1500
                        totalSymbols = 6;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {200, 200, 200, 200, 200, 200, 200, 100};
                                break;
                            case 1:
                                winSymbols = new int[] {500, 200, 200, 200, 200, 200};
                                break;
                            case 2:
                                winSymbols = new int[] {300, 300, 300, 300, 300};
                                break;
                            case 3:
                                winSymbols = new int[] {500, 500, 500};
                                break;
                            case 4:
                                winSymbols = new int[] {1000, 500};
                                break;
                            case 5:
                                winSymbols = new int[] { 1500 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 1500;
                        break;
                    case 5: // 2000
                        totalSymbols = 6;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
                                break;
                            case 1:
                                winSymbols = new int[] {500, 500, 200, 200, 200, 200, 200};
                                break;
                            case 2:
                                winSymbols = new int[] {500, 500, 500, 500};
                                break;
                            case 3:
                                winSymbols = new int[] {1000, 500, 500};
                                break;
                            case 4:
                                winSymbols = new int[] {1000, 1000};
                                break;
                            case 5:
                                winSymbols = new int[] { 2000 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 2000;
                        break;
                    case 6: //5000
                        totalSymbols = 6;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
                                break;
                            case 1:
                                winSymbols = new int[] {1000, 1000, 1000, 1000, 1000};
                                break;
                            case 2:
                                winSymbols = new int[] {2000, 1000, 1000, 1000};
                                break;
                            case 3:
                                winSymbols = new int[] {2000, 2000, 1000};
                                break;
                            case 4:
                                winSymbols = new int[] {2000, 1500, 1500};
                                break;
                            case 5:
                                winSymbols = new int[] { 5000 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 5000;
                        break;
                    case 7: //10000
                        totalSymbols = 6;
                        switch (GameStorage.random.nextInt(totalSymbols)) {
                            case 0:
                                winSymbols = new int[] {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
                                break;
                            case 1:
                                winSymbols = new int[] {2000, 2000, 2000, 2000, 2000};
                                break;
                            case 2:
                                winSymbols = new int[] {2000, 2000, 1500, 1500, 1500, 1500};
                                break;
                            case 3:
                                winSymbols = new int[] {5000, 1000, 1000, 1000, 1000, 1000};
                                break;
                            case 4:
                                winSymbols = new int[] {5000, 2000, 1500, 1500};
                                break;
                            case 5:
                                winSymbols = new int[] { 10000 };
                                break;
                            default:
                                winSymbols = null;
                        }
                        ScratchCardBase.level = 10000;
                        break;
                    case 8: //100000
                        // Half the time the prize shows as ten 10000 values filling every cell,
                        // otherwise as a single 100000.
                        if (GameStorage.random.nextBoolean()) {
                            winSymbols = new int[] {10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000};
                        } else {
                            winSymbols = new int[] { 100000 };
                        }
                        ScratchCardBase.level = 100000;
                        break;
                    case 9: //3200000
                        // The top prize has a single split, one 3200000 value.
                        winSymbols = new int[] { 3200000 };
                        ScratchCardBase.level = 3200000;
                        break;
                    default:
                        winSymbols = null;
                }
            } else {
                // An empty array makes the placement loop below treat all ten cells as
                // non-winning.
                winSymbols = new int[0];
                ScratchCardBase.level = 0;
            }
            // The first winSize entries of scratchIndex receive the win values and are flagged
            // visible, and the rest are flagged false. For example, winSymbols {500, 300} with
            // scratchIndex starting 9, 4 puts 500 in cell 9 and 300 in cell 4.
            int[] scratchIndex = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
            int winSize = winSymbols.length;
            int indexSize = scratchIndex.length;
            for (int i = 0; i < indexSize; i++) {
                if (i<winSize) {
                    scratchedSymbols[scratchIndex[i]] = winSymbols[i];
                    isVisible[scratchIndex[i]] = true;
                } else {
                    // Cell 9 gets 0 when it is not a winning cell, which the key step below tests.
                    // The other non-winning cells take genuineNum values.
                    scratchedSymbols[scratchIndex[i]] = scratchIndex[i] == 9 ? 0 : ScratchCardBase.genuineNum();
                    isVisible[scratchIndex[i]] = false;
                }
            }
            // Five values shown in the key area; their pattern tells whether cell 9 holds part of
            // the win.
            int[] key = new int[5];
            // True only when cell 9 is not a winning cell, since every win value is positive. The
            // key is then built as a, a, b, b, c with three distinct values, so no value appears
            // three times.
            if (scratchedSymbols [9]<= 0) {
                key[0] = ScratchCardBase.genuineNum();
                key[1] = key[0];
                key[2] = ScratchCardBase.genuineNum();
                // These redraw loops end only if genuineNum can return at least three distinct
                // values.
                while (key[2]==key[0]) {
                    key[2]=ScratchCardBase.genuineNum();
                }
                key[3] = key[2];
                key[4] = ScratchCardBase.genuineNum();
                while (key[4]==key[0] || key[4]==key[2]) {
                    key[4]=ScratchCardBase.genuineNum();
                }
            } else {
                // When cell 9 wins, its value appears three times and one other value twice, for
                // example 300, 300, 300, w, w.
                key[0] = scratchedSymbols [9];
                key[1] = scratchedSymbols [9];
                key[2] = scratchedSymbols [9];
                key[3] = ScratchCardBase.genuineNum();
                // Redraws until the pair differs from the tripled value, so exactly three keys
                // equal cell 9.
                while (key[3]==scratchedSymbols [9]) {
                    key[3] = ScratchCardBase.genuineNum();
                }
                key[4] = key[3];
            }
            //=====================================================GET LEVEL__________________________________________

            //=====================================================CREATE CARD

            retLayout = ScratchCardBase.session = new CardLayout();

            int[] weaponImages = null;
            boolean isNianType = false;
            // prizeType 0 selects the current nian image and marks the card for a name label.
            // Types 1 to 4 select weaponSymbols[prizeType - 1].
            switch (ScratchCardBase.prizeType) {
                case 0:
                    weaponImages = new int[]{nianSymbols[nianIndex]};
                    isNianType = true;
                    break;
                case 1:
                    weaponImages = new int[]{weaponSymbols[0]};
                    break;
                case 2:
                    weaponImages = new int[]{weaponSymbols[1]};
                    break;
                case 3:
                    weaponImages = new int[]{weaponSymbols[2]};
                    break;
                case 4:
                    weaponImages = new int[]{weaponSymbols[3]};
                    break;
            }
            // Badge image at (183, 250) before scaling. Every position in this layout is
            // multiplied by ScratchParams.scale. retLayout and ScratchCardBase.session name the
            // same object, so elements added through either end up in one layout.
            retLayout.elements.add(new CardElement(false,1,new float[]{183*ScratchParams.scale},new float[]{250*ScratchParams.scale},weaponImages));
            if (isNianType) {
                // Nian cards label the badge with the short name, using size 9 under a Chinese
                // locale and 12 otherwise.
                retLayout.elements.add(new CardElement(false,1,
                        new float[]{190 * ScratchParams.scale},new float[]{305 * ScratchParams.scale},
                        new String[]{context.getString(nianNameIds[nianIndex])},
                        new float[]{(GameStorage.isChineseLocale() ? 9f : 12f) * ScratchParams.scale},
                        new int[]{Color.BLACK}
                ));
            } else {
                // Other card types label the badge with the multiplier, for example X7 when
                // ScratchCardBase.multiplier is 7.
                retLayout.elements.add(new CardElement(false,1,
                        new float[]{195 * ScratchParams.scale},new float[]{307 * ScratchParams.scale},
                        new String[]{"X" + ScratchCardBase.multiplier},
                        new float[]{17 * ScratchParams.scale},
                        new int[]{Color.BLACK}
                ));
            }

            // Text positions of the nine grid cells in cell order, forming three rows near y
            // 78–93, 152–154 and 212–218.
            float[] symbolXPosition = new float[]{30 * ScratchParams.scale, 110 * ScratchParams.scale, 188 * ScratchParams.scale, 25 * ScratchParams.scale, 115 * ScratchParams.scale, 200 * ScratchParams.scale, 40 * ScratchParams.scale, 120 * ScratchParams.scale, 195 * ScratchParams.scale};
            float[] symbolYPosition = new float[]{78 * ScratchParams.scale, 85 * ScratchParams.scale, 93 * ScratchParams.scale, 152 * ScratchParams.scale, 154 * ScratchParams.scale, 153 * ScratchParams.scale, 215 * ScratchParams.scale, 218 * ScratchParams.scale, 212 * ScratchParams.scale};

            // Ring image positions for the same nine cells, in the same order as the text
            // positions.
            float[] symbolImageXPosition = new float[]{50 * ScratchParams.scale, 130 * ScratchParams.scale, 215 * ScratchParams.scale, 30 * ScratchParams.scale, 120 * ScratchParams.scale, 200 * ScratchParams.scale, 21 * ScratchParams.scale, 94 * ScratchParams.scale, 180 * ScratchParams.scale};
            float[] symbolImageYPosition = new float[]{85 * ScratchParams.scale, 87 * ScratchParams.scale, 65 * ScratchParams.scale, 158 * ScratchParams.scale, 162 * ScratchParams.scale, 159 * ScratchParams.scale, 213 * ScratchParams.scale, 214 * ScratchParams.scale, 214 * ScratchParams.scale};

            // Only cells 0 to 8 are drawn here; cell 9 appears only through the key values. Each
            // text element carries the cell's visible flag, and each winning cell also gets a ring
            // image.
            for (int i = 0; i<9; i++) {
                // "$%,d" groups digits by the default locale, so 1500 becomes $1,500 in an English
                // locale. The size factor steps down as the value grows: 0.7 below 1000, 0.57
                // below 10000, 0.5 below 100000, 0.42 below 1000000 and 0.35 beyond, so 3200000
                // gets 0.35.
                retLayout.elements.add(new CardElement(isVisible[i],1,new float[]{symbolXPosition[i]},new float[]{symbolYPosition[i]},
                        new String[]{String.format("$%,d",scratchedSymbols[i])},
                        new float[]{20 * ScratchParams.scale},
                        new float[]{scratchedSymbols[i]<1000 ? 0.7f : scratchedSymbols[i]<10000 ? 0.57f : scratchedSymbols[i]<100000 ? 0.5f : scratchedSymbols[i]<1000000 ? 0.42f : 0.35f},
                        new int[]{Color.BLACK}
                ));
                if (isVisible[i])ScratchCardBase.session.elements.add(new CardElement(false,1,new float[]{symbolImageXPosition[i]},new float[]{symbolImageYPosition[i]},new int[]{ringSymbols[0]}));
            }

            float[] keyPositionX = new float[]{47 * ScratchParams.scale, 28 * ScratchParams.scale, 20 * ScratchParams.scale, 70 * ScratchParams.scale, 45 * ScratchParams.scale};
            float[] keyPositionY = new float[]{260 * ScratchParams.scale, 293 * ScratchParams.scale, 278 * ScratchParams.scale, 294 * ScratchParams.scale, 310 * ScratchParams.scale};
            // Shuffles which of the five spots each key value takes, so the pairs and the triple
            // do not sit in fixed places.
            int[] indexes = ScratchCardBase.shuffle(new int[]{0,1,2,3,4});
            for (int i = 0; i<5; i++) {
                // A key element is flagged only when cell 9 won and its value equals that cell's.
                // On a cell-9 win exactly the three copies are flagged, and otherwise none are.
                retLayout.elements.add(new CardElement(isVisible[9] && scratchedSymbols[9]==key[i],1,
                        new float[]{keyPositionX[indexes[i]]},new float[]{keyPositionY[indexes[i]]},
                        new String[]{String.format("$%,d",key[i])},
                        new float[]{20 * ScratchParams.scale},
                        new float[]{key[i]<1000 ? 0.7f : key[i]<10000 ? 0.57f : key[i]<100000 ? 0.5f : key[i]<1000000 ? 0.42f : 0.35f},
                        new int[]{Color.BLACK}
                ));
            }
        // Outcome and prize are stored on the shared session, which is also the returned layout,
        // so callers and later getPrize reads see the same result.
        ScratchCardBase.session.setWon(isWinner);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        //=====================================================CREATE CARD__________________________________________

        return ScratchCardBase.session;
    }

}
