/*
 * Builds a randomized scratch card of twenty rows of three symbols, each row with a printed value,
 * plus a header symbol and caption, and reports the result through static GameState fields.
 * buildCard draws a weighted row from one of three prize tables, fills the symbol and value
 * arrays, and adds CardElements in a shuffled screen order. It then draws strike lines over
 * winning rows. The instance getters read the same static state, so after any createLayout call
 * they reflect the most recent build from any instance.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;
import java.util.Random;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

/**
 * A card is built through createLayout, which delegates to the static buildCard; the remaining
 * overrides return fixed resources and numbers or read static state left by the last build.
 */
public class Card_Treasure_Tower extends ScratchCardBase {
    /**
     * Kept from the last build and read by getNianCode(). It is only reassigned in mode 0, so other
     * modes report whichever index was set before.
     */
    private static int nianIndex;
    // Each row: {count, value, weight out of 100000}
    public static final int[][] normalPrizeTable = {{10, 200, 10000}, {2, 1000, 5000}, {1, 2000, 5000}, {6, 500, 5000},
            {3, 1000, 5000}, {1, 3000, 5000}, {10, 500, 2000}, {5, 1000, 2000}, {1, 5000, 1000}, {8, 1000, 1500},
            {1, 8000, 1500}, {10, 1000, 500}, {5, 2000, 500}, {1, 10000, 500}, {10, 2000, 100}, {2, 10000, 100},
            {1, 20000, 100}, {10, 5000, 100}, {5, 10000, 200}, {1, 50000, 200}, {10, 10000, 20}, {1, 100000, 30},
            {10, 100000, 3}, {1, 1000000, 7}, {10, 200000, 1}, {1, 2000000, 4}, {1, 28000000, 1}};
    /**
     * Bonus weights add up to exactly 100000, so every draw from nextInt(100000) lands on some row
     * and a bonus card never loses. For example, the first row covers draws 0–9999 and pays 10 ×
     * 200 = 2000.
     */
    public static final int[][] bonusPrizeTable = {{10, 200, 10000}, {2, 1000, 6000}, {1, 2000, 5000}, {6, 500, 5000},
            {3, 1000, 5000}, {1, 3000, 5000}, {10, 500, 5000}, {5, 1000, 5000}, {1, 5000, 5000}, {8, 1000, 5000},
            {1, 8000, 10000}, {10, 1000, 5000}, {5, 2000, 5000}, {1, 10000, 5000}, {10, 2000, 1597}, {2, 10000, 5000},
            {1, 20000, 5000}, {10, 5000, 1000}, {5, 10000, 2000}, {1, 50000, 2000}, {10, 10000, 500}, {1, 100000, 1500},
            {10, 100000, 100}, {1, 1000000, 200}, {10, 200000, 30}, {1, 2000000, 70}, {1, 28000000, 3}};
    /**
     * Jackpot weights also add up to exactly 100000, so every draw wins. The smallest total is 10
     * × 2000 = 20000, from the first row, which covers draws 0–4719.
     */
    public static final int[][] jackpotPrizeTable = {{10, 2000, 4720}, {2, 10000, 10000}, {1, 20000, 10000}, {10, 5000, 5000},
            {5, 10000, 10000}, {1, 50000, 20000}, {10, 10000, 10000}, {1, 100000, 25000}, {10, 100000, 1200},
            {1, 1000000, 2000}, {10, 200000, 500}, {1, 2000000, 1500}, {1, 28000000, 80}};
    /**
     * Index 0 is the treasure box written in by the replacement step in buildCard; indices 1–10
     * match the symbol ids passed to fillMatchingGroups.
     */
    private static int[] towerSymbols = {R.drawable.symbol_treasure_box, R.drawable.symbol_treasure_tower_1,
            R.drawable.symbol_treasure_tower_2, R.drawable.symbol_treasure_tower_3, R.drawable.symbol_treasure_tower_4,
            R.drawable.symbol_treasure_tower_5, R.drawable.symbol_treasure_tower_6, R.drawable.symbol_treasure_tower_7,
            R.drawable.symbol_treasure_tower_8, R.drawable.symbol_treasure_tower_9, R.drawable.symbol_treasure_tower_10};
    private static final int[] weaponSymbols = {R.drawable.symbol_weapon_1_small, R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small, R.drawable.symbol_weapon_4_small};
    private static final int[] nianSymbols = {R.drawable.symbol_nian_marilyn, R.drawable.symbol_nian_usa_captain,
            R.drawable.symbol_nian_jobs, R.drawable.symbol_nian_miow_king, R.drawable.symbol_nian_mj};
    /**
     * nianIds, nianSymbols and nianNameResources are parallel arrays of five entries, all indexed
     * by nianIndex (0–4).
     */
    private static final int[] nianIds = {96, 97, 98, 99, 100};
    private static final int[] nianNameResources = {R.string.maker_marilyn_nian_short, R.string.maker_usa_captain_nian_short,
            R.string.maker_jobs_nian_short, R.string.maker_miow_king_nian_short, R.string.maker_mj_nian_short};

    /**
     * The type value picks the prize table and the forced outcome. The demoMode value only matters when type
     * is 7770.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        GameState.setMultiplier(2000, 7, type);
        // prizeType is read right after setMultiplier, so this branch uses the value left in
        // GameState by that call.
        if (GameState.prizeType == 0) {
            // Resetting to 0 means the first character is used whenever the preference is off.
            nianIndex = 0;
            if (PrefsUtil.getBoolean(context, "MARILYN_NIAN_IS_ACTIVATED")) {
                // The draw splits 0–99 into shares: 0–37 gives index 0 (38%), 38–39 gives 1 (2%),
                // 40–44 gives 2 (5%), 45–69 gives 3 (25%) and 70–99 gives 4 (30%).
                int nextInt = GameStorage.random.nextInt(100);
                if (nextInt < 38) {
                    nianIndex = 0;
                } else if (nextInt < 40) {
                    nianIndex = 1;
                } else if (nextInt < 45) {
                    nianIndex = 2;
                } else if (nextInt < 70) {
                    nianIndex = 3;
                } else {
                    nianIndex = 4;
                }
            }
        }
        GameState.pickCount = 1;
        // The pool holds 20 entries, so symbolPoolSize becomes 20; repeated values appear more
        // than once in the list.
        GameState.symbolPoolSize = (GameState.symbolPool = new int[]{100, 200, 300, 500, 1000, 2000, 3000, 5000, 6000, 8000, 10000, 50000, 100000, 100000,
                1000000, 1000000, 1000000, 28000000, 28000000, 28000000}).length;
        // iArr[0] is the bound on generated row indices that counts as winning, iArr2 holds 20
        // rows × 3 symbol indices into towerSymbols, and iArr3 holds the 20 printed row values.
        int[] iArr = new int[1];
        int[] iArr2 = new int[60];
        int[] iArr3 = new int[20];
        // Types 7770 and any value not listed below fall through to the normal table.
        int[][] prizeTable = normalPrizeTable;
        switch (type) {
            case 7771:
            case 7773:
                prizeTable = bonusPrizeTable;
                break;
            case 7772:
            case 7774:
                prizeTable = jackpotPrizeTable;
                break;
            default:
                break;
        }
        // The loop repeats the draw when the outcome doesn't fit the request. With 7770, demoMode == 1
        // forces a win and demoMode == 2 forces a loss. With 7773 it repeats until the prize is at least
        // 10000, and with 7774 until it is at least 100000.
        int attempts = 0;
        int i3;
        boolean won;
        // Draw a weighted prize row, repeating while the requested outcome is not met
        do {
            attempts++;
            // The draw walks the cumulative weights. With the normal table the weights add up to
            // only 45366, so any draw from 45366 to 99999 matches no row and the card loses (about
            // 54.6% of draws).
            int nextInt2 = GameStorage.random.nextInt(100000);
            GameState.level = 0;
            int length = prizeTable.length;
            i3 = 0;
            int weightSum = 0;
            while (true) {
                // Reaching the end of the table without passing a weight boundary is the losing
                // case; level stays 0.
                if (i3 >= length) {
                    won = false;
                    break;
                }
                weightSum += prizeTable[i3][2];
                if (nextInt2 < weightSum) {
                    // The prize is count × value of the chosen row; for example, row {6, 500,
                    // 5000} gives 3000.
                    GameState.level = prizeTable[i3][0] * prizeTable[i3][1];
                    won = true;
                    break;
                }
                i3++;
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !won || demoMode == 2 && won) || !won && attempts < 1 && demoMode == 3)
                || type == 7773 && GameState.level < 10000 || type == 7774 && GameState.level < 100000);
        if (won) {
            ArrayList<int[]> candidates = new ArrayList<>();
            do {
                // Candidate pick layouts for the chosen row's count are collected into the list,
                // and the call repeats until at least one candidate exists.
                GameState.mPickCardInfos(prizeTable[i3][0], GameState.newPickCount(prizeTable[i3][0], GameState.pickCount), candidates);
            } while (candidates.size() == 0);
            // One candidate is chosen uniformly and padded into an array of pickCount entries,
            // which is 1 here.
            int[] picked = candidates.get(GameStorage.random.nextInt(candidates.size()));
            int[] counts = new int[GameState.pickCount];
            GameState.mPadArray(counts, picked, true);
            GameState.mPositive(counts, GameState.pickedFlags);
            // The row's count and per-row value go in with symbol ids 1–10; the call fills iArr2
            // and iArr3 for all 20 rows and returns the bound stored in iArr[0].
            iArr[0] = GameState.fillMatchingGroups(3, 20, counts[0], prizeTable[i3][1], new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, iArr2, iArr3);
            // Occasionally replace a symbol in a winning row with a treasure box and cut its value
            for (int i7 = 0; i7 < 20; i7++) {
                // Only rows below the winning bound whose value is a multiple of 1000 qualify.
                if (iArr3[i7] % 1000 == 0 && i7 < iArr[0]) {
                    Random random = GameStorage.random;
                    // The remainder of a signed int is zero for multiples of ten of either sign,
                    // so roughly one in ten qualifying rows is changed.
                    if (random.nextInt() % 10 == 0) {
                        iArr2[(i7 * 3) + random.nextInt(3)] = 0;
                        // One of the row's three symbols becomes index 0, the treasure box, and
                        // the printed value drops by ten, e.g. 5000 becomes 500; GameState.level
                        // is left unchanged here.
                        iArr3[i7] /= 10;
                    }
                }
            }
        } else {
            // A losing card still gets 20 filled rows, with a count and value of 0, so the symbols
            // and values are drawn; the bound is then forced to 0 so no row is struck.
            iArr[0] = GameState.fillMatchingGroups(3, 20, 0, 0, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, iArr2, iArr3);
            iArr[0] = 0;
        }
        GameState.session = new CardLayout();
        // Text size for the 20 row values, scaled like every other coordinate on the card.
        float[] fArr = {ScratchParams.scale * 45.0f};
        int[] iArr4 = null;
        boolean showNian = false;
        // prizeType 0 shows the chosen character symbol, 1–4 show a weapon symbol, and any other
        // value leaves iArr4 null.
        switch (GameState.prizeType) {
            case 0:
                showNian = true;
                iArr4 = new int[]{nianSymbols[nianIndex]};
                break;
            case 1:
                iArr4 = new int[]{weaponSymbols[0]};
                break;
            case 2:
                iArr4 = new int[]{weaponSymbols[1]};
                break;
            case 3:
                iArr4 = new int[]{weaponSymbols[2]};
                break;
            case 4:
                iArr4 = new int[]{weaponSymbols[3]};
                break;
        }
        // Header symbol element; positions are in card units multiplied by ScratchParams.scale.
        GameState.session.elements.add(new CardElement(false, 1, new float[]{158.0f * ScratchParams.scale}, new float[]{841.0f * ScratchParams.scale}, iArr4));
        if (showNian) {
            String string = context.getString(nianNameResources[nianIndex]);
            // The caption is the character's short name in opaque black (0xFF000000), at 20 in a
            // Chinese locale and 15 otherwise.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 178.0f}, new float[]{954.0f * ScratchParams.scale}, new String[]{string}, new float[]{(GameStorage.isChineseLocale() ? 20.0f : 15.0f) * ScratchParams.scale}, new int[]{-16777216}));
        } else {
            // Other prize types print the multiplier instead, e.g. "X2" for a multiplier of 2.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 178.0f}, new float[]{954.0f * ScratchParams.scale}, new String[]{"X" + GameState.multiplier}, new float[]{ScratchParams.scale * 50.0f}, new int[]{-16777216}));
        }
        ArrayList<Path> arrayList = new ArrayList<>();
        Path path = new Path();
        // Screen slot i shows generated row shuffled[i], so winning rows are scattered across the
        // card instead of sitting at the top.
        int[] shuffled = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19});
        float f = ScratchParams.scale;
        // Left-column symbol x positions; fArr3 holds the right column's, and fArr4–fArr13 give
        // the y of ten slot rows, three equal values each.
        float[] fArr2 = {186.0f * f, 234.0f * f, 279.0f * f};
        float[] fArr3 = {f * 416.0f, f * 465.0f, f * 511.0f};
        float[] fArr4 = {f * 273.0f, f * 273.0f, f * 273.0f};
        float[] fArr5 = {f * 325.0f, f * 325.0f, f * 325.0f};
        float[] fArr6 = {f * 381.0f, f * 381.0f, f * 381.0f};
        float[] fArr7 = {f * 437.0f, f * 437.0f, f * 437.0f};
        float[] fArr8 = {f * 493.0f, f * 493.0f, f * 493.0f};
        float[] fArr9 = {f * 549.0f, f * 549.0f, f * 549.0f};
        float[] fArr10 = {f * 605.0f, f * 605.0f, f * 605.0f};
        float[] fArr11 = {f * 661.0f, f * 661.0f, f * 661.0f};
        float[] fArr12 = {f * 717.0f, f * 717.0f, f * 717.0f};
        float[] fArr13 = {f * 773.0f, f * 773.0f, f * 773.0f};
        // fArr14 and fArr15 place the value text for the 20 slots: x is 327 for slots 0–9 and 556
        // for 10–19, and y steps down the same ten rows.
        float[] fArr14 = {f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 327.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f, f * 556.0f};
        float[] fArr15 = {f * 311.0f, f * 363.0f, f * 419.0f, f * 475.0f, f * 531.0f, f * 587.0f, f * 643.0f, f * 699.0f, f * 755.0f, f * 811.0f, f * 311.0f, f * 363.0f, f * 419.0f, f * 475.0f, f * 531.0f, f * 587.0f, f * 643.0f, f * 699.0f, f * 755.0f, f * 811.0f};
        // Slots 0–9 fill the left column from top to bottom, each showing the three symbols of its
        // shuffled row.
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr4, new int[]{towerSymbols[iArr2[shuffled[0] * 3]], towerSymbols[iArr2[(shuffled[0] * 3) + 1]], towerSymbols[iArr2[(shuffled[0] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr5, new int[]{towerSymbols[iArr2[shuffled[1] * 3]], towerSymbols[iArr2[(shuffled[1] * 3) + 1]], towerSymbols[iArr2[(shuffled[1] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr6, new int[]{towerSymbols[iArr2[shuffled[2] * 3]], towerSymbols[iArr2[(shuffled[2] * 3) + 1]], towerSymbols[iArr2[(shuffled[2] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr7, new int[]{towerSymbols[iArr2[shuffled[3] * 3]], towerSymbols[iArr2[(shuffled[3] * 3) + 1]], towerSymbols[iArr2[(shuffled[3] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr8, new int[]{towerSymbols[iArr2[shuffled[4] * 3]], towerSymbols[iArr2[(shuffled[4] * 3) + 1]], towerSymbols[iArr2[(shuffled[4] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr9, new int[]{towerSymbols[iArr2[shuffled[5] * 3]], towerSymbols[iArr2[(shuffled[5] * 3) + 1]], towerSymbols[iArr2[(shuffled[5] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr10, new int[]{towerSymbols[iArr2[shuffled[6] * 3]], towerSymbols[iArr2[(shuffled[6] * 3) + 1]], towerSymbols[iArr2[(shuffled[6] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr11, new int[]{towerSymbols[iArr2[shuffled[7] * 3]], towerSymbols[iArr2[(shuffled[7] * 3) + 1]], towerSymbols[iArr2[(shuffled[7] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr12, new int[]{towerSymbols[iArr2[shuffled[8] * 3]], towerSymbols[iArr2[(shuffled[8] * 3) + 1]], towerSymbols[iArr2[(shuffled[8] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr2, fArr13, new int[]{towerSymbols[iArr2[shuffled[9] * 3]], towerSymbols[iArr2[(shuffled[9] * 3) + 1]], towerSymbols[iArr2[(shuffled[9] * 3) + 2]]}));
        // Slots 10–19 fill the right column in the same row order.
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr4, new int[]{towerSymbols[iArr2[shuffled[10] * 3]], towerSymbols[iArr2[(shuffled[10] * 3) + 1]], towerSymbols[iArr2[(shuffled[10] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr5, new int[]{towerSymbols[iArr2[shuffled[11] * 3]], towerSymbols[iArr2[(shuffled[11] * 3) + 1]], towerSymbols[iArr2[(shuffled[11] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr6, new int[]{towerSymbols[iArr2[shuffled[12] * 3]], towerSymbols[iArr2[(shuffled[12] * 3) + 1]], towerSymbols[iArr2[(shuffled[12] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr7, new int[]{towerSymbols[iArr2[shuffled[13] * 3]], towerSymbols[iArr2[(shuffled[13] * 3) + 1]], towerSymbols[iArr2[(shuffled[13] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr8, new int[]{towerSymbols[iArr2[shuffled[14] * 3]], towerSymbols[iArr2[(shuffled[14] * 3) + 1]], towerSymbols[iArr2[(shuffled[14] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr9, new int[]{towerSymbols[iArr2[shuffled[15] * 3]], towerSymbols[iArr2[(shuffled[15] * 3) + 1]], towerSymbols[iArr2[(shuffled[15] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr10, new int[]{towerSymbols[iArr2[shuffled[16] * 3]], towerSymbols[iArr2[(shuffled[16] * 3) + 1]], towerSymbols[iArr2[(shuffled[16] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr11, new int[]{towerSymbols[iArr2[shuffled[17] * 3]], towerSymbols[iArr2[(shuffled[17] * 3) + 1]], towerSymbols[iArr2[(shuffled[17] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr12, new int[]{towerSymbols[iArr2[shuffled[18] * 3]], towerSymbols[iArr2[(shuffled[18] * 3) + 1]], towerSymbols[iArr2[(shuffled[18] * 3) + 2]]}));
        GameState.session.elements.add(new CardElement(false, 3, fArr3, fArr13, new int[]{towerSymbols[iArr2[shuffled[19] * 3]], towerSymbols[iArr2[(shuffled[19] * 3) + 1]], towerSymbols[iArr2[(shuffled[19] * 3) + 2]]}));
        for (int i11 = 0; i11 < 20; i11++) {
            // Each value is formatted with the shared number format, and its probability entry
            // comes from the row value shown in that slot.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{fArr14[i11]}, new float[]{fArr15[i11]}, new String[]{String.format(FormatStrings.numberFormat, Integer.valueOf(iArr3[shuffled[i11]]))}, fArr, new float[]{GameState.getTierProbability(i11 < 10 ? GameState.tierNone : GameState.tierNone, iArr3[shuffled[i11]])}, new int[]{-16777216}));
        }
        if (won) {
            float f3 = ScratchParams.scale;
            // Strike line coordinates per slot: x runs 184–321 in the left column and 414–553 in
            // the right, at the y of the slot's row.
            float[] lineStartX = {f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, f3 * 184.0f, 184.0f * f3, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, f3 * 414.0f, 414.0f * f3};
            float[] lineEndX = {f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, f3 * 321.0f, 321.0f * f3, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, f3 * 553.0f, 553.0f * f3};
            float[] lineY = {293.0f * f3, 345.0f * f3, 401.0f * f3, 457.0f * f3, 513.0f * f3, 569.0f * f3, 625.0f * f3, 681.0f * f3, 737.0f * f3, 793.0f * f3, 293.0f * f3, 345.0f * f3, 401.0f * f3, 457.0f * f3, 513.0f * f3, 569.0f * f3, 625.0f * f3, 681.0f * f3, 737.0f * f3, f3 * 793.0f};
            // Mark every winning row with a line
            for (int i12 = 0; i12 < 20; i12++) {
                // The test uses the generated row index, not the slot, so the line lands wherever
                // the shuffle placed a winning row.
                if (shuffled[i12] < iArr[0]) {
                    path.moveTo(lineStartX[i12], lineY[i12]);
                    path.lineTo(lineEndX[i12], lineY[i12]);
                }
            }
            // All strike segments share one Path, so a single path entry covers every winning row.
            arrayList.add(path);
            GameState.session.setPaths(arrayList);
        }
        GameState.session.setWon(won);
        // The prize stored on the layout is the table total count × value, the same value getPrize
        // returns.
        GameState.session.setPrize(GameState.level);
        return GameState.session;
    }

    @Override
    public int getNianCode() {
        // Indexes the id array with the static index from the last mode-0 build, giving one of
        // 96–100.
        return nianIds[nianIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_treasure_tower_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_treasure_tower_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_treasure_tower_snap;
    }

    @Override
    public int getPrice() {
        // Matches the 2000 passed to setMultiplier at the start of buildCard.
        return 2000;
    }

    @Override
    public int getPrize() {
        // Reads the shared level, so it reports the most recent build from any instance, 0 after a
        // losing draw.
        return GameState.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 4.3f;
    }

    @Override
    public int getCardWidth() {
        return 776;
    }

    @Override
    public int getMultiplier() {
        // Reads the static multiplier, the same value printed as "X" plus the number on
        // non-character cards.
        return GameState.multiplier;
    }

    @Override
    public int getCardType() {
        return GameState.prizeType;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // Each call runs a full new random build and overwrites the shared static state that the
        // getters read.
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 50;
    }
}
