/*
 * Builds a bingo-style scratch card. A weighted roll picks a prize and how many rows, columns or
 * diagonals must be complete, then a 5x5 card and 30 drawn numbers are dealt so that exactly that
 * many lines are covered. buildCard picks one of three prize tables by card type and calls
 * fillNumbers once per accepted roll. It then calls shuffleCardNumbers, which relies on
 * countCompletedLines, until the blank centre's number is drawn, and lays out symbols, numbers,
 * hit points and line paths on a new CardLayout. Results are kept in static fields and in
 * GameState, so the getters below report whatever the latest build produced.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchPoint;

import static app.geometry.ScratchParams.scale;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

/**
 * Instances keep no state of their own: createLayout delegates to the static buildCard, and the
 * getters read static fields or GameState, so every instance reports the last card built.
 */
public class Card_Bingo extends ScratchCardBase {

	// {prize, weight out of 10000, number of completed lines}
	private static final int[][] mainPrizeTable = {
		{200, 1150, 1}, {500, 1000, 2}, {1000, 500, 3}, {2000, 300, 4},
		{5000, 100, 5}, {10000, 10, 6}, {100000, 3, 7}, {2000000, 1, 8}
	};
	/**
	 * Weights here add up to 10000, so every roll on this table wins. The main table's weights add
	 * up to only 3064, so 6936 rolls out of 10000 there pass the last entry and lose.
	 */
	private static final int[][] bonusPrizeTableA = {
		{2000, 3475, 4}, {5000, 3000, 5}, {10000, 3000, 6},
		{100000, 500, 7}, {2000000, 25, 8}
	};
	/**
	 * These weights also add up to 10000: half the rolls give 10000, 45% give 100000 and 5% give
	 * 2000000.
	 */
	private static final int[][] bonusPrizeTableB = {
		{10000, 5000, 6}, {100000, 4500, 7}, {2000000, 500, 8}
	};

	/**
	 * Indexed by prizeType minus one, for prize types 1 to 4.
	 */
	private static final int[] weaponDrawables = {
		R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2,
		R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4
	};
	/**
	 * characterDrawables, characterPoints and characterNameIds are parallel arrays, all indexed by
	 * symbolIndex.
	 */
	private static final int[] characterDrawables = {
		R.drawable.symbol_jake, R.drawable.symbol_rilakkuma,
		R.drawable.symbol_jibakurei, R.drawable.symbol_conan,
		R.drawable.symbol_gundam
	};
	private static final int[] characterPoints = {130, 126, 137, 122, 128};
	private static final int[] characterNameIds = {
		R.string.maker_jake_nian_short, R.string.maker_rilakkuma_nian_short,
		R.string.maker_jibakurei_nian_short, R.string.maker_conan_nian_short,
		R.string.maker_gundam_nian_short
	};
	/**
	 * Starts at 0 and is shared by every instance; getNianCode reads it after buildCard has set
	 * it.
	 */
	private static int symbolIndex;
	/**
	 * Target count of completed lines taken from the prize table's third column; 0 for a losing
	 * card.
	 */
	private static int prizeTier;
	/**
	 * The 60 numbers that fillNumbers splits into 25 card cells and 35 numbers that are not on the
	 * card, so no number appears in both groups.
	 */
	private static int[] deckNumbers = new int[] {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
		11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
		21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
		31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
		41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
		51, 52, 53, 54, 55, 56, 57, 58, 59, 60
	};
	/**
	 * Cell indices are row-major on the 5x5 card: five rows, five columns and the two diagonals.
	 * Centre cell 12 lies on four of them. The line coordinate arrays in buildCard use this same
	 * order, index for index.
	 */
	private static int[][] winningLines = new int[][] {
		{0, 1, 2, 3, 4}, {5, 6, 7, 8, 9}, {10, 11, 12, 13, 14},
		{15, 16, 17, 18, 19}, {20, 21, 22, 23, 24},
		{0, 5, 10, 15, 20}, {1, 6, 11, 16, 21}, {2, 7, 12, 17, 22},
		{3, 8, 13, 18, 23}, {4, 9, 14, 19, 24},
		{0, 6, 12, 18, 24}, {4, 8, 12, 16, 20}
	};

	/**
	 * Loops until a roll passes the type and demo checks, then builds and returns the layout,
	 * which is also left in GameState.session.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
		GameState.setMultiplier(200, 7, type);
		// symbolIndex is reassigned only on card type 0. Other types keep the last value, which
		// getNianCode still reads.
		if (GameState.prizeType == 0) {
			symbolIndex = 0;
			// Without the preference, symbolIndex stays 0. With it, the odds are 38, 25, 30, 5 and
			// 2 percent; for example, roll 70 passes the 38 and 63 tests and fails the 93 test,
			// giving index 2.
			if (PrefsUtil.getBoolean(context, "JAKE_IS_ACTIVATED")) {
				int roll = GameStorage.random.nextInt(100);
				if (roll < 38) {
					symbolIndex = 0;
				} else if (roll < 63) {
					symbolIndex = 1;
				} else if (roll < 93) {
					symbolIndex = 2;
				} else if (roll < 98) {
					symbolIndex = 3;
				} else {
					symbolIndex = 4;
				}
			}
		}
		// Types not listed below use the main table.
		int[][] prizeTable = mainPrizeTable;
		// Types 7771 and 7773 share table A, and 7772 and 7774 share table B.
		switch (type) {
		case 7771:
		case 7773:
			prizeTable = bonusPrizeTableA;
			break;
		case 7772:
		case 7774:
			prizeTable = bonusPrizeTableB;
			break;
		}
		boolean hasPrize = false;
		int rollAttempts = 0;
		while (true) {
			int prizeIndex = -1;
			hasPrize = false;
			rollAttempts++;
			// Example on the main table: roll 2500 passes cumulative 1150 and 2150 and stops at
			// 2650, so the result is index 2, a prize of 1000 and 3 lines. A roll of 3064 or more
			// matches no entry and loses.
			int roll = GameStorage.random.nextInt(10000);
			// Reset on every attempt so that a losing roll reports a prize of 0 instead of the
			// previous attempt's value.
			GameState.level = 0;
			int cumulative = 0;
			for (int i = 0; i < prizeTable.length; i++) {
				cumulative += prizeTable[i][1];
				if (roll < cumulative) {
					prizeIndex = i;
					hasPrize = true;
					GameState.level = prizeTable[i][0];
					break;
				}
			}
			// Only type 7770 steers the outcome. demoMode 1 rerolls until there is a prize,
			// and 2 rerolls until there is none. 3 rerolls a loss at most three times and keeps
			// the fourth roll whatever it is. Any other demoMode keeps the first roll.
			if (type == 7770
				&& ((demoMode == 1 && !hasPrize)
					|| (demoMode == 2 && hasPrize)
					|| (!hasPrize && rollAttempts < 4 && demoMode == 3))
			) {
				continue;
			}
			// On table A this keeps only 10000, 100000 and 2000000, in a 3000:500:25 ratio.
			if (type == 7773
				&& GameState.level < 10000) {
				continue;
			}
			// On table B this keeps only 100000 and 2000000, in a 4500:500 ratio.
			if (type == 7774
				&& GameState.level < 100000) {
				continue;
			}
			if (hasPrize) {
				prizeTier = prizeTable[prizeIndex][2];
			} else {
				prizeTier = 0;
			}

			// firstFiveNumbers holds the 25 card cells in row-major order, remainingNumbers holds
			// the 35 other deck numbers, and thirtyNumbers receives the drawn numbers.
			int[] firstFiveNumbers = new int[25];
			int[] remainingNumbers = new int[35];
			int[] thirtyNumbers = new int[30];
			// The card is dealt once per accepted roll; the loop below redraws only the 30
			// numbers.
			fillNumbers(firstFiveNumbers, remainingNumbers);
			// shuffleCardNumbers counts the centre number like any other cell, so the draw is
			// repeated until that number is among the 30. The centre is shown blank, so this makes
			// it always covered and keeps the count of visible lines equal to prizeTier.
			do {
				shuffleCardNumbers(prizeTier, firstFiveNumbers, remainingNumbers, thirtyNumbers);

				// the free centre cell's number has to be among the drawn numbers
				boolean centerDrawn = false;
				for (int i : thirtyNumbers) {
					if (i == firstFiveNumbers[12]) {
						centerDrawn = true;
					}
				}
				if (centerDrawn) {
					break;
				}
			} while (true);

			// Stored in GameState.session straight away, so elements added through either
			// reference land in the same layout.
			CardLayout cardLayout = new CardLayout();
			GameState.session = cardLayout;
			cardLayout.checkHits = true;
			int[] symbolImages = null;
			boolean useCharacterSymbol = false;
			// Type 0 shows the character image with its name below it. Types 1 to 4 show a weapon
			// image with the multiplier text. Any other value leaves symbolImages null.
			switch (GameState.prizeType) {
			case 0:
				// ----- character
				useCharacterSymbol = true;
				symbolImages = new int[1];
				symbolImages[0] = characterDrawables[symbolIndex];
				break;
			case 1:
				symbolImages = new int[1];
				symbolImages[0] = weaponDrawables[0];
				break;
			case 2:
				symbolImages = new int[1];
				symbolImages[0] = weaponDrawables[1];
				break;
			case 3:
				symbolImages = new int[1];
				symbolImages[0] = weaponDrawables[2];
				break;
			case 4:
				symbolImages = new int[1];
				symbolImages[0] = weaponDrawables[3];
				break;
			}
			if (useCharacterSymbol) {
				float[] posX = new float[1];
				float[] posY = new float[1];
				posX[0] = scale * (595f);
				posY[0] = scale * (710f);
				cardLayout.elements.add(new CardElement(false, 1, posX, posY, symbolImages));
				float[] multX = new float[1];
				float[] multY = new float[1];
				multX[0] = scale * (615f);
				multY[0] = scale * (860f);
				String[] multText = new String[1];
				multText[0] = context.getString(characterNameIds[symbolIndex]);
				float[] multSize = new float[1];
				// Names are drawn at 22 in a Chinese locale and at 25 otherwise, before scaling.
				multSize[0] = scale * (GameStorage.isChineseLocale() ? 22f : 25f);
				int[] multColor = new int[1];
				multColor[0] = Color.BLACK;
				GameState.session.elements.add(new CardElement(false, 1, multX, multY, multText, multSize, multColor));
			} else {
				float[] posX = new float[1];
				float[] posY = new float[1];
				posX[0] = scale * (600f);
				posY[0] = scale * (715f);
				cardLayout.elements.add(new CardElement(false, 1, posX, posY, symbolImages));
				float[] multX = new float[1];
				float[] multY = new float[1];
				multX[0] = scale * (670f);
				multY[0] = scale * (885f);
				String[] multText = new String[1];
				multText[0] = "X" + GameState.multiplier;
				float[] multSize = new float[1];
				multSize[0] = scale * (50f);
				int[] multColor = new int[1];
				multColor[0] = Color.BLACK;
				GameState.session.elements.add(new CardElement(false, 1, multX, multY, multText, multSize, multColor));
			}
			// Five columns at x 85 to 398 and five rows at y 227 to 494. Cell i sits in row i/5
			// and column i%5, matching winningLines.
			float[] digitX = new float[25];
			digitX[0] = scale * (85f);
			digitX[1] = scale * (161f);
			digitX[2] = scale * (239f);
			digitX[3] = scale * (322f);
			digitX[4] = scale * (398f);
			digitX[5] = scale * (85f);
			digitX[6] = scale * (161f);
			digitX[7] = scale * (239f);
			digitX[8] = scale * (322f);
			digitX[9] = scale * (398f);
			digitX[10] = scale * (85f);
			digitX[11] = scale * (161f);
			digitX[12] = scale * (239f);
			digitX[13] = scale * (322f);
			digitX[14] = scale * (398f);
			digitX[15] = scale * (85f);
			digitX[16] = scale * (161f);
			digitX[17] = scale * (239f);
			digitX[18] = scale * (322f);
			digitX[19] = scale * (398f);
			digitX[20] = scale * (85f);
			digitX[21] = scale * (161f);
			digitX[22] = scale * (239f);
			digitX[23] = scale * (322f);
			digitX[24] = scale * (398f);
			float[] digitY = new float[25];
			digitY[0] = scale * (227f);
			digitY[1] = scale * (227f);
			digitY[2] = scale * (227f);
			digitY[3] = scale * (227f);
			digitY[4] = scale * (227f);
			digitY[5] = scale * (291f);
			digitY[6] = scale * (291f);
			digitY[7] = scale * (291f);
			digitY[8] = scale * (291f);
			digitY[9] = scale * (291f);
			digitY[10] = scale * (360f);
			digitY[11] = scale * (360f);
			digitY[12] = scale * (360f);
			digitY[13] = scale * (360f);
			digitY[14] = scale * (360f);
			digitY[15] = scale * (425f);
			digitY[16] = scale * (425f);
			digitY[17] = scale * (425f);
			digitY[18] = scale * (425f);
			digitY[19] = scale * (425f);
			digitY[20] = scale * (494f);
			digitY[21] = scale * (494f);
			digitY[22] = scale * (494f);
			digitY[23] = scale * (494f);
			digitY[24] = scale * (494f);
			// Used only as a set of drawn numbers for the line checks below; the values repeat the
			// keys.
			HashMap<Integer, Integer> drawnSet = new HashMap<Integer, Integer>();
			for (int digitIndex = 0; digitIndex < thirtyNumbers.length; digitIndex++) {
				drawnSet.put(thirtyNumbers[digitIndex], thirtyNumbers[digitIndex]);
			}
			for (int digitIndex = 0; digitIndex < firstFiveNumbers.length; digitIndex++) {
				// The centre cell gets a single space and none of the red or number arguments the
				// other cells get.
				if (digitIndex != 12) {
					float[] digitPosX = new float[1];
					float[] digitPosY = new float[1];
					digitPosX[0] = digitX[digitIndex];
					digitPosY[0] = digitY[digitIndex];
					String[] digitString = new String[1];
					digitString[0] = String.format(FormatStrings.numberFormat, firstFiveNumbers[digitIndex]);
					float[] digitSize = new float[1];
					digitSize[0] = scale * (65f);
					float[] digitStroke = new float[1];
					digitStroke[0] = 1;
					int[] digitColor = new int[1];
					digitColor[0] = Color.BLACK;
					int[] digitMarkedColor = new int[1];
					digitMarkedColor[0] = Color.RED;
					int[] digitMarkedNumber = new int[1];
					digitMarkedNumber[0] = firstFiveNumbers[digitIndex];
					// Unlike the centre and the drawn numbers, card cells are built with a second
					// color, red, and with their own number.
					cardLayout.elements.add(new CardElement(false, 1, digitPosX, digitPosY, digitString, digitSize, digitStroke, digitColor, digitMarkedColor, digitMarkedNumber));
				} else {
					float[] digitPosX = new float[1];
					float[] digitPosY = new float[1];
					digitPosX[0] = digitX[digitIndex];
					digitPosY[0] = digitY[digitIndex];
					String[] digitString = new String[1];
					digitString[0] = " ";
					float[] digitSize = new float[1];
					digitSize[0] = scale * (65f);
					float[] digitStroke = new float[1];
					digitStroke[0] = 1;
					int[] digitColor = new int[1];
					digitColor[0] = Color.BLACK;
					cardLayout.elements.add(new CardElement(false, 1, digitPosX, digitPosY, digitString, digitSize, digitStroke, digitColor));
				}
			}

			// Thirty slots arranged in six columns (x 90 to 490) and five rows (y 673 to 913).
			// positionOrder scatters the drawn numbers over these slots at random.
			float[] gridX = new float[30];
			gridX[0] = scale * (90f);
			gridX[1] = scale * (170f);
			gridX[2] = scale * (250f);
			gridX[3] = scale * (330f);
			gridX[4] = scale * (410f);
			gridX[5] = scale * (490f);
			gridX[6] = scale * (90f);
			gridX[7] = scale * (170f);
			gridX[8] = scale * (250f);
			gridX[9] = scale * (330f);
			gridX[10] = scale * (410f);
			gridX[11] = scale * (490f);
			gridX[12] = scale * (90f);
			gridX[13] = scale * (170f);
			gridX[14] = scale * (250f);
			gridX[15] = scale * (330f);
			gridX[16] = scale * (410f);
			gridX[17] = scale * (490f);
			gridX[18] = scale * (90f);
			gridX[19] = scale * (170f);
			gridX[20] = scale * (250f);
			gridX[21] = scale * (330f);
			gridX[22] = scale * (410f);
			gridX[23] = scale * (490f);
			gridX[24] = scale * (90f);
			gridX[25] = scale * (170f);
			gridX[26] = scale * (250f);
			gridX[27] = scale * (330f);
			gridX[28] = scale * (410f);
			gridX[29] = scale * (490f);
			float[] gridY = new float[30];
			gridY[0] = scale * (673f);
			gridY[1] = scale * (673f);
			gridY[2] = scale * (673f);
			gridY[3] = scale * (673f);
			gridY[4] = scale * (673f);
			gridY[5] = scale * (673f);
			gridY[6] = scale * (733f);
			gridY[7] = scale * (733f);
			gridY[8] = scale * (733f);
			gridY[9] = scale * (733f);
			gridY[10] = scale * (733f);
			gridY[11] = scale * (733f);
			gridY[12] = scale * (793f);
			gridY[13] = scale * (793f);
			gridY[14] = scale * (793f);
			gridY[15] = scale * (793f);
			gridY[16] = scale * (793f);
			gridY[17] = scale * (793f);
			gridY[18] = scale * (853f);
			gridY[19] = scale * (853f);
			gridY[20] = scale * (853f);
			gridY[21] = scale * (853f);
			gridY[22] = scale * (853f);
			gridY[23] = scale * (853f);
			gridY[24] = scale * (913f);
			gridY[25] = scale * (913f);
			gridY[26] = scale * (913f);
			gridY[27] = scale * (913f);
			gridY[28] = scale * (913f);
			gridY[29] = scale * (913f);
			int[] positionOrder = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29});

			for (int digitIndex = 0; digitIndex < thirtyNumbers.length; digitIndex++) {
				float[] digitPosX = new float[1];
				float[] digitPosY = new float[1];
				digitPosX[0] = gridX[positionOrder[digitIndex]];
				digitPosY[0] = gridY[positionOrder[digitIndex]];
				String[] digitString = new String[1];
				digitString[0] = String.format(FormatStrings.numberFormat, thirtyNumbers[digitIndex]);
				float[] digitSize = new float[1];
				digitSize[0] = scale * (65f);
				float[] digitStroke = new float[1];
				digitStroke[0] = 1;
				int[] digitColor = new int[1];
				digitColor[0] = Color.BLACK;
				GameState.session.elements.add(new CardElement(false, 1, digitPosX, digitPosY, digitString, digitSize, digitStroke, digitColor));

				// Placed 22 units right of and 33 units above the number's text position, scaled,
				// and tagged with that number. Each drawn number gets one point, 30 in all,
				// matching getClickTimes.
				ScratchPoint point = new ScratchPoint((gridX[positionOrder[digitIndex]] + scale * (22f)), (gridY[positionOrder[digitIndex]] - scale * (33f)), thirtyNumbers[digitIndex]);
				GameState.session.points.add(point);
			}

			// A losing card gets no paths, only setWon(false) and a prize of 0.
			if (hasPrize) {
				float[] lineStartX = new float[12];
				float[] lineStartY = new float[12];
				float[] lineEndX = new float[12];
				float[] lineEndY = new float[12];
				lineStartX[0] = scale * (80f);
				lineStartX[1] = scale * (80f);
				lineStartX[2] = scale * (80f);
				lineStartX[3] = scale * (80f);
				lineStartX[4] = scale * (80f);
				lineStartX[5] = scale * (113f);
				lineStartX[6] = scale * (188f);
				lineStartX[7] = scale * (267f);
				lineStartX[8] = scale * (351f);
				lineStartX[9] = scale * (423f);
				lineStartX[10] = scale * (80f);
				lineStartX[11] = scale * (80f);
				lineEndX[0] = scale * (450f);
				lineEndX[1] = scale * (450f);
				lineEndX[2] = scale * (450f);
				lineEndX[3] = scale * (450f);
				lineEndX[4] = scale * (450f);
				lineEndX[5] = scale * (113f);
				lineEndX[6] = scale * (188f);
				lineEndX[7] = scale * (267f);
				lineEndX[8] = scale * (351f);
				lineEndX[9] = scale * (423f);
				lineEndX[10] = scale * (450f);
				lineEndX[11] = scale * (450f);
				lineStartY[0] = scale * (207f);
				lineStartY[1] = scale * (271f);
				lineStartY[2] = scale * (340f);
				lineStartY[3] = scale * (405f);
				lineStartY[4] = scale * (474f);
				lineStartY[5] = scale * (187f);
				lineStartY[6] = scale * (187f);
				lineStartY[7] = scale * (187f);
				lineStartY[8] = scale * (187f);
				lineStartY[9] = scale * (187f);
				lineStartY[10] = scale * (187f);
				lineStartY[11] = scale * (494f);
				lineEndY[0] = scale * (207f);
				lineEndY[1] = scale * (271f);
				lineEndY[2] = scale * (340f);
				lineEndY[3] = scale * (405f);
				lineEndY[4] = scale * (474f);
				lineEndY[5] = scale * (494f);
				lineEndY[6] = scale * (494f);
				lineEndY[7] = scale * (494f);
				lineEndY[8] = scale * (494f);
				lineEndY[9] = scale * (494f);
				lineEndY[10] = scale * (494f);
				lineEndY[11] = scale * (187f);
				ArrayList<Path> winningPaths = new ArrayList<Path>();
				// All completed lines go into this one Path, so the list passed to setPaths holds
				// a single entry.
				Path linePath = new Path();
				for (int lineIndex = 0; lineIndex < winningLines.length; lineIndex++) {
					for (int cellIndex = 0; cellIndex < winningLines[lineIndex].length; cellIndex++) {
						// This uses the same rule as countCompletedLines: stop at the first
						// undrawn cell and add a segment only after the fifth cell matches. So the
						// number of segments equals prizeTier.
						if (drawnSet.containsKey(firstFiveNumbers[winningLines[lineIndex][cellIndex]])) {
							if (cellIndex == winningLines[lineIndex].length - 1) {
								linePath.moveTo(lineStartX[lineIndex], lineStartY[lineIndex]);
								linePath.lineTo(lineEndX[lineIndex], lineEndY[lineIndex]);
							}
						} else {
							break;
						}
					}
				}
				winningPaths.add(linePath);
				GameState.session.setPaths(winningPaths);
			}
			GameState.session.setWon(hasPrize);
			GameState.session.setPrize(GameState.level);
			return GameState.session;
		}
	}

	/**
	 * Copies the first left.length numbers of the shuffled deck into left and the next
	 * right.length into right, so the two lengths together must not exceed 60. Here 25 plus 35
	 * uses the whole deck.
	 */
	private static void fillNumbers(int[] left, int[] right) {
		int[] shuffled = GameState.shuffle(deckNumbers);
		for (int i = 0; i < left.length; i++) {
			left[i] = shuffled[i];
		}
		for (int i = 0; i < right.length; i++) {
			right[i] = shuffled[i + left.length];
		}
	}

	/**
	 * Starts with 15 random card numbers and 15 random other numbers, then swaps one pair per
	 * pass, so the selection stays at 30. With too many lines, a drawn card number is swapped for
	 * an unused other number; with too few, an unused card number is swapped in for a drawn other
	 * number. Numbers swapped out go back to their pool. Example: target 2 with 4 lines counted,
	 * so one drawn card number is replaced and the count is checked again.
	 */
	private static void shuffleCardNumbers(int targetLines, int[] firstFiveNumbers, int[] remainingNumbers, int[] thirtyNumbers) {
		HashMap<Integer, Integer> firstFiveMap = new HashMap<Integer, Integer>();
		ArrayList<Integer> firstFiveList = new ArrayList<Integer>();
		for (int i = 0; i < firstFiveNumbers.length; i++) {
			firstFiveMap.put(firstFiveNumbers[i], firstFiveNumbers[i]);
			firstFiveList.add(firstFiveNumbers[i]);
		}
		ArrayList<Integer> remainingList = new ArrayList<Integer>();
		for (int i = 0; i < remainingNumbers.length; i++) {
			remainingList.add(remainingNumbers[i]);
		}
		ArrayList<Integer> selectedNumbers = new ArrayList<Integer>();
		for (int i = 0; i < thirtyNumbers.length / 2; i++) {
			int firstIndex = GameStorage.random.nextInt(firstFiveList.size());
			int secondIndex = GameStorage.random.nextInt(remainingList.size());
			selectedNumbers.add(firstFiveList.get(firstIndex));
			selectedNumbers.add(remainingList.get(secondIndex));
			firstFiveList.remove(firstIndex);
			remainingList.remove(secondIndex);
		}
		// Exits only once the count equals targetLines exactly; a single swap can change the count
		// by more than one line.
		do {
			int matchedLines = countCompletedLines(firstFiveNumbers, selectedNumbers);
			if (matchedLines == targetLines) {
				break;
			}
			if (matchedLines > targetLines) {
				int secondIndex = GameStorage.random.nextInt(remainingList.size());
				selectedNumbers.add(remainingList.get(secondIndex));
				remainingList.remove(secondIndex);
				int firstIndex = 0;
				// Retries random indices until it hits a card number, which firstFiveMap
				// identifies.
				do {
					firstIndex = GameStorage.random.nextInt(selectedNumbers.size());
				} while (!firstFiveMap.containsKey(selectedNumbers.get(firstIndex)));
				firstFiveList.add(selectedNumbers.get(firstIndex));
				selectedNumbers.remove(firstIndex);
			} else {
				int firstIndex = GameStorage.random.nextInt(firstFiveList.size());
				selectedNumbers.add(firstFiveList.get(firstIndex));
				firstFiveList.remove(firstIndex);
				int secondIndex = 0;
				do {
					secondIndex = GameStorage.random.nextInt(selectedNumbers.size());
				} while (firstFiveMap.containsKey(selectedNumbers.get(secondIndex)));
				remainingList.add(selectedNumbers.get(secondIndex));
				selectedNumbers.remove(secondIndex);
			}
		} while (true);

		// The list is back at 30 entries here, since every pass added one number and removed one.
		for (int i = 0; i < thirtyNumbers.length; i++) {
			thirtyNumbers[i] = selectedNumbers.get(i);
		}
		GameState.shuffle(thirtyNumbers);
	}

	/**
	 * Counts lines whose five cells are all drawn, stopping a line at its first undrawn cell. For
	 * example, if only row 0's five numbers and nothing else complete a line, the result is 1.
	 * Drawn numbers that are not on the card have no effect.
	 */
	private static int countCompletedLines(int[] allNumbers, ArrayList<Integer> drawnNumbers) {
		HashMap<Integer, Integer> drawnMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < drawnNumbers.size(); i++) {
			drawnMap.put(drawnNumbers.get(i), drawnNumbers.get(i));
		}
		int completedLines = 0;
		for (int lineIndex = 0; lineIndex < winningLines.length; lineIndex++) {
			for (int cellIndex = 0; cellIndex < winningLines[lineIndex].length; cellIndex++) {
				if (drawnMap.containsKey(allNumbers[winningLines[lineIndex][cellIndex]])) {
					if (cellIndex == winningLines[lineIndex].length - 1) {
						completedLines++;
					}
				} else {
					break;
				}
			}
		}
		return completedLines;
	}

	/**
	 * Reads the static symbolIndex, which only type-0 builds reassign. So it gives the character
	 * of the latest such build, or 130 (index 0) if no build has set it.
	 */
	@Override
	public int getNianCode() {
		return characterPoints[symbolIndex];
	}
	@Override
	public int getFinalImage() {
		return R.drawable.card_bingo_final;
	}
	@Override
	public int getOriginalImage() {
		return R.drawable.card_bingo_ori;
	}
	@Override
	public int getSnapImage() {
		return R.drawable.card_bingo_snap;
	}
	@Override
	public int getPrice() {
		return 200;
	}
	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		return buildCard(context, demoMode, type);
	}
	@Override
	public int getClickTimes() {
		return 30;
	}
	/**
	 * GameState.level from the latest buildCard: the table prize, or 0 on a loss.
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
		return 1.8f;
	}
	@Override
	public int getCardWidth() {
		return 775;
	}
	/**
	 * Set by GameState.setMultiplier at the start of buildCard.
	 */
	@Override
	public int getMultiplier() {
		return GameState.multiplier;
	}
	@Override
	public int getCardType() {
		return GameState.prizeType;
	}
}
