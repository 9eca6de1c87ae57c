/*
 * Builds one random mahjong scratch card. buildCard draws a prize tier from a weighted table, then
 * deals a 34-tile deck into a 16-tile hand and an 18-tile pool. It fills twelve tile groups so
 * that the tier decides which groups hold only hand tiles. It picks five dollar amounts and turns
 * the badge, labels, tiles and amounts into CardElements and ScratchPoints on a new CardLayout.
 * The card's outcome lives in static fields of ScratchCardBase (session, level, multiplier,
 * prizeType) and in nianType, and the instance getters read it back, so they always describe the
 * card built most recently.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;

import app.common.GameStorage;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;

import app.prefs.PrefsUtil;

/**
 * Holds no instance fields: every getter reads static state. Two instances therefore cannot report
 * different cards at the same time.
 */
public class Card_Mahjong_4 extends ScratchCardBase {
    /**
     * Static and reassigned only when type is 0. getNianCode therefore returns the value from
     * the most recent type-0 card, or 0 before any.
     */
    private static int nianType;
    /**
     * Each row is {prize value, weight}. Weights are added up against a roll in 0..19999. Here
     * they sum to 6289, so rolls 0..6288 (about 31%) hit a tier and the other 13711 values lose.
     * The row index is the tier that buildCard's switch reads, so row order matters.
     */
    private static final int[][] baseOdds = {{1000, 3500}, {2000, 1000}, {2500, 800}, {5000, 350}, {6000, 150}, {7500, 80}, {10000, 50}, {15000, 35}, {25000, 300}, {50000, 15}, {100000, 5}, {500000, 3}, {10000000, 1}};
    /**
     * These weights sum to exactly 20000, so every roll wins. The zero weights make tiers 0 to 4
     * unreachable, so the smallest prize this table can give is 7500 (tier 5).
     */
    private static final int[][] oddsVariantA = {{1000, 0}, {2000, 0}, {2500, 0}, {5000, 0}, {6000, 0}, {7500, 1900}, {10000, 8500}, {15000, 6038}, {25000, 3000}, {50000, 500}, {100000, 50}, {500000, 10}, {10000000, 2}};
    /**
     * These weights also sum to exactly 20000, so every roll wins. Only tiers 8 to 12 have weight,
     * so the smallest prize here is 25000.
     */
    private static final int[][] oddsVariantB  = {{1000, 0}, {2000, 0}, {2500, 0}, {5000, 0}, {6000, 0}, {7500, 0}, {10000, 0}, {15000, 0}, {25000, 3000}, {50000, 6900}, {100000, 8500}, {500000, 1500}, {10000000, 100}};
    /**
     * Indexed by tile id 0 to 33, the same ids that fillSymbolLayout deals from its 34-slot deck.
     * Ids 31 to 33 are the special tiles that may be highlighted in the hand.
     */
    private static final int[] mahjongIcons = {R.drawable.symbol_mahjong_small_0, R.drawable.symbol_mahjong_small_1, R.drawable.symbol_mahjong_small_2, R.drawable.symbol_mahjong_small_3, R.drawable.symbol_mahjong_small_4, R.drawable.symbol_mahjong_small_5, R.drawable.symbol_mahjong_small_6, R.drawable.symbol_mahjong_small_7, R.drawable.symbol_mahjong_small_8, R.drawable.symbol_mahjong_small_9, R.drawable.symbol_mahjong_small_10, R.drawable.symbol_mahjong_small_11, R.drawable.symbol_mahjong_small_12, R.drawable.symbol_mahjong_small_13, R.drawable.symbol_mahjong_small_14, R.drawable.symbol_mahjong_small_15, R.drawable.symbol_mahjong_small_16, R.drawable.symbol_mahjong_small_17, R.drawable.symbol_mahjong_small_18, R.drawable.symbol_mahjong_small_19, R.drawable.symbol_mahjong_small_20, R.drawable.symbol_mahjong_small_21, R.drawable.symbol_mahjong_small_22, R.drawable.symbol_mahjong_small_23, R.drawable.symbol_mahjong_small_24, R.drawable.symbol_mahjong_small_25, R.drawable.symbol_mahjong_small_26, R.drawable.symbol_mahjong_small_27, R.drawable.symbol_mahjong_small_28, R.drawable.symbol_mahjong_small_29, R.drawable.symbol_mahjong_small_30, R.drawable.symbol_mahjong_small_31, R.drawable.symbol_mahjong_small_32, R.drawable.symbol_mahjong_small_33};
    /**
     * emptySymbol and ringSymbol go, together with the tile id, into the second CardElement that
     * buildCard stacks on each group tile.
     */
    private static int emptySymbol = R.drawable.symbol_common_empty;
    private static int ringSymbol = R.drawable.symbol_common_ring;
    /**
     * Used for prizeType 1 to 4, at index prizeType - 1.
     */
    private static final int[] weaponIcons = {R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
    /**
     * nianIcons, nianFrameOffsets and nianNameRes are parallel arrays indexed by nianType 0 to 4.
     */
    private static final int[] nianIcons = {R.drawable.symbol_nian_rich, R.drawable.symbol_nian_mahjong, R.drawable.symbol_nian_fortunecat, R.drawable.symbol_nian_wealthy, R.drawable.symbol_nian_eugenekrabs};
    /**
     * getNianCode returns the entry for nianType. For example, nianType 3 gives 47.
     */
    private static final int[] nianFrameOffsets = {11, 23, 35, 47, 59};
    private static final int[] nianNameRes = {R.string.maker_rich_nian_short, R.string.maker_mahjong_nian_short, R.string.maker_fortunecat_nian_short, R.string.maker_wealthy_nian_short, R.string.maker_eugenekrabs_nian_short};
    /**
     * Sizes of groups 1 to 12; group key is index + 1. Groups 1-5 shrink from 5 to 1, groups 6-9
     * from 4 to 1, and groups 10-12 from 3 to 1. The sizes total 31, which must equal the length
     * of groupX and groupY. Groups 5, 9 and 12 are the single-tile ones.
     */
    private static final int[] groupSizes = {5, 4, 3, 2, 1, 4, 3, 2, 1, 3, 2, 1};

    /**
     * Draws a tier, lays out the sixteen hand tiles, the twelve groups and the five prize values,
     * and stores the result in ScratchCardBase.session and ScratchCardBase.level. Every call
     * overwrites this shared static state.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // When true, all three special tiles 31 to 33 are dealt into the hand and highlighted
        // there.
        boolean specialTiles = false;
        ScratchCardBase.setMultiplier(1000, 7, type);
        // Only prizeType 0 cards show a nian badge. nianType falls back to 0 unless the
        // RICH_NIAN_IS_ACTIVATED preference is set.
        if (ScratchCardBase.prizeType == 0) {
            nianType = 0;
            if (PrefsUtil.getBoolean(context, "RICH_NIAN_IS_ACTIVATED")) {
                // The roll 0..99 splits as follows: 0-37 gives 0 (38%), 38-67 gives 1 (30%), 68-72
                // gives 2 (5%), 73-97 gives 3 (25%) and 98-99 gives 4 (2%).
                int nextInt = GameStorage.random.nextInt(100);
                if (nextInt < 38) {
                    nianType = 0;
                } else if (nextInt < 68) {
                    nianType = 1;
                } else if (nextInt < 73) {
                    nianType = 2;
                } else if (nextInt < 98) {
                    nianType = 3;
                } else {
                    nianType = 4;
                }
            }
        }
        // Replaced on every call, with symbolPoolSize kept equal to its length of 10.
        ScratchCardBase.symbolPool = new int[]{1000, 2000, 2500, 5000, 6000, 7500, 10000, 15000, 25000, 50000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        // Types 7771 and 7773 use oddsVariantA, and 7772 and 7774 use oddsVariantB. Every other
        // type, including 7770, keeps baseOdds.
        int[][] odds = baseOdds;
        switch (type) {
            case 7771:
            case 7773:
                odds = oddsVariantA;
                break;
            case 7772:
            case 7774:
                odds = oddsVariantB;
                break;
        }
        int attempts = 0;
        int tier;
        boolean won;
        // Draw a prize tier from the weighted table, redrawing while the requested outcome is not met
        do {
            attempts++;
            // Walks the cumulative weights until the roll falls under the running sum. With
            // baseOdds, roll 4600 passes 3500 and 4500 and stops under 5300, giving tier 2 and
            // level 2500. Roll 7000 never falls under a sum, so the loop runs out with tier equal
            // to odds.length (13) and won false.
            int roll = GameStorage.random.nextInt(20000);
            // Reset on each pass so that a losing pass leaves level at 0 rather than a previous
            // pass's prize.
            ScratchCardBase.level = 0;
            won = false;
            int cumulative = 0;
            for (tier = 0; tier < odds.length; tier++) {
                cumulative += odds[tier][1];
                if (roll < cumulative) {
                    ScratchCardBase.level = odds[tier][0];
                    won = true;
                    break;
                }
            }
        } while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !won || demoMode == 2 && won) || !won && attempts < 1 && demoMode == 3)
                || type == 7773 && ScratchCardBase.level < 10000 || type == 7774 && ScratchCardBase.level < 100000);
        // Only tiers 0, 1 and 4 can get special tiles, with a 1 in 3 chance. A lost card has tier
        // 13 here, so it never gets them.
        if (tier == 0 || tier == 1 || tier == 4) {
            specialTiles = GameStorage.random.nextInt(3) == 0 ? true : false;
        }
        int[] prizeValues = new int[5];
        // For tiers 0 to 9 without special tiles there is a 1 in 3 chance of a match win. When it
        // happens, every group receives pool tiles and the prize shows only as three equal
        // amounts. Tiers 10-12, special-tile cards and losses (tier 13) always get 0.
        int matchWin = (specialTiles || tier >= 10) ? 0 : GameStorage.random.nextInt(3) == 0 ? 1 : 0;
        // hand (16) plus pool (18) equals the 34 tile ids, which fillSymbolLayout splits between
        // the two arrays.
        int[] handTiles = new int[16];
        int[] pool = new int[18];
        fillSymbolLayout(handTiles, pool, specialTiles);
        HashMap<Integer, int[]> groups = new HashMap<>();
        // Each group starts as a draw of hand tiles, distinct within the group. A group passed to
        // appendSymbolGroup below then takes at least one pool tile. A group left out keeps only
        // hand tiles, and that choice of left-out groups is what the tier cases below vary.
        for (int groupIndex = 0; groupIndex < 12; groupIndex++) {
            int[] group = new int[groupSizes[groupIndex]];
            copyShuffled(handTiles, group);
            groups.put(groupIndex + 1, group);
        }
        // Nonzero only in the match-win branches, where it equals the tier's prize. It decides
        // which amounts are highlighted.
        int winningValue = 0;
        if (won) {
            switch (tier) {
                case 0:
                    // Match win: all twelve groups take pool tiles, and winningValue carries the
                    // 1000 prize.
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 1000;
                    } else {
                        // Groups 1-8, 10 and 11 always take pool tiles. Groups 9 and 12 are
                        // settled below.
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        // With special tiles, both single-tile groups 9 and 12 take pool tiles
                        // too, so no group is left with only hand tiles. Otherwise a coin flip
                        // leaves exactly one of them hand-only.
                        if (specialTiles) {
                            appendSymbolGroup(groups.get(9), pool);
                            appendSymbolGroup(groups.get(12), pool);
                        } else if (GameStorage.random.nextBoolean()) {
                            appendSymbolGroup(groups.get(12), pool);
                        } else {
                            appendSymbolGroup(groups.get(9), pool);
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 1000;
                    break;
                case 1:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 2000;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        // With special tiles, one of groups 9 and 12 stays hand-only. Without
                        // them, both do.
                        if (specialTiles) {
                            if (GameStorage.random.nextBoolean()) {
                                appendSymbolGroup(groups.get(12), pool);
                            } else {
                                appendSymbolGroup(groups.get(9), pool);
                            }
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 2000;
                    break;
                case 2:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 2500;
                    } else {
                        // Leaves exactly one of groups 5, 8 and 11 hand-only, chosen by the
                        // three-way switch below.
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        switch (GameStorage.random.nextInt(3)) {
                            case 0:
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 1:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 2:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                break;
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 2500;
                    break;
                case 3:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 5000;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        // Groups left hand-only by case: 0 leaves 5 and 8; 1 leaves 8 and 11; 2
                        // leaves 5 and 11; 3 leaves 7; 4 leaves 10.
                        switch (GameStorage.random.nextInt(5)) {
                            case 0:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 1:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 2:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 3:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 4:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 5000;
                    break;
                case 4:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 6000;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        // Uses the same five patterns as tier 3, but groups 9 and 12 are handled
                        // afterwards rather than always taking pool tiles.
                        switch (GameStorage.random.nextInt(5)) {
                            case 0:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 1:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 2:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 3:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 4:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                        }
                        // Special tiles send pool tiles to both groups 9 and 12. Otherwise exactly
                        // one of them stays hand-only.
                        if (specialTiles) {
                            appendSymbolGroup(groups.get(9), pool);
                            appendSymbolGroup(groups.get(12), pool);
                        } else if (GameStorage.random.nextBoolean()) {
                            appendSymbolGroup(groups.get(12), pool);
                        } else {
                            appendSymbolGroup(groups.get(9), pool);
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 6000;
                    break;
                case 5:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 7500;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        // Groups left hand-only by case: 0 leaves 5, 8 and 11; 1 leaves 7 and 11;
                        // 2 leaves 5 and 10; 3 leaves 8 and 10.
                        switch (GameStorage.random.nextInt(4)) {
                            case 0:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 1:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(10), pool);
                                break;
                            case 2:
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(8), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                            case 3:
                                appendSymbolGroup(groups.get(5), pool);
                                appendSymbolGroup(groups.get(7), pool);
                                appendSymbolGroup(groups.get(11), pool);
                                break;
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 7500;
                    break;
                case 6:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 10000;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        // true leaves groups 7 and 10 hand-only; false leaves 8, 10 and 11.
                        if (GameStorage.random.nextBoolean()) {
                            appendSymbolGroup(groups.get(8), pool);
                            appendSymbolGroup(groups.get(11), pool);
                        } else {
                            appendSymbolGroup(groups.get(7), pool);
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 10000;
                    break;
                case 7:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 15000;
                    } else {
                        // Groups 7, 8, 10 and 11 are all left hand-only.
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 15000;
                    break;
                case 8:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 25000;
                    } else {
                        // Only group 4 (two tiles) is left hand-only.
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 25000;
                    break;
                case 9:
                    if (matchWin != 0) {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(3), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(6), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        winningValue = 50000;
                    } else {
                        appendSymbolGroup(groups.get(1), pool);
                        appendSymbolGroup(groups.get(2), pool);
                        appendSymbolGroup(groups.get(4), pool);
                        appendSymbolGroup(groups.get(5), pool);
                        appendSymbolGroup(groups.get(7), pool);
                        appendSymbolGroup(groups.get(8), pool);
                        appendSymbolGroup(groups.get(9), pool);
                        appendSymbolGroup(groups.get(10), pool);
                        appendSymbolGroup(groups.get(11), pool);
                        appendSymbolGroup(groups.get(12), pool);
                        // Exactly one of groups 3 and 6 stays hand-only, decided by the coin flip.
                        if (GameStorage.random.nextBoolean()) {
                            appendSymbolGroup(groups.get(6), pool);
                        } else {
                            appendSymbolGroup(groups.get(3), pool);
                        }
                        winningValue = 0;
                    }
                    ScratchCardBase.level = 50000;
                    break;
                case 10:
                    // Groups 3 and 6 stay hand-only. Tiers 10-12 never take the match-win path, so
                    // their branches need no condition.
                    appendSymbolGroup(groups.get(1), pool);
                    appendSymbolGroup(groups.get(2), pool);
                    appendSymbolGroup(groups.get(4), pool);
                    appendSymbolGroup(groups.get(5), pool);
                    appendSymbolGroup(groups.get(7), pool);
                    appendSymbolGroup(groups.get(8), pool);
                    appendSymbolGroup(groups.get(9), pool);
                    appendSymbolGroup(groups.get(10), pool);
                    appendSymbolGroup(groups.get(11), pool);
                    appendSymbolGroup(groups.get(12), pool);
                    ScratchCardBase.level = 100000;
                    winningValue = 0;
                    break;
                case 11:
                    // Only group 2 (four tiles) stays hand-only.
                    appendSymbolGroup(groups.get(1), pool);
                    appendSymbolGroup(groups.get(3), pool);
                    appendSymbolGroup(groups.get(4), pool);
                    appendSymbolGroup(groups.get(5), pool);
                    appendSymbolGroup(groups.get(6), pool);
                    appendSymbolGroup(groups.get(7), pool);
                    appendSymbolGroup(groups.get(8), pool);
                    appendSymbolGroup(groups.get(9), pool);
                    appendSymbolGroup(groups.get(10), pool);
                    appendSymbolGroup(groups.get(11), pool);
                    appendSymbolGroup(groups.get(12), pool);
                    ScratchCardBase.level = 500000;
                    winningValue = 0;
                    break;
                case 12:
                    // Only group 1 (five tiles) stays hand-only.
                    appendSymbolGroup(groups.get(2), pool);
                    appendSymbolGroup(groups.get(3), pool);
                    appendSymbolGroup(groups.get(4), pool);
                    appendSymbolGroup(groups.get(5), pool);
                    appendSymbolGroup(groups.get(6), pool);
                    appendSymbolGroup(groups.get(7), pool);
                    appendSymbolGroup(groups.get(8), pool);
                    appendSymbolGroup(groups.get(9), pool);
                    appendSymbolGroup(groups.get(10), pool);
                    appendSymbolGroup(groups.get(11), pool);
                    appendSymbolGroup(groups.get(12), pool);
                    ScratchCardBase.level = 10000000;
                    winningValue = 0;
                    break;
            }
        } else {
            // A loss sends pool tiles to every group, so none is left hand-only.
            appendSymbolGroup(groups.get(1), pool);
            appendSymbolGroup(groups.get(2), pool);
            appendSymbolGroup(groups.get(3), pool);
            appendSymbolGroup(groups.get(4), pool);
            appendSymbolGroup(groups.get(5), pool);
            appendSymbolGroup(groups.get(6), pool);
            appendSymbolGroup(groups.get(7), pool);
            appendSymbolGroup(groups.get(8), pool);
            appendSymbolGroup(groups.get(9), pool);
            appendSymbolGroup(groups.get(10), pool);
            appendSymbolGroup(groups.get(11), pool);
            appendSymbolGroup(groups.get(12), pool);
            ScratchCardBase.level = 0;
            winningValue = 0;
        }
        if (matchWin == 0) {
            // Without a match win the amounts follow the pattern A, A, B, B, C with three distinct
            // values, so no amount appears three times. For example: 5000, 5000, 2000, 2000, 7500.
            prizeValues[0] = ScratchCardBase.genuineNum();
            prizeValues[1] = prizeValues[0];
            prizeValues[2] = ScratchCardBase.genuineNum();
            // These redraw loops end only if genuineNum can return a value other than the ones
            // already taken.
            while (prizeValues[2] == prizeValues[0]) {
                prizeValues[2] = ScratchCardBase.genuineNum();
            }
            prizeValues[3] = prizeValues[2];
            prizeValues[4] = ScratchCardBase.genuineNum();
            while (prizeValues[4] == prizeValues[0] || prizeValues[4] == prizeValues[2]) {
                prizeValues[4] = ScratchCardBase.genuineNum();
            }
        } else {
            // With a match win the pattern is W, W, W, D, D with D different from W. For example,
            // tier 3 could give 5000, 5000, 5000, 2500, 2500.
            prizeValues[0] = winningValue;
            prizeValues[1] = winningValue;
            prizeValues[2] = winningValue;
            prizeValues[3] = ScratchCardBase.genuineNum();
            while (prizeValues[3] == winningValue) {
                prizeValues[3] = ScratchCardBase.genuineNum();
            }
            prizeValues[4] = prizeValues[3];
        }
        // Replaces the previous card's layout. Hit checking is switched on for this new layout.
        ScratchCardBase.session = new CardLayout();
        ScratchCardBase.session.checkHits = true;
        int[] badgeIcon = null;
        boolean showNianName = false;
        // prizeType 0 shows the nian icon picked above, and types 1 to 4 show a weapon icon. Any
        // other value leaves badgeIcon null, and null is passed on as it is.
        switch (ScratchCardBase.prizeType) {
            case 0:
                badgeIcon = new int[]{nianIcons[nianType]};
                showNianName = true;
                break;
            case 1:
                badgeIcon = new int[]{weaponIcons[0]};
                break;
            case 2:
                badgeIcon = new int[]{weaponIcons[1]};
                break;
            case 3:
                badgeIcon = new int[]{weaponIcons[2]};
                break;
            case 4:
                badgeIcon = new int[]{weaponIcons[3]};
                break;
        }
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{242.0f * ScratchParams.scale}, new float[]{206.0f * ScratchParams.scale}, badgeIcon));
        if (showNianName) {
            // The nian name uses text size 9 in a Chinese locale and 12 otherwise, both scaled.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 248.0f}, new float[]{ScratchParams.scale * 255.0f}, new String[]{context.getString(nianNameRes[nianType])}, new float[]{GameStorage.isChineseLocale() ? ScratchParams.scale * 9.0f : ScratchParams.scale * 12.0f}, new int[]{0xFF000000}));
        } else {
            // Cards without a nian badge show the multiplier instead. For example, multiplier 3 is
            // drawn as "X3".
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{ScratchParams.scale * 235.0f}, new float[]{ScratchParams.scale * 254.0f}, new String[]{"X" + ScratchCardBase.multiplier}, new float[]{17.0f * ScratchParams.scale}, new int[]{0xFF000000}));
        }
        HashMap<Integer, Integer> tileCounts = new HashMap<>();
        for (int handIndex = 0; handIndex < 16; handIndex++) {
            tileCounts.put(handTiles[handIndex], 0);
        }
        // Slots are used in group order 1 to 12. The first 15 slots (groups 1-5) form rows of 5,
        // 4, 3, 2 and 1 from y 174 up to y 82. The next 10 (groups 6-9) form rows of 4 down to 1
        // starting at x 133. The last 6 (groups 10-12) form rows of 3 down to 1 starting at x 215.
        // Both arrays need 31 entries.
        float[] groupX = {12.0f * ScratchParams.scale, 31.0f * ScratchParams.scale, 50.0f * ScratchParams.scale, 69.0f * ScratchParams.scale, 88.0f * ScratchParams.scale, 12.0f * ScratchParams.scale, 31.0f * ScratchParams.scale, 50.0f * ScratchParams.scale, 69.0f * ScratchParams.scale, 12.0f * ScratchParams.scale, 31.0f * ScratchParams.scale, 50.0f * ScratchParams.scale, 12.0f * ScratchParams.scale, 31.0f * ScratchParams.scale, 12.0f * ScratchParams.scale, 133.0f * ScratchParams.scale, 152.0f * ScratchParams.scale, 171.0f * ScratchParams.scale, 190.0f * ScratchParams.scale, 152.0f * ScratchParams.scale, 171.0f * ScratchParams.scale, 190.0f * ScratchParams.scale, 171.0f * ScratchParams.scale, 190.0f * ScratchParams.scale, 190.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, 234.0f * ScratchParams.scale, 253.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, 234.0f * ScratchParams.scale, 215.0f * ScratchParams.scale};
        float[] groupY = {ScratchParams.scale * 174.0f, ScratchParams.scale * 174.0f, ScratchParams.scale * 174.0f, ScratchParams.scale * 174.0f, ScratchParams.scale * 174.0f, ScratchParams.scale * 151.0f, ScratchParams.scale * 151.0f, ScratchParams.scale * 151.0f, ScratchParams.scale * 151.0f, ScratchParams.scale * 128.0f, ScratchParams.scale * 128.0f, ScratchParams.scale * 128.0f, ScratchParams.scale * 105.0f, ScratchParams.scale * 105.0f, ScratchParams.scale * 82.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 84.0f, ScratchParams.scale * 84.0f, ScratchParams.scale * 61.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 130.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 107.0f, ScratchParams.scale * 84.0f};
        // Runs across all groups, so it reaches 31 after the last tile of group 12.
        int slot = 0;
        for (int groupKey = 1; groupKey <= 12; groupKey++) {
            int[] group = groups.get(groupKey);
            for (int tile : group) {
                // Each group tile gets two elements at the same spot: its mahjong image, then an
                // overlay carrying emptySymbol, ringSymbol and the tile id.
                ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{groupX[slot]}, new float[]{groupY[slot]}, new int[]{mahjongIcons[tile]}));
                ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{groupX[slot]}, new float[]{groupY[slot]}, new int[]{emptySymbol}, new int[]{ringSymbol}, new int[]{tile}));
                slot++;
            }
        }
        // The hand is two rows of eight tiles, 25 units apart horizontally, at y 215 and y 241
        // (scaled).
        float[] handX = {ScratchParams.scale * 16.0f, ScratchParams.scale * 41.0f, ScratchParams.scale * 66.0f, ScratchParams.scale * 91.0f, ScratchParams.scale * 116.0f, ScratchParams.scale * 141.0f, ScratchParams.scale * 166.0f, ScratchParams.scale * 191.0f, ScratchParams.scale * 16.0f, ScratchParams.scale * 41.0f, ScratchParams.scale * 66.0f, ScratchParams.scale * 91.0f, ScratchParams.scale * 116.0f, ScratchParams.scale * 141.0f, ScratchParams.scale * 166.0f, ScratchParams.scale * 191.0f};
        float[] handY = {215.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, 215.0f * ScratchParams.scale, ScratchParams.scale * 215.0f, ScratchParams.scale * 215.0f, ScratchParams.scale * 215.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f, ScratchParams.scale * 241.0f};
        for (int handIndex = 0; handIndex < 16; handIndex++) {
            // Only special-tile cards highlight hand tiles, and only those with ids 31 to 33.
            boolean highlighted = specialTiles && (handTiles[handIndex] == 31 || handTiles[handIndex] == 32 || handTiles[handIndex] == 33);
            ScratchCardBase.session.elements.add(new CardElement(highlighted, 1, new float[]{handX[handIndex]}, new float[]{handY[handIndex]}, new int[]{mahjongIcons[handTiles[handIndex]]}));
            // One ScratchPoint per hand tile, 16 in all. Each sits 10 by 12.5 scaled units from
            // the tile's corner position and carries the tile id.
            ScratchCardBase.session.points.add(new ScratchPoint(handX[handIndex] + (10.0f * ScratchParams.scale), handY[handIndex] + (12.5f * ScratchParams.scale), handTiles[handIndex]));
        }
        // One position for each of the five prize amounts, in prizeValues order.
        float[] prizeX = {ScratchParams.scale * 110.0f, ScratchParams.scale * 76.0f, ScratchParams.scale * 72.0f, ScratchParams.scale * 88.0f, ScratchParams.scale * 100.0f};
        float[] prizeY = {ScratchParams.scale * 64.0f, ScratchParams.scale * 98.0f, ScratchParams.scale * 70.0f, ScratchParams.scale * 116.0f, ScratchParams.scale * 85.0f};
        for (int prizeIndex = 0; prizeIndex < 5; prizeIndex++) {
            // An amount is highlighted only when it equals a positive winningValue, which happens
            // only for the three W entries of a match win. Text scale shrinks as the amount grows:
            // under 1000 gives 0.7, under 10000 gives 0.57, and larger values give 0.5. For
            // example, 25000 is drawn as "$25,000" under the default locale's grouping, at scale
            // 0.5.
            ScratchCardBase.session.elements.add(new CardElement(winningValue > 0 && winningValue == prizeValues[prizeIndex], 1, new float[]{prizeX[prizeIndex]}, new float[]{prizeY[prizeIndex]}, new String[]{String.format("$%,d", Integer.valueOf(prizeValues[prizeIndex]))}, new float[]{ScratchParams.scale * 19.0f}, new float[]{prizeValues[prizeIndex] < 1000 ? 0.7f : prizeValues[prizeIndex] < 10000 ? 0.57f : 0.5f}, new int[]{0xFF000000}));
        }
        // level is 0 for a loss and otherwise the tier's prize value.
        ScratchCardBase.session.setWon(won);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    /**
     * Deals a 34-entry deck of tile ids: the first hand.length entries go to hand and the next
     * pool.length go to pool. With lengths 16 and 18, each id 0 to 33 lands in exactly one of the
     * two, provided shuffle returns its 31 ids reordered.
     */
    private static void fillSymbolLayout(int[] hand, int[] pool, boolean specialTiles) {
        int[] deck = new int[34];
        if (specialTiles) {
            // Ids 31 to 33 fill deck slots 0 to 2, so all three special tiles end up in the hand.
            deck[0] = 31;
            deck[1] = 32;
            deck[2] = 33;
            int[] shuffled = shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30});
            for (int index = 0; index < shuffled.length; index++) {
                deck[index + 3] = shuffled[index];
            }
        } else {
            int offset = 0;
            // Cases 0 to 2 put one special id at the front and two in deck slots 32 and 33, which
            // fall in the pool. Cases 3 to 5 put two at the front and one in slot 33. As a result,
            // a non-special hand holds one or two special tiles, never all three.
            int arrangement = GameStorage.random.nextInt(6);
            int[] shuffled = shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30});
            // Place the special tiles 31-33 at the front or back of the deck
            switch (arrangement) {
                case 0:
                    deck[0] = 31;
                    deck[32] = 32;
                    deck[33] = 33;
                    // offset is the number of special ids placed at the front. The 31 shuffled ids
                    // then fill deck[offset] to deck[offset + 30]. With offset 1 they fill slots 1
                    // to 31; with offset 2, slots 2 to 32.
                    offset = 1;
                    break;
                case 1:
                    deck[0] = 32;
                    deck[32] = 31;
                    deck[33] = 33;
                    offset = 1;
                    break;
                case 2:
                    deck[0] = 33;
                    deck[32] = 31;
                    deck[33] = 32;
                    offset = 1;
                    break;
                case 3:
                    deck[0] = 31;
                    deck[1] = 32;
                    deck[33] = 33;
                    offset = 2;
                    break;
                case 4:
                    deck[0] = 32;
                    deck[1] = 33;
                    deck[33] = 31;
                    offset = 2;
                    break;
                case 5:
                    deck[0] = 31;
                    deck[1] = 33;
                    deck[33] = 32;
                    offset = 2;
                    break;
            }
            for (int index = 0; index < shuffled.length; index++) {
                deck[index + offset] = shuffled[index];
            }
        }
        for (int index = 0; index < hand.length; index++) {
            hand[index] = deck[index];
        }
        for (int index = 0; index < pool.length; index++) {
            pool[index] = deck[index + hand.length];
        }
    }

    /**
     * Calls shuffle on source itself, then copies the first target.length entries of source as
     * they stand afterwards. target must not be longer than source. Here sources hold 16 or 18 ids
     * and targets hold at most 5.
     */
    private static void copyShuffled(int[] source, int[] target) {
        shuffle(source);
        for (int i = 0; i < target.length; i++) {
            target[i] = source[i];
        }
    }

    private static void appendSymbolGroup(int[] group, int[] pool) {
        // Half the time the whole group is replaced. Otherwise a count from 1 to the group size is
        // drawn uniformly. For a 4-tile group, full replacement therefore has probability 1/2 +
        // 1/8 = 5/8. At least one entry is always replaced.
        int length = GameStorage.random.nextBoolean() ? group.length : GameStorage.random.nextInt(group.length) + 1;
        int[] picked = new int[length];
        copyShuffled(pool, picked);
        for (int i = 0; i < length; i++) {
            // Only the first length entries are overwritten with pool tiles, and the rest keep
            // their hand tiles. shuffle is then called on the group.
            group[i] = picked[i];
        }
        shuffle(group);
    }

    /**
     * nianType is static and changes only on prizeType 0 cards, so this returns the entry for the
     * last such card. For example, nianType 1 gives 23.
     */
    @Override
    public int getNianCode() {
        return nianFrameOffsets[nianType];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_mahjong_4_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_mahjong_4_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_mahjong_4_snap;
    }

    /**
     * Same value that buildCard passes as the first argument of setMultiplier.
     */
    @Override
    public int getPrice() {
        return 1000;
    }

    /**
     * Reads the shared static level: the prize of the card built most recently, or 0 after a loss.
     */
    @Override
    public int getPrize() {
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 5.7f;
    }

    @Override
    public int getCardWidth() {
        return 300;
    }

    /**
     * getMultiplier and getCardType return the shared static values left by the last buildCard
     * call.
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
     * Instance entry point. Every call replaces the static session and level that all instances
     * share.
     */
    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }

    @Override
    public int getClickTimes() {
        return 15;
    }
}
