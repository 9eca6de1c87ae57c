/*
 * Builds one multiplier scratch card. buildCard draws a prize level from a weighted chance table,
 * then picks three distinct key numbers paired with 2x, 3x and a 5x or 10x multiplier. It then
 * fills ten number cells, of which the matching ones multiply out to exactly that level. The card
 * is returned as a CardLayout and also stored in ScratchCardBase.session. The getters read static
 * state rather than instance fields: getPrize reads ScratchCardBase.level and getNianCode reads
 * symbolIndex, which buildCard writes, so they describe the most recently built card. createLayout
 * only forwards to buildCard.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

public class Card_Multiplier extends ScratchCardBase{

	/**
	 * Returned by getClickTimes; the price from getPrice is the separate literal 200.
	 */
	private static final int COST = 50;

	@Override
	public int getFinalImage() {
		return R.drawable.card_multiplier_final;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_multiplier_ori;
	}

	@Override
	public int getSnapImage() {
		return R.drawable.card_multiplier_snap;
	}

	@Override
	public int getPrice() {
		return 200;
	}

	@Override
	public int getPrize() {
		// Reads the static level that buildCard resets on every draw, so it is 0 after a losing
		// card and belongs to the most recent build.
		return ScratchCardBase.level;
	}

	@Override
	public float getPaperDivision() {
		return 2f;
	}

	@Override
	public float getBoardScale() {
		return 4.0f;
	}

	@Override
	public int getCardWidth() {
		return 775;
	}
	
	@Override
	public int getNianCode(){
		// Uses the static symbolIndex, so the code matches the character image and name that
		// buildCard placed on the card.
		return characterCodes[symbolIndex];
	}

	@Override
	public int getMultiplier() {
		// Like getPrize, this returns shared static state, not anything held by this instance.
		return ScratchCardBase.multiplier;
	}

	@Override
	public int getCardType() {
		return ScratchCardBase.prizeType;
	}

	@Override
	public CardLayout createLayout(Context c, int demoMode, int type) {
		return buildCard(c, demoMode, type);
	}
	
	@Override
	public int getClickTimes(){
		return COST;
	}


	// rows: {factor, prize, chance per 10000 draws}
	public static final int[][] prizeTable = {
		{1, 200, 785},
		{1, 300, 700},
		{1, 600, 600},
		{1, 800, 500},
		{1, 1000, 400},
		{1, 1200, 200},
		{1,1500, 150},
		{1,2000, 100},
		{1,5000, 50},
		{1,10000, 10},
		{1,50000, 3},
		{1, 2000000, 1}
	};
	
	
	/**
	 * Unlike prizeTable, whose chances sum to only 3499 so about 35 percent of draws win, this
	 * table sums to 10000 and every draw wins. For example, t = 5000 passes 2470 and 4470 and
	 * stops at 6470, giving 5000.
	 */
	public static final int[][] prizeTableSpecialA = {
		{1,1500, 2470},
		{1,2000, 2000},
		{1,5000, 2000},
		{1,10000, 2500},
		{1,50000, 1000},
		{1, 2000000, 30}
	};
	
	/**
	 * These chances also sum to 10000, so every draw wins and only the three largest prizes can
	 * occur.
	 */
	public static final int[][] prizeTableSpecialB = {
		{1,10000, 4395},
		{1,50000, 5000},
		{1, 2000000, 605}		
	};

	private static int symbolIndex;
	
	/**
	 * Indexed by prizeType minus one for prize types 1 to 4 in buildCard.
	 */
	private static final int[] weaponImages = {
		R.drawable.symbol_weapon_1,
		R.drawable.symbol_weapon_2,
		R.drawable.symbol_weapon_3,
		R.drawable.symbol_weapon_4
	};
	
	/**
	 * characterImages, characterCodes and characterNames are parallel arrays of five, all indexed
	 * by symbolIndex, so their orders must stay aligned.
	 */
	private static final int[] characterImages = {
		R.drawable.symbol_peppa_pig,
		R.drawable.symbol_squirtle,
		R.drawable.symbol_pikachu,
		R.drawable.symbol_charizard,
		R.drawable.symbol_snorlax
	};
	
	private static final int[] characterCodes = {136,133,131,134,132};
	
	private static final int[] characterNames = {
		R.string.maker_peppa_pig_nian_short,
		R.string.maker_squirtle_nian_short,
		R.string.maker_pikachu_nian_short,
		R.string.maker_charizard_nian_short,
		R.string.maker_snorlax_nian_short,
	};
	
	/**
	 * The steps must run in this order: the draw loop fixes level, the level switch fills the
	 * winning cells and may overwrite multipliers[2], and only then are the elements emitted from
	 * those arrays.
	 */
	public static CardLayout buildCard(Context c, int demoMode,
			final int type) {
		
		boolean won = false;
		
		ScratchCardBase.setMultiplier(200, 7, type);
		
		// symbolIndex is static and is picked only at stage 0, so later stages keep the character
		// chosen here, and getNianCode reads it too. Without the activation flag it stays 0.
		// Otherwise the odds for indexes 0 to 4 are 38, 25, 30, 5 and 2 percent.
		if (ScratchCardBase.prizeType == 0) {
			symbolIndex = 0;
			if (PrefsUtil.getBoolean(c, "PEPPA_PIG_IS_ACTIVATED")) {
				int t = GameStorage.random.nextInt(100);
				if (t < 38) {
					symbolIndex = 0;
				} else if (t < 63) {
					symbolIndex = 1;
				} else if (t < 93) {
					symbolIndex = 2;
				} else if (t < 98) {
					symbolIndex = 3;
				} else {
					symbolIndex = 4;
				}
			}
		}
		
		ScratchCardBase.pickCount = 1;
		// Lists the same five cell values that the winning cases below write: 100, 500, 1000, 5000
		// and 200000.
		ScratchCardBase.symbolPool = new int[]{100,500,1000,5000,200000};
		ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
		
		// card types 7771 and 7773 use the first special table, 7772 and 7774 the second
		int[][] prizeTable = Card_Multiplier.prizeTable;
		// Any other type, including 7770, keeps the main table.
		switch (type) {
		case 7771:
		case 7773:
			prizeTable = prizeTableSpecialA;
			break;
		case 7772:
		case 7774:
			prizeTable = prizeTableSpecialB;
			break;
		}
		
		
		// drawCount only limits demoMode 3. With table A, a 7773 pass succeeds only when t is at
		// least 6470, about 35 percent of passes; with table B, a 7774 pass succeeds when t is at
		// least 4395.
		int drawCount = 0;
		// && binds tighter than ||, so the redraw rule splits by card type. For type 7770,
		// demoMode 1 redraws until a win, 2 until a loss, and 3 until a win or four draws. Type
		// 7773 redraws until the prize is at least 10000, and 7774 until it is at least 50000.
		do {
			++drawCount;
			
			// t runs from 0 to 9999, and the loop takes the first row whose running chance sum
			// exceeds t. With the main table, t = 1200 passes 785 and stops at 1485, giving level
			// 300. A t of 3499 or more matches no row and leaves a loss with level 0.
			int t = GameStorage.random.nextInt(10000);
			// Both results are reset on each pass so that a redraw never keeps an earlier outcome.
			ScratchCardBase.level = 0;
			won = false;

			for (int i = 0, cumulative = 0, length = prizeTable.length; i < length; i++) {
				cumulative += prizeTable[i][2];
				if (t < cumulative) {
					ScratchCardBase.level = prizeTable[i][0] * prizeTable[i][1];
					won = true;
					break;
				}
			}
		} while((type == 7770) && 
				(
						(demoMode != 0) && 
						(
								((demoMode == 1) && (!won)) ||
								((demoMode == 2) && (won)) || 
								(!won && drawCount < 4 && demoMode == 3)
						)
				)||
				(type == 7773 && ScratchCardBase.level < 10000) || 
				(type == 7774 && ScratchCardBase.level < 50000) 
		);
		
		// Holds three key numbers from 1 to 25. The retry loops keep all three distinct, so each
		// cell number can match at most one multiplier.
		int[] symbolNumbers = new int[3];
		
		// paired with the 2x multiplier
		symbolNumbers[0] = GameStorage.random.nextInt(25) + 1;
		
		
		// paired with the 3x multiplier
		do {
			symbolNumbers[1] = GameStorage.random.nextInt(25) + 1;
		} while (symbolNumbers[1] == symbolNumbers[0]);	
		
		
		// paired with the 5x or 10x multiplier
		do {
			symbolNumbers[2] = GameStorage.random.nextInt(25) + 1;
		} while (symbolNumbers[2] == symbolNumbers[0] || symbolNumbers[2] == symbolNumbers[1]);

		// Index i here belongs to symbolNumbers[i]. Cases that use symbolNumbers[2] overwrite
		// multipliers[2] because their total depends on it; the others leave the random 5 or 10
		// for display only.
		final int[] multipliers = new int[] {2,3, GameStorage.random.nextBoolean() ? 5 : 10 };
		
		// At most six winning cells are written, in the 1200 case, so ten slots always suffice;
		// count ends as the number of winning cells.
		final int[] cellNumbers = new int[10]; 
		final int[] cellValues = new int[cellNumbers.length]; 
		int count = 0;
		
		// Each case writes cells whose values times their key number's multiplier add up to level.
		// A loss, level 0, matches no case and leaves count at 0. Every prize in the three tables
		// has a case here, so a new table row needs a matching case.
		switch (ScratchCardBase.level) {
			case 200: // 100 x 2
				cellNumbers[count] = symbolNumbers[0];
				cellValues[count++] = 100;
				break;
			case 300: // 100 x 3
				cellNumbers[count] = symbolNumbers[1];
				cellValues[count++] = 100;			
				break;		
				
			case 600: // 3 x 100 x 2 OR 2 x 100 x 3
				if (GameStorage.random.nextBoolean()) {
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;				
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;						
				} else {
					cellNumbers[count] = symbolNumbers[1];
					cellValues[count++] = 100;					
					cellNumbers[count] = symbolNumbers[1];
					cellValues[count++] = 100;	
				}
				break;		
				
			case 800: // 4 x 100 x 2
				cellNumbers[count] = symbolNumbers[0];
				cellValues[count++] = 100;
				cellNumbers[count] = symbolNumbers[0];
				cellValues[count++] = 100;				
				cellNumbers[count] = symbolNumbers[0];
				cellValues[count++] = 100;					
				cellNumbers[count] = symbolNumbers[0];
				cellValues[count++] = 100;				
				break;		
				
			// Three layouts chosen evenly, each totalling 1000: five cells of 100 at 2x, one of
			// 100 at 10x, or two of 100 at 5x.
			case 1000:
				switch (GameStorage.random.nextInt(3)) {
				case 0: // 5 x 100 x 2
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;					
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;	
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;	
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;						
					break;
				case 1:	// 100 x 10
					multipliers[2] = 10;
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;	
					break;
				case 2:	// 2 x 100 x 5
					multipliers[2] = 5;
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;				
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;		
					break;
				}
				break;
				
			// Either branch totals 1200: six cells of 100 at 2x, or 200 plus 1000.
			case 1200:
				if (GameStorage.random.nextBoolean()) {
					// 6 x 100 x 2
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;					
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;	
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;	
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;	
				} else {
					// 100 x 2, 100 x 10
					multipliers[2] = 10;
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 100;										
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;	
				}
				break;
				
				
			case 1500: // 500 x 3
				cellNumbers[count] = symbolNumbers[1];
				cellValues[count++] = 500;
				break;
			// Either branch totals 2000: 200 x 10 or 1000 x 2.
			case 2000: // 2 x 100 x 10 or 2 x 500 x 2
				if (GameStorage.random.nextBoolean()) {
					multipliers[2] = 10;
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;
					cellNumbers[count] = symbolNumbers[2];
					cellValues[count++] = 100;						
				} else {
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 500;	
					cellNumbers[count] = symbolNumbers[0];
					cellValues[count++] = 500;
				}
				break;
			case 5000: // 500 x 10
				multipliers[2] = 10;				
				cellNumbers[count] = symbolNumbers[2];
				cellValues[count++] = 500;
				break;
			case 10000: // 1000 x 10
				multipliers[2] = 10;
				cellNumbers[count] = symbolNumbers[2];
				cellValues[count++] = 1000;				
				break;
			case 50000:
				multipliers[2] = 10;				
				cellNumbers[count] = symbolNumbers[2];
				cellValues[count++] = 5000;
				break;
			case 2000000:
				multipliers[2] = 10;
				cellNumbers[count] = symbolNumbers[2];
				cellValues[count++] = 200000;
				break;
			}
		
		// Filler cells take numbers that differ from all three key numbers, so they never count
		// toward the prize; their values come from genuineNum.
		for (int i = count; i < cellValues.length; i++) {
			do {
				cellNumbers[i] = GameStorage.random.nextInt(25) + 1;
			} while (cellNumbers[i] == symbolNumbers[0] || cellNumbers[i] == symbolNumbers[1] || cellNumbers[i] == symbolNumbers[2]);
			cellValues[i] = ScratchCardBase.genuineNum();
		}		

		// The layout is also stored on ScratchCardBase.session.
		final CardLayout layout = ScratchCardBase.session = new CardLayout();
		
		final boolean displayMonster;
		int[] monster;
		
		// Type 0 shows the chosen character image and its name, types 1 to 4 show one weapon image
		// with the X multiplier text, and any other value passes a null image array.
		switch (ScratchCardBase.prizeType) {
		case 0:
			displayMonster = true;
			monster = new int[] {characterImages[symbolIndex]};
			break;
		case 1:
			displayMonster = false;
			monster = new int[] {weaponImages[0]};
			break;
		case 2:
			displayMonster = false;
			monster = new int[] {weaponImages[1]};
			break;
		case 3:
			displayMonster = false;
			monster = new int[] {weaponImages[2]};
			break;
		case 4:
			displayMonster = false;
			monster = new int[] {weaponImages[3]};
			break;
		default:
			displayMonster = false;
			monster = null;
			break;
		}
		
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 556},
				new float[] {ScratchParams.scale * 701}, monster));
		
		if (displayMonster) {
			// Name text is 25 units tall for a Chinese locale and 20 otherwise, both scaled by
			// ScratchParams.scale.
			layout.elements.add(new CardElement(false, 1, 
					new float[] {ScratchParams.scale * 620}, new float[] {ScratchParams.scale * 855},
					new String[] {c.getString(characterNames[symbolIndex])},
					new float[] {ScratchParams.scale * (GameStorage.isChineseLocale() ? 25 : 20)},
					new int[] {Color.BLACK}));
		} else {
			layout.elements.add(new CardElement(false, 1, 
					new float[] {ScratchParams.scale * 650}, new float[] {ScratchParams.scale * 870},
					new String[] {"X" + ScratchCardBase.multiplier},
					new float[] {ScratchParams.scale * 50},
					new int[] {Color.BLACK}));
		}
		
		
		// Ten cell positions. tenTextY is always 34 units below tenY, for example 376 - 342 = 34,
		// which places each money value under its number.
		final float[] tenX = new float[] {
				ScratchParams.scale * 322,
				ScratchParams.scale * 166,
				ScratchParams.scale * 88,
				ScratchParams.scale * 137,
				ScratchParams.scale * 320,
				ScratchParams.scale * 214,
				ScratchParams.scale * 349,
				ScratchParams.scale * 146,
				ScratchParams.scale * 421,
				ScratchParams.scale * 429,
		};
		
		final float[] tenY = new float[] {
				ScratchParams.scale * 342,
				ScratchParams.scale * 358,
				ScratchParams.scale * 472,
				ScratchParams.scale * 623,
				ScratchParams.scale * 662,
				ScratchParams.scale * 725,
				ScratchParams.scale * 810,				
				ScratchParams.scale * 823,
				ScratchParams.scale * 563,
				ScratchParams.scale * 438,
		};
		
		final float[] tenTextY = new float[] {
				ScratchParams.scale * 376,
				ScratchParams.scale * 392,
				ScratchParams.scale * 506,
				ScratchParams.scale * 657,
				ScratchParams.scale * 696,
				ScratchParams.scale * 759,
				ScratchParams.scale * 844,
				ScratchParams.scale * 857,
				ScratchParams.scale * 597,
				ScratchParams.scale * 472,
		};
		
		final float[] textSize = new float[] {ScratchParams.scale * 50};
		final float[] multiplierSize = new float[] {ScratchParams.scale * 50};
		final float[] multiplierSymbolSize = new float[] {ScratchParams.scale * 60};
		
		// Cell i is drawn at slot tenOrder[i], so its place on the card follows whatever order
		// shuffle returns, not the fill order in which winners come first.
		final int[] tenOrder = ScratchCardBase.shuffle(new int[] {0,1,2,3,4,5,6,7,8,9});

		for (int cellSize = cellValues.length, i = 0; i < cellSize; i++) {
			// Only the count winning cells pass true as the first CardElement argument; every
			// other element in this layout passes false.
			boolean visible = (i < count);
			layout.elements.add(new CardElement(visible, 1, new float[] {tenX[tenOrder[i]]},
					new float[] {tenY[tenOrder[i]]}, 
					new String[] {String.format(FormatStrings.numberFormat, cellNumbers[i])},
					new float[] { multiplierSymbolSize[0] },
					new float[] {1.15f},
					new int[] {Color.BLACK}));
			
			layout.elements.add(new CardElement(false, 1, new float[] {tenX[tenOrder[i]]},
					new float[] {tenTextY[tenOrder[i]]}, 
					new String[] {String.format(FormatStrings.moneyFormat, cellValues[i])},
					new float[] { textSize[0] },
					new float[] { ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, cellValues[i]) },
					new int[] {Color.BLACK}));
		} 
		
		
		// One symbolOrder index picks both a key number and the multiplier placed 30 units under
		// it, so each number stays paired with its own multiplier after the shuffle.
		final int[] symbolOrder = ScratchCardBase.shuffle(new int[] {0,1,2});
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 203},
				new float[] {ScratchParams.scale * 475}, 
				new String[] {String.format(FormatStrings.numberFormat, symbolNumbers[symbolOrder[0]])},
				multiplierSymbolSize,
				new float[] {1.15f},
				new int[] {Color.BLACK}));
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 330},
				new float[] {ScratchParams.scale * 475}, 
				new String[] {String.format(FormatStrings.numberFormat, symbolNumbers[symbolOrder[1]])},
				multiplierSymbolSize,
				new float[] {1.15f},
				new int[] {Color.BLACK}));
		
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 266},
				new float[] {ScratchParams.scale * 534}, 
				new String[] {String.format(FormatStrings.numberFormat, symbolNumbers[symbolOrder[2]])},
				multiplierSymbolSize,
				new float[] {1.15f},
				new int[] {Color.BLACK}));	
		
		
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 203},
				new float[] {ScratchParams.scale * 505}, 
				new String[] {String.format(FormatStrings.COUNT, multipliers[symbolOrder[0]])},
				multiplierSize,
				new float[] {1.0f},
				new int[] {Color.BLACK}));
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 330},
				new float[] {ScratchParams.scale * 505}, 
				new String[] {String.format(FormatStrings.COUNT, multipliers[symbolOrder[1]])},
				multiplierSize,
				new float[] {1.0f},
				new int[] {Color.BLACK}));
		
		layout.elements.add(new CardElement(false, 1, new float[] {ScratchParams.scale * 266},
				new float[] {ScratchParams.scale * 564}, 
				new String[] {String.format(FormatStrings.COUNT, multipliers[symbolOrder[2]])},
				multiplierSize,
				new float[] {1.0f},
				new int[] {Color.BLACK}));				
		
				
		// The win flag comes from the last draw. For type 7770 with demoMode 3 it can still be
		// false after four draws.
		layout.setWon(won);
		// The prize is the level from the last draw, which is 0 on a loss.
		layout.setPrize(ScratchCardBase.level);
		
		return layout;

	}
}
