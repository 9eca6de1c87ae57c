/*
 * Builds the layout of a lotto-machine scratch card and reports the card's fixed properties.
 * buildCard draws a prize row by weight from one of three tables chosen by type. It then shuffles
 * 1 to 45 into 15 scratchable numbers and six groups holding 1, 2, 3, 4, 6 and 6 numbers. Next it
 * copies a row-specific number of the scratchable numbers into each group, so the pattern of
 * matches stands for the prize. The result goes into ScratchCardBase's static level and session,
 * and the chosen symbol into the static nianVariant, so the getters describe the most recently
 * built card.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;
import app.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All card state is static, here or in ScratchCardBase, so every instance shares the last card
 * built; apart from createLayout, the instance methods return constants or that shared state.
 */
public class Card_Loto_Machine extends ScratchCardBase {

    //正常中奖率
    public static final int[][] basePrizeTable = {
            {2000, 14611},
            {4000, 7000},
            {5000, 5000},
            {7000, 3500},
            {10000, 2000},
            {12000, 1500},
            {15000, 1000},
            {50000, 450},
            {60000, 150},
            {100000, 60},
            {1000000, 8},
            {20000000, 1}
    };

    /**
     * Each row is {prize level, weight out of 100000}, in the same row order as basePrizeTable,
     * and the row index picks the case in buildCard's win switch. These weights sum to exactly
     * 100000, so every draw from this table wins, while basePrizeTable's weights sum to 35280 and
     * leave 64720 of 100000 draws as losses.
     */
    public static final int[][] fastPrizeTable = {
            {2000, 1647},
            {4000, 15000},
            {5000, 15000},
            {7000, 15000},
            {10000, 15000},
            {12000, 15000},
            {15000, 15000},
            {50000, 5000},
            {60000, 1500},
            {100000, 1500},
            {1000000, 350},
            {20000000, 3}
    };

    /**
     * These weights also sum to 100000, so draws never lose, and the first six rows have weight 0,
     * so the lowest prize this table can give is 15000.
     */
    public static final int[][] bonusPrizeTable = {
            {2000, 0},
            {4000, 0},
            {5000, 0},
            {7000, 0},
            {10000, 0},
            {12000, 0},
            {15000, 16916},
            {50000, 25000},
            {60000, 25000},
            {100000, 25000},
            {1000000, 8000},
            {20000000, 84}
    };

    /**
     * Indexed by prizeType minus one, for prizeType 1 to 4 in buildCard.
     */
    private static final int[] weaponSymbolIcons = {
            R.drawable.symbol_weapon_1_small,
            R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small,
            R.drawable.symbol_weapon_4_small,
    };

    /**
     * Parallel to nianCodes and makerNameIds, since all three are indexed by nianVariant; they
     * must keep the same length and order.
     */
    private static final int[] nianSymbolIcons = {
            R.drawable.symbol_nian_chun_li,
            R.drawable.symbol_nian_kyo,
            R.drawable.symbol_nian_iori,
            R.drawable.symbol_nian_guile,
            R.drawable.symbol_nian_deadpool
    };

    private static final int[] nianCodes = {
            118,
            116,
            117,
            119,
            120,
    };

    /**
     * Short label drawn under the symbol on prizeType 0 cards, picked by nianVariant.
     */
    private static final int[] makerNameIds = {
            R.string.maker_chun_li_nian_short,
            R.string.maker_kyo_nian_short,
            R.string.maker_iori_nian_short,
            R.string.maker_guile_nian_short,
            R.string.maker_deadpool_nian_short,
    };

    // mode 0 shows a nian symbol, modes 1 to 4 show weapon symbols 1 to 4.
    private static int nianVariant = 0; // 0 chun li, 1 kyo, 2 iori, 3 guile, 4 deadpool.
    // count of numbers in each of the six groups
    private static final int groupSizes[] = {1, 2, 3, 4, 6, 6};

    /**
     * Returns a new CardLayout and also writes it to ScratchCardBase.session and the prize to
     * ScratchCardBase.level, so calls must not overlap. The type chooses the prize table and the
     * redraw rule, demoMode matters only for type 7770, and the symbol area follows
     * ScratchCardBase.prizeType.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {

        // Called before the prizeType check below, which reads the shared
        // ScratchCardBase.prizeType as it stands after this call.
        ScratchCardBase.setMultiplier(2000, 7, type);

        // reset nian variant.
        if (ScratchCardBase.prizeType == 0) {
            // Runs only for ScratchCardBase.prizeType 0. In other modes nianVariant keeps the value
            // from the last mode 0 card, and getNianCode returns that value.
            nianVariant = 0;
            // Without this flag, nianVariant stays 0 on every prizeType 0 card.
            boolean isNianActivated = PrefsUtil.getBoolean(context, "CHUN_LI_NIAN_IS_ACTIVATED");
            if (isNianActivated) {
                // Of the 100 values, 0 to 37 give variant 0 (38%), 38 to 39 give 1 (2%), 40 to 44
                // give 2 (5%), 45 to 74 give 3 (30%) and 75 to 99 give 4 (25%).
                int dice = GameStorage.random.nextInt(100);
                if(dice< 38) {
                    nianVariant = 0;
                }else if(dice < 40) {
                    nianVariant = 1;
                }else if(dice < 45) {
                    nianVariant = 2;
                }else if(dice < 75) {
                    nianVariant = 3;
                }else {
                    nianVariant = 4;
                }
            }
        }

        // Entry i is how many scratchable numbers get copied into group i. No branch exceeds that
        // group's size, and the six counts add up to at most 12 (row 8), which stays within the 15
        // numbers in chosen_.
        int groupCounterResult[] = new int[6]; // for finally used in card layout.

        // decide state by probability(weighted)
        int[][] mPrizeTable = basePrizeTable;
        // Any type not listed, 7770 included, keeps basePrizeTable.
        switch (type) {
            case 7771:
            case 7773:
                mPrizeTable = fastPrizeTable;
                break;
            case 7772:
            case 7774:
                mPrizeTable = bonusPrizeTable;
                break;
        }
        //抽签次数计数
        int verifyTimeFail = 0;
        // Row index of the drawn prize, or -1 when the draw lost; it selects the branch of the win
        // switch further down.
        int choosePrizeGroup;
        //按游戏规则选签
        boolean won;
        // Only types 7770, 7773 and 7774 can redraw; every other type draws once. Here demoMode is
        // the parameter, not ScratchCardBase.prizeType. 7773 accepts fast-table rows from 10000 up
        // (53353 of 100000 per draw). 7774 accepts bonus rows from 100000 up (33084 of 100000 per
        // draw).
        do {
            //判断检测中奖率次数
            ++verifyTimeFail;
            // For type 7773 on fastPrizeTable, dice 0 to 1646 gives the 2000 row and 1647 to 16646
            // the 4000 row; a dice of 5000 therefore yields level 4000, which is below 10000, so
            // the loop draws again.
            int dice = GameStorage.random.nextInt(100000);
            int base = 0;
            // Reset on every attempt, so a redraw that loses does not keep the level, row or won
            // flag of the attempt before it.
            ScratchCardBase.level = 0;
            choosePrizeGroup = -1;
            won = false;
            for (int i = 0, size = mPrizeTable.length; i < size; i++) {
                // base is a running total, and the first row whose total exceeds dice wins. With
                // basePrizeTable, dice 0 to 14610 gives 2000 and 14611 to 21610 gives 4000. Any
                // dice of 35280 or more passes every row and leaves won false and level 0, and
                // zero-weight rows can never match.
                base += mPrizeTable[i][1];
                if (dice < base) {
                    ScratchCardBase.level = mPrizeTable[i][0];
                    choosePrizeGroup = i;
                    won = true;
                    break;
                }
            }
            // type 7770: demoMode 1 redraws until a win, demoMode 2 until a loss; 7773 and 7774 redraw below a minimum prize
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !won || demoMode == 2 && won) || !won && verifyTimeFail < 1 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000
                || type == 7774 && ScratchCardBase.level < 100000);

        /** final result, then we can construct card according it. */
        int chosen_[] = new int[15]; // chosen number array
        // Groups take their numbers from the front of this array. It and chosen_ hold disjoint
        // parts of a single shuffle of 1 to 45, so a group number matches a scratchable number
        // only where the copy step below puts one.
        int randomGroup[] = new int[30];
        //随机抽取数据，分散到各个组
        splitNumbers(chosen_, randomGroup);
        // Keyed 1 to 6, one array per group, sized by groupSizes.
        Map<Integer, int[]> groups = new HashMap<>();
        int currIndex = 0;
        // Fills the groups in size order 1, 2, 3, 4, 6, 6 from consecutive slices of randomGroup;
        // for example, the 3-number group takes randomGroup[3] to randomGroup[5].
        for (int i = 0; i < 6; i++) {
            final int groupSize = groupSizes[i];
            int[] group_i = new int[groupSize];
            for (int j = 0; j < groupSize; j++) {
                group_i[j] = randomGroup[currIndex++];
            }
            groups.put(i + 1, group_i);
        }
        // The losing baseline is 0, 0, 0 to 1, 0 to 1, 1 to 2 and 2 to 3 copies for the groups of
        // sizes 1, 2, 3, 4, 6 and 6. Each case raises some groups above that baseline in a pattern
        // fixed by its row, using further random draws to pick among equal patterns. It then sets
        // level to that row's prize, the same value as column 0 of every table.
        if (won) {
            //中奖的情况
            switch (choosePrizeGroup) {
                // Row 0 (2000): a coin flip puts exactly one copy in either the 1-number group or
                // the 2-number group.
                case 0:
                    if (GameStorage.random.nextBoolean()) {
                        groupCounterResult[0] = 1;
                        groupCounterResult[1] = 0;
                    } else {
                        groupCounterResult[0] = 0;
                        groupCounterResult[1] = 1;
                    }
                    groupCounterResult[2] = GameStorage.random.nextInt(2);
                    groupCounterResult[3] = GameStorage.random.nextInt(2);
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 2000;
                    break;
                // Row 1 (4000): one copy in both the 1-number and the 2-number group.
                case 1:
                    groupCounterResult[0] = 1;
                    groupCounterResult[1] = 1;
                    groupCounterResult[2] = GameStorage.random.nextInt(2);
                    groupCounterResult[3] = GameStorage.random.nextInt(2);
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 4000;
                    break;
                // Row 2 (5000): two copies in one of the 2-, 3- or 4-number groups, chosen
                // uniformly from three, with the 1-number group empty.
                case 2:
                    groupCounterResult[0] = 0;
                    switch (GameStorage.random.nextInt(3)) {
                        case 0:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 1:
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 2:
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            break;
                    }
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 5000;
                    break;
                // Row 3 (7000): one copy in the 1- or 2-number group plus two copies in one of the
                // 2-, 3- or 4-number groups; the five listed combinations are equally likely.
                case 3:
                    switch (GameStorage.random.nextInt(5)) {
                        case 0:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 1:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 2:
                            groupCounterResult[0] = 0;
                            groupCounterResult[1] = 1;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 3:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            break;
                        case 4:
                            groupCounterResult[0] = 0;
                            groupCounterResult[1] = 1;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            break;
                    }
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 7000;
                    break;
                // Row 4 (10000): two copies in each of two of the 2-, 3- and 4-number groups, with
                // the third at its baseline.
                case 4:
                    groupCounterResult[0] = 0;
                    switch (GameStorage.random.nextInt(3)) {
                        case 0:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 1:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            break;
                        case 2:
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = 2;
                            break;
                    }
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 10000;
                    break;
                // Row 5 (12000): two copies in each of two of the 2-, 3- and 4-number groups, plus
                // one copy in the 1-number group, or in the 2-number group when it is not one of
                // the pair; four combinations, equally likely.
                case 5:
                    switch (GameStorage.random.nextInt(4)) {
                        case 0:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            break;
                        case 1:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            break;
                        case 2:
                            groupCounterResult[0] = 1;
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = 2;
                            break;
                        case 3:
                            groupCounterResult[0] = 0;
                            groupCounterResult[1] = 1;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = 2;
                            break;
                    }
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 12000;
                    break;
                // Row 6 (15000): two copies in each of the 2-, 3- and 4-number groups.
                case 6:
                    groupCounterResult[0] = 0;
                    groupCounterResult[1] = 2;
                    groupCounterResult[2] = 2;
                    groupCounterResult[3] = 2;
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 15000;
                    break;
                // Row 7 (50000): three copies in one of the 3-number, 4-number or first 6-number
                // groups.
                case 7:
                    groupCounterResult[0] = 0;
                    groupCounterResult[1] = 0;
                    switch (GameStorage.random.nextInt(3)) {
                        case 0:
                            groupCounterResult[2] = 3;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                            break;
                        case 1:
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 3;
                            groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                            break;
                        case 2:
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            groupCounterResult[4] = 3;
                            break;
                    }
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 50000;
                    break;

                // Row 8 (60000): three copies in one group and two in each of two others, from
                // five combinations over the 2-, 3-, 4- and first 6-number groups.
                case 8:
                    groupCounterResult[0] = 0;
                    switch (GameStorage.random.nextInt(5)) {
                        case 0:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = 3;
                            groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                            break;
                        case 1:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = GameStorage.random.nextInt(2);
                            groupCounterResult[4] = 3;
                            break;
                        case 2:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = 3;
                            groupCounterResult[3] = 2;
                            groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                            break;
                        case 3:
                            groupCounterResult[1] = 2;
                            groupCounterResult[2] = GameStorage.random.nextInt(2);
                            groupCounterResult[3] = 2;
                            groupCounterResult[4] = 3;
                            break;
                        case 4:
                            groupCounterResult[1] = 0;
                            groupCounterResult[2] = 2;
                            groupCounterResult[3] = 2;
                            groupCounterResult[4] = 3;
                            break;
                    }
                    groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    ScratchCardBase.level = 60000;
                    break;

                // Row 9 (100000): a coin flip chooses between two patterns. The first puts three
                // copies in two of the 3-number, 4-number and first 6-number groups. The second
                // puts four copies in one of the 4-number group and the two 6-number groups.
                case 9:
                    if (GameStorage.random.nextBoolean()) {
                        groupCounterResult[0] = 0;
                        groupCounterResult[1] = 0;
                        switch (GameStorage.random.nextInt(3)) {
                            case 0:
                                groupCounterResult[2] = 3;
                                groupCounterResult[3] = 3;
                                groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                                break;
                            case 1:
                                groupCounterResult[2] = 3;
                                groupCounterResult[3] = GameStorage.random.nextInt(2);
                                groupCounterResult[4] = 3;
                                break;
                            case 2:
                                groupCounterResult[2] = GameStorage.random.nextInt(2);
                                groupCounterResult[3] = 3;
                                groupCounterResult[4] = 3;
                                break;
                        }
                        groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    } else {
                        groupCounterResult[0] = 0;
                        groupCounterResult[1] = 0;
                        groupCounterResult[2] = GameStorage.random.nextInt(2);
                        switch (GameStorage.random.nextInt(3)) {
                            case 0:
                                groupCounterResult[3] = 4;
                                groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                                groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                                break;
                            case 1:
                                groupCounterResult[3] = GameStorage.random.nextInt(2);
                                groupCounterResult[4] = 4;
                                groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                                break;
                            case 2:
                                groupCounterResult[3] = GameStorage.random.nextInt(2);
                                groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                                groupCounterResult[5] = 4;
                                break;
                        }
                    }
                    ScratchCardBase.level = 100000;
                    break;

                // Row 10 (1000000): five copies in one of the two 6-number groups, chosen by a
                // coin flip.
                case 10:
                    groupCounterResult[0] = 0;
                    groupCounterResult[1] = 0;
                    groupCounterResult[2] = GameStorage.random.nextInt(2);
                    groupCounterResult[3] = GameStorage.random.nextInt(2);
                    if (GameStorage.random.nextBoolean()) {
                        groupCounterResult[4] = 5;
                        groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
                    } else {
                        groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                        groupCounterResult[5] = 5;
                    }
                    ScratchCardBase.level = 1000000;
                    break;

                // Row 11 (20000000): every number of the second 6-number group is a copy.
                case 11:
                    groupCounterResult[0] = 0;
                    groupCounterResult[1] = 0;
                    groupCounterResult[2] = GameStorage.random.nextInt(2);
                    groupCounterResult[3] = GameStorage.random.nextInt(2);
                    groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
                    groupCounterResult[5] = 6;
                    ScratchCardBase.level = 20000000;
                    break;

            }
        } else {
            //中0规则
            groupCounterResult[0] = 0;
            // Losing baseline, using the same random ranges that the win cases use for the groups
            // they leave alone.
            groupCounterResult[1] = 0;
            groupCounterResult[2] = GameStorage.random.nextInt(2);
            groupCounterResult[3] = GameStorage.random.nextInt(2);
            groupCounterResult[4] = GameStorage.random.nextInt(2) + 1;
            groupCounterResult[5] = GameStorage.random.nextInt(2) + 2;
            ScratchCardBase.level = 0;
        }


        // Walks chosen_ in order across the groups, so no scratchable number is copied twice. For
        // example, counts 1, 0, 1, 0, 2, 3 put chosen_[0] in the 1-number group, chosen_[1] in the
        // 3-number group, chosen_[2] and chosen_[3] in the first 6-number group, and chosen_[4] to
        // chosen_[6] in the second. The remaining entries of chosen_ appear only in the scratch
        // area.
        int currCP = 0;
        for (int i = 0; i < 6; i++) {
            int groupCPi = groupCounterResult[i];
            for (int j = 0; j < groupCPi; j++, currCP++) {
                // groups holds the arrays themselves, so writing into the fetched array changes
                // the group stored in the map.
                int[] suffleGroup_currGP = groups.get(i + 1);
                suffleGroup_currGP[j] = chosen_[currCP];
            }
        }

        /** construct card by result. */

        CardLayout layout = new CardLayout();
        // Stored in the shared static before any elements are added, so from here on session
        // refers to this card.
        ScratchCardBase.session = layout;
        layout.checkHits = true;

        int[] symbolImages = null;
        boolean showMakerName = false;

        // The symbol and label follow ScratchCardBase.prizeType, which can differ from the demoMode
        // parameter used for redraws above.
        final int prizeType = ScratchCardBase.prizeType;
        // For a prizeType outside 0 to 4 no case matches, so symbolImages stays null and is passed
        // to the symbol element as null.
        switch (prizeType) {
            case 0:
                symbolImages = new int[]{nianSymbolIcons[nianVariant]};
                showMakerName = true;
                break;
            case 1:
                symbolImages = new int[]{weaponSymbolIcons[0]};
                break;
            case 2:
                symbolImages = new int[]{weaponSymbolIcons[1]};
                break;
            case 3:
                symbolImages = new int[]{weaponSymbolIcons[2]};
                break;
            case 4:
                symbolImages = new int[]{weaponSymbolIcons[3]};
                break;
        }
        //符号图标
        layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale*600.f}, new float[]{465.f * ScratchParams.scale}, symbolImages));
        // Below the symbol, prizeType 0 shows the maker label at a scaled size of 22 in a Chinese
        // locale or 25 otherwise; other prize types show "X" followed by
        // ScratchCardBase.multiplier at size 50.
        if (showMakerName) {
            // maker name
            layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale*600.f}, new float[]{583.f * ScratchParams.scale}, new String[]{context.getString(makerNameIds[nianVariant])}, new float[]{ScratchParams.scale*(GameStorage.isChineseLocale() ? 22.f : 25.f)}, new int[]{Color.BLACK}));
        } else {
            layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale*600.f}, new float[]{585.f* ScratchParams.scale}, new String[]{"X"+ScratchCardBase.multiplier}, new float[]{ScratchParams.scale*50.f}, new int[]{Color.BLACK}));
        }

        /** Shuffle the positions of the 15 chosen numbers. */
        int index[] = shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});

        // Fifteen anchor points for the scratchable numbers, in base units times
        // ScratchParams.scale. place_xs, place_ys and index must all have 15 entries, since
        // index[i] maps chosen_[i] to one of these slots.
        final float[] place_xs = {55.f * ScratchParams.scale, 68.f * ScratchParams.scale, 129.f * ScratchParams.scale, 191.f * ScratchParams.scale, 208.f * ScratchParams.scale, 272.f * ScratchParams.scale, 331.f * ScratchParams.scale, 358.f * ScratchParams.scale, 405.f * ScratchParams.scale, 455.f * ScratchParams.scale, 512.f * ScratchParams.scale, 525.f * ScratchParams.scale, 645.f * ScratchParams.scale, 634.f * ScratchParams.scale, 640.f * ScratchParams.scale};

        final float[] place_ys = {690.f * ScratchParams.scale, 800.f * ScratchParams.scale, 875.f * ScratchParams.scale, 702.f * ScratchParams.scale, 785.f * ScratchParams.scale, 873.f * ScratchParams.scale, 700.f * ScratchParams.scale, 787.f * ScratchParams.scale, 883.f * ScratchParams.scale, 687.f * ScratchParams.scale, 768.f * ScratchParams.scale, 861.f * ScratchParams.scale, 687.f * ScratchParams.scale, 788.f * ScratchParams.scale, 885.f * ScratchParams.scale};

        // Each scratchable number gets a text element and a ScratchPoint at the same shuffled
        // slot. The point sits 26 to the right of and 40 above the text anchor (scaled) and
        // carries the number as its value.
        for (int i = 0; i < 15; i++) {
            //中奖号码
            layout.elements.add(new CardElement(false, 1, new float[]{place_xs[index[i]]}, new float[]{place_ys[index[i]]}, new String[]{String.format(FormatStrings.numberFormat, chosen_[i])}, new float[]{ScratchParams.scale*80.f}, new float[]{1.1f}, new int[]{Color.BLACK}));
            //刮刮区域
            layout.points.add(new ScratchPoint(place_xs[index[i]] + 26.f * ScratchParams.scale, place_ys[index[i]] - 40.f * ScratchParams.scale, chosen_[i]));

        }


        //1行1个
        final float[] ds0 = {264.f * ScratchParams.scale};
        // The four small groups sit in rows stepping down the left side, each ending at x 264. The
        // two 6-number groups are rows at y 198 and 342, sharing x positions from 349 to 679 in
        // steps of 66.
        final float[] dy0 = {200.f * ScratchParams.scale};
        //1行2个
        final float[] ds1 = {198.f * ScratchParams.scale, 264.f * ScratchParams.scale};
        final float[] dy1 = {280.f * ScratchParams.scale, 280.f * ScratchParams.scale};
        //1行3个
        final float[] ds2 = {133.f * ScratchParams.scale, 198.f * ScratchParams.scale, 264.f * ScratchParams.scale};
        final float[] dy2 = {398.f * ScratchParams.scale, 398.f * ScratchParams.scale, 398.f * ScratchParams.scale};
        //1行4个
        final float[] ds3 = {66.f * ScratchParams.scale, 133.f * ScratchParams.scale, 198.f * ScratchParams.scale, 264.f * ScratchParams.scale};
        final float[] dy3 = {510.f * ScratchParams.scale, 510.f * ScratchParams.scale, 510.f * ScratchParams.scale, 510.f * ScratchParams.scale};
        //两行各6个
        final float[] x0 = {349.f * ScratchParams.scale, 415.f * ScratchParams.scale, 481.f * ScratchParams.scale, 547.f * ScratchParams.scale, 613.f * ScratchParams.scale, 679.f * ScratchParams.scale};
        final float[] y0 = {198.f * ScratchParams.scale, 198.f * ScratchParams.scale, 198.f * ScratchParams.scale, 198.f * ScratchParams.scale, 198.f * ScratchParams.scale, 198.f * ScratchParams.scale};
        final float[] x1 = {349.f * ScratchParams.scale, 415.f * ScratchParams.scale, 481.f * ScratchParams.scale, 547.f * ScratchParams.scale, 613.f * ScratchParams.scale, 679.f * ScratchParams.scale};
        final float[] y1 = {342.f * ScratchParams.scale, 342.f * ScratchParams.scale, 342.f * ScratchParams.scale, 342.f * ScratchParams.scale, 342.f * ScratchParams.scale, 342.f * ScratchParams.scale};

        // For each group, this picks its coordinate arrays and a shuffled slot order of the same
        // length, so the copies written at the front of each group land in random slots.
        float[] x = null;
        float[] y = null;
        for (int idx = 0; idx < 6; idx++) {
            switch (idx) {
                case 0:
                    x = ds0;
                    y = dy0;
                    index = shuffle(new int[]{0});
                    break;
                case 1:
                    x = ds1;
                    y = dy1;
                    index = shuffle(new int[]{0, 1});
                    break;
                case 2:
                    x = ds2;
                    y = dy2;
                    index = shuffle(new int[]{0, 1, 2});
                    break;
                case 3:
                    x = ds3;
                    y = dy3;
                    index = shuffle(new int[]{0, 1, 2, 3});
                    break;
                case 4:
                    x = x0;
                    y = y0;
                    index = shuffle(new int[]{0, 1, 2, 3, 4, 5});
                    break;
                case 5:
                    x = x1;
                    y = y1;
                    index = shuffle(new int[]{0, 1, 2, 3, 4, 5});
                    break;
            }
            //该组的号码
            int[] numbers = groups.get(idx + 1);
            for (int z = 0; z < numbers.length; z++) {
                // Unlike the scratchable numbers, each group element also gets a red colour and,
                // as its last argument, its own number, the same value the ScratchPoint of a
                // matching scratchable number carries.
                layout.elements.add(new CardElement(false, 1, new float[]{x[index[z]]}, new float[]{y[index[z]]}, new String[]{String.format(FormatStrings.numberFormat, numbers[z])}, new float[]{ScratchParams.scale*50.f}, new float[]{1.1f}, new int[]{Color.BLACK}, new int[]{Color.RED}, new int[]{numbers[z]}));
            }
        }
        // won and level are the values after the switch, so a card from a losing draw reports
        // prize 0.
        layout.setWon(won);
        layout.setPrize(ScratchCardBase.level);


        return layout;
    }

    /**
     * Fills [head] and then [remaining] with the shuffled numbers 1 to 45.
     */
    private static void splitNumbers(int[] head, int[] remaining) {
        // Requires head.length plus remaining.length to be at most 45; buildCard passes 15 and 30,
        // which uses all 45 numbers.
        int chosenCounter = 0;
        int remainingCounter = 0;
        int total[] = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45};
        total = shuffle(total);
        for (int i = 0, size = head.length; i < size; i++) {
            head[chosenCounter++] = total[i];
        }

        for (int i = 0, size = remaining.length; i < size; i++) {
            // Offset by head.length so remaining starts right after the numbers given to head,
            // which keeps the two arrays disjoint.
            remaining[remainingCounter++] = total[head.length + i];
        }
    }

    /**
     * Shares its index with nianSymbolIcons, so the code pairs with the symbol shown on the last
     * prizeType 0 card, or with index 0 before any such card.
     */
    @Override
    public int getNianCode() {
        return nianCodes[nianVariant];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_loto_machine_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_loto_machine_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_loto_machine_snap;
    }

    /**
     * The same 2000 that buildCard passes first to setMultiplier.
     */
    @Override
    public int getPrice() {
        return 2000;
    }

    /**
     * Reads the shared static level, so it reports the last buildCard call from any instance.
     */
    @Override
    public int getPrize() {
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.f;
    }

    @Override
    public float getBoardScale() {
        return 1.72f;
    }

    @Override
    public int getCardWidth() {
        return 775;
    }

    /**
     * This and getCardType read ScratchCardBase statics rather than instance fields.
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
     * Passes straight through to buildCard, which also stores the layout in
     * ScratchCardBase.session.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // demoMode controls the redraws at type 7770.
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 40;
    }
}
