/*
 * Builds the layout for one scratch card priced at 300 by drawing a prize level from one of three
 * weighted tables, chosen by card type. A winning level is then split into visible parts: three
 * win numbers, eight number-and-amount cells, a single prize cell, and a nian cell with three
 * mahjong icons. Parts that do not carry the win get decoy values. The results go into inherited
 * static fields (session, level, prizeType) and the static variant. The getter overrides read
 * these fields, so they describe whichever card buildCard produced last.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

public class Card_NY168 extends ScratchCardBase {

	/**
	 * Index 0 to 4 into nianIcons, nianCodes and makerNameIds; it is rewritten only when prizeType
	 * is 0, otherwise it keeps the value from an earlier build.
	 */
	private static int variant = 0;

	/**
	 * Rows are {a, b, weight}: a draw c in 0..99999 wins level a*b at the first row whose running
	 * weight total exceeds c; e.g. c = 7000 passes 5000 and stops at 10000, giving 1*300 = 300.
	 * Weights here sum to 35411, so c of 35411 or more is a loss.
	 */
	public static final int[][] normalPrizeTable = {
		{ 3,		100,		5000 },
		{ 1,		300,		5000 },
		{ 5,		100,		4000 },
		{ 1,		500,		4000 },
		{ 8,		100,		3000 },
		{ 1,		800,		3000 },
		{ 10,		100,		1000 },
		{ 2,		500,		1500 },
		{ 1,		1000,		2500 },
		{ 3,		500,		1000 },
		{ 1,		1500,		3000 },
		{ 10,		200,		200 },
		{ 2,		1000,		500 },
		{ 1,		2000,		500 },
		{ 10,		500,		200 },
		{ 5,		1000,		300 },
		{ 1,		5000,		500 },
		{ 10,		1000,		50 },
		{ 5,		2000,		50 },
		{ 1,		10000,		100 },
		{ 10,		10000,		2 },
		{ 5,		20000,		3 },
		{ 1,		100000,		5 },
		{ 1,		3000000,	1 },
	};

	/**
	 * Weights sum to exactly 100000, so every draw from this table wins; types 7771 and 7773 use
	 * it.
	 */
	public static final int[][] luckyPrizeTable = {
		{ 3,		500,		10000 },
		{ 1,		1500,		10000 },
		{ 10,		200,		10000 },
		{ 2,		1000,		10000 },
		{ 1,		2000,		20000 },
		{ 10,		500,		4000 },
		{ 5,		1000,		10000 },
		{ 1,		5000,		20000 },
		{ 10,		1000,		800 },
		{ 5,		2000,		1000 },
		{ 1, 		10000,		3000 },
		{ 10,		10000,		200 },
		{ 5,		20000,		300 },
		{ 1,		100000,		500 },
		{ 1,		3000000,	200 },
	};

	/**
	 * Also sums to 100000, so every draw wins, the smallest level being 10*1000 = 10000; types
	 * 7772 and 7774 use it.
	 */
	public static final int[][] jackpotPrizeTable = {
		{ 10,		1000,		8485 },
		{ 5,		2000,		10000 },
		{ 1,		10000,		30000 },
		{ 10,		10000,		10000 },
		{ 5,		20000,		10000 },
		{ 1,		100000,		30000 },
		{ 1,		3000000,	1515 },
	};

	/**
	 * Indexed by nianIndexes values 0 to 5; three copies of index 5 mark a nian hit, which is why
	 * non-winning draws reject the 5,5,5 triple.
	 */
	private static int[] mahjongIcons = {
		R.drawable.symbol_mahjong_small_27,
		R.drawable.symbol_mahjong_small_28,
		R.drawable.symbol_mahjong_small_29,
		R.drawable.symbol_mahjong_small_30,
		R.drawable.symbol_mahjong_small_31,
		R.drawable.symbol_mahjong_small_32,
	};

	/**
	 * Indexed by prizeType minus 1 for prizeType 1 to 4 to pick the card's corner picture.
	 */
	private static final int[] weaponIcons = {
		R.drawable.symbol_weapon_1_small,
		R.drawable.symbol_weapon_2_small,
		R.drawable.symbol_weapon_3_small,
		R.drawable.symbol_weapon_4_small,
	};

	/**
	 * nianIcons, nianCodes and makerNameIds are parallel arrays, all indexed by variant.
	 */
	private static final int[] nianIcons = {
		R.drawable.symbol_nian_beauty,
		R.drawable.symbol_nian_wonder_woman,
		R.drawable.symbol_nian_harley_quinn,
		R.drawable.symbol_nian_lara,
		R.drawable.symbol_nian_bao,
	};

	private static final int[] nianCodes = {
		  173,
		  174,
		  175,
		  166,
		  167,
	};

	private static final int[] makerNameIds = {
		R.string.maker_beauty_nian_short,
		R.string.maker_wonder_woman_nian_short,
		R.string.maker_harley_quinn_nian_short,
		R.string.maker_lara_nian_short,
		R.string.maker_bao_nian_short,
	};

	/**
	 * Draws the outcome, stores it in the shared static session and level, and returns that
	 * session. The steps run in order: pick the variant, pick the table by type, draw the level,
	 * split a win into symbols, and place elements at coordinates scaled by ScratchParams.scale.
	 */
	public static CardLayout buildCard(Context context, int demoMode, int type) {
        setMultiplier(300, 7, type);

		// With the preference set, r in 0..99 gives variant 0 for 0–37 (38%), 1 for 38–42 (5%), 2
		// for 43–67 (25%), 3 for 68–69 (2%) and 4 for 70–99 (30%); without it the variant is
		// always 0.
		if (prizeType == 0) {
			Card_NY168.variant = 0;
			if (PrefsUtil.getBoolean(context, "BEAUTY_IS_ACTIVATED")) {
				int r = GameStorage.random.nextInt(100);
				if (r < 38)
					Card_NY168.variant = 0;
				else if (r < 43)
					Card_NY168.variant = 1;
				else if (r < 68)
					Card_NY168.variant = 2;
				else if (r < 70)
					Card_NY168.variant = 3;
				else
					Card_NY168.variant = 4;
			}
		}

	    // Three matches the three destinations read from chosen below: the eight cells, the prize
	    // cell and the nian cell.
	    pickCount = 3;

	    symbolPool = new int[] { 100, 200, 300, 500, 800, 1000, 1500, 2000, 5000, 10000, 100000, 3000000 };
	    symbolPoolSize = symbolPool.length;

	    int[] winIndexes = new int[3];

	    boolean[] hit = new boolean[8];
	    int[] brief = new int[8];
	    int[] prizes = new int[8];
		int[] nianIndexes = new int[3];

		// Any type other than 7771 to 7774 falls back to the normal table.
		int[][] ptable = normalPrizeTable;
		switch (type) {
		case 7771:
		case 7773:
			ptable = luckyPrizeTable;
			break;
		case 7772:
		case 7774:
			ptable = jackpotPrizeTable;
			break;
		default:
			break;
		}

	    int retrys = 0;
	    int row;
	    boolean win;
	    // demo modes 1 and 2 force a win or a loss, mode 3 redraws a loss up to twice;
	    // cards 7773 and 7774 redraw until the prize reaches their minimum
        do {
	        retrys++;
	        int c = GameStorage.random.nextInt(100000);
	        int n = 0;
	        level = 0;
			int m = ptable.length;
			win = false;
			// After the break, row stays at the winning row, and it is read again below for a and
			// b; on a loss it ends at m.
			for (row = 0; row < m; row++) {
				n += ptable[row][2];
	            if (c < n) {
	                level = ptable[row][0] * ptable[row][1];
	                win = true;
	                break;
	            }
	        }
	    } while ((type == 7770 &&
	    		((demoMode != 0 && ((demoMode == 1 && !win) || (demoMode == 2 && win))) || (!win && retrys < 3 && demoMode == 3))) ||
	    		(type == 7773 && level < 10000) ||
	    		(type == 7774 && level < 100000)
	    		);

    	boolean isSuperPrize;
		boolean nianHit;
		int nianBrief;
	    int winningPrize;
        if (win) {
        	int a;
        	int b;
        	// 800, 1000 and 2000 may instead be shown as a triple 8
            if ((level != 800 && level != 1000 && level != 2000) || GameStorage.random.nextInt(2) != 0) {
            	a = ptable[row][0];
            	b = ptable[row][1];
        	    // Redraws so that an ordinary win never shows the triple 8, which is kept for
        	    // isSuperPrize.
        	    do {
        	        winIndexes[0] = GameStorage.random.nextInt(11) + 1;
        	        winIndexes[1] = GameStorage.random.nextInt(11) + 1;
        	        winIndexes[2] = GameStorage.random.nextInt(11) + 1;
        	    } while (winIndexes[0] == 8 && winIndexes[1] == 8 && winIndexes[2] == 8);
        	    isSuperPrize = false;
            } else {
        		// Here a*b is the level minus 800: 2*100 = 200 for 1000 and 6*200 = 1200 for 2000,
        		// while 800 gets a = 0 and no further symbols.
        		switch (level) {
        		case 1000:
        			a = 2;
        			b = 100;
        			break;
        		case 2000:
        			a = 6;
        			b = 200;
        			break;
        		default:
        			a = 0;
        			b = 0;
        			break;
        		}
                winIndexes[0] = 8;
                winIndexes[1] = 8;
                winIndexes[2] = 8;
        		isSuperPrize = true;
            }
    		if (a > 0) {
            	ArrayList<int[]> indexEnumerations = new ArrayList<>();
            	// Repeats the pick until mPickCardInfos yields at least one candidate split of a, then
            	// one is chosen at random.
            	do {
	                mPickCardInfos(a, newPickCount(a, pickCount), indexEnumerations);
            	} while (indexEnumerations.size() == 0);
            	int[] indexArray = indexEnumerations.get(GameStorage.random.nextInt(indexEnumerations.size()));
            	// After padding, chosen[0], chosen[1] and chosen[2], each times b, feed the eight
            	// cells through fillSymbols, the prize cell and the nian cell respectively.
            	int[] chosen = new int[pickCount];
            	mPadArray(chosen, indexArray, true);
	            mPositive(chosen, pickedFlags);

                fillSymbols(chosen[0], b, prizes, hit);
                // A brief shows 8 only on cells fillSymbols marked as hit. The others draw 1 to 9
                // skipping 8, so the 8s match the hit cells exactly.
                for (int i = 0; i < 8; i++)
                	if (hit[i])
                		brief[i] = 8;
                	else {
        	            do {
        	                brief[i] = GameStorage.random.nextInt(9) + 1;
        	            } while (brief[i] == 8);
                	}

                winningPrize = chosen[1] * b;
                nianBrief = chosen[2] * b;
                // A positive nian share shows mahjong index 5 three times and its amount as a hit;
                // otherwise a decoy from genuineNum is shown, with any triple except 5,5,5.
                if (nianBrief > 0) {
                    nianIndexes[0] = 5;
                    nianIndexes[1] = 5;
                    nianIndexes[2] = 5;
        	        nianHit = true;
                } else {
                	nianBrief = genuineNum();
	    	        do {
	    	            nianIndexes[0] = GameStorage.random.nextInt(6);
	    	            nianIndexes[1] = GameStorage.random.nextInt(6);
	    	            nianIndexes[2] = GameStorage.random.nextInt(6);
	    	        } while (nianIndexes[0] == 5 && nianIndexes[1] == 5 && nianIndexes[2] == 5);
	    	        nianHit = false;
                }
    		} else {
                // Reached only for level 800 shown as triple 8: the win numbers carry the whole
                // prize, so every other part is filled as a loss.
                for (int i = 0; i < 8; i++) {
                	hit[i] = false;
	                prizes[i] = genuineNum();
        	        do {
            	        brief[i] = GameStorage.random.nextInt(9) + 1;
                	} while (brief[i] == 8);
                }
            	nianBrief = genuineNum();
                do {
                	nianIndexes[0] = GameStorage.random.nextInt(6);
                	nianIndexes[1] = GameStorage.random.nextInt(6);
                	nianIndexes[2] = GameStorage.random.nextInt(6);
                } while (nianIndexes[0] == 5 && nianIndexes[1] == 5 && nianIndexes[2] == 5);
                winningPrize = 0;
                nianHit = false;
    		}
        } else {
    	    // Loss: the same decoy filling as the a = 0 case, except that the win numbers also
    	    // avoid triple 8 here.
    	    do {
    	        winIndexes[0] = GameStorage.random.nextInt(11) + 1;
    	        winIndexes[1] = GameStorage.random.nextInt(11) + 1;
    	        winIndexes[2] = GameStorage.random.nextInt(11) + 1;
    	    } while (winIndexes[0] == 8 && winIndexes[1] == 8 && winIndexes[2] == 8);
            for (int i = 0; i < 8; i++) {
            	hit[i] = false;
                prizes[i] = genuineNum();
    	        do {
        	        brief[i] = GameStorage.random.nextInt(9) + 1;
            	} while (brief[i] == 8);
            }
            nianBrief = genuineNum();
            do {
            	nianIndexes[0] = GameStorage.random.nextInt(6);
            	nianIndexes[1] = GameStorage.random.nextInt(6);
            	nianIndexes[2] = GameStorage.random.nextInt(6);
            } while (nianIndexes[0] == 5 && nianIndexes[1] == 5 && nianIndexes[2] == 5);
            winningPrize = 0;
            isSuperPrize = false;
            nianHit = false;
        }

        session = new CardLayout();

        float[] woodXScale = { 50f * ScratchParams.scale };
        float[] woodYScale = { 65f * ScratchParams.scale };

        // prizeType 0 shows the variant's nian picture and maker name, and 1 to 4 show a weapon
        // picture with the multiplier text; the two cases use slightly different y offsets.
        boolean isNian = false;
        int[] bitmapIds = null;
        switch (prizeType) {
        case 0:
        	isNian = true;
        	bitmapIds = new int[] { nianIcons[variant] };
        	break;
        case 1:
			bitmapIds = new int[] { weaponIcons[0] };
        	break;
		case 2:
			bitmapIds = new int[] { weaponIcons[1] };
			break;
		case 3:
			bitmapIds = new int[] { weaponIcons[2] };
			break;
		case 4:
			bitmapIds = new int[] { weaponIcons[3] };
			break;
        }

        if (isNian)
		    session.elements.add(new CardElement(false, 1, new float[] {445 * ScratchParams.scale}, new float[] {608 * ScratchParams.scale}, bitmapIds));
        else
		    session.elements.add(new CardElement(false, 1, new float[] {445 * ScratchParams.scale}, new float[] {610 * ScratchParams.scale}, bitmapIds));
        if (isNian)
		    session.elements.add(new CardElement(false, 1, new float[] {434 * ScratchParams.scale}, new float[] {718 * ScratchParams.scale},
		        	new String[] {context.getString(makerNameIds[variant])}, new float[] {20 * ScratchParams.scale}, new int[] { Color.BLACK }));
        else
            session.elements.add(new CardElement(false, 1, new float[] {436 * ScratchParams.scale}, new float[] {712 * ScratchParams.scale},
	        	new String[] {"X" + multiplier}, new float[] {50 * ScratchParams.scale}, new int[] { Color.BLACK }));

        // shuffle returns a random order, so winIndexes[i] lands on a random one of three fixed
        // spots; all three share isSuperPrize as their flag.
        int[] order = shuffle(new int[] { 0, 1, 2 });
        float[] ax = new float[] { 153f * ScratchParams.scale, 250f * ScratchParams.scale, 185f * ScratchParams.scale, };
        float[] ay = new float[] { 615f * ScratchParams.scale, 640f * ScratchParams.scale, 703f * ScratchParams.scale, };
        for (int i = 0; i < 3; i++) {
	        session.elements.add(new CardElement(isSuperPrize, 1, new float[] { ax[order[i]] }, new float[] { ay[order[i]] },
	        	new String[] {String.format(FormatStrings.numberFormat, winIndexes[i])}, woodYScale, new float[] { 1 }, new int[] { Color.BLACK }));
        }

        // The eight cell spots alternate between y 250 and 215 (scaled), so shuffled cells keep a
        // zigzag row.
        order = shuffle(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
        ax = new float[] {
	        	76f * ScratchParams.scale,
	        	121f * ScratchParams.scale,
	        	198f * ScratchParams.scale,
	        	245f * ScratchParams.scale,
	        	322f * ScratchParams.scale,
	        	364f * ScratchParams.scale,
	        	444f * ScratchParams.scale,
	        	486f * ScratchParams.scale,
        	};
        ay = new float[] {
	        	250f * ScratchParams.scale,
	        	215f * ScratchParams.scale,
	        	250f * ScratchParams.scale,
	        	215f * ScratchParams.scale,
	        	250f * ScratchParams.scale,
	        	215f * ScratchParams.scale,
	        	250f * ScratchParams.scale,
	        	215f * ScratchParams.scale,
        	};
        for (int i = 0; i < 8; i++) {
            // Each cell's number is flagged when it is 8, which by the brief rule above matches
            // the hit cells; its amount goes 29 scaled units lower.
            session.elements.add(new CardElement(brief[i] == 8, 1, new float[] { ax[order[i]] }, new float[] { ay[order[i]] },
		        	new String[] {String.format(FormatStrings.numberFormat, brief[i])}, woodYScale, new float[] { 1 }, new int[] { Color.BLACK }));
	        session.elements.add(new CardElement(false, 1, new float[] { ax[order[i]] }, new float[] { ay[order[i]] + 29 * ScratchParams.scale },
		        	new String[] {String.format(FormatStrings.moneyFormat, prizes[i])}, woodXScale, new float[] { getTierProbability(tierNone, prizes[i]) }, new int[] { Color.BLACK }));
        }
        // The prize cell is flagged when winningPrize is positive and the nian cell by nianHit,
        // both using the same tier lookup as the cells.
        session.elements.add(new CardElement(winningPrize > 0, 1, new float[] { 155 * ScratchParams.scale }, new float[] { 485 * ScratchParams.scale },
	        	new String[] {String.format(FormatStrings.moneyFormat, winningPrize)}, woodXScale, new float[] { getTierProbability(tierNone, winningPrize) }, new int[] { Color.BLACK }));
        session.elements.add(new CardElement(nianHit, 1, new float[] { 455 * ScratchParams.scale }, new float[] { 545 * ScratchParams.scale },
	        	new String[] {String.format(FormatStrings.moneyFormat, nianBrief)}, woodXScale, new float[] { getTierProbability(tierNone, nianBrief) }, new int[] { Color.BLACK }));

        order = shuffle(new int[] { 0, 1, 2 });
        ax = new float[] { 408f * ScratchParams.scale, 447f * ScratchParams.scale, 494f * ScratchParams.scale, };
        ay = new float[] { 422f * ScratchParams.scale, 333f * ScratchParams.scale, 414f * ScratchParams.scale, };
        for (int i = 0; i < 3; i++) {
	        session.elements.add(new CardElement(false, 1, new float[] { ax[order[i]] }, new float[] { ay[order[i]] },
	        	new int[] {mahjongIcons[nianIndexes[i]]}
	        	));
        }

	    // level is stored even on the triple-8 path, where it holds the full 800, 1000 or 2000
	    // rather than the a*b share.
	    session.setWon(win);
	    session.setPrize(level);

        return session;
	}

	@Override
	public int getClickTimes() {
		return 50;
	}

	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		return buildCard(context, demoMode, type);
	}

	@Override
	public int getNianCode() {
		return nianCodes[variant];
	}

	@Override
	public int getFinalImage() {
		return R.drawable.card_ny_168_final;
	}

	@Override
	public int getOriginalImage() {
		return R.drawable.card_ny_168_ori;
	}

	@Override
	public int getSnapImage() {
		return R.drawable.card_ny_168_snap;
	}

	@Override
	public int getPrice() {
		// Same price as the one passed to setMultiplier in buildCard.
		return 300;
	}

	@Override
	public int getPrize() {
		return level;
	}

	@Override
	public float getPaperDivision() {
		return 2.0F;
	}

	@Override
	public float getBoardScale() {
		return 2.4F;
	}

	@Override
	public int getCardWidth() {
		return 620;
	}

    @Override
	public int getMultiplier() {
        return multiplier;
    }

	@Override
	public int getCardType() {
		return prizeType;
	}

}
