/*
 * Builds one random firecracker scratch card per round and reports its fixed display settings.
 * buildCard sets the multiplier and prize type, may roll a nian variant, and refills the shared
 * symbol pool. It then draws a prize level from one of three weighted tables, redrawing as the
 * type and demoMode require. Next it splits a permutation of symbols 0..13 into six coins and
 * eight spares and picks two spares as firework symbols. On a win it marks one, two or all six
 * coins whose prizes add up to the level, then lays everything out as CardElements in
 * ScratchCardBase.session, which the getters read back.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.GameStorage;

import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.geometry.ScratchParams;

/**
 * Firecracker card: six coins, each with a printed prize, and two firework symbols. On a win the
 * winning coins' symbols are copied onto the fireworks, except in the all-fixed layout. All round
 * state is kept in ScratchCardBase statics, so two overlapping buildCard calls would overwrite
 * each other.
 */
public class Card_Firecracker extends ScratchCardBase {

    /**
     * Rows are {level, weight}. buildCard adds weights into a running sum and compares it with a
     * draw in 0..9999. The weights here total 3469, so about 34.69% of draws win and the rest go
     * past the last row as a loss. Row order matters, because the matched row index picks the case
     * that splits the prize across coins.
     */
    private static final int[][] PRIZE_TABLE_DEFAULT = {
            {100, 1500}, {200, 800}, {500, 350}, {600, 200}, {700, 150},
            {800, 80}, {1000, 100}, {1500, 50}, {2000, 200},
            {5000, 25}, {10000, 10}, {50000, 3}, {500000, 1}
    };
    /**
     * The weights total exactly 10000, so every draw wins. Rows below 1000 have weight 0 and can
     * never be picked. Types 7771 and 7773 use this table.
     */
    private static final int[][] PRIZE_TABLE_BONUS = {
            {100, 0}, {200, 0}, {500, 0}, {600, 0}, {700, 0},
            {800, 0}, {1000, 1070}, {1500, 2000}, {2000, 2000},
            {5000, 2000}, {10000, 1800}, {50000, 1000}, {500000, 130}
    };
    /**
     * This table also totals 10000, so every draw wins: 10000 with weight 3100, 50000 with 4400
     * and 500000 with 2500. Types 7772 and 7774 use it.
     */
    private static final int[][] PRIZE_TABLE_JACKPOT = {
            {100, 0}, {200, 0}, {500, 0}, {600, 0}, {700, 0},
            {800, 0}, {1000, 0}, {1500, 0}, {2000, 0},
            {5000, 0}, {10000, 3100}, {50000, 4400}, {500000, 2500}
    };

    /**
     * The index is the symbol number 0..13. arrangeSymbols builds a permutation of exactly these
     * 14 indices, so every coin and firework symbol stays in range.
     */
    private static final int[] IMG_CHESS_SYMBOLS = {
            R.drawable.symbol_chinese_chess_0, R.drawable.symbol_chinese_chess_1,
            R.drawable.symbol_chinese_chess_2, R.drawable.symbol_chinese_chess_3,
            R.drawable.symbol_chinese_chess_4, R.drawable.symbol_chinese_chess_5,
            R.drawable.symbol_chinese_chess_6, R.drawable.symbol_chinese_chess_7,
            R.drawable.symbol_chinese_chess_8, R.drawable.symbol_chinese_chess_9,
            R.drawable.symbol_chinese_chess_10, R.drawable.symbol_chinese_chess_11,
            R.drawable.symbol_chinese_chess_12, R.drawable.symbol_chinese_chess_13
    };
    private static final int[] IMG_WEAPONS = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4
    };
    /**
     * IMG_NIAN, NIAN_OFFSET and NIAN_NAME are parallel arrays indexed by nianType 0..4. A new nian
     * variant needs an entry in all three.
     */
    private static final int[] IMG_NIAN = {
            R.drawable.symbol_nian_health,
            R.drawable.symbol_nian_basketball,
            R.drawable.symbol_nian_apple,
            R.drawable.symbol_nian_ny40,
            R.drawable.symbol_nian_maybe
    };
    /**
     * getNianCode returns the entry for the current nianType; for example, nianType 2 gives 25.
     */
    private static final int[] NIAN_OFFSET = {1, 13, 25, 37, 49};
    private static final int[] NIAN_NAME = {R.string.maker_health_nian_short, R.string.maker_basketball_nian_short, R.string.maker_apple_nian_short, R.string.maker_ny40_nian_short, R.string.maker_maybe_nian_short};

    /**
     * Static and rolled only when prizeType is 0. In other modes it keeps the last rolled value,
     * which getNianCode still returns.
     */
    private static int nianType;

    @Override
    public int getClickTimes() { return 20; }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 2.2f;
    }


    @Override
    public int getOriginalImage() {
        return R.drawable.card_firecracker_ori;
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_firecracker_final;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_firecracker_snap;
    }

    @Override
    public int getCardWidth() {
        return 245;
    }

    /**
     * These three getters read the ScratchCardBase statics written by the last buildCard call.
     * They describe whichever card was built most recently.
     */
    @Override
    public int getCardType () {
        return ScratchCardBase.prizeType;
    }

    @Override
    public int getPrize() {
        return ScratchCardBase.level;
    }

    @Override
    public int getMultiplier() {
        return ScratchCardBase.multiplier;
    }

    @Override
    public int getPrice() { return 100; }

    @Override
    public int getNianCode() {
        return NIAN_OFFSET[nianType];
    }

    /**
     * This only forwards to the static builder; the instance keeps no per-card fields of its own.
     */
    @Override
    public CardLayout createLayout(Context ctx, int demoMode, int type) {
        return buildCard(ctx, demoMode, type);
    }

    /**
     * demoMode only matters in type 7770. There, 1 redraws until a win, 2 redraws until a
     * loss, 3 allows up to four draws while losing, and any other value takes one draw. The type
     * also picks the prize table.
     */
    public static CardLayout buildCard(Context ctx, int demoMode, int type) {

        // The prizeType checks below read ScratchCardBase.prizeType after this call, so it has to
        // run first.
        ScratchCardBase.setMultiplier(100, 7, type);

        // The nian roll runs only for prizeType 0. nianType is first reset to 0, so when the
        // preference is off the first variant is always used.
        if (ScratchCardBase.prizeType == 0) {
            nianType = 0;
            if (PrefsUtil.getBoolean(ctx, "HEALTH_NIAN_IS_ACTIVATED")) {
                // a is uniform in 0..99. It gives variant 0 for 0..37 (38%), 1 for 38..62 (25%), 2
                // for 63..92 (30%), 3 for 93..94 (2%) and 4 for 95..99 (5%). For example, a = 64
                // selects variant 2.
                int a = GameStorage.random.nextInt(100);
                if (a < 38) {
                    nianType = 0;
                } else if (a < 63) {
                    nianType = 1;
                } else if (a < 93) {
                    nianType = 2;
                } else if (a < 95) {
                    nianType = 3;
                } else {
                    nianType = 4;
                }
            }
        }

        // Rebuilt on every call. The loops below write 101 values, and symbolPoolSize ends at 101.
        ScratchCardBase.symbolPool = new int[105];
        ScratchCardBase.symbolPoolSize = 0;

        // 100, 200, 300, 500, 600, 700 and 800 get nine entries each (63 in all). Then 1000 gets
        // 6, 1500 and 2000 get 4 each, 3000 and 5000 get 3 each, and 10000 through 50000 get 4
        // each. The pool is filled before genuineNum is called further down.
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 100;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 200;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 300;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 500;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 600;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 700;
        }
        for (int i = 0; i < 9; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 800;
        }
        for (int i = 0; i < 6; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 1000;
        }
        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 1500;
        }
        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 2000;
        }
        for (int i = 0; i < 3; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 3000;
        }
        for (int i = 0; i < 3; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 5000;
        }
        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 10000;
        }

        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 20000;
        }

        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 30000;
        }


        for (int i = 0; i < 4; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 50000;
        }

        // This loop and the next both add 500000, so that value has six pool entries.
        for (int i = 0; i < 3; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 500000;
        }
        for (int i = 0; i < 3; i++) {
            ScratchCardBase.symbolPool[ScratchCardBase.symbolPoolSize++] = 500000;
        }

        // Type 7770 and any type not listed below use the default table.
        int[][] table = PRIZE_TABLE_DEFAULT;

        // 7773 and 7774 share tables with 7771 and 7772. They differ only in the higher minimum
        // prize that the redraw loop enforces.
        switch (type) {
            case 7771:
            case 7773:
                table = Card_Firecracker.PRIZE_TABLE_BONUS;
                break;
            case 7772:
            case 7774:
                table = Card_Firecracker.PRIZE_TABLE_JACKPOT;
                break;
            default:
        }

        // x keeps the matched row index after the loop breaks. On a loss it ends at table.length
        // (13), which no case in the win switch matches.
        int x;
        int tryCount = 0;
        boolean isAudited;

        // redraw according to demoMode, or until the type's minimum prize is reached
        do {
            // tryCount only limits demoMode 3. For 7773 the loop repeats until it draws 10000 or
            // more, which the bonus table gives with weight 2930 of 10000 per try. For 7774 it
            // repeats until 50000 or more, with weight 6900.
            tryCount++;

            // There is one uniform draw per attempt. With the default table, a = 2400 passes row 0
            // (sum 1500) and row 1 (sum 2300) and stops at row 2 (sum 2650), so level is 500 and x
            // is 2. A draw of a = 5000 exceeds the total 3469 and loses.
            int a = GameStorage.random.nextInt(10000);
            // level and isAudited are reset on every attempt, so a redraw never inherits the
            // previous attempt's win.
            ScratchCardBase.level = 0;
            int sum = 0;
            isAudited = false;

            for (x = 0; x < table.length; x++) {
                sum += table[x][1];
                if (a < sum) {
                    ScratchCardBase.level = table[x][0];
                    isAudited = true;
                    break;
                }
            }

        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !isAudited || demoMode == 2 && isAudited)
                || !isAudited && tryCount < 4 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000
                || type == 7774 && ScratchCardBase.level < 50000);

        // Six coin symbols, taken by arrangeSymbols from a permutation of 0..13, so no two coins
        // share a symbol.
        int[] coins = new int[6];
        // allFixed needs a win in rows 3..11 (600 up to 50000) plus a one-in-four roll. It has to
        // be known before arrangeSymbols, because it changes where symbols 5 and 12 go.
        boolean allFixed = isAudited && x >= 3 && x <= 11 && GameStorage.random.nextInt(4) == 0;
        // Eight spare symbols. Together with coins they hold each of the 14 symbols exactly once.
        int[] sym1 = new int[8];
        // The two firework symbols come from the spares, so on a loss neither of them matches any
        // coin.
        int[] sym2 = new int[2];
        // Marks the coins whose prizes make up the win. Every other coin gets a random prize
        // further down.
        boolean[] isFixs = new boolean[6];


        arrangeSymbols(coins, sym1, allFixed);
        // sym2 is filled before the win switch. A single-coin win then overwrites only one
        // firework, and the other keeps a symbol that matches no coin.
        removeSpecialSymbols(sym1, sym2);

        int[] prizes = new int[6];

        // Each case splits level across the marked coins, and the marked prizes always add up to
        // level. Outside the all-fixed layout, each winning coin's symbol is copied into a
        // firework slot so that the match shows.
        if (isAudited) {
            switch (x) {
                // Row 0 (100): one random coin pays 100, and one random firework takes its symbol.
                case 0:
                    int a = GameStorage.random.nextInt(6);
                    int b = GameStorage.random.nextInt(2);
                    sym2[b] = coins[a];
                    isFixs[a] = true;
                    prizes[a] = 100;
                    ScratchCardBase.level = 100;
                    break;
                // Row 1 (200): either two distinct coins pay 100 each and take both fireworks, or
                // one coin pays 200 and takes one firework. a and b were declared in case 0; cases
                // share one block scope, and each case assigns them before use.
                case 1:
                    if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        isFixs[a] = true;
                        isFixs[c] = true;
                        prizes[a] = 100;
                        prizes[c] = 100;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 200;
                    }
                    ScratchCardBase.level = 200;
                    break;
                case 2:
                    // Row 2 (500) follows the same pattern: 300 + 200 on two coins, or 500 on one.
                    if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        isFixs[a] = true;
                        isFixs[c] = true;
                        prizes[a] = 300;
                        prizes[c] = 200;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 500;
                    }
                    ScratchCardBase.level = 500;
                    break;
                case 3:
                    // In the all-fixed split every coin wins and 6 x 100 = 600. The fireworks keep
                    // their sym2 spares, which match no coin, while coins[0] and coins[1] hold
                    // symbols 5 and 12 in this layout.
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        prizes[0] = 100;
                        prizes[1] = 100;
                        prizes[2] = 100;
                        prizes[3] = 100;
                        prizes[4] = 100;
                        prizes[5] = 100;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 500;
                        prizes[c] = 100;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 600;
                    }
                    ScratchCardBase.level = 600;
                    break;
                case 4:
                    // Every all-fixed split keeps the same rule; here 100 + 200 + 4 x 100 = 700.
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        prizes[0] = 100;
                        prizes[1] = 200;
                        prizes[2] = 100;
                        prizes[3] = 100;
                        prizes[4] = 100;
                        prizes[5] = 100;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 500;
                        prizes[c] = 200;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 700;
                    }
                    ScratchCardBase.level = 700;
                    break;
                case 5:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        prizes[0] = 100;
                        prizes[1] = 100;
                        prizes[2] = 200;
                        prizes[3] = 200;
                        prizes[4] = 100;
                        prizes[5] = 100;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 500;
                        prizes[c] = 300;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 800;
                    }
                    ScratchCardBase.level = 800;
                    break;
                case 6:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        // 300 + 100 + 100 + 300 + 100 + 100 = 1000.
                        prizes[0] = 300;
                        prizes[1] = 100;
                        prizes[2] = 100;
                        prizes[3] = 300;
                        prizes[4] = 100;
                        prizes[5] = 100;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 500;
                        prizes[c] = 500;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 1000;
                    }
                    ScratchCardBase.level = 1000;
                    break;
                case 7:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        prizes[0] = 500;
                        prizes[1] = 100;
                        prizes[2] = 500;
                        prizes[3] = 100;
                        prizes[4] = 200;
                        prizes[5] = 100;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 500;
                        prizes[c] = 1000;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 1500;
                    }
                    ScratchCardBase.level = 1500;
                    break;
                case 8:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        // 500 + 100 + 100 + 200 + 1000 + 100 = 2000.
                        prizes[0] = 500;
                        prizes[1] = 100;
                        prizes[2] = 100;
                        prizes[3] = 200;
                        prizes[4] = 1000;
                        prizes[5] = 100;

                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 1000;
                        prizes[c] = 1000;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 2000;
                    }
                    ScratchCardBase.level = 2000;
                    break;
                case 9:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        prizes[0] = 1000;
                        prizes[1] = 1000;
                        prizes[2] = 1000;
                        prizes[3] = 500;
                        prizes[4] = 500;
                        prizes[5] = 1000;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 3000;
                        prizes[c] = 2000;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 5000;
                    }
                    ScratchCardBase.level = 5000;
                    break;
                case 10:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        // 5000 + 5 x 1000 = 10000.
                        prizes[0] = 5000;
                        prizes[1] = 1000;
                        prizes[2] = 1000;
                        prizes[3] = 1000;
                        prizes[4] = 1000;
                        prizes[5] = 1000;
                    } else if (GameStorage.random.nextBoolean()) {
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 5000;
                        prizes[c] = 5000;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 10000;
                    }
                    ScratchCardBase.level = 10000;
                    break;
                case 11:
                    if (allFixed) {
                        isFixs[0] = true;
                        isFixs[1] = true;
                        isFixs[2] = true;
                        isFixs[3] = true;
                        isFixs[4] = true;
                        isFixs[5] = true;
                        // 4 x 10000 + 2 x 5000 = 50000.
                        prizes[0] = 10000;
                        prizes[1] = 5000;
                        prizes[2] = 10000;
                        prizes[3] = 10000;
                        prizes[4] = 10000;
                        prizes[5] = 5000;

                    } else if (GameStorage.random.nextBoolean()) {
                        // The two-coin split pays 30000 + 20000 = 50000; the single-coin branch
                        // pays the whole 50000 on one coin.
                        a = GameStorage.random.nextInt(6);
                        int c = GameStorage.random.nextInt(6);
                        while (a == c) c = GameStorage.random.nextInt(6);
                        isFixs[a] = true;
                        isFixs[c] = true;
                        sym2[0] = coins[a];
                        sym2[1] = coins[c];
                        prizes[a] = 30000;
                        prizes[c] = 20000;
                    } else {
                        a = GameStorage.random.nextInt(6);
                        b = GameStorage.random.nextInt(2);
                        sym2[b] = coins[a];
                        isFixs[a] = true;
                        prizes[a] = 50000;
                    }
                    ScratchCardBase.level = 50000;
                    break;
                // Row 12 (500000) never takes the all-fixed layout, because allFixed needs x of 11
                // or less. It always pays the full amount on one coin.
                case 12:
                    a = GameStorage.random.nextInt(6);
                    b = GameStorage.random.nextInt(2);
                    sym2[b] = coins[a];
                    isFixs[a] = true;
                    prizes[a] = 500000;
                    ScratchCardBase.level = 500000;
                    break;
            }
        } else {
            // A loss pays 0, and setPrize below reports this value.
            ScratchCardBase.level = 0;
        }

        // random values for the prizes that are not part of the win
        for (int i = 0; i < 6; i++) {
            if (!isFixs[i]) prizes[i] = ScratchCardBase.genuineNum();
        }

        // A new CardLayout replaces the shared session on each call. Elements are added in this
        // order: logo, label, fireworks, coin images, then the six prize texts.
        ScratchCardBase.session = new CardLayout();


        int[] logoImgs = null;
        boolean isNian = false;

        // A prizeType outside 0..4 leaves logoImgs null.
        switch (ScratchCardBase.prizeType) {
            case 0:
                isNian = true;
                // prizeType 0 shows the nian logo picked by nianType. Modes 1..4 map to
                // IMG_WEAPONS[mode - 1].
                logoImgs = new int[]{IMG_NIAN[nianType]};
                break;
            case 1:
                logoImgs = new int[]{IMG_WEAPONS[0]};
                break;
            case 2:
                logoImgs = new int[]{IMG_WEAPONS[1]};
                break;
            case 3:
                logoImgs = new int[]{IMG_WEAPONS[2]};
                break;
            case 4:
                logoImgs = new int[]{IMG_WEAPONS[3]};
                break;
            default:
        }

        ScratchCardBase.session.elements.add(new CardElement(
                false,
                1,
                new float[]{173 * ScratchParams.scale},
                new float[]{259 * ScratchParams.scale},
                logoImgs));

        // nian name text
        if (isNian) {
            // The text size is 9 in a Chinese locale and 12 otherwise, both multiplied by
            // ScratchParams.scale.
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{181 * ScratchParams.scale},
                    new float[]{310 * ScratchParams.scale},
                    new String[]{ctx.getString(Card_Firecracker.NIAN_NAME[nianType])},
                    new float[]{((GameStorage.isChineseLocale()) ? 9 : 12) * ScratchParams.scale},
                    new int[]{0xFF000000}));
        }
        else {
            // Other types show the multiplier instead; for example, a multiplier of 5 gives the
            // text X5.
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{203 * ScratchParams.scale},
                    new float[]{305 * ScratchParams.scale},
                    new String[]{"X" + ScratchCardBase.multiplier},
                    new float[]{15 * ScratchParams.scale},
                    new int[]{0xFF000000}));
        }

        // fireworks
        int b = GameStorage.random.nextInt(4);
        // b and c are two distinct slots out of the four firework positions. sym2[0] is drawn at
        // slot b and sym2[1] at slot c.
        int c = GameStorage.random.nextInt(4);
        while (b == c) c = GameStorage.random.nextInt(4);
        // Index i pairs FIREWORKS_X[i] with FIREWORKS_Y[i] to form one position.
        final float FIREWORKS_X[] = new float[]{
                144 * ScratchParams.scale,
                134 * ScratchParams.scale,
                184 * ScratchParams.scale,
                190 * ScratchParams.scale};
        final float FIREWORKS_Y[] = new float[]{
                75 * ScratchParams.scale,
                105 * ScratchParams.scale,
                84 * ScratchParams.scale,
                114 * ScratchParams.scale};

        ScratchCardBase.session.elements.add(new CardElement(
                false,
                2,
                new float[]{FIREWORKS_X[b], FIREWORKS_X[c]},
                new float[]{FIREWORKS_Y[b], FIREWORKS_Y[c]},
                new int[]{IMG_CHESS_SYMBOLS[sym2[0]], IMG_CHESS_SYMBOLS[sym2[1]]}));

        // card symbols on shuffled positions
        int[] XSymbols = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // There are ten coin spots, but only the first six shuffled indices are used, so each card
        // puts its coins on six of the ten spots.
        XSymbols = ScratchCardBase.shuffle(XSymbols);

        // COIN_PBOX_X, COIN_IMG_Y and COIN_PRIZE_Y run in parallel over the ten spots. At every
        // spot the prize text sits 41 units below the coin image, for example 169 and 210.
        final float COIN_PBOX_X[] = new float[]{
                29 * ScratchParams.scale, 110 * ScratchParams.scale, 185 * ScratchParams.scale,
                69 * ScratchParams.scale, 148 * ScratchParams.scale,
                28 * ScratchParams.scale, 109 * ScratchParams.scale, 69 * ScratchParams.scale,
                28 * ScratchParams.scale, 110 * ScratchParams.scale};

        final float COIN_IMG_Y[] = new float[]{
                169 * ScratchParams.scale, 170 * ScratchParams.scale, 169 * ScratchParams.scale,
                198 * ScratchParams.scale, 206 * ScratchParams.scale,
                225 * ScratchParams.scale, 226 * ScratchParams.scale, 254 * ScratchParams.scale,
                273 * ScratchParams.scale, 272 * ScratchParams.scale};

        final float COIN_PRIZE_Y[] = new float[]{
                210 * ScratchParams.scale, 211 * ScratchParams.scale, 210 * ScratchParams.scale,
                239 * ScratchParams.scale, 247 * ScratchParams.scale,
                266 * ScratchParams.scale, 267 * ScratchParams.scale, 295 * ScratchParams.scale,
                314 * ScratchParams.scale, 313 * ScratchParams.scale};


        // Coin i's image goes to spot XSymbols[i]. The loop below uses the same spot for coin i's
        // prize text, which keeps each symbol paired with its prize.
        ScratchCardBase.session.elements.add(new CardElement(
                false,
                6,
                new float[]{
                        COIN_PBOX_X[XSymbols[0]],
                        COIN_PBOX_X[XSymbols[1]],
                        COIN_PBOX_X[XSymbols[2]],
                        COIN_PBOX_X[XSymbols[3]],
                        COIN_PBOX_X[XSymbols[4]],
                        COIN_PBOX_X[XSymbols[5]]},
                new float[]{
                        COIN_IMG_Y[XSymbols[0]],
                        COIN_IMG_Y[XSymbols[1]],
                        COIN_IMG_Y[XSymbols[2]],
                        COIN_IMG_Y[XSymbols[3]],
                        COIN_IMG_Y[XSymbols[4]],
                        COIN_IMG_Y[XSymbols[5]]},
                new int[]{
                        IMG_CHESS_SYMBOLS[coins[0]],
                        IMG_CHESS_SYMBOLS[coins[1]],
                        IMG_CHESS_SYMBOLS[coins[2]],
                        IMG_CHESS_SYMBOLS[coins[3]],
                        IMG_CHESS_SYMBOLS[coins[4]],
                        IMG_CHESS_SYMBOLS[coins[5]]}));

        for (b = 0; b < 6; b++) {
            // The first argument is true only for winning coins. The text scale shrinks as the
            // prize grows: 0.75 below 1000, 0.62 below 10000, 0.55 below 100000, else 0.45, so
            // 50000 gets 0.55 and 500000 gets 0.45. The %,d format adds the locale's digit
            // grouping, such as $50,000 in an English locale.
            ScratchCardBase.session.elements.add(new CardElement(
                    isFixs[b],
                    1,
                    new float[]{
                            COIN_PBOX_X[XSymbols[b]]},
                    new float[]{COIN_PRIZE_Y[XSymbols[b]]},
                    new String[]{String.format("$%,d", prizes[b])},
                    new float[]{20 * ScratchParams.scale},
                    new float[]{prizes[b] < 1000 ? 0.75f : prizes[b] < 10000 ? 0.62f : prizes[b] < 100000 ? 0.55f : 0.45f},
                    new int[]{0xFF000000}
            ));
        }

        // level now holds the value written by the win switch, which equals the matched table
        // row's level, or 0 on a loss.
        ScratchCardBase.session.setWon(isAudited);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);

        return ScratchCardBase.session;
    }

    /**
     * Fills base (six coins) and card (eight spares) from one permutation of symbols 0..13 and
     * places 5 and 12 by layout. allFixed puts 5 and 12 at base[0] and base[1]. Otherwise a roll
     * picks one of three layouts: 5 as the first coin and 12 as the last spare, the reverse, or
     * neither among the coins with both as the last two spares. Slots are read in order, so the
     * lengths of base and card must add up to at most 14.
     */
    private static void arrangeSymbols(int[] base, int[] card, boolean allFixed) {

        int a;
        int pos = 0;
        int[] shuffleArray;
        int[] myCardArray = new int[14];

        if (allFixed) {
            myCardArray[0] = 5;
            myCardArray[1] = 12;

            // The shuffled list holds the twelve symbols other than 5 and 12, so the full array is
            // a permutation of 0..13.
            shuffleArray = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 13});

            pos = 2;
            for (int item: shuffleArray) {
                myCardArray[pos++] = item;
            }

        } else {

            // Layouts 0 and 1 fill slots 1..12 with a pre-increment, and layout 2 fills slots
            // 0..11 with a post-increment. Each leaves free exactly the two slots reserved for 5
            // and 12.
            int b = GameStorage.random.nextInt(3);

            shuffleArray = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 13});

            if (b == 0) {
                myCardArray[0] = 5;
                myCardArray[13] = 12;
                for (int item: shuffleArray) {
                    myCardArray[++pos] = item;
                }
            } else if (b == 1) {
                myCardArray[0] = 12;
                myCardArray[13] = 5;

                for (int item: shuffleArray) {
                    myCardArray[++pos] = item;
                }
            } else if (b == 2) {
                myCardArray[12] = 5;
                myCardArray[13] = 12;
                for (int item: shuffleArray) {
                    myCardArray[pos++] = item;
                }
            }
        }

        // base takes slots 0..len1-1 and card takes the next len2 slots.
        int len1 = base.length;
        int len2 = card.length;

        for (a = 0; a < len1; a++) {
            base[a] = myCardArray[a];
        }

        for (int i = 0; i < len2; i++) {
            card[i] = myCardArray[i + len1];
        }
    }

    // shuffles card and copies its first symbols other than 5 and 12 into base
    private static void removeSpecialSymbols(int[] card, int[] base) {

        int len1 = base.length;
        int b = 0;
        int a = 0;
        ScratchCardBase.shuffle(card);

        // Entries of card are copied in order, skipping 5 and 12, until base is full. card holds
        // each of 5 and 12 at most once, so with eight entries and a two-slot base the scan stops
        // well inside the array.
        while (a < len1) {
            if (card[b] != 5 && card[b] != 12) {
                base[a] = card[b];
                a++;
            }
            b++;
        }
    }
}
