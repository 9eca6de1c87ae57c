/*
 * Builds one Wired Monkey scratch card. It rolls a prize level from a weighted table chosen by
 * type, splits a winning row across three play areas (birds, jackpot box and bonus animals), and
 * turns the result into a CardLayout of positioned CardElements. createLayout hands off to
 * buildCard. The getters read the level, multiplier and prizeType that buildCard leaves in
 * ScratchCardBase statics, and the static variantIndex, so they describe the most recently built
 * card.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

public class Card_Wired_Monkey extends ScratchCardBase {
    /**
     * Each row is {count, value, weight}: a hit pays count × value, and weight is the row's slice
     * of a 0–99999 roll. These weights add up to 33371, so any roll of 33371 or more misses and
     * about one common card in three wins. For example, {2, 100, 4000} covers rolls 0–3999 and
     * pays 200.
     */
    public static final int[][] commonRewards = new int[][]{/*base*/
            {2, 100, 4000},{1, 200, 3000}
            ,{3, 100, 3000},{1, 300, 2000}
            ,{5, 100, 3000},{1, 500, 3000}
            ,{6, 100, 1315},{2, 300, 2000}
            ,{1, 600, 2000},{10, 100, 2000}
            ,{2, 500, 2000},{1, 1000, 2000}
            ,{3, 500, 1500},{1, 1500, 1000}
            ,{10, 200, 300},{2, 1000, 300}
            ,{1, 2000, 700},{10, 500, 50}
            ,{5, 1000, 50},{1, 5000, 60}
            ,{10, 1000, 20},{5, 2000, 30}
            ,{1, 10000, 30},{5, 10000, 5}
            ,{1, 50000, 10},{1, 2000000, 1}
    };
    /**
     * Same row layout as the common table, but the weights sum to exactly 100000, so every roll
     * against this table lands on a row and the card always wins.
     */
    public static final int[][] rareRewards = new int[][]{/*rare*/
            {10, 100, 3500},{2, 500, 3500}
            ,{1, 1000, 3000},{3, 500, 7500}
            ,{1, 1500, 7500},{10, 200, 8000}
            ,{2, 1000, 6000},{1, 2000, 6000}
            ,{10, 500, 15000},{5, 1000, 10000}
            ,{1, 5000, 10000},{10, 1000, 3585}
            ,{5, 2000, 5000},{1, 10000, 5000}
            ,{5, 10000, 3000},{1, 50000, 3000}
            ,{1, 2000000, 415}
    };
    /**
     * Weights again sum to 100000. Type 7774 also redraws anything under 50000, which leaves only
     * the last three rows, paying 50000, 50000 and 2000000.
     */
    public static final int[][] jackpotRewards = new int[][]{/*jackpot*/
            {10, 1000, 20000},{5, 2000, 20000}
            ,{1, 10000, 20000},{5, 10000, 13630}
            ,{1, 50000, 20000},{1, 2000000, 6370}
    };
    /**
     * bonusSymbols entries index this array, so they must stay within 0–5 for its six images.
     */
    private static int[] animalSymbols = new int[]{
            R.drawable.symbol_monkey, R.drawable.symbol_bird, R.drawable.symbol_bug, R.drawable.symbol_chicken, R.drawable.symbol_elephant, R.drawable.symbol_pig
    };
    /**
     * prizeTypes 1 to 4 each show one of these as the logo, in this order.
     */
    private static final int[] weaponSymbols = new int[]{
            R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4
    };
    private static final int[] nianSymbols = new int[]{
            R.drawable.symbol_nian_olaf, R.drawable.symbol_nian_sloth, R.drawable.symbol_nian_kumamon, R.drawable.symbol_nian_sullivan, R.drawable.symbol_nian_kenny
    };
    /**
     * nianSymbols, this array and makerNameIds are parallel by variantIndex, so all three must
     * keep the same order and length of five.
     */
    private static final int[] variantCodes = {
            103, 101, 102, 104, 105
    };
    private static final int[] makerNameIds = {
            R.string.maker_olaf_nian_short, R.string.maker_sloth_nian_short, R.string.maker_kumamon_nian_short, R.string.maker_sulliva_nian_short, R.string.maker_kenny_nian_short
    };
    /**
     * This is static, so all cards share it. buildCard only reassigns it when prizeType is 0, so for
     * other prize types getNianCode returns whatever index was set before.
     */
    private static int variantIndex;

    @Override public int getNianCode() {return variantCodes[variantIndex];}
    @Override public int getSnapImage() {return R.drawable.card_wired_monkey_snap;}
    @Override public int getFinalImage() {return R.drawable.card_wired_monkey_final;}
    @Override public int getOriginalImage() {return R.drawable.card_wired_monkey_ori;}
    @Override public int getPrice() {return 200;}
    /**
     * Returns the level left by the last buildCard: count × value of the drawn row, or 0 on a
     * miss.
     */
    @Override public int getPrize() {return ScratchCardBase.level;}
    @Override public float getPaperDivision() {return 2f;}
    @Override public float getBoardScale() {return 1.3f;}
    @Override public int getCardWidth() {return 775;}
    @Override public int getMultiplier() {return ScratchCardBase.multiplier;}
    @Override public int getCardType() {return ScratchCardBase.prizeType;}
    @Override public int getClickTimes() {return 50;}

    @Override public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // The prizeType check and the multiplier label further down read ScratchCardBase statics
        // after this call.
        ScratchCardBase.setMultiplier(200, 7, type);
        if (ScratchCardBase.prizeType == 0) {
            variantIndex = 0; /*default state*/
            // Without this preference, prizeType 0 always uses index 0; with it, the roll below
            // picks the variant.
            boolean olafActivated = PrefsUtil.getBoolean(context, "OLAF_NIAN_IS_ACTIVATED");
            if (olafActivated) {
                int r = GameStorage.random.nextInt(100);
                // r is 0–99, so the shares are 38% for index 0, 30% for 1, 25% for 2, 2% for 3 and
                // 5% for 4. For example, r = 93 or 94 gives 3 and r = 95 gives 4.
                if (r < 38) {variantIndex = 0;} else if (r < 68) {variantIndex = 1;} else if (r < 93) {variantIndex = 2;} else if (r < 95) {variantIndex = 3;} else {variantIndex = 4;}
            }

        }

        // properGoal is sized from pickCount, and its indices 0 to 2 are read for the bird,
        // jackpot and bonus areas, so a value under 3 would throw there.
        ScratchCardBase.pickCount = 3;
        // The 26 values come in pairs, so symbolPoolSize becomes 26.
        ScratchCardBase.symbolPoolSize = (ScratchCardBase.symbolPool = new int[]{100, 100, 200, 200, 300, 300, 500, 500, 600, 600, 1000, 1000, 1500, 1500, 2000, 2000, 5000, 5000, 10000, 10000, 50000, 50000, 2000000, 2000000, 2000000, 2000000}).length;
        int jackpotMoney, bonusMoney;
        // Counts of flagged elements per area: birds flag slot i when i < winCounts[0], the
        // jackpot box needs winCounts[1] == 1, and the bonus amount needs winCounts[2] == 3.
        int[] winCounts = new int[3];
        // birdScores feeds the two score labels; birdLevels and birdPrizes hold one counter and
        // one prize for each of the eight bird slots.
        int[] birdScores = new int[2];
        int[] birdLevels = new int[8];
        int[] birdPrizes = new int[8];
        int[] bonusSymbols = new int[6];
        // Type 7770 and any unlisted type draw from the common table.
        int[][] rewards = commonRewards;
        switch (type) {
            case 7772: case 7774: rewards = jackpotRewards; break;
            case 7771: case 7773: rewards = rareRewards; break;
            case 7770: default: break;
        }

        int attempts = 0;
        int prizeLevel;
        boolean prizeHit;
        /*draw again while the result does not suit the requested demoMode or type*/
        do {
            attempts++;
            // Walks cumulative weights. With the common table, a roll of 5000 passes row 0 at
            // 4000, falls under 7000 at row 1, and pays 1 × 200 = 200.
            int roll = GameStorage.random.nextInt(100000);
            // Reset on every pass so that a miss leaves level 0 rather than a value from an
            // earlier draw.
            ScratchCardBase.level = 0;
            int len = rewards.length;
            int cumulative = 0;
            prizeHit = false;
            for (prizeLevel = 0; prizeLevel < len; prizeLevel++) {
                cumulative += rewards[prizeLevel][2];
                if (roll < cumulative) {
                    ScratchCardBase.level = rewards[prizeLevel][0] * rewards[prizeLevel][1];
                    prizeHit = true;
                    break;
                }
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !prizeHit || demoMode == 2 && prizeHit) || !prizeHit && attempts < 3 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000 || type == 7774 && ScratchCardBase.level < 50000);

        // prizeLevel still indexes the hit row here because the loop breaks on it.
        if (prizeHit) {
            ArrayList<int[]> candidates = new ArrayList<int[]>();
            // This repeats until mPickCardInfos has added at least one candidate for this row's count.
            do {
                ScratchCardBase.mPickCardInfos(rewards[prizeLevel][0], ScratchCardBase.newPickCount(rewards[prizeLevel][0], ScratchCardBase.pickCount), candidates);
            } while (candidates.size() == 0);
            // One candidate is chosen at random, padded to three entries, and passed through
            // mPositive with pickedFlags before its entries are read as per-area shares of the
            // row's value.
            int[] template = candidates.get(GameStorage.random.nextInt(candidates.size()));
            int[] properGoal = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(properGoal, template, true);
            ScratchCardBase.mPositive(properGoal, ScratchCardBase.pickedFlags);
            // The bird area gets properGoal[0] shares of the row's value, and the return is how
            // many bird slots get flagged.
            winCounts[0] = ScratchCardBase.fillWithShuffledPool(properGoal[0], rewards[prizeLevel][1], ScratchCardBase.smallNumbers, birdScores, birdLevels, birdPrizes);
            if(properGoal[1] > 0) {
                // Example: a {10, 100} row with properGoal[1] = 4 shows 400 in the jackpot box.
                jackpotMoney = properGoal[1] * rewards[prizeLevel][1];
                winCounts[1] = 1;
            } else {
                jackpotMoney = 0;
            }
            if(properGoal[2] > 0) {
                bonusMoney = properGoal[2] * rewards[prizeLevel][1];
                // The returned count decides the highlights: the first winCounts[2] animals are
                // flagged, and the bonus amount only when that count is 3.
                winCounts[2] = ScratchCardBase.fillFromSource(0, bonusSymbols, new int[]{0,1,2,3,4,5}, true);
            } else {
                // With no bonus share, the amount comes from genuineNum and the animals are rolled
                // with false.
                bonusMoney = ScratchCardBase.genuineNum();
                winCounts[2] = ScratchCardBase.fillFromSource(0, bonusSymbols, new int[]{0,1,2,3,4,5}, false);
            }
        } else {
            winCounts[0] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, birdScores, birdLevels, birdPrizes);
            bonusMoney = ScratchCardBase.genuineNum();
            winCounts[2] = ScratchCardBase.fillFromSource(0, bonusSymbols, new int[]{0,1,2,3,4,5}, false);
            // Zeroed after the fills so that no element is flagged on a losing card, whatever the
            // fill calls returned.
            winCounts[0] = 0;
            winCounts[1] = 0;
            winCounts[2] = 0;
            jackpotMoney = 0;
        }

        // The new layout is also stored in ScratchCardBase.session, replacing the previous card's
        // layout there.
        CardLayout layout = ScratchCardBase.session = new CardLayout();
        // Every coordinate and text size below is a design value multiplied by
        // ScratchParams.scale.
        float[] jackpotTextSizes = new float[]{ScratchParams.scale * 50},
                successSizes = new float[]{ScratchParams.scale * 60};
        int[] logoIds;
        boolean hasName;
        switch (ScratchCardBase.prizeType) {
            case 0: logoIds = new int[]{nianSymbols[variantIndex]}; hasName = true; break;
            case 1: logoIds = new int[]{weaponSymbols[0]}; hasName = false; break;
            case 2: logoIds = new int[]{weaponSymbols[1]}; hasName = false; break;
            case 3: logoIds = new int[]{weaponSymbols[2]}; hasName = false; break;
            case 4: logoIds = new int[]{weaponSymbols[3]}; hasName = false; break;
            // Any other prizeType passes a null image list and gets the multiplier label instead
            // of a name.
            default: logoIds = null; hasName = false; break;
        }
        layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 467}, new float[]{ScratchParams.scale * 754}, logoIds));

        /*the nian variant shows its maker name, the others show the multiplier*/
        if (hasName) {
            layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 491}, new float[]{ScratchParams.scale * 910}, new String[]{context.getString(makerNameIds[variantIndex])}, new float[]{ScratchParams.scale * (GameStorage.isChineseLocale() ? 25 : 20)}, new int[]{Color.BLACK}));
        } else {
            // Shows the multiplier as text, for example X3 for a multiplier of 3.
            layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 513}, new float[]{ScratchParams.scale * 910}, new String[]{new StringBuilder().append("X").append(ScratchCardBase.multiplier).toString()}, new float[]{ScratchParams.scale * 50}, new int[]{Color.BLACK}));
        }


        // arr decides where each slot is drawn, while the data is read by loop position i. The
        // winning slots, the first winCounts[0], therefore land at random spots among the eight.
        int[] arr = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7});
        float[] xPos = new float[]{ScratchParams.scale * 127, ScratchParams.scale * 84, ScratchParams.scale * 242, ScratchParams.scale * 214, ScratchParams.scale * 162, ScratchParams.scale * 337, ScratchParams.scale * 355, ScratchParams.scale * 268};
        float[] yPos1 = new float[]{ScratchParams.scale * 530, ScratchParams.scale * 618, ScratchParams.scale * 513, ScratchParams.scale * 605, ScratchParams.scale * 688, ScratchParams.scale * 541, ScratchParams.scale * 633, ScratchParams.scale * 700};
        // Each entry sits 33 design units below its yPos1 partner, so the prize is drawn under the
        // counter.
        float[] yPos2 = new float[]{ScratchParams.scale * 563, ScratchParams.scale * 651, ScratchParams.scale * 546, ScratchParams.scale * 638, ScratchParams.scale * 721, ScratchParams.scale * 574, ScratchParams.scale * 666, ScratchParams.scale * 733};

        CardElement element;
        ArrayList<CardElement> elements;
        for (int i = 0; i < arr.length; i++) {
            int index = arr[i];
            elements = layout.elements;
            // Two texts per bird: the counter at yPos1 in the size-60 text and the prize at yPos2
            // in the size-50 text.
            element = new CardElement(i < winCounts[0], 2, new float[]{xPos[index], xPos[index]}, new float[]{yPos1[index], yPos2[index]},
                    new String[]{String.format(FormatStrings.numberFormat, birdLevels[i])/*birdCounter*/, String.format(FormatStrings.moneyFormat, birdPrizes[i])/*birdPrize*/}
                    , new float[]{successSizes[0], jackpotTextSizes[0]}, new float[]{1.15f, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, birdPrizes[i])}
                    , new int[]{Color.BLACK, Color.BLACK});
            elements.add(element);
        }

        // The two score labels use fixed positions and are never flagged.
        layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 135}, new float[]{ScratchParams.scale * 345}, new String[]{String.format(FormatStrings.numberFormat, birdScores[0])}, successSizes, new float[]{1.15f}, new int[]{Color.BLACK}));
        layout.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 185}, new float[]{ScratchParams.scale * 405}, new String[]{String.format(FormatStrings.numberFormat, birdScores[1])}, successSizes, new float[]{1.15f}, new int[]{Color.BLACK}));

        elements = layout.elements;
        element = new CardElement((winCounts[1] == 1), 1, new float[]{ScratchParams.scale * 388}, new float[]{ScratchParams.scale * 335}, new String[]{String.format(FormatStrings.moneyFormat, jackpotMoney)}, jackpotTextSizes, new float[]{ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, jackpotMoney)}, new int[]{Color.BLACK});
        elements.add(element);

        // Same scheme as the birds: bonusSymbols[i] is drawn at position tmp[i], and flags go to
        // the first winCounts[2] symbols in loop order.
        int[] tmp = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5});

        float[] xPositions = new float[]{ScratchParams.scale * 526, ScratchParams.scale * 526, ScratchParams.scale * 586, ScratchParams.scale * 583, ScratchParams.scale * 639, ScratchParams.scale * 642};
        float[] yPositions = new float[]{ScratchParams.scale * 459, ScratchParams.scale * 522, ScratchParams.scale * 500, ScratchParams.scale * 566, ScratchParams.scale * 471, ScratchParams.scale * 536};

        for (int i = 0; i < tmp.length; i++) {
            int index = tmp[i];
            elements = layout.elements;
            element = new CardElement(i < winCounts[2], 1, new float[]{xPositions[index]}, new float[]{yPositions[index]}, new int[]{animalSymbols[bonusSymbols[i]]});
            elements.add(element);
        }

        elements = layout.elements;
        // The bonus amount is flagged only when exactly three animals are.
        element = new CardElement((winCounts[2] == 3), 1, new float[]{ScratchParams.scale * 608}, new float[]{ScratchParams.scale * 412}, new String[]{String.format(FormatStrings.moneyFormat, bonusMoney)}, jackpotTextSizes, new float[]{ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bonusMoney)}, new int[]{Color.BLACK});
        elements.add(element);

        // Won follows the draw alone, and the prize is the level from the final loop pass, 0 for a
        // miss.
        layout.setWon(prizeHit);

        layout.setPrize(ScratchCardBase.level);

        return layout;
    }
}
