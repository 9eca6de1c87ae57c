/*
 * Builds one randomly drawn sky lantern scratch card and exposes its fixed look and price through
 * the ScratchCardBase overrides. buildCard rolls a prize row from one of three weighted tables
 * chosen by type, re-rolling when the type or demoMode asks for a certain outcome. It then splits
 * the row's winning symbols between five prize slots and one bonus spot, and lays out the card
 * elements in ScratchCardBase.session. Level, multiplier, prizeType and session are static fields
 * in ScratchCardBase, so getPrize, getMultiplier and getCardType report the most recent buildCard
 * call.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

public class Card_Sky_Lantern extends ScratchCardBase {
    /**
     * Indexed by prizeType minus one, so prizeType 1 to 4 each get one of these four icons.
     */
    private static final int[] weaponSymbolIcons = new int[]{R.drawable.symbol_weapon_1_small, R.drawable.symbol_weapon_2_small, R.drawable.symbol_weapon_3_small, R.drawable.symbol_weapon_4_small};
    /**
     * Parallel to makerCodes and nianMakerNames: all three are indexed by nianIndex (0 to 4), so
     * they must keep the same order and length.
     */
    private static final int[] nianSymbolIcons = new int[]{R.drawable.symbol_nian_mermaid, R.drawable.symbol_nian_monkeyking, R.drawable.symbol_nian_cinderella, R.drawable.symbol_nian_ninjaman, R.drawable.symbol_nian_vocalidol};
    /**
     * This is static and is reset only when prizeType is 0. getNianCode therefore reports whatever
     * the last such card picked.
     */
    private static int nianIndex = 0;
    private static final int[] makerCodes = new int[]{67, 69, 66, 70, 68};
    private static final int[] nianMakerNames = new int[]{R.string.maker_mermaid_nian_short, R.string.maker_monkeyking_nian_short, R.string.maker_cinderella_nian_short, R.string.maker_ninjaman_nian_short, R.string.maker_vocalidol_nian_short};

    // Each row: {number of winning symbols, prize per symbol, weight out of 10000}
    public static final int[][] commonPrizeTable = {{1, 100, 1200}, {2, 100, 350}, {1, 200, 450}, {3, 100, 250}, {1, 300, 350}, {5, 100, 200}, {1, 500, 200}, {7, 100, 50}, {1, 700, 50}, {10, 100, 50}, {2, 500, 50}, {1, 1000, 100}, {2, 1000, 100}, {1, 2000, 100}, {3, 1000, 25}, {1, 3000, 25}, {10, 1000, 2}, {2, 5000, 3}, {1, 10000, 10}, {5, 10000, 1}, {1, 50000, 2}, {1, 300000, 1}};
    /**
     * The weights sum to exactly 10000, so every roll on this table lands on a row and wins.
     */
    public static final int[][] lowCostPrizeTable = {{1, 100, 0}, {2, 100, 0}, {1, 200, 0}, {3, 100, 0}, {1, 300, 0}, {5, 100, 0}, {1, 500, 0}, {7, 100, 0}, {1, 700, 0}, {10, 100, 640}, {2, 500, 1000}, {1, 1000, 1000}, {2, 1000, 1000}, {1, 2000, 1000}, {3, 1000, 1000}, {1, 3000, 1000}, {10, 1000, 500}, {2, 5000, 500}, {1, 10000, 1000}, {5, 10000, 560}, {1, 50000, 600}, {3, 100000, 100}, {1, 300000, 100}};
    /**
     * Cumulative weight reaches 10000 partway through the last row, so every roll wins and the
     * last row effectively gets 2900.
     */
    public static final int[][] highCostPrizeTable = {{1, 100, 0}, {2, 100, 0}, {1, 200, 0}, {3, 100, 0}, {1, 300, 0}, {5, 100, 0}, {1, 500, 0}, {7, 100, 0}, {1, 700, 0}, {10, 100, 0}, {2, 500, 0}, {1, 1000, 0}, {2, 1000, 0}, {1, 2000, 0}, {3, 1000, 0}, {1, 3000, 0}, {10, 1000, 0}, {2, 5000, 500}, {1, 10000, 500}, {5, 10000, 1960}, {1, 50000, 3000}, {3, 100000, 1140}, {1, 300000, 3000}};

    @Override
    public int getNianCode() {
        return makerCodes[nianIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_sky_lantern_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_sky_lantern_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_sky_lantern_snap;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getPrice() {
        return 100;
    }

    @Override
    public int getPrize() {
        // This reads the static value set by the most recent buildCard call.
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 1.42f;
    }

    @Override
    public int getCardWidth() {
        return 251;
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
        return 20;
    }

    /**
     * Call this before the instance getters that read static state. The result is also stored in
     * ScratchCardBase.session.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        int n = 100;
        int itemCount = 7;
        ScratchCardBase.setMultiplier(n, itemCount, type);
        if (ScratchCardBase.prizeType == 0) {
            nianIndex = 0;
            if (PrefsUtil.getBoolean(context, "MERMAID_NIAN_IS_ACTIVATED")) {
                int ran = GameStorage.random.nextInt(100);
                // The odds are 38, 30, 25, 5 and 2 in 100 for nianIndex 0 to 4. Without the
                // preference, index 0 is kept.
                if (ran < 38) {
                    nianIndex = 0;
                } else if (ran < 68) {
                    nianIndex = 1;
                } else if (ran < 93) {
                    nianIndex = 2;
                } else if (ran < 98) {
                    nianIndex = 3;
                } else {
                    nianIndex = 4;
                }
            }
        }
        // Sizes winIcons below: entry 0 feeds the five prize slots and entry 1 feeds the bonus
        // spot.
        ScratchCardBase.pickCount = 2;
        ScratchCardBase.symbolPool = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 200, 200, 200, 200, 200, 200, 200, 200, 200, 300, 300, 300, 300, 300, 300, 300, 300, 300, 500, 500, 500, 500, 500, 500, 500, 500, 500, 700, 700, 700, 700, 700, 700, 700, 700, 700, 1000, 1000, 1000, 1000, 1000, 1000, 2000, 2000, 2000, 2000, 3000, 3000, 3000, 5000, 5000, 5000, 10000, 10000, 10000, 10000, 30000, 30000, 30000, 30000, 30000, 50000, 50000, 300000, 300000, 300000, 300000, 300000};
        // This must follow the symbolPool assignment so the count matches the new array.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        int total;
        boolean isWin = false;
        int count = 0;
        // Declared outside the roll loop so that after a win it still holds the winning row, which
        // is read again when the symbols are split.
        int i = 0;
        int token = 0;
        int[] winLightIndex = new int[2];
        int[] prizes = new int[5];
        int[][] prizeParam = commonPrizeTable;
        // Type 7770 and any unlisted type use commonPrizeTable. The low and high cost tables
        // have one more row, {3, 100000}, than the common one.
        switch (type) {
            case 7771:
            case 7773:
                prizeParam = lowCostPrizeTable;
                break;
            case 7772:
            case 7774:
                prizeParam = highCostPrizeTable;
                break;
        }
        do {
            // Rows are matched by cumulative weight. With commonPrizeTable, r = 1400 passes {1,
            // 100} (total 1200) and stops at {2, 100} (total 1550), giving level 200. Any r of
            // 3569 or more passes every row and loses, about 64 rolls in 100.
            int r = GameStorage.random.nextInt(10000);
            total = 0;
            count++;
            isWin = false;
            // Reset on each pass so a losing re-roll doesn't keep the previous row's level.
            ScratchCardBase.level = 0;
            for (i = 0; i < prizeParam.length; i++) {
                total += prizeParam[i][2];
                if (r < total) {
                    // For example, the row {2, 5000} gives level 10000.
                    ScratchCardBase.level = prizeParam[i][0] * prizeParam[i][1];
                    isWin = true;
                    break;
                }
            }
            // Type 7770 re-rolls until the outcome fits the requested demoMode (demoMode 3 gives up after 4 tries)
            if (type == 7770 && ((demoMode == 1 && !isWin) || (demoMode == 2 && isWin) || (!isWin && count < 4 && demoMode == 3))) {
                token = 1;
            } else {
                token = 0;
            }
            // Types 7773 and 7774 guarantee a minimum prize
            if (type == 7773 && ScratchCardBase.level < 10000) {
                token = 1;
            }
            // Type 7774 uses highCostPrizeTable. There, only rows {2, 5000} and {1, 10000} (r
            // below 1000) fall short, so about 9 in 10 rolls pass. For 7773 on lowCostPrizeTable,
            // rows worth at least 10000 carry 3360 of the weight.
            if (type == 7774 && ScratchCardBase.level < 50000) {
                token = 1;
            }
        } while (token != 0);
        int bonus = 0;
        if (isWin) {
            int maxNum;
            ArrayList<int[]> comboList = new ArrayList();
            // Repeats until the helper produces at least one combination for the row's symbol
            // count.
            do {
                maxNum = prizeParam[i][0];
                ScratchCardBase.mPickCardInfos(maxNum, ScratchCardBase.newPickCount(maxNum, ScratchCardBase.pickCount), comboList);
            } while (comboList.size() == 0);
            int[] icons2 = comboList.get(GameStorage.random.nextInt(comboList.size()));
            int[] winIcons = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(winIcons, icons2, true);
            ScratchCardBase.mPositive(winIcons, ScratchCardBase.pickedFlags);
            // Entry 0 times the per-symbol prize is spread over the five prize amounts. The
            // returned count decides how many leading slots light up.
            winLightIndex[0] = ScratchCardBase.fillNonRepeating(winIcons[0] * prizeParam[i][1], prizes);
            // A positive entry 1 puts the rest on the bonus spot. For example, {1, 1} on row {2,
            // 500} shows 500 in the slots and a lit 500 bonus.
            if (winIcons[1] > 0) {
                bonus = winIcons[1] * prizeParam[i][1];
                winLightIndex[1] = 1;
            }
        } else {
            // Only the filling of prizes is used here. The count is replaced with 0 so no slot or
            // bonus lights on a loss.
            winLightIndex[0] = ScratchCardBase.fillNonRepeating(0, prizes);
            winLightIndex[0] = 0;
            winLightIndex[1] = 0;
        }
        int[] icon = null;
        ScratchCardBase.session = new CardLayout();
        // The symbol shown depends on prizeType: a nian icon for 0, or one of the weapon icons for
        // 1 to 4.
        int dcNianType = ScratchCardBase.prizeType;
        boolean forRollup = false;
        // A prizeType outside 0 to 4 leaves icon null.
        switch (dcNianType) {
            case 0:
                int[] nianIcon = new int[1];
                nianIcon[0] = nianSymbolIcons[nianIndex];
                icon = nianIcon;
                forRollup = true;
                break;
            case 1:
                int[] weapon1Icon = new int[1];
                weapon1Icon[0] = weaponSymbolIcons[0];
                icon = weapon1Icon;
                break;
            case 2:
                int[] weapon2Icon = new int[1];
                weapon2Icon[0] = weaponSymbolIcons[1];
                icon = weapon2Icon;
                break;
            case 3:
                int[] weapon3Icon = new int[1];
                weapon3Icon[0] = weaponSymbolIcons[2];
                icon = weapon3Icon;
                break;
            case 4:
                int[] weapon4Icon = new int[1];
                weapon4Icon[0] = weaponSymbolIcons[3];
                icon = weapon4Icon;
                break;
        }
        // The symbol sits at (193, 218) before scaling, like every coordinate here, which is
        // multiplied by ScratchParams.scale.
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{193.0f * ScratchParams.scale}, new float[]{218.0f * ScratchParams.scale}, icon));
        ArrayList<CardElement> db;
        // Below the symbol at y 260, a nian card shows its maker name and any other card shows the
        // multiplier, for example "X3".
        if (forRollup) {
            db = ScratchCardBase.session.elements;
            float[] nameX = new float[1];
            nameX[0] = 193.0f * ScratchParams.scale;
            float[] nameY = new float[1];
            nameY[0] = 260.0f * ScratchParams.scale;
            String[] nameText = new String[1];
            nameText[0] = context.getString(nianMakerNames[nianIndex]);
            float[] nameSize = new float[1];
            // Chinese names are drawn smaller, at 7 instead of 10 before scaling.
            nameSize[0] = (GameStorage.isChineseLocale() ? 7.0f : 10.0f) * ScratchParams.scale;
            int[] nameColor = new int[1];
            nameColor[0] = -16777216;
            db.add(new CardElement(false, 1, nameX, nameY, nameText, nameSize, nameColor));
        } else {
            db = ScratchCardBase.session.elements;
            float[] countX = new float[1];
            countX[0] = 198.0f * ScratchParams.scale;
            float[] countY = new float[1];
            countY[0] = 260.0f * ScratchParams.scale;
            String[] countText = new String[1];
            countText[0] = "X" + ScratchCardBase.multiplier;
            float[] countSize = new float[1];
            countSize[0] = 16.0f * ScratchParams.scale;
            int[] countColor = new int[1];
            countColor[0] = -16777216;
            db.add(new CardElement(false, 1, countX, countY, countText, countSize, countColor));
        }
        // loc3Icons[slot] picks which of the five positions a slot uses. Winning slots come first
        // in prizes but land at random places on the card.
        int[] loc3Icons = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4});
        db = ScratchCardBase.session.elements;
        float[] loc3LocX1 = new float[5];
        loc3LocX1[0] = 133.0f * ScratchParams.scale;
        loc3LocX1[1] = 115.0f * ScratchParams.scale;
        loc3LocX1[2] = 158.0f * ScratchParams.scale;
        loc3LocX1[3] = 118.0f * ScratchParams.scale;
        loc3LocX1[4] = 144.0f * ScratchParams.scale;
        float[] loc3LocY1 = new float[5];
        loc3LocY1[0] = 139.0f * ScratchParams.scale;
        loc3LocY1[1] = 160.0f * ScratchParams.scale;
        loc3LocY1[2] = 171.0f * ScratchParams.scale;
        loc3LocY1[3] = 188.0f * ScratchParams.scale;
        loc3LocY1[4] = 207.0f * ScratchParams.scale;
        // The first winLightIndex[0] prizes are the winning ones; larger amounts get a smaller text ratio
        for (int slot = 0; slot < loc3Icons.length; slot++) {
            // The 0.4 default applies to amounts of 100000 or more. For example, 5000 gets 0.6 and
            // 300000 gets 0.4.
            float sizeRatio = 0.4f;
            if (prizes[slot] < 1000) {
                sizeRatio = 0.7f;
            } else if (prizes[slot] < 10000) {
                sizeRatio = 0.6f;
            } else if (prizes[slot] < 100000) {
                sizeRatio = 0.5f;
            }
            // The flag lights exactly the slots counted as winners by fillNonRepeating.
            db.add(new CardElement(slot < winLightIndex[0], 1, new float[]{loc3LocX1[loc3Icons[slot]]}, new float[]{loc3LocY1[loc3Icons[slot]]}, new String[]{String.format(FormatStrings.moneyFormat, prizes[slot])}, new float[]{22.0f * ScratchParams.scale}, new float[]{sizeRatio}, new int[]{-16777216}));
        }
        float[] loc3LocX2 = new float[]{60.0f * ScratchParams.scale, 32.0f * ScratchParams.scale, 48.0f * ScratchParams.scale};
        float[] iocY2 = new float[3];
        iocY2[0] = 89.0f * ScratchParams.scale;
        iocY2[1] = 103.0f * ScratchParams.scale;
        iocY2[2] = 118.0f * ScratchParams.scale;
        // The bonus amount goes at one of three fixed spots, chosen at random.
        int bonusSpot = GameStorage.random.nextInt(3);
        db = ScratchCardBase.session.elements;
        // Uses the same size thresholds as the prize slots.
        float bonusRatio = bonus < 1000 ? 0.7f : bonus < 10000 ? 0.6f : bonus < 100000 ? 0.5f : 0.4f;
        // On a loss, or a win with nothing left for the bonus, this shows 0 unlit.
        db.add(new CardElement(winLightIndex[1] == 1, 1, new float[]{loc3LocX2[bonusSpot]}, new float[]{iocY2[bonusSpot]}, new String[]{String.format(FormatStrings.moneyFormat, bonus)}, new float[]{22.0f * ScratchParams.scale}, new float[]{bonusRatio}, new int[]{-16777216}));
        ScratchCardBase.session.setWon(isWin);
        // Uses the same static level that getPrize returns.
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }
}
