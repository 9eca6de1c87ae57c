/*
 * Builds one scratch card. buildCard draws a prize row from a weighted table, uses GameState
 * helpers to spread that row's count over five play areas, and then adds positioned text and image
 * CardElements to a new CardLayout kept in GameState.session. Most of the card's state sits in
 * static GameState fields (level, multiplier, prizeType, session) and in the static nianIndex
 * here. The getters therefore report whatever the latest buildCard call left behind. createLayout
 * delegates to buildCard, and the other overrides return fixed images and card constants.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.prefs.PrefsUtil;

import java.util.ArrayList;

/**
 * Everything that varies per card is static, so instances share one card state and each build
 * overwrites the last card's level and nianIndex.
 */
public class Card_1600W extends ScratchCardBase {
	// Prize Table
	/**
	 * rows are {count, amount, weight out of 100000}
	 */
	public static final int[][] prizeTableNormal = new int[][] {
		{10, 100, 10000}, {2, 500, 5000}, 
		{1, 1000, 5000}, {12, 100, 4000},
		{6, 200, 3000}, {1, 1200, 3000},
		{5, 300, 3000}, {3, 500, 2000},
		{1, 1500, 2000}, {10, 200, 2000},
		{2, 1000, 2000}, {1, 2000, 1000},
		{10, 300, 2000}, {3, 1000, 1000},
		{1, 3000, 1000}, {5, 1000, 1500},
		{1, 5000, 1500}, {8, 1000, 1000},
		{1, 8000, 500}, {10, 1000, 200},
		{2, 5000, 200}, {1, 10000, 100},
		{5, 10000, 40}, {1, 50000, 40},
		{10, 10000, 10}, {2, 50000, 10},
		{1, 100000, 20}, {10, 100000, 1},
		{2, 500000, 1}, {1, 1000000, 2},
		{1, 16000000, 1}
	};
	/**
	 * These weights add up to exactly 100000, so every draw lands on a row and a card using this
	 * table always wins. The rows whose level (count times amount, such as 10 × 300) is below
	 * 10000 are the ones type 7773 rejects.
	 */
	public static final int[][] prizeTableSecond = new int[][] {
		{10, 300, 20000},
		{3, 1000, 10000}, {1, 3000, 10000}, {5, 1000, 10000},
		{1, 5000, 10000}, {8, 1000, 8000}, {1, 8000, 8000},
		{10, 1000, 2188},
		{2, 5000, 5000}, {1, 10000, 5000}, {5, 10000, 3600}, {1, 50000, 5000},
		{10, 10000, 1000}, {2, 50000, 1000}, {1, 100000, 1000}, {10, 100000, 50}, {2, 500000, 50}, {1, 1000000, 100},
		{1, 16000000, 12}
	};
	/**
	 * These weights also total 100000, so every draw wins. The first five rows have a level below
	 * 100000, and type 7774 redraws when it lands on one of them.
	 */
	public static final int[][] prizeTableThird = new int[][] {
		{10, 1000, 10000},
		{2, 5000, 10000}, {1, 10000, 10500}, {5, 10000, 15000}, {1, 50000, 16500},
		{10, 10000, 10000}, {2, 50000, 10000}, {1, 100000, 11200}, {10, 100000, 2000}, {2, 500000, 2000}, {1, 1000000, 2580},
		{1, 16000000, 220}
	};
	
	/**
	 * Chosen by prizeType 1 to 4 as entries 0 to 3 in the switch inside buildCard.
	 */
	private static final int[] weaponDrawables = new int[] {
		R.drawable.symbol_weapon_1,	R.drawable.symbol_weapon_2,
		R.drawable.symbol_weapon_3,	R.drawable.symbol_weapon_4
	};
	
	/**
	 * Static and shared by every card. It is reset only when the type is 0, so getNianCode reports
	 * whatever the last such build chose.
	 */
	private static int nianIndex = 0;
	/**
	 * nianDrawables, nianIds and makerNameIds are parallel arrays. One nianIndex selects the
	 * image, the code returned by getNianCode and the short label drawn under the image.
	 */
	private static final int[] nianDrawables = new int[] {
		R.drawable.symbol_nian_leonardo, R.drawable.symbol_nian_terminator,
		R.drawable.symbol_nian_wolverine, R.drawable.symbol_nian_joker,
		R.drawable.symbol_nian_caribbean
	};
	private static final int[] nianIds = new int[] {
		91, 92, 93, 94, 95
	};
	private static final int[] makerNameIds =  new int[] {
		R.string.maker_leonardo_nian_short, R.string.maker_terminator_nian_short,
		R.string.maker_wolverine_nian_short, R.string.maker_joker_nian_short,
		R.string.maker_caribbean_nian_short
	};
	
	
	/**
	 * Indexed by the values buildCard reads out of sixNumbers, so those values have to stay within
	 * 0 to 7.
	 */
	private static int[] symbolDrawables1600W = new int[] {
			R.drawable.symbol_1600w_1, R.drawable.symbol_1600w_2, 
			R.drawable.symbol_1600w_3, R.drawable.symbol_1600w_4,
			R.drawable.symbol_1600w_5, R.drawable.symbol_1600w_6, 
			R.drawable.symbol_1600w_7, R.drawable.symbol_1600w_8
		};

		/**
		 * Returns the layout and also leaves it in GameState.session, with GameState.level set to
		 * the prize, or 0 on a loss.
		 */
		public static CardLayout buildCard(Context context, int demoMode, int type) {
			// GameState.prizeType is read right after this call, so the nian choice below sees the
			// state as setMultiplier leaves it.
			GameState.setMultiplier(1000, 7, type);
			
			if (GameState.prizeType == 0) {
				// Reset first, so that the first nian is used when the preference is off.
				nianIndex = 0;
				if (PrefsUtil.getBoolean(context, "LEONARDO_NIAN_IS_ACTIVATED")) {
					// rnd runs from 0 to 99. Index 0 gets 38 values, 1 gets 2 (38–39), 2 gets 5
					// (40–44), 3 gets 25 (45–69) and 4 gets the last 30 (70–99).
					int rnd = GameStorage.random.nextInt(100);
					if (rnd < 38) nianIndex = 0;
					else if (rnd < 40) nianIndex = 1;
					else if (rnd < 45) nianIndex = 2;
					else if (rnd < 70) nianIndex = 3;
					else nianIndex = 4;
				}			
			}

			// symbol
			GameState.pickCount = 5;
			// amounts
			GameState.symbolPool =  new int[] {100, 200, 300, 500, 700, 1000, 1200, 1500, 2000, 
											3000, 5000, 8000, 10000, 50000, 100000, 100000,
											1000000, 1000000, 1000000, 16000000, 16000000, 16000000};
			GameState.symbolPoolSize = GameState.symbolPool.length;
			
			// One entry per play area. Entries 0 to 2 come from the three fill helpers, and
			// entries 3 and 4 are 1 or 0 for the bonus spots. Entries 0 and 1 are later compared
			// against element indexes to flag winners.
			int[] winResults = new int[5];
			int[] totalAmount = new int[2];
			// myAmount and yourAmount are read as pairs, one pair for each of the six amount
			// spots. totalAmount holds the left and right totals.
			int[] myAmount = new int[6];
			int[] yourAmount = new int[6];
			// Three symbol lines of three entries each. Line g occupies sixNumbers[g*3] to
			// sixNumbers[g*3+2], and three[g] holds that line's amount.
			int[] sixNumbers = new int[9];
			int[] three = new int[3];
			int[] highThree = new int[1];
			// Five numbers, with matchFive holding the prize beside each one. highThree holds the
			// single number they are compared against.
			int[] nineNumbers = new int[5];
			int[] matchFive = new int[5];
			
			boolean hasWinningNumber;
			// Types 7771 and 7773 use the second table, and 7772 and 7774 the third. Every other
			// type falls back to the normal table.
			int [][] prizeTable = prizeTableNormal;
			switch (type) {
			case 7771:
			case 7773:
				prizeTable = prizeTableSecond;
				break;
			case 7772:
			case 7774:
				prizeTable = prizeTableThird;
				break;
			}
			
			// loop counts draws. The do-while repeats only through the continue statements below.
			int prizeNumber, totalWeight = 0, multiplier, prizeIndex = 0, loop = 0;
			do {
				loop++;
				prizeNumber = GameStorage.random.nextInt(100000);
				// totalWeight, level and the win flag are reset on each pass, so a rejected draw
				// leaves nothing behind.
				totalWeight = 0;
				GameState.level = 0; 
				hasWinningNumber = false;
				
				// A row wins when the draw falls below the running total. For example, on the
				// normal table 12000 passes 10000 and stops at 15000, which is row {2, 500}, so
				// level becomes 1000. The normal weights add up to 51125, so draws from 51125 to
				// 99999 match no row and lose.
				for (prizeIndex = 0; prizeIndex < prizeTable.length; prizeIndex++) {
					totalWeight += prizeTable[prizeIndex][2];			
					if (prizeNumber < totalWeight) {
						GameState.level = prizeTable[prizeIndex][0] * prizeTable[prizeIndex][1];
						hasWinningNumber = true;
						break;
					}
				}
				
				// on type 7770, demoMode 1 asks for a winning card and demoMode 2 for a losing one
				if (type == 7770) {
					// Type 7770 redraws until the outcome matches the requested demoMode.
					if (demoMode == 1 && !hasWinningNumber) continue;
					if (demoMode == 2 && hasWinningNumber) continue;
					if (!hasWinningNumber && loop < 1 && demoMode == 3) continue;
				}
				 
				// Type 7773 uses the second table and keeps only levels of at least 10000. For
				// example, a draw of 15000 lands on {10, 300}, level 3000, and is redrawn.
				if (type == 7773 && GameState.level < 10000) continue;
				// Type 7774 uses the third table and keeps levels of at least 100000. A draw of
				// 50000 reaches {1, 50000} at running total 62000 and is redrawn.
				if (type == 7774 && GameState.level < 100000) continue;
				// Any other type accepts the draw as it stands.
				break;
				
			}while (true);
			
			ArrayList<int[]> list;
			int[] winSymbolArray;
			int bonus3, bonus4;
			// prizeIndex still points at the matched row here. On a loss it has run past the end
			// of the table and is not read.
			if (hasWinningNumber) {
				list = new ArrayList<int[]>();
				// mPickCardInfos is called with the row's count until the list it fills is
				// non-empty, and then one entry is picked at random.
				do {
					GameState.mPickCardInfos(prizeTable[prizeIndex][0], 
							GameState.newPickCount(prizeTable[prizeIndex][0], GameState.pickCount), 
							list);
				} while (list.size() == 0);
				
				winSymbolArray = list.get(GameStorage.random.nextInt(list.size()));
				
				// tempSymbol has one slot per play area (pickCount, 5). The chosen entry is padded
				// into it and then adjusted with GameState.pickedFlags.
				int[] tempSymbol = new int[GameState.pickCount];
				GameState.mPadArray(tempSymbol, winSymbolArray, true);
				GameState.mPositive(tempSymbol, GameState.pickedFlags);
				
				// Each area's share is scaled by the row's amount. With amount 500, a bonus slot
				// holding 2 shows 1000.
				multiplier = prizeTable[prizeIndex][1];
				
				// Slot 0 feeds the six amount pairs, slot 1 the three symbol lines built from
				// symbols 0 to 7, and slot 2 the five-number grid.
				winResults[0] = GameState.fillWithShuffledPool(tempSymbol[0], multiplier, GameState.smallNumbers, totalAmount, myAmount, yourAmount);
				winResults[1] = GameState.fillMatchingGroups(3, 3, tempSymbol[1], multiplier, new int[] {0, 1, 2, 3, 4, 5, 6, 7}, sixNumbers, three);
				winResults[2] = GameState.fillRandomGrid(tempSymbol[2], multiplier, nineNumbers, highThree, 1, matchFive);
				if (tempSymbol[3] > 0) {
					bonus3 = tempSymbol[3] * multiplier;
					winResults[3] = 1;
				} else {
					bonus3 = 0;
				}
				if (tempSymbol[4] > 0) {
					bonus4 = tempSymbol[4] * multiplier;
					winResults[4] = 1;
				} else {
					bonus4 = 0;
				}
				
			} else {
				// On a loss the three areas are still filled, with zero share and zero amount, and
				// the line game draws only from symbols 0 to 4.
				winResults[0] = GameState.fillWithShuffledPool(0, 0, GameState.smallNumbers, totalAmount, myAmount, yourAmount);
				winResults[1] = GameState.fillMatchingGroups(3, 3, 0, 0, new int[] {0, 1, 2, 3, 4}, sixNumbers, three);
				winResults[2] = GameState.fillRandomGrid(0, 0, nineNumbers, highThree, 1, matchFive);
				
				// The helpers' return values are thrown away and every count is set to zero, so no
				// element on a losing card is flagged.
				winResults[0] = 0;
				winResults[1] = 0;
				winResults[2] = 0;
				winResults[3] = 0;
				winResults[4] = 0;
				bonus3 = 0;
				bonus4 = 0;
			}
			
			// A new layout replaces the previous session, and every element below is appended to
			// it in turn.
			GameState.session = new CardLayout();
			
			float[] NinePointSize = new float[1];
			float[] TenPointSize = new float[1];
			float[] multiSize = new float[1];
			// Text sizes are base sizes multiplied by ScratchParams.scale, like every coordinate
			// below.
			NinePointSize[0] = 42 * ScratchParams.scale;
			TenPointSize[0] = 48 * ScratchParams.scale;
			multiSize[0] = 58 * ScratchParams.scale;
			
			boolean drawNianLogo = false;
			int[] weapons = null;
			// prizeType 0 shows the chosen nian and its maker label. Types 1 to 4 show a weapon
			// and an X-multiplier label. Any other value leaves weapons null.
			switch (GameState.prizeType) {
				case 0: drawNianLogo = true; weapons = new int[] {nianDrawables[nianIndex]}; break; 	
				case 1: drawNianLogo = false; weapons = new int[] {weaponDrawables[0]}; break; 	
				case 2: drawNianLogo = false; weapons = new int[] {weaponDrawables[1]}; break; 	
				case 3: drawNianLogo = false; weapons = new int[] {weaponDrawables[2]}; break; 	
				case 4: drawNianLogo = false; weapons = new int[] {weaponDrawables[3]}; break; 	
			}
			
			GameState.session.elements.add(new CardElement(false, 
					1,
					new float[] {607 * ScratchParams.scale},
					new float[] {758 * ScratchParams.scale}, 
					weapons));
			
			
			if (drawNianLogo) {
				// The maker label is sized 22 in a Chinese locale and 25 otherwise, before
				// scaling.
				GameState.session.elements.add(new CardElement(false, 
						1,
						new float[] {640 * ScratchParams.scale},
						new float[] {917 * ScratchParams.scale}, 
						new String[] {context.getString(makerNameIds[nianIndex])},
						new float[] {(GameStorage.isChineseLocale() ? 22 : 25) * ScratchParams.scale},
						new int[] {Color.BLACK}));
			} else {
				GameState.session.elements.add(new CardElement(false, 
						1,
						new float[] {575 * ScratchParams.scale},
						new float[] {892 * ScratchParams.scale}, 		
						new String[] {"X" + GameState.multiplier},
						new float[] {50 * ScratchParams.scale},
						new int[] {Color.BLACK}));
			}
			
			// winning line paths
						ArrayList<Path> paths = new ArrayList<Path>();
						// A single Path collects every winning stroke, so all winning lines go
						// into one path.
						Path path = new Path();
						
						// draw amount
						int[] randomIndexArray = GameState.shuffle(new int[] {0, 1, 2, 3, 4, 5});
						int index = 0, amount, multiple;
						// Six amount spots. Each spot uses one x for both of its rows, with firstY
						// for the upper value and secondY for the one beneath it.
						float[] firstX = new float[]{										
								414 * ScratchParams.scale, 502* ScratchParams.scale, 585* ScratchParams.scale,
								660 * ScratchParams.scale, 525* ScratchParams.scale, 674* ScratchParams.scale
						}, firstY = new float[] {										
								84 * ScratchParams.scale, 80* ScratchParams.scale, 110* ScratchParams.scale,
								82 * ScratchParams.scale, 176* ScratchParams.scale, 176* ScratchParams.scale
						}, secondY = new float[] {										
								118 * ScratchParams.scale, 114* ScratchParams.scale, 144* ScratchParams.scale,
								116 * ScratchParams.scale, 210* ScratchParams.scale, 210* ScratchParams.scale
						};
						// Pair index goes to spot randomIndexArray[index], so the first
						// winResults[0] pairs, which are the flagged ones, land at random spots.
						// For example, with winResults[0] = 2 and a shuffle starting {4, 1}, spots
						// 4 and 1 are flagged.
						for (index = 0; index < randomIndexArray.length; index++) {
							amount = myAmount[index];
							multiple = yourAmount[index];
							GameState.session.elements.add(new CardElement(index < winResults[0],
								2,
								new float[]{firstX[randomIndexArray[index]], firstX[randomIndexArray[index]]},
								new float[]{firstY[randomIndexArray[index]], secondY[randomIndexArray[index]]}, 
								new String[]{String.format(FormatStrings.numberFormat, amount), String.format(FormatStrings.numberFormat, multiple)},
								new float[]{multiSize[0], TenPointSize[0]}, 
								new float[] {1.2f, GameState.getTierProbability(GameState.tierNone, multiple)},
								new int[] {Color.BLACK, Color.BLACK}));
						}
						
						// draw left total
						GameState.session.elements.add(new CardElement(false,
								1,
								new float[]{340 * ScratchParams.scale},
								new float[]{202 * ScratchParams.scale}, 
								new String[]{String.format(FormatStrings.numberFormat, totalAmount[0])},
								multiSize, new float[] {1.2f}, 
								new int[] {Color.BLACK}));
						
						// draw right total
						GameState.session.elements.add(new CardElement(false,
								1,
								new float[]{428 * ScratchParams.scale},
								new float[]{202 * ScratchParams.scale}, 
								new String[]{String.format(FormatStrings.numberFormat, totalAmount[1])},
								multiSize, new float[] {1.2f}, 
								new int[] {Color.BLACK}));
						
						// draw three lines symbol
						int lineIndex;
						// randomLineIndexArray[r] names the symbol group shown on screen row r.
						// With {2, 0, 1}, the top row shows sixNumbers[6] to sixNumbers[8].
						int[] randomLineIndexArray = GameState.shuffle(new int[] {0, 1, 2});
						float[] symbolX = new float[] {476 * ScratchParams.scale, 536 * ScratchParams.scale, 596 * ScratchParams.scale};
						float[] symbolY = new float[] {378 * ScratchParams.scale, 378 * ScratchParams.scale, 378 * ScratchParams.scale};
						float[] symbolY2 = new float[] {448 * ScratchParams.scale, 448 * ScratchParams.scale, 448 * ScratchParams.scale};
						float[] symbolY3 = new float[] {518 * ScratchParams.scale, 518 * ScratchParams.scale, 518 * ScratchParams.scale};
						float[] amountY = new float[] {659 * ScratchParams.scale, 659 * ScratchParams.scale, 659 * ScratchParams.scale};
						float[] amountX = new float[] {416 * ScratchParams.scale, 483 * ScratchParams.scale, 552 * ScratchParams.scale};
						
						// The three rows share their x positions and differ only in y: 378, 448
						// and 518 before scaling.
						GameState.session.elements.add(new CardElement(	
								false,	
								3,
								new float[] {symbolX[0], symbolX[1], symbolX[2]},
								new float[] {symbolY[0], symbolY[1], symbolY[2]}, 
								new int[] {symbolDrawables1600W[sixNumbers[randomLineIndexArray[0] * 3]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[0] * 3 + 1]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[0] * 3 + 2]]}));
						
						GameState.session.elements.add(new CardElement(	
								false,	
								3,
								new float[] {symbolX[0], symbolX[1], symbolX[2]},
								new float[] {symbolY2[0], symbolY2[1], symbolY2[2]}, 
								new int[] {symbolDrawables1600W[sixNumbers[randomLineIndexArray[1] * 3]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[1] * 3 + 1]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[1] * 3 + 2]]}));
						
						GameState.session.elements.add(new CardElement(	
								false,	
								3,
								new float[] {symbolX[0], symbolX[1], symbolX[2]},
								new float[] {symbolY3[0], symbolY3[1], symbolY3[2]}, 
								new int[] {symbolDrawables1600W[sixNumbers[randomLineIndexArray[2] * 3]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[2] * 3 + 1]],
									symbolDrawables1600W[sixNumbers[randomLineIndexArray[2] * 3 + 2]]}));
						
						// The amount slot follows screen order, while three[lineIndex] takes the
						// value from the group shown on that row, so each amount stays with its
						// symbols.
						for (index = 0; index < randomLineIndexArray.length; index++) {
							lineIndex = randomLineIndexArray[index];
							GameState.session.elements.add(new CardElement(	
									false,	
									1,
									new float[] { amountY[index]},
									new float[] { amountX[index]}, 
									new String[] {String.format(FormatStrings.numberFormat, three[lineIndex])},
									TenPointSize, 
									new float[] { GameState.getTierProbability(GameState.tierNone, three[lineIndex])},
									new int[] {Color.BLACK}));		
						}
						
						// Strike lines exist only on a win. On a loss setPaths is never called.
						if (hasWinningNumber) {
							float x1 = 470 * ScratchParams.scale;
							float x2 = 641 * ScratchParams.scale;
							float[] winY = new float[] {398 * ScratchParams.scale, 468 * ScratchParams.scale, 538 * ScratchParams.scale};
							for (index = 0; index < 3; index++) {
								// Groups 0 to winResults[1]-1 are the winners, so a stroke is
								// drawn on whichever screen row each of them landed. winY sits 20
								// units below that row's symbols.
								if (randomLineIndexArray[index] < winResults[1]) {
									path.moveTo(x1, winY[index]);
									path.lineTo(x2, winY[index]);
								}
							}
							paths.add(path);
							GameState.session.setPaths(paths);
						}
						
						// draw five numbers
						int roundIndex;
						// The five number spots are reshuffled independently of the amount spots.
						randomIndexArray = GameState.shuffle(new int[] {0, 1, 2, 3, 4});
						
						firstX = new float[]{76 * ScratchParams.scale, 153* ScratchParams.scale, 227* ScratchParams.scale,
								 300 * ScratchParams.scale, 377* ScratchParams.scale
						};
						firstY = new float[] {										
								649 * ScratchParams.scale, 583* ScratchParams.scale, 574* ScratchParams.scale,
								582 * ScratchParams.scale, 649* ScratchParams.scale
						}; 
						// In this grid secondY supplies the x coordinates of the prize labels and
						// thirdY their y. thirdY holds unscaled ints and is scaled where it is
						// used.
						secondY = new float[] {										
								60 * ScratchParams.scale, 139* ScratchParams.scale, 212* ScratchParams.scale,
								285 * ScratchParams.scale, 365* ScratchParams.scale
						}; 
						int[] thirdY = new int[] {	
								698, 632, 626, 632, 698	};
						// Number index is drawn at spot roundIndex, and its prize is flagged when
						// the number exceeds highThree[0]. For example, 7 against 5 is flagged,
						// but 5 against 5 is not.
						for (index = 0; index < 5; index++) {
							roundIndex = randomIndexArray[index];
							GameState.session.elements.add(new CardElement(
									false,
									1,
									new float[]{firstX[roundIndex]},
									new float[]{firstY[roundIndex]}, 
									new String[]{String.valueOf(nineNumbers[index])},
									NinePointSize, 
									new float[] {1.15f},
									new int[] {Color.BLACK}));
							
							GameState.session.elements.add(new CardElement(
									nineNumbers[index] > highThree[0],
									1,
									new float[]{secondY[roundIndex]},
									new float[]{thirdY[roundIndex] * ScratchParams.scale}, 
									new String[]{String.format(FormatStrings.numberFormat, matchFive[index])},
									TenPointSize, 
									new float[] {GameState.getTierProbability(GameState.tierNone, matchFive[index])},
									new int[] {Color.BLACK}));
						}
						
						// draw highest number
						GameState.session.elements.add(new CardElement(
								false,
								1,
								new float[]{278 * ScratchParams.scale},
								new float[]{687 * ScratchParams.scale}, 
								new String[]{String.valueOf(highThree[0])},
								NinePointSize, 
								new float[] {1.15f},
								new int[] {Color.BLACK}));
						
						// draw bonus amounts
						GameState.session.elements.add(new CardElement(
								winResults[3] == 1,
								1,
								new float[]{90 * ScratchParams.scale},
								new float[]{905 * ScratchParams.scale}, 
								new String[]{String.format(FormatStrings.numberFormat, bonus3)},
								TenPointSize, 
								new float[] {GameState.getTierProbability(GameState.tierNone, bonus3)},
								new int[] {Color.BLACK}));
						
						// Both bonus spots are flagged from winResults[3] and winResults[4], which
						// stay 0 on a loss, so a zero bonus is never flagged.
						GameState.session.elements.add(new CardElement(
								winResults[4] == 1,
								1,
								new float[]{358 * ScratchParams.scale},
								new float[]{872 * ScratchParams.scale}, 
								new String[]{String.format(FormatStrings.numberFormat, bonus4)},
								TenPointSize, 
								new float[] {GameState.getTierProbability(GameState.tierNone, bonus4)},
								new int[] {Color.BLACK}));
						
			// The recorded prize is the row's count times amount, for example 16000000 for the top
			// row.
			GameState.session.setWon(hasWinningNumber);
			GameState.session.setPrize(GameState.level);
			
			return GameState.session;
		}

	@Override
	public int getNianCode() {
		return nianIds[nianIndex];
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_win_1600w_final;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_win_1600w_ori;
	}
	
	@Override
	public int getSnapImage() {
		return R.drawable.card_win_1600w_snap;
	}

	/**
	 * Fixed price, matching the 1000 passed as the first setMultiplier argument in buildCard.
	 */
	@Override
	public int getPrice() {
		return 1000;
	}

	@Override
	public int getClickTimes() {
		return 40;
	}

	/**
	 * Reads the shared GameState.level, so it reports the last card built by any caller, not
	 * necessarily this instance.
	 */
	@Override
	public int getPrize() {
		return GameState.level;
	}

	@Override
	public float getPaperDivision() {
		return 2.0f;
	}

	@Override
	public float getBoardScale() {
		return 3.1f;
	}

	@Override
	public int getCardWidth() {
		return 774;
	}

	/**
	 * This and getCardType also read shared GameState fields that are set during buildCard.
	 */
	@Override
	public int getMultiplier() {
		return GameState.multiplier;
	}

	@Override
	public int getCardType() {
		return GameState.prizeType;
	}

	/**
	 * Delegates to the static builder. The instance holds no fields of its own.
	 */
	@Override
	public CardLayout createLayout(Context mContext, int demoMode, int type) {
		return buildCard(mContext, demoMode, type);
	}
}
