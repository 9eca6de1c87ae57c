/*
 * Builds one randomized scratch card: it draws a prize row from a weighted table chosen by card
 * type, redraws until the demo mode or type constraint is met, turns the row into 16 cell values
 * and 4 totals through ScratchCardBase helpers, and places them as CardElements at scaled
 * coordinates. Results live in static ScratchCardBase fields (level, multiplier, prizeType,
 * session) and the static nianID, so the getters report the card from the most recent buildCard
 * call and must be read after it.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

public class Card_Happy_Year_Days extends ScratchCardBase {
	/**
	 * Static, so getNianCode reports the value set by the last variant-0 build. Other variants leave
	 * it unchanged.
	 */
	private static int nianID = 0;


	/**
	 * Each row is {count, amount, weight}; a draw wins the row whose running weight sum first
	 * exceeds a number in [0, 100000), with prize count*amount. The weights here sum to 48851, so
	 * draws of 48851 or more match no row and lose; e.g. num 11999 hits row 0 for 5*100 = 500.
	 */
	public final static int normalPrizeTable[][] = {{5, 100, 12000}, {1, 500, 8000}, {7 , 100, 5000}, {1, 700, 5000}, {10, 100, 3000}, {2, 500, 3000},
											  {1, 1000, 2000}, {2, 600, 2500}, {1, 1200, 2500}, {3, 500, 1500}, {1, 1500, 1500}, {10, 200, 300},
											  {2, 1000, 300}, {1, 2000, 400}, {6, 500, 200}, {3, 1000, 200}, {1, 3000, 100}, {10, 500, 300}, 
											  {5, 1000, 300}, {1, 5000, 400}, {10, 1000, 50}, {5, 2000, 50}, {1, 10000, 100}, {10, 2000, 30}, 
											  {2, 10000, 30}, {1, 20000, 40}, {10, 10000, 15}, {1, 100000, 35}, {1,5000000, 1}};

	/**
	 * Weights sum to exactly 100000, so every draw from this table wins; e.g. row 0 covers 0..1999
	 * for 3*500 = 1500.
	 */
	public final static int midPrizeTable[][] = {{3, 500, 2000}, {1, 1500, 2000}, {10, 200, 2000}, {2, 1000, 2000}, {1, 2000, 4000}, {6, 500, 4600},
												 {3, 1000, 5000}, {1, 3000, 5000}, {10, 500, 10000},{5, 1000, 10000}, {1, 5000, 20000}, {10, 1000, 5000},
												 {5, 2000, 5000}, {1, 10000, 5000}, {10, 2000, 5000}, {2, 10000, 5000}, {1, 20000, 5000}, {10, 10000, 1300},
												 {1, 100000, 2000}, {1, 5000000, 100}};

	/**
	 * Also sums to 100000, so every draw wins; prizes are 20000 (rows 0-2), 100000 (rows 3-4) or
	 * 5000000.
	 */
	public final static int highPrizeTable[][] = {{10, 2000, 20000}, {2, 10000, 20000}, {1, 20000, 20000},
												  {10, 10000, 13000}, {1,100000, 25000}, {1,5000000, 2000}};

	//red envelop
	private static int redEnvelopIcons[] = {R.drawable.symbol_red_envelop};

	/**
	 * Indexed by prizeType minus one for prize types 1 to 4.
	 */
	private final static int weaponIcons[] = {R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4};
	/**
	 * Parallel to nianIds and makerNameResIds, all indexed by nianID 0..4.
	 */
	private final static int nianIcons[] = {R.drawable.symbol_nian_juba, R.drawable.symbol_nian_buzz, R.drawable.symbol_nian_woody, R.drawable.symbol_nian_avatar, R.drawable.symbol_nian_darth_vader};
	private final static int nianIds[] = {86, 87, 88, 89, 90};
	private final static int makerNameResIds[] = {R.string.maker_juba_nian_short, R.string.maker_buzz_nian_short, R.string.maker_woody_nian_short, R.string.maker_avatar_nian_short, R.string.maker_darth_vader_nian_short};

	
	/**
	 * Sets the multiplier and prize type, draws the outcome, fills cell values, then lays out the
	 * weapon or nian icon, a label, 16 number/amount pairs and 4 totals.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
		// The 500 here matches getPrice.
		ScratchCardBase.setMultiplier(500, 7, type);

		if (ScratchCardBase.prizeType == 0) {
		    //set nian
		    nianID = 0;

		    // Without this preference nianID stays 0, so only the first nian appears.
		    if (PrefsUtil.getBoolean(context, "JUBA_NIAN_IS_ACTIVATED")) {
                //if user has activated juba nian, let's play a litle game to decide which nian will be picked.
                int i = GameStorage.random.nextInt(100);

                // Splits 0..99 into 38, 30, 2, 5 and 25 values, giving nianID 0 to 4 with those
                // percentages; e.g. 69 falls in 68..69 and picks 2.
                if (i < 38) {
                    nianID = 0;
                } else if (i < 68) {
                    nianID = 1;//buzz lightyear
                } else if (i < 70) {
                    nianID = 2;//woody
                } else if (i < 75) {
                    nianID = 3;//avatar
                } else {
                    nianID = 4;//darth vader
                }
            }
        }

		// One symbol is picked per card; symbol[] below is sized from this value.
		ScratchCardBase.pickCount = 1;
		//=====================
		ScratchCardBase.symbolPool = new int[] {100, 100, 200, 200, 300, 300, 500, 500,
										  700, 700, 1000, 1000, 1200, 1200, 1500, 1500,
										  2000, 2000, 3000, 3000, 5000, 5000, 10000, 10000,
										  20000, 20000, 100000, 100000, 5000000, 5000000, 5000000, 5000000};
		ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
		//=====================
		int win[] = new int[1];
		
		// total holds the 4 final-prize figures and val/amt the 16 cells' number and amount, all
		// filled by fillWithShuffledPool.
		int total[] = new int[4], 
			val[] = new int[16], 
			amt[] = new int[16];

		// Types 7771 and 7773 use the mid table, 7772 and 7774 the high one, and any other type
		// the normal table.
		int table[][] = normalPrizeTable;

		switch (type) {
			case 7771:
			case 7773:
				table = midPrizeTable;
				break;

			case 7772:
			case 7774:
				table = highPrizeTable;
				break;
		
			default:
				break;
		}
		
		// Counts draws for the demoMode-3 retry. The loop redraws when card 7770 is asked to win
		// (demoMode 1) and lost, or asked to lose (demoMode 2) and won. For demoMode 3 it redraws after
		// a loss while fewer than 3 draws are made. Card 7773 redraws until the prize is at least
		// 10000, and 7774 until it is at least 100000. Cards 7771 and 7772 keep the first draw.
		int loop = 0;
		// Kept after the draw loop so the winning row can be read again when building the branch.
		int leafID;
		boolean leaf;
		//generates a leaf
		do {
			loop++;
			// Upper bound matches the 100000 weight scale of the tables.
			int num = GameStorage.random.nextInt(100000);	
			int prizeIndexSum = 0;

			// Reset per draw so a losing draw leaves the prize at 0.
			ScratchCardBase.level = 0;
			leaf = false;

			for (leafID=0; leafID<table.length; leafID++) {
				 prizeIndexSum += table[leafID][2];
				 if (num < prizeIndexSum) {
					 ScratchCardBase.level = table[leafID][0] * table[leafID][1];
					 leaf = true;
					 break;
				 }
			}
		} while ((type == 7770 && ((demoMode != 0 && ((demoMode == 1 && !leaf) || (demoMode == 2 && leaf)))
						|| (!leaf && loop < 3 && demoMode == 3)))
				//only accept 10k or above prize for high bet type.
				|| (type == 7773 && ScratchCardBase.level < 10000)
				|| (type == 7774 && ScratchCardBase.level < 100000));

		// A winning draw builds symbols from a template; a losing one fills the cells with no
		// winning symbol.
		if (leaf) {
			ArrayList templateList = new ArrayList<>();

			//looks for a branch
			do {
				// Retries with new picks until mPickCardInfos yields at least one template; there is no
				// retry cap.
				ScratchCardBase.mPickCardInfos(table[leafID][0], ScratchCardBase.newPickCount(table[leafID][0], ScratchCardBase.pickCount), templateList);
			} while (templateList.size()==0);	//no suitable branch found

			// Picks one of the returned templates uniformly.
			int template[] = (int[]) templateList.get(GameStorage.random.nextInt(templateList.size()));

			//===================
			int symbol[] = new int[ScratchCardBase.pickCount];
			ScratchCardBase.mPadArray(symbol, template, true);
			ScratchCardBase.mPositive(symbol, ScratchCardBase.pickedFlags); 

			// The return value is how many of the first cells count as winning; only the first
			// win[0] entries of val and amt are marked successful below.
			win[0] = ScratchCardBase.fillWithShuffledPool(symbol[0], table[leafID][1], ScratchCardBase.smallNumbers, total, val, amt);
		} else {
			win[0] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, total, val, amt);
		}
		
		// Stored in session as well as returned.
		CardLayout layout = ScratchCardBase.session = new CardLayout();

		float scale = ScratchParams.scale;
		float textSize[] = {50 * scale};
		float totalPrizeSize[] = {60 * scale};

		// Stays null if prizeType is outside 0..4.
		int weaponArr[] = null;
		boolean showTextNianName = false;

		switch (ScratchCardBase.prizeType) {
			case 0:
				weaponArr = new int[]{nianIcons[nianID]};
				showTextNianName = true;
				break;
			case 1:
				weaponArr = new int[]{weaponIcons[0]};
				break;
			case 2:
				weaponArr = new int[]{weaponIcons[1]};
				break;
			case 3:
                weaponArr = new int[]{weaponIcons[2]};
				break;
			case 4:
                weaponArr = new int[]{weaponIcons[3]};
				break;
		}

		ArrayList<CardElement> elemList = layout.elements;

		// add real weapon image
		elemList.add(new CardElement(false, 1, new float[] {686 * scale}, new float[] {621 * scale}, weaponArr));

		// nian name for the nian variant, multiplier otherwise
		if (showTextNianName) {
            // Label text size is 25 for Chinese locale and 20 otherwise, before scaling.
            elemList.add(new CardElement(false, 1, new float[] {712 * scale}, new float[] {791 * scale},
                    new String[] {context.getString(makerNameResIds[nianID])},
                    new float[] {scale * (GameStorage.isChineseLocale() ? 25f : 20f)},
                    new int[] {0xff000000}));
        } else {
            // Shows the multiplier as, for example, "X7" when prizeType is not 0.
            elemList.add(new CardElement(false, 1, new float[] {725 * scale}, new float[] {791 * scale},
                    new String[] {"X" + ScratchCardBase.multiplier}, new float[] {50 * scale}, new int[] {0xff000000} ));
        }

		// Maps fill order to screen slots, so the winning first win[0] cells land at random
		// positions.
		int index[] = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15});

		// Sixteen x positions in three diagonal rows of 7, 7 and 2 cells; areaY and areaTextY use
		// the same order.
		float area[] = {41 * scale, 160 * scale, 273 * scale, 391 * scale, 510 * scale, 627 * scale, 743 * scale //1st left
				, 84 * scale, 203 * scale, 316 * scale, 434 * scale, 553 * scale, 670 * scale, 786 * scale // 2nd left
				, 126 * scale, 245 * scale //3rd left (final line)
				};

		float areaY[] = {499 * scale, 459 * scale, 416 * scale, 371 * scale, 333 * scale, 288 * scale, 246 * scale // 1st left
				, 621 * scale, 581 * scale, 538 * scale, 493 * scale, 455 * scale, 410 * scale, 368 * scale// 2nd left
				, 746 * scale, 706 * scale // 3rd left
				};
		
		// Each amount line sits 34 scaled units below its number (e.g. 533 vs 499).
		float areaTextY[] = {533 * scale, 493 * scale, 450 * scale, 405 * scale, 367 * scale, 322 * scale, 280 * scale // 1st left
				, 655 * scale, 615 * scale, 572 * scale, 527 * scale, 489 * scale, 444 * scale, 402 * scale // 2nd left
				, 780 * scale, scale * 740 // 3rd left
				};

		for (int i=0; i< index.length; i++) {
			boolean isSuccessful = (i<win[0]);
			// nextInt() can be negative, so the remainder ranges from -4 to 4; it is zero for
			// about one draw in five.
			boolean isNian = GameStorage.random.nextInt() % 5 == 0;

			// A winning cell with amount 1000 shows a red envelope instead of its number about one
			// time in five, raised by 35 scaled units.
			if (isSuccessful && isNian && amt[i] == 1000) {
				elemList.add(new CardElement(true, 1, new float[] {area[index[i]]}, new float[] {areaY[index[i]] - ScratchParams.scale * 35}, redEnvelopIcons));
			} else {
				elemList.add(
						new CardElement(
							isSuccessful,
							1,
							new float[] {area[index[i]]},
							new float[] {areaY[index[i]]},
							new String[] {String.format(FormatStrings.numberFormat, val[i])},
							new float[] {totalPrizeSize[0]},
							new float[] {1.15f},
							new int[] {0xff000000} ));
			}

			// Every cell also gets its amount text, drawn unmarked whether or not it wins.
			elemList.add(
					new CardElement(
							false,
							1,
							new float[] {area[index[i]]},
							new float[] {areaTextY[index[i]]},
							new String[] {String.format(FormatStrings.moneyFormat, amt[i])},
							new float[] {textSize[0]},
							new float[] {ScratchCardBase.getTierProbability(ScratchCardBase.tierNone, amt[i])},
							new int[] {0xff000000} ));

		}
		
		//final prize
		//===================
		scale = ScratchParams.scale;
		// The four totals go to fixed slots in total[] order.
		elemList.add(
				new CardElement(
					false,
					1,
					new float[] {392 * scale},
					new float[] {660 * scale},
					new String[] {String.format(FormatStrings.numberFormat, total[0])},
					totalPrizeSize,
					new float[] {1.15f},
					new int[] {0xff000000} ));

		elemList.add(
				new CardElement(
						false,
						1,
						new float[] {523 * scale},
						new float[] {625 * scale},
						new String[] {String.format(FormatStrings.numberFormat, total[1])},
						totalPrizeSize,
						new float[] {1.15f},
						new int[] {0xff000000} ));

		elemList.add(
				new CardElement(
						false,
						1,
						new float[] {637 * scale},
						new float[] {579 * scale},
						new String[] {String.format(FormatStrings.numberFormat, total[2])},
						totalPrizeSize,
						new float[] {1.15f},
						new int[] {0xff000000} ));

		elemList.add(
				new CardElement(
						false,
						1,
						new float[] {759 * scale},
						new float[] {561 * scale},
						new String[] {String.format(FormatStrings.numberFormat, total[3])},
						totalPrizeSize,
						new float[] {1.15f},
						new int[] {0xff000000} ));

		// Reports the drawn row's prize, or 0 when no row matched.
		layout.setWon(leaf);
		layout.setPrize(ScratchCardBase.level);

		return layout;
	}
	
	@Override
	public int getNianCode() {
		// Returns the id for the nian chosen by the most recent variant-0 build, or for nianID 0
		// before any.
		return nianIds[nianID];
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_happy_year_days_final;
	}
	
	@Override
	public int getOriginalImage() {
		return R.drawable.card_happy_year_days_ori;
	}
	
	@Override
	public int getSnapImage() {
		return R.drawable.card_happy_year_days_snap;
	}

	@Override
	public int getPrice() {
		return 500;
	}
	
	@Override
	public int getPrize() {
		// Same level that buildCard passes to setPrize.
		return ScratchCardBase.level;
	}
	
	@Override
	public float getPaperDivision() {
		return 2;
	}
	
	@Override
	public float getBoardScale() {
		return 3.5f;
	}
	
	@Override
	public int getCardWidth() {
		return 885;
	}
	
	@Override
	public int getMultiplier() {
		// Shared static set by setMultiplier, so it reflects the last card built.
		return ScratchCardBase.multiplier;
	}
	
	@Override
	public int getCardType() {
		return ScratchCardBase.prizeType;
	}
	
	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		// Delegates to the static builder, so building any instance overwrites the shared state
		// read by the other getters.
		return buildCard(context, demoMode, type);
	}
	
	@Override
	public int getClickTimes() {
		return 50;
	}
}
