/*
 * Builds one random scratch card. A weighted draw over one of three prize tables picks a prize row
 * and sets the shared ScratchCardBase.level. Base-class helpers then spread that row's wins over a
 * main slot area, a star box and a five-symbol bonus area. The result becomes CardElement entries
 * added in a fixed order to a new CardLayout kept in ScratchCardBase.session. All outcome state is
 * static, so the getters report the most recently built card and buildCard must run before they
 * mean anything.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;

import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.prefs.PrefsUtil;

public class Card_Phoenix_Rooster extends ScratchCardBase {
	/**
	 * Static and shared by every instance; reassigned only when prizeType is 0, otherwise it keeps
	 * the previous card's value, which still feeds getNianCode.
	 */
	private static int rarityTier;  // 0=Pinocchio, 1=King, 2=Shrek, 3=Popeye, 4=Moai

	// ── Prize Tables ({quantity, prize, winningOdds}) ──
	public static final int[][] normalPrizeTable = {
			{	5	,	100		,	1000	},
			{	1	,	500		,	1300	},
			{	10	,	100		,	500		},
			{	2	,	500		,	500		},
			{	1	,	1000	,	500		},
			{	3	,	500		,	500		},
			{	1	,	1500	,	1000	},
			{	10	,	200		,	500		},
			{	2	,	1000	,	500		},
			{	1	,	2000	,	500		},
			{	10	,	500		,	20		},
			{	5	,	1000	,	30		},
			{	1	,	5000	,	50		},
			{	7	,	1000	,	150		},
			{	1	,	7000	,	150		},
			{	10	,	1000	,	10		},
			{	5	,	2000	,	15		},
			{	1	,	10000	,	25		},
			{	5	,	10000	,	5		},
			{	1	,	50000	,	5		},
			{	10	,	10000	,	1		},
			{	5	,	20000	,	1		},
			{	1	,	100000	,	1		},
			{	1	,	5000000	,	1		}
	};
	/**
	 * Third-column weights add to exactly 20000, so a nextInt(20000) draw always lands on a row
	 * and these cards always win; the normal table's weights add to only 7264, leaving 12736 of
	 * 20000 draws as no-win.
	 */
	public static final int[][] specialPrizeTable = {
			{	10	,	200		,	240		},
			{	2	,	1000	,	400		},
			{	1	,	2000	,	500		},
			{	10	,	500		,	1000	},
			{	5	,	1000	,	1000	},
			{	1	,	5000	,	1000	},
			{	7	,	1000	,	2500	},
			{	1	,	7000	,	2500	},
			{	10	,	1000	,	2000	},
			{	5	,	2000	,	3000	},
			{	1	,	10000	,	4000	},
			{	5	,	10000	,	350		},
			{	1	,	50000	,	1000	},
			{	10	,	10000	,	100		},
			{	5	,	20000	,	100		},
			{	1	,	100000	,	300		},
			{	1	,	5000000	,	10		}
	};
	/**
	 * These weights also add to 20000, so every draw on this table wins.
	 */
	public static final int[][] bonusPrizeTable = {
			{	10	,	1000	,	350		},
			{	5	,	2000	,	1000	},
			{	1	,	10000	,	2000	},
			{	5	,	10000	,	2130	},
			{	1	,	50000	,	3000	},
			{	10	,	10000	,	1200	},
			{	5	,	20000	,	5000	},
			{	1	,	100000	,	5000	},
			{	1	,	5000000	,	320		}
	};

	// Treasure tower symbols — index 0 = phoenix, 1..5 = tower tiers
	private static int[] components = {
			R.drawable.symbol_phoenix
			, R.drawable.symbol_treasure_tower_1
			, R.drawable.symbol_treasure_tower_6
			, R.drawable.symbol_treasure_tower_7
			, R.drawable.symbol_treasure_tower_9
			, R.drawable.symbol_treasure_tower_10
	};

	// Weapon symbols — shown for stages 1..4
	private static final int[] weaponImages = {
			R.drawable.symbol_weapon_1
			, R.drawable.symbol_weapon_2
			, R.drawable.symbol_weapon_3
			, R.drawable.symbol_weapon_4
	};

	// Nian characters — index matches rarityTier
	private static final int[] nianImages = {
			R.drawable.symbol_nian_pinocchio
			, R.drawable.symbol_nian_king
			, R.drawable.symbol_nian_shrek
			, R.drawable.symbol_nian_popeye
			, R.drawable.symbol_nian_moai
	};
	private static final int[] nianNameIds = {
			R.string.maker_pinocchio_nian_short
			, R.string.maker_king_nian_short
			, R.string.maker_shrek_nian_short
			, R.string.maker_popeye_nian_short
			, R.string.maker_moai_nian_short
	};


	/**
	 * Codes returned by getNianCode, indexed by rarityTier.
	 */
	private static final int[] tierTypmap = {
						141
						, 142
						, 143
						, 144
						, 145
	};

	/**
	 * Before any card has been built, rarityTier is 0, giving 141.
	 */
	@Override public int getNianCode() {return tierTypmap[rarityTier];}



	@Override
	public CardLayout createLayout(Context context, int demoMode, final int type) {
		return buildCard(context, demoMode, type);
	}

	/**
	 * Overwrites the static session, level and rarityTier on each call and returns the new
	 * session.
	 */
	public static CardLayout buildCard(Context c, int demoMode, final int type) {
		ScratchCardBase.setMultiplier(500, 7, type);

		if( ScratchCardBase.prizeType == 0 ) {
			rarityTier = 0;

			if( PrefsUtil.getBoolean(c, "PINOCCHIO_IS_ACTIVATED")) {
				// For rand in 0..99: below 38 gives tier 0 (38%), 38..42 tier 1 (5%), 43..72 tier
				// 2 (30%), 73..97 tier 3 (25%), 98..99 tier 4 (2%). Without the preference the
				// tier stays 0.
				int rand = GameStorage.random.nextInt(100);

				if( rand < 38 )
					rarityTier = 0;
				else if( rand < 43 )
					rarityTier = 1;
				else if( rand < 73 )
					rarityTier = 2;
				else if( rand < 98 )
					rarityTier = 3;
				else
					rarityTier = 4;
			}
		}

		// Three outcome slots, read back below as updateCard[0] (main area), [1] (star) and [2]
		// (bonus).
		ScratchCardBase.pickCount = 3;
		// The assignment inside the expression sets symbolPool and stores its length, 10, as
		// symbolPoolSize.
		ScratchCardBase.symbolPoolSize = (ScratchCardBase.symbolPool = new int[]{500,1000,1500,2000,5000,7000,10000,50000,100000,5000000}).length;

		int updateRc[] = new int[2];
		int slotNumbers[] = new int[8];
		int symbols[] = new int[8];
		int position[] = new int[5];

		// Types 7771 and 7773 use the always-winning special table, 7772 and 7774 the bonus table,
		// and any other type the normal table.
		final int pTable[][] = type == 7771 || type == 7773 ? specialPrizeTable
			: type == 7772 || type == 7774 ? bonusPrizeTable
				: normalPrizeTable;

		// After the draw loop, idx stays on the matched row because of the break; the win branch
		// reads pTable[idx] and relies on that.
		int idx;
		boolean startN;
		// Counts draws. Only type 7770 redraws by demo mode: mode 1 until a win, mode 2 until a
		// loss, and mode 3 redraws a loss until three draws are made. Type 7773 redraws until
		// level reaches 10000, and 7774 until it reaches 100000. Every other type draws once.
		int threeCnt = 0;
		// redraw until the outcome fits the requested mode
		do
		{
			++threeCnt;
			// Cumulative walk on the normal table: rand 1500 passes 1000, then falls under 2300 at
			// row 1, so level = 1 * 500 = 500. A rand of 7264 or more matches no row, leaving
			// startN false and level 0.
			int rand = GameStorage.random.nextInt(20000);
			ScratchCardBase.level = 0;
			startN = false;
			int base = 0;
			for( idx = 0; idx < pTable.length; ++idx )
			{
				base += pTable[idx][2];
				if( rand < base )
				{
					ScratchCardBase.level = pTable[idx][0] * pTable[idx][1];
					startN = true;

					break;
				}
			}
		} while ((type == 7770) && (demoMode != 0 && (demoMode == 1 && !startN || demoMode == 2 && startN) || !startN && threeCnt < 3 && demoMode == 3)
				|| (type == 7773) && (ScratchCardBase.level < 10000)
				|| (type == 7774) && (ScratchCardBase.level < 100000));

		int winNo0 = 0
				, winNo1  = 0
				, winNo2 = 0;
		int starPrize;
		int bonusPrize;

		// Each updateCard count is scaled by the row's prize. For row {10, 200}, updateCard[1] = 3
		// gives a starPrize of 600.
		if (startN) {
			ArrayList<int[]> re = new ArrayList<int[]>();
			// Draws again until mPickCardInfos yields at least one candidate, because re.get below needs
			// a non-empty list.
			do
			{
				ScratchCardBase.mPickCardInfos(pTable[idx][0], ScratchCardBase.newPickCount(pTable[idx][0], ScratchCardBase.pickCount), re);
			} while (re.size() == 0);

			int w[] = re.get(GameStorage.random.nextInt(re.size()));
			int updateCard[] = new int[ScratchCardBase.pickCount];
			ScratchCardBase.mPadArray(updateCard, w, true);
			ScratchCardBase.mPositive(updateCard, ScratchCardBase.pickedFlags);

			winNo0 = ScratchCardBase.fillWithShuffledPool(updateCard[0], pTable[idx][1], ScratchCardBase.smallNumbers, updateRc, slotNumbers, symbols);
			if (updateCard[1] > 0) {
				starPrize = updateCard[1] * pTable[idx][1];
				winNo1 = 1;
			} else {
				starPrize = 0;
			}
			if (updateCard[2] > 0) {
				bonusPrize = updateCard[2] * pTable[idx][1];
				winNo2 = ScratchCardBase.fillFromSource(0, position, new int[]{0, 1, 2, 3, 4, 5}, true);
			} else {
				bonusPrize = ScratchCardBase.genuineNum();
				winNo2 = ScratchCardBase.fillFromSource(0, position, new int[]{0, 1, 2, 3, 4, 5}, false);
			}

		} else {
			// NO WIN
			winNo0 = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, updateRc, slotNumbers, symbols);
			bonusPrize = ScratchCardBase.genuineNum();
			winNo2 = ScratchCardBase.fillFromSource(0, position, new int[]{0, 1, 2, 3, 4, 5}, false);
			// The fill calls above still lay out a losing board; the counts are zeroed afterwards
			// so no element gets a winning flag.
			winNo0 = 0;
			winNo1 = 0;
			winNo2 = 0;
			starPrize = 0;
		}

		// A fresh layout each build; elements are appended in order: header pair, eight slots, two
		// updateRc numbers, star box, five bonus symbols, bonus amount.
		ScratchCardBase.session = new CardLayout();

		float[] baseSize = { ScratchParams.scale * 50 };
		float[] zoomStep = { ScratchParams.scale * 60 };
		int imageIds[] = null;
		boolean b = false;
		// Prize type 0 shows the Nian image and its name; types 1 to 4 show one weapon image with
		// an "X" multiplier label.
		switch (ScratchCardBase.prizeType) {
			case 0: imageIds = new int[]{ nianImages[ rarityTier] };
				b = true; break;
			case 1: imageIds = new int[]{ weaponImages[0] }; b = false; break;
			case 2: imageIds = new int[]{ weaponImages[1] }; b = false; break;
			case 3: imageIds = new int[]{ weaponImages[2] }; b = false; break;
			case 4: imageIds = new int[]{ weaponImages[3] }; b = false; break;
		}

		if( b )
		{
			ScratchCardBase.session.elements.add( new CardElement(
					false, 1,
					new float[] {570 * ScratchParams.scale}, new float[] {770 * ScratchParams.scale},
					imageIds ));

			ScratchCardBase.session.elements.add( new CardElement(
					false, 1,
					new float[] {545 * ScratchParams.scale}, new float[] {902 * ScratchParams.scale},
					new String[] { c.getString(nianNameIds[rarityTier]) },
					new float[] {GameStorage.isChineseLocale() ? 25 * ScratchParams.scale : 20 * ScratchParams.scale},
					new int[]{-0x1000000} ));
		}
		else
		{
			ScratchCardBase.session.elements.add( new CardElement(
					false, 1,
					new float[] {559 * ScratchParams.scale}, new float[] {764 * ScratchParams.scale},
					imageIds ));

			ScratchCardBase.session.elements.add( new CardElement(
					false, 1,
					new float[] {550 * ScratchParams.scale}, new float[] {910 * ScratchParams.scale},
					new String[] { "X" + ScratchCardBase.multiplier },
					new float[] { baseSize[0] },
					new int[]{-0x1000000} ) );
		}

		// Shuffled screen positions: draw index i goes to position symbolPool[i]. The first winNo0
		// entries are flagged as winners, so the shuffle scatters them across the board.
		int[] symbolPool = { 0, 1, 2, 3, 4, 5, 6,7 };
		symbolPool = ScratchCardBase.shuffle(symbolPool);

		float[] posX = new float[8];
		float[] posYTop = new float[8];
		float[] posY = new float[8];
		posX[0] = 194 * ScratchParams.scale;
		posYTop[0] = 653 * ScratchParams.scale;
		posY[0] = 684 * ScratchParams.scale;
		posX[1] = 158 * ScratchParams.scale;
		posYTop[1] = 749 * ScratchParams.scale;
		posY[1] = 780 * ScratchParams.scale;
		posX[2] = 280 * ScratchParams.scale;
		posYTop[2] = 732 * ScratchParams.scale;
		posY[2] = 763 * ScratchParams.scale;
		posX[3] = 266 * ScratchParams.scale;
		posYTop[3] = 828 * ScratchParams.scale;
		posY[3] = 859 * ScratchParams.scale;
		posX[4] = 394 * ScratchParams.scale;
		posYTop[4] = 782 * ScratchParams.scale;
		posY[4] = 813 * ScratchParams.scale;
		posX[5] = 360 * ScratchParams.scale;
		posYTop[5] = 664 * ScratchParams.scale;
		posY[5] = 695 * ScratchParams.scale;
		posX[6] = 465 * ScratchParams.scale;
		posYTop[6] = 699 * ScratchParams.scale;
		posY[6] = 730 * ScratchParams.scale;
		posX[7] = 444 * ScratchParams.scale;
		posYTop[7] = 593 * ScratchParams.scale;
		posY[7] = 624 * ScratchParams.scale;


		// Each slot has two texts at one x: slotNumbers[i] at the upper y in zoomStep size, and
		// the amount symbols[i] at the lower y in baseSize.
		for( int i = 0, iLen = symbolPool.length; i < iLen; ++i )
		{
			ScratchCardBase.session.elements.add(
					new CardElement(i < winNo0, 2,
							new float[]{
									posX[symbolPool[i]],
									posX[symbolPool[i]]}
							, new float[]{
							posYTop[symbolPool[i]],
							posY[symbolPool[i]]}
							, new String[]{
							String.format(FormatStrings.numberFormat, slotNumbers[i]),
							String.format(FormatStrings.moneyFormat, symbols[i])}
							, new float[]{
							zoomStep[0], baseSize[0]}
							, new float[] { 1.15f, ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, symbols[i]) }
							, new int[]{
							-0x1000000, -0x1000000
					}
					));
		}

		// updateRc is filled by fillWithShuffledPool; its two values are drawn as plain numbers at
		// fixed spots.
		ScratchCardBase.session.elements.add(new CardElement(false, 1,
				new float[]{440 * ScratchParams.scale}
				, new float[]{468 * ScratchParams.scale}
				, new String[]{String.format(FormatStrings.numberFormat, updateRc[0])}
				, zoomStep
				, new float[]{1.15f}
				, new int[]{-0x1000000}
				));

		ScratchCardBase.session.elements.add(new CardElement(false, 1,
				new float[]{502 * ScratchParams.scale}
				, new float[]{503 * ScratchParams.scale}
				, new String[]{String.format(FormatStrings.numberFormat, updateRc[1])}
				, zoomStep
				, new float[]{1.15f}
				, new int[]{-0x1000000}
		));

		// The star box is flagged as a winner only when the win branch set winNo1.
		ScratchCardBase.session.elements.add(new CardElement(winNo1 == 1,  1,
				new float[] {110 * ScratchParams.scale}, new float[]{210 * ScratchParams.scale},
				new String[] {String.format(FormatStrings.moneyFormat, starPrize)},
				baseSize,
				new float[]{ ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, starPrize) },
				new int[]{-0x1000000}));

		// The five bonus spots are shuffled; position[i] indexes components, so its values must
		// lie in 0..5.
		int tempCardSymbols[] = new int[]{ 0, 1, 2, 3, 4 };
		tempCardSymbols = ScratchCardBase.shuffle(tempCardSymbols);

		posX = new float[5];
		posY = new float[5];
		posX[0] = 516 * ScratchParams.scale;
		posY[0] = 145 * ScratchParams.scale;
		posX[1] = 565 * ScratchParams.scale;
		posY[1] = 187 * ScratchParams.scale;
		posX[2] = 628 * ScratchParams.scale;
		posY[2] = 193 * ScratchParams.scale;
		posX[3] = 594 * ScratchParams.scale;
		posY[3] = 253 * ScratchParams.scale;
		posX[4] = 664 * ScratchParams.scale;
		posY[4] = 133 * ScratchParams.scale;

		for( int i = 0, iLen = tempCardSymbols.length; i < iLen; ++i )
			ScratchCardBase.session.elements.add( new CardElement( i < winNo2, 1,
					new float[]{ posX[ tempCardSymbols[i] ]}
					, new float[]{ posY[ tempCardSymbols[i] ]}
					, new int[]{components[position[i]]} ) );

		// The bonus amount is flagged only when fillFromSource reported exactly 3.
		ScratchCardBase.session.elements.add(new CardElement(winNo2 == 3,  1,
				new float[] {447 * ScratchParams.scale}, new float[]{251 * ScratchParams.scale},
				new String[] {String.format(FormatStrings.moneyFormat, bonusPrize)},
				baseSize,
				new float[]{ ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, bonusPrize) },
				new int[]{-0x1000000}));

		// Won follows startN, and the prize is level: quantity times prize of the drawn row, or 0.
		ScratchCardBase.session.setWon(startN);
		ScratchCardBase.session.setPrize(ScratchCardBase.level);
		return ScratchCardBase.session;
    }




	@Override public float getPaperDivision() {return 2.0f;}
	@Override public float getBoardScale() {return 2.55f;}
	@Override public int getCardWidth() {return 775;}

	@Override public int getOriginalImage() {
		return  R.drawable.card_phoenix_ori;
	}

	@Override public int getSnapImage() { return R.drawable.card_phoenix_snap;}

	@Override public int getFinalImage() { return R.drawable.card_phoenix_final; }

	/**
	 * Like the getters below, reads static state left by the last buildCard call.
	 */
	@Override public int getCardType() {
		return ScratchCardBase.prizeType;
	}

	@Override public int getMultiplier() {
		return ScratchCardBase.multiplier;
	}

	@Override public int getPrice() {
		return 500;
	}

	@Override public int getClickTimes() {
		return 50;
	}

	/**
	 * Returns the last drawn level, for example 500 for the row {1, 500}.
	 */
	@Override public int getPrize() {
		return ScratchCardBase.level;
	}
}
