/*
 * Builds one randomized dice scratch-card layout and answers the card's fixed queries. buildCard
 * draws a prize amount from one of three weighted tables picked by type, rerolls the draw under
 * the demoMode and type rules, splits a winning amount across six zones with matched and golden
 * flags, and then picks dice values so that matched zones sit above a winning target value and the
 * rest sit below it. fillDicePattern turns each value into four die faces, and buildCard adds icon
 * and text CardElements for the gift, label, zones and winning dice to a new GameState.session.
 * State is shared through static GameState fields (level, session, symbolPool, prizeType,
 * multiplier) and the static nianType, so the getters report whatever the most recent buildCard
 * left behind. createLayout just forwards to buildCard.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;
import java.util.Random;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

public class Card_Roll_Dice extends ScratchCardBase {

    /**
     * Static, so it is shared by every instance and survives between builds. buildCard assigns it
     * only on the prizeType 0 path, and its value 0..4 indexes nianIcons, nianNameIds and
     * nianFrameStarts together.
     */
    private static int nianType;
    /**
     * Rows are {prize amount, weight out of 10000}, scanned cumulatively. Base weights sum to
     * 3166, so a roll of 3166..9999 is a loss (68.34%). Row order must match the case numbers of
     * the prize switch in buildCard.
     */
    private static final int[][] basePrizeTable = {
            {100, 1000},
            {200, 800},
            {300, 500},
            {500, 300},
            {600, 100},
            {800, 75},
            {1000, 100},
            {1500, 50},
            {2000, 200},
            {5000, 25},
            {10000, 10},
            {30000, 5},
            {300000, 1}
    };

    /**
     * Weights again add up to 10000, and the first six rows weigh 0, so every roll 0..9999 lands
     * on a row from 1000 up and a draw from this table never loses. Rows with weight 0 add nothing
     * to the running total, so the scan can never stop on them.
     */
    private static final int[][] mediumPrizeTable = {
            {100, 0},
            {200, 0},
            {300, 0},
            {500, 0},
            {600, 0},
            {800, 0},
            {1000, 500},
            {1500, 1500},
            {2000, 2000},
            {5000, 2000},
            {10000, 2000},
            {30000, 1800},
            {300000, 200}
    };

    /**
     * Weights 1000 + 4480 + 4520 add up to 10000, so every roll wins and only the top three
     * amounts can occur: 10000 for rolls 0..999, 30000 for 1000..5479 and 300000 for 5480..9999.
     */
    private static final int[][] largePrizeTable = {
            {100, 0},
            {200, 0},
            {300, 0},
            {500, 0},
            {600, 0},
            {800, 0},
            {1000, 0},
            {1500, 0},
            {2000, 0},
            {5000, 0},
            {10000, 1000},
            {30000, 4480},
            {300000, 4520}
    };

    /**
     * Indexed by a face value minus one, so face 1 maps to the first drawable and face 6 to the
     * last. Every face written by fillDicePattern lies in 1..6, which keeps the lookup inside the
     * six entries.
     */
    private static final int[] diceFaceIcons = {
            R.drawable.symbol_roll_dice_0,
            R.drawable.symbol_roll_dice_1,
            R.drawable.symbol_roll_dice_2,
            R.drawable.symbol_roll_dice_3,
            R.drawable.symbol_roll_dice_4,
            R.drawable.symbol_roll_dice_5
    };

    /**
     * The index is prizeType minus one, for modes 1..4.
     */
    private static final int[] weaponIcons = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4
    };

    /**
     * Indexed by nianType and kept in the same order as nianFrameStarts and nianNameIds. The three
     * arrays each hold five entries, one for each value that the nian draw in buildCard can
     * produce.
     */
    private static final int[] nianIcons = {
            R.drawable.symbol_nian_lucky,
            R.drawable.symbol_nian_horseshoe,
            R.drawable.symbol_nian_patrick,
            R.drawable.symbol_nian_pirate,
            R.drawable.symbol_nian_hobbits
    };

    /**
     * Returned by getNianCode for the current nianType. The five values step by 12, starting at 2.
     */
    private static final int[] nianFrameStarts = {2, 14, 26, 38, 50};

    /**
     * String resources for the nian name label, read with context.getString at the same nianType
     * index as the icon.
     */
    private static final int[] nianNameIds = {
            R.string.maker_lucky_nian_short,
            R.string.maker_horseshoe_nian_short,
            R.string.maker_patrick_nian_short,
            R.string.maker_pirate_nian_short,
            R.string.maker_hobbits_nian_short
    };

    // Fills four dice faces (1-6) whose total equals faceIndex, in shuffled slots.
    private static void fillDicePattern(int faceIndex, int[] faces) {
        // For values 3 through 12, two slots share one random face and the other two slots hold
        // two faces that add up to faceIndex. 13 puts one random face in all four slots. For
        // example, 7 with inner branch 1 and face 4 gives 4, 4, 2 and 5, placed in the slots named
        // by the shuffled index array. Any value outside 3..13 reaches the empty default, and
        // faces keeps whatever it already held.
        int[] indexes = GameState.shuffle(new int[]{0, 1, 2, 3});
        Random random;
        int face;
        switch (faceIndex) {
            case 3:
                // The pair face is drawn from the full 1..6 range here, so with face 2 the dice
                // read 2, 2, 1, 2.
                face = GameStorage.random.nextInt(6) + 1;
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 1;
                faces[indexes[3]] = 2;
                break;
            case 4:
                random = GameStorage.random;
                if (random.nextBoolean()) {
                    face = random.nextInt(6) + 1;
                    faces[indexes[0]] = face;
                    faces[indexes[1]] = face;
                    faces[indexes[2]] = 1;
                    faces[indexes[3]] = 3;
                    return;
                }
                // This branch has no free face: the two 2s add up to 4, and the two 1s form the
                // pair.
                faces[indexes[0]] = 1;
                faces[indexes[1]] = 1;
                faces[indexes[2]] = 2;
                faces[indexes[3]] = 2;
                return;
            case 5:
                random = GameStorage.random;
                face = random.nextInt(6) + 1;
                if (random.nextBoolean()) {
                    faces[indexes[0]] = face;
                    faces[indexes[1]] = face;
                    faces[indexes[2]] = 1;
                    faces[indexes[3]] = 4;
                    return;
                }
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 2;
                faces[indexes[3]] = 3;
                return;
            case 6:
                random = GameStorage.random;
                switch (random.nextInt(3)) {
                    case 0:
                        // The other two dice are both 3, so the pair face is held to 1 or 2. It
                        // therefore never equals 3, and all four dice can never match, which is
                        // the pattern of 13.
                        face = random.nextInt(2) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 3;
                        faces[indexes[3]] = 3;
                        return;
                    case 1:
                        face = random.nextInt(6) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 1;
                        faces[indexes[3]] = 5;
                        return;
                    case 2:
                        face = random.nextInt(6) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 2;
                        faces[indexes[3]] = 4;
                        return;
                    default:
                        return;
                }
            case 7:
                random = GameStorage.random;
                face = random.nextInt(6) + 1;
                switch (random.nextInt(3)) {
                    case 0:
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 1;
                        faces[indexes[3]] = 6;
                        return;
                    case 1:
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 2;
                        faces[indexes[3]] = 5;
                        return;
                    case 2:
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 3;
                        faces[indexes[3]] = 4;
                        return;
                    default:
                        return;
                }
            case 8:
                random = GameStorage.random;
                switch (random.nextInt(3)) {
                    case 0:
                        // The pair face is held to 1..3 so that it never equals the two 4s and the
                        // result never shows four equal dice.
                        face = random.nextInt(3) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 4;
                        faces[indexes[3]] = 4;
                        return;
                    case 1:
                        face = random.nextInt(6) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 3;
                        faces[indexes[3]] = 5;
                        return;
                    case 2:
                        face = random.nextInt(6) + 1;
                        faces[indexes[0]] = face;
                        faces[indexes[1]] = face;
                        faces[indexes[2]] = 2;
                        faces[indexes[3]] = 6;
                        return;
                    default:
                        return;
                }
            case 9:
                random = GameStorage.random;
                face = random.nextInt(6) + 1;
                if (random.nextBoolean()) {
                    faces[indexes[0]] = face;
                    faces[indexes[1]] = face;
                    faces[indexes[2]] = 4;
                    faces[indexes[3]] = 5;
                    return;
                }
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 3;
                faces[indexes[3]] = 6;
                return;
            case 10:
                random = GameStorage.random;
                if (random.nextBoolean()) {
                    // The pair face is held to 1..4 so that it never equals the two 5s.
                    face = random.nextInt(4) + 1;
                    faces[indexes[0]] = face;
                    faces[indexes[1]] = face;
                    faces[indexes[2]] = 5;
                    faces[indexes[3]] = 5;
                    return;
                }
                face = random.nextInt(6) + 1;
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 4;
                faces[indexes[3]] = 6;
                return;
            case 11:
                face = GameStorage.random.nextInt(6) + 1;
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 5;
                faces[indexes[3]] = 6;
                return;
            case 12:
                // nextInt(5) + 1 gives 1..5, so the pair never equals the two 6s and the value 12
                // never looks like the four-equal pattern of 13.
                face = GameStorage.random.nextInt(5) + 1;
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = 6;
                faces[indexes[3]] = 6;
                return;
            case 13:
                // Four equal faces is the only pattern for 13, and nothing in 3..12 produces it
                // wherever the other two dice are equal.
                face = GameStorage.random.nextInt(6) + 1;
                faces[indexes[0]] = face;
                faces[indexes[1]] = face;
                faces[indexes[2]] = face;
                faces[indexes[3]] = face;
                return;
            default:
        }
    }

    /**
     * Builds a fresh layout and returns GameState.session once a draw is kept. In order, the steps
     * are: set the multiplier, pick a nian, reload the symbol pool, choose the prize table, then
     * loop over draw, reroll test and layout build. Static state is written as a side effect:
     * level, session, symbolPool, symbolPoolSize and, on the prizeType 0 path, nianType. Rerolled
     * draws discard all their work except level and the random numbers they consumed.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        int attempts = 0;
        // This runs before GameState.prizeType and GameState.multiplier are read below, so both
        // reads see whatever state the call leaves.
        GameState.setMultiplier(100, 7, type);
        // A nian is chosen only when prizeType is 0. In other modes the static nianType keeps the
        // value from an earlier card, and getNianCode still reads it.
        if (GameState.prizeType == 0) {
            nianType = 0;
            // With the preference off, nianType stays 0. With it on, r from 0..99 gives a 38%
            // chance of 0 (r 0..37), 30% of 1 (38..67), 5% of 2 (68..72), 2% of 3 (73..74) and 25%
            // of 4 (75..99).
            if (PrefsUtil.getBoolean(context, "LUCKY_NIAN_IS_ACTIVATED")) {
                int r = GameStorage.random.nextInt(100);
                if (r < 38) {
                    nianType = 0;
                } else if (r < 68) {
                    nianType = 1;
                } else if (r < 73) {
                    nianType = 2;
                } else if (r < 75) {
                    nianType = 3;
                } else {
                    nianType = 4;
                }
            }
        }

        // The pool holds 86 amounts: nine each of 100 through 800, six of 1000, four each of 1500
        // and 2000, three of 5000, and five each of the top three. symbolPoolSize must equal this
        // length.
        GameState.symbolPool = new int[]{
                100, 100, 100, 100, 100, 100, 100, 100, 100,
                200, 200, 200, 200, 200, 200, 200, 200, 200,
                300, 300, 300, 300, 300, 300, 300, 300, 300,
                500, 500, 500, 500, 500, 500, 500, 500, 500,
                600, 600, 600, 600, 600, 600, 600, 600, 600,
                800, 800, 800, 800, 800, 800, 800, 800, 800,
                1000, 1000, 1000, 1000, 1000, 1000,
                1500, 1500, 1500, 1500,
                2000, 2000, 2000, 2000,
                5000, 5000, 5000,
                10000, 10000, 10000, 10000, 10000,
                30000, 30000, 30000, 30000, 30000,
                300000, 300000, 300000, 300000, 300000
        };
        GameState.symbolPoolSize = GameState.symbolPool.length;

        // Types 7771 and 7773 use the medium table, 7772 and 7774 use the large one, and every
        // other type uses the base table.
        int[][] prizeTable = basePrizeTable;
        // The table is chosen once per build, so rerolls draw again from the same table and never
        // switch between tables.
        if (type == 7771 || type == 7773) {
            prizeTable = mediumPrizeTable;
        } else if (type == 7772 || type == 7774) {
            prizeTable = largePrizeTable;
        }

        // The loop repeats until no reroll is requested, and only demoMode 3 has an attempt cap. A
        // draw is kept with probability 3166/10000 for demoMode 1, 6834/10000 for demoMode 2, 4000/10000
        // for 7773 and 9000/10000 for 7774.
        while (true) {
            // attempts counts draws that have already been rejected, so nextAttempts is the number
            // of the draw under way. For type 7770 with demoMode 1, the mean number of draws is
            // about 10000 / 3166 ≈ 3.16, and with demoMode 2 it is about 10000 / 6834 ≈ 1.46.
            int nextAttempts = attempts + 1;
            // A roll from 0..9999 is scanned against the running total of row weights. In the base
            // table, for example, a roll of 1500 passes row 0 (total 1000) and stops at row 1
            // (total 1800), so level becomes 200 and prizeIndex becomes 1.
            int prizeRoll = GameStorage.random.nextInt(10000);
            // This reset runs on every attempt because the 7773 and 7774 checks read level.
            // A losing draw must leave it at 0 so that it counts as below the threshold.
            GameState.level = 0;
            int cumulative = 0;
            int prizeIndex = 0;
            boolean won = false;
            // When no row matches, the loop ends with prizeIndex equal to the table length, won
            // false and level still 0. That index is never used, because the switch below runs
            // only when won is true.
            while (prizeIndex < prizeTable.length) {
                cumulative += prizeTable[prizeIndex][1];
                if (prizeRoll < cumulative) {
                    GameState.level = prizeTable[prizeIndex][0];
                    won = true;
                    break;
                }
                prizeIndex++;
            }
            // demoMode 1 forces a win, demoMode 2 a loss, demoMode 3 retries a loss up to three times
            boolean reroll = type == 7770
                    && ((demoMode != 0 && ((demoMode == 1 && !won) || (demoMode == 2 && won)))
                    || (!won && nextAttempts < 4 && demoMode == 3));
            // The demoMode rules above act only when type is 7770. These threshold rerolls ignore
            // demoMode: 7773 keeps only results of 10000 or more, and 7774 only 30000 or more.
            if (type == 7773 && GameState.level < 10000) {
                reroll = true;
            }
            if (type == 7774 && GameState.level < 30000) {
                reroll = true;
            }
            // A kept draw builds and returns the card inside this block, so the outer loop only
            // continues after a reroll.
            if (!reroll) {
                int winningIndex = prizeIndex;
                boolean hasPrize = won;
                // Each array below is indexed by logical zone 0..5. matched marks a zone whose
                // prize counts toward the win, golden doubles that prize, and prizes holds the
                // amount shown. diceFaces holds the comparison value, facePatterns holds that
                // value's four die faces, and winningFaces holds the four faces of the target.
                boolean[] matched = new boolean[6];
                boolean[] golden = new boolean[6];
                int[] prizes = new int[6];
                int[] diceFaces = new int[6];
                int[][] facePatterns = new int[6][4];
                int[] winningFaces = new int[4];
                int winningPattern;
                if (hasPrize) {
                    // A win starts with a target value of 7..10. Cases that match five or six
                    // zones lower it to 3, 4 or 5. The value 3 is set only where all six zones
                    // match, because the unmatched draw below uses nextInt(winningPattern - 3),
                    // which needs a positive bound.
                    winningPattern = GameStorage.random.nextInt(4) + 7;
                    // Each case number is the prizeTable row index and must set level to
                    // that row's amount. Reordering or inserting a table row without changing this
                    // switch pays the wrong amount. Within a case, the matched prizes add up to
                    // the amount when golden prizes are counted twice.
                    switch (winningIndex) {
                        // The 100 row has one split only, a single matched $100 zone.
                        case 0:
                            prizes[0] = 100;
                            matched[0] = true;
                            GameState.level = 100;
                            break;
                        case 1:
                            // Each inner nextInt bound equals its number of cases, so every split
                            // of the row is equally likely: 3 for this row, 4 for the 300 row and
                            // 5 for every row after it.
                            switch (GameStorage.random.nextInt(3)) {
                                case 0:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    break;
                                case 1:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    break;
                                case 2:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    golden[0] = true;
                                    break;
                            }
                            GameState.level = 200;
                            break;
                        case 2:
                            switch (GameStorage.random.nextInt(4)) {
                                case 0:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    break;
                                case 1:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    break;
                                case 2:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    break;
                                case 3:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    golden[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    break;
                            }
                            GameState.level = 300;
                            break;
                        case 3:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    break;
                                case 1:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    // Five zones match and the target becomes 4, so the one
                                    // unmatched zone draws nextInt(1) + 3 and always shows exactly
                                    // 3.
                                    winningPattern = 4;
                                    break;
                                case 2:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    golden[0] = true;
                                    // With target 5, the two unmatched zones each draw from 3..4.
                                    winningPattern = 5;
                                    break;
                                case 3:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 300;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                            }
                            GameState.level = 500;
                            break;
                        case 4:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    prizes[5] = 100;
                                    matched[5] = true;
                                    // All six zones match, so no unmatched draw happens and a
                                    // target of 3 is allowed. Six $100 prizes make 600 with no
                                    // golden zone.
                                    winningPattern = 3;
                                    break;
                                case 2:
                                    prizes[0] = 100;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    golden[0] = true;
                                    winningPattern = 4;
                                    break;
                                case 3:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    golden[0] = true;
                                    break;
                            }
                            GameState.level = 600;
                            break;
                        case 5:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 300;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    prizes[5] = 100;
                                    matched[5] = true;
                                    winningPattern = 3;
                                    break;
                                case 2:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    golden[0] = true;
                                    winningPattern = 4;
                                    break;
                                case 3:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    golden[0] = true;
                                    golden[1] = true;
                                    break;
                            }
                            GameState.level = 800;
                            break;
                        case 6:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 200;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    prizes[2] = 200;
                                    matched[2] = true;
                                    prizes[3] = 200;
                                    matched[3] = true;
                                    prizes[4] = 200;
                                    matched[4] = true;
                                    winningPattern = 4;
                                    break;
                                case 2:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    prizes[1] = 100;
                                    matched[1] = true;
                                    prizes[2] = 100;
                                    matched[2] = true;
                                    prizes[3] = 100;
                                    matched[3] = true;
                                    prizes[4] = 100;
                                    matched[4] = true;
                                    golden[0] = true;
                                    winningPattern = 5;
                                    break;
                                case 3:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    prizes[1] = 200;
                                    matched[1] = true;
                                    golden[0] = true;
                                    golden[1] = true;
                                    break;
                                case 4:
                                    // A single $1000 zone pays the whole row, and the other five
                                    // zones get unmatched amounts.
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 1000;
                            break;
                        case 7:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    prizes[2] = 500;
                                    matched[2] = true;
                                    break;
                                case 2:
                                    prizes[0] = 300;
                                    matched[0] = true;
                                    prizes[1] = 300;
                                    matched[1] = true;
                                    prizes[2] = 300;
                                    matched[2] = true;
                                    prizes[3] = 300;
                                    matched[3] = true;
                                    prizes[4] = 300;
                                    matched[4] = true;
                                    winningPattern = 5;
                                    break;
                                case 3:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    prizes[1] = 300;
                                    matched[1] = true;
                                    prizes[2] = 200;
                                    matched[2] = true;
                                    break;
                            }
                            GameState.level = 1500;
                            break;
                        case 8:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    prizes[1] = 1000;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 500;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    prizes[2] = 500;
                                    matched[2] = true;
                                    prizes[3] = 500;
                                    matched[3] = true;
                                    break;
                                case 2:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    prizes[1] = 500;
                                    matched[1] = true;
                                    prizes[2] = 500;
                                    matched[2] = true;
                                    break;
                                case 3:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 2000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 2000;
                            break;
                        case 9:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    // Matched amounts are written here directly rather than taken
                                    // from GameState.symbolPool, so an amount such as 3000 can
                                    // appear even though the pool holds no 3000.
                                    prizes[0] = 3000;
                                    matched[0] = true;
                                    prizes[1] = 2000;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 1000;
                                    matched[0] = true;
                                    prizes[1] = 1000;
                                    matched[1] = true;
                                    prizes[2] = 1000;
                                    matched[2] = true;
                                    prizes[3] = 1000;
                                    matched[3] = true;
                                    prizes[4] = 1000;
                                    matched[4] = true;
                                    winningPattern = 5;
                                    break;
                                case 2:
                                    prizes[0] = 2000;
                                    matched[0] = true;
                                    prizes[1] = 2000;
                                    matched[1] = true;
                                    prizes[2] = 1000;
                                    matched[2] = true;
                                    break;
                                case 3:
                                    prizes[0] = 2000;
                                    matched[0] = true;
                                    prizes[1] = 1000;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 5000;
                            break;
                        case 10:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    prizes[1] = 5000;
                                    matched[1] = true;
                                    break;
                                case 1:
                                    prizes[0] = 2000;
                                    matched[0] = true;
                                    prizes[1] = 2000;
                                    matched[1] = true;
                                    prizes[2] = 2000;
                                    matched[2] = true;
                                    prizes[3] = 2000;
                                    matched[3] = true;
                                    prizes[4] = 2000;
                                    matched[4] = true;
                                    winningPattern = 4;
                                    break;
                                case 2:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    prizes[1] = 3000;
                                    matched[1] = true;
                                    prizes[2] = 2000;
                                    matched[2] = true;
                                    break;
                                case 3:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 10000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 10000;
                            break;
                        case 11:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    prizes[1] = 5000;
                                    matched[1] = true;
                                    prizes[2] = 5000;
                                    matched[2] = true;
                                    // Three golden $5000 zones make 3 × 5000 × 2 = 30000.
                                    golden[0] = true;
                                    golden[1] = true;
                                    golden[2] = true;
                                    break;
                                case 1:
                                    prizes[0] = 5000;
                                    matched[0] = true;
                                    prizes[1] = 5000;
                                    matched[1] = true;
                                    prizes[2] = 5000;
                                    matched[2] = true;
                                    prizes[3] = 5000;
                                    matched[3] = true;
                                    prizes[4] = 5000;
                                    matched[4] = true;
                                    prizes[5] = 5000;
                                    matched[5] = true;
                                    // Six matched $5000 zones make 30000 with no golden zone, so
                                    // the target drops to 3 and every zone value is drawn from
                                    // 4..11.
                                    winningPattern = 3;
                                    break;
                                case 2:
                                    prizes[0] = 10000;
                                    matched[0] = true;
                                    prizes[1] = 10000;
                                    matched[1] = true;
                                    prizes[2] = 10000;
                                    matched[2] = true;
                                    break;
                                case 3:
                                    prizes[0] = 10000;
                                    matched[0] = true;
                                    prizes[1] = 10000;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 30000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 30000;
                            break;
                        case 12:
                            switch (GameStorage.random.nextInt(5)) {
                                case 0:
                                    // Three golden $50000 zones make 3 × 50000 × 2 = 300000, the
                                    // top amount.
                                    prizes[0] = 50000;
                                    matched[0] = true;
                                    prizes[1] = 50000;
                                    matched[1] = true;
                                    prizes[2] = 50000;
                                    matched[2] = true;
                                    golden[0] = true;
                                    golden[1] = true;
                                    golden[2] = true;
                                    break;
                                case 1:
                                    prizes[0] = 50000;
                                    matched[0] = true;
                                    prizes[1] = 50000;
                                    matched[1] = true;
                                    prizes[2] = 50000;
                                    matched[2] = true;
                                    prizes[3] = 50000;
                                    matched[3] = true;
                                    prizes[4] = 50000;
                                    matched[4] = true;
                                    prizes[5] = 50000;
                                    matched[5] = true;
                                    winningPattern = 3;
                                    break;
                                case 2:
                                    prizes[0] = 100000;
                                    matched[0] = true;
                                    prizes[1] = 100000;
                                    matched[1] = true;
                                    prizes[2] = 100000;
                                    matched[2] = true;
                                    break;
                                case 3:
                                    prizes[0] = 100000;
                                    matched[0] = true;
                                    prizes[1] = 100000;
                                    matched[1] = true;
                                    golden[0] = true;
                                    break;
                                case 4:
                                    prizes[0] = 300000;
                                    matched[0] = true;
                                    break;
                            }
                            GameState.level = 300000;
                            break;
                    }
                } else {
                    // A loss gets a target of 10..13, and no zone is matched, so every zone takes
                    // the unmatched path. With target 10, for example, each zone draws a value
                    // from 3..9.
                    winningPattern = GameStorage.random.nextInt(4) + 10;
                    // level already holds 0 from the reset at the start of this attempt, so a
                    // losing card reports 0 either way.
                    GameState.level = 0;
                }
                // The target is rendered as its own four-die group, added after the six zones.
                fillDicePattern(winningPattern, winningFaces);
                for (int i = 0; i < 6; i++) {
                    if (matched[i]) {
                        // A golden zone shows 12 or 13, and its prize counts twice toward
                        // level. For example, case 2 of the 500 row has four $100 zones with
                        // one golden: 100×2 + 300 = 500.
                        if (golden[i]) {
                            if (GameStorage.random.nextBoolean()) {
                                diceFaces[i] = 12;
                            } else {
                                diceFaces[i] = 13;
                            }
                        } else {
                            // Matched values run from winningPattern + 1 to 11. For example,
                            // target 7 gives 8 + nextInt(4), so 8..11. For target 10, nextInt(1)
                            // leaves exactly 11. Golden zones use 12 or 13 instead, which are
                            // above any winning target because a win's target is at most 10.
                            diceFaces[i] = (winningPattern + 1) + GameStorage.random.nextInt(11 - winningPattern);
                        }
                    } else {
                        // Unmatched values run from 3 to winningPattern - 1, always below the
                        // target. For example, target 7 gives nextInt(4) + 3, so 3..6, and a
                        // losing target of 13 gives 3..12.
                        diceFaces[i] = GameStorage.random.nextInt(winningPattern - 3) + 3;
                        // Unmatched amounts come from GameState.genuineNum() and are never added
                        // to level.
                        prizes[i] = GameState.genuineNum();
                    }
                    // Every zone value lies in 3..13 on each path above, so fillDicePattern always
                    // writes all four faces with 1..6, and the later icon lookups at face minus
                    // one never go below index 0.
                    fillDicePattern(diceFaces[i], facePatterns[i]);
                }
                // Each build replaces GameState.session, and the returned layout is that same
                // stored object.
                GameState.session = new CardLayout();
                boolean isNian = false;
                int[] nianGifts = null;
                // prizeType decides the top-left gift. Values 1 to 4 pick a weapon icon, and 0
                // picks the nian icon for nianType and turns on the name label. Any other value
                // matches no case and leaves nianGifts null.
                int mode = GameState.prizeType;
                if (mode != 0) {
                    switch (mode) {
                        case 1:
                            nianGifts = new int[]{weaponIcons[0]};
                            break;
                        case 2:
                            nianGifts = new int[]{weaponIcons[1]};
                            break;
                        case 3:
                            nianGifts = new int[]{weaponIcons[2]};
                            break;
                        case 4:
                            nianGifts = new int[]{weaponIcons[3]};
                            break;
                    }
                } else {
                    isNian = true;
                    nianGifts = new int[]{nianIcons[nianType]};
                }
                // The second argument is 1 here, matching the one-entry coordinate and icon
                // arrays. The four-die groups below pass 4 with four-entry arrays.
                GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 185.0f}, new float[]{ScratchParams.scale * 256.0f}, nianGifts));
                if (isNian) {
                    // The nian name is drawn in opaque black, since -16777216 is 0xFF000000 as an
                    // Android ARGB color int. Its size is 9 under a Chinese locale and 12
                    // otherwise, each multiplied by ScratchParams.scale.
                    GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 192.0f},
                            new float[]{ScratchParams.scale * 307.0f},
                            new String[]{context.getString(nianNameIds[nianType])},
                            new float[]{ScratchParams.scale * (GameStorage.isChineseLocale() ? 9.0f : 12.0f)},
                            new int[]{-16777216}));
                } else {
                    // Modes 1 to 4 show the multiplier as text, for example "X7" when
                    // GameState.multiplier is 7.
                    GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 213.0f},
                            new float[]{ScratchParams.scale * 300.0f},
                            new String[]{"X" + GameState.multiplier},
                            new float[]{ScratchParams.scale * 16.0f},
                            new int[]{-16777216}));
                }
                // Each row is one screen position, and its four columns are the x offsets of that
                // position's four dice. Rows are picked through zoneOrder, so a logical zone can
                // land at any of the six positions. Every coordinate is a base value times
                // ScratchParams.scale.
                float[][] symbolXs = {
                        {ScratchParams.scale * 32.0f, ScratchParams.scale * 52.0f, ScratchParams.scale * 32.0f, ScratchParams.scale * 52.0f},
                        {ScratchParams.scale * 106.0f, ScratchParams.scale * 129.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 131.0f},
                        {ScratchParams.scale * 182.0f, ScratchParams.scale * 202.0f, ScratchParams.scale * 186.0f, ScratchParams.scale * 205.0f},
                        {ScratchParams.scale * 32.0f, ScratchParams.scale * 54.0f, ScratchParams.scale * 32.0f, ScratchParams.scale * 53.0f},
                        {ScratchParams.scale * 111.0f, ScratchParams.scale * 131.0f, ScratchParams.scale * 109.0f, ScratchParams.scale * 132.0f},
                        {ScratchParams.scale * 187.0f, ScratchParams.scale * 210.0f, ScratchParams.scale * 187.0f, ScratchParams.scale * 207.0f}
                };
                // Row order matches symbolXs, so a given zoneOrder entry picks the x and y of the
                // same four dice.
                float[][] symbolYs = {
                        {ScratchParams.scale * 76.0f, ScratchParams.scale * 76.0f, ScratchParams.scale * 116.0f, ScratchParams.scale * 115.0f},
                        {ScratchParams.scale * 94.0f, ScratchParams.scale * 88.0f, ScratchParams.scale * 129.0f, ScratchParams.scale * 129.0f},
                        {ScratchParams.scale * 76.0f, ScratchParams.scale * 73.0f, ScratchParams.scale * 113.0f, ScratchParams.scale * 114.0f},
                        {ScratchParams.scale * 153.0f, ScratchParams.scale * 151.0f, ScratchParams.scale * 189.0f, ScratchParams.scale * 191.0f},
                        {ScratchParams.scale * 166.0f, ScratchParams.scale * 166.0f, ScratchParams.scale * 202.0f, ScratchParams.scale * 204.0f},
                        {ScratchParams.scale * 154.0f, ScratchParams.scale * 156.0f, ScratchParams.scale * 193.0f, ScratchParams.scale * 192.0f}
                };
                // Prize text anchors, one per screen position and in the same row order as
                // symbolXs. The dice group and the prize text of a zone therefore stay together.
                float[] prizeXs = {
                        ScratchParams.scale * 34.0f,
                        ScratchParams.scale * 112.0f,
                        ScratchParams.scale * 186.0f,
                        ScratchParams.scale * 35.0f,
                        ScratchParams.scale * 113.0f,
                        ScratchParams.scale * 191.0f
                };
                float[] prizeYs = {
                        ScratchParams.scale * 110.0f,
                        ScratchParams.scale * 124.0f,
                        ScratchParams.scale * 108.0f,
                        ScratchParams.scale * 185.0f,
                        ScratchParams.scale * 198.0f,
                        ScratchParams.scale * 188.0f
                };
                // Matched and golden zones always occupy the lowest logical indexes, so this
                // mapping from logical zone to screen position is what moves winning zones around
                // the card.
                int[] zoneOrder = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5});
                for (int i = 0; i < 6; i++) {
                    // Each die icon is diceFaceIcons[face - 1], where face is one of the four
                    // faces fillDicePattern wrote for this zone.
                    GameState.session.elements.add(new CardElement(false, 4, symbolXs[zoneOrder[i]], symbolYs[zoneOrder[i]],
                            new int[]{
                                    diceFaceIcons[facePatterns[i][0] - 1],
                                    diceFaceIcons[facePatterns[i][1] - 1],
                                    diceFaceIcons[facePatterns[i][2] - 1],
                                    diceFaceIcons[facePatterns[i][3] - 1]
                            }));
                    ArrayList<CardElement> prizeElements = GameState.session.elements;
                    // matched is passed only with the prize text element, and every other element
                    // added in this method passes false in that position.
                    boolean isMatched = matched[i];
                    float[] prizeTextXs = {prizeXs[zoneOrder[i]]};
                    float[] prizeTextYs = {prizeYs[zoneOrder[i]]};
                    // %,d adds grouping separators for the default locale, so 300000 becomes
                    // "$300,000" under an English locale.
                    String[] prizeTextValues = {String.format("$%,d", Integer.valueOf(prizes[i]))};
                    float[] prizeTextSizes = {ScratchParams.scale * 22.0f};
                    float[] prizeTextScales = new float[1];
                    // The factor falls as the amount grows: below 1000 it is 0.7, up to 9999 it is
                    // 0.6, up to 99999 it is 0.5, and from 100000 up it is 0.4. For example,
                    // $5,000 gets 0.6.
                    prizeTextScales[0] = prizes[i] < 1000
                            ? 0.7f
                            : (prizes[i] < 10000 ? 0.6f : (prizes[i] < 100000 ? 0.5f : 0.4f));
                    int[] prizeTextColors = {-16777216};
                    prizeElements.add(new CardElement(isMatched, 1, prizeTextXs, prizeTextYs, prizeTextValues, prizeTextSizes, prizeTextScales, prizeTextColors));
                }
                // The winning target's four dice go at one fixed place on the card, with no
                // shuffling, below the six zones.
                GameState.session.elements.add(new CardElement(false, 4,
                        new float[]{
                                ScratchParams.scale * 111.0f,
                                ScratchParams.scale * 91.0f,
                                ScratchParams.scale * 133.0f,
                                ScratchParams.scale * 115.0f
                        },
                        new float[]{
                                ScratchParams.scale * 254.0f,
                                ScratchParams.scale * 263.0f,
                                ScratchParams.scale * 268.0f,
                                ScratchParams.scale * 280.0f
                        },
                        new int[]{
                                diceFaceIcons[winningFaces[0] - 1],
                                diceFaceIcons[winningFaces[1] - 1],
                                diceFaceIcons[winningFaces[2] - 1],
                                diceFaceIcons[winningFaces[3] - 1]
                        }));
                // hasPrize is set exactly when a table row was hit, and a won card always carries
                // a level of 100 or more.
                GameState.session.setWon(hasPrize);
                // The prize equals the table row amount for a win or 0 for a loss. It never
                // depends on the unmatched amounts drawn from GameState.genuineNum().
                GameState.session.setPrize(GameState.level);
                // The caller gets the same object that GameState.session holds, so the next
                // buildCard replaces what the session holds without touching this returned
                // reference.
                return GameState.session;
            }
            // attempts is read only by the demoMode 3 rule. Because nextAttempts < 4 is required to
            // retry, at most four draws happen before a loss is accepted.
            attempts = nextAttempts;
        }
    }

    /**
     * Returns one of 2, 14, 26, 38 or 50, chosen by nianType through nianFrameStarts.
     */
    @Override
    public int getNianCode() {
        // This reads the static nianType, so it reflects the last nian chosen by any card built
        // with prizeType 0, or 0 if none was chosen.
        return nianFrameStarts[nianType];
    }

    /**
     * The three image getters return fixed drawable resources and do not depend on any build.
     */
    @Override
    public int getFinalImage() {
        return R.drawable.card_roll_dice_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_roll_dice_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_roll_dice_snap;
    }

    /**
     * A fixed price of 100, independent of type, demoMode and the drawn prize.
     */
    @Override
    public int getPrice() {
        return 100;
    }

    /**
     * Reads the static level, so after a build it holds the kept card's amount, either a table row
     * amount or 0. The value stays until the next buildCard, and any card that writes
     * GameState.level changes it.
     */
    @Override
    public int getPrize() {
        return GameState.level;
    }

    /**
     * The next three getters return layout constants, fixed for every card of this class.
     */
    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 1.43f;
    }

    @Override
    public int getCardWidth() {
        return 258;
    }

    /**
     * Reads GameState.multiplier, which the "X" label also shows after setMultiplier has run in
     * buildCard.
     */
    @Override
    public int getMultiplier() {
        return GameState.multiplier;
    }

    /**
     * Returns GameState.prizeType, the same value that chose between the weapon gift and the nian
     * gift in buildCard.
     */
    @Override
    public int getCardType() {
        return GameState.prizeType;
    }

    /**
     * Each call runs a full buildCard, so it draws new random numbers, replaces GameState.session
     * and rewrites level before returning.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    /**
     * A fixed count of 20, independent of the card's contents.
     */
    @Override
    public int getClickTimes() {
        return 20;
    }
}
