/*
 * Builds one lotto-style scratch card. A weighted draw against a prize table picks the prize
 * level. Then the numbers 1 to 49 are shuffled and split into six picks, one bonus number and a
 * pool of losing numbers, and fifteen card numbers are taken from these so that the count of
 * matching picks, plus an optional bonus match, shows that level. The layout, prize level and
 * multiplier are stored in shared GameState fields, which the getters read back, so buildCard must
 * run before getPrize, getMultiplier or getNianCode give values for this card.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import app.common.GameStorage;

import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

public class Card_Loto_Winner extends ScratchCardBase {

    /**
     * Static, so it carries over between cards: getNianCode reports whichever maker was last
     * picked, and a card built when GameState.prizeType is not 0 reuses it.
     */
    private static int makerIndex;

    /**
     * Each row is {prize, weight}. The weights sum to 31000 of the 100000 draw range, so about 31%
     * of draws land on a row and the rest fall past the last row as losses.
     */
    public static final int defaultPrizeTable[][] = {
            {2000, 15000},
            {5000, 8414},
            {10000, 4000},
            {20000, 2000},
            {50000, 1500},
            {100000, 80},
            {1000000, 5},
            {20000000, 1}
    };
    /**
     * The weights sum to 100000, so every draw from 0 to 99999 lands on a row and this table never
     * gives a loss. Zero-weight rows are never hit because the running total does not grow past
     * the draw. Rows keep the same prize order as the other tables, since the chance index is
     * mapped back to a match pattern by position.
     */
    public static final int prizeTableA[][] = {
            {2000, 0},
            {5000, 0},
            {10000, 25150},
            {20000, 35000},
            {50000, 30000},
            {100000, 9000},
            {1000000, 800},
            {20000000, 50}
    };
    /**
     * This table also sums to 100000, so every draw wins, and only the rows from 50000 up have
     * weight.
     */
    public static final int prizeTableB[][] = {
            {2000, 0},
            {5000, 0},
            {10000, 0},
            {20000, 0},
            {50000, 27410},
            {100000, 60000},
            {1000000, 11000},
            {20000000, 1590}
    };

    /**
     * Indexed by prizeType minus one for prize types 1 to 4.
     */
    private static final int weaponSymbols[] = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4,
    };

    /**
     * nianSymbols, variantCodes and makerNames are parallel arrays indexed by makerIndex, so all
     * three must keep five entries in the same order.
     */
    private static final int nianSymbols[]={
            R.drawable.symbol_nian_tomas,
            R.drawable.symbol_nian_cars,
            R.drawable.symbol_nian_beast,
            R.drawable.symbol_nian_maori,
            R.drawable.symbol_nian_mystery,
    };

    private static final int variantCodes[] = {169, 170, 171, 172, 168};
    private static final int makerNames[] = {
            R.string.maker_tomas_nian_short,
            R.string.maker_cars_nian_short,
            R.string.maker_beast_nian_short,
            R.string.maker_maori_nian_short,
            R.string.maker_mystery_nian_short,
    };


    public static CardLayout buildCard(Context context, int demoMode, int type) {

        int i, minWinAmount;

        int[] symbol = null;
        int[][] chanceTable = defaultPrizeTable;

        minWinAmount = 2000;

        // Only prize type 0 chooses a maker here; if the preference is off, maker 0 is used.
        if (GameState.prizeType == 0) {
            makerIndex = 0;
            if (PrefsUtil.getBoolean(context, "TOMAS_IS_ACTIVATED")) {
                // Maker weights out of 100 are 38, 30, 25, 2 and 5. For example, i = 94 fails i <
                // 93 but passes i < 95, giving maker 3.
                i = GameStorage.random.nextInt(100);
                if (i < 38) {
                    makerIndex = 0;
                } else if (i < 68) {
                    makerIndex = 1;
                } else if (i < 93) {
                    makerIndex = 2;
                } else if (i < 95) {
                    makerIndex = 3;
                } else {
                    makerIndex = 4;
                }
            }
        }

        GameState.pickCount = 1;

        GameState.symbolPool = new int[] {200,300,500,1000,2000,5000,10000,100000,2000000};
        GameState.symbolPoolSize = GameState.symbolPool.length;
        // Unknown type values use the default table, but the demoMode checks below compare
        // against 7770 itself, so those types accept the first draw.
        switch (type){
            default:
            case 7770:
                chanceTable = defaultPrizeTable;
                break;
            case 7771:
                chanceTable = prizeTableA;
                break;
            case 7772:
                chanceTable = prizeTableB;
                break;
            case 7773:
                minWinAmount = 10000;
                chanceTable = prizeTableA;
                break;
            case 7774:
                minWinAmount = 100000;
                chanceTable = prizeTableB;
                break;
        }

        GameState.setMultiplier(2000, 7, type);

        int[] picks = new int[6];
        int[] bonusDraw = new int[1];
        // The 42 losing numbers, together with the 6 picks and the 1 bonus number, use all 49
        // shuffled numbers exactly.
        int[] winDraws = new int[42];
        int[] cardNumbers = new int[15];
        boolean prizeEligible;
        int matchCount;
        boolean idk = false;
        int j;
        int draw;
        int chancePosition;
        int chanceIndex;
        int tryCount;

        tryCount = 0;
        // draw again until the result fits the requested demoMode or type minimum
        do {
            prizeEligible = false;

            tryCount++;

            // The draw range matches the 100000 total of tables A and B.
            int totalChance = 100000;

            draw = GameStorage.random.nextInt(totalChance);

            chancePosition = 0;
            chanceIndex = 0;
            GameState.level = 0;

            int[][] tabel = chanceTable;
            // Walks the cumulative weights. For example, draw 20000 in the default table passes
            // 15000, then stops at 23414, giving level 5000 and chanceIndex 1. If no row is
            // reached, chanceIndex ends at 8, the level stays 0 and the draw is a loss.
            for (int[] row : tabel) {
                chancePosition += row[1];
                if (draw < chancePosition) {
                    prizeEligible = true;
                    GameState.level = row[0];
                    break;
                }
                chanceIndex++;
            }

            // demoMode 1 redraws until a win and 2 redraws until a loss. demoMode 3 allows two
            // losing draws, then accepts the third whatever it is. demoMode 0 or any other value
            // accepts the first draw.
            if (type == 7770) {
                if (demoMode == 0) {

                } else if (demoMode == 1) {
                    if (!prizeEligible) {
                        // A continue in this do-while jumps to the constant true condition, so it
                        // starts a fresh draw.
                        continue;
                    }
                } else if (demoMode == 2) {
                    if (prizeEligible) {
                        continue;
                    }
                } else if (demoMode == 3) {
                    if (!prizeEligible && tryCount<3) {
                        continue;
                    }
                }
            }

            // With table A every reachable level is at least 10000, so this check passes on the
            // first draw.
            if (type == 7773) {
                if (GameState.level < minWinAmount) {
                    continue;
                }
            }

            // Redraws the 50000 results of table B (27410 of 100000, about 27%), leaving only
            // 100000 and higher.
            if (type == 7774) {
                if (GameState.level < minWinAmount) {
                    continue;
                }
            }

            break;

        } while (true);


        // Must run after the draw loop and before cardNumbers is filled, because both branches
        // below read picks, bonusDraw and winDraws.
        splitNumbers(picks, bonusDraw, winDraws);

        // matchCount picked numbers appear on the card, j marks a bonus number match
        if (prizeEligible) {
            matchCount = 0;
            j = 0;
            // Maps the row index to a visible pattern. chanceIndex counts every row passed,
            // including zero-weight rows, so it names the same prize position in any table. The
            // level set here repeats that row's prize column.
            switch (chanceIndex) {
                case 0:
                    GameState.level = 2000;
                    matchCount = 3;
                    break;
                case 1:
                    GameState.level = 5000;
                    matchCount = 2;
                    j = 1;
                    break;
                case 2:
                    GameState.level = 10000;
                    matchCount = 3;
                    j = 1;
                    break;
                case 3:
                    GameState.level = 20000;
                    matchCount = 4;
                    break;
                case 4:
                    GameState.level = 50000;
                    matchCount = 4;
                    j = 1;
                    break;
                case 5:
                    GameState.level = 100000;
                    matchCount = 5;
                    break;
                case 6:
                    GameState.level = 1000000;
                    matchCount = 5;
                    j = 1;
                    break;
                case 7:
                    GameState.level = 20000000;
                    matchCount = 6;
                    break;
                default:
                    break;
            }

        } else {
            // Losing cards show 0 to 2 matching picks. When fewer than 2 match, a 1 in 7 chance
            // adds the bonus number. So a loss never reaches the lowest winning patterns of 3
            // matches or 2 matches plus the bonus.
            matchCount = GameStorage.random.nextInt(3);
            j = 0;
            if (matchCount < 2) {
                int k = GameStorage.random.nextInt(7);
                if (k == 0) {
                    j = 1;
                }
            }
            GameState.level = 0;
        }

        // Fills the slots in order: first the matching picks, then the bonus at slot matchCount if
        // j is set, then losing numbers from winDraws at the same index. For example, matchCount 4
        // with j = 1 gives picks[0..3], the bonus at slot 4 and winDraws[5..14]. The three source
        // arrays never share a number, so the fifteen values are distinct.
        for (int k = 0; k < 15; k++) {
            if (matchCount > k) {
                cardNumbers[k] = picks[k];
            } else {
                if (matchCount == k && j != 0) {
                    cardNumbers[k] = bonusDraw[0];
                } else {
                    cardNumbers[k] = winDraws[k];
                }
            }
        }


        // A new layout replaces the shared session on every build, and the elements and points
        // below are added to it.
        GameState.session = new CardLayout();
        GameState.session.checkHits = true;

        // Prize type 0 shows the chosen maker's symbol, and types 1 to 4 show a weapon symbol.
        switch (GameState.prizeType) {
            case 0:
                symbol = new int[]{nianSymbols[makerIndex]};
                idk = true;
                break;
            case 1:
                symbol = new int[]{weaponSymbols[0]};
                break;
            case 2:
                symbol = new int[]{weaponSymbols[1]};
                break;
            case 3:
                symbol = new int[]{weaponSymbols[2]};
                break;
            case 4:
                symbol = new int[]{weaponSymbols[3]};
                break;
            default:
                break;
        }

        if (idk) {
            // The symbol is drawn with the maker's name as a caption below it. The caption uses a
            // smaller text size when the Chinese locale is active.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{510f * ScratchParams.scale}, new float[]{560f * ScratchParams.scale}, symbol));
            GameState.session.elements.add(new CardElement(false, 1, new float[]{522f * ScratchParams.scale}, new float[]{714f * ScratchParams.scale}, new String[]{context.getString(
                    makerNames[makerIndex])}, new float[]{(GameStorage.isChineseLocale() ?  22f : 25f) * ScratchParams.scale}, new int[] {Color.BLACK}));
        } else {
            GameState.session.elements.add(new CardElement(false, 1, new float[]{510f * ScratchParams.scale}, new float[]{567f * ScratchParams.scale}, symbol));
            // Other prize types show the multiplier label instead of a maker name.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{550f * ScratchParams.scale}, new float[]{715f * ScratchParams.scale}, new String[]{"X" + GameState.multiplier}, new float[]{50f * ScratchParams.scale}, new int[] {Color.BLACK}));
        }

        // The six picks take a shuffled order of the six x positions, all on one row at y 258, so
        // their order on screen differs from their order in picks.
        int[] rowOrder = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5});
        float[] px = {64f * ScratchParams.scale, 147f * ScratchParams.scale, 229f * ScratchParams.scale, 311f * ScratchParams.scale, 394f * ScratchParams.scale, 476f * ScratchParams.scale};
        float[] py = {258f * ScratchParams.scale, 258f * ScratchParams.scale, 258f * ScratchParams.scale, 258f * ScratchParams.scale, 258f * ScratchParams.scale, 258f * ScratchParams.scale};
        for (int ii = 0; ii < 6; ii++) {
            // Unlike the fifteen card numbers, each pick element also carries a red colour and its
            // number value.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{px[rowOrder[ii]]}, new float[]{py[rowOrder[ii]]}, new String[]{String.format(FormatStrings.numberFormat, picks[ii])}, new float[]{70f * ScratchParams.scale}, new float[]{0.9f}, new int[]{Color.BLACK}, new int[]{Color.RED}, new int[]{picks[ii]}));
        }

        GameState.session.elements.add(new CardElement(false, 1, new float[]{593f * ScratchParams.scale}, new float[]{258f * ScratchParams.scale}, new String[]{String.format(FormatStrings.numberFormat, bonusDraw[0])}, new float[]{70f * ScratchParams.scale}, new float[]{0.9f}, new int[]{Color.BLACK}, new int[]{Color.RED}, new int[]{bonusDraw[0]}));

        // The fifteen positions are shuffled, so matching numbers land in random places rather
        // than in the first slots.
        int[] letterOrder = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
        float[] lx = {81f * ScratchParams.scale, 123f * ScratchParams.scale, 74f * ScratchParams.scale, 205f * ScratchParams.scale, 249f * ScratchParams.scale, 189f * ScratchParams.scale, 305f * ScratchParams.scale, 354f * ScratchParams.scale, 321f * ScratchParams.scale, 402f * ScratchParams.scale, 460f * ScratchParams.scale, 435f * ScratchParams.scale, 567f * ScratchParams.scale, 521f * ScratchParams.scale, 588f * ScratchParams.scale};
        float[] ly = {366f * ScratchParams.scale, 432f * ScratchParams.scale, 488f * ScratchParams.scale, 390f * ScratchParams.scale, 458f * ScratchParams.scale, 513f * ScratchParams.scale, 367f * ScratchParams.scale, 436f * ScratchParams.scale, 522f * ScratchParams.scale, 350f * ScratchParams.scale, 404f * ScratchParams.scale, 501f * ScratchParams.scale, 406f * ScratchParams.scale, 466f * ScratchParams.scale, 519f * ScratchParams.scale};
        for (int idx = 0; idx < 15; idx++) {
            GameState.session.elements.add(new CardElement(false, 1, new float[]{lx[letterOrder[idx]]}, new float[]{ly[letterOrder[idx]]}, new String[]{String.format(FormatStrings.numberFormat, cardNumbers[idx])}, new float[]{70f * ScratchParams.scale}, new float[]{0.9f}, new int[]{Color.BLACK}));
            // Each card number also gets a scratch point, offset 24 right and 30 up (scaled) from
            // its text position and tagged with that number.
            GameState.session.points.add(new ScratchPoint(lx[letterOrder[idx]] + (24f * ScratchParams.scale), ly[letterOrder[idx]] - (30f * ScratchParams.scale), cardNumbers[idx]));
        }

        // The win flag and prize both come from the accepted draw, with level 0 on a loss.
        GameState.session.setWon(prizeEligible);
        GameState.session.setPrize(GameState.level);

        return GameState.session;
    }

    /**
     * Fills the three arrays, in order, with consecutive slices of one shuffle of 1 to 49, so no
     * number repeats across them. Their combined length must not exceed 49, or the shuffled array
     * is indexed past its end.
     */
    private static void splitNumbers(int[] nums, int[] nums2, int[] nums3) {
        int i;
        int[] shuffledNums = GameState.shuffle(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49});
        int firstLength = nums.length;
        int secondLength = nums2.length;
        int thirdLength = nums3.length;
        for (i = 0; i < firstLength; i++) {
            nums[i] = shuffledNums[i];
        }
        for (i = 0; i < secondLength; i++) {
            nums2[i] = shuffledNums[i + firstLength];
        }
        for (i = 0; i < thirdLength; i++) {
            nums3[i] = shuffledNums[i + firstLength + secondLength];
        }
    }

    /**
     * Because makerIndex is static, this returns the code of the maker chosen by the most recent
     * buildCard that picked one.
     */
    @Override
    public int getNianCode() {
        return variantCodes[makerIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_big_lotto_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_big_lotto_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_big_lotto_snap;
    }

    @Override
    public int getPrice() {
        return 2000;
    }

    /**
     * Returns the shared level set by the last buildCard.
     */
    @Override
    public int getPrize() {
        return GameState.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 6.0f;
    }

    @Override
    public int getCardWidth() {
        return 698;
    }

    @Override
    public int getClickTimes() {
        return 40;
    }

    @Override
    public int getMultiplier() {
        return GameState.multiplier;
    }

    @Override
    public int getCardType() {
        return GameState.prizeType;
    }

    /**
     * Delegates to the static builder, which also updates the shared state that the getters above
     * read.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }
}
