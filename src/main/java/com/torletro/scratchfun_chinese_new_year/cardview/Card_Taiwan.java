/*
 * Builds one randomized scratch-card layout. It rolls a prize row from a weighted table chosen by
 * type, then splits that row's count across six play areas using ScratchCardBase helpers. It then
 * adds header, text and symbol elements at scaled coordinates to a new CardLayout stored in
 * ScratchCardBase.session. The static variant set during buildCard picks the header symbol, the
 * maker string and the value getNianCode returns, so getNianCode tracks the last build. getPrize
 * reads ScratchCardBase.level, which buildCard assigns, so call buildCard (directly or through
 * createLayout) before reading the prize.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

/**
 * Scratch card whose layout is rebuilt on each call to buildCard. All per-card results
 * (prize, layout, state, serial) live in static ScratchCardBase fields, so every instance reports
 * the most recently generated card.
 */
public class Card_Taiwan extends ScratchCardBase {

    /**
     * Indexed by the entries of iconIndices and iconSymbols, which buildCard fills from the pool
     * {0..6}, so the seven entries here cover indexes 0 to 6.
     */
    private static int[] taiwanSymbols = new int[] {
            R.drawable.symbol_taiwan_1, R.drawable.symbol_taiwan_2,
            R.drawable.symbol_taiwan_3, R.drawable.symbol_taiwan_4,
            R.drawable.symbol_taiwan_5, R.drawable.symbol_taiwan_6, R.drawable.symbol_taiwan_7
    };

    /**
     * Header image for prizeType 1 to 4, indexed as prizeType - 1 in the header switch.
     */
    private static final int[] weaponSymbols = new int[] {
            R.drawable.symbol_weapon_1_small, R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small, R.drawable.symbol_weapon_4_small
    };

    /**
     * Parallel to themeIds and makerNameIds: all three are indexed by variant (0 to 4), so their
     * five entries must stay in the same order.
     */
    private static final int[] nianSymbols = new int[] {
            R.drawable.symbol_nian_ninja_turtle, R.drawable.symbol_nian_hulk, R.drawable.symbol_nian_thor, R.drawable.symbol_nian_betman, R.drawable.symbol_nian_superman,
    };

    /**
     * Returned by getNianCode for the current variant, for example variant 2 gives 72.
     */
    private static final int[] themeIds = new int[] {73, 75, 72, 74, 71};

    private static final int[] makerNameIds = new int[] {
            R.string.maker_ninjaturtle_nian_short,
            R.string.maker_greengiant_nian_short,
            R.string.maker_thor_nian_short,
            R.string.maker_batman_nian_short,
            R.string.maker_superman_nian_short
    };

    /**
     * Set only when prizeType is 0; for other prize types it keeps the value from the previous
     * build, and getNianCode still returns the theme for that value.
     */
    private static int variant = 0;

    // Each row: {count, value, weight out of 10000}
    public static final int[][] defaultPrizes = new int[][] {
            {5, 100, 500},
            {1, 500, 800},
            {7, 100, 400},
            {1, 700, 400},
            {10, 100, 500},
            {5, 200, 250},
            {1, 1000, 250},
            {20, 100, 100},
            {2, 1000, 150},
            {1, 2000, 100},
            {30, 100, 30},
            {6, 500, 50},
            {3, 1000, 100},
            {1, 3000, 20},
            {10, 500, 20},
            {5, 1000, 20},
            {1, 5000, 10},
            {10, 1000, 50},
            {5, 2000, 50},
            {2, 5000, 50},
            {1, 10000, 50},
            {6, 5000, 1},
            {3, 10000, 2},
            {1, 30000, 2},
            {10, 5000, 2},
            {5, 10000, 1},
            {1, 50000, 2},
            {10, 20000, 1},
            {2, 100000, 1},
            {1, 200000, 1},
            {1, 5000000, 1},
    };

    public static final int[][] modeOnePrizes = new int[][] {
            {5, 100, 0},
            {1, 500, 0},
            {7, 100, 0},
            {1, 700, 0},
            {10, 100, 0},
            {5, 200, 0},
            {1, 1000, 0},
            {20, 100, 400},
            {2, 1000, 500},
            {1, 2000, 500},
            {30, 100, 500},
            {6, 500, 500},
            {3, 1000, 500},
            {1, 3000, 500},
            {10, 500, 500},
            {5, 1000, 1000},
            {1, 5000, 1000},
            {10, 1000, 400},
            {5, 2000, 500},
            {2, 5000, 500},
            {1, 10000, 500},
            {6, 5000, 300},
            {3, 10000, 300},
            {1, 30000, 1000},
            {10, 5000, 115},
            {5, 10000, 150},
            {1, 50000, 250},
            {10, 20000, 10},
            {2, 100000, 20},
            {1, 200000, 50},
            {1, 5000000, 5},
    };

    public static final int[][] modeTwoPrizes = new int[][] {
            {5, 100, 0},
            {1, 500, 0},
            {7, 100, 0},
            {1, 700, 0},
            {10, 100, 0},
            {5, 200, 0},
            {1, 1000, 0},
            {20, 100, 0},
            {2, 1000, 0},
            {1, 2000, 0},
            {30, 100, 0},
            {6, 500, 0},
            {3, 1000, 0},
            {1, 3000, 0},
            {10, 500, 0},
            {5, 1000, 0},
            {1, 5000, 0},
            {10, 1000, 0},
            {5, 2000, 0},
            {2, 5000, 0},
            {1, 10000, 0},
            {6, 5000, 1000},
            {3, 10000, 1000},
            {1, 30000, 1000},
            {10, 5000, 500},
            {5, 10000, 500},
            {1, 50000, 2100},
            {10, 20000, 800},
            {2, 100000, 1000},
            {1, 200000, 2000},
            {1, 5000000, 100},
    };

    /**
     * Order matters: the prize roll sets ScratchCardBase.level and the win flag, the split fills
     * the value arrays, and only then are elements placed. A caller that reads session or level
     * before this returns sees the previous card.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // Runs before prizeType is read below, so the variant and header choice see whatever state
        // this call leaves. Its 500 matches getPrice.
        ScratchCardBase.setMultiplier(500, 7, type);

        // When the preference is false, variant stays 0. When it is true, nextInt(100) maps 0-37
        // to 0 (38%), 38-67 to 1 (30%), 68-92 to 2 (25%), 93-97 to 3 (5%) and 98-99 to 4 (2%).
        if (ScratchCardBase.prizeType == 0) {
            variant = 0;

            boolean nianActivated = PrefsUtil.getBoolean(context, "NINJA_TURTLE_NIAN_IS_ACTIVATED");
            if (nianActivated) {
                int rand = GameStorage.random.nextInt(100);
                if (rand < 38) {
                    variant = 0;
                } else if (rand < 68) {
                    variant = 1;
                } else if (rand < 93) {
                    variant = 2;
                } else if (rand < 98) {
                    variant = 3;
                } else {
                    variant = 4;
                }
            }
        }

        ScratchCardBase.pickCount = 6;
        // symbolPoolSize is taken from the array length on the next line, so entries can be added
        // or removed here without a separate count to update.
        ScratchCardBase.symbolPool = new int[] {500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 700, 700,
                700, 700, 700, 700, 700, 700, 700, 700, 700, 700, 700, 700, 700, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 3000, 3000, 3000, 3000, 3000,
                3000, 5000, 5000, 5000, 5000, 5000, 5000, 10000, 10000, 10000, 10000, 50000, 50000, 50000, 50000, 50000,
                200000, 200000, 200000, 5000000, 5000000, 5000000, 5000000, 5000000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;

        // winCounts slots 0-5 map in order to the left values, right values, first bonus, second
        // bonus, bottom pairs and icon pairs. Each later sets the win flag of the matching
        // elements.
        int[] winCounts = new int[6];
        // Array sizes fix how many elements each area shows: 5 left, 4 right, 2 weapon counters, 5
        // bottom pairs, 2 reference icons and 6 icon pairs. They must match the coordinate arrays
        // further down.
        int[] leftValues = new int[5];
        int[] rightValues = new int[4];
        int[] weaponCounters = new int[2];
        int[] bottomCounters = new int[5];
        int[] bottomValues = new int[5];
        int[] iconSymbols = new int[2];
        int[] iconIndices = new int[6];
        int[] iconValues = new int[6];

        // In defaultPrizes the weights sum to 3914, so a roll wins only when rand < 3914, about
        // 39% of rolls. In modeOnePrizes and modeTwoPrizes the weights sum to 10000, so every roll
        // in those tables wins.
        int[][] prizes = defaultPrizes;

        // Types 7771 and 7773 share modeOnePrizes, and 7772 and 7774 share modeTwoPrizes. Any
        // other type, including 7770, uses defaultPrizes.
        switch (type) {
            case 7771:
            case 7773:
                prizes = modeOnePrizes;
                break;
            case 7772:
            case 7774:
                prizes = modeTwoPrizes;
                break;
            default:
                break;
        }

        int index = 0;
        int counter = 0;
        boolean win;

        // Weighted prize roll, repeated until it fits the requested demoMode and type
        do {
            // The loop repeats while the type's rule is unmet. In type 7770, demoMode 1 rerolls until
            // a win and demoMode 2 rerolls until a loss. demoMode 3 stops at the first win or after three
            // rolls. Type 7773 rerolls until prize >= 10000 and 7774 until prize >= 50000. Every
            // other type keeps the first roll.
            counter++;
            // Uniform over 0..9999, the same scale as the weight column.
            int rand = GameStorage.random.nextInt(10000);
            // level, index and win are reset on every pass, so a losing reroll cannot keep the
            // prize of an earlier winning roll, and the loop condition always tests the current
            // roll.
            ScratchCardBase.level = 0;
            index = 0;

            win = false;
            int value = 0;
            // Walks the cumulative weights. With defaultPrizes and rand = 650, the running sum is
            // 500 after row 0 (no match) and 1300 after row 1, so row 1 is chosen and level = 1 ×
            // 500 = 500. Leading zero-weight rows can never match, because rand < 0 is false.
            for (int i = 0, prizesLength = prizes.length; i < prizesLength; i++) {
                value += prizes[i][2];
                if (rand < value) {
                    // level is the row's count times its value, for example {20, 100} gives 2000.
                    // This is the prize total that the split below distributes.
                    ScratchCardBase.level = prizes[i][0] * prizes[i][1];
                    win = true;
                    index = i;
                    break;
                }
            }

        } while ((type == 7770 && ((demoMode == 1 && !win)
                || (demoMode == 2 && win)
                || (!win && counter < 3 && demoMode == 3)))
                || (type == 7773 && ScratchCardBase.level < 10000)
                || (type == 7774 && ScratchCardBase.level < 50000));

        // Both bonuses are assigned on every path of the if/else below. A zero is displayed as the
        // bonus value when the slot is empty or the card loses.
        int firstBonus;
        int secondBonus;

        if (win) {
            ArrayList<int[]> found = new ArrayList<>();
            // Each pass calls mPickCardInfos with the same count and with whatever newPickCount
            // returns for that count and pickCount. The loop ends only once found holds at least
            // one candidate.
            do {
                // Repeats until at least one candidate split of prizes[index][0] across the
                // pickCount slots is found.
                ScratchCardBase.mPickCardInfos(prizes[index][0], ScratchCardBase.newPickCount(prizes[index][0], ScratchCardBase.pickCount), found);
            } while (found.size() == 0);

            // Picks one candidate uniformly from all those found, so equally valid splits are
            // equally likely.
            int[] chosen = found.get(GameStorage.random.nextInt(found.size()));
            // One slot per play area, in the winCounts order above. Each slot holds a count of row
            // units that is later multiplied by prizes[index][1].
            int[] slotValues = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(slotValues, chosen, true);
            ScratchCardBase.mPositive(slotValues, ScratchCardBase.pickedFlags);
            // fillNonRepeating's return value is how many leading entries of leftValues and rightValues
            // count as winning. It later marks elements i < winCounts[k].
            winCounts[0] = ScratchCardBase.fillNonRepeating(slotValues[0] * prizes[index][1], leftValues);
            winCounts[1] = ScratchCardBase.fillNonRepeating(slotValues[1] * prizes[index][1], rightValues);
            // A bonus slot greater than zero becomes a single winning bonus worth the slot times
            // the row value, for example 3 × 1000 = 3000. A slot of zero leaves that bonus at 0
            // and its winCounts entry at 0.
            if (slotValues[2] > 0) {
                firstBonus = slotValues[2] * prizes[index][1];
                winCounts[2] = 1;
            } else {
                firstBonus = 0;
            }

            if (slotValues[3] > 0) {
                secondBonus = slotValues[3] * prizes[index][1];
                winCounts[3] = 1;
            } else {
                secondBonus = 0;
            }

            // Unlike the left and right areas, the bottom and icon areas receive the unit count
            // and the row value as separate arguments. The icon call uses the pool {0..6}, whose
            // entries later index taiwanSymbols.
            winCounts[4] = ScratchCardBase.fillWithShuffledPool(slotValues[4], prizes[index][1], ScratchCardBase.smallNumbers, weaponCounters, bottomCounters, bottomValues);
            winCounts[5] = ScratchCardBase.fillWithShuffledPool(slotValues[5], prizes[index][1], new int[] {0, 1, 2, 3, 4, 5, 6}, iconSymbols, iconIndices, iconValues);
        } else {
            // The fills still run with zero targets so every displayed array is populated on a
            // losing card. All winCounts entries are then set to 0 whatever the fills returned, so
            // no element is flagged as winning.
            winCounts[0] = ScratchCardBase.fillNonRepeating(0, leftValues);
            winCounts[1] = ScratchCardBase.fillNonRepeating(0, rightValues);
            winCounts[4] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, weaponCounters, bottomCounters, bottomValues);
            winCounts[5] = ScratchCardBase.fillWithShuffledPool(0, 0, new int[] {0, 1, 2, 3, 4, 5, 6}, iconSymbols, iconIndices, iconValues);

            winCounts[0] = 0;
            winCounts[1] = 0;
            winCounts[2] = 0;
            winCounts[3] = 0;
            winCounts[4] = 0;
            winCounts[5] = 0;
            secondBonus = 0;
            firstBonus = 0;
        }

        // A new layout replaces the shared session on every build; elements below are appended in
        // drawing order.
        ScratchCardBase.session = new CardLayout();
        int[] headerSymbol;
        boolean showMaker;

        // prizeType 0 shows the variant's character symbol with its maker name. Types 1 to 4 show
        // a weapon symbol and, further down, the "X" multiplier text. Any other prizeType gets a
        // null header image and also the multiplier text.
        switch (ScratchCardBase.prizeType) {
            case 0:
                headerSymbol = new int[] {
                        nianSymbols[variant]
                };
                showMaker = true;
                break;
            case 1:
                headerSymbol = new int[] {
                        weaponSymbols[0]
                };
                showMaker = false;
                break;
            case 2:
                headerSymbol = new int[] {
                        weaponSymbols[1]
                };
                showMaker = false;
                break;
            case 3:
                headerSymbol = new int[] {
                        weaponSymbols[2]
                };
                showMaker = false;
                break;
            case 4:
                headerSymbol = new int[] {
                        weaponSymbols[3]
                };
                showMaker = false;
                break;
            default:
                headerSymbol = null;
                showMaker = false;
                break;
        }

        // The header element is always passed false, so it is never flagged as winning.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                148 * ScratchParams.scale
        }, new float[] {
                121 * ScratchParams.scale
        }, headerSymbol));

        if (showMaker) {
            // The maker name uses text size 7 under a Chinese locale and 10 otherwise, both
            // multiplied by ScratchParams.scale.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                    148 * ScratchParams.scale
            }, new float[] {
                    161 * ScratchParams.scale
            }, new String[] {
                    context.getString(makerNameIds[variant])
            }, new float[] {
                    (GameStorage.isChineseLocale() ? 7f : 10f) * ScratchParams.scale
            }, new int[] {
                    0xFF000000
            }));
        } else {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                    150f * ScratchParams.scale
            }, new float[] {
                    163 * ScratchParams.scale
            }, new String[] {
                    "X" + ScratchCardBase.multiplier
            }, new float[] {
                    17f * ScratchParams.scale
            }, new int[] {
                    0xFF000000
            }));
        }

        // The value at array index i is drawn at position leftOrder[i]. Because the first
        // winCounts[0] values are the winning ones, shuffling the positions scatters the winners
        // across the five spots.
        int[] leftOrder = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4});

        float[] leftX = new float[] {66f * ScratchParams.scale, 95f * ScratchParams.scale, 102f * ScratchParams.scale, 88f * ScratchParams.scale, 97f * ScratchParams.scale};
        float[] leftY = new float[] {80f * ScratchParams.scale, 88f * ScratchParams.scale, 103f * ScratchParams.scale, 116f * ScratchParams.scale, 132f * ScratchParams.scale};
        for (int i = 0, length = leftOrder.length; i < length; i++) {
            // The last float sets a size factor by magnitude: below 1000 gives 0.7, below 10000
            // gives 0.57, below 100000 gives 0.5, below 1000000 gives 0.42, and larger gives 0.35.
            // For example, 5000 gets 0.57 and 5000000 gets 0.35. The same ladder is repeated for
            // every value element below.
            ScratchCardBase.session.elements.add(new CardElement((i < winCounts[0]), 1, new float[] {
                    leftX[leftOrder[i]]
            }, new float[] {
                    leftY[leftOrder[i]]
            }, new String[] {
                    String.format(FormatStrings.numberFormat, leftValues[i])
            }, new float[] {
                    17f * ScratchParams.scale
            }, new float[] {
                    (leftValues[i] < 1000? 0.7f : leftValues[i] < 10000 ? 0.57f : leftValues[i] < 100000 ? 0.5f : leftValues[i] < 1000000 ? 0.42f : 0.35f)
            }, new int[] {
                    0xFF000000
            }));
        }

        // Same placement scheme as the left area, over four positions.
        int[] rightOrder = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3});

        float[] rightX = new float[] {35f * ScratchParams.scale, 20f * ScratchParams.scale, 55f * ScratchParams.scale, 38f * ScratchParams.scale,};
        float[] rightY = new float[] {151 * ScratchParams.scale, 167 * ScratchParams.scale, 172 * ScratchParams.scale, 187 * ScratchParams.scale};
        for (int i = 0, length = rightOrder.length; i < length; i++) {
            ScratchCardBase.session.elements.add(new CardElement((i < winCounts[1]), 1, new float[] {
                    rightX[rightOrder[i]]
            }, new float[] {
                    rightY[rightOrder[i]]
            }, new String[] {
                    String.format(FormatStrings.numberFormat, rightValues[i])
            }, new float[] {
                    17f * ScratchParams.scale
            }, new float[] {
                    (rightValues[i] < 1000? 0.7f : rightValues[i] < 10000 ? 0.57f : rightValues[i] < 100000 ? 0.5f : rightValues[i] < 1000000 ? 0.42f : 0.35f)
            }, new int[] {
                    0xFF000000
            }));
        }

        // Flagged as winning only when the first bonus slot held a share. It uses a fixed position
        // and the smaller text size 15.
        ScratchCardBase.session.elements.add(new CardElement((winCounts[2] == 1), 1, new float[] {
                23f * ScratchParams.scale
        }, new float[] {
                254f * ScratchParams.scale
        }, new String[] {
                String.format(FormatStrings.numberFormat, firstBonus)
        }, new float[] {
                15f * ScratchParams.scale
        }, new float[] {
                (firstBonus < 1000? 0.7f : firstBonus < 10000 ? 0.57f : firstBonus < 100000 ? 0.5f : firstBonus < 1000000 ? 0.42f : 0.35f)
        }, new int[] {
                0xFF000000
        }));

        // Mirrors the first bonus element for the second bonus slot, at its own fixed position.
        ScratchCardBase.session.elements.add(new CardElement((winCounts[3] == 1), 1, new float[] {
                80f * ScratchParams.scale
        }, new float[] {
                263f * ScratchParams.scale
        }, new String[] {
                String.format(FormatStrings.numberFormat, secondBonus)
        }, new float[] {
                15f * ScratchParams.scale
        }, new float[] {
                (secondBonus < 1000? 0.7f : secondBonus < 10000 ? 0.57f : secondBonus < 100000 ? 0.5f : secondBonus < 1000000 ? 0.42f : 0.35f)
        }, new int[] {
                0xFF000000
        }));

        // Each bottom element draws two lines at one x: the counter at bottomY1 and its value at
        // bottomY2, which is always 10 units lower.
        int[] bottomOrder = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4});

        float[] bottomX = new float[] {212f * ScratchParams.scale, 247f * ScratchParams.scale, 208f * ScratchParams.scale, 242f * ScratchParams.scale, 223f * ScratchParams.scale};
        float[] bottomY1 = new float[] {127f * ScratchParams.scale, 127f * ScratchParams.scale, 150f * ScratchParams.scale, 150f* ScratchParams.scale, 173 * ScratchParams.scale};
        float[] bottomY2 = new float[] {137f * ScratchParams.scale, 137f * ScratchParams.scale, 160f * ScratchParams.scale, 160f* ScratchParams.scale, 183 * ScratchParams.scale};
        for (int i = 0, length = bottomOrder.length; i < length; i++) {
            ScratchCardBase.session.elements.add(new CardElement((i < winCounts[4]), 2, new float[] {
                    bottomX[bottomOrder[i]], bottomX[bottomOrder[i]]
            }, new float[] {
                    bottomY1[bottomOrder[i]], bottomY2[bottomOrder[i]]
            }, new String[] {
                    String.format(FormatStrings.numberFormat, bottomCounters[i]),
                    String.format(FormatStrings.numberFormat, bottomValues[i])
            }, new float[] {
                    18f * ScratchParams.scale, 15f * ScratchParams.scale
            }, new float[] {
                    1f, (bottomValues[i] < 1000? 0.7f : bottomValues[i] < 10000 ? 0.57f : bottomValues[i] < 100000 ? 0.5f : bottomValues[i] < 1000000 ? 0.42f : 0.35f)
            }, new int[] {
                    0xFF000000, 0xFF000000
            }));
        }

        // The two weapon counters are placed at fixed spots and passed false, so they are never
        // flagged as winning.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                222f * ScratchParams.scale
        }, new float[] {
                105f * ScratchParams.scale
        }, new String[] {
                String.format(FormatStrings.numberFormat, weaponCounters[0])
        }, new float[] {
                18f * ScratchParams.scale
        }, new int[] {
                0xFF000000
        }));

        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                250f * ScratchParams.scale
        }, new float[] {
                105f * ScratchParams.scale
        }, new String[] {
                String.format(FormatStrings.numberFormat, weaponCounters[1])
        }, new float[] {
                18f * ScratchParams.scale
        }, new int[] {
                0xFF000000
        }));

        // Each of the six icon positions gets two elements: the symbol image at bottomIconY and
        // its value text at bottomTextY, which is 23 units lower in every column. Only the text
        // element carries the win flag.
        int[] iconOrder = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4, 5});
        float[] bottomIconX = new float[] {147f * ScratchParams.scale, 171f * ScratchParams.scale, 198f * ScratchParams.scale, 221f * ScratchParams.scale, 238f * ScratchParams.scale, 253 * ScratchParams.scale};
        float[] bottomIconY = new float[] {243 * ScratchParams.scale, 230f * ScratchParams.scale, 243 * ScratchParams.scale, 230f * ScratchParams.scale, 204 * ScratchParams.scale, 233 * ScratchParams.scale};
        float[] bottomTextY = new float[] {266 * ScratchParams.scale, 253 * ScratchParams.scale, 266 * ScratchParams.scale, 253 * ScratchParams.scale, 227 * ScratchParams.scale, 256 * ScratchParams.scale};
        for (int i = 0, length = iconOrder.length; i < length; i++) {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                    bottomIconX[iconOrder[i]]
            }, new float[] {
                    bottomIconY[iconOrder[i]]
            }, new int[] {
                    taiwanSymbols[iconIndices[i]]
            }));

            ScratchCardBase.session.elements.add(new CardElement((i < winCounts[5]), 1, new float[] {
                    bottomIconX[iconOrder[i]]
            }, new float[] {
                    bottomTextY[iconOrder[i]]
            }, new String[] {
                    String.format(FormatStrings.numberFormat, iconValues[i])
            }, new float[] {
                    15f * ScratchParams.scale
            }, new float[] {
                    (iconValues[i] < 1000? 0.7f : iconValues[i] < 10000 ? 0.57f : iconValues[i] < 100000 ? 0.5f : iconValues[i] < 1000000 ? 0.42f : 0.35f)
            }, new int[] {
                    0xFF000000
            }));
        }

        // The two reference icons take their images from iconSymbols, which the icon fill call
        // populated. They are never flagged as winning.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                160f * ScratchParams.scale
        }, new float[] {
                210f * ScratchParams.scale
        }, new int[] {
                taiwanSymbols[iconSymbols[0]]
        }));

        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] {
                192f * ScratchParams.scale
        }, new float[] {
                210f * ScratchParams.scale
        }, new int[] {
                taiwanSymbols[iconSymbols[1]]
        }));

        // On a losing card level is 0, because every roll resets it and only a matching row sets
        // it.
        ScratchCardBase.session.setWon(win);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        // Uses the static variant, so the result reflects the most recent build in which prizeType
        // was 0.
        return themeIds[variant];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_taiwan_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_taiwan_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_taiwan_snap;
    }

    @Override
    public int getPrice() {
        // The same price passed as the first argument to setMultiplier in buildCard.
        return 500;
    }

    @Override
    public int getPrize() {
        // Zero until a winning card is built; on a loss buildCard leaves it at 0.
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2;
    }

    @Override
    public float getBoardScale() {
        return 1.55f;
    }

    @Override
    public int getCardWidth() {
        return 297;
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
        // Delegates directly, so every layout request rolls a new card and replaces the shared
        // session and level.
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 20;
    }
}
