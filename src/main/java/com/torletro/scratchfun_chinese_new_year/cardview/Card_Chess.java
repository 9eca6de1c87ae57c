/*
 * Builds one randomized chess-themed scratch card. buildCard draws a prize from one of three
 * weighted tables, chosen by the mode, and splits the winning count between a single chess slot
 * and four symbol groups. It then lays out every image, number and strike-through line as
 * CardElements on a new CardLayout. The drawn amount is kept in ScratchCardBase.level and the nian
 * pick in this class's own static level, so getPrize, getNianCode, getMultiplier and getCardType
 * report on the most recent buildCard call. createLayout only delegates to buildCard, and the
 * remaining getters return fixed values for this card.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

/**
 * Card definition whose state lives in static fields, shared by every instance and by the static
 * buildCard, so each build overwrites what the previous build left.
 */
public class Card_Chess extends ScratchCardBase {

	/**
	 * Index into nianImages, nianSoundIds and makerNameIds, so it stays within 0..4. It is
	 * distinct from ScratchCardBase.level, which holds the prize amount. buildCard only resets it
	 * when prizeType is 0; for other prize types it keeps the value from an earlier build.
	 */
	private static int level = 0;

	// { count, unit amount, weight out of 20000 }
	public static final int[][] rewardTableMain = {
		   	  {    5,    100,  1300 },
	    	  {    1,    500,  1000 },
	    	  {    6,    100,   700 },


			  {    3,    200,   300 },
			  {   10,    100,   500 },
			  {    5,    200,   500 },
			  
			  
			  {    2,    500,   500 },
			  {    1,   1000,   500 },
			   
			  {   20,    100,   200 },
			  {   10,    200,   300 },
  


			  {    2,   1000,   500 },
			  {    1,   2000,   500 },
			   
			  {   10,    500,    50 },
			  {    5,   1000,    50 },
			  {    1,   5000,    50 },
			   
			  {    7,   1000,   250 },
			  {    1,   7000,   250 },

			  {   10,   1000,    10 },
			  {    5,   2000,    10 },
			  {    2,   5000,    20 },
			   
			  {    1,  10000,    10 },
   			  {    5,  10000,     5 },
   			  {    1,  50000,     5 },
   			  
   			  {   10,  10000,     1 },
   			  {    2,  50000,     1 },
			   
   			  {    1, 100000,     1 },

   			  {    1, 5000000,    1 },
	};
   	  
	/**
	 * Same row layout as rewardTableMain, but the first eight rows have weight 0, so the smallest
	 * prize is 20 x 100 = 2000. The weights sum to exactly 20000, so every draw from this table
	 * lands on a row and wins.
	 */
	public static final int[][] rewardTableBonus = {
		   	  {    5,    100,    0 },
	    	  {    1,    500,    0 },
	    	  {    6,    100,    0 },


			  {    3,    200,    0 },
			  {   10,    100,    0 },
			  {    5,    200,    0 },
			  
			  
			  {    2,    500,    0 },
			  {    1,   1000,    0 },
			   
			  {   20,    100,  140 },
			  {   10,    200,  200 },
  


			  {    2,   1000,  300 },
			  {    1,   2000,  500 },
			   
			  {   10,    500,  500 },
			  {    5,   1000, 1000 },
			  {    1,   5000, 1500 },
			   
			  {    7,   1000, 1500 },
			  {    1,   7000, 3500 },

			  {   10,   1000, 1000 },
			  {    5,   2000, 1500 },
			  {    2,   5000, 2500 },
			   
			  {    1,  10000, 4000 },
   			  {    5,  10000,  350 },
   			  {    1,  50000, 1000 },
   			  
   			  {   10,  10000,   50 },
   			  {    5,  20000,  100 },
   			  {    2,  50000,  150 },
			   
   			  {    1, 100000,  200 },

   			  {    1, 5000000,   10 },
	};   

	/**
	 * The first seventeen rows have weight 0, so the smallest prize is 10 x 1000 = 10000. The
	 * weights sum to exactly 20000, so every draw wins. Only {1, 100000} (weight 5000) and {1,
	 * 5000000} (weight 320) satisfy the 7774 minimum, so that mode redraws until one of those two
	 * rows is hit.
	 */
	public static final int[][] rewardTableJackpot= {
	  	  {    5,    100,   0 },
    	  {    1,    500,   0 },
    	  {    6,    100,   0 },


		  {    3,    200,   0 },
		  {   10,    100,   0 },
		  {    5,    200,   0 },
		  
		  
		  {    2,    500,   0 },
		  {    1,   1000,   0 },
		   
		  {   20,    100,   0 },
		  {   10,    200,   0 },



		  {    2,   1000,   0 },
		  {    1,   2000,   0 },
		   
		  {   10,    500,   0 },
		  {    5,   1000,   0 },
		  {    1,   5000,   0 },
		   
		  {    7,   1000,   0 },
		  {    1,   7000,   0 },

		  {   10,   1000, 350 },
		  {    5,   2000, 500 },
		  {    2,   5000,1000 },
		   
		  {    1,  10000,1500 },
		  {    5,  10000,2130 },
		  {    1,  50000,3000 },
		  
		  {   10,  10000,1200 },
		  {    5,  20000,2000 },
		  {    2,  50000,3000 },
		   
		  {    1, 100000,5000 },

		  {    1, 5000000,320 },
	};   
	  
    /**
     * Fourteen chess symbol images indexed 0..13. The run, jiugong and side-pool arrays store
     * indices into this array rather than resource ids. In the single chess slot, index 0 appears
     * only when that slot carries a win, because losing and non-split draws pick 1..13 or 1.
     */
    private static int[] chessImages = new int[] {
        R.drawable.symbol_chinese_chess_0_small, R.drawable.symbol_chinese_chess_1_small,
        R.drawable.symbol_chinese_chess_2_small, R.drawable.symbol_chinese_chess_3_small,
        R.drawable.symbol_chinese_chess_4_small, R.drawable.symbol_chinese_chess_5_small,
        R.drawable.symbol_chinese_chess_6_small, R.drawable.symbol_chinese_chess_7_small,
        R.drawable.symbol_chinese_chess_8_small, R.drawable.symbol_chinese_chess_9_small,
        R.drawable.symbol_chinese_chess_10_small, R.drawable.symbol_chinese_chess_11_small,
        R.drawable.symbol_chinese_chess_12_small, R.drawable.symbol_chinese_chess_13_small
    };
    /**
     * Shown instead of a nian when prizeType is 1 to 4, using the entry at prizeType - 1.
     */
    private static final int[] weaponImages = new int[] {
            R.drawable.symbol_weapon_1_small, R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small, R.drawable.symbol_weapon_4_small
    };
    private static final int[] nianImages = new int[] {
            R.drawable.symbol_nian_dinosaur, R.drawable.symbol_nian_pixel,
            R.drawable.symbol_nian_werewolf, R.drawable.symbol_nian_block,
            R.drawable.symbol_nian_titan
    };
    /**
     * Index-aligned with nianImages and makerNameIds; getNianCode returns the entry at the current
     * level.
     */
    private static final int[] nianSoundIds = new int[] {
            61, 64, 63, 65, 62
    };
    private static final int[] makerNameIds = new int[] {
            R.string.maker_dinosaur_nian_short, R.string.maker_pixel_nian_short,
            R.string.maker_werewolf_nian_short, R.string.maker_block_nian_short,
            R.string.maker_titan_nian_short
    };

	@Override
	public int getClickTimes() {
		return 15;
	}	
	
    @Override
    public int getPrice() {
        return 500;
    }

    @Override
    public int getCardWidth() {
        return 297;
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
    public int getFinalImage() {
        return R.drawable.card_chess_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_chess_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_chess_snap;
    }

    /**
     * Returns the shared static that ScratchCardBase.setMultiplier is given at the start of
     * buildCard, so it reflects the last card built.
     */
    @Override
    public int getMultiplier() {
        return ScratchCardBase.multiplier;
    }

    /**
     * Returns the shared prizeType, which selects nian versus weapon artwork in buildCard.
     */
    @Override
    public int getCardType() {
        return ScratchCardBase.prizeType;
    }

    /**
     * Works only after buildCard or another assignment has left level in 0..4; the value is read
     * from the static field, not from this instance.
     */
    @Override
    public int getNianCode() {
        return nianSoundIds[level];
    }    

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        return buildCard(context, demoMode, type);
    }
    
    /**
     * Only reads ScratchCardBase.prizeType and multiplier after the setMultiplier call here, so
     * that call has to stay first.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        ScratchCardBase.setMultiplier(500, 7, type);
        // pick which nian is shown on a plain card
        if(ScratchCardBase.prizeType == 0) {
        	
        	level = 0;
        	// With the preference off, a plain card always keeps nian 0. With it on, nextInt(100)
        	// maps 0..37 to 0 (38%), 38..67 to 1 (30%), 68..92 to 2 (25%), 93..97 to 3 (5%) and
        	// 98..99 to 4 (2%).
        	if(PrefsUtil.getBoolean(context, "DINOSAUR_NIAN_IS_ACTIVATED") == true) {
	            int weight = GameStorage.random.nextInt(100);
	
	            if (weight < 38) {
	                level = 0;
	            } else if (weight < 68) {
	                level = 1;
	            } else if (weight < 93) {
	                level = 2;
	            } else if (weight < 98) {
	                level = 3;
	            } else {
	                level = 4;
	            }        		
        	}
        }
        // The four groups filled below receive pickCount - 1 = 4 slots, one per group.
        ScratchCardBase.pickCount = 5;

        // Each value repeats several times: 500 and 600 appear fifteen times each, 1000 and 2000
        // nine times each, and the six larger values six times each, for 84 entries in all.
        int[] mainChoices = new int[] { 
            500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
            600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600,
            1000,1000,1000,1000,1000,1000,1000,1000,1000,
            2000,2000,2000,2000,2000,2000,2000,2000,2000,
            5000,5000,5000,5000,5000,5000,
            7000,7000,7000,7000,7000,7000,
            10000,10000,10000,10000,10000,10000,
            50000,50000,50000,50000,50000,50000,
            100000,100000,100000,100000,100000,100000,
            5000000,5000000,5000000,5000000,5000000,5000000
        };
        
	    ScratchCardBase.symbolPool = mainChoices;
        // Kept in step with the pool so the size always equals its length, 84 here.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        
        // handle prizes
        int[] exactMatchCounts = new int[5];
        int[] diamondAmounts = new int[5];
        // Three runs of three symbols, stored row after row, so run r occupies indices r*3 ..
        // r*3+2.
        int[] runLengthSymbols = new int[9];
        int[] runLengthCounts = new int[3];
        int[] sidePool = new int[2];
        int[] jiugongSymbols = new int[6];
        int[] jiugongCounts = new int[6];
        
        int[] corners = new int[2];
        int[] cornerCounts = new int[6];
        int[] cornerAmounts = new int[6];
        
        // modes 7771/7773 use the bonus table, 7772/7774 the jackpot table
        int[][] currentTable = rewardTableMain;
        switch(type) {
        	case 7771:
        	case 7773:
        		currentTable = rewardTableBonus;
        		break;
        	case 7772:
        	case 7774:
        		currentTable = rewardTableJackpot;
        		break;
            default:
                break;        	
        }
        
        // Denominator for the weighted draw. The main table's weights sum to 7514, so a roll of
        // 7514..19999 matches no row and loses, about 62% of the time. The bonus and jackpot
        // tables sum to exactly 20000 and never lose.
        int totalParam = 20000;
        // Only type 7770 with demoMode 3 reads tries: a losing draw is redrawn, with at most
        // three draws in all. With 7770, demoMode 1 redraws until a win and demoMode 2 until a loss.
        // Mode 7773 redraws until the prize is at least 10000, and 7774 until it is at least
        // 100000. Every other mode keeps the first draw.
        int tries = 0;
        int idx;
        boolean isPrize;
        
        // draw again until the outcome fits the requested demoMode or minimum prize
        do {
            tries++;
	        int rndAllowance = GameStorage.random.nextInt(totalParam);
            // Reset on every pass so a losing draw reports a prize of 0, and the 7773/7774 minimum
            // test reads only the current draw.
            ScratchCardBase.level = 0;
            isPrize = false;
            // uses weight calculation
            int weight = 0;
            // Cumulative walk: the first row whose running weight total exceeds the roll wins. In
            // the main table, a roll of 2500 passes 1300 and 2300, then stops at 3000 on {6, 100}.
            // If no row is hit, the loop leaves idx equal to the table length, which is only read
            // when isPrize is true.
            for (idx = 0; idx < currentTable.length; ++idx) {
                weight += currentTable[idx][2];
                if (rndAllowance < weight) {
                    // Prize equals count times unit, for example {7, 1000} gives 7000.
                    int prizeMultiplier = currentTable[idx][0] * currentTable[idx][1];
                    ScratchCardBase.level = prizeMultiplier;
                	isPrize = true;
                    break;
                }
            }
        } while(type == 7770 && (demoMode != 0 && (demoMode == 1 && !isPrize || demoMode == 2 && isPrize)
        				|| !isPrize && tries < 3 && demoMode == 3)
        		|| type == 7773 && ScratchCardBase.level < 10000
        		|| type == 7774 && ScratchCardBase.level < 100000);
        
        int chessIdxLevel1;
        if(isPrize == true) {
    		// Number of group slots, 4, that the picked positions are spread over.
    		int count = ScratchCardBase.pickCount - 1;
    		int winCount = currentTable[idx][0];
            int allMultIdxLen;
            // The split applies only to rows whose unit is 1000, and only on a coin flip. One win
            // goes to the single chess slot when the remaining count is zero or appears in
            // betAmounts. For {7, 1000}, 6 wins remain. Otherwise every win stays with the
            // four groups.
            if (ScratchCardBase.level >= 1000 && GameStorage.random.nextInt(2) == 0
            		&& currentTable[idx][1] == 1000) {
            	// one of the wins may go to the single chess symbol
            	allMultIdxLen = currentTable[idx][0] - 1;
            	// {1, 1000} leaves 0 remaining and always goes to the chess slot in this branch.
            	// Larger unit-1000 counts depend on betAmounts.
            	boolean useChess = allMultIdxLen == 0;
            	if (!useChess) {
            		for (int k = 0; k < ScratchCardBase.betAmounts.length; k++) {
            			if (allMultIdxLen == ScratchCardBase.betAmounts[k]) {
            				useChess = true;
            				break;
            			}
            		}
            	}
            	if (useChess) {
            		// The whole row's prize then shows only as the chess win plus whatever
            		// allMultIdxLen the groups carry. Index 0 marks the winning chess image.
            		exactMatchCounts[1] = 1;
            		chessIdxLevel1 = 0;
            	} else {
            		// nextInt(13) + 1 gives 1..13, so a non-winning chess slot never shows index
            		// 0. allMultIdxLen is restored to the full count, so the groups carry every
            		// win.
            		chessIdxLevel1 = GameStorage.random.nextInt(chessImages.length - 1) + 1;
            		allMultIdxLen = winCount;
            	}
            } else {
            	allMultIdxLen = winCount;
            	chessIdxLevel1 = 1;
            }
            
            // Zero here only happens when the chess slot took the single win of a count-1 row, so
            // the else branch builds losing groups.
            if (allMultIdxLen > 0) {
                ArrayList<int[]> list = new ArrayList<int[]>();
                
                // pick positions first for ALL balls' multipliers
                do {
                    // select positions for ALL multipliers
                    ScratchCardBase.mPickCardInfos(allMultIdxLen,
                            ScratchCardBase.newPickCount(allMultIdxLen, count), list);
                } while (list.size() == 0);
                
                // random pick one position ARRAY
                int[] posPicked = list.get(GameStorage.random.nextInt(list.size()));
                
                // After padding, posBonus holds one win count per group, in the order diamonds,
                // runs, jiugong, corners, as the four fill calls below use them.
                int[] posBonus = new int[count];
                ScratchCardBase.mPadArray(posBonus, posPicked, true);
                ScratchCardBase.mPositive(posBonus, ScratchCardBase.pickedFlags);	
    		    
            	// The diamonds get their share as a single amount, posBonus[0] * unit, while the
            	// other groups take the count and the unit separately.
            	exactMatchCounts[0] = ScratchCardBase.fillNonRepeating(posBonus[0] * currentTable[idx][1], diamondAmounts);
            	exactMatchCounts[2] = ScratchCardBase.fillMatchingGroups(3, 3, posBonus[1], currentTable[idx][1],
            			new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}, runLengthSymbols, runLengthCounts);
                // Symbol 7 is left out of the pool list and passed separately as the last
                // argument.
                exactMatchCounts[3] = ScratchCardBase.fillWithShuffledPoolOrPad(posBonus[2], currentTable[idx][1],
                		new int[] {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13}, sidePool, jiugongSymbols, jiugongCounts, 7);
                exactMatchCounts[4] = ScratchCardBase.fillWithShuffledPool(posBonus[3], currentTable[idx][1],
                		ScratchCardBase.smallNumbers, corners, cornerCounts, cornerAmounts);
            } else {
            	// The groups are still filled so every array holds displayable values. Their
            	// counts are then forced to 0, while exactMatchCounts[1] stays 1 from the chess
            	// split.
            	exactMatchCounts[0] = ScratchCardBase.fillNonRepeating(0, diamondAmounts);
            	exactMatchCounts[2] = ScratchCardBase.fillMatchingGroups(3, 3, 0, 0, new int[] {0, 1, 2}, runLengthSymbols, runLengthCounts);
            	exactMatchCounts[3] = ScratchCardBase.fillWithShuffledPoolOrPad(0, 0,
            			new int[] {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13}, sidePool, jiugongSymbols, jiugongCounts, 7);
            	exactMatchCounts[4] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, corners, cornerCounts, cornerAmounts);
            	exactMatchCounts[0] = 0;
            	exactMatchCounts[2] = 0;
            	exactMatchCounts[3] = 0;
            	exactMatchCounts[4] = 0;
            }
        }else {
        	// Losing card: every area is filled with losing values and every win count is zeroed
        	// afterwards, whatever the fill calls returned.
        	exactMatchCounts[0] = ScratchCardBase.fillNonRepeating(0, diamondAmounts);
        	chessIdxLevel1 = GameStorage.random.nextInt(chessImages.length - 1) + 1;
        	exactMatchCounts[2] = ScratchCardBase.fillMatchingGroups(3, 3, 0, 0, new int[] {0, 1, 2}, runLengthSymbols, runLengthCounts);
        	exactMatchCounts[3] = ScratchCardBase.fillWithShuffledPoolOrPad(0, 0,
        			new int[] {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13}, sidePool, jiugongSymbols, jiugongCounts, 7);
        	exactMatchCounts[4] = ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, corners, cornerCounts, cornerAmounts);
        	exactMatchCounts[0] = 0;
            exactMatchCounts[1] = 0;        	
        	exactMatchCounts[2] = 0;
        	exactMatchCounts[3] = 0;
        	exactMatchCounts[4] = 0;
        }
         // Each build replaces the shared session, so a layout returned earlier is no longer the
         // one held here.
         ScratchCardBase.session = new CardLayout();
       
         int nianImage = 0;        
        int[] prices = null;
        
        boolean bShowMaker = false;
        
        // prizeType 0 shows the picked nian and its maker name. Types 1..4 show weapon image
        // prizeType - 1 and the multiplier text. Any other type leaves prices null.
        switch (ScratchCardBase.prizeType) {
            case 0:
                nianImage = nianImages[level];
                prices = new int[1];
                prices[0] = nianImage;
                bShowMaker = true;
                break;
            case 1:
                prices = new int[1];
                nianImage = weaponImages[0];
                prices[0] = nianImage;
                break;
            case 2:
                prices = new int[1];
                nianImage = weaponImages[1];
                prices[0] = nianImage;
                break;
            case 3:
                prices = new int[1];
                nianImage = weaponImages[2];
                prices[0] = nianImage;
                break;
            case 4:
                prices = new int[1];
                nianImage = weaponImages[3];
                prices[0] = nianImage;
                break;
            default:
                break;
        }
        ArrayList<CardElement> elements = ScratchCardBase.session.elements;        
        // Top emblem at card coordinates (103, 157). Like every position below, it is given in
        // card units and multiplied by ScratchParams.scale.
        elements.add(new CardElement(false, 1, new float[] {103 * ScratchParams.scale },
        							 new float[] {157 * ScratchParams.scale }, prices));
        if(bShowMaker == true) {
            elements = ScratchCardBase.session.elements;        
            // The text size is 7 units under a Chinese locale and 10 units otherwise.
            elements.add(new CardElement(false, 1, new float[] {103 * ScratchParams.scale },
            							 new float[] {198 * ScratchParams.scale }, new String[] { context.getString(makerNameIds[level]) },
        									new float[] { GameStorage.isChineseLocale() ? 7.0f * ScratchParams.scale : 10.0f * ScratchParams.scale }, 
        									new int[] { Color.BLACK} ));    
        } else {
            elements = ScratchCardBase.session.elements;        
            // Shows the multiplier as text, for example "X7" when multiplier is 7.
            elements.add(new CardElement(false, 1, new float[] {108 * ScratchParams.scale },
            							 new float[] {199 * ScratchParams.scale }, new String[] { "X" + ScratchCardBase.multiplier },
        									new float[] { 15 * ScratchParams.scale }, 
        									new int[] { Color.BLACK} ));    

        }

        
        // One shared path collects every strike line; it is only attached to the session on a
        // winning card.
        ArrayList<Path> pathList = new ArrayList<Path>();
        Path path = new Path();
        // The shuffle scatters the diamonds over the five fixed spots, so the winning ones, which
        // come first in diamondAmounts, do not always land in the same places.
        int[] diamondMapping = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4});
        float[] dianmondXsOffset = new float[] {114 *ScratchParams.scale, 100 *ScratchParams.scale, 117 *ScratchParams.scale, 90*ScratchParams.scale, 122 *ScratchParams.scale};
        float[] dianmondYsOffset = new float[] {229 *ScratchParams.scale, 240 *ScratchParams.scale, 250 *ScratchParams.scale, 258*ScratchParams.scale, 263 *ScratchParams.scale};
        for(int i = 0; i < diamondMapping.length; ++i) {
            elements = ScratchCardBase.session.elements;        
            // The text scale shrinks as the amount grows: below 1000 uses 0.7, below 10000 uses
            // 0.57, below 100000 uses 0.5, below 1000000 uses 0.42, and larger uses 0.35. For
            // example, 7000 gets 0.57. The same steps are used for every amount below.
            elements.add(new CardElement(i < exactMatchCounts[0] ? true : false, 1, 
					new float[] { dianmondXsOffset[diamondMapping[i]] },
					new float[] { dianmondYsOffset[diamondMapping[i]] }, 
					new String[] { String.format(FormatStrings.numberFormat, diamondAmounts[i]) },
					new float[] { 15 * ScratchParams.scale }, 
					new float[] {diamondAmounts[i] < 1000 ? 0.7f : diamondAmounts[i] < 10000 ? 0.57F : 
					                 (diamondAmounts[i]) < 100000 ? 0.5f : (diamondAmounts[i]) < 1000000 ? 0.42f : 0.35f },
					new int[] { Color.BLACK} ));    
           
        }
        
        elements = ScratchCardBase.session.elements;        
        // The single chess slot is flagged only when the split branch gave it a win.
        elements.add(new CardElement(exactMatchCounts[1] > 0 ? true : false, 1, 
		new float[] { 35 * ScratchParams.scale },
		new float[] { 238 * ScratchParams.scale }, 
		new int[] { chessImages[chessIdxLevel1]}));    
      

        // runs
        int[] runMapping = ScratchCardBase.shuffle(new int[] {0, 1, 2});
        // Three run rows 23 to 24 units apart, each with three symbols and an amount at x = 256.
        // runMapping decides which stored run appears on which row.
        float[] xsOffset = new float[] {182 * ScratchParams.scale, 205 * ScratchParams.scale, 228 * ScratchParams.scale};
        float[] ysOffset1 = new float[] { 82 * ScratchParams.scale, 82 * ScratchParams.scale, 82 * ScratchParams.scale};
        float[] ysOffset2 = new float[] { 106 * ScratchParams.scale, 106 * ScratchParams.scale, 106* ScratchParams.scale};
        float[] ysOffset3 = new float[] { 129 * ScratchParams.scale, 129 * ScratchParams.scale, 129 * ScratchParams.scale};
        float[] amountXs = new float[] {256 * ScratchParams.scale, 256 * ScratchParams.scale, 256 * ScratchParams.scale};
        float[] amountYs = new float[] { 97 * ScratchParams.scale, 120 * ScratchParams.scale, 143 * ScratchParams.scale};
        int multiplierIdx = 0;
        
        
        elements = ScratchCardBase.session.elements;        
        // The second constructor argument matches the number of coordinates passed, three here.
        elements.add(new CardElement(false, 3, new float[] { xsOffset[0], xsOffset[1], xsOffset[2] },
						     		  new float[] { ysOffset1[0], ysOffset1[1], ysOffset1[2] }, new int[] {chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 1]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 2]] }));    
        multiplierIdx++;
        
        elements = ScratchCardBase.session.elements;        
        elements.add(new CardElement(false, 3, new float[] { xsOffset[0], xsOffset[1], xsOffset[2] },
						     		  new float[] { ysOffset2[0], ysOffset2[1], ysOffset2[2] }, new int[] {chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 1]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 2]] }));    
        multiplierIdx++;
        
        elements = ScratchCardBase.session.elements;        
        elements.add(new CardElement(false, 3, new float[] { xsOffset[0], xsOffset[1], xsOffset[2] },
						     		  new float[] { ysOffset3[0], ysOffset3[1], ysOffset3[2] }, new int[] {chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 1]], chessImages[runLengthSymbols[runMapping[multiplierIdx] * 3 + 2]] }));    
        multiplierIdx++;
        
        // Row i shows the amount of run runMapping[i], the same run whose symbols were drawn on
        // that row.
        for (int i = 0; i < runMapping.length; ++i) {
            elements = ScratchCardBase.session.elements;        
            elements.add(new CardElement(false, 1, 
					new float[] { amountXs[i] },
					new float[] { amountYs[i] }, 
					new String[] { String.format(FormatStrings.numberFormat, runLengthCounts[runMapping[i]]) },
					new float[] { 15 * ScratchParams.scale }, 
					new float[] { runLengthCounts[runMapping[i]] < 1000 ? 0.7f : runLengthCounts[runMapping[i]] < 10000 ? 0.57F :         
					                 (runLengthCounts[runMapping[i]]) < 100000 ? 0.5f : (runLengthCounts[runMapping[i]]) < 1000000 ? 0.42f : 0.35f },
					new int[] { Color.BLACK} ));    
           
        }
        
        // strike through the winning runs
        if (isPrize == true) {
            // A run is a winner when its stored index is below exactMatchCounts[2]. For example,
            // with a count of 2 and runMapping {2, 0, 1}, rows 1 and 2 are struck and row 0 is
            // not. The lines run from x 179 to 246 at each row's height.
            float x1 = 179 * ScratchParams.scale, x2 = 246 * ScratchParams.scale;
            float[] yArray = new float[] { 90 * ScratchParams.scale, 114 * ScratchParams.scale, 137 * ScratchParams.scale};
            for (int i = 0; i < 3; ++i) {
                if (runMapping[i] < exactMatchCounts[2]) {
                    path.moveTo(x1, yArray[i]);
                    path.lineTo(x2, yArray[i]);
                }
            }    	
	        pathList.add(path);
	        ScratchCardBase.session.setPaths(pathList);
        }	 
        
        
        
        
        // Shuffles the six jiugong cells. Cell i gets symbol jiugongSymbols[i] and, 25 to 32 units
        // lower, amount jiugongCounts[i].
        int[] buffer = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4, 5});
        float[] side1SideX = new float[] { 180* ScratchParams.scale, 180* ScratchParams.scale, 
        								   213* ScratchParams.scale, 213* ScratchParams.scale, 
        								   246* ScratchParams.scale, 246* ScratchParams.scale };
        float[] side1SideY = new float[] { 213 * ScratchParams.scale, 245 * ScratchParams.scale, 
        								   209 * ScratchParams.scale, 238 * ScratchParams.scale, 
        								   209 * ScratchParams.scale, 238 * ScratchParams.scale };        
        
        float[] side2SideY = new float[] { 238* ScratchParams.scale, 270* ScratchParams.scale, 
						   234 * ScratchParams.scale, 263 * ScratchParams.scale, 
						   234 * ScratchParams.scale, 263 * ScratchParams.scale };
        
        for(int i = 0; i < buffer.length; ++i) {
            elements = ScratchCardBase.session.elements;        
            elements.add(new CardElement(false, 1, 
  		  			                     new float[] { side1SideX[buffer[i]] },
  		  			                     new float[] { side1SideY[buffer[i]] }, 
  		  			                     new int[] { chessImages[jiugongSymbols[i]]}));
            
            elements = ScratchCardBase.session.elements;        
            // Only the amount is flagged; the symbol above it is always added unflagged.
            elements.add(new CardElement(i < exactMatchCounts[3], 1, 
  		  			                     new float[] { side1SideX[buffer[i]] },
  		  			                     new float[] { side2SideY[buffer[i]] }, 
  		  			                     new String[] { String.format(FormatStrings.numberFormat, jiugongCounts[i]) },
  		  			                     new float[] { 15 * ScratchParams.scale }, 
  		  			                     new float[] { jiugongCounts[i] < 1000 ? 0.7f : jiugongCounts[i] < 10000 ? 0.57F : 
  			                                jiugongCounts[i] < 100000 ? 0.5f : jiugongCounts[i] < 1000000 ? 0.42f : 0.35f },
  		  			                   new int[] { Color.BLACK}));   
        }
        
        elements = ScratchCardBase.session.elements;        
      
        // The two side-pool symbols sit side by side at y = 188, above the jiugong cells.
        elements.add(new CardElement(false, 1, new float[] { 216 * ScratchParams.scale },
        					 		  new float[] {188 * ScratchParams.scale }, new int[] {chessImages[sidePool[0]]}));    
 
        elements = ScratchCardBase.session.elements;        
        elements.add(new CardElement(false, 1, new float[] { 246 * ScratchParams.scale },
	        							     new float[] {188 * ScratchParams.scale }, new int[] {chessImages[sidePool[1]]}));    

        
        
             
        // Six corner entries, each a count over an amount 10 units lower, placed in shuffled
        // order. The first exactMatchCounts[4] entries are flagged.
        int[] mapping1 = ScratchCardBase.shuffle(new int[] {0, 1, 2, 3, 4, 5});
        float[] cornerXs = new float[] { 25 * ScratchParams.scale, 28 * ScratchParams.scale, 25 *ScratchParams.scale, 61 * ScratchParams.scale, 63 * ScratchParams.scale, 57 * ScratchParams.scale};
        float[] corner1Ys = new float[] { 77 * ScratchParams.scale, 103 * ScratchParams.scale, 130 * ScratchParams.scale, 71 * ScratchParams.scale, 97 * ScratchParams.scale, 122 * ScratchParams.scale};
        float[] corner2Ys = new float[] { 87 * ScratchParams.scale, 113 * ScratchParams.scale, 140 * ScratchParams.scale, 81 * ScratchParams.scale, 107 * ScratchParams.scale, 132 * ScratchParams.scale};
        for (int i = 0; i < mapping1.length; ++i) {
            elements = ScratchCardBase.session.elements;        
            elements.add(new CardElement(i < exactMatchCounts[4] ? true : false, 2, 
            		new float[] { cornerXs[mapping1[i]], cornerXs[mapping1[i]] },
					new float[] { corner1Ys[mapping1[i]], corner2Ys[mapping1[i]] }, 
					new String[] { String.format(FormatStrings.numberFormat, cornerCounts[i]), String.format(FormatStrings.numberFormat, cornerAmounts[i]) },
					new float[] { 17 * ScratchParams.scale, 15 * ScratchParams.scale }, 
					new float[] { 1.0f,
								  cornerAmounts[i] < 1000 ? 0.7f : cornerAmounts[i] < 10000 ? 0.57F :         
					                 (cornerAmounts[i]) < 100000 ? 0.5f : (cornerAmounts[i]) < 1000000 ? 0.42f : 0.35f
								  },
					new int []{Color.BLACK, Color.BLACK}));    

        }        
        
        
        
        
        // The two corner numbers are printed at (40, 55) and (65, 55).
        elements = ScratchCardBase.session.elements;        
        elements.add(new CardElement(false, 1, new float[] { 40 * ScratchParams.scale },
					 		  new float[] {55 * ScratchParams.scale }, 
					 		  new String[] {String.format(FormatStrings.numberFormat, corners[0])},
					 		  new float[] { 17 * ScratchParams.scale }, 
					 		  new int[] { Color.BLACK}));    

        elements = ScratchCardBase.session.elements;        
	    elements.add(new CardElement(false, 1, new float[] {65  * ScratchParams.scale },
						 		  new float[] {55 * ScratchParams.scale }, 
						 		  new String[] {String.format(FormatStrings.numberFormat, corners[1])},
						 		  new float[] { 17 * ScratchParams.scale }, 
						 		  new int[] { Color.BLACK}));    
        
        // The reported prize is the drawn count times unit, the same value getPrize returns, and
        // it is 0 on a losing card.
        ScratchCardBase.session.setWon(isPrize);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        
        return ScratchCardBase.session;
    }

	/**
	 * Reads the shared static, so it reports the last card built by any instance.
	 */
	@Override
	public int getPrize() {
		return ScratchCardBase.level;
	}
	
}
