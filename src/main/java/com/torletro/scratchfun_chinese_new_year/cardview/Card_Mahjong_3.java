/*
 * Builds one random mahjong scratch card layout and reports the card's fixed properties to the
 * card framework. buildCard draws a prize row from one of three weighted tables chosen by the card
 * type. It then deals the 34 tile codes into 14 scratch tiles and 20 leftover codes, and copies
 * scratch codes into 12 display groups. Finally it uses fillGroup to put leftover codes into every
 * group the drawn prize does not keep clear. The prize, the layout and the nian choice are held in
 * static fields, so the getters report whatever the most recent buildCard call produced.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;
import java.util.Map;

import app.common.GameStorage;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;
import app.prefs.PrefsUtil;

public class Card_Mahjong_3 extends ScratchCardBase {
	/**
	 * Each row is {prize, weight out of 10000}, and the row index is the level handled by the
	 * switch in buildCard. These weights total 3863, so one draw wins 38.63% of the time; any roll
	 * of 3863 or more matches no row and loses.
	 */
	private static final int[][] prizeTable = {
			{   500, 1500 },
			{   700,  700 },
			{  1000,  600 },
			{  1500,  500 },
			{  2000,  200 },
			{  3000,  100 },
			{  5000,   50 },
			{ 10000,  200 },
			{ 12000,    5 },
			{ 15000,    5 },
			{200000,    2 },
			{5000000,   1 },
	};
	/**
	 * The weights total exactly 10000, so every roll lands on a row and this table always wins.
	 * Its first four rows have weight 0 and can never be drawn, so the lowest prize it gives is
	 * 2000.
	 */
	private static final int[][] prizeTableSpecial = {
			{   500,    0 },
			{   700,    0 },
			{  1000,    0 },
			{  1500,    0 },
			{  2000,  625 },
			{  3000,  800 },
			{  5000, 1470 },
			{ 10000, 4000 },
			{ 12000, 1500 },
			{ 15000, 1400 },
			{200000,  200 },
			{5000000,   5 },
	};
	/**
	 * Only the last three rows carry weight, and 6570 + 3280 + 150 = 10000, so every draw wins at
	 * least 15000.
	 */
	private static final int[][] prizeTableBonus = {
			{   500,    0 },
			{   700,    0 },
			{  1000,    0 },
			{  1500,    0 },
			{  2000,    0 },
			{  3000,    0 },
			{  5000,    0 },
			{ 10000,    0 },
			{ 12000,    0 },
			{ 15000, 6570 },
			{200000, 3280 },
			{5000000, 150 },
	};
	private static int nianType; // 0 = promotion, 1 = kongming, 2 = zhangfei, 3 = guanyu, 4 = spiderman
	/**
	 * Indexed by tile code 0 to 33, the same codes that layoutTiles deals out. Codes 31, 32 and 33
	 * are the ones the lucky logic treats specially, so this array must keep 34 entries in code
	 * order.
	 */
	private static final int[] tileImages = {
			R.drawable.symbol_mahjong_0,
			R.drawable.symbol_mahjong_1,
			R.drawable.symbol_mahjong_2,
			R.drawable.symbol_mahjong_3,
			R.drawable.symbol_mahjong_4,
			R.drawable.symbol_mahjong_5,
			R.drawable.symbol_mahjong_6,
			R.drawable.symbol_mahjong_7,
			R.drawable.symbol_mahjong_8,
			R.drawable.symbol_mahjong_9,
			R.drawable.symbol_mahjong_10,
			R.drawable.symbol_mahjong_11,
			R.drawable.symbol_mahjong_12,
			R.drawable.symbol_mahjong_13,
			R.drawable.symbol_mahjong_14,
			R.drawable.symbol_mahjong_15,
			R.drawable.symbol_mahjong_16,
			R.drawable.symbol_mahjong_17,
			R.drawable.symbol_mahjong_18,
			R.drawable.symbol_mahjong_19,
			R.drawable.symbol_mahjong_20,
			R.drawable.symbol_mahjong_21,
			R.drawable.symbol_mahjong_22,
			R.drawable.symbol_mahjong_23,
			R.drawable.symbol_mahjong_24,
			R.drawable.symbol_mahjong_25,
			R.drawable.symbol_mahjong_26,
			R.drawable.symbol_mahjong_27,
			R.drawable.symbol_mahjong_28,
			R.drawable.symbol_mahjong_29,
			R.drawable.symbol_mahjong_30,
			R.drawable.symbol_mahjong_31,
			R.drawable.symbol_mahjong_32,
			R.drawable.symbol_mahjong_33,
	};
	private static int emptyIcon = R.drawable.symbol_common_empty;
	private static int ringIcon = R.drawable.symbol_common_ring;
	/**
	 * Indexed by prizeType minus one for stages 1 to 4.
	 */
	private static final int[] weaponIcons = {
			R.drawable.symbol_weapon_1,
			R.drawable.symbol_weapon_2,
			R.drawable.symbol_weapon_3,
			R.drawable.symbol_weapon_4,
	};
	/**
	 * Indexed by nianType, together with nianXPositions and nianNames, so all three must keep five
	 * entries in the same order as the outcomes of the stage-0 roll.
	 */
	private static final int[] nianIcons = {
			R.drawable.symbol_nian_promotion,
			R.drawable.symbol_nian_kongming,
			R.drawable.symbol_nian_zhangfei,
			R.drawable.symbol_nian_guanyu,
			R.drawable.symbol_nian_spiderman,
	};
	private static final int[] nianXPositions = {
			9, 21, 33, 45, 57
	};
	private static final int[] nianNames = {
			R.string.maker_promotion_nian_short,
			R.string.maker_kongming_nian_short,
			R.string.maker_zhangfei_nian_short,
			R.string.maker_guanyu_nian_short,
			R.string.maker_spiderman_nian_short,
	};
	/**
	 * Sizes of groups 1 to 12, which total 28. The left-board xPos and yPos arrays in buildCard
	 * hold exactly 28 coordinates and are consumed group by group in this order, so a change here
	 * must be matched there.
	 */
	private static final int[] groupSizes = {5, 4, 3, 2, 2, 1, 1, 3, 3, 2, 1, 1};
	
	/**
	 * Draws the prize, picks the tiles and assembles the elements and scratch points into a
	 * CardLayout, which it also stores in ScratchCardBase.session. Both the prize amount and the
	 * win flag are set on the layout and left in ScratchCardBase.level for getPrize. demoMode only
	 * affects card type 7770.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
		ScratchCardBase.setMultiplier(500, 7, type);
		// Initialize the nian
		if (ScratchCardBase.prizeType == 0) { // Only for stage 0
			// nianType is static and is re-rolled only at stage 0. Later stages, and
			// getNianCode, keep the nian chosen at stage 0.
			nianType = 0;
			// Determine which nian will come up
			if (PrefsUtil.getBoolean(context, "PROMOTION_NIAN_IS_ACTIVATED")) {
				// Worked split of the 0 to 99 roll: 0 to 37 gives 0 (38%), 38 to 62 gives 1 (25%),
				// 63 to 92 gives 2 (30%), 93 to 94 gives 3 (2%) and 95 to 99 gives 4 (5%). When
				// the preference is off, nianType stays 0.
				int key = GameStorage.random.nextInt(100);
				if (key < 38) {
					nianType = 0;
				} else if (key < 63) {
					nianType = 1;
				} else if (key < 93) {
					nianType = 2;
				} else if (key < 95) {
					nianType = 3;
				} else {
					nianType = 4;
				}
			}
		}
		// Types 7771 and 7773 use the always-winning special table, and 7772 and 7774 the bonus
		// table. Every other type, including 7770, uses the base table.
		int[][] prizeTable2 = prizeTable;
		switch (type) {
		case 7771:
		case 7773:
			prizeTable2 = prizeTableSpecial;
			break;
		case 7772:
		case 7774:
			prizeTable2 = prizeTableBonus;
			break;
		}
		// Determine the prize amount
		boolean win;
		// After the draw loop, level holds the matching row index, or prizeTable2.length (12) when
		// no row matched. This is why a loss never reaches a case of the win switch and never
		// makes lucky true.
		int level;
		int repeat = 0;
		// For card 7770, demoMode 1 redraws until a win and demoMode 2 until a loss. demoMode 3 redraws a loss
		// only while fewer than three draws have been made. Card 7773 redraws until the prize is
		// at least 10000 (7105 of 10000 weight per draw), and card 7774 until it is at least
		// 200000 (3430 of 10000). Every other case draws once.
		do {
			repeat++;
			// A new roll is taken on every pass, so each redraw is independent of the one before.
			int rand = GameStorage.random.nextInt(10000); // 0~9999
			ScratchCardBase.level = 0;
			win = false;
			int prob = 0;
			// Cumulative search: with the base table, a roll of 2500 passes the running totals
			// 1500 and 2200 and stops at 2800 on row 2, giving prize 1000 and level 2.
			for (level = 0; level < prizeTable2.length; ++level) {
				prob += prizeTable2[level][1];
				if (rand < prob) {
					ScratchCardBase.level = prizeTable2[level][0];
					win = true;
					break;
				}
			}
			// Draw again while the result does not fit the requested demoMode or the card's minimum prize
		} while (type == 7770 && (demoMode == 1 && !win || demoMode == 2 && win || demoMode == 3 && !win && repeat < 3)
				|| type == 7773 && ScratchCardBase.level < 10000
				|| type == 7774 && ScratchCardBase.level < 200000);
		
		// Decide whether tiles 31, 32 and 33 are all placed among the scratch tiles
		boolean lucky;
		// Row indices 2 to 7 are the 1000 to 10000 prizes, and only those get a 1 in 3 chance of
		// the lucky layout.
		if (level >= 2 && level <= 7) {
			lucky = GameStorage.random.nextInt(3) == 0;
		} else {
			lucky = false;
		}
		
		// Assign tiles into appropriate groups
		final int[] orderedTiles = new int[14];
		// The 14 scratch codes plus these 20 account for all 34 codes, and layoutTiles gives each
		// code exactly one place, so no leftover code ever matches a scratch tile.
		int[] leftoutTiles = new int[20];
		layoutTiles(orderedTiles, leftoutTiles, lucky);
		
		// Group the whole list of tiles into parts
		Map<Integer, int[]> tileMap = new HashMap<Integer, int[]>();
		// Each group starts out holding only codes taken from orderedTiles. A group that is never
		// passed to fillGroup therefore consists entirely of codes present on the scratch tiles.
		for (int i = 0; i < 12; ++i) {
			int[] tilePattern = new int[groupSizes[i]];
			copyTiles(orderedTiles, tilePattern);
			tileMap.put(i+1, tilePattern);
		}
		
		// Set the selected tiles if the card is a winning card
		if (win) {
			// Each fillGroup call overwrites at least the first entry of its group with leftover
			// codes, so only the groups not listed in a case remain made of scratch codes. For
			// example, level 8 leaves groups 4 and 9 untouched, and level 11 leaves only group 1.
			switch (level) {
			case 0: // 500
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				// Exactly one of the single-tile groups 7 or 12 is left untouched, each with a 50%
				// chance.
				if (GameStorage.random.nextBoolean()) {
					fillGroup(tileMap.get(7), leftoutTiles);
				} else {
					fillGroup(tileMap.get(12), leftoutTiles);
				}
				ScratchCardBase.level = 500;
				break;
			// Only group 11 is left untouched.
			case 1: // 700
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				ScratchCardBase.level = 700;
				break;
			case 2: // 1000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				// Without lucky, case 0 leaves group 6 clear, case 1 leaves group 10 clear and
				// case 2 leaves groups 7 and 12 clear. With lucky, the optional fills cover those
				// groups too, so all 12 groups are filled.
				switch (GameStorage.random.nextInt(3)) {
				case 0:
					fillGroup(tileMap.get(7), leftoutTiles);
					fillGroup(tileMap.get(10), leftoutTiles);
					fillGroup(tileMap.get(12), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(6), leftoutTiles);
					}
					break;
				case 1:
					fillGroup(tileMap.get(6), leftoutTiles);
					fillGroup(tileMap.get(7), leftoutTiles);
					fillGroup(tileMap.get(12), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(10), leftoutTiles);
					}
					break;
				case 2:
					fillGroup(tileMap.get(6), leftoutTiles);
					fillGroup(tileMap.get(10), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
					}
					break;
				}
				ScratchCardBase.level = 1000;
				break;
			case 3: // 1500
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				// Without lucky, the cases leave groups {6,7}, {6,12}, {7,10} or {10,12} clear.
				// With lucky, group 6 or 10 is filled as well, leaving one single-tile group.
				switch (GameStorage.random.nextInt(4)) {
				case 0:
					fillGroup(tileMap.get(10), leftoutTiles);
					fillGroup(tileMap.get(12), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(6), leftoutTiles);
					}
					break;
				case 1:
					fillGroup(tileMap.get(7), leftoutTiles);
					fillGroup(tileMap.get(10), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(6), leftoutTiles);
					}
					break;
				case 2:
					fillGroup(tileMap.get(6), leftoutTiles);
					fillGroup(tileMap.get(12), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(10), leftoutTiles);
					}
					break;
				case 3:
					fillGroup(tileMap.get(6), leftoutTiles);
					fillGroup(tileMap.get(7), leftoutTiles);
					// Optional
					if (lucky) {
						fillGroup(tileMap.get(10), leftoutTiles);
					}
					break;
				}
				ScratchCardBase.level = 1500;
				break;
			case 4: // 2000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				// The lucky branch leaves group 10 clear (case 0) or groups 7 and 12 clear (case
				// 1). The other branch leaves {5}, {9}, {6,10} or {7,10,12} clear.
				if (lucky) {
					switch (GameStorage.random.nextInt(2)) {
					case 0:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					}
				} else {
					switch (GameStorage.random.nextInt(4)) {
					case 0:
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
						break;
					case 2:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
						break;
					case 3:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						break;
					}
				}
				ScratchCardBase.level = 2000;
				break;
			case 5: // 3000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				// The lucky branch leaves group 9 clear in cases 0 and 2 and group 5 in case 1.
				// The other branch leaves {8}, {9,10}, {5,10} or {6,9} clear.
				if (lucky) {
					switch (GameStorage.random.nextInt(3)) {
					case 0:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 2:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					}
				} else {
					switch (GameStorage.random.nextInt(4)) {
					case 0:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						break;
					case 2:
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						break;
					case 3:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					}
				}
				ScratchCardBase.level = 3000;
				break;
			case 6: // 5000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				// With lucky, groups 5 and 9 stay clear. Otherwise the cases leave {8,9}, {5,8} or
				// {5,9,10} clear.
				if (lucky) {
					fillGroup(tileMap.get(8), leftoutTiles);
					fillGroup(tileMap.get(10), leftoutTiles);
				} else {
					switch (GameStorage.random.nextInt(3)) {
					case 0:
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 2:
						fillGroup(tileMap.get(8), leftoutTiles);
						break;
					}
				}
				ScratchCardBase.level = 5000;
				break;
			case 7: // 10000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				// With lucky, groups 5, 8 and 9 always stay clear, plus two or three of 6, 7, 10
				// and 12 depending on the case. Otherwise a coin flip leaves either group 4 alone
				// clear, or groups 5 to 10 and 12.
				if (lucky) {
					switch (GameStorage.random.nextInt(3)) {
					case 0:
						fillGroup(tileMap.get(4), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						break;
					case 1:
						fillGroup(tileMap.get(4), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						break;
					case 2:
						fillGroup(tileMap.get(4), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
						break;
					}
				} else {
					if (GameStorage.random.nextBoolean()) {
						fillGroup(tileMap.get(5), leftoutTiles);
						fillGroup(tileMap.get(6), leftoutTiles);
						fillGroup(tileMap.get(7), leftoutTiles);
						fillGroup(tileMap.get(8), leftoutTiles);
						fillGroup(tileMap.get(9), leftoutTiles);
						fillGroup(tileMap.get(10), leftoutTiles);
						fillGroup(tileMap.get(12), leftoutTiles);
					} else {
						fillGroup(tileMap.get(4), leftoutTiles);
					}
				}
				ScratchCardBase.level = 10000;
				break;
			case 8: // 12000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				ScratchCardBase.level = 12000;
				break;
			case 9: // 15000
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				ScratchCardBase.level = 15000;
				break;
			case 10: // 200000, every group except 2
				fillGroup(tileMap.get(1), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				ScratchCardBase.level = 200000;
				break;
			case 11: // 5000000, every group except 1
				fillGroup(tileMap.get(2), leftoutTiles);
				fillGroup(tileMap.get(3), leftoutTiles);
				fillGroup(tileMap.get(4), leftoutTiles);
				fillGroup(tileMap.get(5), leftoutTiles);
				fillGroup(tileMap.get(6), leftoutTiles);
				fillGroup(tileMap.get(7), leftoutTiles);
				fillGroup(tileMap.get(8), leftoutTiles);
				fillGroup(tileMap.get(9), leftoutTiles);
				fillGroup(tileMap.get(10), leftoutTiles);
				fillGroup(tileMap.get(11), leftoutTiles);
				fillGroup(tileMap.get(12), leftoutTiles);
				ScratchCardBase.level = 5000000;
				break;
			}
		} else {
			// Fill every group
			fillGroup(tileMap.get(1), leftoutTiles);
			fillGroup(tileMap.get(2), leftoutTiles);
			fillGroup(tileMap.get(3), leftoutTiles);
			fillGroup(tileMap.get(4), leftoutTiles);
			fillGroup(tileMap.get(5), leftoutTiles);
			fillGroup(tileMap.get(6), leftoutTiles);
			fillGroup(tileMap.get(7), leftoutTiles);
			fillGroup(tileMap.get(8), leftoutTiles);
			fillGroup(tileMap.get(9), leftoutTiles);
			fillGroup(tileMap.get(10), leftoutTiles);
			fillGroup(tileMap.get(11), leftoutTiles);
			fillGroup(tileMap.get(12), leftoutTiles);
			ScratchCardBase.level = 0;
		}

		CardLayout layout = new CardLayout();
		// Stored in shared static state before it is filled, so other code reading the session
		// sees this same object as it is built.
		ScratchCardBase.session = layout;
		layout.checkHits = true;
		// Create the appearance of the card by slots
		int[] images1 = null;
		// Stage 0 shows the rolled nian icon, and stages 1 to 4 show the matching weapon icon.
		switch (ScratchCardBase.prizeType) {
		case 0:images1 = new int[] {nianIcons[nianType]}; break;
		case 1: images1 = new int[] {weaponIcons[0]}; break;
		case 2: images1 = new int[] {weaponIcons[1]}; break;
		case 3: images1 = new int[] {weaponIcons[2]}; break;
		case 4: images1 = new int[] {weaponIcons[3]}; break;
		}
		layout.elements.add(new CardElement(false, 1, new float[] {196*ScratchParams.scale}, new float[] {254*ScratchParams.scale}, images1));
		if (ScratchCardBase.prizeType == 0) {
			// The nian name uses a text size of 9 in a Chinese locale and 12 otherwise, scaled
			// like every other coordinate.
			layout.elements.add(new CardElement(false, 1, new float[] {204*ScratchParams.scale}, new float[] {308*ScratchParams.scale}, new String[] {context.getString(nianNames[nianType])}, new float[] {(GameStorage.isChineseLocale() ? 9 : 12) * ScratchParams.scale}, new int[] {Color.BLACK}));
		} else {
			layout.elements.add(new CardElement(false, 1, new float[] {226*ScratchParams.scale}, new float[] {300*ScratchParams.scale}, new String[] {"X" + ScratchCardBase.multiplier}, new float[] {17*ScratchParams.scale}, new int[] {0xFF000000}));
		}
		Map<Integer, Integer> imageMap = new HashMap<Integer, Integer>();
		for (int tile: orderedTiles) {
			imageMap.put(tile, 0);
		}
		// Left-board slots: the first 18 form the rows of 5, 4, 3, 2 and 2 and a final column
		// pair, and the last 10 form the right block. All are in the order that groups 1 to 12
		// consume them.
		float[] xPos = new float[] {
				14,  37,  60,  83, 106,
				14,  37,  60,  83,
				14,  37,  60,
				14,  37,
				14,	 37,
				14,  14,
				183, 206, 229,
				183, 206, 229,
				206, 229,
				229, 229,
		};
		for (int i = 0; i < xPos.length; ++i) {
			xPos[i] *= ScratchParams.scale;
		}
		float[] yPos = {
				299, 299, 299, 299, 299,
				271, 271, 271, 271,
				243, 243, 243,
				215, 215,
				187, 187,
				159, 131,
				211, 211, 211,
				183, 183, 183,
				155, 155,
				127, 99,
		};
		for (int i = 0; i < yPos.length; ++i) {
			yPos[i] *= ScratchParams.scale;
		}
		int pos = 0;
		// pos walks the groups 1 to 12 and their tiles in order, so group 1's five tiles take the
		// first five slots, and so on up to slot 27. Each slot gets the tile image plus an overlay
		// carrying the tile code, with empty and ring icons.
		for (int i = 0; i < 12; ++i) {
			int[] tileGroup = tileMap.get(i+1);
			for (int j = 0; j < tileGroup.length; ++j) {
				// Image
				layout.elements.add(new CardElement(false, 1, new float[] {xPos[pos]}, new float[] {yPos[pos]}, new int[] {tileImages[tileGroup[j]]}));
				// Overlay
				layout.elements.add(new CardElement(false, 1, new float[] {xPos[pos]}, new float[] {yPos[pos]}, new int[] {emptyIcon}, new int[] {ringIcon}, new int[]{tileGroup[j]}));
				pos++;
			}
		}
		// Scratch tiles
		xPos = new float[] {
				16,  44,  72,  100, 128, 156, 184,
				16, 44, 72, 100, 128,  156, 184,
		};
		// Scratch tiles sit in two rows of seven, and index i here lines up with orderedTiles[i]
		// in the loop below.
		for (int i = 0; i < xPos.length; ++i) {
			xPos[i] *= ScratchParams.scale;
		}
		yPos = new float[] {
				63, 63, 63, 63, 63, 63, 63,
				95, 95, 95, 95, 95,  95,  95,
		};
		for (int i = 0; i < yPos.length; ++i) {
			yPos[i] *= ScratchParams.scale;
		}
		for (int i = 0; i < 14; ++i) {
			boolean playable = false;
			// Only in a lucky layout are the scratch tiles bearing codes 31, 32 or 33 made
			// playable. Every other scratch tile is a plain image.
			if (lucky && (orderedTiles[i] == 31 || orderedTiles[i] == 32 || orderedTiles[i] == 33)) {
				playable = true;
			}
			layout.elements.add(new CardElement(playable, 1, new float[] {xPos[i]}, new float[] {yPos[i]}, new int[] {tileImages[orderedTiles[i]]}));
			// The scratch point sits 11 by 13.5 unscaled units inside the tile's corner and
			// carries the tile code for hit checking.
			layout.points.add(new ScratchPoint(xPos[i] + 11*ScratchParams.scale, yPos[i] + 13.5f*ScratchParams.scale, orderedTiles[i]));
		}

		// Assign the prize and the prize flag after randomly generating them
		layout.setWon(win);
		layout.setPrize(ScratchCardBase.level);

		// Return the card layout
		return layout;
	}
	
	/**
	 * Builds a 34-entry arrangement of all tile codes, then gives the first orderedTiles.length
	 * entries to orderedTiles and the next leftoutTiles.length to leftoutTiles. With extraTiles,
	 * codes 31, 32 and 33 take positions 0 to 2 and so always land among the 14 scratch codes.
	 */
	private static void layoutTiles(int[] orderedTiles, int[] leftoutTiles, boolean extraTiles) {
		int[] newTiles = new int[34];
		if (extraTiles) {
			newTiles[0] = 31;
			newTiles[1] = 32;
			newTiles[2] = 33;
			// Shuffle the remaining numbers
			int[] numbers = {
					0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
					12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
					23, 24, 25, 26, 27, 28, 29, 30
			};
			numbers = ScratchCardBase.shuffle(numbers);
			// Reassign the rest of the numbers
			for (int i = 0; i < numbers.length; ++i) {
				newTiles[i+3] = numbers[i];
			}
		} else {
			// Decide the position of the special tiles
			int posNumber = GameStorage.random.nextInt(6);
			// Shuffle the remaining numbers
			int[] numbers = {
					0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
					12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
					23, 24, 25, 26, 27, 28, 29, 30
			};
			// The 31 shuffled codes fill exactly the positions the special codes leave free: 1 to
			// 31 in cases 0 to 2, and 2 to 32 in cases 3 to 5.
			numbers = ScratchCardBase.shuffle(numbers);
			// Place tiles 31, 32 and 33 at different positions of the list
			switch (posNumber) {
			case 0:
				newTiles[0] = 31;
				newTiles[32] = 32;
				newTiles[33] = 33;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+1] = numbers[i];
				}
				break;
			case 1:
				newTiles[0] = 32;
				newTiles[32] = 31;
				newTiles[33] = 33;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+1] = numbers[i];
				}
				break;
			case 2:
				newTiles[0] = 33;
				newTiles[32] = 31;
				newTiles[33] = 32;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+1] = numbers[i];
				}
				break;
			case 3:
				newTiles[0] = 31;
				newTiles[1] = 32;
				newTiles[33] = 33;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+2] = numbers[i];
				}
				break;
			case 4:
				newTiles[0] = 32;
				newTiles[1] = 33;
				newTiles[33] = 31;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+2] = numbers[i];
				}
				break;
			case 5:
				newTiles[0] = 31;
				newTiles[1] = 33;
				newTiles[33] = 32;
				// Reassign the rest of the numbers
				for (int i = 0; i < numbers.length; ++i) {
					newTiles[i+2] = numbers[i];
				}
				break;
			}
		}
		int end1 = orderedTiles.length;
		int end2 = leftoutTiles.length;
		// Assumes orderedTiles.length + leftoutTiles.length equals 34; buildCard passes 14 and 20.
		for (int i = 0; i < end1; ++i) {
			orderedTiles[i] = newTiles[i];
		}
		for (int i = 0; i < end2; ++i) {
			leftoutTiles[i] = newTiles[i + end1];
		}
	}
	
	/**
	 * Passes the source to ScratchCardBase.shuffle without using its return value, then copies the
	 * source's first tileGroup.length entries into tileGroup.
	 */
	private static void copyTiles(int[] tiles, int[] tileGroup) {
		ScratchCardBase.shuffle(tiles);
		int end = tileGroup.length;
		for (int i = 0; i < end; ++i) {
			tileGroup[i] = tiles[i];
		}
	}
	
	/**
	 * Picks a count: either the whole group, or with a coin flip a random 1 to group.length
	 * entries. For a group of 3 that is 1, 2 or 3. That many leftover codes overwrite the group's
	 * leading entries, and the remaining entries keep their scratch codes.
	 */
	private static void fillGroup(int[] group, int[] tiles) {
		// Fill the whole group or only a random part of it
		boolean all = GameStorage.random.nextBoolean();
		int end = group.length;
		if (!all) {
			// The + 1 keeps the count at least 1, so each call replaces one or more entries.
			end = GameStorage.random.nextInt(end) + 1;
		}
		int[] tiles2 = new int[end];
		copyTiles(tiles, tiles2);
		for (int i = 0; i < end; ++i) {
			group[i] = tiles2[i];
		}
		ScratchCardBase.shuffle(group);
	}

	@Override
	public int getFinalImage() {return R.drawable.card_mahjong_3_final;}
	@Override
	public int getOriginalImage() {return R.drawable.card_mahjong_3_ori;}
	@Override
	public int getSnapImage() {return R.drawable.card_mahjong_3_snap;}

	@Override
	public int getPrice() {return 500;}

	@Override
	public int getClickTimes() {return 15;}

	@Override
	public int getPrize() {
		// Reads the static prize left by the last buildCard call, not a value kept per instance.
		return ScratchCardBase.level;
	}

	@Override
	public float getPaperDivision() {return 2.0f;}

	@Override
	public float getBoardScale() {return 2.2f;}

	@Override
	public int getNianCode() {
		// Maps the current nianType to its nianXPositions entry. Because nianType is static, this
		// is the nian from the most recent stage-0 build.
		return nianXPositions[nianType];
	}

	@Override
	public int getCardWidth() {return 260;}

	@Override
	public int getMultiplier() {return ScratchCardBase.multiplier;}

	@Override
	public int getCardType() {return ScratchCardBase.prizeType;}

	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		// Each call builds a fresh layout and overwrites the shared static prize and session
		// state.
		return buildCard(context, demoMode, type);
	}
}
