/*
 * Builds one red-envelope scratch card per call and reports the card's fixed settings. buildCard
 * may pick a nian symbol (state 0 only) and refills the shared value pool. It then rolls a prize
 * tier from one of three weighted tables and splits that tier's amount across the reward, bonus,
 * single, pair, six and triple areas. Every cell not given a winning amount gets a filler value,
 * and each cell becomes a text or image element on a new CardLayout. The rolled level, the layout
 * and nianIndex are static and shared, so getPrize and getNianCode report whatever the most recent
 * buildCard left; createLayout is the instance entry point and calls buildCard.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

/**
 * Red envelope scratch card: rolls the prize and lays out the card's
 * number, amount and symbol fields.
 */
public class Card_Red_Envelope extends ScratchCardBase {
    /**
     * This is static and shared by every card of this class. The state-0 background, the short
     * name text and getNianCode all read it.
     */
    private static int nianIndex;

    /**
     * Each row is {tier amount, weight}, searched in order against a roll in 0..29999. The weights
     * here sum to 15033, so about 15033/30000 ≈ 50.1% of rolls land on a row and win; the other
     * rolls fall past the last row and lose.
     */
    private static final int[][] defaultPrizeTable = {{2000, 9000}, {5000, 4500}, {8000, 1000}, {10000, 500}, {100000, 30}, {1000000, 2}, {26000000, 1}};
    /**
     * These weights sum to exactly 30000, so every roll from 0 to 29999 lands on some row and a
     * card built on this table always wins. The odds of at least 10000 are
     * (10000+1511+120+1)/30000 ≈ 38.8%.
     */
    private static final int[][] bonusPrizeTable = {{2000, 3000}, {5000, 5368}, {8000, 10000}, {10000, 10000}, {100000, 1511}, {1000000, 120}, {26000000, 1}};
    /**
     * The weights also sum to 30000, so every roll wins. The first three rows have weight 0, which
     * keeps the running total at 0 so no roll can match them, and every win is therefore 10000 or
     * more. The odds of at least 100000 are 14570/30000 ≈ 48.6%.
     */
    private static final int[][] rarePrizeTable = {{2000, 0}, {5000, 0}, {8000, 0}, {10000, 15430}, {100000, 11850}, {1000000, 2700}, {26000000, 20}};
    /**
     * Indexed by state minus one, so states 1 to 4 show entries 0 to 3.
     */
    private static final int[] weaponSymbols = {R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
    /**
     * nianSymbols, nianLevelValues and nianShortNameIds are parallel arrays of five entries
     * indexed by nianIndex, which buildCard only ever sets to 0 through 4.
     */
    private static final int[] nianSymbols = {R.drawable.symbol_nian_perfect, R.drawable.symbol_nian_aladdin, R.drawable.symbol_nian_kop, R.drawable.symbol_nian_doctordo, R.drawable.symbol_nian_emperor};
    /**
     * getNianCode returns the entry at nianIndex; for example, index 2 gives 36.
     */
    private static final int[] nianLevelValues = {12, 24, 36, 48, 60};
    /**
     * Only state-0 cards show this text, under the nian symbol.
     */
    private static final int[] nianShortNameIds = {R.string.maker_perfect_nian_short, R.string.maker_aladdin_nian_short, R.string.maker_kop_nian_short, R.string.maker_doctordo_nian_short, R.string.maker_emperor_nian_short};

    /**
     * Runs in this order: nian choice, value pool, table choice, prize roll, split of the prize
     * into areas, filler values, then layout elements. Each genuineNum filler is drawn only after
     * the pool is set. Static results (level, session, nianIndex) are overwritten on every call.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // The first argument matches the 2000 returned by getPrice.
        ScratchCardBase.setMultiplier(2000, 7, type);
        // The nian choice is made only in state 0. In other states, nianIndex keeps whatever the
        // last state-0 build set, and getNianCode reports that value.
        if (ScratchCardBase.prizeType == 0) {
            // With the preference off, the index stays 0, so every state-0 card shows the first
            // nian symbol.
            nianIndex = 0;
            if (PrefsUtil.getBoolean(context, "PERFECT_NIAN_IS_ACTIVATED")) {
                // The bands give index 0 at 38%, 1 at 25%, 2 at 2%, 3 at 5% and 4 at 30%. For
                // example, n = 64 passes n < 63 as false and n < 65 as true, giving index 2.
                int n = GameStorage.random.nextInt(100);
                if (n < 38) {
                    nianIndex = 0;
                } else if (n < 63) {
                    nianIndex = 1;
                } else if (n < 65) {
                    nianIndex = 2;
                } else if (n < 70) {
                    nianIndex = 3;
                } else {
                    nianIndex = 4;
                }
            }
        }
        // The shared value pool is replaced on every build, before any genuineNum call below.
        ScratchCardBase.symbolPool = new int[]{500, 500, 500, 500, 500, 1000, 1000, 1000, 1000, 1000, 2000, 2000, 2000, 2000, 2000,
                2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000,
                5000, 5000, 5000, 5000, 8000, 8000, 8000, 8000, 8000, 8000, 8000, 8000, 8000, 10000, 10000, 10000,
                10000, 10000, 50000, 50000, 50000, 50000, 100000, 100000, 100000, 1000000, 1000000, 1000000, 26000000,
                26000000, 26000000, 26000000, 26000000, 26000000};
        // symbolPoolSize must equal the pool's length, so it is set right after the pool.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        // The chosen table only feeds the roll below; the split of each tier into areas is the
        // same whichever table produced it.
        int[][] prizeTable = defaultPrizeTable;
        // Types 7771 and 7773 use the bonus table, and types 7772 and 7774 use the rare table. Any
        // other type, including 7770, keeps the default table.
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = bonusPrizeTable;
                break;
            case 7772:
            case 7774:
                prizeTable = rarePrizeTable;
                break;
        }
        // roll the prize until it fits the type and demoMode
        int counter = 0;
        // prizeIndex is declared outside the loop so the switch after it can read which row
        // matched. On a losing roll the for loop runs to the end and leaves it at 7, the table
        // length.
        int prizeIndex;
        boolean won;
        do {
            counter++;
            // The roll is compared with running sums of the weights. With the default table, rnd =
            // 12000 fails the first total of 9000, then meets 9000+4500 = 13500, so prizeIndex
            // becomes 1 and level becomes 5000.
            int rnd = GameStorage.random.nextInt(30000);
            // Reset on every retry so a losing roll leaves level at 0, which the 7773 and 7774
            // retry checks read.
            ScratchCardBase.level = 0;
            int total = 0;
            won = false;
            // A weight of 0 adds nothing to total, so a zero-weight row can never satisfy rnd <
            // total and is skipped.
            for (prizeIndex = 0; prizeIndex < prizeTable.length; prizeIndex++) {
                total += prizeTable[prizeIndex][1];
                if (rnd < total) {
                    ScratchCardBase.level = prizeTable[prizeIndex][0];
                    won = true;
                    break;
                }
            }
        }
        // Retry rules, checked after each roll. In type 7770, demoMode 1 rolls until it wins and demoMode
        // 2 until it loses. demoMode 3 retries a loss once only (counter < 2), so about (14967/30000)²
        // ≈ 24.9% of its cards still lose. demoMode 0 and other demoMode values keep the first roll. Type 7773
        // rolls until the prize is at least 10000, type 7774 until it is at least 100000, and
        // other types keep the first roll. Each condition needs a table where it can be met, or
        // this loop never ends.
        while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !won || demoMode == 2 && won) || !won && counter < 2 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000
                || type == 7774 && ScratchCardBase.level < 100000);
        // The reward area has five slots. rewardImages marks the slots given a winning amount,
        // rewardIds holds the number shown in each slot and rewardGuaranteed holds its amount.
        boolean[] rewardImages = new boolean[5];
        int[] ids2 = new int[2];
        int[] rewardIds = new int[5];
        int[] rewardGuaranteed = new int[5];
        // Stays null until the split below assigns it. Every reachable branch assigns it, because
        // a win always has prizeIndex 0 to 6 and each case covers rnd 0 to 4.
        int[] rewardWinValues = null;
        // The bonus area uses the same three roles as the reward area, over ten slots.
        boolean[] bonusImages2 = new boolean[10];
        int[] bonusLuckyIds = new int[2];
        int[] bonusIds2 = new int[10];
        int[] bonusGuaranteed2 = new int[10];
        int[] bonusWinValues = null;
        // The pair area shows two values, the six area six and the triple area three. Each area
        // wins when its flag below is set.
        int[] pairValues = new int[2];
        int[] sixValues = new int[6];
        int[] tripleValues = new int[3];
        boolean pairWin = false;
        boolean sixWin = false;
        boolean tripleWin = false;
        // The two single fields pay their amount directly. A value of 0 means the field shows 0
        // and carries no win.
        int singlePrize1 = 0;
        int singlePrize2 = 0;
        int pairPrize = 0;
        int sixPrize = 0;
        int triplePrize = 0;
        // Each branch spreads the tier amount over the areas, and the parts always add back to the
        // tier if pairPrize, sixPrize and triplePrize are counted once each. For example, tier
        // 2000 with split 3 gives 100 + (100+100) + 1000 + 100 + 500 + 100 = 2000.
        if (won) {
            switch (prizeIndex) {
                case 0: {
                    // Picks one of five fixed splits for this tier, each with the same chance.
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            // Five reward slots of 100 and ten bonus slots of 100 give 500 + 1000;
                            // adding 100 from each of the single, single, pair, six and triple
                            // fields makes 2000.
                            rewardWinValues = new int[]{100, 100, 100, 100, 100};
                            bonusWinValues = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
                            singlePrize1 = 100;
                            singlePrize2 = 100;
                            pairWin = true;
                            pairPrize = 100;
                            sixWin = true;
                            sixPrize = 100;
                            tripleWin = true;
                            triplePrize = 100;
                            break;
                        case 1:
                            rewardWinValues = new int[]{500};
                            bonusWinValues = new int[]{500};
                            pairWin = true;
                            pairPrize = 500;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                        case 2:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize2 = 2000;
                            break;
                        case 3:
                            rewardWinValues = new int[]{100};
                            bonusWinValues = new int[]{100, 100};
                            singlePrize1 = 1000;
                            pairWin = true;
                            pairPrize = 100;
                            sixWin = true;
                            sixPrize = 500;
                            tripleWin = true;
                            triplePrize = 100;
                            break;
                        case 4:
                            rewardWinValues = new int[]{100, 100, 100, 100, 100};
                            bonusWinValues = new int[]{1000};
                            pairWin = true;
                            pairPrize = 500;
                            break;
                    }
                    // Matches the amount the roll already stored for row 0; setting it here keeps
                    // level equal to the tier just split.
                    ScratchCardBase.level = 2000;
                    break;
                }
                case 1: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            rewardWinValues = new int[]{100, 100};
                            bonusWinValues = new int[]{100, 100, 100};
                            singlePrize1 = 500;
                            singlePrize2 = 500;
                            pairWin = true;
                            pairPrize = 500;
                            sixWin = true;
                            sixPrize = 2000;
                            tripleWin = true;
                            triplePrize = 1000;
                            break;
                        case 1:
                            rewardWinValues = new int[0];
                            // One bonus slot carries the whole 5000, and every other field is left
                            // as filler.
                            bonusWinValues = new int[]{5000};
                            break;
                        case 2:
                            rewardWinValues = new int[]{100, 100, 100};
                            bonusWinValues = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
                            singlePrize1 = 100;
                            singlePrize2 = 2000;
                            pairWin = true;
                            pairPrize = 100;
                            sixWin = true;
                            sixPrize = 1000;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                        case 3:
                            rewardWinValues = new int[]{500};
                            bonusWinValues = new int[]{500, 500, 500, 500, 500};
                            singlePrize2 = 500;
                            pairWin = true;
                            pairPrize = 500;
                            sixWin = true;
                            sixPrize = 500;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                        case 4:
                            rewardWinValues = new int[]{1000};
                            bonusWinValues = new int[]{1000};
                            singlePrize1 = 1000;
                            pairWin = true;
                            pairPrize = 1000;
                            sixWin = true;
                            sixPrize = 1000;
                            break;
                    }
                    ScratchCardBase.level = 5000;
                    break;
                }
                case 2: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            rewardWinValues = new int[]{500, 500, 500, 500};
                            bonusWinValues = new int[]{500, 500, 500, 500, 500, 500, 500};
                            singlePrize1 = 500;
                            singlePrize2 = 500;
                            pairWin = true;
                            pairPrize = 500;
                            sixWin = true;
                            sixPrize = 500;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                        case 1:
                            rewardWinValues = new int[]{1000};
                            bonusWinValues = new int[]{1000, 1000};
                            singlePrize1 = 1000;
                            singlePrize2 = 1000;
                            pairWin = true;
                            pairPrize = 1000;
                            sixWin = true;
                            sixPrize = 1000;
                            tripleWin = true;
                            triplePrize = 1000;
                            break;
                        case 2:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 2000;
                            singlePrize2 = 1000;
                            sixWin = true;
                            sixPrize = 5000;
                            break;
                        case 3:
                            rewardWinValues = new int[]{1000, 500};
                            bonusWinValues = new int[]{5000, 1000, 500};
                            break;
                        case 4:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 5000;
                            singlePrize2 = 2000;
                            sixWin = true;
                            sixPrize = 500;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                    }
                    ScratchCardBase.level = 8000;
                    break;
                }
                case 3: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            rewardWinValues = new int[]{500, 500, 500, 500, 500};
                            bonusWinValues = new int[]{500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
                            singlePrize1 = 500;
                            singlePrize2 = 500;
                            pairWin = true;
                            pairPrize = 500;
                            sixWin = true;
                            sixPrize = 500;
                            tripleWin = true;
                            triplePrize = 500;
                            break;
                        case 1:
                            rewardWinValues = new int[]{1000, 1000};
                            bonusWinValues = new int[]{1000, 1000, 1000};
                            singlePrize1 = 1000;
                            singlePrize2 = 1000;
                            pairWin = true;
                            pairPrize = 1000;
                            sixWin = true;
                            sixPrize = 1000;
                            tripleWin = true;
                            triplePrize = 1000;
                            break;
                        case 2:
                            rewardWinValues = new int[]{1000, 1000, 1000, 1000, 1000};
                            bonusWinValues = new int[]{1000, 1000, 1000, 1000, 1000};
                            break;
                        case 3:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            sixWin = true;
                            sixPrize = 5000;
                            tripleWin = true;
                            triplePrize = 5000;
                            break;
                        case 4:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 5000;
                            singlePrize2 = 5000;
                            break;
                    }
                    ScratchCardBase.level = 10000;
                    break;
                }
                case 4: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            rewardWinValues = new int[]{5000, 5000, 5000, 5000, 5000};
                            bonusWinValues = new int[]{5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000};
                            singlePrize1 = 5000;
                            singlePrize2 = 5000;
                            pairWin = true;
                            pairPrize = 5000;
                            sixWin = true;
                            sixPrize = 5000;
                            tripleWin = true;
                            triplePrize = 5000;
                            break;
                        case 1:
                            rewardWinValues = new int[]{10000, 10000};
                            bonusWinValues = new int[]{10000, 10000, 10000};
                            singlePrize1 = 10000;
                            singlePrize2 = 10000;
                            pairWin = true;
                            pairPrize = 10000;
                            sixWin = true;
                            sixPrize = 10000;
                            tripleWin = true;
                            triplePrize = 10000;
                            break;
                        case 2:
                            rewardWinValues = new int[]{10000, 10000, 10000, 10000, 10000};
                            bonusWinValues = new int[]{10000, 10000, 10000, 10000, 10000};
                            break;
                        case 3:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            sixWin = true;
                            sixPrize = 50000;
                            tripleWin = true;
                            triplePrize = 50000;
                            break;
                        case 4:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 50000;
                            singlePrize2 = 50000;
                            break;
                    }
                    ScratchCardBase.level = 100000;
                    break;
                }
                case 5: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            rewardWinValues = new int[]{50000, 50000, 50000, 50000, 50000};
                            bonusWinValues = new int[]{50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000, 50000};
                            singlePrize1 = 50000;
                            singlePrize2 = 50000;
                            pairWin = true;
                            pairPrize = 50000;
                            sixWin = true;
                            sixPrize = 50000;
                            tripleWin = true;
                            triplePrize = 50000;
                            break;
                        case 1:
                            rewardWinValues = new int[]{100000, 100000};
                            // This split gives the bonus area nothing: 200000 in reward slots plus
                            // 500000 single plus 100000 each for pair, six and triple makes
                            // 1000000.
                            bonusWinValues = new int[0];
                            singlePrize1 = 500000;
                            pairWin = true;
                            pairPrize = 100000;
                            sixWin = true;
                            sixPrize = 100000;
                            tripleWin = true;
                            triplePrize = 100000;
                            break;
                        case 2:
                            rewardWinValues = new int[]{500000, 500000};
                            bonusWinValues = new int[0];
                            break;
                        case 3:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            sixWin = true;
                            sixPrize = 500000;
                            tripleWin = true;
                            triplePrize = 500000;
                            break;
                        case 4:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 500000;
                            singlePrize2 = 500000;
                            break;
                    }
                    ScratchCardBase.level = 1000000;
                    break;
                }
                case 6: {
                    int rnd = GameStorage.random.nextInt(5);
                    switch (rnd) {
                        case 0:
                            // The top tier is never split. One of the five areas alone carries the
                            // full 26000000.
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize1 = 26000000;
                            break;
                        case 1:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            singlePrize2 = 26000000;
                            break;
                        case 2:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            pairWin = true;
                            pairPrize = 26000000;
                            break;
                        case 3:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            sixWin = true;
                            sixPrize = 26000000;
                            break;
                        case 4:
                            rewardWinValues = new int[0];
                            bonusWinValues = new int[0];
                            tripleWin = true;
                            triplePrize = 26000000;
                            break;
                    }
                    ScratchCardBase.level = 26000000;
                    break;
                }
            }
        } else {
            // Empty lists make every reward and bonus slot a filler slot, and all flags and
            // singles keep their initial 0 or false.
            rewardWinValues = new int[0];
            bonusWinValues = new int[0];
            ScratchCardBase.level = 0;
        }
        // The two lucky numbers for the reward area are drawn from 1..30. The loop redraws the
        // second until it differs from the first.
        ids2[0] = GameStorage.random.nextInt(30) + 1;
        do {
            ids2[1] = GameStorage.random.nextInt(30) + 1;
        } while (ids2[0] == ids2[1]);
        // temp holds the previous filler number. It starts at 0, which no draw from 1..30 can
        // equal.
        int temp = 0;
        // The shuffle decides which slots receive the winning amounts, so the winning slots land
        // in random positions.
        int[] symbolIdx = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4});
        // The first k shuffled slots, where k is the number of winning amounts, take those
        // amounts; the rest become fillers. With k = 0 every slot is a filler.
        for (int i = 0, k = rewardWinValues.length, len = symbolIdx.length; i < len; i++) {
            if (i < k) {
                rewardImages[symbolIdx[i]] = true;
                rewardGuaranteed[symbolIdx[i]] = rewardWinValues[i];
                // A winning slot shows one of the two lucky numbers at random, which is what marks
                // it as a match.
                rewardIds[symbolIdx[i]] = ids2[GameStorage.random.nextInt(2)];
            } else {
                rewardImages[symbolIdx[i]] = false;
                // Filler amounts come from genuineNum, so they depend on the pool set at the top
                // of this method.
                rewardGuaranteed[symbolIdx[i]] = ScratchCardBase.genuineNum();
                do {
                    // A filler number must avoid both lucky numbers so it cannot look like a
                    // match. It only has to differ from the filler drawn just before it, not from
                    // every earlier one.
                    rewardIds[symbolIdx[i]] = GameStorage.random.nextInt(30) + 1;
                } while (rewardIds[symbolIdx[i]] == ids2[0] || rewardIds[symbolIdx[i]] == ids2[1] || rewardIds[symbolIdx[i]] == temp);
                temp = rewardIds[symbolIdx[i]];
            }
        }
        // The bonus area draws its own pair of lucky numbers the same way, independently of the
        // reward area's pair.
        bonusLuckyIds[0] = GameStorage.random.nextInt(30) + 1;
        do {
            bonusLuckyIds[1] = GameStorage.random.nextInt(30) + 1;
        } while (bonusLuckyIds[0] == bonusLuckyIds[1]);
        temp = 0;
        // Ten slots are shuffled so the winning bonus amounts land in random positions.
        int[] zoneIndex = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        for (int i = 0, k = bonusWinValues.length, len = zoneIndex.length; i < len; i++) {
            if (i < k) {
                bonusImages2[zoneIndex[i]] = true;
                bonusGuaranteed2[zoneIndex[i]] = bonusWinValues[i];
                bonusIds2[zoneIndex[i]] = bonusLuckyIds[GameStorage.random.nextInt(2)];
            } else {
                bonusImages2[zoneIndex[i]] = false;
                bonusGuaranteed2[zoneIndex[i]] = ScratchCardBase.genuineNum();
                do {
                    bonusIds2[zoneIndex[i]] = GameStorage.random.nextInt(30) + 1;
                } while (bonusIds2[zoneIndex[i]] == bonusLuckyIds[0] || bonusIds2[zoneIndex[i]] == bonusLuckyIds[1] || bonusIds2[zoneIndex[i]] == temp);
                temp = bonusIds2[zoneIndex[i]];
            }
        }
        // A winning pair shows the same amount twice.
        if (pairWin) {
            pairValues[0] = pairPrize;
            pairValues[1] = pairPrize;
        } else {
            pairValues[0] = ScratchCardBase.genuineNum();
            pairValues[1] = ScratchCardBase.genuineNum();
            // Redrawn until the two differ, so a losing pair never shows a match.
            while (pairValues[1] == pairValues[0]) {
                pairValues[1] = ScratchCardBase.genuineNum();
            }
        }
        // Three cells get sixPrize, then two cells share a second value and one cell gets a third,
        // so exactly one value appears three times.
        if (sixWin) {
            sixValues[0] = sixPrize;
            sixValues[1] = sixPrize;
            sixValues[2] = sixPrize;
            sixValues[3] = ScratchCardBase.genuineNum();
            // The redraw keeps the second value off sixPrize, so only the three winning cells
            // equal sixPrize; the layout later marks cells by that equality.
            while (sixValues[3] == sixPrize) {
                sixValues[3] = ScratchCardBase.genuineNum();
            }
            sixValues[4] = sixValues[3];

            // The last cell must differ from both sixPrize and the paired value, otherwise a
            // second value could reach three copies or add a fourth winning cell.
            sixValues[5] = ScratchCardBase.genuineNum();
            while (sixValues[5] == sixPrize || sixValues[5] == sixValues[3]) {
                sixValues[5] = ScratchCardBase.genuineNum();
            }
        } else {
            // On a losing six area the cells form three distinct pairs, A, A, B, B, C, C, so no
            // value appears three times. The redraw loops here and in the six-area win branch need
            // genuineNum to be able to return at least three distinct values.
            sixValues[0] = ScratchCardBase.genuineNum();
            sixValues[1] = sixValues[0];
            sixValues[2] = ScratchCardBase.genuineNum();
            while (sixValues[2] == sixValues[0]) {
                sixValues[2] = ScratchCardBase.genuineNum();
            }
            sixValues[3] = sixValues[2];
            sixValues[4] = ScratchCardBase.genuineNum();
            while (sixValues[4] == sixValues[0]
                    || sixValues[4] == sixValues[2]) {
                sixValues[4] = ScratchCardBase.genuineNum();
            }
            sixValues[5] = sixValues[4];
        }
        // A winning triple shows the same amount in all three cells.
        if (tripleWin) {
            tripleValues[0] = triplePrize;
            tripleValues[1] = triplePrize;
            tripleValues[2] = triplePrize;
        } else {
            // A losing triple is A, A, B with B redrawn until it differs from A, so the three
            // never all match.
            tripleValues[0] = ScratchCardBase.genuineNum();
            tripleValues[1] = tripleValues[0];
            tripleValues[2] = ScratchCardBase.genuineNum();
            while (tripleValues[2] == tripleValues[0]) {
                tripleValues[2] = ScratchCardBase.genuineNum();
            }
        }
        // The layout is also stored in the shared static session, which this method returns at the
        // end.
        CardLayout layout = ScratchCardBase.session = new CardLayout();
        int[] imgBg;
        boolean showLevelText = false;
        // State 0 shows the nian symbol with its short name. States 1–4 show weapon symbols 0–3
        // with "X" plus the multiplier. Any other state passes a null image list but still gets the multiplier
        // text.
        switch (ScratchCardBase.prizeType) {
            case 0:
                // This is the only state that reads nianIndex, and it also switches the label
                // below to the short name.
                imgBg = new int[]{nianSymbols[nianIndex]};
                showLevelText = true;
                break;
            case 1:
                imgBg = new int[]{weaponSymbols[0]};
                break;
            case 2:
                imgBg = new int[]{weaponSymbols[1]};
                break;
            case 3:
                imgBg = new int[]{weaponSymbols[2]};
                break;
            case 4:
                imgBg = new int[]{weaponSymbols[3]};
                break;
            default:
                imgBg = null;
                break;
        }
        // One background image element at a single position scaled by ScratchParams.scale; its
        // image list is null in the default state.
        layout.elements.add(new CardElement(false, 1,
                        new float[]{170 * ScratchParams.scale}, new float[]{260 * ScratchParams.scale}, imgBg));
        if (showLevelText) {
            // The short-name text uses size 9 under a Chinese locale and 12 otherwise, both
            // scaled.
            layout.elements.add(new CardElement(false, 1,
                    new float[]{176 * ScratchParams.scale}, new float[]{312 * ScratchParams.scale},
                    new String[]{context.getString(nianShortNameIds[nianIndex])}, new float[]{(GameStorage.isChineseLocale() ? 9 : 12) * ScratchParams.scale}, new int[]{Color.BLACK}));
        } else
            layout.elements.add(new CardElement(false, 1,
                    new float[]{200 * ScratchParams.scale}, new float[]{305 * ScratchParams.scale},
                    new String[]{"X" + ScratchCardBase.multiplier}, new float[]{17 * ScratchParams.scale}, new int[]{Color.BLACK}));
        // Shows the reward area's two lucky numbers. The count 2 matches the two positions and two
        // strings passed.
        layout.elements.add(new CardElement(false, 2,
                new float[]{36 * ScratchParams.scale, 54 * ScratchParams.scale}, new float[]{39 * ScratchParams.scale, 39 * ScratchParams.scale},
                new String[]{
                        String.format(FormatStrings.numberFormat, ids2[0]),
                        String.format(FormatStrings.numberFormat, ids2[1])},
                new float[]{15 * ScratchParams.scale, 15 * ScratchParams.scale},
                new int[]{Color.BLACK, Color.BLACK}));
        // The five slot positions are fixed. Each amount sits 7 units below its number, e.g. 58 →
        // 65 for slot 0.
        float[] rewardX = new float[5];
        rewardX[0] = 26 * ScratchParams.scale;
        rewardX[1] = 25 * ScratchParams.scale;
        rewardX[2] = 49 * ScratchParams.scale;
        rewardX[3] = 42 * ScratchParams.scale;
        rewardX[4] = 55 * ScratchParams.scale;
        float[] rewardNumberY = new float[5];
        rewardNumberY[0] = 58 * ScratchParams.scale;
        rewardNumberY[1] = 78 * ScratchParams.scale;
        rewardNumberY[2] = 71 * ScratchParams.scale;
        rewardNumberY[3] = 110 * ScratchParams.scale;
        rewardNumberY[4] = 94 * ScratchParams.scale;
        float[] rewardAmountY = new float[5];
        rewardAmountY[0] = 65 * ScratchParams.scale;
        rewardAmountY[1] = 85 * ScratchParams.scale;
        rewardAmountY[2] = 78 * ScratchParams.scale;
        rewardAmountY[3] = 117 * ScratchParams.scale;
        rewardAmountY[4] = 101 * ScratchParams.scale;
        // Each slot adds a number element, whose first argument is true for winning slots,
        // followed by an amount element.
        for (int i = 0; i < 5; i++) {
            layout.elements.add(new CardElement(rewardImages[i], 1,
                    new float[]{rewardX[i]}, new float[]{rewardNumberY[i]},
                    new String[]{"" + rewardIds[i]}, new float[]{15 * ScratchParams.scale}, new int[]{Color.BLACK}));
            layout.elements.add(new CardElement(false, 1,
                    new float[]{rewardX[i]}, new float[]{rewardAmountY[i]},
                    new String[]{String.format(FormatStrings.moneyFormat, rewardGuaranteed[i])}, new float[]{12 * ScratchParams.scale},
                    new float[]{rewardGuaranteed[i] < 1000 ? 0.8f :
                            rewardGuaranteed[i] < 10000 ? 0.7f :
                                    rewardGuaranteed[i] < 100000 ? 0.6f :
                                            rewardGuaranteed[i] < 1000000 ? 0.55f :
                                                    rewardGuaranteed[i] < 10000000 ? 0.5f :
                                                            0.45f},
                    new int[]{Color.BLACK}));
        }
        // Shows the bonus area's own two lucky numbers, drawn separately from the reward pair.
        layout.elements.add(new CardElement(false, 2,
                new float[]{58 * ScratchParams.scale, 75 * ScratchParams.scale}, new float[]{175 * ScratchParams.scale, 175 * ScratchParams.scale},
                new String[]{
                        String.format(FormatStrings.numberFormat, bonusLuckyIds[0]),
                        String.format(FormatStrings.numberFormat, bonusLuckyIds[1])},
                new float[]{15 * ScratchParams.scale, 15 * ScratchParams.scale},
                new int[]{Color.BLACK, Color.BLACK}));
        // Ten fixed bonus positions. Each amount again sits 7 units below its number, e.g. 187 →
        // 194 for slot 0.
        float[] bonusX = new float[10];
        bonusX[0] = 20 * ScratchParams.scale;
        bonusX[1] = 67 * ScratchParams.scale;
        bonusX[2] = 49 * ScratchParams.scale;
        bonusX[3] = 31 * ScratchParams.scale;
        bonusX[4] = 16 * ScratchParams.scale;
        bonusX[5] = 57 * ScratchParams.scale;
        bonusX[6] = 41 * ScratchParams.scale;
        bonusX[7] = 16 * ScratchParams.scale;
        bonusX[8] = 43 * ScratchParams.scale;
        bonusX[9] = 22 * ScratchParams.scale;
        float[] bonusNumberY = new float[10];
        bonusNumberY[0] = 187 * ScratchParams.scale;
        bonusNumberY[1] = 188 * ScratchParams.scale;
        bonusNumberY[2] = 197 * ScratchParams.scale;
        bonusNumberY[3] = 207 * ScratchParams.scale;
        bonusNumberY[4] = 216 * ScratchParams.scale;
        bonusNumberY[5] = 216 * ScratchParams.scale;
        bonusNumberY[6] = 227 * ScratchParams.scale;
        bonusNumberY[7] = 236 * ScratchParams.scale;
        bonusNumberY[8] = 245 * ScratchParams.scale;
        bonusNumberY[9] = 255 * ScratchParams.scale;
        float[] bonusAmountY = new float[10];
        bonusAmountY[0] = 194 * ScratchParams.scale;
        bonusAmountY[1] = 195 * ScratchParams.scale;
        bonusAmountY[2] = 204 * ScratchParams.scale;
        bonusAmountY[3] = 214 * ScratchParams.scale;
        bonusAmountY[4] = 223 * ScratchParams.scale;
        bonusAmountY[5] = 223 * ScratchParams.scale;
        bonusAmountY[6] = 234 * ScratchParams.scale;
        bonusAmountY[7] = 243 * ScratchParams.scale;
        bonusAmountY[8] = 252 * ScratchParams.scale;
        bonusAmountY[9] = 262 * ScratchParams.scale;
        // Same two-element pattern as the reward loop, over ten slots, but the number is formatted
        // with numberFormat.
        for (int i = 0; i < 10; i++) {
            layout.elements.add(new CardElement(bonusImages2[i], 1,
                    new float[]{bonusX[i]}, new float[]{bonusNumberY[i]},
                    new String[]{String.format(FormatStrings.numberFormat, bonusIds2[i])}, new float[]{15 * ScratchParams.scale}, new int[]{Color.BLACK}));
            layout.elements.add(new CardElement(false, 1,
                    new float[]{bonusX[i]}, new float[]{bonusAmountY[i]},
                    new String[]{String.format(FormatStrings.moneyFormat, bonusGuaranteed2[i])}, new float[]{12 * ScratchParams.scale},
                    new float[]{bonusGuaranteed2[i] < 1000 ? 0.8f :
                            bonusGuaranteed2[i] < 10000 ? 0.7f :
                                    bonusGuaranteed2[i] < 100000 ? 0.6f :
                                            bonusGuaranteed2[i] < 1000000 ? 0.55f :
                                                    bonusGuaranteed2[i] < 10000000 ? 0.5f :
                                                            0.45f},
                    new int[]{Color.BLACK}));
        }
        // The first argument is true only when this single field carries a winning amount above 0.
        layout.elements.add(new CardElement(singlePrize1 > 0, 1,
                new float[]{107 * ScratchParams.scale}, new float[]{130 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.moneyFormat, singlePrize1)}, new float[]{15 * ScratchParams.scale},
                new float[]{singlePrize1 < 1000 ? 0.8f :
                        singlePrize1 < 10000 ? 0.7f :
                                singlePrize1 < 100000 ? 0.6f :
                                        singlePrize1 < 1000000 ? 0.55f :
                                                singlePrize1 < 10000000 ? 0.5f : 0.45f}
                , new int[]{Color.BLACK}));
        // Same rule for the second single field at its own position.
        layout.elements.add(new CardElement(singlePrize2 > 0, 1,
                new float[]{183 * ScratchParams.scale}, new float[]{119 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.moneyFormat, singlePrize2)}, new float[]{15 * ScratchParams.scale},
                new float[]{singlePrize2 < 1000 ? 0.8f :
                        singlePrize2 < 10000 ? 0.7f :
                                singlePrize2 < 100000 ? 0.6f :
                                        singlePrize2 < 1000000 ? 0.55f :
                                                singlePrize2 < 10000000 ? 0.5f : 0.45f}
                , new int[]{Color.BLACK}));
        // The shuffled order sets which value goes to which fixed position. A losing pair's two
        // different values can therefore appear either way round.
        int[] extraImage = ScratchCardBase.shuffle(new int[]{0, 1});
        float[] pairX = new float[2];
        pairX[0] = 190 * ScratchParams.scale;
        pairX[1] = 200 * ScratchParams.scale;
        float[] pairY = new float[2];
        pairY[0] = 162 * ScratchParams.scale;
        pairY[1] = 182 * ScratchParams.scale;
        for (int i = 0; i < 2; i++) {
            // The first argument is true when a cell equals pairPrize. On a win both cells match,
            // since both hold pairPrize.
            layout.elements.add(new CardElement(pairPrize == pairValues[extraImage[i]], 1,
                    new float[]{pairX[i]}, new float[]{pairY[i]},
                    new String[]{String.format(FormatStrings.moneyFormat, pairValues[extraImage[i]])}, new float[]{15 * ScratchParams.scale},
                    new float[]{pairValues[extraImage[i]] < 1000 ? 0.8f :
                            pairValues[extraImage[i]] < 10000 ? 0.7f :
                                    pairValues[extraImage[i]] < 100000 ? 0.6f :
                                            pairValues[extraImage[i]] < 1000000 ? 0.55f :
                                                    pairValues[extraImage[i]] < 10000000 ? 0.5f :
                                                            0.45f},
                    new int[]{Color.BLACK}));
        }
        // kk4 maps the six fixed positions to shuffled indexes into sixValues, so the three
        // winning cells are scattered.
        int[] kk4 = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5});
        float[] sixX = new float[6];
        sixX[0] = 125 * ScratchParams.scale;
        sixX[1] = 145 * ScratchParams.scale;
        sixX[2] = 110 * ScratchParams.scale;
        sixX[3] = 130 * ScratchParams.scale;
        sixX[4] = 140 * ScratchParams.scale;
        sixX[5] = 100 * ScratchParams.scale;
        float[] sixY = new float[6];
        sixY[0] = 185 * ScratchParams.scale;
        sixY[1] = 198 * ScratchParams.scale;
        sixY[2] = 206 * ScratchParams.scale;
        sixY[3] = 220 * ScratchParams.scale;
        sixY[4] = 238 * ScratchParams.scale;
        sixY[5] = 232 * ScratchParams.scale;
        for (int i = 0; i < 6; i++) {
            // A cell is marked when it equals sixPrize. The redraws above make that exactly three
            // cells on a win.
            layout.elements.add(new CardElement(sixPrize == sixValues[kk4[i]], 1,
                    new float[]{sixX[i]}, new float[]{sixY[i]},
                    new String[]{String.format(FormatStrings.moneyFormat, sixValues[kk4[i]])}, new float[]{15 * ScratchParams.scale},
                    new float[]{sixValues[kk4[i]] < 1000 ? 0.8f :
                            sixValues[kk4[i]] < 10000 ? 0.7f :
                                    sixValues[kk4[i]] < 100000 ? 0.6f :
                                            sixValues[kk4[i]] < 1000000 ? 0.55f :
                                                    sixValues[kk4[i]] < 10000000 ? 0.5f :
                                                            0.45f},
                    new int[]{Color.BLACK}));
        }
        // kk5 shuffles which triple value lands at each of the three positions.
        int[] kk5 = ScratchCardBase.shuffle(new int[]{0, 1, 2});
        float[] tripleX = new float[3];
        tripleX[0] = 51 * ScratchParams.scale;
        tripleX[1] = 23 * ScratchParams.scale;
        tripleX[2] = 37 * ScratchParams.scale;
        float[] tripleY = new float[3];
        tripleY[0] = 292 * ScratchParams.scale;
        tripleY[1] = 300 * ScratchParams.scale;
        tripleY[2] = 313 * ScratchParams.scale;
        for (int i = 0; i < 3; i++) {
            // A cell is marked when it equals triplePrize; on a win all three match.
            layout.elements.add(new CardElement(triplePrize == tripleValues[kk5[i]], 1,
                    new float[]{tripleX[i]}, new float[]{tripleY[i]},
                    new String[]{String.format(FormatStrings.moneyFormat, tripleValues[kk5[i]])}, new float[]{15 * ScratchParams.scale},
                    new float[]{tripleValues[kk5[i]] < 1000 ? 0.8f :
                            tripleValues[kk5[i]] < 10000 ? 0.7f :
                                    tripleValues[kk5[i]] < 100000 ? 0.6f :
                                            tripleValues[kk5[i]] < 1000000 ? 0.55f :
                                                    tripleValues[kk5[i]] < 10000000 ? 0.5f :
                                                            0.45f},
                    new int[]{Color.BLACK}));
        }
        // The won flag and the tier amount go to the layout together, and level is also what
        // getPrize returns.
        layout.setWon(won);
        layout.setPrize(ScratchCardBase.level);
        // Returns session, which is the same object as layout.
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        // Reads the static nianIndex, so the value comes from the last state-0 build, or is the
        // field's default 0 if no state-0 build has run yet.
        return nianLevelValues[nianIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_red_envelope_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_red_envelope_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_red_envelope_snap;
    }

    /**
     * The card price, the same 2000 that buildCard passes to setMultiplier.
     */
    @Override
    public int getPrice() {
        return 2000;
    }

    @Override
    public int getPrize() {
        // Returns the shared level, so it reflects the last buildCard call made for any card of
        // this class.
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2f;
    }

    @Override
    public float getBoardScale() {
        return 2.2f;
    }

    @Override
    public int getCardWidth() {
        return 244;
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
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // The instance entry point just forwards to the static buildCard, so all results land in
        // the shared static fields.
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 15;
    }
}
