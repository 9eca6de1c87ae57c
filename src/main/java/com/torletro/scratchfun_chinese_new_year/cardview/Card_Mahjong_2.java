/*
 * Builds one randomized mahjong scratch card. buildCard draws a prize level from a weighted table
 * chosen by the card type, and redraws until the type's demo or minimum-prize rule holds. It then
 * lays out tiles so the board agrees with that level. Ten player tiles and a disjoint pool of 24
 * are split from 34 tile ids. Seven rows of a triangle are filled from the player tiles, and each
 * row the outcome does not keep is passed to dealHand, which swaps in pool tiles. The layout,
 * level and variant live in static fields, so every getter reports the most recent buildCard call.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;
import app.prefs.PrefsUtil;

/**
 * All state is kept in static fields of this class and ScratchCardBase, so every instance shares
 * whatever the last buildCard produced.
 */
public class Card_Mahjong_2 extends ScratchCardBase {
	
	// Each row is {prize, weight}; weights are drawn out of 15000
	private final static int[][] prizeTableDefault = {
		{300,1500},{500,1000},{800,800},{1000,700},{1500,300},{2000,100},{3000,80},
		{5000,400},{7000,12},{8000,5},
		{100000,3}, {3600000,1}
	};					
	/**
	 * The weights total exactly 15000 (570+1200+1700+2200+2800+3000+3000+500+30), so every draw
	 * lands on a prize; rows with weight 0 are never chosen.
	 */
	private final static int[][] prizeTableMid = {
		{300,0},{500,0},{800,0},{1000,570},{1500,1200},{2000,1700},{3000,2200},
		{5000,2800},{7000,3000},{8000,3000},
		{100000,500}, {3600000,30}
	};		
	/**
	 * The weights 7000+7600+400 total 15000, so each draw pays 8000, 100000 or 3600000.
	 */
	private final static int[][] prizeTableHigh = {
		{300,0},{500,0},{800,0},{1000,0},{1500,0},{2000,0},{3000,0},
		{5000,0},{7000,0},{8000,7000},
		{100000,7600}, {3600000,400}
	};		
	
	/**
	 * Indexed by tile id 0 to 33, the same range shuffleTiles deals from.
	 */
	private final static int[] mahjongIcons = { 
		R.drawable.symbol_mahjong_0,R.drawable.symbol_mahjong_1,R.drawable.symbol_mahjong_2,R.drawable.symbol_mahjong_3, R.drawable.symbol_mahjong_4,
		R.drawable.symbol_mahjong_5,R.drawable.symbol_mahjong_6,R.drawable.symbol_mahjong_7,R.drawable.symbol_mahjong_8, R.drawable.symbol_mahjong_9,
		R.drawable.symbol_mahjong_10,R.drawable.symbol_mahjong_11,R.drawable.symbol_mahjong_12,R.drawable.symbol_mahjong_13, R.drawable.symbol_mahjong_14,
		R.drawable.symbol_mahjong_15,R.drawable.symbol_mahjong_16,R.drawable.symbol_mahjong_17,R.drawable.symbol_mahjong_18, R.drawable.symbol_mahjong_19,
		R.drawable.symbol_mahjong_20,R.drawable.symbol_mahjong_21,R.drawable.symbol_mahjong_22,R.drawable.symbol_mahjong_23, R.drawable.symbol_mahjong_24,
		R.drawable.symbol_mahjong_25,R.drawable.symbol_mahjong_26,R.drawable.symbol_mahjong_27,R.drawable.symbol_mahjong_28, R.drawable.symbol_mahjong_29,
		R.drawable.symbol_mahjong_30,R.drawable.symbol_mahjong_31,R.drawable.symbol_mahjong_32,R.drawable.symbol_mahjong_33
	 };
	
	private static int emptyIcon = R.drawable.symbol_common_empty;
	private static int ringIcon = R.drawable.symbol_common_ring;
	
	private final static int [] weaponIcons = {
		R.drawable.symbol_weapon_1,R.drawable.symbol_weapon_2,R.drawable.symbol_weapon_3,R.drawable.symbol_weapon_4
	};
	
	/**
	 * nianIcons, nianOffsets and nianNameIds are all indexed by variant, so each must keep five
	 * entries in the same order.
	 */
	private final static int [] nianIcons = {
		R.drawable.symbol_nian_great_helper,R.drawable.symbol_nian_empress,R.drawable.symbol_nian_pigshow,R.drawable.symbol_nian_sumo,R.drawable.symbol_nian_brucelee
	};
	
	private final static int [] nianOffsets = {
		5,17,29,41,53
	};
	
	private final static int[] nianNameIds = {
		R.string.maker_great_helper_nian_short,
		R.string.maker_empress_nian_short,
		R.string.maker_pigshow_nian_short,
		R.string.maker_sumo_nian_short,
		R.string.maker_brucelee_nian_short
	};
	
	/**
	 * Static and redrawn only in stage 0. Later stages, and getNianCode, reuse the last stage-0
	 * value.
	 */
	private static int variant;
	
	/**
	 * Row lengths of the triangle: key i+1 gets groupSizes[i]. They sum to 28, the length of xList
	 * and yList, and none may exceed the 10 player tiles each row is first filled from.
	 */
	private final static int [] groupSizes = {
		7,6,5,4,3,2,1
	};
	
	/**
	 * Returns the new layout. As side effects it sets ScratchCardBase.level and session, and also
	 * variant for prize type 0. The level is drawn first because the row contents depend on the
	 * drawn index.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
		ScratchCardBase.setMultiplier(300, 7, type);
		// Variant is redrawn only for prize type 0, and it differs from 0 only once the preference
		// is set. The cut points give 38, 30, 5, 25 and 2 percent for variants 0 to 4.
		if (ScratchCardBase.prizeType == 0) {
			variant = 0;
			if(PrefsUtil.getBoolean(context, "GREAT_HELPER_NIAN_IS_ACTIVATED")) {
				int rand = GameStorage.random.nextInt(100);
				if (rand<38) 
					variant = 0;
				else if (rand<68) 
					variant = 1;
				else if (rand<73) 
					variant = 2;
				else if (rand<98) 
					variant = 3;
				else 
					variant = 4;
				
			}
		}
		// Types 7771 and 7773 use the mid table, 7772 and 7774 use the high table, and all others
		// use the default table.
		final int[][] prizeTable = 
				(type == 7771 || type == 7773) ? prizeTableMid : 
					(type == 7772 || type == 7774) ? prizeTableHigh : 
						prizeTableDefault;
		int numberTimesDetermining = 0;
		boolean hasWon;
		int bonusPrize;
		int index;
		// Redraw until the outcome requested by demoMode (1: win, 2: no win, 3: retry a loss up to 4 draws)
		// and the card type's minimum prize are met
		while (true) {
			++numberTimesDetermining;
			int x = GameStorage.random.nextInt(15000);
			ScratchCardBase.level = 0;
			hasWon = false;
			// Walks the cumulative weights. With x = 2600 on the default table: 2600-1500=1100,
			// then -1000=100, then -800=-700, giving index 2 and level 800. If x survives every
			// row, index ends equal to prizeTable.length and hasWon stays false.
			for (index = 0; index < prizeTable.length; ++index) {
				x	-= prizeTable[index][1];
				if (x < 0) {
					ScratchCardBase.level = prizeTable[index][0];
					hasWon=true;
					break;
				}
			}
			
			// demoMode is only consulted for 7770; other types never redraw on it.
			if (type == 7770) {
				if (demoMode == 2 && hasWon)
					continue;
				else if (demoMode != 0 && demoMode == 1 && !hasWon)
					continue;
				else if (!hasWon && numberTimesDetermining < 4 && demoMode == 3)
					continue;
			}
			else if (type == 7773) {
				// On the mid table only 8000, 100000 and 3600000 pass, which accepts 3530 of every
				// 15000 draws.
				if ( ScratchCardBase.level < 8000 ) continue;
			}
			else if (type == 7774) {
				// On the high table 8000 of every 15000 draws pass (100000 or 3600000).
				if ( ScratchCardBase.level < 100000 ) continue;
			}
			
			break;
		}
		// cardTileSet holds the ten player tiles and nianSet the other 24 ids, so the two never
		// share a tile.
		int [] cardTileSet = new int [10];
		int [] nianSet = new int [24];
		shuffleTiles(cardTileSet,nianSet);
		
		// Every row starts as distinct tiles taken from cardTileSet; key 1 is the 7-tile row and
		// key 7 is the single tile.
		HashMap <Integer, int[]> dict = new HashMap<Integer, int[]> ();
		for (int i=0;i<7;++i) {
			int [] arr = new int[groupSizes[i]];
			shuffleInto(cardTileSet,arr);
			dict.put(i+1, arr);
		}
		
		// Each case passes every row except a chosen set to dealHand. The cases agree with row
		// values key 7 = 300, 6 = 500, 5 = 1000, 4 = 2000, 3 = 5000, 2 = 100000 and 1 = 3600000,
		// plus bonusPrize. For 8000, rows 3, 4 and 5 stay (5000+2000+1000); one time in four, row
		// 5 is dealt too and a bonusPrize of 1000 makes up the difference.
		if (hasWon) {
			int[] arr;
			switch (index) {
			// The 300 comes either from the untouched single-tile row 7 or, one time in four, from
			// a 300 bonus with every row dealt.
			case 0: // 300
				if (GameStorage.random.nextInt(4) == 0) {
					arr = dict.get(7); 
					dealHand(arr, nianSet);
					bonusPrize = 300;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=300;
				break;
			case 1: // 500
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(6); 
					dealHand(arr, nianSet);
					bonusPrize = 500;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=500;
				break;
			case 2: // 800
				if (GameStorage.random.nextInt(4) == 0) {
					arr = dict.get(7); 
					dealHand(arr, nianSet);
					bonusPrize = 300;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=800;
				break;
			case 3: // 1000
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(5); 
					dealHand(arr, nianSet);
					bonusPrize = 1000;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=1000;
				break;
			case 4: // 1500
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(6); 
					dealHand(arr, nianSet);
					bonusPrize = 500;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=1500;
				break;
			case 5: // 2000
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(4); 
					dealHand(arr, nianSet);
					bonusPrize = 2000;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=2000;
				break;
			case 6: // 3000
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(5); 
					dealHand(arr, nianSet);
					bonusPrize = 1000;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=3000;
				break;
			// There is no bonus path here: only row 3 is left untouched.
			case 7: // 5000
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=5000;
				bonusPrize = 0;
				break;
			case 8: // 7000
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(4); 
					dealHand(arr, nianSet);
					bonusPrize = 2000;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=7000;
				break;
			case 9: // 8000
				if ((GameStorage.random.nextInt(4) == 0)) {
					arr = dict.get(5); 
					dealHand(arr, nianSet);
					bonusPrize = 1000;
				}
				else {
					bonusPrize = 0;
				}
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=8000;
				break;
			case 10: // 100000
				
				arr = dict.get(1); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=100000;
				bonusPrize = 0;
				break;
			case 11: // 3600000
				arr = dict.get(2); 
				dealHand(arr, nianSet);
				arr = dict.get(3); 
				dealHand(arr, nianSet);
				arr = dict.get(4); 
				dealHand(arr, nianSet);
				arr = dict.get(5); 
				dealHand(arr, nianSet);
				arr = dict.get(6); 
				dealHand(arr, nianSet);
				arr = dict.get(7); 
				dealHand(arr, nianSet);
				ScratchCardBase.level=3600000;
				bonusPrize = 0;
				break;
			default:
				bonusPrize = 0;
				break;
			}
		}
		else{
			int[] arr;
			arr = dict.get(1); 
			dealHand(arr, nianSet);
			arr = dict.get(2); 
			dealHand(arr, nianSet);
			arr = dict.get(3); 
			dealHand(arr, nianSet);
			arr = dict.get(4); 
			dealHand(arr, nianSet);
			arr = dict.get(5); 
			dealHand(arr, nianSet);
			arr = dict.get(6); 
			dealHand(arr, nianSet);
			arr = dict.get(7); 
			dealHand(arr, nianSet);
			ScratchCardBase.level=0;
			bonusPrize = 0;
		}
		ScratchCardBase.session = new CardLayout();
		
		ScratchCardBase.session.checkHits = true;
		
		int [] icons = null;
		boolean isNian = true;
		// Prize type 0 shows the variant's icon and name. Types 1 to 4 show a weapon icon and the
		// multiplier text. Any other type leaves icons null.
		switch (ScratchCardBase.prizeType) {
		case 0:
			icons = new int[] {nianIcons[variant]};
			break;
		case 1:
			icons = new int[] {weaponIcons[0]};
			isNian = false;
			break;
		case 2:
			icons = new int[] {weaponIcons[1]};
			isNian = false;
			break;
		case 3:
			icons = new int[] {weaponIcons[2]};
			isNian = false;
			break;
		case 4:
			icons = new int[] {weaponIcons[3]};
			isNian = false;
			break;
		default:
			isNian = false;
			break;
		}
		ScratchCardBase.session.elements.add(
			new CardElement( false, 1, new float[] { 
				ScratchParams.scale*177 }, 
					new float[] { ScratchParams.scale*256 }, icons));
		if (isNian) {
			ScratchCardBase.session.elements.add(
				new CardElement( false, 1, new float[] { 
					ScratchParams.scale*185 }, 
					new float[] { ScratchParams.scale*308 }, new String[] { context.getString(nianNameIds[variant]) }, 
					new float[] { ScratchParams.scale * (GameStorage.isChineseLocale() ? 9f : 12f)}, new int[] { Color.BLACK } ) );
		}
		else {
			ScratchCardBase.session.elements.add(
				new CardElement( false, 1, new float[] { 
					ScratchParams.scale*207 }, 
					new float[] { ScratchParams.scale*300 }, new String[] { "X" + ScratchCardBase.multiplier },
					new float[] { ScratchParams.scale * 17f}, new int[] { Color.BLACK } ) );
		}
		
		HashMap <Integer, Integer> counters = new HashMap<Integer, Integer> ();
		for (int i=0;i<10;++i) {
			counters.put(cardTileSet[i], 0);
		}
		
		int [] arr;
		// There are 28 board positions, bottom row first: seven across at y 211, then one fewer
		// per row. They step 23 in x and 28 in y up to the single tile at y 43, matching the row
		// order of dict.
		float[] xList = new float[] {
				ScratchParams.scale*14,ScratchParams.scale*37,ScratchParams.scale*60,ScratchParams.scale*83,ScratchParams.scale*106,ScratchParams.scale*129,ScratchParams.scale*152,
				ScratchParams.scale*14,ScratchParams.scale*37,ScratchParams.scale*60,ScratchParams.scale*83,ScratchParams.scale*106,ScratchParams.scale*129,
				ScratchParams.scale*14,ScratchParams.scale*37,ScratchParams.scale*60,ScratchParams.scale*83,ScratchParams.scale*106,
				ScratchParams.scale*14,ScratchParams.scale*37,ScratchParams.scale*60,ScratchParams.scale*83,
				ScratchParams.scale*14,ScratchParams.scale*37,ScratchParams.scale*60,
				ScratchParams.scale*14,ScratchParams.scale*37,
				ScratchParams.scale*14
		};
		float[] yList = new float[] {
				ScratchParams.scale*211,ScratchParams.scale*211,ScratchParams.scale*211,ScratchParams.scale*211,ScratchParams.scale*211,ScratchParams.scale*211,ScratchParams.scale*211,
				ScratchParams.scale*183,ScratchParams.scale*183,ScratchParams.scale*183,ScratchParams.scale*183,ScratchParams.scale*183,ScratchParams.scale*183,
				ScratchParams.scale*155,ScratchParams.scale*155,ScratchParams.scale*155,ScratchParams.scale*155,ScratchParams.scale*155,
				ScratchParams.scale*127,ScratchParams.scale*127,ScratchParams.scale*127,ScratchParams.scale*127,
				ScratchParams.scale*99,ScratchParams.scale*99,ScratchParams.scale*99,
				ScratchParams.scale*71,ScratchParams.scale*71,
				ScratchParams.scale*43
		};
		int index2 = 0;
		// index2 runs across all rows, so key 1 takes positions 0 to 6, key 2 positions 7 to 12,
		// and so on.
		for (int i=0;i<7;++i) {
			arr = dict.get(i+1);
			int sz = arr.length;
			for (int j=0;j<sz;++j) {
				ScratchCardBase.session.elements.add(
					new CardElement( false, 1, new float[] { 
							xList[index2] }, new float[] { yList[index2] }, 
							new int[] { mahjongIcons[ arr[j] ] } ) );
				
				// A second element at the same spot carries the tile id arr[j] together with the
				// empty and ring icons.
				ScratchCardBase.session.elements.add(
					new CardElement( false, 1, new float[] { 
							xList[index2] }, new float[] { yList[index2] }, 
							new int[] { emptyIcon },
						new int[] { ringIcon },
						new int[] {	arr[j] }
					));
				++index2;
			}
		}
		
		// The player tiles sit in two rows of five at y 262 and 293, stepping 28 in x.
		float[] newxList = new float[] {
				ScratchParams.scale*13,ScratchParams.scale*41,ScratchParams.scale*69,ScratchParams.scale*97,ScratchParams.scale*125,
				ScratchParams.scale*13,ScratchParams.scale*41,ScratchParams.scale*69,ScratchParams.scale*97,ScratchParams.scale*125
		};
		float[] newyList = new float[] {
				ScratchParams.scale*262,ScratchParams.scale*262,ScratchParams.scale*262,ScratchParams.scale*262,ScratchParams.scale*262,
				ScratchParams.scale*293,ScratchParams.scale*293,ScratchParams.scale*293,ScratchParams.scale*293,ScratchParams.scale*293
		};
		for (int i=0;i<10;++i) {
			ScratchCardBase.session.elements.add(
				new CardElement( false, 1, new float[] { 
						newxList[i]  }, new float[] { newyList[i]  }, 
						new int[] { mahjongIcons[ cardTileSet[i] ] } ) );
			// Each scratch point is offset by 11 and 13.5 scaled units from its tile's drawing
			// position and tagged with that tile's id.
			ScratchCardBase.session.points.add( new ScratchPoint(newxList[i]+ScratchParams.scale*11, newyList[i]+ScratchParams.scale*13.5f, cardTileSet[i]) );
		}
		
		// The bonus text is always added, flagged by bonusPrize>0, at one of two random heights.
		// Its last scale factor is 0.7 below 1000, 0.6 below 10000 and 0.5 otherwise, so 300 and
		// 500 get 0.7 while 1000 and 2000 get 0.6.
		ScratchCardBase.session.elements.add(new CardElement(
				bonusPrize>0, 1, new float[] { 
					ScratchParams.scale*196 }, 
					new float[] { ScratchParams.scale*(GameStorage.random.nextBoolean() ? 158 : 185) }, 
					new String[] { String.format(FormatStrings.moneyFormat, bonusPrize) }, 
					new float[] { ScratchParams.scale * 20f }, new float[] { bonusPrize < 1000 ? 0.7f : bonusPrize < 10000 ? 0.6f : 0.5f }, 
						new int[] { Color.BLACK } ) );
		
		ScratchCardBase.session.setWon(hasWon);
		ScratchCardBase.session.setPrize(ScratchCardBase.level);
		return ScratchCardBase.session;
	}

	/**
	 * Splits one shuffled list of all 34 tile ids: the first cardTileSet.length go to cardTileSet
	 * and the next nianSet.length go to nianSet. The two lengths together must not exceed 34
	 * (10+24 here).
	 */
	private static void shuffleTiles(int[] cardTileSet, int[] nianSet) {
		int[] set = ScratchCardBase.shuffle( 
				new int [] { 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33 } );
		for (int i=0;i<cardTileSet.length;++i) {
			cardTileSet[i] = set[i];
		}
		int index = cardTileSet.length;
		for (int i=0;i<nianSet.length;++i) {
			nianSet[i] = set[i+index];
		}
	}

	/**
	 * Calls ScratchCardBase.shuffle on arr without using its return value, then copies the first
	 * arr2.length entries of arr into arr2. arr2 must not be longer than arr.
	 */
	private static void shuffleInto(int[] arr, int[] arr2) {
		ScratchCardBase.shuffle(arr);
		for (int i=0;i<arr2.length;++i) {
			arr2[i] = arr[i];
		}
	}
	
	/**
	 * Overwrites the first sz entries of nextHand with deck tiles, then shuffles the row. sz is
	 * the whole length half the time and otherwise 1 to length. For a 4-tile row where nextInt
	 * gives 1, sz is 2, so two deck tiles replace two entries. At least one entry is always
	 * replaced, so a dealt row always holds a deck tile. Because deck and the player tiles are
	 * disjoint in buildCard's use, the row stays free of duplicates.
	 */
	private static void dealHand(int[] nextHand, int[] deck) {
		boolean isEntire = GameStorage.random.nextBoolean();
		int sz = nextHand.length;
		if (!isEntire) {
			sz = GameStorage.random.nextInt(sz) + 1;
		}
		int[] arr = new int[sz];
		shuffleInto(deck,arr);
		for (int i = 0; i < sz; ++i) {
			nextHand[i] = arr[i];
		}
		ScratchCardBase.shuffle(nextHand);
	}

	@Override
	public int getNianCode() {
		return nianOffsets[variant];
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_mahjong_2_final;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_mahjong_2_ori;
	}

	@Override
	public int getSnapImage() {
		return R.drawable.card_mahjong_2_snap;
	}

	@Override
	public int getPrice() {
		// Matches the 300 passed as the first argument of setMultiplier in buildCard.
		return 300;
	}
	
	@Override
	public int getPrize() {
		// Reads the shared static level, so it reports the last card built, or 0 for a loss.
		return ScratchCardBase.level;
	}
	
	@Override
	public float getPaperDivision() {
		return 2f;
	}
	
	@Override
	public float getBoardScale() {
		return 1.38f;
	}
	
	@Override
	public int getCardWidth() {
		return 245;
	}

	@Override
	public int getMultiplier() {
		// Reads a ScratchCardBase static rather than per-instance state.
		return ScratchCardBase.multiplier;
	}
	
	@Override
	public int getCardType() {
		return ScratchCardBase.prizeType;
	}

	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		// Delegates to the static builder, so the returned layout is also the shared
		// ScratchCardBase.session.
		return buildCard(context,demoMode,type);
	}

	@Override
	public int getClickTimes() {
		return 15;
	}
}
