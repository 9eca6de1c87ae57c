/*
 * Builds a scratch card whose outcome is drawn first and then laid out to match it. buildCard
 * picks a Nian variant and draws a prize level from one of three weight tables chosen by type. It
 * then deals the 34 tile indices into eight player tiles and 26 filler tiles. Seven lines start
 * out made only of player tiles, and pickTiles adds filler to every line that must not pay, so the
 * untouched lines and a column of five amounts carry the win. The result is left in static fields
 * of ScratchCardBase (level, session), and the getters read those fields back.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;

import app.common.GameStorage;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;

import app.prefs.PrefsUtil;

public class Card_Mahjong_1 extends ScratchCardBase {
    /**
     * Each row is {level, weight}, with weights out of the 10000 values drawn in buildCard. These
     * weights sum to 3508, so a draw of 3508 or more matches no row and the card loses; about 35%
     * of draws win.
     */
    private static final int[][] basePrizeTable = {
        {200, 1500},
        {500, 1000},
        {800, 350},
        {1000, 300},
        {1500, 200},
        {5000, 140},
        {10000, 10},
        {15000, 5},
        {100000, 2},  // 0.0002
        {2000000, 1}, // 0.0001
    };

    /**
     * The weights sum to exactly 10000, so every draw from this table wins, and the first three
     * levels, with weight 0, are never drawn.
     */
    private static final int[][] weaponPrizeTable = {
        {200, 0},     // 0
        {500, 0},     // 0
        {800, 0},     // 0
        {1000, 2270}, // 0.2270
        {1500, 2100}, // 0.2100
        {5000, 2100}, // 0.2100
        {10000, 2100},// 0.2100
        {15000, 1000},// 0.1000
        {100000, 400},// 0.0400
        {2000000, 30} // 0.0030
    };

    /**
     * Also sums to 10000, and only the top three levels can be drawn: 5950 + 3520 + 530.
     */
    private static final int[][] bonusPrizeTable = {
        {200, 0},     // 0
        {500, 0},     // 0
        {800, 0},     // 0
        {1000, 0},    // 0
        {1500, 0},    // 0
        {5000, 0},    // 0
        {10000, 0},   // 0
        {15000, 5950},// 0.5950
        {100000, 3520},// 0.3520
        {2000000, 530} // 0.0530
    };

    /**
     * Drawables for tile indices 0 to 33; shuffleTiles deals exactly these 34 indices, so every
     * tile value used below indexes into this array.
     */
    private static final int[] mahjongTileIds = {
        R.drawable.symbol_mahjong_0, R.drawable.symbol_mahjong_1, R.drawable.symbol_mahjong_2, R.drawable.symbol_mahjong_3, R.drawable.symbol_mahjong_4, R.drawable.symbol_mahjong_5,
        R.drawable.symbol_mahjong_6, R.drawable.symbol_mahjong_7, R.drawable.symbol_mahjong_8, R.drawable.symbol_mahjong_9, R.drawable.symbol_mahjong_10, R.drawable.symbol_mahjong_11,
        R.drawable.symbol_mahjong_12, R.drawable.symbol_mahjong_13, R.drawable.symbol_mahjong_14, R.drawable.symbol_mahjong_15, R.drawable.symbol_mahjong_16, R.drawable.symbol_mahjong_17,
        R.drawable.symbol_mahjong_18, R.drawable.symbol_mahjong_19, R.drawable.symbol_mahjong_20, R.drawable.symbol_mahjong_21, R.drawable.symbol_mahjong_22, R.drawable.symbol_mahjong_23,
        R.drawable.symbol_mahjong_24, R.drawable.symbol_mahjong_25, R.drawable.symbol_mahjong_26, R.drawable.symbol_mahjong_27, R.drawable.symbol_mahjong_28, R.drawable.symbol_mahjong_29,
        R.drawable.symbol_mahjong_30, R.drawable.symbol_mahjong_31, R.drawable.symbol_mahjong_32, R.drawable.symbol_mahjong_33
    };
    private static int emptySymbolId = R.drawable.symbol_common_empty;
    private static int ringSymbolId = R.drawable.symbol_common_ring;

    /**
     * Used as the star image for prizeType 1 to 4, one image per type.
     */
    private static final int[] weaponIds = {R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
    private static final int[] nianIds = {R.drawable.symbol_nian_longevity, R.drawable.symbol_nian_pharaoh, R.drawable.symbol_nian_mummy, R.drawable.symbol_nian_vampire, R.drawable.symbol_nian_terracotta};
    /**
     * Indexed by nianVariantIndex in parallel with nianIds and nianNameIds; getNianCode returns
     * the selected entry.
     */
    private static final int[] nianOffsets = {3, 15, 27, 39, 51};

    private static final int[] nianNameIds = {R.string.maker_longevity_nian_short, R.string.maker_pharaoh_nian_short, R.string.maker_mummy_nian_short, R.string.maker_vampire_nian_short, R.string.maker_terracotta_nian_short};
    private static final int[] lineCounts = {5, 4, 3, 2, 2, 1, 1};

    /**
     * Static, so it is shared by all cards: buildCard sets it and getNianCode reads whatever the
     * last card left.
     */
    private static int nianVariantIndex = 0;

    @Override
    public int getClickTimes() {
        return 15;
    }

    @Override
    public int getPrice() {
        return 200;
    }

    @Override
    public int getCardWidth() {
        return 221;
    }

    @Override
    public int getPrize() {
        // Returns the level left by the most recent buildCard call, not a value stored per card.
        return ScratchCardBase.level;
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
    public int getOriginalImage() {
        return R.drawable.card_mahjong_1_ori;
    }

    @Override
    public float getPaperDivision() {
        return 2f;
    }

    @Override
    public float getBoardScale() {
        return 1.4f;
    }

    @Override
    public int getNianCode() {
        return nianOffsets[nianVariantIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_mahjong_1_final;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_mahjong_1_snap;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    /**
     * Fixes the outcome before building any tiles or amounts. The returned layout is also stored
     * in ScratchCardBase.session and the level in ScratchCardBase.level, so a later call
     * overwrites what the getters report.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        boolean isWon = false;
        int randomDigit = 0;

        // Installed as the shared symbol pool, with its size, before any amounts are drawn below.
        int[] slotValues = {200, 200, 200, 500, 500, 500, 500, 500, 800, 800, 800, 5000, 5000, 5000, 5000, 5000};
        int[] symbolList = new int[8];

        boolean isNianGame = false;
        ScratchCardBase.setMultiplier(200, 7, type);

        // The variant is only redrawn when prizeType is 0. In other states the static value from an
        // earlier card stays, and getNianCode reads that same value.
        if (ScratchCardBase.prizeType == 0) {
            nianVariantIndex = 0;
            if (PrefsUtil.getBoolean(context, "LONGEVITY_NIAN_IS_ACTIVATED")) {
                // Splits 0 to 99 into runs of 38, 25, 30, 2 and 5 values. For example, 70 falls in
                // 63 to 92 and selects variant 2. Without the preference, the variant stays 0.
                randomDigit = GameStorage.random.nextInt(100);
                if (randomDigit < 38) {
                    nianVariantIndex = 0;
                } else if (randomDigit < 63) {
                    nianVariantIndex = 1;
                } else if (randomDigit < 93) {
                    nianVariantIndex = 2;
                } else if (randomDigit < 95) {
                    nianVariantIndex = 3;
                } else {
                    nianVariantIndex = 4;
                }
            }
        }

        ScratchCardBase.symbolPool = slotValues;
        ScratchCardBase.symbolPoolSize = slotValues.length;

        int[][] prizeTable;
        // Types 7771 and 7773 use the weapon table, 7772 and 7774 the bonus table, and every other
        // type the base table.
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = weaponPrizeTable;
                break;
            case 7772:
            case 7774:
                prizeTable = bonusPrizeTable;
                break;
            default:
                prizeTable = basePrizeTable;
                break;
        }

        int maxTries = 0;
        int matchedIndex = 0;

        // Redraw until the outcome fits the requested demoMode and type
        do {
            maxTries++;
            // Example with the base table: a draw of 2600 passes the cumulative sums 1500 and 2500
            // and stops at 2850, giving level 800 and matchedIndex 2.
            randomDigit = GameStorage.random.nextInt(10000);
            // Reset on each try, so a draw that matches no row leaves level 0 and isWon false.
            ScratchCardBase.level = 0;
            isWon = false;
            int cumulative = 0;

            for (int i = 0; i < prizeTable.length; i++) {
                cumulative += prizeTable[i][1];
                if (randomDigit < cumulative) {
                    ScratchCardBase.level = prizeTable[i][0];
                    matchedIndex = i;
                    isWon = true;
                    break;
                }
            }

            // Applies to type 7770 only. demoMode 1 forces a win, 2 forces a loss, and 3 redraws
            // losses on the first three tries, then accepts anything; 0 accepts any draw.
            boolean rejectNormal =
                    (type == 7770) &&
                            ((demoMode != 0 &&
                                    ((demoMode == 1 && !isWon) ||
                                    (demoMode == 2 && isWon))) ||
                                    (!isWon && maxTries < 4 && demoMode == 3));

            // Type 7773 keeps only levels of 10000 or more. Those rows weigh 2100 + 1000 + 400 +
            // 30 = 3530 of 10000, so about a third of tries are kept.
            boolean rejectWeapon = (type == 7773) && (ScratchCardBase.level < 10000);

            // Type 7774 keeps only 100000 and 2000000, which weigh 3520 + 530 = 4050 of 10000.
            boolean rejectBonus = (type == 7774) && (ScratchCardBase.level < 100000);

            // A try ends the loop only when no rule rejects it; demoMode 1 and 2 on type 7770 have
            // no try limit.
            if (!rejectNormal && !rejectWeapon && !rejectBonus) break;

        } while (true);

        // Eight player tiles and 26 filler tiles take different positions of the one shuffled set
        // of 34 indices.
        int[] symbolValues = new int[26];
        shuffleTiles(symbolList, symbolValues);

        HashMap<Integer, int[]> lineListMap = new HashMap<>();
        // Each line starts out made only of player tiles, copied by copyInto from the leading
        // entries of symbolList after its shuffle call.
        for (int i = 0; i < 7; i++) {
            int length = lineCounts[i];
            int[] lineList = new int[length];
            copyInto(symbolList, lineList);
            lineListMap.put(i + 1, lineList);
        }

        int[] columnList = new int[5];
        int highlight;
        if (isWon) {
            // Case 4 leaves this starting value of 500 in place when its 1-in-4 draw hits.
            highlight = 500;

            switch (matchedIndex) {
                case 0: // 200
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        highlight = 200;
                        pickTiles(lineListMap.get(7), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 200;
                    break;
                case 1: // 500
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        highlight = 500;
                        pickTiles(lineListMap.get(6), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 500;
                    break;
                case 2: // 800
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        highlight = 800;
                        pickTiles(lineListMap.get(5), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 800;
                    break;
                case 3: // 1000
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        highlight = 200;
                        pickTiles(lineListMap.get(7), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 1000;
                    break;
                case 4: // 1500
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        pickTiles(lineListMap.get(6), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 1500;
                    break;
                case 5: // 5000
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    randomDigit = GameStorage.random.nextInt(4);
                    if (randomDigit == 0) {
                        highlight = 5000;
                        pickTiles(lineListMap.get(4), symbolValues);
                    } else {
                        highlight = 0;
                    }
                    ScratchCardBase.level = 5000;
                    break;
                case 6: // 10000
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    highlight = 0;
                    ScratchCardBase.level = 10000;
                    break;
                case 7: // 15000
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    highlight = 0;
                    ScratchCardBase.level = 15000;
                    break;
                case 8: // 100000
                    pickTiles(lineListMap.get(1), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    highlight = 0;
                    ScratchCardBase.level = 100000;
                    break;
                case 9: // 2000000
                    pickTiles(lineListMap.get(2), symbolValues);
                    pickTiles(lineListMap.get(3), symbolValues);
                    pickTiles(lineListMap.get(4), symbolValues);
                    pickTiles(lineListMap.get(5), symbolValues);
                    pickTiles(lineListMap.get(6), symbolValues);
                    pickTiles(lineListMap.get(7), symbolValues);
                    highlight = 0;
                    ScratchCardBase.level = 2000000;
                    break;
                default:
                    highlight = 0;
                    break;
            }
        } else {
            // A loss fills every line, so no line consists only of player tiles.
            pickTiles(lineListMap.get(1), symbolValues);
            pickTiles(lineListMap.get(2), symbolValues);
            pickTiles(lineListMap.get(3), symbolValues);
            pickTiles(lineListMap.get(4), symbolValues);
            pickTiles(lineListMap.get(5), symbolValues);
            pickTiles(lineListMap.get(6), symbolValues);
            pickTiles(lineListMap.get(7), symbolValues);
            ScratchCardBase.level = 0;
            highlight = 0;
        }

        if (highlight <= 0) {
            // two pairs and one single amount, so no amount appears three times
            columnList[0] = ScratchCardBase.genuineNum();
            columnList[1] = columnList[0];
            // The second amount is redrawn until it differs from the first, so the two pairs never
            // merge into four of a kind.
            columnList[2] = ScratchCardBase.genuineNum();
            // genuineNum must be able to return at least three different amounts, or these loops
            // never end.
            while(columnList[2] == columnList[0]) {
                columnList[2] = ScratchCardBase.genuineNum();
            }
            columnList[3] = columnList[2];
            columnList[4] = ScratchCardBase.genuineNum();
            while((columnList[4] == columnList[0]) || (columnList[4] == columnList[2])) {
                columnList[4] = ScratchCardBase.genuineNum();
            }
        } else {
            // three times the highlighted amount and a pair of another
            columnList[0] = highlight;
            columnList[1] = highlight;
            columnList[2] = highlight;
            columnList[3] = ScratchCardBase.genuineNum();
            // Without this redraw, the pair could equal the highlight and show five of the same
            // amount.
            while(columnList[3] == highlight) {
                columnList[3] = ScratchCardBase.genuineNum();
            }
            columnList[4] = columnList[3];
        }

        int slotOffsetY;

        // The layout is also kept in ScratchCardBase.session, and every element below is added
        // through that field.
        CardLayout cardLayout = new CardLayout();
        ScratchCardBase.session = cardLayout;

        cardLayout.checkHits = true;

        int[] starImage = null;

        // prizeType 0 shows the chosen Nian image and its name, and 1 to 4 show a weapon image and
        // the multiplier label. Any other value leaves starImage null.
        switch (ScratchCardBase.prizeType) {
            case 0: {
                starImage = new int[]{nianIds[nianVariantIndex]};
                isNianGame = true;
                break;
            }
            case 1: {
                starImage = new int[]{weaponIds[0]};
                break;
            }
            case 2: {
                starImage = new int[]{weaponIds[1]};
                break;
            }
            case 3: {
                starImage = new int[]{weaponIds[2]};
                break;
            }
            case 4: {
                starImage = new int[]{weaponIds[3]};
                break;
            }
        }

        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{160 * ScratchParams.scale}, new float[]{256 * ScratchParams.scale}, starImage));

        if (isNianGame) {
            // Name text is size 9 in a Chinese locale and 12 otherwise, scaled by
            // ScratchParams.scale like every coordinate.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{167 * ScratchParams.scale}, new float[]{308 * ScratchParams.scale},
                    new String[]{context.getString(nianNameIds[nianVariantIndex])},
                    new float[]{(GameStorage.isChineseLocale() ? 9f : 12f) * ScratchParams.scale}, new int[]{Color.BLACK}));
        } else {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{189 * ScratchParams.scale}, new float[]{302 * ScratchParams.scale},
                    new String[]{"X" + ScratchCardBase.multiplier},
                    new float[]{16f * ScratchParams.scale}, new int[]{Color.BLACK}));
        }

        HashMap mapEntry;

        mapEntry = new HashMap<>();
        for (int value : symbolList) {
            mapEntry.put(value, 0);
        }

        float[] symbolXList2 = {
            14 * ScratchParams.scale, 37 * ScratchParams.scale, 60 * ScratchParams.scale, 83 * ScratchParams.scale, 106 * ScratchParams.scale,
            14 * ScratchParams.scale, 37 * ScratchParams.scale, 60 * ScratchParams.scale, 83 * ScratchParams.scale,
            14 * ScratchParams.scale, 37 * ScratchParams.scale, 60 * ScratchParams.scale,
            14 * ScratchParams.scale, 37 * ScratchParams.scale,
            14 * ScratchParams.scale, 37 * ScratchParams.scale,
            14 * ScratchParams.scale, 14 * ScratchParams.scale
        };

        float[] symbolYList2 = {
            211 * ScratchParams.scale, 211 * ScratchParams.scale, 211 * ScratchParams.scale, 211 * ScratchParams.scale, 211 * ScratchParams.scale,
            183 * ScratchParams.scale, 183 * ScratchParams.scale, 183 * ScratchParams.scale, 183 * ScratchParams.scale,
            155 * ScratchParams.scale, 155 * ScratchParams.scale, 155 * ScratchParams.scale,
            127 * ScratchParams.scale, 127 * ScratchParams.scale,
            99 * ScratchParams.scale, 99 * ScratchParams.scale,
            71 * ScratchParams.scale, 43 * ScratchParams.scale
        };

        slotOffsetY = 0;
        for (int i = 0; i < 7; i++) {
            int[] lineList = lineListMap.get(i + 1);
            for (int value : lineList) {
                ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{symbolXList2[slotOffsetY]}, new float[]{symbolYList2[slotOffsetY]}, new int[]{mahjongTileIds[value]}));
                ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{symbolXList2[slotOffsetY]}, new float[]{symbolYList2[slotOffsetY]}, new int[]{emptySymbolId}, new int[]{ringSymbolId}, new int[]{value}));
                slotOffsetY++;
            }
        }

        float[] symbolXList = {
            13 * ScratchParams.scale, 44 * ScratchParams.scale, 75 * ScratchParams.scale, 106 * ScratchParams.scale,
            13 * ScratchParams.scale, 44 * ScratchParams.scale, 75 * ScratchParams.scale, 106 * ScratchParams.scale
        };

        float[] symbolYList = {
            260 * ScratchParams.scale, 260 * ScratchParams.scale, 260 * ScratchParams.scale, 260 * ScratchParams.scale,
            292 * ScratchParams.scale, 292 * ScratchParams.scale, 292 * ScratchParams.scale, 292 * ScratchParams.scale
        };

        // The eight player tiles sit in two rows of four. Each ScratchPoint is placed 11 by 13.5
        // units into its tile and records that tile's value.
        for (int i = 0; i < 8; i++) {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{symbolXList[i]}, new float[]{symbolYList[i]}, new int[]{mahjongTileIds[symbolList[i]]}));
            ScratchCardBase.session.points.add(new ScratchPoint(symbolXList[i] + 11.0f * ScratchParams.scale, symbolYList[i] + 13.5f * ScratchParams.scale, symbolList[i]));
        }

        float[] symbolXList3 = {
            155 * ScratchParams.scale, 122 * ScratchParams.scale, 130 * ScratchParams.scale, 145 * ScratchParams.scale, 160 * ScratchParams.scale
        };
        float[] symbolYList3 = {
            133 * ScratchParams.scale, 162 * ScratchParams.scale, 147 * ScratchParams.scale, 175 * ScratchParams.scale, 160 * ScratchParams.scale
        };

        for (int i = 0; i < 5; i++) {

            boolean slotIsHighlight;

            // Only amounts equal to a positive highlight are flagged, which are exactly the three
            // entries of the triple.
            if ((highlight > 0) && (highlight == columnList[i]))
                slotIsHighlight = true;
            else
                slotIsHighlight = false;

            // Formats with digit grouping, so 5000 becomes $5,000; amounts of 1000 or more get 0.6
            // instead of 0.7.
            ScratchCardBase.session.elements.add(new CardElement(slotIsHighlight, 1, new float[]{symbolXList3[i]}, new float[]{symbolYList3[i]}, new String[]{String.format("$%,d", columnList[i])},
                new float[]{17 *  ScratchParams.scale}, new float[]{(columnList[i] >= 1000) ? 0.6f : 0.7f}, new int[]{Color.BLACK}));

        }

        // Reports the outcome fixed by the draw loop and the case switch, not anything read back
        // from the built layout.
        ScratchCardBase.session.setWon(isWon);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);

        return ScratchCardBase.session;
    }


    /**
     * Shuffles the 34 tile indices and deals them in order: the first symbolList.length entries go
     * to symbolList and the next tileList.length entries to tileList. The two lengths together
     * must not exceed 34; with 8 and 26, every position is used once.
     */
    private static void shuffleTiles(int[] symbolList, int[] tileList) {
        final int[] mahjongTileIndices = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 33
        };

        int[] allTiles = ScratchCardBase.shuffle(mahjongTileIndices);

        int symbolSlotCount = symbolList.length;
        int tileSlotCount = tileList.length;

        for (int i = 0; i < symbolSlotCount; i++) {
            symbolList[i] = allTiles[i];
        }
        for (int i = 0; i < tileSlotCount; i++) {
            tileList[i] = allTiles[i + symbolSlotCount];
        }
    }

    /**
     * Fills targetList with the first targetList.length entries of sourceList itself, read after
     * the shuffle call. sourceList must be at least as long as targetList, or the copy throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void copyInto(int[] sourceList, int[] targetList) {
        ScratchCardBase.shuffle(sourceList);
        int count = targetList.length;
        for (int i = 0; i < count; i++) {
            targetList[i] = sourceList[i];
        }
    }

    /**
     * Overwrites the leading entries of a line (tileList) with filler tiles taken from symbolList,
     * then calls shuffle on the line. Half the time every entry is replaced; otherwise the count
     * is uniform from 1 to the line length, so a line of 4 gets 1 to 4 filler tiles.
     */
    private static void pickTiles(int[] tileList, int[] symbolList) {
        int randomCount = tileList.length;
        boolean shouldPickAll = GameStorage.random.nextBoolean();
        if (!shouldPickAll) {
            // nextInt(length) + 1 is never 0, so at least one entry is always replaced, even in a
            // one-tile line.
            randomCount = GameStorage.random.nextInt(randomCount) + 1;
        }
        int[] selected = new int[randomCount];
        copyInto(symbolList, selected);

        // Overwrite the first entries of tileList with the selected tiles.
        for (int i = 0; i < randomCount; i++) {
            tileList[i] = selected[i];
        }

        ScratchCardBase.shuffle(tileList);
    }
}
