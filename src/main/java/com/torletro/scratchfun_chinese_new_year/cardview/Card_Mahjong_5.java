/*
 * Builds one randomized mahjong scratch card and describes it to ScratchCardBase. buildCard draws
 * a weighted prize row and spreads that row's hits over fourteen cells. It then chooses tile
 * symbols that form or avoid each cell's winning pattern and records everything as CardElements in
 * the static ScratchCardBase.session. Cells 0 to 8 win on a tile pattern, and cells 9 to 13 win
 * when their digit pair beats a shared tail pair. The remaining getters return fixed art and
 * numbers, while getPrize, getMultiplier, getCardType and getNianCode read static fields shared
 * with buildCard.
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
 * Declares no instance fields: the card drawn by buildCard lives in static state here and in
 * ScratchCardBase, so every instance's getters report the same card.
 */
public class Card_Mahjong_5 extends ScratchCardBase {
    @Override
    public int getFinalImage() {
        return R.drawable.card_mahjong_5_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_mahjong_5_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_mahjong_5_snap;
    }

    /**
     * The same 1000 is passed as the first argument to setMultiplier when buildCard starts.
     */
    @Override
    public int getPrice() {
        return 1000;
    }

    /**
     * Returns the level buildCard last stored, which is hits times unit of the drawn row (10 * 100
     * = 1000 for the first normal row), or 0 after a losing draw; no multiplier is applied here.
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
        return 7.5f;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    @Override
    public int getMultiplier() {
        return ScratchCardBase.multiplier;
    }

    @Override
    public int getCardType() {
        return ScratchCardBase.prizeType;
    }

    @Override
    public int getClickTimes() {
        return 40;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    /**
     * This field is static, so it is shared by every instance. It is reassigned only when a build
     * runs in mode 0, and getNianCode reads whatever value is left.
     */
    private static int nianLevel;

    /**
     * Each row is {hits, unit value, weight}: a draw of the row sets level to hits * unit, and
     * weight is the row's share of a roll from 0 to 99999. These weights add up to 35709, so any
     * roll of 35709 or more matches no row and the card loses.
     */
    public static final int[][] prizeTableNormal = new int[][]{{10,100,7500},{1,1000,7500},{3,500,5000},{1,1500,5000},{2,1000,2500},{1,2000,2500},{5,1000,1500},{1,5000,1500},{8,1000,750},{1,8000,750},
            {10,1000,100},{5,2000,200},{2,5000,200},{1,10000,500},{5,10000,75},{1,50000,75},{10,10000,10},{2,50000,15},{1,100000,25},{10,100000,2},{2,500000,2},{1,1000000,4},{1,10000000,1}};

    /**
     * Weights here total exactly 100000, so every roll from nextInt(100000) matches a row and a
     * card using this table always wins.
     */
    public static final int[][] prizeTableFast = new int[][]{{2,1000,10000},{1,2000,10000},{5,1000,25000},{1,5000,25000},{8,1000,7500},{1,8000,7500},{10,1000,1000},{5,2000,2000},{2,5000,2000},{1,10000,5000},
            {5,10000,1000},{1,50000,2000},{10,10000,332},{2,50000,500},{1,100000,1000},{10,100000,28},{2,500000,50},{1,1000000,80},{1,10000000,10}};

    /**
     * Also weighted to exactly 100000, so it never loses, and every row's hits * unit is at least
     * 10000 (for example {5,2000} gives 10000). Type 7774 still redraws until it lands on a row
     * worth at least 100000.
     */
    public static final int[][] prizeTableBig = new int[][]{{10,1000,2800},{5,2000,3000},{2,5000,3000},{1,10000,4000},{5,10000,25000},{1,50000,25000},{10,10000,5000},{2,50000,10000},
            {1,100000,20000},{10,100000,200},{2,500000,300},{1,1000000,1500},{1,10000000,200}};

    // 麻将图案
    private static final int[] mahjongIcons = new int[]{
            R.drawable.symbol_mahjong_xsmall_0,
            R.drawable.symbol_mahjong_xsmall_1,
            R.drawable.symbol_mahjong_xsmall_2,
            R.drawable.symbol_mahjong_xsmall_3,
            R.drawable.symbol_mahjong_xsmall_4,
            R.drawable.symbol_mahjong_xsmall_5,
            R.drawable.symbol_mahjong_xsmall_6,
            R.drawable.symbol_mahjong_xsmall_7,
            R.drawable.symbol_mahjong_xsmall_8,
            R.drawable.symbol_mahjong_xsmall_9,
            R.drawable.symbol_mahjong_xsmall_10,
            R.drawable.symbol_mahjong_xsmall_11,
            R.drawable.symbol_mahjong_xsmall_12,
            R.drawable.symbol_mahjong_xsmall_13,
            R.drawable.symbol_mahjong_xsmall_14,
            R.drawable.symbol_mahjong_xsmall_15,
            R.drawable.symbol_mahjong_xsmall_16,
            R.drawable.symbol_mahjong_xsmall_17,
            R.drawable.symbol_mahjong_xsmall_18,
            R.drawable.symbol_mahjong_xsmall_19,
            R.drawable.symbol_mahjong_xsmall_20,
            R.drawable.symbol_mahjong_xsmall_21,
            R.drawable.symbol_mahjong_xsmall_22,
            R.drawable.symbol_mahjong_xsmall_23,
            R.drawable.symbol_mahjong_xsmall_24,
            R.drawable.symbol_mahjong_xsmall_25,
            R.drawable.symbol_mahjong_xsmall_26,
            R.drawable.symbol_mahjong_xsmall_27,
            R.drawable.symbol_mahjong_xsmall_28,
            R.drawable.symbol_mahjong_xsmall_29,
            R.drawable.symbol_mahjong_xsmall_30,
            R.drawable.symbol_mahjong_xsmall_31,
            R.drawable.symbol_mahjong_xsmall_32,
            R.drawable.symbol_mahjong_xsmall_33};

    // weapon
    private static final int[] weaponIcons = new int[]{
            R.drawable.symbol_weapon_1_small,
            R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small,
            R.drawable.symbol_weapon_4_small};

    // nian
    private static final int[] nianIcons = new int[]{
            R.drawable.symbol_nian_drummer,
            R.drawable.symbol_nian_po,
            R.drawable.symbol_nian_bunny,
            R.drawable.symbol_nian_fox,
            R.drawable.symbol_nian_lovely_bear};

    // nian ID
    private static final int[] nianIds = new int[]{161, 162, 163, 164, 165};

    // nian name
    private static final int[] nianNameRes = new int[]{
            R.string.maker_drummer_nian_short,
            R.string.maker_po_nian_short,
            R.string.maker_bunny_nian_short,
            R.string.maker_fox_nian_short,
            R.string.maker_lovely_bear_nian_short};

    // Rolls two digits 1..9 whose sum mod 10 is above (mustFit) or below cap
    private static void rollDigitPair(int cap, int[] out, boolean mustFit) {
        // Redraws until the sum rule holds. Callers pass cap 3 to 7 with mustFit true and 3 to 9
        // with mustFit false, so matching sums always exist. Example: cap 5 with mustFit true
        // accepts 4 and 3 (sum 7) but rejects 8 and 7 (15, giving 5).
        do {
            out[0] = GameStorage.random.nextInt(9) + 1;
            out[1] = GameStorage.random.nextInt(9) + 1;
        } while (mustFit ? (out[0] + out[1]) % 10 <= cap
                : (out[0] + out[1]) % 10 >= cap);
    }

    /**
     * Fills ScratchCardBase.session and returns it. type goes to setMultiplier, picks the prize
     * table and, like demoMode, steers how often the prize draw repeats; context is used only for
     * a preference read and the nian name string.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // Runs before prizeType is checked just below and before multiplier is shown on the badge,
        // so both see whatever state this call leaves.
        ScratchCardBase.setMultiplier(1000, 7, type);
        // Only prize type 0 redraws nianLevel: it is reset to 0 first and stays 0 when the
        // DRUMMER_IS_ACTIVATED preference is false.
        if (ScratchCardBase.prizeType == 0) {
            nianLevel = 0;
            if (PrefsUtil.getBoolean(context, "DRUMMER_IS_ACTIVATED")) {
                // Splits 0..99 into 38, 30, 5, 25 and 2 values, giving levels 0 to 4 with those
                // percentages; a pick of 70 gives level 2. Every level is a valid index into the
                // five-entry nianIcons, nianIds and nianNameRes arrays.
                int pick = GameStorage.random.nextInt(100);
                if (pick < 38) {
                    nianLevel = 0;
                } else if (pick < 68) {
                    nianLevel = 1;
                } else if (pick < 73) {
                    nianLevel = 2;
                } else if (pick < 98) {
                    nianLevel = 3;
                } else {
                    nianLevel = 4;
                }
            }
        }
        // pickCount sizes pickedFlags and hit below, so it has to be set before they are
        // allocated.
        ScratchCardBase.pickCount = 14;
        ScratchCardBase.symbolPool = new int[]{100, 500, 1000, 1500, 2000, 5000, 8000, 10000, 50000, 100000, 1000000, 10000000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        // Indexes 0 to 8 are the upper triplet cells and 9 to 13 the lower digit cells. grid marks
        // lower-cell wins, symbol holds each upper cell's three tile indexes, branch holds each
        // lower cell's two digits, and tail holds the shared pair they are compared with.
        int[] grid = new int[14];
        int[] rewards = new int[14];
        int[][] symbol = new int[9][3];
        int[] tail = new int[2];
        int[][] branch = new int[5][2];
        // Types 7771 and 7773 use the fast table, 7772 and 7774 use the big table, and every
        // other type uses the normal table.
        int[][] prizeTable = prizeTableNormal;
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = prizeTableFast;
                break;
            case 7772:
            case 7774:
                prizeTable = prizeTableBig;
                break;
        }
        // A fresh array per build, so win marks from an earlier card cannot carry into this one.
        ScratchCardBase.pickedFlags = new boolean[ScratchCardBase.pickCount];
        for (int i6 = 0; i6 < ScratchCardBase.pickCount; ++i6) {
            ScratchCardBase.pickedFlags[i6] = false;
        }
        // Draw a weighted prize tier, retrying as the type and demoMode require
        int count = 0;
        int kind;
        boolean won;
        // Retry rules: type 7770 with demoMode 1 draws again until a win, and with demoMode 2
        // until a loss. Type 7773 draws again until the prize is at least 10000, and 7774
        // until it is at least 100000. A loss leaves the prize at 0, so 7773 and 7774 also force a
        // win.
        do {
            ++count;
            int roll = GameStorage.random.nextInt(100000);
            // level is reset on every pass so a losing redraw leaves 0 rather than the previous
            // draw's prize.
            ScratchCardBase.level = 0;
            int acc = 0;
            won = false;
            // On a loss the loop runs out with kind equal to prizeTable.length; kind is used as an
            // index only inside the won branch.
            for (kind = 0; kind < prizeTable.length; ++kind) {
                // Trace on the normal table: a roll of 12000 passes the first row (acc 7500) and
                // stops at the second (acc 15000), so kind is 1 and level is 1 * 1000 = 1000.
                if (roll < (acc += prizeTable[kind][2])) {
                    won = true;
                    ScratchCardBase.level = prizeTable[kind][0] * prizeTable[kind][1];
                    break;
                }
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !won || demoMode == 2 && won) || !won && count < 1 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000 || type == 7774 && ScratchCardBase.level < 100000);
        if (won) {
            // 中奖
            ArrayList<int[]> combos = new ArrayList<>();
            // mPickCardInfos can yield no combinations for a given pick, so the pick is repeated
            // until at least one exists.
            do {
                ScratchCardBase.mPickCardInfos(prizeTable[kind][0],
                        ScratchCardBase.newPickCount(prizeTable[kind][0], ScratchCardBase.pickCount), combos);
            } while (combos.size() == 0);
            // One combination is chosen uniformly. hit is passed to mPadArray with it and is then
            // read as each cell's hit count, so a winning cell pays hit times the row's unit
            // value.
            int[] combo = combos.get(GameStorage.random.nextInt(combos.size()));
            int[] hit = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(hit, combo, true);
            ScratchCardBase.mPositive(hit, ScratchCardBase.pickedFlags);
            // Cells 0 to 5 win with three identical tiles, drawn from indexes 31 to 33 of
            // mahjongIcons. A losing cell gets a decoy amount from genuineNum, and its tiles are
            // redrawn while all three match, so it never shows the winning pattern.
            for (int i12 = 0; i12 < 6; ++i12) {
                if (!ScratchCardBase.pickedFlags[i12]) {
                    rewards[i12] = ScratchCardBase.genuineNum();
                    do {
                        symbol[i12][0] = GameStorage.random.nextInt(3) + 31;
                        symbol[i12][1] = GameStorage.random.nextInt(3) + 31;
                        symbol[i12][2] = GameStorage.random.nextInt(3) + 31;
                    } while (symbol[i12][1] == symbol[i12][0] && symbol[i12][2] == symbol[i12][0]);
                } else {
                    rewards[i12] = hit[i12] * prizeTable[kind][1];
                    symbol[i12][0] = GameStorage.random.nextInt(3) + 31;
                    symbol[i12][1] = symbol[i12][0];
                    symbol[i12][2] = symbol[i12][0];
                }
            }
            // Cells 6 to 8 win with the run 31, 32, 33. With only three tile values, three
            // distinct tiles are always that run in some order, so a losing cell redraws while all
            // three differ and ends with at least one pair.
            for (int a6 = 6; a6 < 9; ++a6) {
                if (!ScratchCardBase.pickedFlags[a6]) {
                    rewards[a6] = ScratchCardBase.genuineNum();
                    do {
                        symbol[a6][0] = GameStorage.random.nextInt(3) + 31;
                        symbol[a6][1] = GameStorage.random.nextInt(3) + 31;
                        symbol[a6][2] = GameStorage.random.nextInt(3) + 31;
                    } while (symbol[a6][0] != symbol[a6][1] && symbol[a6][1] != symbol[a6][2] && symbol[a6][2] != symbol[a6][0]);
                    continue;
                }
                rewards[a6] = hit[a6] * prizeTable[kind][1];
                symbol[a6][0] = 31;
                symbol[a6][1] = 32;
                symbol[a6][2] = 33;
            }
            // The tail sum mod 10 is kept between 3 and 7 so that rollDigitPair can find sums both
            // above and below it. Example: 4 and 9 give 13, so n13 is 3.
            int n13;
            do {
                tail[0] = GameStorage.random.nextInt(9) + 1;
                tail[1] = GameStorage.random.nextInt(9) + 1;
                n13 = (tail[0] + tail[1]) % 10;
            } while (n13 < 3 || n13 > 7);
            // A lower cell wins when its pair's sum mod 10 is above n13 and loses when it is
            // below; equal sums never occur. With n13 = 3, a winner could be 2 and 5 (7) and a
            // loser 1 and 1 (2).
            for (int a11 = 9; a11 < 14; ++a11) {
                if (hit[a11] > 0) {
                    rollDigitPair(n13, branch[a11 - 9], true);
                    rewards[a11] = hit[a11] * prizeTable[kind][1];
                    grid[a11] = 1;
                } else {
                    rollDigitPair(n13, branch[a11 - 9], false);
                    rewards[a11] = ScratchCardBase.genuineNum();
                    grid[a11] = 0;
                }
            }
        } else {
            // Losing card: every upper cell gets a decoy amount and a non-winning triplet, under
            // the same redraw rules as the losing cells of a winning card.
            for (int n16 = 0; n16 < 6; ++n16) {
                rewards[n16] = ScratchCardBase.genuineNum();
                do {
                    symbol[n16][0] = GameStorage.random.nextInt(3) + 31;
                    symbol[n16][1] = GameStorage.random.nextInt(3) + 31;
                    symbol[n16][2] = GameStorage.random.nextInt(3) + 31;
                } while (symbol[n16][1] == symbol[n16][0] && symbol[n16][2] == symbol[n16][0]);
            }
            for (int a7 = 6; a7 < 9; ++a7) {
                rewards[a7] = ScratchCardBase.genuineNum();
                do {
                    symbol[a7][0] = GameStorage.random.nextInt(3) + 31;
                    symbol[a7][1] = GameStorage.random.nextInt(3) + 31;
                    symbol[a7][2] = GameStorage.random.nextInt(3) + 31;
                } while (symbol[a7][0] != symbol[a7][1] && symbol[a7][1] != symbol[a7][2] && symbol[a7][2] != symbol[a7][0]);
            }
            // The tail value is at least 6 here, so lower pairs drawn below it always have sums 0
            // to 5 available.
            int n6;
            do {
                tail[0] = GameStorage.random.nextInt(9) + 1;
                tail[1] = GameStorage.random.nextInt(9) + 1;
                n6 = (tail[0] + tail[1]) % 10;
            } while (n6 < 6);
            for (int n8 = 9; n8 < 14; ++n8) {
                rollDigitPair(n6, branch[n8 - 9], false);
                rewards[n8] = ScratchCardBase.genuineNum();
                grid[n8] = 0;
            }
        }
        // session is static, so this replaces the layout of any earlier build.
        ScratchCardBase.session = new CardLayout();
        int[] nianIcon = null;
        boolean hasNian = false;
        // Prize type 0 shows the nian icon and name drawn earlier, and types 1 to 4 show one of
        // the four weapon icons with the multiplier text. Any other type leaves nianIcon null and
        // goes to the multiplier branch.
        switch (ScratchCardBase.prizeType) {
            case 0:
                nianIcon = new int[]{ nianIcons[nianLevel] };
                hasNian = true;
                break;
            case 1:
                nianIcon = new int[]{ weaponIcons[0] };
                break;
            case 2:
                nianIcon = new int[]{ weaponIcons[1] };
                break;
            case 3:
                nianIcon = new int[]{ weaponIcons[2] };
                break;
            case 4:
                nianIcon = new int[]{ weaponIcons[3] };
                break;
        }
        if (hasNian) {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{589.0f * ScratchParams.scale}, new float[]{129.0f * ScratchParams.scale}, nianIcon));
            // Chinese locales get a font size of 20 and others 15, both scaled. The colour int
            // -16777216 equals Android's Color.BLACK, used for every text element here.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{657.0f * ScratchParams.scale}, new float[]{240.0f * ScratchParams.scale}, new String[]{context.getString(nianNameRes[nianLevel])}, new float[]{GameStorage.isChineseLocale() ? 20.0f * ScratchParams.scale : 15.0f * ScratchParams.scale}, new int[]{-16777216}));
        } else {
            // 倍数
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{595.0f * ScratchParams.scale}, new float[]{128.0f * ScratchParams.scale}, nianIcon));
            // The text is X followed by the multiplier, such as X2 for a multiplier of 2.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{680.0f * ScratchParams.scale}, new float[]{246.0f * ScratchParams.scale}, new String[]{"X" + ScratchCardBase.multiplier}, new float[]{50.0f * ScratchParams.scale}, new int[]{-16777216}));
        }

        // 数字
        float[] fontSize = {50.0f * ScratchParams.scale};

        // 上部阵列
        float[] cellXs = {38.0f * ScratchParams.scale, 160.0f * ScratchParams.scale, 283.0f * ScratchParams.scale,
                38.0f * ScratchParams.scale, 160.0f * ScratchParams.scale, 283.0f * ScratchParams.scale,
                450.0f * ScratchParams.scale, 450.0f * ScratchParams.scale, 450.0f * ScratchParams.scale};
        float[] cellYs = {193.0f * ScratchParams.scale, 143.0f * ScratchParams.scale, 144.0f * ScratchParams.scale,
                403.0f * ScratchParams.scale, 360.0f * ScratchParams.scale, 400.0f * ScratchParams.scale,
                290.0f * ScratchParams.scale, 380.0f * ScratchParams.scale, 468.0f * ScratchParams.scale};
        float[] cellXs1 = {90.0f * ScratchParams.scale, 170.0f * ScratchParams.scale, 283.0f * ScratchParams.scale,
                90.0f * ScratchParams.scale, 170.0f * ScratchParams.scale, 333.0f * ScratchParams.scale,
                515.0f * ScratchParams.scale, 515.0f * ScratchParams.scale, 515.0f * ScratchParams.scale};
        float[] cellYs1 = {144.0f * ScratchParams.scale, 206.0f * ScratchParams.scale, 209.0f * ScratchParams.scale,
                360.0f * ScratchParams.scale, 425.0f * ScratchParams.scale, 426.0f * ScratchParams.scale,
                290.0f * ScratchParams.scale, 380.0f * ScratchParams.scale, 468.0f * ScratchParams.scale};
        float[] cellXs2 = {99.0f * ScratchParams.scale, 223.0f * ScratchParams.scale, 333.0f * ScratchParams.scale,
                98.0f * ScratchParams.scale, 223.0f * ScratchParams.scale, 333.0f * ScratchParams.scale,
                580.0f * ScratchParams.scale, 580.0f * ScratchParams.scale, 580.0f * ScratchParams.scale};
        float[] cellYs2 = {207.0f * ScratchParams.scale, 166.0f * ScratchParams.scale, 192.0f * ScratchParams.scale,
                423.0f * ScratchParams.scale, 387.0f * ScratchParams.scale, 362.0f * ScratchParams.scale,
                290.0f * ScratchParams.scale, 380.0f * ScratchParams.scale, 468.0f * ScratchParams.scale};
        float[] labelXs = {45.0f * ScratchParams.scale, 189.0f * ScratchParams.scale, 303.0f * ScratchParams.scale,
                45.0f * ScratchParams.scale, 189.0f * ScratchParams.scale, 303.0f * ScratchParams.scale,
                655.0f * ScratchParams.scale, 655.0f * ScratchParams.scale, 655.0f * ScratchParams.scale};
        float[] labelYs = {297.0f * ScratchParams.scale, 297.0f * ScratchParams.scale, 297.0f * ScratchParams.scale,
                515.0f * ScratchParams.scale, 515.0f * ScratchParams.scale, 515.0f * ScratchParams.scale,
                335.0f * ScratchParams.scale, 423.0f * ScratchParams.scale, 510.0f * ScratchParams.scale};

        // order moves cells 0 to 5 onto shuffled slots 0 to 5, and order1 moves cells 6 to 8 onto
        // slots 6 to 8. A cell changes place on screen but keeps its own tiles, amount and win
        // flag, and the two groups never trade slots.
        int[] order = ScratchCardBase.shuffle(new int[]{0,1,2,3,4,5});
        int[] order1 = ScratchCardBase.shuffle(new int[]{6,7,8});
        // 上部阵列
        for (int i14 = 0; i14 < 9; ++i14) {
            // a16 is the slot index into the position arrays; each slot has three tile positions
            // and one label position.
            int a16 = i14 < 6 ? order[i14] : order1[i14 - 6];
            // order2 only changes which tile is drawn at which position; reordering keeps three
            // equal tiles equal and a 31, 32, 33 run a run.
            int[] order2 = ScratchCardBase.shuffle(new int[]{0,1,2});
            ScratchCardBase.session.elements.add(new CardElement(false, 3,
                    new float[]{cellXs[a16],cellXs1[a16],cellXs2[a16]},
                    new float[]{cellYs[a16],cellYs1[a16],cellYs2[a16]},
                    new int[]{mahjongIcons[symbol[i14][order2[0]]],
                            mahjongIcons[symbol[i14][order2[1]]],
                            mahjongIcons[symbol[i14][order2[2]]]
                    }));
            // This flag is true only for winning cells. For cells 0 to 8, pickedFlags holds the win
            // marks.
            ScratchCardBase.session.elements.add(new CardElement(
                    ScratchCardBase.pickedFlags[i14],
                    1,
                    new float[]{labelXs[a16]},
                    new float[]{labelYs[a16]},
                    new String[]{String.format(FormatStrings.numberFormat, new Object[]{rewards[i14]})},
                    fontSize,
                    new float[]{ScratchCardBase.getDefaultProbability(rewards[i14])},
                    new int[]{-16777216}));
        }

        // 下部阵列
        float[] succXs = {251 * ScratchParams.scale, 425 * ScratchParams.scale,603 * ScratchParams.scale,295 * ScratchParams.scale,561 * ScratchParams.scale};
        float[] succYs1 = {602 * ScratchParams.scale, 602 * ScratchParams.scale, 602 * ScratchParams.scale, 789 * ScratchParams.scale, 789 * ScratchParams.scale};
        float[] succXs2 = {319*ScratchParams.scale,493*ScratchParams.scale,671*ScratchParams.scale,363*ScratchParams.scale,629*ScratchParams.scale};
        float[] succYs2 = {602 * ScratchParams.scale, 602 * ScratchParams.scale, 602 * ScratchParams.scale, 789 * ScratchParams.scale, 789 * ScratchParams.scale};

        float[] succLabelX = {269*ScratchParams.scale,443*ScratchParams.scale,621*ScratchParams.scale,313*ScratchParams.scale,579*ScratchParams.scale};
        float[] succLabelY = {698 * ScratchParams.scale, 698 * ScratchParams.scale, 698 * ScratchParams.scale, 885 * ScratchParams.scale, 885 * ScratchParams.scale};

        // Lower cells 9 to 13 are likewise placed on shuffled slots 0 to 4 of the succ position
        // arrays, keeping their digits, amounts and win flags.
        int[] order3 = ScratchCardBase.shuffle(new int[]{0,1,2,3,4});
        for (int i22 = 9; i22 < 14; ++i22) {
            // Subtracting one maps digits 1 to 9 onto mahjongIcons indexes 0 to 8.
            ScratchCardBase.session.elements.add(new CardElement(false, 2,
                    new float[]{succXs[order3[i22 - 9]],succXs2[order3[i22 - 9]]},
                    new float[]{succYs1[order3[i22 - 9]],succYs2[order3[i22 - 9]]},
                    new int[]{mahjongIcons[branch[i22 - 9][0] - 1], mahjongIcons[branch[i22 - 9][1] - 1]}));

            ScratchCardBase.session.elements.add(new CardElement(
                    (grid[i22] > 0),
                    1,
                    new float[]{succLabelX[order3[i22 - 9]]},
                    new float[]{succLabelY[order3[i22 - 9]]},
                    new String[]{String.format(FormatStrings.numberFormat, new Object[]{rewards[i22]})},
                    fontSize,
                    new float[]{ScratchCardBase.getDefaultProbability(rewards[i22])},
                    new int[]{-16777216}));
        }

        // The tail pair sits at a fixed spot and is the value every lower cell was compared with.
        ScratchCardBase.session.elements.add(new CardElement(false, 2,
                new float[]{72*ScratchParams.scale,120*ScratchParams.scale},
                new float[]{655*ScratchParams.scale,760*ScratchParams.scale},
                new int[]{mahjongIcons[tail[0]-1],mahjongIcons[tail[1]-1]}));
        // level is 0 on a losing card, so the stored prize is 0 then.
        ScratchCardBase.session.setWon(won);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        // Maps nianLevel 0 to 4 onto ids 161 to 165; level 2, for example, gives 163.
        return nianIds[nianLevel];
    }
}
