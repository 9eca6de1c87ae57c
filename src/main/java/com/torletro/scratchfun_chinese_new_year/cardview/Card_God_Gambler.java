/*
 * Builds one poker-themed scratch card. A prize level is drawn from a weighted table, and the demo
 * mode or card type can force the draw to be redone. The level is then split into five rows of
 * five cards, each row being either a winning hand or a hand that pays nothing. buildCard writes
 * shared static state (ScratchCardBase.level, session, multiplier and characterIndex) that the
 * instance getters read afterwards, so getPrize, getNianCode and getMultiplier describe whichever
 * card createLayout built last. The rows are placed on a grid in shuffled order, and every winning
 * row is struck through with a horizontal line.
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
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

public class Card_God_Gambler extends ScratchCardBase {
	/////////////// Prize table ///////////////
	public static final int[][] PRIZE_TABLE = {
			{ 200, 820 }, { 300, 600 }, { 500, 500 }, { 1000, 500 },
			{ 2000, 300 }, { 5000, 120 }, { 10000, 10 },
			{ 100000, 3 }, { 2000000, 1 }, };

	/**
	 * The weights total exactly 10000, so every draw from this table lands on a prize.
	 */
	public static final int[][] PRIZE_TABLE_SPECIAL_A = {
			{ 1000, 2970 }, { 2000, 2000 }, { 5000, 2000 }, { 10000, 2500 },
			{ 100000, 500 }, { 2000000, 30 }, };

	/**
	 * The weights also total 10000; half of the draws give 10000 and the rest give 100000 or more.
	 */
	public static final int[][] PRIZE_TABLE_SPECIAL_B = {
			{ 10000, 5000 }, { 100000, 4500 }, { 2000000, 500 }, };

	/**
	 * This index selects one entry from CHARACTER_IDS, BADGE_IDS and MAKER_NAME_IDS, which all
	 * hold five entries. It is static, so every instance shares it.
	 */
	private static int characterIndex = 0;

	@Override
	public int getClickTimes() {
		return 40;
	}

	@Override
	public int getNianCode() {
		// Returns the badge for the character chosen by the most recent buildCard call.
		return BADGE_IDS[characterIndex];
	}

	@Override
	public float getPaperDivision() {
		return 2.0f;
	}

	@Override
	public float getBoardScale() {
		return 5.25f;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_god_of_gamblers_ori;
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_god_of_gamblers_final;
	}

	@Override
	public int getSnapImage() {
		return R.drawable.card_god_of_gamblers_snap;
	}

	@Override
	public int getCardWidth() {
		return 775;
	}

	/**
	 * Writes one row of five cards into values (1 to 13, where 1 is the ace) and suits (0 to 3,
	 * which match the suit blocks of SYMBOL_IDS). Only the prize amounts listed in the switch
	 * produce a row.
	 */
	private static void fillSymbols(int prize, int[] values, int[] suits) {
		switch (prize) {
		case 0: {
			// no winning hand: distinct values whose sum (ace as 1 or 14) is not a multiple of 5
			final int[] numbers = new int[] { 1, 2, 3, 4, 5, 6, 7, 8,
					9, 10, 11, 12, 13 };
			for (;;) {
				ScratchCardBase.shuffle(numbers);
				values[0] = numbers[0];
				values[1] = numbers[1];
				values[2] = numbers[2];
				values[3] = numbers[3];
				values[4] = numbers[4];

				// Any five consecutive values a..a+4 add up to 5a+10, which is a multiple of 5.
				// Rejecting multiples of 5 therefore rules out every straight; for example,
				// 2,3,4,5,6 sums to 20 and is redrawn.
				int sum = values[0] + values[1] + values[2] + values[3] + values[4];
				boolean isSumValid = (sum % 5 == 0);
				if (values[0] == 1 || values[1] == 1 || values[2] == 1
						|| values[3] == 1 || values[4] == 1) {
					// Adding 13 tests the ace as 14, which catches the ace-high straight:
					// 10+11+12+13+1 = 47 is not a multiple of 5, but 47+13 = 60 is, so that hand
					// is redrawn too.
					sum += 13;

					if (sum % 5 == 0) {
						isSumValid = true;
					}
				}
				// The loop exits only when neither sum test found a multiple of 5. Because the
				// values come from a shuffled deck of distinct numbers, no pair is possible
				// either.
				if (!isSumValid)
					break;
			}

			for (;;) {
				final Random random = GameStorage.random;
				// The suits are redrawn until they are not all the same, so a losing row can never
				// be a flush.
				suits[0] = random.nextInt(4);
				suits[1] = random.nextInt(4);
				suits[2] = random.nextInt(4);
				suits[3] = random.nextInt(4);
				suits[4] = random.nextInt(4);

				// at least one suit is different
				if (suits[1] != suits[0] || suits[2] != suits[0]
						|| suits[3] != suits[0] || suits[4] != suits[0])
					break;
			}
			break;
		}

		case 200: // one pair
			values[0] = GameStorage.random.nextInt(13) + 1;
			values[1] = values[0];

			for (;;) {
				values[2] = GameStorage.random.nextInt(13) + 1;
				if (values[2] != values[0])
					break;
			}

			for (;;) {
				values[3] = GameStorage.random.nextInt(13) + 1;
				if (values[3] != values[0]
						&& values[3] != values[2])
					break;
			}

			for (;;) {
				values[4] = GameStorage.random.nextInt(13) + 1;
				if (values[4] != values[0]
						&& values[4] != values[2]
						&& values[4] != values[3])
					break;
			}

			// suits[0] is 0 to 2, so suits[0]+1 stays a valid suit. The two cards of the pair
			// therefore always differ in suit, which also keeps the row from being a flush.
			suits[0] = GameStorage.random.nextInt(3);
			suits[1] = suits[0] + 1;
			suits[2] = GameStorage.random.nextInt(4);
			suits[3] = GameStorage.random.nextInt(4);
			suits[4] = GameStorage.random.nextInt(4);
			break;

		case 300: // two pairs
			values[0] = GameStorage.random.nextInt(13) + 1;
			values[1] = values[0];

			for (;;) {
				values[2] = GameStorage.random.nextInt(13) + 1;
				if (values[2] != values[0])
					break;
			}
			values[3] = values[2];

			for (;;) {
				values[4] = GameStorage.random.nextInt(13) + 1;
				if (values[4] != values[0]
						&& values[4] != values[2])
					break;
			}

			// Each pair gets two different suits by the same +1 rule, so the row cannot be a
			// flush.
			suits[0] = GameStorage.random.nextInt(3);
			suits[1] = suits[0] + 1;
			suits[2] = GameStorage.random.nextInt(3);
			suits[3] = suits[2] + 1;
			suits[4] = GameStorage.random.nextInt(4);
			break;

		case 500: // three of a kind
			values[0] = GameStorage.random.nextInt(13) + 1;
			values[1] = values[0];
			values[2] = values[0];

			for (;;) {
				values[3] = GameStorage.random.nextInt(13) + 1;
				if (values[3] != values[0])
					break;
			}

			for (;;) {
				values[4] = GameStorage.random.nextInt(13) + 1;
				if (values[4] != values[0]
						&& values[4] != values[3])
					break;
			}

			// suits[0] is 0 or 1, so +2 is at most 3. The three cards of a kind get three distinct
			// suits.
			suits[0] = GameStorage.random.nextInt(2);
			suits[1] = suits[0] + 1;
			suits[2] = suits[0] + 2;
			suits[3] = GameStorage.random.nextInt(4);
			suits[4] = GameStorage.random.nextInt(4);
			break;

		case 1000: // Straight, exclude Flush
			// This loop ends on its first pass; the break is unconditional.
			for (;;) {
				// values[0] is 1 to 10. A start of 1 gives A-2-3-4-5, and a start of 10 gives
				// 10-J-Q-K with 14, which is wrapped below to 1 so it shows as the ace.
				values[0] = GameStorage.random.nextInt(10) + 1;
				values[1] = values[0] + 1;
				values[2] = values[0] + 2;
				values[3] = values[0] + 3;
				values[4] = values[0] + 4;

				if (values[4] == 14) {
					values[4] = 1;
				}

				break;
			}

			// Requiring at least two suits keeps this straight from being a straight flush.
			for (;;) {
				final Random random = GameStorage.random;
				suits[0] = random.nextInt(4);
				suits[1] = random.nextInt(4);
				suits[2] = random.nextInt(4);
				suits[3] = random.nextInt(4);
				suits[4] = random.nextInt(4);

				// at least one suit is different
				if (suits[1] != suits[0] || suits[2] != suits[0]
						|| suits[3] != suits[0] || suits[4] != suits[0])
					break;
			}
			break;

		case 2000: {
			// Flush: values as for no win, all of one suit
			final int[] numbers = new int[] { 1, 2, 3, 4, 5, 6, 7, 8,
					9, 10, 11, 12, 13 };
			// The losing-row value rule is reused here so the flush can never also be a straight.
			for (;;) {
				ScratchCardBase.shuffle(numbers);
				values[0] = numbers[0];
				values[1] = numbers[1];
				values[2] = numbers[2];
				values[3] = numbers[3];
				values[4] = numbers[4];

				int sum = values[0] + values[1] + values[2] + values[3] + values[4];
				boolean isSumValid = (sum % 5 == 0);
				if (values[0] == 1 || values[1] == 1 || values[2] == 1
						|| values[3] == 1 || values[4] == 1) {
					sum += 13;

					if (sum % 5 == 0) {
						isSumValid = true;
					}
				}
				if (!isSumValid)
					break;
			}

			suits[0] = GameStorage.random.nextInt(4);
			suits[1] = suits[0];
			suits[2] = suits[0];
			suits[3] = suits[0];
			suits[4] = suits[0];
			break;
		}

		case 5000: // Full House
			for (;;) {
				values[0] = GameStorage.random.nextInt(13) + 1;
				values[1] = values[0];
				values[2] = values[0];

				for (;;) {
					values[3] = GameStorage.random.nextInt(13) + 1;
					if (values[3] != values[0])
						break;
				}
				values[4] = values[3];

				break;
			}

			// The three of a kind uses three distinct suits. The pair uses suits[3] from 0 to 2
			// and the next suit up, so no two cards in the row repeat a value and suit.
			suits[0] = GameStorage.random.nextInt(2);
			suits[1] = suits[0] + 1;
			suits[2] = suits[0] + 2;
			suits[3] = GameStorage.random.nextInt(3);
			suits[4] = suits[3] + 1;
			break;

		case 10000: // Four of a kind
			for (;;) {
				values[0] = GameStorage.random.nextInt(13) + 1;
				values[1] = values[0];
				values[2] = values[0];
				values[3] = values[0];

				for (;;) {
					values[4] = GameStorage.random.nextInt(13) + 1;
					if (values[4] != values[0])
						break;
				}

				break;
			}

			// The four of a kind takes each suit once. The fifth card may take any suit because
			// its value differs from the other four.
			suits[0] = 0;
			suits[1] = 1;
			suits[2] = 2;
			suits[3] = 3;
			suits[4] = GameStorage.random.nextInt(4);
			break;

		case 100000: // Straight Flush
			for (;;) {
				final Random random = GameStorage.random;
				// values[0] is 1 to 9, so the top card is at most 13. The 10-to-ace run is left to
				// the Royal Flush case.
				values[0] = random.nextInt(9) + 1;
				values[1] = values[0] + 1;
				values[2] = values[0] + 2;
				values[3] = values[0] + 3;
				values[4] = values[0] + 4;

				break;
			}

			suits[0] = GameStorage.random.nextInt(4);
			suits[1] = suits[0];
			suits[2] = suits[0];
			suits[3] = suits[0];
			suits[4] = suits[0];
			break;

		case 2000000: // Royal Flush
			// The run is 10, 11, 12, 13, with the ace stored as 1 in the last slot.
			values[0] = 10;
			values[1] = values[0] + 1;
			values[2] = values[0] + 2;
			values[3] = values[0] + 3;
			values[4] = 1;

			suits[0] = GameStorage.random.nextInt(4);
			suits[1] = suits[0];
			suits[2] = suits[0];
			suits[3] = suits[0];
			suits[4] = suits[0];
			break;
		}
	}

	/**
	 * Draws the prize level, lays out the five rows of hands and the label elements, and stores
	 * the result in ScratchCardBase.session. It also returns that same object.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
		// Must match getPrice().
		final int ticketCost = 200;
		ScratchCardBase.setMultiplier(ticketCost, 7, type);
		if (ScratchCardBase.prizeType == 0) {
			// characterIndex is static and is only reset in mode 0; other modes keep the last
			// value, which getNianCode() then reads.
			characterIndex = 0;
			if (PrefsUtil.getBoolean(context, "SHAWN_THE_SHEEP_IS_ACTIVATED")) {
				// x runs from 0 to 99 and is compared against cumulative thresholds. For example,
				// x = 70 fails 38 and 63 but passes 93, which gives index 2.
				int x = GameStorage.random.nextInt(100);
				if (x < 38) {
					characterIndex = 0; // 38%
				}
				else if (x < 63) {
					characterIndex = 1; // 25%
				}
				else if (x < 93) {
					characterIndex = 2; // 30%
				}
				else if (x < 98) {
					characterIndex = 3; //  5%
				}
				else {
					characterIndex = 4; //  2%
				}
			}
		}

		ScratchCardBase.pickCount = 1;
		ScratchCardBase.symbolPool = new int[] {
				200, 300, 500, 1000, 2000, 5000, 10000, 100000, 2000000, };
		ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;

		int[][] prizeTable = PRIZE_TABLE;
		// Any type not listed here keeps the default PRIZE_TABLE.
		switch (type) {
		case 7771:
		case 7773:
			prizeTable = PRIZE_TABLE_SPECIAL_A;
			break;

		case 7772:
		case 7774:
			prizeTable = PRIZE_TABLE_SPECIAL_B;
			break;
		}

		boolean prizeWon;
		// Redraws until the type and demoMode conditions accept the result. Forced minimums for 7773
		// and 7774 are only reachable because their tables contain those prizes.
		for (int round = 1; ; round++) {
			// draw a prize from the table
			int random = GameStorage.random.nextInt(10000);
			ScratchCardBase.level = 0;
			int current = 0;
			prizeWon = false;
			for (int pos = 0; pos < prizeTable.length; pos++) {
				current += prizeTable[pos][1];
				// The weights are added up until they exceed the draw. With the default table, a
				// draw of 1500 passes 820 and 1420 and stops at 1920, giving level 500.
				if (random < current) {
					ScratchCardBase.level = prizeTable[pos][0];
					prizeWon = true;
					break;
				}
			}

			// demoMode and type can force a win, a loss or a minimum prize
			if (type == 7770) {
				if (demoMode != 0) {
					// Demo mode 1 redraws until some prize is won, and mode 2 redraws until
					// nothing is won.
					if (demoMode == 1 && !prizeWon)
						continue;

					if (demoMode == 2 && prizeWon)
						continue;

					if (demoMode == 3 && !prizeWon) {
						// Losses are redrawn in rounds 1 to 3, and from round 4 on a loss is
						// accepted. This biases the outcome toward a win without forcing one.
						if (round < 4)
							continue;
					}
				}
			}
			else if (type == 7773) {
				// With table A, only the 10000, 100000 and 2000000 entries pass this check.
				// Together they weigh 3030 of 10000, so about 30% of rounds are accepted.
				if (ScratchCardBase.level < 10000)
					continue;
			}
			else if (type == 7774) {
				// With table B, 5000 of the 10000 weight is 100000 or more, so about half of the
				// rounds are accepted.
				if (ScratchCardBase.level < 100000)
					continue;
			}

			break;
		}

		// Row r holds one five-card hand. The winning hands always take the first winningLines
		// rows, and the remaining rows are non-winning hands.
		final int[][] values = new int[5][5];
		final int[][] suits = new int[5][5];
		int winningLines = 0;

		// The prizes of the winning rows add up to the level. For example, 500 can be one three of
		// a kind or two pairs (300) plus one pair (200).
		switch (ScratchCardBase.level) {
		case 0:
			fillSymbols(0, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 0;
			break;

		case 200:
			fillSymbols(200, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 300:
			fillSymbols(300, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 500:
			if (GameStorage.random.nextBoolean()) {
				fillSymbols(500, values[0], suits[0]);
				fillSymbols(0, values[1], suits[1]);
				fillSymbols(0, values[2], suits[2]);
				fillSymbols(0, values[3], suits[3]);
				fillSymbols(0, values[4], suits[4]);
				winningLines = 1;
			}
			else {
				fillSymbols(300, values[0], suits[0]);
				fillSymbols(200, values[1], suits[1]);
				fillSymbols(0, values[2], suits[2]);
				fillSymbols(0, values[3], suits[3]);
				fillSymbols(0, values[4], suits[4]);
				winningLines = 2;
			}
			break;

		case 1000:
			fillSymbols(1000, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 2000:
			// 2000 is shown as a flush, as two straights (2 × 1000), or as four threes of a kind
			// (4 × 500). That last option is the most winning rows any level uses.
			switch (GameStorage.random.nextInt(3)) {
			case 0: // one Flush line
				fillSymbols(2000, values[0], suits[0]);
				fillSymbols(0, values[1], suits[1]);
				fillSymbols(0, values[2], suits[2]);
				fillSymbols(0, values[3], suits[3]);
				fillSymbols(0, values[4], suits[4]);
				winningLines = 1;
				break;

			case 1: // two Straight lines
				fillSymbols(1000, values[0], suits[0]);
				fillSymbols(1000, values[1], suits[1]);
				fillSymbols(0, values[2], suits[2]);
				fillSymbols(0, values[3], suits[3]);
				fillSymbols(0, values[4], suits[4]);
				winningLines = 2;
				break;

			case 2: // four Three of a kind lines
				fillSymbols(500, values[0], suits[0]);
				fillSymbols(500, values[1], suits[1]);
				fillSymbols(500, values[2], suits[2]);
				fillSymbols(500, values[3], suits[3]);
				fillSymbols(0, values[4], suits[4]);
				winningLines = 4;
				break;
			}
			break;

		case 5000:
			fillSymbols(5000, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 10000:
			fillSymbols(10000, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 100000:
			fillSymbols(100000, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;

		case 2000000:
			fillSymbols(2000000, values[0], suits[0]);
			fillSymbols(0, values[1], suits[1]);
			fillSymbols(0, values[2], suits[2]);
			fillSymbols(0, values[3], suits[3]);
			fillSymbols(0, values[4], suits[4]);
			winningLines = 1;
			break;
		}

		// layout and ScratchCardBase.session refer to the same object, so the additions below made
		// through either name go into one layout.
		CardLayout layout = ScratchCardBase.session = new CardLayout();
		int[] materialIds = null;
		boolean isRmbMode = false;
		// prizeType 0 shows the chosen character and its name, and 1 to 4 show
		// WEAPON_IDS[prizeType-1] with a multiplier label. Any other value leaves materialIds
		// null.
		switch (ScratchCardBase.prizeType) {
		case 0:
			materialIds = new int[] { CHARACTER_IDS[characterIndex], };
			isRmbMode = true;
			break;

		case 1:
			materialIds = new int[] { WEAPON_IDS[0], };
			break;

		case 2:
			materialIds = new int[] { WEAPON_IDS[1], };
			break;

		case 3:
			materialIds = new int[] { WEAPON_IDS[2], };
			break;

		case 4:
			materialIds = new int[] { WEAPON_IDS[3], };
			break;
		}

		layout.elements.add(new CardElement(false, 1,
				new float[] { 610f * ScratchParams.scale, }, new float[] { 760f * ScratchParams.scale, },
				materialIds));

		if (isRmbMode) {
			ScratchCardBase.session.elements.add(new CardElement(false, 1,
					new float[] { 602f * ScratchParams.scale, }, new float[] { 877f * ScratchParams.scale, },
					new String[] { context.getString(MAKER_NAME_IDS[characterIndex]), },
					new float[] { (GameStorage.isChineseLocale() ? 22f : 20f) * ScratchParams.scale, },
					new int[] { 0xFF000000, }));
		}
		else {
			// This is the label shown when the prize is not a character: the current multiplier,
			// prefixed with X.
			ScratchCardBase.session.elements.add(new CardElement(false, 1,
					new float[] { 610f * ScratchParams.scale, }, new float[] { 890f * ScratchParams.scale, },
					new String[] { "X" + ScratchCardBase.multiplier, },
					new float[] { 50f * ScratchParams.scale, },
					new int[] { 0xFF000000, }));
		}

		final ArrayList<Path> lines = new ArrayList<Path>();
		final Path path = new Path();

		// These are the column x-centers and row y-centers of the 5 × 5 grid, on the unscaled
		// card.
		final float[] xPositions = new float[] {
				134f * ScratchParams.scale,
				258f * ScratchParams.scale,
				383f * ScratchParams.scale,
				509f * ScratchParams.scale,
				635f * ScratchParams.scale, };
		final float[] yPositions = new float[] {
				198f * ScratchParams.scale,
				304f * ScratchParams.scale,
				407f * ScratchParams.scale,
				509f * ScratchParams.scale,
				613f * ScratchParams.scale, };

		int[] orderCol = new int[] { 0, 1, 2, 3, 4, };
		int[] orderRow = new int[] { 0, 1, 2, 3, 4, };

		// The rows are shuffled once, so hand row r is drawn at screen row orderRow[r] and the
		// winning hands do not always appear at the top.
		ScratchCardBase.shuffle(orderRow);

		for (int row = 0; row < 5; row++) {
			// The columns are reshuffled for each row, so a hand's cards appear in random order. A
			// hand's rank does not depend on card order.
			ScratchCardBase.shuffle(orderCol);

			for (int col = 0; col < 5; col++) {
				// The sprite index is value + suit×13 − 1, which spans 0 to 51. For example, value
				// 1 of suit 0 gives 0, and value 13 of suit 3 gives 13+39−1 = 51.
				ScratchCardBase.session.elements.add(new CardElement(false, 1,
						new float[] { xPositions[orderCol[col]], }, new float[] { yPositions[orderRow[row]], },
						new int[] { SYMBOL_IDS[values[row][col] + suits[row][col] * 13 - 1] }));
			}
		}

		if (prizeWon) {
			// Each strike line sits 45 units below the y-center of the matching row, for example
			// 198 → 243.
			final float[] yWinPositions = new float[] {
					243f * ScratchParams.scale,
					349f * ScratchParams.scale,
					452f * ScratchParams.scale,
					554f * ScratchParams.scale,
					658f * ScratchParams.scale, };

			float startX = 120f * ScratchParams.scale;
			float endX = 712f * ScratchParams.scale;
			// Rows 0 to winningLines−1 hold the winning hands, and orderRow[i] maps each one to
			// the same screen row used when drawing its cards. That way the lines cross exactly
			// the winning rows.
			for (int i = 0; i < 5 && i < winningLines; i++) {
				path.moveTo(startX, yWinPositions[orderRow[i]]);
				path.lineTo(endX, yWinPositions[orderRow[i]]);
			}

			// All the strike segments share this one Path, so lines always holds a single element.
			lines.add(path);
			ScratchCardBase.session.setPaths(lines);
		}

		// A card with no win reports level 0 as its prize.
		ScratchCardBase.session.setWon(prizeWon);
		ScratchCardBase.session.setPrize(ScratchCardBase.level);
		return ScratchCardBase.session;
	}

	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		return buildCard(context, demoMode, type);
	}

	@Override
	public int getPrice() {
		return 200;
	}

	@Override
	public int getPrize() {
		// Reads the static level written by the last buildCard, whichever instance called it.
		return ScratchCardBase.level;
	}

	@Override
	public int getMultiplier() {
		return ScratchCardBase.multiplier;
	}

	@Override
	public int getCardType() {
		return ScratchCardBase.prizeType;
	}

	/**
	 * Ordered as 13 values for each suit, in suit order 0..3, to match the index computed in
	 * buildCard.
	 */
	private static final int[] SYMBOL_IDS = new int[] {
			// spades
			R.drawable.symbol_spade1,
			R.drawable.symbol_spade2,
			R.drawable.symbol_spade3,
			R.drawable.symbol_spade4,
			R.drawable.symbol_spade5,
			R.drawable.symbol_spade6,
			R.drawable.symbol_spade7,
			R.drawable.symbol_spade8,
			R.drawable.symbol_spade9,
			R.drawable.symbol_spade10,
			R.drawable.symbol_spade11,
			R.drawable.symbol_spade12,
			R.drawable.symbol_spade13,

			// hearts
			R.drawable.symbol_heart1,
			R.drawable.symbol_heart2,
			R.drawable.symbol_heart3,
			R.drawable.symbol_heart4,
			R.drawable.symbol_heart5,
			R.drawable.symbol_heart6,
			R.drawable.symbol_heart7,
			R.drawable.symbol_heart8,
			R.drawable.symbol_heart9,
			R.drawable.symbol_heart10,
			R.drawable.symbol_heart11,
			R.drawable.symbol_heart12,
			R.drawable.symbol_heart13,

			// diamonds
			R.drawable.symbol_diamond1,
			R.drawable.symbol_diamond2,
			R.drawable.symbol_diamond3,
			R.drawable.symbol_diamond4,
			R.drawable.symbol_diamond5,
			R.drawable.symbol_diamond6,
			R.drawable.symbol_diamond7,
			R.drawable.symbol_diamond8,
			R.drawable.symbol_diamond9,
			R.drawable.symbol_diamond10,
			R.drawable.symbol_diamond11,
			R.drawable.symbol_diamond12,
			R.drawable.symbol_diamond13,

			// clubs
			R.drawable.symbol_clover1,
			R.drawable.symbol_clover2,
			R.drawable.symbol_clover3,
			R.drawable.symbol_clover4,
			R.drawable.symbol_clover5,
			R.drawable.symbol_clover6,
			R.drawable.symbol_clover7,
			R.drawable.symbol_clover8,
			R.drawable.symbol_clover9,
			R.drawable.symbol_clover10,
			R.drawable.symbol_clover11,
			R.drawable.symbol_clover12,
			R.drawable.symbol_clover13,
	};

	/**
	 * Indexed as prizeType − 1 for prize types 1 to 4.
	 */
	private static final int[] WEAPON_IDS = new int[] {
			R.drawable.symbol_weapon_1_small,
			R.drawable.symbol_weapon_2_small,
			R.drawable.symbol_weapon_3_small,
			R.drawable.symbol_weapon_4_small,
	};

	/**
	 * The order must match the characterIndex values picked in buildCard; index 0 is also the
	 * default when the preference is off.
	 */
	private static final int[] CHARACTER_IDS = new int[] {
			R.drawable.symbol_shawn_the_sheep,
			R.drawable.symbol_angry_bird,
			R.drawable.symbol_childen_tiger,
			R.drawable.symbol_jihyun,
			R.drawable.symbol_minho,
	};

	/**
	 * Indexed by characterIndex and returned unchanged by getNianCode.
	 */
	private static final int[] BADGE_IDS = new int[] {
			121,
			138,
			127,
			139,
			140,
	};

	/**
	 * Each string resource is resolved with context.getString in buildCard and drawn as the maker
	 * name in the character mode.
	 */
	private static final int[] MAKER_NAME_IDS = new int[] {
			R.string.maker_shawn_the_sheep_nian_short,
			R.string.maker_angry_bird_nian_short,
			R.string.maker_childen_tiger_nian_short,
			R.string.maker_jihyun_nian_short,
			R.string.maker_minho_nian_short,
	};
}
