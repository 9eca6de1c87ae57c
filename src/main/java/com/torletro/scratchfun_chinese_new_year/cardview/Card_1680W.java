/*
 * Builds one random scratch card and reports the card's fixed properties to the ScratchCardBase
 * framework. buildCard calls setMultiplier and draws a prize level from one of three weight
 * tables. It then picks one of five splits of that level across the treasure, row, column,
 * diagonal and bonus tables, fills every unrevealed slot with a genuineNum amount and a
 * non-winning label, and turns it all into CardElement entries on a new CardLayout. The prize,
 * layout, multiplier, symbol type and Nian choice live in static fields, so the getters report
 * whatever the most recent buildCard call left there. createLayout is the instance entry point and
 * forwards to buildCard.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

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
 * One scratch card with a main symbol, a treasure table, row, column and diagonal tables and an
 * extra bonus table. buildCard is static and writes the inherited prize, layout, card value and
 * symbol fields. Every instance therefore shares the result of the most recent call.
 */
public class Card_1680W extends ScratchCardBase {

	/**
	 * Passed to setMultiplier and returned by getPrice, so both read the same value.
	 */
	private final static int TIME_LIMIT = 1000;


    /**
     * Each row is {prize amount, weight}. A draw from 0 to 29999 picks the first row whose running
     * weight total exceeds it. These weights total 20348, so a draw of 20348 or more matches no
     * row and gives a losing card, a win chance of about 68%. The row order must match the
     * prizeIndex cases 0 to 11 in buildCard.
     */
    private static final int[][] defaultTable =
		{
		//amount, count
		{500,10000},
		{1000,5000},
		{1200,1000},
		{1500,1000},
		{2000,1500},
		{5000,1000},
		{8000,150},
		{10000,650}, 
		{50000,30},
		{100000,15},
		{1000000,2},
		{16800000,1}
		};

    /**
     * A row with weight 0 leaves the running total unchanged, so it can never be picked; the
     * smallest prize here is therefore 5000. The weights total exactly 30000, the draw range, so
     * every draw wins. Amounts and row order match defaultTable because prizeIndex is shared
     * across the tables.
     */
    private static final int[][] modeOneTable = 
    {
		//amount,  count
                 {500,	0},
                 {1000,	0},
                 {1200,	0},
                 {1500,	0}, 
                 {2000,	0},
                 {5000,	11687},
                 {8000,	8000},
                 {10000,	7000}, 
                 {50000,	2600},
                 {100000,670},
                 {1000000,		40},
                 {16800000,	3}
    };

    /**
     * Also totals 30000, so every draw wins, and 10000 is the lowest prize. For example, a draw of
     * 8610 is not below the 10000 row's total of 8610, so it lands on 50000, whose total is 19610.
     */
    private  static final int[][] modeTwoTable = 
    {
		//amount,  count
                 {500,	0},
                 {1000,	0},
                 {1200,	0},
                 {1500,	0}, 
                 {2000,	0},
                 {5000,	0},
                 {8000,	0},
                 {10000,	8610}, 
                 {50000,	11000},
                 {100000,	8800},
                 {1000000,	1500},
                 {16800000,	90}
    };

    /**
     * Index into nianSymbols, nianNames and labelOffset, so those three arrays must keep the same
     * length and order. It is static and only reset when prizeType is 0, so for other symbol
     * types it keeps the value of an earlier call.
     */
    private static int nianIndex;
    /**
     * Drawables shown as the main symbol when prizeType is 0, picked by nianIndex.
     */
    private static final int[] nianSymbols = {R.drawable.symbol_nian_reunion, R.drawable.symbol_nian_panda, R.drawable.symbol_nian_hotspring, R.drawable.symbol_nian_beer, R.drawable.symbol_nian_freedom};
    /**
     * One offset per Nian, read by getNianCode through nianIndex.
     */
    private static final int labelOffset[] = new int[] { 10, 22, 34, 46, 58 };
    /**
     * Five drawables for the treasure grid. buildCard stores indexes into this array and draws
     * them with nextInt(treasureSymbols.length), so its length bounds those draws.
     */
    private static int[] treasureSymbols = { R.drawable.symbol_treasure_tower_1, R.drawable.symbol_treasure_tower_6, R.drawable.symbol_treasure_tower_7, R.drawable.symbol_treasure_tower_9, R.drawable.symbol_treasure_tower_10
          };
    /**
     * prizeType 1 to 4 shows entries 0 to 3.
     */
    private static final int[] weaponSymbols = { R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4 };
    /**
     * String resources drawn under a Nian main symbol, picked by the same nianIndex.
     */
    private static final int nianNames[] = { R.string.maker_reunion_nian_short, R.string.maker_panda_nian_short, R.string.maker_hotspring_nian_short, R.string.maker_beer_nian_short, R.string.maker_freedom_nian_short };
    

    /**
     * Builds a whole card: it draws the prize, splits it across the tables, fills the rest with
     * non-winning entries and places every element. demoMode and type steer only the prize draw and
     * the table choice.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
    	// Runs before prizeType and multiplier are read below; neither field is assigned in this
    	// class.
    	setMultiplier(TIME_LIMIT, 7, type);

		// symbol type 0 shows a Nian; pick which one if the reunion Nian is activated
		if (prizeType == 0) {
		// Reset first, so that without the preference a Nian card always shows entry 0.
		nianIndex = 0;
		if (PrefsUtil.getBoolean(context, "REUNION_NIAN_IS_ACTIVATED")) {
		int ttt = GameStorage.random.nextInt(100);
		// ttt runs from 0 to 99, so the bands give index 0 for 38 values, 1 for 25, 2 for 30, 3
		// for 5 and 4 for 2. For example, ttt 95 falls in 93 to 97 and picks index 3.
		if (ttt < 38)
		nianIndex = 0;
		else if (ttt < 63)
		nianIndex = 1;
		else if (ttt < 93)
		nianIndex = 2;
		else if (ttt < 98)
		nianIndex = 3;
		else
		nianIndex = 4;
		}
		}
		
		// 100 200 500 1000 1200 1500 2000 5000 8000 10000 50000 100000 1000000 16800000
		symbolPool = new int[] { 100, 100, 100, 100, 200, 200, 200, 200, 500, 500, 500, 500, 500, 500, 500, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,   1200, 1200, 1200, 1200, 1200, 1200, 1200, 1200, 1200, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 8000, 8000, 8000, 8000, 8000, 8000, 8000, 8000, 10000, 10000, 10000, 10000, 10000, 10000, 50000, 50000, 50000, 50000, 100000, 100000, 100000, 1000000, 1000000, 1000000, 16800000, 16800000, 16800000, 16800000, 16800000};
		// symbolPoolSize must equal symbolPool.length, which is 89 entries here. Amounts are
		// listed with repeats; for example 500 appears 7 times and 1000 nine times.
		symbolPoolSize = symbolPool.length;
		
		
		
		// Types 7771 and 7773 use modeOneTable, 7772 and 7774 use modeTwoTable, and every other
		// type uses the default table.
		int[][] lowestPrizeTable = defaultTable;
		switch (type) {
			case 7771:
			case 7773:
				lowestPrizeTable = modeOneTable;
				break; 
			case 7772:
			case 7774:
				lowestPrizeTable = modeTwoTable;
				break;
		}
		
		// maxSum is the exclusive bound of every draw, so table weights are effectively out of
		// 30000. prizeIndex is only assigned on a winning pass and is only read when wonPrize is
		// true.
		int sum = 0, prizeIndex =0, threshold = 0, iteration = 0, maxSum = 30000;
		boolean wonPrize = false;
		// Roll again until the outcome fits the demoMode and the type
		do {
			// Type 7770 repeats until a win in demoMode 1 and until a loss in demoMode 2, and keeps the
			// first draw in demoMode 0. Type 7773 repeats until the prize is at least 10000 (weight
			// 10313 of 30000 in modeOneTable, about 34% per try). Type 7774 repeats until it is at
			// least 100000 (about 35% per try in modeTwoTable). These retries have no cap on the
			// number of tries.
			iteration ++;	
			// level, threshold and wonPrize are reset on each pass, so a losing retry never keeps
			// the level of the pass before it.
			sum = GameStorage.random.nextInt(maxSum);
			level = 0;
			threshold = 0;
			wonPrize = false;
			for (int i=0; i< lowestPrizeTable.length; i++) {
				// This is the running total. With defaultTable, a draw of 14999 is not below 10000
				// (the 500 row) but is below 15000, so it stops at the 1000 row with prizeIndex 1.
				threshold += lowestPrizeTable[i][1];
				if ( sum < threshold) {
					level = lowestPrizeTable[i][0];
					prizeIndex = i;
					wonPrize = true;
					break;
				}  
			}

		} while (type == 7770 && (demoMode != 0 && (demoMode == 1 && !wonPrize || demoMode == 2 && wonPrize)
						|| !wonPrize && iteration < 1 && demoMode == 3)
					|| type == 7773 && level < 10000
					|| type == 7774 && level < 100000);
		

		// Exactly one branch below fills these: a winning prizeIndex case or the losing else
		// branch. Checked case by case, in every winning split the revealed amounts plus
		// bonusAmount (counted only when hasExtraBonus) add up to the level that case sets. For
		// example, case 1 of the 500 prize gives 100+100 treasure, 200 row and 100 diagonal.
		int revealedTreasureAmounts[] = null, revealedRowAmounts[] = null, revealedColumnAmounts[] = null, revealedDiagonalAmounts[] = null;
		// Only splits that pay part of the prize through the bonus table set this; bonusAmount
		// stays 0 otherwise.
		boolean hasExtraBonus = false;
		// Find revealed amounts
		int randomValue = 0, bonusAmount = 0;

		if (wonPrize) {
			// Cases 0 to 11 follow the row order of the prize tables, and each picks one of five
			// splits with nextInt(5). The treasure, row, column and diagonal arrays must stay
			// within 3, 5, 6 and 5 entries, the slot counts of those tables; any extra entries
			// would never be placed and the shown total would fall short of level.
			switch (prizeIndex) {
			case 0: // 500
            randomValue = GameStorage.random.nextInt(5);
            switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                // Four single 100 entries plus a bonus of 100 make up the 500.
                revealedTreasureAmounts = new int[]{100};
                revealedRowAmounts = new int[]{100};
                revealedColumnAmounts = new int[]{100};
                revealedDiagonalAmounts = new int[]{100};
                bonusAmount = 100;
            	break; 
            case 1:
                revealedTreasureAmounts = new int[]{100, 100};
                revealedRowAmounts = new int[]{200};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{100};
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{100, 100};
                revealedDiagonalAmounts = new int[]{300};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{100, 100, 100};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 200;
            	hasExtraBonus = true;
                break;
            case 4:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 500;
                break;
            }
            level = 500;
			break; 
			case 1: // 1000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 1000;
                break;
            case 1:
                revealedTreasureAmounts = new int[]{500};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
            	hasExtraBonus = true;
            	bonusAmount = 500;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{100};
                // Ten entries of 100 spread 1 + 3 + 4 + 2 over the four tables make 1000.
                revealedRowAmounts = new int[]{100, 100, 100};
                revealedColumnAmounts = new int[]{100, 100, 100, 100};
                revealedDiagonalAmounts = new int[]{100, 100};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{500};
                revealedDiagonalAmounts = new int[]{500};
                break;
            case 4:
                revealedTreasureAmounts = new int[]{100};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{200, 200};
                revealedDiagonalAmounts = new int[]{300, 200};
                break;
				}
				level = 1000;
				break; 
			case 2: // 1200
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{200};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 1000;
                break;
            case 1:
                revealedTreasureAmounts = new int[]{100};
                revealedRowAmounts = new int[]{100, 100, 100, 100, 100};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{500};
				hasExtraBonus = true;
				bonusAmount = 100;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{300};
                revealedRowAmounts = new int[]{300};
                revealedColumnAmounts = new int[]{300};
                revealedDiagonalAmounts = new int[]{300};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{1000};
                revealedColumnAmounts = new int[]{100};
                revealedDiagonalAmounts = new int[]{100};
                break;
            case 4:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{200, 200};
                revealedColumnAmounts = new int[]{200, 200, 200};
                revealedDiagonalAmounts = new int[]{200};
                break;
				}
				level = 1200;
				break; 
			case 3: // 1500
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
                revealedTreasureAmounts = new int[]{100};
                revealedRowAmounts = new int[]{100};
                revealedColumnAmounts = new int[]{100, 100};
                revealedDiagonalAmounts = new int[]{100};
				hasExtraBonus = true;
				bonusAmount = 1000;
                break;
            case 1:
                revealedTreasureAmounts = new int[]{500};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{500};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 500;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{1000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{500};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{100, 100}; 
                revealedRowAmounts = new int[]{100, 100, 100};
                // Fills every diagonal slot and five of the six column slots: 2+3+5+5 entries of
                // 100 give 1500.
                revealedColumnAmounts = new int[]{100, 100, 100, 100, 100};
                revealedDiagonalAmounts = new int[]{100, 100, 100, 100, 100};
                break;
            case 4:
                revealedTreasureAmounts = new int[]{200};
                revealedRowAmounts = new int[]{200, 200};
                revealedColumnAmounts = new int[]{500};
                revealedDiagonalAmounts = new int[]{200, 200};
                break;
				}
				level = 1500;
				break; 
			case 4: // 2000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 2000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{1000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 1000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{200, 200, 200};
                revealedColumnAmounts = new int[]{200, 200, 200, 200};
                revealedDiagonalAmounts = new int[]{200, 200, 200};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{500, 500};
                revealedRowAmounts = new int[]{500};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{500};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{100};
                revealedRowAmounts = new int[]{200, 200};
                revealedColumnAmounts = new int[]{300, 300, 500};
                revealedDiagonalAmounts = new int[]{200, 200};
                break;
				}
				level = 2000;
				break; 
			case 5: // 5000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 5000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{1000};
                revealedRowAmounts = new int[]{1000};
                revealedColumnAmounts = new int[]{1000};
                revealedDiagonalAmounts = new int[]{1000};
				hasExtraBonus = true;
				bonusAmount = 1000;
                break;
            case 2:
                // The whole 5000 comes from a single treasure row, and the other tables stay
                // empty.
                revealedTreasureAmounts = new int[]{5000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{2000};
                revealedColumnAmounts = new int[]{1000, 1000, 1000};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{2000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{1000, 1000, 1000};
                break;
				}
				level = 5000;
				break; 
			case 6: // 8000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{1000};
                revealedColumnAmounts = new int[]{1000};
                revealedDiagonalAmounts = new int[]{1000};
                bonusAmount = 5000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                // Six columns take every column slot, so no column gets a filler amount; 6000 plus
                // the 2000 bonus makes 8000.
                revealedColumnAmounts = new int[]{1000, 1000, 1000, 1000, 1000, 1000};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 2000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{1000, 1000, 1000};
                revealedRowAmounts = new int[]{1000, 1000, 1000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{1000, 1000};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{2000, 2000, 2000};
                revealedDiagonalAmounts = new int[]{2000};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{2000};
                revealedRowAmounts = new int[]{5000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{1000};
                break;
				}
				level = 8000;
				break; 
			case 7: // 10000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 10000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{1000, 1000, 1000, 1000, 1000};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 5000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{1000, 1000, 1000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{5000};
                revealedDiagonalAmounts = new int[]{2000};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{2000, 2000};
                revealedColumnAmounts = new int[]{3000, 3000};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{5000, 5000};
                break;
				}
				level = 10000;
				break; 
			case 8: // 50000 
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 50000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{10000};
                revealedRowAmounts = new int[]{10000};
                revealedColumnAmounts = new int[]{10000};
                revealedDiagonalAmounts = new int[]{};
				hasExtraBonus = true;
				bonusAmount = 20000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                // A single diagonal entry carries the whole 50000.
                revealedDiagonalAmounts = new int[]{50000};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{10000, 10000, 10000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{20000};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{10000, 10000};
                revealedColumnAmounts = new int[]{10000};
                revealedDiagonalAmounts = new int[]{10000, 10000};
                break;
				}
				level = 50000;
				break; 
			case 9: // 100000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 100000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{20000};
                revealedRowAmounts = new int[]{20000};
                revealedColumnAmounts = new int[]{20000};
                revealedDiagonalAmounts = new int[]{20000};
				hasExtraBonus = true;
				bonusAmount = 20000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{50000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{50000};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{50000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{50000};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{10000};
                revealedRowAmounts = new int[]{10000, 10000, 10000};
                revealedColumnAmounts = new int[]{10000, 10000, 10000};
                revealedDiagonalAmounts = new int[]{10000, 10000, 10000};
                break;
				}
				level = 100000;
				break; 
			case 10: // 1000000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                bonusAmount = 1000000;
            	break;
            case 1:
                // Cases 1 to 4 each put the whole million into one entry of a single table, and
                // case 0 pays it through the bonus.
                revealedTreasureAmounts = new int[]{1000000};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 2:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{1000000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{1000000};
                revealedDiagonalAmounts = new int[]{};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{1000000};
                break;
				}
				level = 1000000;
				break; 
			case 11: // 16800000
				randomValue = GameStorage.random.nextInt(5);
				switch (randomValue) {
            case 0:
            	hasExtraBonus = true;
                // Each entry here is 1680000, one tenth of the top prize. Cases 0, 2, 3 and 4 use
                // ten such entries, with case 0 counting the bonus as the tenth.
                revealedTreasureAmounts = new int[]{1680000};
                revealedRowAmounts = new int[]{1680000, 1680000, 1680000};
                revealedColumnAmounts = new int[]{1680000, 1680000, 1680000};
                revealedDiagonalAmounts = new int[]{1680000, 1680000};
                bonusAmount = 1680000;
            	break;
            case 1:
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{};
            	hasExtraBonus = true;
            	// The bonus alone pays the whole top prize, and every table is empty.
            	bonusAmount = 16800000;
                break;
            case 2:
                revealedTreasureAmounts = new int[]{1680000, 1680000, 1680000};
                revealedRowAmounts = new int[]{1680000, 1680000, 1680000, 1680000, 1680000};
                revealedColumnAmounts = new int[]{1680000};
                revealedDiagonalAmounts = new int[]{1680000};
                break;
            case 3:
                revealedTreasureAmounts = new int[]{1680000};
                revealedRowAmounts = new int[]{1680000};
                revealedColumnAmounts = new int[]{1680000, 1680000, 1680000, 1680000, 1680000, 1680000};
                revealedDiagonalAmounts = new int[]{1680000, 1680000};
                break;
            case 4:	
                revealedTreasureAmounts = new int[]{};
                revealedRowAmounts = new int[]{1680000, 1680000, 1680000, 1680000, 1680000};
                revealedColumnAmounts = new int[]{};
                revealedDiagonalAmounts = new int[]{1680000, 1680000, 1680000, 1680000, 1680000};
                break;
				}
				level = 16800000;
				break; 
			}
		}
		else {
            // A losing card reveals nothing, so every slot below gets a filler amount and a
            // non-winning label. hasExtraBonus stays false.
            revealedTreasureAmounts = new int[]{};
            revealedRowAmounts = new int[]{};
            revealedColumnAmounts = new int[]{};
            revealedDiagonalAmounts = new int[]{};
            level = 0;
		}
				
				

		// Treasure Table
		int treasureSymbol[][] = new int[3][3];
		// treasureOrders maps the i-th revealed amount to a grid row, so the order from shuffle
		// decides which rows hold the wins.
		int treasureOrders[] = shuffle(new int[]{0, 1, 2});
		int[] treasureAmounts = new int[3];
		// Flags default to false. Only slots given a revealed amount are set to true, and these
		// flags are later passed to the label CardElements.
		boolean rowAmountIsRevealed[] = new boolean[5];
		boolean columnAmountIsRevealed[] = new boolean[6];
		boolean diagonalAmountIsRevealed[] = new boolean[5];
		boolean treasureIsRevealed[] = new boolean[3];
		
		// Amount labels sit at x 68 and y 59, 73 and 87, one 14-unit step per treasure row, before
		// scaling.
		int treasureLabelXStart = 68;
		int treasureLabelYStart = 59;
		int treasureLabelYSpace = 14;

		
		int treasureSymbolsCount = treasureSymbols.length;
		int treasureAmountsUpBound = treasureOrders.length;
		// This is at most 3 in every split, so each revealed treasure amount finds a row.
		int treasureAmountCount = revealedTreasureAmounts.length;
		// A revealed treasure shows three equal symbols, a hidden one never does
		for (int i = 0; i < treasureAmountsUpBound; i++) {
			if (i < treasureAmountCount) {
				// A revealed row repeats one random symbol in all three cells.
				treasureAmounts[treasureOrders[i]] = revealedTreasureAmounts[i];
				treasureIsRevealed[treasureOrders[i]] = true;
				treasureSymbol[treasureOrders[i]][0] = GameStorage.random
						.nextInt(treasureSymbolsCount);
				treasureSymbol[treasureOrders[i]][1] = treasureSymbol[treasureOrders[i]][0];
				treasureSymbol[treasureOrders[i]][2] = treasureSymbol[treasureOrders[i]][0];
			} else {
				// Hidden rows still show an amount, taken from genuineNum.
				treasureAmounts[treasureOrders[i]] = genuineNum();
				treasureIsRevealed[treasureOrders[i]] = false;
				// All three cells are redrawn until they are not all equal. With five symbols, a
				// draw is all-equal in 5 of 125 cases, so the loop rarely repeats. Two of the
				// three cells may still match.
				do {
					
					treasureSymbol[treasureOrders[i]][0] = GameStorage.random
							.nextInt(treasureSymbolsCount);
					treasureSymbol[treasureOrders[i]][1] = GameStorage.random
							.nextInt(treasureSymbolsCount);
					treasureSymbol[treasureOrders[i]][2] = GameStorage.random
							.nextInt(treasureSymbolsCount);
				} while (treasureSymbol[treasureOrders[i]][0] == treasureSymbol[treasureOrders[i]][1] && 
						treasureSymbol[treasureOrders[i]][0] == treasureSymbol[treasureOrders[i]][2]);
			}
		}


		int rowAmountRevealedCount = revealedRowAmounts.length;
		int columnAmountRevealedCount = revealedColumnAmounts.length;
		int diadonalAmountRevealedCount = revealedDiagonalAmounts.length;
		
		// Row Table
		int rowLabel[] = new int[5];
		int rowAmounts[] = new int[5];

		int rowLabelAvailable[] = new int[2];
		// Two distinct winning numbers from 1 to 30; the second is redrawn until it differs from
		// the first.
		rowLabelAvailable[0] = GameStorage.random.nextInt(30) + 1;
		do {
			rowLabelAvailable[1] = GameStorage.random.nextInt(30) + 1;
		} while (rowLabelAvailable[0] == rowLabelAvailable[1]);
		
		int rowOrders[] = shuffle(new int[]{0, 1, 2, 3, 4
				});

		// Holds the label of the hidden row handled just before. It starts at 0, which is outside
		// 1 to 30, so it rules out nothing for the first hidden row.
		int labelIndex1 = 0;
		int rowOrdersUpBound = rowOrders.length;
		
		// Revealed entries take one of the two winning labels, the others any label but those and the previous one
		for (int i = 0; i < rowOrdersUpBound; i++) {
			if (i < rowAmountRevealedCount) {
				rowAmountIsRevealed[rowOrders[i]] = true;
				rowAmounts[rowOrders[i]] = revealedRowAmounts[i];
				// Each revealed row picks one of the two winning numbers at random, so several
				// revealed rows can show the same number.
				rowLabel[rowOrders[i]] = rowLabelAvailable[GameStorage.random.nextInt(2)];
			} else {
				rowAmountIsRevealed[rowOrders[i]] = false;
				rowAmounts[rowOrders[i]] = genuineNum();
				
				// Redraws until the label is neither winning number nor the label of the previous
				// hidden row in shuffled order. Hidden rows that are not consecutive can still
				// share a label. At most 3 of the 30 numbers are excluded, so the loop ends
				// quickly.
				do { 
					rowLabel[rowOrders[i]] = GameStorage.random.nextInt(30) + 1;
				} while (rowLabel[rowOrders[i]] == rowLabelAvailable[0]
						|| rowLabel[rowOrders[i]] == rowLabelAvailable[1]
						|| rowLabel[rowOrders[i]] == labelIndex1);
				labelIndex1 = rowLabel[rowOrders[i]];
			}
		}

		// Column Table
		int columnLabel[] = new int[6];
		int columnAmounts[] = new int[6];

		int columnLabelAvailable[] = new int[2];
		// The column table follows the row scheme, with its own two winning numbers and six slots.
		columnLabelAvailable[0] = GameStorage.random.nextInt(30) + 1;
		do {
			columnLabelAvailable[1] = GameStorage.random.nextInt(30) + 1;
		} while (columnLabelAvailable[0] == columnLabelAvailable[1]);
		
		int columnOrders[] = shuffle(new int[]{0, 1, 2, 3, 4, 5});

		// Same role as labelIndex1, for the previous hidden column.
		int labelIndex2 = 0;
		int columnOrdersUpBound = columnOrders.length;
		for (int i = 0; i < columnOrdersUpBound; i++) {
			if (i < columnAmountRevealedCount) {
				columnAmountIsRevealed[columnOrders[i]] = true;
				columnAmounts[columnOrders[i]] = revealedColumnAmounts[i];
				columnLabel[columnOrders[i]] = columnLabelAvailable[GameStorage.random
						.nextInt(2)];
			} else {
				columnAmountIsRevealed[columnOrders[i]] = false;
				columnAmounts[columnOrders[i]] = genuineNum();
				do {
					columnLabel[columnOrders[i]] = GameStorage.random.nextInt(30) + 1;
				} while (columnLabel[columnOrders[i]] == columnLabelAvailable[0]
						|| columnLabel[columnOrders[i]] == columnLabelAvailable[1]
						|| columnLabel[columnOrders[i]] == labelIndex2);
				labelIndex2 = columnLabel[columnOrders[i]];
			}
		}


		// Diagonal Table

		int diagonalLabel[] = new int[5];
		int diagonalAmounts[] = new int[5];

		int diagonaLabelAvailable[] = new int[2];
		// The diagonal table follows the same scheme again, with five slots.
		diagonaLabelAvailable[0] = GameStorage.random.nextInt(30) + 1;
		do {
			diagonaLabelAvailable[1] = GameStorage.random.nextInt(30) + 1;
		} while (diagonaLabelAvailable[0] == diagonaLabelAvailable[1]);
		
		int diagonalOrders[] = shuffle(new int[]{0, 1, 2, 3, 4
				});

		// Same role as labelIndex1, for the previous hidden diagonal.
		int labelIndex3 = 0;
		int diagonalOrdersUpBound = diagonalOrders.length;
		for (int i = 0; i < diagonalOrdersUpBound; i++) {
			if (i < diadonalAmountRevealedCount) {
				diagonalAmountIsRevealed[diagonalOrders[i]] = true;
				diagonalAmounts[diagonalOrders[i]] = revealedDiagonalAmounts[i];
				diagonalLabel[diagonalOrders[i]] = diagonaLabelAvailable[GameStorage.random
						.nextInt(2)];
			} else {
				diagonalAmountIsRevealed[diagonalOrders[i]] = false;
				diagonalAmounts[diagonalOrders[i]] = genuineNum();
				do {
					diagonalLabel[diagonalOrders[i]] = GameStorage.random.nextInt(30) + 1;
				} while (diagonalLabel[diagonalOrders[i]] == diagonaLabelAvailable[0]
						|| diagonalLabel[diagonalOrders[i]] == diagonaLabelAvailable[1]
						|| diagonalLabel[diagonalOrders[i]] == labelIndex3);
				labelIndex3 = diagonalLabel[diagonalOrders[i]];
			}
		}
		
		// Bonus Table: three equal amounts win the bonus, otherwise no amount appears three times
		int bonusSymbolAmount[] = new int[5];
		
		// Positions 0 to 2 always hold the bonus, and positions 3 and 4 share one other amount
		// that is redrawn until it differs, so the bonus appears exactly three times. With a bonus
		// of 5000, a result could read 5000, 5000, 5000, 200, 200.
		if (hasExtraBonus) {
			bonusSymbolAmount[0] = bonusAmount;
			bonusSymbolAmount[1] = bonusAmount;
			bonusSymbolAmount[2] = bonusAmount;
			bonusSymbolAmount[3] = genuineNum();
			while (bonusSymbolAmount[3] == bonusAmount) {
				bonusSymbolAmount[3] = genuineNum();
			}
			bonusSymbolAmount[4] = bonusSymbolAmount[3];
		}
		else {
			// Three groups: positions 0 and 1 share one amount, 2 and 3 share a second one that
			// differs from it, and 4 holds a third unlike both, so no amount appears three times.
			bonusSymbolAmount[0] = genuineNum();
			bonusSymbolAmount[1] = bonusSymbolAmount[0];
			bonusSymbolAmount[2] = genuineNum();
			while (bonusSymbolAmount[2] == bonusSymbolAmount[0])
				bonusSymbolAmount[2] = genuineNum();
			
			bonusSymbolAmount[3] = bonusSymbolAmount[2];
			
			bonusSymbolAmount[4] = genuineNum();
			while (bonusSymbolAmount[4] == bonusSymbolAmount[0]|| bonusSymbolAmount[4] == bonusSymbolAmount[2])
				bonusSymbolAmount[4] = genuineNum();

		}
		
		
		
		// session is the inherited static layout returned to the caller; a new CardLayout replaces
		// the previous card's.
		session = new CardLayout();
		boolean smbolIsNian = false;
		// Main symbol: a Nian shows its name below, a weapon shows the multiplier
		int[] mainSymbol = null;
		// A prizeType outside 0 to 4 leaves mainSymbol null.
		switch (prizeType) {
		case 0:
			// nianIndex was chosen at the top of buildCard under this same prizeType 0 test.
			mainSymbol = new int[] { nianSymbols[nianIndex] };
			smbolIsNian = true;
			break;
		case 1:
			mainSymbol = new int[] { weaponSymbols[0] };
			break;
		case 2:
			mainSymbol = new int[] { weaponSymbols[1] };
			break;
		case 3:
			mainSymbol = new int[] { weaponSymbols[2] };
			break;
		case 4:
			mainSymbol = new int[] { weaponSymbols[3] };
			break;
		}
		// Places the main symbol at (260, 113) before scaling. In every element built here, the
		// second argument equals the length of the coordinate and content arrays that follow it:
		// 1, 2 or 9.
		session.elements.add(new CardElement(false, 1, new float[] { (float) 260 * ScratchParams.scale }, new float[] { ScratchParams.scale
				* (float) 113 }, mainSymbol));
		if (smbolIsNian) {
			// The name is drawn at (266, 164) with size 9 in a Chinese locale and 12 otherwise,
			// each multiplied by ScratchParams.scale.
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { (float) 266 * ScratchParams.scale },
							new float[] { ScratchParams.scale
									* (float) 164 },
							new String[] { context.getString(nianNames[nianIndex]) },
							new float[] { ScratchParams.scale * (GameStorage.isChineseLocale()? (float) 9 : (float) 12) },
							new float[] { (float) 1 },
							new int[] { Color.BLACK }));

		} else {

			// Weapon cards print the inherited multiplier after an X, so a multiplier of 5 shows
			// as X5.
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { (float) 289 * ScratchParams.scale },
							new float[] { ScratchParams.scale
									* (float) 159 },
							new String[] { "X" + multiplier },
							new float[] { ScratchParams.scale * (float) 17 },
							new float[] { (float) 1 },
							new int[] { Color.BLACK }));
		}
		// Treasure Table: three rows of three symbols
		ArrayList<Path> tmpPList = new ArrayList<Path>();
		// Collects one strike line for each revealed treasure row.
		Path boundPath = new Path();
		// Nine symbols in a 3 by 3 grid at x 29, 41 and 53 and y 49, 63 and 77. The drawables
		// follow treasureSymbol[row][column], row by row.
		session.elements
				.add(new CardElement(
						false,
						9,
						new float[] { (float) 29 * ScratchParams.scale,
								(float) 41 * ScratchParams.scale,
								(float) 53 * ScratchParams.scale,
								(float) 29 * ScratchParams.scale,
								(float) 41 * ScratchParams.scale,
								(float) 53 * ScratchParams.scale,
								(float) 29 * ScratchParams.scale,
								(float) 41 * ScratchParams.scale,
								(float) 53 * ScratchParams.scale },
						new float[] { (float) 49 * ScratchParams.scale,
								(float) 49 * ScratchParams.scale,
								(float) 49 * ScratchParams.scale,
								(float) 63 * ScratchParams.scale,
								(float) 63 * ScratchParams.scale,
								(float) 63 * ScratchParams.scale,
								(float) 77 * ScratchParams.scale,
								(float) 77 * ScratchParams.scale,
								ScratchParams.scale * (float) 77 },
						new int[] {
								treasureSymbols[treasureSymbol[0][0]],
								treasureSymbols[treasureSymbol[0][1]],
								treasureSymbols[treasureSymbol[0][2]],
								treasureSymbols[treasureSymbol[1][0]],
								treasureSymbols[treasureSymbol[1][1]],
								treasureSymbols[treasureSymbol[1][2]],
								treasureSymbols[treasureSymbol[2][0]],
								treasureSymbols[treasureSymbol[2][1]],
								treasureSymbols[treasureSymbol[2][2]] }));

		// One amount label beside each treasure row

		for (int i = 0; i < 3; i++)
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { (float) treasureLabelXStart
									* ScratchParams.scale },
							new float[] { (float) (treasureLabelYStart + treasureLabelYSpace
											* i) * ScratchParams.scale },
							new String[] { String.format(
									FormatStrings.moneyFormat,
									treasureAmounts[i]) },
							new float[] { ScratchParams.scale * (float) 12 },
							new float[] { treasureAmounts[i] < 10000 ? 0.75f
									: (treasureAmounts[i] < 100000 ? 0.65f
											: (treasureAmounts[i] < 1000000 ? 0.55f
													: 0.5f)) },
							new int[] { Color.BLACK }));

		// Strike through the revealed treasure rows
		if (wonPrize) {
			// Each line spans x 26 to 88 at y 56, 70 or 84, three units above the matching amount
			// label. The path list is only handed to the session on a winning card; a winning
			// split without treasure entries hands over an empty path.
			float lineStartX = (float) 26 * ScratchParams.scale;
			float lineEndX = (float) 88 * ScratchParams.scale;
			float lineYs[] = { (float) 56 * ScratchParams.scale,
					(float) 70 * ScratchParams.scale,
					ScratchParams.scale * (float) 84 };
			for (int i = 0; i < 3; i++)
				if (treasureIsRevealed[i]) {
					boundPath.moveTo(lineStartX, lineYs[i]);
					boundPath.lineTo(lineEndX, lineYs[i]);
				}
			tmpPList.add(boundPath);
			session.setPaths(tmpPList);
		}

		// Row Table: two winning labels, then a label and an amount for each row

		int startHorizontalXs[] = new int[] { 98, 114 };
		// The two row winning numbers at (98, 54) and (114, 54). Their flag is false, because only
		// the matching row labels carry a true flag.
		session.elements
				.add(new CardElement(
						false,
						2,
						new float[] { (float) startHorizontalXs[0]
								* ScratchParams.scale,
								(float) startHorizontalXs[1]
										* ScratchParams.scale },
						new float[] { (float) 54 * ScratchParams.scale,
								ScratchParams.scale * (float) 54 },
						new String[] {
								String.format(FormatStrings.numberFormat,
										rowLabelAvailable[0]),
								String.format(FormatStrings.numberFormat,
										rowLabelAvailable[1]) }, new float[] {
								ScratchParams.scale * (float) 15,
								ScratchParams.scale * (float) 15 },
						new float[] { 0.9f, 0.9f },
						new int[] { Color.BLACK, Color.BLACK }));

		// Index i holds the position of row slot i. Each amount sits 7 units below its label; slot
		// 0, for example, has its label at y 83 and its amount at y 90.
		float rowLabelXs[] = { (float) 99 * ScratchParams.scale,
				(float) 117 * ScratchParams.scale,
				(float) 131 * ScratchParams.scale,
				(float) 145 * ScratchParams.scale,
				(float) 145 * ScratchParams.scale };
		float rowLabelYs[] =  {(float) 83 * ScratchParams.scale,
				(float) 70 * ScratchParams.scale,
				(float) 58 * ScratchParams.scale,
				(float) 46 * ScratchParams.scale,
				(float) 83 * ScratchParams.scale };
		float rowAmountYs[] =  {(float) 90 * ScratchParams.scale,
				(float) 77 * ScratchParams.scale,
				(float) 65 * ScratchParams.scale,
				(float) 53 * ScratchParams.scale,
				ScratchParams.scale * (float) 90 };

		// Only the label element receives rowAmountIsRevealed; the amount element always passes
		// false. The amount text shrinks with size: 0.75 under 10000, 0.6 under 100000, 0.5 under
		// 1000000 and 0.4 otherwise, so 1680000 prints at 0.4.
		for (int i = 0; i < 5; i++) {
			session.elements
					.add(new CardElement(
							rowAmountIsRevealed[i],
							1,
							new float[] { rowLabelXs[i] },
							new float[] {  rowLabelYs[i] },
							new String[] { String.format(
									FormatStrings.numberFormat, rowLabel[i]) },
							new float[] { ScratchParams.scale * (float) 15 },
							new float[] { (float) 0.9 },
							new int[] { Color.BLACK }));
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { rowLabelXs[i] },
							new float[] { rowAmountYs[i] },
							new String[] { String.format(
									FormatStrings.moneyFormat, rowAmounts[i]) },
							new float[] { ScratchParams.scale * (float) 12 },
							new float[] { (rowAmounts[i] < 10000 ? 0.75f
									: (rowAmounts[i] < 100000 ? 0.6f
											: (rowAmounts[i] < 1000000 ? 0.5f
													: (rowAmounts[i] < 1000000 ? 0.45f
															: 0.4f)))) },
							new int[] { Color.BLACK }));
		}
		// Column Table: two winning labels, then a label and an amount for each column

		int startVerticalYs[] = new int[] { 46, 46 };
		// The column winning numbers sit at x 216 and 232, both at y 46.
		session.elements
				.add(new CardElement(
						false,
						2,
						new float[] { (float) 216
								* ScratchParams.scale , (float) 232
						* ScratchParams.scale },
						new float[] { (float) startVerticalYs[0]
								* ScratchParams.scale, ScratchParams.scale
								* (float) startVerticalYs[1] },
						new String[] {
								String.format(FormatStrings.numberFormat,
										columnLabelAvailable[0]),
								String.format(FormatStrings.numberFormat,
										columnLabelAvailable[1]) }, new float[] {
								ScratchParams.scale * (float) 15,
								ScratchParams.scale * (float) 15 },
						new float[] { 0.9f, 0.9f },
						new int[] { Color.BLACK, Color.BLACK }));
		
		// Column slot positions. Slots 1 and 4 share x 175, and each amount sits 7 units below its
		// label, for example 85 to 92.
		float columnsLabelsXs[] = {  (float) 219 * ScratchParams.scale ,
				(float) 175 * ScratchParams.scale , 
				(float) 191 * ScratchParams.scale,
				(float) 205 * ScratchParams.scale ,
				(float) 175 * ScratchParams.scale,
				(float) 220 * ScratchParams.scale,};
		float columnsLablesYs[] = { (float) 85 * ScratchParams.scale ,
				(float) 85 * ScratchParams.scale ,
				(float) 75 * ScratchParams.scale,
				(float) 66 * ScratchParams.scale,
				(float) 57 * ScratchParams.scale , 
				(float) 57 * ScratchParams.scale};
		float columnsAmountYs[] = {(float) 92 * ScratchParams.scale ,
				(float) 92 * ScratchParams.scale , 
				(float) 82 * ScratchParams.scale,
				(float) 73 * ScratchParams.scale,
				(float) 64 * ScratchParams.scale,
				ScratchParams.scale * (float) 64 };

		// Pairs a label and an amount per column, flagged and scaled as in the row loop.
		for (int i = 0; i < 6; i++) {
			session.elements
					.add(new CardElement(
							columnAmountIsRevealed[i],
							1,
							new float[] { columnsLabelsXs[i] },
							new float[] { columnsLablesYs[i] },
							new String[] { String.format(
									FormatStrings.numberFormat, columnLabel[i]) },
							new float[] { ScratchParams.scale * (float) 15 },
							new float[] { (float) 0.9 },
							new int[] { Color.BLACK }));
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { columnsLabelsXs[i] },
							new float[] { columnsAmountYs[i] },
							new String[] { String.format(
									FormatStrings.moneyFormat,
									columnAmounts[i]) },
							new float[] { ScratchParams.scale * (float) 12 },
							new float[] { (columnAmounts[i] < 10000 ? 0.75f
									: (columnAmounts[i] < 100000 ? 0.6f
											: (columnAmounts[i] < 1000000 ? 0.5f
													: (columnAmounts[i] < 1000000 ? 0.45f
															: 0.4f)))) },
							new int[] { Color.BLACK }));
		}

		// Diagonal Table: two winning labels, then a label and an amount for each diagonal

		int startDiagonalYs[] =new int[] { 54, 54 };
		// The diagonal winning numbers sit at x 294 and 309, both at y 54.
		session.elements
				.add(new CardElement(
						false,
						2,
						new float[] { (float) 294
								* ScratchParams.scale, (float) 309
								* ScratchParams.scale },
						new float[] { (float) startDiagonalYs[0]
								* ScratchParams.scale, ScratchParams.scale
								* (float) startDiagonalYs[1] },
						new String[] {
								String.format(FormatStrings.numberFormat,
										diagonaLabelAvailable[0]),
								String.format(FormatStrings.numberFormat,
										diagonaLabelAvailable[1]) }, new float[] {
								ScratchParams.scale * (float) 15,
								ScratchParams.scale * (float) 15 },
						new float[] { 0.9f, 0.9f },
						new int[] { Color.BLACK, Color.BLACK }));

		// Diagonal slot positions, each with its amount 7 units below its label, for example 50 to
		// 57.
		float diagonalLabelsXs[] = {(float) 262 * ScratchParams.scale,
				(float) 250 * ScratchParams.scale , 
				(float) 288 * ScratchParams.scale ,
				(float) 270 * ScratchParams.scale, 
				(float) 250 * ScratchParams.scale};
		float diagonalLablesYs[] = {(float) 50 * ScratchParams.scale,
				(float) 63 * ScratchParams.scale , 
				(float) 70 * ScratchParams.scale,
				(float) 80 * ScratchParams.scale , 
				(float) 87 * ScratchParams.scale};
		float diagonalAmountYs[] = {(float) 57 * ScratchParams.scale,
				(float) 70 * ScratchParams.scale,
				(float) 77 * ScratchParams.scale,
				(float) 87 * ScratchParams.scale,
				ScratchParams.scale * (float) 94 };

		// Pairs a label and an amount per diagonal, flagged and scaled as in the row loop.
		for (int i = 0; i < 5; i++) {
			session.elements
					.add(new CardElement(
							diagonalAmountIsRevealed[i],
							1,
							new float[] { diagonalLabelsXs[i] },
							new float[] { diagonalLablesYs[i] },
							new String[] { String.format(
									FormatStrings.numberFormat,
									diagonalLabel[i]) },
							new float[] { ScratchParams.scale * (float) 15 },
							new float[] { (float) 0.9 },
							new int[] { Color.BLACK }));
			session.elements
					.add(new CardElement(
							false,
							1,
							new float[] { diagonalLabelsXs[i] },
							new float[] { diagonalAmountYs[i] },
							new String[] { String.format(
									FormatStrings.moneyFormat,
									diagonalAmounts[i]) },
							new float[] { ScratchParams.scale * (float) 12 },
							new float[] { (diagonalAmounts[i] < 10000 ? 0.75f
									: (diagonalAmounts[i] < 100000 ? 0.6f
											: (diagonalAmounts[i] < 1000000 ? 0.5f
													: (diagonalAmounts[i] < 1000000 ? 0.45f
															: 0.4f)))) },
							new int[] { Color.BLACK }));
		}
		
		// Extra Bonus Symbol Table: five amounts, those equal to the bonus are highlighted

		float bonusSymbolAmountXs[] = { (float) 171 * ScratchParams.scale
				, (float) 150 * ScratchParams.scale,
				(float) 188 * ScratchParams.scale ,(float) 170 * ScratchParams.scale,
				(float) 148 * ScratchParams.scale};
		// The five bonus positions, indexed like bonusSymbolAmount, so with a bonus the winning
		// trio fills the first three positions.
		float bonusSymbolAmountYs[] = {
					(float) 137 * ScratchParams.scale,
					(float) 147 * ScratchParams.scale,
					(float) 149 * ScratchParams.scale,
					(float) 161 * ScratchParams.scale,
					ScratchParams.scale * (float) 171,					

		};

		// The flag is true where the amount equals bonusAmount, which with hasExtraBonus means
		// positions 0 to 2. The text scale is 0.75 under 10000, 0.65 under 100000, 0.55 under
		// 1000000 and 0.5 otherwise.
		for (int i = 0; i < 5; i++) {
			session.elements
					.add(new CardElement(
							bonusAmount == bonusSymbolAmount[i],
							1,
							new float[] { bonusSymbolAmountXs[i] },
							new float[] { bonusSymbolAmountYs[i] },
							new String[] { String.format(
									FormatStrings.moneyFormat,
									bonusSymbolAmount[i]) },
							new float[] { ScratchParams.scale * (float) 14 },
							new float[] { bonusSymbolAmount[i] < 10000 ? 0.75f
									: (bonusSymbolAmount[i] < 100000 ? 0.65f
											: (bonusSymbolAmount[i] < 1000000 ? 0.55f
													: 0.5f)) },
							new int[] { Color.BLACK }));
		}
		
		// The win flag and the prize come from the draw, not from the placed elements, so they
		// match the card only while every split keeps summing to level.
		session.setWon(wonPrize);
		session.setPrize(level);
		return session;
	}


	/**
	 * Offsets step by 12; for example, nianIndex 2 gives 34.
	 */
	@Override
	public int getNianCode() {
		// Reads the static nianIndex, so it reflects the most recent buildCard call.
		return labelOffset[nianIndex];
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_1680w_final;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_1680w_ori;
	}

	@Override
	public int getClickTimes() {
		return 20;
	}

	@Override
	public int getSnapImage() {
		return R.drawable.card_1680w_snap;
	}

	@Override
	public int getPrice() {
		return TIME_LIMIT;
	}

	@Override
	public int getPrize() {
		// Static value from the most recent buildCard call, shared by all instances.
		return level;
	}

	@Override
	public float getPaperDivision() {
		return 2f;
	}

	@Override
	public float getBoardScale() {
		return 1.7f;
	}

	/**
	 * The unscaled x coordinates used in buildCard reach 309, which is within this width of 333.
	 */
	@Override
	public int getCardWidth() {
		return 333;
	}

	/**
	 * An inherited static value shared like level; buildCard prints it as the X label on weapon
	 * cards.
	 */
	@Override
	public int getMultiplier() {
		return multiplier;
	}

	/**
	 * buildCard treats 0 as a Nian card and 1 to 4 as the four weapon symbols.
	 */
	@Override
	public int getCardType() {
		return prizeType;
	}

	/**
	 * Delegates to the static buildCard, so building one card overwrites the static state that
	 * every other instance's getters read.
	 */
	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		return buildCard(context, demoMode, type);
	}
}
