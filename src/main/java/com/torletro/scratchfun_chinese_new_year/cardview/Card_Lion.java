/*
 * Builds one random scratch-card layout. A weighted dice roll over one of three payout tables,
 * chosen by type, sets the prize. A win is split across four play areas through ScratchCardBase
 * helpers, and scaled text and image elements are then placed into a new CardLayout. State is
 * shared through static fields of ScratchCardBase (level, prizeType, multiplier, pickCount,
 * symbolPool, session) and through this class's variant, so every getter reflects the most recent
 * buildCard call. createLayout only delegates to buildCard.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

/**
 * Scratch card whose draw and layout are both built in the static buildCard; the getters read
 * the shared static state that the last build left behind.
 */
public class Card_Lion extends ScratchCardBase {

    /**
     * Static, so it holds across calls: it is reassigned only when prizeType is 0, and getNianCode
     * reports whichever variant the last build chose.
     */
    private static int variant = 0;

    /**
     * Indexes cardIds by the static variant: variant 2 gives 107. Until a build with prizeType 0
     * changes it, variant stays 0 and this returns 109.
     */
    @Override
    public int getNianCode() { return cardIds[variant]; }
    @Override
    public int getFinalImage() { return R.drawable.card_lion_final; }
    @Override
    public int getOriginalImage() { return R.drawable.card_lion_ori; }
    @Override
    public int getSnapImage() { return R.drawable.card_lion_snap; }
    @Override
    public int getPrice() { return 1000; }
    /**
     * Returns the static level set by the last buildCard draw, which is 0 after a losing draw.
     */
    @Override
    public int getPrize() { return ScratchCardBase.level; }
    @Override
    public float getPaperDivision() { return 2.0f; }
    @Override
    public float getBoardScale() { return 1.5f; }
    @Override
    public int getCardWidth() { return 774; }
    @Override
    public int getMultiplier() { return ScratchCardBase.multiplier; }
    @Override
    public int getCardType() { return ScratchCardBase.prizeType; }

    @Override
    public int getClickTimes() {
        return 40;
    }

    /**
     * Each row is {count, amount, weight}. The draw adds weights cumulatively against a dice value
     * in 0..99999, and the first row the dice falls under sets level to count times amount. These
     * weights sum to 77125, so dice values from 77125 to 99999 pass every row and the card loses,
     * about 22.9% of draws. Example: dice 12000 falls under the first cumulative sum of 15000,
     * giving level 5 * 100 = 500.
     */
    public static final int[][] payoutTableNormal = new int[][] {
            new int[] {  5,  100, 15000},
            new int[] {  1,  500, 15000},
            new int[] { 10,  100, 10000},
            new int[] {  5,  200,  5000},
            new int[] {  1, 1000,  5000},
            new int[] { 12,  100,  5000},
            new int[] {  6,  200,  2500},
            new int[] {  1, 1200,  2500},
            new int[] { 15,  100,  2000},
            new int[] {  5,  300,  2500},
            new int[] {  1, 1500,  2500},
            new int[] {  5,  400,  2000},
            new int[] {  2, 1000,  1500},
            new int[] {  1, 2000,  1500},
            new int[] { 10,  500,  1000},
            new int[] {  5, 1000,  1000},
            new int[] {  1, 5000,  1000},
            new int[] {  8, 1000,   700},
            new int[] {  1, 8000,   800},
            new int[] { 10, 1000,   100},
            new int[] {  5, 2000,   100},
            new int[] {  2, 5000,   100},
            new int[] {  1,10000,   200},
            new int[] { 10, 5000,    20},
            new int[] {  5,10000,    20},
            new int[] {  1,50000,    40},
            new int[] { 10,10000,    10},
            new int[] {  5,20000,    10},
            new int[] {  2,50000,    10},
            new int[] {  1,100000,   10},
            new int[] { 10,100000,    1},
            new int[] {  5,200000,    1},
            new int[] {  2,500000,    1},
            new int[] {  1,1000000,   1},
            new int[] {  1,12000000,  1}
    };
    /**
     * These weights sum to exactly 100000, so every draw from this table wins. Type 7773 keeps
     * redrawing until level is at least 10000, which the row {1, 10000} and several others reach.
     */
    public static final int[][] payoutTableSpecial = new int[][] {
            new int[] {  5,  400, 10000},
            new int[] {  2, 1000, 10000},
            new int[] {  1, 2000, 20000},
            new int[] { 10,  500,  5000},
            new int[] {  5, 1000,  5000},
            new int[] {  1, 5000, 10000},
            new int[] {  8, 1000,  8000},
            new int[] {  1, 8000,  8000},
            new int[] { 10, 1000,  2180},
            new int[] {  5, 2000,  2000},
            new int[] {  2, 5000,  3000},
            new int[] {  1,10000,  5000},
            new int[] { 10, 5000,  2300},
            new int[] {  5,10000,  2300},
            new int[] {  1,50000,  4000},
            new int[] { 10,10000,   500},
            new int[] {  5,20000,   500},
            new int[] {  2,50000,  1000},
            new int[] {  1,100000, 1000},
            new int[] { 10,100000,   50},
            new int[] {  5,200000,   50},
            new int[] {  2,500000,   50},
            new int[] {  1,1000000,  50},
            new int[] {  1,12000000, 20}
    };
    /**
     * These weights also sum to 100000, so every draw wins. The smallest level here is 10 * 1000 =
     * 10000, and type 7774 redraws until level reaches at least 100000.
     */
    public static final int[][] payoutTableBonus = new int[][] {
            new int[] { 10, 1000,  5500},
            new int[] {  5, 2000,  5000},
            new int[] {  2, 5000, 10000},
            new int[] {  1,10000, 10000},
            new int[] { 10, 5000, 10500},
            new int[] {  5,10000, 10500},
            new int[] {  1,50000, 10500},
            new int[] { 10,10000,  5600},
            new int[] {  5,20000,  5600},
            new int[] {  2,50000, 10000},
            new int[] {  1, 100000, 10000},
            new int[] { 10, 100000, 1500},
            new int[] {  5, 200000, 1500},
            new int[] {  2, 500000, 2000},
            new int[] {  1, 1000000,1500},
            new int[] {  1, 12000000, 300}
    };

    /**
     * Indexed by the entries of symbolForms, which the fill calls are given the source values 0..4
     * to choose from, one per drawable here.
     */
    private static int[] animalSymbols = new int[] { R.drawable.symbol_bird, R.drawable.symbol_bug, R.drawable.symbol_chicken, R.drawable.symbol_elephant, R.drawable.symbol_pig };
    private static final int[] weaponSymbols = new int[] { R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4 };
    private static final int[] nianSymbols = new int[] {R.drawable.symbol_nian_rage_comic, R.drawable.symbol_nian_calabash_boy, R.drawable.symbol_nian_nazha, R.drawable.symbol_nian_kung_fu_panda, R.drawable.symbol_nian_trump};
    // 年兽ID。
    private static final int[] cardIds = { 109, 106, 107, 108, 110 };
    // 年兽制造者名字。
    private static final int[] makerNameIds = {
            R.string.maker_rage_comic_nian_short,
            R.string.maker_calabash_boy_nian_short,
            R.string.maker_nazha_nian_short,
            R.string.maker_kung_fu_panda_nian_short,
            R.string.maker_trump_nian_short
    };

    /**
     * Order matters: the prize is drawn first, then split into per-area counts, and only then are
     * elements laid out with flags that depend on those counts. The returned object is the same
     * one stored in ScratchCardBase.session, which each call replaces.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        ScratchCardBase.setMultiplier(1000, 7, type);

        // prizeType is read only after setMultiplier has run.
        if (ScratchCardBase.prizeType == 0) {
            // Reset first, so that when the preference is not set, prizeType 0 always uses variant
            // 0.
            variant = 0;
            if (PrefsUtil.getBoolean(context, "RAGE_COMIC_NIAN_IS_ACTIVATED")) {
                // r runs 0..99. Values 0–37 give variant 0 (38%), 38–62 give 1 (25%), 63–92 give 2
                // (30%), 93–94 give 3 (2%) and 95–99 give 4 (5%).
                int r = GameStorage.random.nextInt(100);
                if (r < 38) variant = 0;
                else if (r < 63) variant = 1;
                else if (r < 93) variant = 2;
                else if (r < 95) variant = 3;
                else variant = 4;
            }
        }

        // One pick slot per play area: the top value, the ten paired cells, the six symbol slots
        // and the eight bonus cells. prizeForms is sized from this.
        ScratchCardBase.pickCount = 4;
        // symbolPoolSize is taken from the array length, 12 here, so the two stay consistent.
        ScratchCardBase.symbolPool = new int[] { 500, 1000, 1200, 1500, 2000, 5000, 8000, 10000, 50000, 100000, 1000000, 12000000 };
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;

        // prizeForms[k] is how many elements of area k get a true first argument. For area 0 it is
        // only ever 0 or 1, and the separate winTotal element is flagged only when prizeForms[2]
        // equals 3.
        int[] prizeForms = new int[ScratchCardBase.pickCount];
        // Sizes match the layout loops: two levelCnts texts, ten remainCounts and payoutCounts
        // pairs, six symbolForms slots and eight bonusForms cells.
        int[] levelCnts = new int[2];
        int[] remainCounts = new int[10];
        int[] payoutCounts = new int[10];
        int[] symbolForms = new int[6];
        int[] bonusForms = new int[8];

        // Any type other than the four listed uses the normal table.
        int[][] payoutTable = payoutTableNormal;
        switch (type) {
            case 7771:
            case 7773:
                payoutTable = payoutTableSpecial;
                break;
            case 7772:
            case 7774:
                payoutTable = payoutTableBonus;
                break;
        }

        int curTrial = 0;
        int maxTrial = 1;
        boolean isWin;
        int prizeIdx;

        // 按概率抽奖；7770时按demoMode强制中奖或不中奖，7773/7774需达到最低奖金。
        do {
            // Redraws while the result breaks a rule. For 7770, demoMode 1 needs a win and 2
            // needs a loss. 7773 needs at least 10000 and 7774 needs at least 100000. With
            // maxTrial at 1, the demoMode 3 clause never causes a second draw.
            ++curTrial;
            // Uniform over 0..99999, the same scale as the table weights, so a row's chance is its
            // weight divided by 100000.
            int dice = GameStorage.random.nextInt(100000);
            int probability = 0;
            isWin = false;
            // Reset on every trial so that a losing trial leaves level at 0 rather than the
            // previous trial's value.
            ScratchCardBase.level = 0;
            // On a loss the loop runs to the end and prizeIdx finishes at payoutTable.length. Only
            // the win branch uses prizeIdx, and there the break has left it on the row that was
            // hit.
            for (prizeIdx = 0; prizeIdx < payoutTable.length; prizeIdx++) {
                probability += payoutTable[prizeIdx][2];
                if (dice < probability) {
                    isWin = true;
                    ScratchCardBase.level = payoutTable[prizeIdx][0] * payoutTable[prizeIdx][1];
                    break;
                }
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !isWin || demoMode == 2 && isWin)
                    || !isWin && curTrial < maxTrial && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000
                || type == 7774 && ScratchCardBase.level < 100000);

        int value;
        int winTotal;
        if (isWin) {
            ArrayList<int[]> gatherLineCount = new ArrayList<int[]>();
            // 直到至少找到一个组合为止。
            do {
                // Repeats with the hit row's count until mPickCardInfos has added at least one
                // entry to gatherLineCount. The list is not cleared between tries.
                ScratchCardBase.mPickCardInfos(payoutTable[prizeIdx][0], ScratchCardBase.newPickCount(payoutTable[prizeIdx][0], ScratchCardBase.pickCount), gatherLineCount);
            } while (gatherLineCount.size() == 0);
            // One of the collected entries is chosen uniformly at random.
            int[] path = gatherLineCount.get(GameStorage.random.nextInt(gatherLineCount.size()));

            // winArray ends up with one count per area, derived from path by mPadArray and
            // mPositive. Each count times the row amount is that area's share of the prize.
            int[] winArray = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(winArray, path, true);
            ScratchCardBase.mPositive(winArray, ScratchCardBase.pickedFlags);

            // Example: for row {5, 100} with winArray[0] = 2, value becomes 200 and the top
            // element is flagged.
            if (winArray[0] > 0) {
                value = winArray[0] * payoutTable[prizeIdx][1];
                prizeForms[0] = 1;
            } else {
                value = 0;
            }
            prizeForms[1] = ScratchCardBase.fillWithShuffledPool(winArray[1], payoutTable[prizeIdx][1], ScratchCardBase.smallNumbers, levelCnts, remainCounts, payoutCounts);
            // If the symbol area has a share, winTotal is that share. Otherwise winTotal comes
            // from genuineNum and the fill call receives false.
            if (winArray[2] > 0) {
                winTotal = winArray[2] * payoutTable[prizeIdx][1];
                prizeForms[2] = ScratchCardBase.fillRandomFromSource(symbolForms, new int[]{0,1,2,3,4}, true);
            } else {
                winTotal = ScratchCardBase.genuineNum();
                prizeForms[2] = ScratchCardBase.fillRandomFromSource(symbolForms, new int[]{0,1,2,3,4}, false);
            }
            // The bonus share is passed as an amount, count times row amount, rather than as a
            // count; a zero share passes 0.
            prizeForms[3] = ScratchCardBase.fillNonRepeating(winArray[3] * payoutTable[prizeIdx][1], bonusForms);
        }
        else {
            // The fill calls still fill levelCnts, remainCounts, payoutCounts, symbolForms and
            // bonusForms, which the layout displays. Their return values are discarded by the
            // zeroing below.
            prizeForms[1] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, levelCnts, remainCounts, payoutCounts);
            value = 0;
            winTotal = ScratchCardBase.genuineNum();
            // Unlike the win branch, this calls fillFromSource with a leading 0 instead of
            // fillRandomFromSource.
            prizeForms[2] = ScratchCardBase.fillFromSource(0, symbolForms, new int[]{0,1,2,3,4}, false);
            prizeForms[3] = ScratchCardBase.fillNonRepeating(0, bonusForms);
            prizeForms[0] = 0;
            prizeForms[1] = 0;
            prizeForms[2] = 0;
            prizeForms[3] = 0;
        }

        // A fresh CardLayout replaces the previous session, so elements from earlier builds do not
        // carry over.
        ScratchCardBase.session = new CardLayout();

        // Every coordinate and size below is a base value multiplied by ScratchParams.scale.
        float[] fontSizes = new float[] { 55 * ScratchParams.scale };
        float[] fontSizes_small = new float[] { 65 * ScratchParams.scale };
        int[] renderSymbols = null;
        boolean isAngryVariant = false;
        // A prizeType outside 0..4 leaves renderSymbols null and isAngryVariant false, so the
        // multiplier text is drawn instead of a maker name.
        switch (ScratchCardBase.prizeType) {
            case 0:
                renderSymbols = new int[] { nianSymbols[variant] };
                isAngryVariant = true;
                break;
            case 1: renderSymbols = new int[] { weaponSymbols[0] }; break;
            case 2: renderSymbols = new int[] { weaponSymbols[1] }; break;
            case 3: renderSymbols = new int[] { weaponSymbols[2] }; break;
            case 4: renderSymbols = new int[] { weaponSymbols[3] }; break;
        }
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] { 530 * ScratchParams.scale }, new float[] { 770 * ScratchParams.scale }, renderSymbols));

        if (isAngryVariant) {
            // The maker name uses makerNameIds[variant], set at 30 units for a Chinese locale and
            // 20 otherwise.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] { 460 * ScratchParams.scale }, new float[] { 910 * ScratchParams.scale }, new String[] { context.getString(makerNameIds[variant]) }, new float[] { GameStorage.isChineseLocale() ? 30 * ScratchParams.scale : 20 * ScratchParams.scale }, new int[] { 0xFF000000}));
        } else {
            // Shows "X" followed by the multiplier, for example "X5" when multiplier is 5.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] { 480 * ScratchParams.scale }, new float[] { 900 * ScratchParams.scale }, new String[] { "X" + ScratchCardBase.multiplier }, new float[] { 55 * ScratchParams.scale }, new int[] { 0xFF000000}));
        }

        // The value is shown even on a loss, where it is 0. getTierProbability receives that same
        // value.
        ScratchCardBase.session.elements.add(new CardElement(prizeForms[0] == 1, 1, new float[] { 115 * ScratchParams.scale }, new float[] { 235 * ScratchParams.scale }, new String[] { String.format(FormatStrings.moneyFormat, value)}, fontSizes, new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, value) }, new int[] { 0xFF000000}));

        // The shuffled map places element i at a random position. Because flags follow i <
        // prizeForms[1], the flagged cells land in random spots, while remainCounts[i] and
        // payoutCounts[i] stay paired in the same cell.
        int[] remainMap = ScratchCardBase.shuffle(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        float[] remainX1 = new float[] { 135 * ScratchParams.scale, 215 * ScratchParams.scale, 395 * ScratchParams.scale, 480 * ScratchParams.scale, 305 * ScratchParams.scale, 125 * ScratchParams.scale, 225 * ScratchParams.scale, 325 * ScratchParams.scale, 410 * ScratchParams.scale, 510 * ScratchParams.scale };
        float[] remainY1 = new float[] { 480 * ScratchParams.scale, 455 * ScratchParams.scale, 465 * ScratchParams.scale, 480 * ScratchParams.scale, 500 * ScratchParams.scale, 570 * ScratchParams.scale, 595 * ScratchParams.scale, 590 * ScratchParams.scale, 600 * ScratchParams.scale, 580 * ScratchParams.scale };
        float[] remainY2 = new float[] { 512 * ScratchParams.scale, 487 * ScratchParams.scale, 497 * ScratchParams.scale, 512 * ScratchParams.scale, 532 * ScratchParams.scale, 602 * ScratchParams.scale, 627 * ScratchParams.scale, 622 * ScratchParams.scale, 632 * ScratchParams.scale, 612 * ScratchParams.scale };
        for (int i = 0; i < remainMap.length; ++i) {
            // Each cell holds two texts: the count at Y1 and the amount at Y2. In every column Y2
            // is Y1 plus 32, for example 480 and 512.
            ScratchCardBase.session.elements.add(new CardElement(i < prizeForms[1], 2, new float[] { remainX1[remainMap[i]], remainX1[remainMap[i]] }, new float[] { remainY1[remainMap[i]], remainY2[remainMap[i]] }, new String[] { String.format(FormatStrings.numberFormat, remainCounts[i]), String.format(FormatStrings.moneyFormat, payoutCounts[i])}, new float[] { fontSizes_small[0], fontSizes[0] }, new float[] { 1.15f, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, payoutCounts[i]) }, new int[] { 0xFF000000, 0xFF000000}));
        }
        // The two levelCnts texts are always created with false as the first argument.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] { 255 * ScratchParams.scale }, new float[] { 380 * ScratchParams.scale }, new String[] { String.format(FormatStrings.numberFormat, levelCnts[0])}, fontSizes_small, new float[] { 1.15f }, new int[] { 0xFF000000}));
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[] { 370 * ScratchParams.scale }, new float[] { 390 * ScratchParams.scale }, new String[] { String.format(FormatStrings.numberFormat, levelCnts[1])}, fontSizes_small, new float[] { 1.15f }, new int[] { 0xFF000000}));

        // Six symbol slots use the same shuffle scheme. Each image is
        // animalSymbols[symbolForms[i]], and the first prizeForms[2] entries are flagged.
        int[] symbolMap = ScratchCardBase.shuffle(new int[] { 0, 1, 2, 3, 4, 5 });
        float[] symbolX1 = new float[] { 590 * ScratchParams.scale, 567 * ScratchParams.scale, 578 * ScratchParams.scale, 650 * ScratchParams.scale, 635 * ScratchParams.scale, 640 * ScratchParams.scale };
        float[] symbolY1 = new float[] { 170 * ScratchParams.scale, 220 * ScratchParams.scale, 273 * ScratchParams.scale, 195 * ScratchParams.scale, 250 * ScratchParams.scale, 308 * ScratchParams.scale };
        for (int i = 0; i < symbolMap.length; ++i) {
            ScratchCardBase.session.elements.add(new CardElement(i < prizeForms[2], 1, new float[]{ symbolX1[symbolMap[i]] }, new float[] { symbolY1[symbolMap[i]] }, new int[] { animalSymbols[symbolForms[i]] } ));
        }

        // 奖金替换位置的奖金，这个数值即使没有中奖，但也有可能出现。
        ScratchCardBase.session.elements.add(new CardElement(prizeForms[2] == 3, 1, new float[] { 620 * ScratchParams.scale }, new float[] { 160 * ScratchParams.scale }, new String[] { String.format(FormatStrings.moneyFormat, winTotal)}, fontSizes, new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, winTotal) }, new int[] { 0xFF000000}));

        // Eight bonus cells use the same scheme, showing bonusForms[i] and flagging the first
        // prizeForms[3] entries.
        int[] cellMap = ScratchCardBase.shuffle(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
        float[] cellX = new float[] { 85 * ScratchParams.scale, 120 * ScratchParams.scale, 220 * ScratchParams.scale, 325 * ScratchParams.scale, 95 * ScratchParams.scale, 235 * ScratchParams.scale, 190 * ScratchParams.scale, 295 * ScratchParams.scale };
        float[] cellY = new float[] { 780 * ScratchParams.scale, 830 * ScratchParams.scale, 755 * ScratchParams.scale, 800 * ScratchParams.scale, 880 * ScratchParams.scale, 815 * ScratchParams.scale, 890 * ScratchParams.scale, 870 * ScratchParams.scale };
        for (int i = 0; i < cellMap.length; ++i) {
            ScratchCardBase.session.elements.add(new CardElement(i < prizeForms[3], 1, new float[] { cellX[cellMap[i]] }, new float[] { cellY[cellMap[i]] }, new String[] { String.format(FormatStrings.moneyFormat, bonusForms[i]) }, fontSizes, new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bonusForms[i]) }, new int[] { 0xFF000000 }));
        }

        // 返回布局。
        ScratchCardBase.session.setWon(isWin);
        // The stored prize is level: count times amount of the row that was hit, or 0 on a loss.
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // Delegating means that building a layout through this method also rewrites the shared
        // static fields that the getters read.
        return buildCard(context, demoMode, type);
    }
}
