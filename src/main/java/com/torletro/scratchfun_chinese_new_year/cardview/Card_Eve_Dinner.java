/*
 * Builds one randomized layout for the Eve Dinner scratch card and reports the card's fixed images
 * and sizes to the card framework. buildCard draws a weighted prize from one of three tables
 * chosen by type. It splits a winning count across six slots with ScratchCardBase helpers. It then
 * appends a featured icon, a maker name or multiplier label, three shuffled amount fields and five
 * shuffled dinner icons with amount labels. Results are kept in static ScratchCardBase fields
 * (level, session, multiplier, prizeType) and in the static variant, so the getters report
 * whatever the latest buildCard call left there.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

public class Card_Eve_Dinner extends ScratchCardBase {
    /**
     * Each row is {count, unit amount, weight}. A draw wins row i when the seed in 0..9999 falls
     * under the running weight sum, and the prize is count times unit. Weights here total 4984, so
     * seeds 4984 to 9999 lose, about a 49.8% win chance. Example: seed 1200 passes 1000 and lands
     * under 1450 in row {2, 100}, a prize of 200.
     */
    public static final int[][] commonPrizeTable = {
            {1, 100, 1000},
            {2, 100, 450},
            {1, 200, 450},
            {3, 100, 400},
            {1, 300, 400},
            {5, 100, 300},
            {1, 500, 400},
            {6, 100, 300},
            {1, 600, 300},
            {8, 100, 200},
            {1, 800, 300},
            {10, 100, 50},
            {2, 500, 100},
            {1, 1000, 150},
            {2, 1000, 50},
            {1, 2000, 100},
            {5, 1000, 5},
            {1, 5000, 15},
            {10, 1000, 2},
            {2, 5000, 3},
            {1, 10000, 5},
            {10, 10000, 1},
            {1, 100000, 2},
            {1, 2000000, 1},
    };


    /**
     * Same row layout, but the weights add up to exactly 10000, so every seed lands on a row and a
     * draw with this table always wins; its smallest prize is 8 x 100 = 800.
     */
    public static final int[][] bonusPrizeTableA = {
            {8, 100, 670},
            {1, 800, 800},
            {10, 100, 500},
            {2, 500, 500},
            {1, 1000, 500},
            {2, 1000, 1000},
            {1, 2000, 1000},
            {5, 1000, 1000},
            {1, 5000, 1000},
            {10, 1000, 500},
            {2, 5000, 1000},
            {1, 10000, 1000},
            {10, 10000, 200},
            {1, 100000, 300},
            {1, 2000000, 30},
    };


    /**
     * Weights also total 10000, so this table always wins. Its smallest prize is 10 x 1000 =
     * 10000, and rows paying 100000 or more carry 5000 of the weight.
     */
    public static final int[][] bonusPrizeTableB = {
            {10, 1000, 1000},
            {2, 5000, 1500},
            {1, 10000, 2500},
            {10, 10000, 1500},
            {1, 100000, 3000},
            {1, 2000000, 500},
    };


    /**
     * Drawables for icons whose slot holds a share of the win. Each icon picks one with
     * nextInt(10), so the array must keep at least ten entries.
     */
    private static final int[] winSymbols = {
            R.drawable.symbol_eve_dinner_win1,
            R.drawable.symbol_eve_dinner_win2,
            R.drawable.symbol_eve_dinner_win3,
            R.drawable.symbol_eve_dinner_win4,
            R.drawable.symbol_eve_dinner_win5,
            R.drawable.symbol_eve_dinner_win6,
            R.drawable.symbol_eve_dinner_win7,
            R.drawable.symbol_eve_dinner_win8,
            R.drawable.symbol_eve_dinner_win9,
            R.drawable.symbol_eve_dinner_win10,
    };

    /**
     * Losing counterparts, picked the same way with nextInt(10), so this array also needs at least
     * ten entries.
     */
    private static final int[] loseSymbols = {
            R.drawable.symbol_eve_dinner_lose1,
            R.drawable.symbol_eve_dinner_lose2,
            R.drawable.symbol_eve_dinner_lose3,
            R.drawable.symbol_eve_dinner_lose4,
            R.drawable.symbol_eve_dinner_lose5,
            R.drawable.symbol_eve_dinner_lose6,
            R.drawable.symbol_eve_dinner_lose7,
            R.drawable.symbol_eve_dinner_lose8,
            R.drawable.symbol_eve_dinner_lose9,
            R.drawable.symbol_eve_dinner_lose10,
    };

    /**
     * Featured icon for prizeType 1 to 4, one entry per type in that order.
     */
    private static final int[] weaponSymbols = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4,
    };

    /**
     * Featured icons for prizeType 0, indexed by variant. This array, animationIds and makerNames
     * must stay in the same order and hold five entries, since variant ranges 0 to 4.
     */
    private static final int[] characterSymbols = {
            R.drawable.symbol_crayon,
            R.drawable.symbol_earth_god,
            R.drawable.symbol_egg_brother,
            R.drawable.symbol_ryoutsu,
            R.drawable.symbol_mr_bean,
    };

    /**
     * Returned by getNianCode for the current variant.
     */
    private static final int[] animationIds = {
            124,
            123,
            125,
            129,
            135,
    };

    /**
     * String resources shown under the character icon, indexed by variant.
     */
    private static final int[] makerNames = {
            R.string.maker_crayon_nian_short,
            R.string.maker_earth_god_nian_short,
            R.string.maker_egg_brother_nian_short,
            R.string.maker_ryoutsu_nian_short,
            R.string.maker_mr_bean_nian_short,
    };

    /**
     * Static, so it is shared by all instances, and getNianCode() reports the last generated
     * card. It is only reassigned when mode is 0; other modes keep the previous value.
     */
    private static int variant = 0;

    /**
     * Builds a new layout, stores it in ScratchCardBase.session and returns it, also leaving the
     * prize in ScratchCardBase.level. type selects the prize table and the redraw rule.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {

        ScratchCardBase.setMultiplier(200, 7, type);

        if (ScratchCardBase.prizeType == 0) {
            variant = 0;
            // Pick the featured character once the crayon has been activated
            if (PrefsUtil.getBoolean(context, "CRAYON_IS_ACTIVATED")) {
                // The cut points give variant 0 for 0..37 (38%), 1 for 38..62 (25%), 2 for 63..92
                // (30%), 3 for 93..97 (5%) and 4 for 98..99 (2%). Without the flag, variant stays
                // 0.
                int r = GameStorage.random.nextInt(100);
                if (r < 38) {
                    variant = 0;
                } else if (r < 63) {
                    variant = 1;
                } else if (r < 93) {
                    variant = 2;
                } else if (r < 98) {
                    variant = 3;
                } else {
                    variant = 4;
                }
            }
        }

        // Six slots: index 0 feeds the three amount fields, and indices 1 to 5 feed the five
        // dinner icons.
        ScratchCardBase.pickCount = 6;
        ScratchCardBase.symbolPool = new int[]{100, 200, 300, 500, 600, 800, 1000, 2000, 5000, 10000, 100000, 2000000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;

        int bigSym[] = new int[6];

        // Running sum of weights for the draw below; it is reset at the start of each draw.
        int xrandomCompar = 0;
        // The three amounts filled by fillNonRepeating and shown in the three shuffled number
        // fields.
        int[] nomiAmount = new int[3];

        // 7771 and 7773 use table A, and 7772 and 7774 use table B. Every other type, 7770
        // included, uses the common table, and demoMode only takes effect for 7770.
        int[][] prizeTable = commonPrizeTable;
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = bonusPrizeTableA;
                break;
            case 7772:
            case 7774:
                prizeTable = bonusPrizeTableB;
                break;
            default:
                // use commonPrizeTable
                break;
        }

        // Stays -1 when no draw wins. It is read only inside the success branch, so that value is
        // never used as an index.
        int winIndex = -1;
        boolean success;
        // retry only bounds demoMode 3, which allows four draws in all. The demoMode 1 and 2
        // loops and the 7773 and 7774 loops run until their condition holds. Qualifying weight is
        // 2530 for 7773, about four draws on average, and 5000 for 7774, about two.
        int retry = 0;
        // 7770: demoMode 1 draws again until a win, 2 until a loss, 3 redraws a loss at most three times;
        // 7773 and 7774 draw again until the prize reaches 10000 and 100000
        do {
            retry++;

            // The seed range 0..9999 matches the weight scale of the tables. level is reset on
            // every draw, so a losing draw ends with a prize of 0.
            int randSeed = GameStorage.random.nextInt(10_000);
            ScratchCardBase.level = 0;

            xrandomCompar = 0;
            success = false;

            // Linear scan over cumulative weights: the first row whose running sum exceeds the
            // seed wins. A seed at or above the table's total ends the loop with success still
            // false.
            for (int i = 0, len = prizeTable.length; i < len; i++) {
                xrandomCompar += prizeTable[i][2];
                if (randSeed < xrandomCompar) {
                    winIndex = i;
                    ScratchCardBase.level = prizeTable[i][0] * prizeTable[i][1];
                    success = true;
                    break;
                }
            }

        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !success || demoMode == 2 && success) || !success && retry < 4 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000 || type == 7774 && ScratchCardBase.level < 100000);


        // Amounts for the five icon labels. They stay 0 on a lost card and for any slot given no
        // count, and are then displayed as 0.
        int 图标银见 = 0, 图标金成 = 0, 图标和 = 0, 图标加 = 0, 图标福 = 0;
        if (success) {

            ArrayList<int[]> selectList = new ArrayList<>();
            // Rolls again until mPickCardInfos yields at least one candidate split.
            do {
                // The winning row's count goes to newPickCount and mPickCardInfos, which fill
                // selectList with candidate arrays; one of them is then chosen at random.
                int symbol = prizeTable[winIndex][0];
                int resultDist = ScratchCardBase.newPickCount(symbol, ScratchCardBase.pickCount);
                ScratchCardBase.mPickCardInfos(symbol, resultDist, selectList);
            } while (selectList.size() == 0);
            int[] radomPick = selectList.get(GameStorage.random.nextInt(selectList.size()));

            // One count per slot; a slot's amount is its count times the winning row's unit, so a
            // count of 2 with unit 500 gives 1000.
            int 图标共计[] = new int[ScratchCardBase.pickCount];

            ScratchCardBase.mPadArray(图标共计, radomPick, true);
            // The amounts below are computed from the capped counts, so this must come after
            // mPadArray.
            ScratchCardBase.mPositive(图标共计, ScratchCardBase.pickedFlags);

            // The return value becomes the number of amount fields to flag, while nomiAmount
            // receives the three amounts shown.
            bigSym[0] = ScratchCardBase.fillNonRepeating(图标共计[0] * prizeTable[winIndex][1], nomiAmount);

            // Icon slots 1 to 5 get flag 1 only when they received a count, and their label shows
            // count times unit.
            if (图标共计[1] > 0) {
                bigSym[1] = 1;
                图标银见 = 图标共计[1] * prizeTable[winIndex][1];
            }
            if (图标共计[2] > 0) {
                 bigSym[2] = 1;
                图标金成 = 图标共计[2] * prizeTable[winIndex][1];
            }
            if (图标共计[3] > 0) {
                 bigSym[3] = 1;
                图标和 = 图标共计[3] * prizeTable[winIndex][1];
            }
            if (图标共计[4] > 0) {
                 bigSym[4] = 1;
                图标加 = 图标共计[4] * prizeTable[winIndex][1];
            }
            if (图标共计[5] > 0) {
                 bigSym[5] = 1;
                图标福 = 图标共计[5] * prizeTable[winIndex][1];
            }

        } else {
            // On a loss the amounts still come from fillNonRepeating, with a total of 0. All six
            // flags are cleared, so no field is flagged and every icon uses a losing drawable.
            ScratchCardBase.fillNonRepeating(0, nomiAmount);
            bigSym[0] = 0;
            bigSym[1] = 0;
            bigSym[2] = 0;
              bigSym[3] = 0;
             bigSym[4] = 0;
             bigSym[5] = 0;
        }

        // A fresh layout replaces the shared session, and every element below is appended to it in
        // this order.
        ScratchCardBase.session = new CardLayout();

        int[] 小物图标;

        boolean showMakerName = false;
        // prizeType 0 shows the variant's character plus its maker name. Types 1 to 4 show a
        // weapon and the multiplier label. Any other value gives a null image array with the
        // multiplier label.
        switch (ScratchCardBase.prizeType) {
            case 0:
                showMakerName = true;
                小物图标 = new int[]{characterSymbols[variant]};
                break;
            case 1:
                showMakerName = false;
                小物图标 = new int[]{weaponSymbols[0]};
                break;
            case 2:
                showMakerName = false;
                小物图标 = new int[]{weaponSymbols[1]};
                break;
            case 3:
                showMakerName = false;
                小物图标 = new int[]{weaponSymbols[2]};
                break;
            case 4:
                showMakerName = false;
                小物图标 = new int[]{weaponSymbols[3]};
                break;
            default:
                showMakerName = false;
                小物图标 = null;
                break;
        }

        // Featured icon at a fixed spot; every coordinate is a design value multiplied by
        // ScratchParams.scale.
        ScratchCardBase.session.elements.add(new CardElement(
                false,
                1,
                new float[]{585 * ScratchParams.scale},
                new float[]{723 * ScratchParams.scale},
                小物图标
        ));
        // The name under the featured icon uses text size 27 in a Chinese locale instead of 30.
        if (showMakerName) {
         

            //作者名
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{595 * ScratchParams.scale},
                    new float[]{886 * ScratchParams.scale},
                    new String[]{context.getString(makerNames[variant])},
                    new float[]{(GameStorage.isChineseLocale() ? 27 : 30) * ScratchParams.scale},
                    new int[]{Color.BLACK}
            ));
        } else {
            
            // X:乘数
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{625 * ScratchParams.scale},
                    new float[]{896 * ScratchParams.scale},
                    new String[]{"X" + ScratchCardBase.multiplier},
                    new float[]{50 * ScratchParams.scale},
                    new int[]{Color.BLACK}
            ));
        }

        // Random permutation of the three spots, so where each amount appears varies per card
        // while the order of nomiAmount is kept.
        int[] randomDui = ScratchCardBase.shuffle(new int[]{0, 1, 2});

        float[] duiX = new float[]{ 510 * ScratchParams.scale, 582 * ScratchParams.scale, 620 * ScratchParams.scale,};
        float[] duiY = new float[]{ 397 * ScratchParams.scale, 354 * ScratchParams.scale, 310 * ScratchParams.scale,};



        // Field i is flagged when i < bigSym[0], so with bigSym[0] = 2 the first two nomiAmount
        // entries are flagged wherever the shuffle put them. The scale factor shrinks longer
        // numbers: under 1000 gets 0.7, under 10000 gets 0.6, under 100000 gets 0.5, otherwise
        // 0.4, so 5000 gets 0.6.
        for (int i = 0, len = randomDui.length; i < len; i++) {
            ScratchCardBase.session.elements.add(new CardElement(
                    (i < bigSym[0]),
                    1,
                    new float[]{duiX[randomDui[i]]},
                    new float[]{duiY[randomDui[i]]},
                    new String[]{String.format(FormatStrings.numberFormat, nomiAmount[i])},
                    new float[]{50 * ScratchParams.scale},
                    new float[]{nomiAmount[i] < 1000 ? 0.7f : nomiAmount[i] < 10000 ? 0.6f : nomiAmount[i] < 100000 ? 0.5f : 0.4f},
                    new int[]{Color.BLACK}
            ));
        }

        // 顺序

        int[] python1image = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4});

        // Five icon spots. python1image sends icon slot k (bigSym[k + 1] and its amount) to spot
        // python1image[k], and the same mapping places both the icon and its label.
        float[] imageX = new float[]{193 * ScratchParams.scale, 458 * ScratchParams.scale, 320 * ScratchParams.scale, 142 * ScratchParams.scale, 366 * ScratchParams.scale,};
        float[] imageY = new float[]{431 * ScratchParams.scale, 453 * ScratchParams.scale, 509 * ScratchParams.scale, 569 * ScratchParams.scale, 639 * ScratchParams.scale};

        // Each label sits 107 units below its icon's y (431 to 538, and so on) before scaling, and
        // the five labels are added as one element in slot order with the same size tiers as the
        // amount fields.
        float[] labelY = new float[]{538 * ScratchParams.scale, 560 * ScratchParams.scale, 616 * ScratchParams.scale, 676 * ScratchParams.scale, 746 * ScratchParams.scale};

        // 圖標１
        ScratchCardBase.session.elements.add(new CardElement(
                (bigSym[1] > 0),
                1,
                new float[]{imageX[python1image[0]]},
                new float[]{imageY[python1image[0]]},
                new int[]{
                        (bigSym[1] > 0)
                                ? winSymbols[GameStorage.random.nextInt(10)]
                                : loseSymbols[GameStorage.random.nextInt(10)]
                }
        ));
        // 圖標２
        ScratchCardBase.session.elements.add(new CardElement(
                (bigSym[2] > 0),
                1,
                new float[]{imageX[python1image[1]]},
                new float[]{imageY[python1image[1]]},
                new int[]{
                        (bigSym[2] > 0)
                                ? winSymbols[GameStorage.random.nextInt(10)]
                                : loseSymbols[GameStorage.random.nextInt(10)]
                }
        ));
        // 圖標３
        ScratchCardBase.session.elements.add(new CardElement(
                (bigSym[3] > 0),
                1,
                new float[]{imageX[python1image[2]]},
                new float[]{imageY[python1image[2]]},
                new int[]{
                        (bigSym[3] > 0)
                                ? winSymbols[GameStorage.random.nextInt(10)]
                                : loseSymbols[GameStorage.random.nextInt(10)]
                }
        ));
        // 圖標４
        ScratchCardBase.session.elements.add(new CardElement(
                (bigSym[4] > 0),
                1,
                new float[]{imageX[python1image[3]]},
                new float[]{imageY[python1image[3]]},
                new int[]{
                        (bigSym[4] > 0)
                                ? winSymbols[GameStorage.random.nextInt(10)]
                                : loseSymbols[GameStorage.random.nextInt(10)],
                }
        ));
        // 圖標５
        ScratchCardBase.session.elements.add(new CardElement(
                (bigSym[5] > 0),
                1,
                new float[]{imageX[python1image[4]]},
                new float[]{imageY[python1image[4]]},
                new int[]{
                        (bigSym[5] > 0)
                                ? winSymbols[GameStorage.random.nextInt(10)]
                                : loseSymbols[GameStorage.random.nextInt(10)]
                }
        ));

        // 数字
        ScratchCardBase.session.elements.add(new CardElement(
                false,
                5,
                new float[]{imageX[python1image[0]], imageX[python1image[1]], imageX[python1image[2]], imageX[python1image[3]], imageX[python1image[4]]},
                new float[]{labelY[python1image[0]], labelY[python1image[1]], labelY[python1image[2]], labelY[python1image[3]], labelY[python1image[4]]},
                new String[]{
                        String.format(FormatStrings.numberFormat, 图标银见),
                        String.format(FormatStrings.numberFormat, 图标金成),
                        String.format(FormatStrings.numberFormat, 图标和),
                        String.format(FormatStrings.numberFormat, 图标加),
                        String.format(FormatStrings.numberFormat, 图标福),
                },
                new float[]{55 * ScratchParams.scale, 55 * ScratchParams.scale, 55 * ScratchParams.scale, 55 * ScratchParams.scale, 55 * ScratchParams.scale,},
                new float[]{
                        (图标银见 < 1000 ? 0.7f : 图标银见 < 10000 ? 0.6f : 图标银见 < 100000 ? 0.5f : 0.4f),
                        (图标金成 < 1000 ? 0.7f : 图标金成 < 10000 ? 0.6f : 图标金成 < 100000 ? 0.5f : 0.4f),
                        (图标和 < 1000 ? 0.7f : 图标和 < 10000 ? 0.6f : 图标和 < 100000 ? 0.5f : 0.4f),
                        (图标加 < 1000 ? 0.7f : 图标加 < 10000 ? 0.6f : 图标加 < 100000 ? 0.5f : 0.4f),
                        (图标福 < 1000 ? 0.7f : 图标福 < 10000 ? 0.6f : 图标福 < 100000 ? 0.5f : 0.4f),
                },
                new int[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK}
        ));


        // The won flag and prize come from the draw, not from the slot amounts: level is the
        // winning row's count times unit, or 0 on a loss.
        ScratchCardBase.session.setWon(success);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);

        return ScratchCardBase.session;
    }


    // Public methods /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getOriginalImage() {
        return R.drawable.card_eve_dinner_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_eve_dinner_snap;
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_eve_dinner_final;
    }

    /**
     * Reports the shared prizeType, which also chose the featured icon in buildCard.
     */
    @Override
    public int getCardType() {
        return ScratchCardBase.prizeType;
    }

    @Override
    public int getNianCode() {
        // The index comes from the shared static variant, so the result reflects the most recent
        // buildCard call.
        return animationIds[variant];
    }

    @Override
    public int getPrice() {
        return 200;
    }

    /**
     * Reads the shared level, so it reflects the latest buildCard call across all instances.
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
        return 1.29f;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    /**
     * Reads the shared multiplier, the same value buildCard prints in the X label.
     */
    @Override
    public int getMultiplier() {
        return ScratchCardBase.multiplier;
    }

    /**
     * Every layout request draws a new card. A further call replaces session and level, and for
     * prizeType 0 also variant.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 50;
    }
}
