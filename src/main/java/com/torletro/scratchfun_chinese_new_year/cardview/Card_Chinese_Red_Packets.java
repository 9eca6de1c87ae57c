/*
 * Builds one random layout for a red-packet scratch card that costs 200, and reports the card's
 * fixed properties through ScratchCardBase overrides. buildCard chooses a prize table by ticket
 * type and draws a weighted row, rerolling for demo modes and minimum-prize types. ScratchCardBase
 * helpers then fill ten cells with symbols and values, and buildCard places those cells, a maker
 * or multiplier badge and a bonus amount on a CardLayout. Results are kept in ScratchCardBase
 * statics (level, prizeType, multiplier) and in the static variant. So getPrize, getCardType,
 * getMultiplier and getNianCode report the latest buildCard call.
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

public class Card_Chinese_Red_Packets extends ScratchCardBase {

	// Each row: {count, value, weight out of 10000}
	public static final int[][] basePrizes = {
		    {2, 100, 385},
		    {1, 200, 400},
		    {3, 100, 300},
		    {1, 300, 400},
		    {6, 100, 300},
		    {1, 600, 300},
		    {8, 100, 200},
		    {1, 800, 300},
		    {10, 100, 100},
		    {2, 500, 100},
		    {1, 1000, 200},
		    {6, 200, 100},
		    {1, 1200, 100},
		    {3, 500, 50},
		    {1, 1500, 100},
		    {2, 1000, 40},
		    {1, 2000, 60},
		    {10, 500, 15},
		    {5, 1000, 15},
		    {1, 5000, 20},
		    {10, 1000, 2},
		    {2, 5000, 2},
		    {1, 10000, 6},
		    {10, 5000, 1},
		    {5, 10000, 1},
		    {1, 50000, 1},
		    {1, 2000000, 1}
		};
	
	/**
	 * Uses the same {count, value, weight} rows as basePrizes, but these weights add up to exactly
	 * 10000, so every draw from this table wins. Types 7771 and 7773 use this table.
	 */
	public static final int[][] bonusPrizes = {
		    {3, 500, 1000},
		    {1, 1500, 1470},
		    {2, 1000, 1000},
		    {1, 2000, 1000},
		    {10, 500, 500},
		    {5, 1000, 500},
		    {1, 5000, 1000},
		    {10, 1000, 500},
		    {2, 5000, 1000},
		    {1, 10000, 1000},
		    {10, 5000, 200},
		    {5, 10000, 300},
		    {1, 50000, 500},
		    {1, 2000000, 30}
		};
	
	/**
	 * These weights also add up to 10000, so every draw wins. The smallest prize here is 10 × 1000
	 * = 10000. Types 7772 and 7774 use this table.
	 */
	public static final int[][] jackpotPrizes = {
		    {10, 1000, 1395},
		    {2, 5000, 1500},
		    {1, 10000, 1500},
		    {10, 5000, 1000},
		    {5, 10000, 1500},
		    {1, 50000, 2500},
		    {1, 2000000, 605}
		};
	
	/**
	 * Static, so it is shared across cards. It changes only on mode 0 builds, and getNianCode
	 * reports whichever variant was picked last. It indexes nianSymbols, stageCodes and
	 * makerNameIds, which must stay five long and in matching order.
	 */
	private static int variant = 0;
    /**
     * Indexed by prizeTypes[i] for the ten grid cells and by selection[0] and selection[1] for the
     * two top-left icons, so those values must stay within 0 to 9.
     */
    private static int[] towerSymbols = {
    	R.drawable.symbol_rc_red_packet1, R.drawable.symbol_rc_red_packet2, R.drawable.symbol_rc_red_packet3,
        R.drawable.symbol_treasure_tower_2, R.drawable.symbol_treasure_tower_5, R.drawable.symbol_treasure_tower_6,
        R.drawable.symbol_treasure_tower_7, R.drawable.symbol_treasure_tower_8, R.drawable.symbol_treasure_tower_9,
        R.drawable.symbol_treasure_tower_10
    };
    
    /**
     * Indexed by prizeType minus one, for prizeType 1 to 4.
     */
    private static final int[] weaponSymbols = {
    	R.drawable.symbol_weapon_1, R.drawable.symbol_weapon_2, R.drawable.symbol_weapon_3, R.drawable.symbol_weapon_4
    };

    private static final int[] nianSymbols = {
    	R.drawable.symbol_nian_rabbids, R.drawable.symbol_nian_maruko, R.drawable.symbol_nian_chain_saw,
    	R.drawable.symbol_nian_wukuong, R.drawable.symbol_nian_master_roshi
    };
    
		
	/**
	 * getNianCode returns the entry for the current variant.
	 */
	private static final int[] stageCodes = {146, 147, 148, 149, 150};
    /**
     * String resources for the maker name drawn beside the Nian icon, one per variant.
     */
    private static final int[] makerNameIds = {
    	R.string.maker_rabbids_nian_short, R.string.maker_maruko_nian_short, R.string.maker_chain_saw_nian_short,
    	R.string.maker_wukuong_nian_short, R.string.maker_master_roshi_nian_short
    };
    
    /**
     * Rerolls until the draw fits demoMode or the minimum prize for the type. It then fills and
     * places all elements and returns a layout whose won flag and prize follow
     * ScratchCardBase.level.
     */
    public static CardLayout buildCard(Context ctx, int demoMode, int type) {
    	
    	CardLayout card;
    	ScratchCardBase.setMultiplier(200, 7, type);
    	
    	if(ScratchCardBase.prizeType == 0){
        	variant = 0;
        	
        	// Without this preference, variant stays 0. With it, a roll from 0 to 99 picks variant
        	// 0 for 0–37 (38%), 1 for 38–67 (30%), 2 for 68–92 (25%), 3 for 93–94 (2%) and 4 for
        	// 95–99 (5%). For example, a roll of 94 gives variant 3.
        	if(PrefsUtil.getBoolean(ctx, "RABBIDS_IS_ACTIVATED")){
            	int i = GameStorage.random.nextInt(100);
                if(i < 38){
                	variant = 0;
                }else if(i < 68){
                	variant = 1;
                }else if(i < 93){
                	variant = 2;
                }else if(i < 95){
                	variant = 3;
                }else{
                	variant = 4;
                }
            }
        }

        // These ScratchCardBase statics are reassigned on every build. pickCount 2 also sets the
        // length of pattern below.
        ScratchCardBase.pickCount = 2;
        ScratchCardBase.symbolPool = new int[]{200, 300, 600, 800, 1000, 1200, 1500, 2000, 5000, 10000, 50000, 2000000};
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        int[] flags = new int[2];
        int[] selection = new int[2];
		int[] prizeTypes = new int[10];
		int[] prizeValues = new int[10];
		// basePrizes is the default for 7770 and for every type not listed in the switch.
		int[][] branchTable = basePrizes;
        switch(type){
        case 7771:
        case 7773:
        	branchTable = bonusPrizes;
        	break;
        case 7772:
        case 7774:
        	branchTable = jackpotPrizes;
        	break;
        }
        // jackpotWon becomes true whenever any row matches, in every table. idx keeps the matched
        // row for the win branch. On a loss idx ends at branchTable.length, and that value is
        // never read.
        boolean jackpotWon;
        int idx;
        // For type 7770, demoMode 1 rerolls until a win, 2 until a loss, and 3 allows up to four
        // draws to reach a win. Type 7773 repeats until the prize is at least 10000, and 7774
        // until at least 50000. Every other combination keeps the first draw.
        int attempts = 0;
        // Reroll until the outcome fits the requested demoMode or the minimum prize of the ticket type
        do {
            attempts++;
            jackpotWon = false;
            // Cumulative-weight pick: weights are added row by row until rnd falls below the
            // running total. With basePrizes, rnd 500 passes row 0 (total 385) and stops at row 1
            // (total 785), giving level 1 × 200 = 200. The basePrizes weights add up to only 3499,
            // so any rnd from 3499 to 9999 matches no row and leaves level at 0, which is a loss.
            int rnd = GameStorage.random.nextInt(10000);
            // Reset on each attempt so a reroll never keeps the prize from the previous draw.
            ScratchCardBase.level = 0;
            int accum = 0;
            idx = 0;
            while (idx < branchTable.length){
                accum += branchTable[idx][2];
                if (rnd < accum){
                    ScratchCardBase.level = branchTable[idx][0] * branchTable[idx][1];
                    jackpotWon = true;
                    break;
                }
                idx++;
            }
        } while((type == 7770 && ((demoMode != 0 && ((demoMode == 1 && !jackpotWon) || (demoMode == 2 && jackpotWon)))
                || (!jackpotWon && attempts < 4 && demoMode == 3))) || (type == 7773 && ScratchCardBase.level < 10000)
                || (type == 7774 && ScratchCardBase.level < 50000));

        int bonusAmt;
        // On a losing draw, fillWithShuffledPool gets value 0 for all ten cells, and neither flag is set.
        if(!jackpotWon){
			ScratchCardBase.fillWithShuffledPool(0, 0, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, selection, prizeTypes, prizeValues);
            flags[0] = 0;
            flags[1] = 0;
            bonusAmt = 0;
        }
        else
        {
			// Raw list whose entries are int arrays, each a candidate pattern for the matched
			// row's count.
			ArrayList src = new ArrayList();
            do
            {
                // Repeats until mPickCardInfos yields at least one pattern, because nextInt below
                // needs a positive bound.
                ScratchCardBase.mPickCardInfos(branchTable[idx][0], ScratchCardBase.newPickCount(branchTable[idx][0], ScratchCardBase.pickCount), src);
            } while(src.size() == 0);
			// One candidate is chosen uniformly at random.
			int primary = GameStorage.random.nextInt(src.size());
            // Sized to pickCount (2) and padded from the candidate, so pattern[0] and pattern[1]
            // can both be read.
            int[] pattern = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(pattern, (int[])src.get(primary), true);
            ScratchCardBase.mPositive(pattern, ScratchCardBase.pickedFlags);
            // The return value, flags[0], later counts how many leading cells get true as their
            // text element's first argument.
            flags[0] = ScratchCardBase.fillWithShuffledPool(pattern[0], branchTable[idx][1], new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, selection, prizeTypes, prizeValues);
            // pattern[1] from mPositive scales the bonus text. A zero leaves flags[1] off and the
            // bonus unflagged.
            bonusAmt = pattern[1] * branchTable[idx][1];
            flags[1] = bonusAmt > 0 ? 1 : 0;
        }
        
        card = new CardLayout();
        // Static reference to the newest layout, replaced on every build.
        ScratchCardBase.session = card;
        int[] iconRes = null;
        boolean nianCard;
        
        // prizeType 0 shows the Nian icon for variant, and 1 to 4 show weaponSymbols[prizeType -
        // 1]. Any other value leaves iconRes null.
        switch(ScratchCardBase.prizeType){
        case 0:
        	nianCard = true;
        	iconRes = new int[] { nianSymbols[variant] };
            break;
        case 1:
        	nianCard = false;
        	iconRes = new int[] { weaponSymbols[0] };
        	break;
        case 2:
        	nianCard = false;
        	iconRes = new int[] { weaponSymbols[1] };
        	break;
        case 3:
        	nianCard = false;
        	iconRes = new int[] { weaponSymbols[2] };
        	break;
        case 4:
        	nianCard = false;
        	iconRes = new int[] { weaponSymbols[3] };
        	break;
        default:
        	nianCard = false;
        	break;
        }
        
        if(nianCard){
        	card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 554 }, new float[] { ScratchParams.scale * 760 }, iconRes));
            // The maker name uses 30 scaled units in a Chinese locale and 35 otherwise. -16777216
            // is 0xFF000000, opaque black in Android ARGB.
            float nameSize = GameStorage.isChineseLocale() ? 30 : 35;
            card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 555 }, new float[] { ScratchParams.scale * 745 }, new String[] { ctx.getString(makerNameIds[variant]) }, new float[] { ScratchParams.scale * nameSize }, new int[] { -16777216 }));
        }
        else{
        	card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 554 }, new float[] { ScratchParams.scale * 749 }, iconRes));
        	// Non-Nian cards show "X" followed by ScratchCardBase.multiplier, the same value
        	// getMultiplier returns.
        	card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 585 }, new float[] { ScratchParams.scale * 745 }, new String[] { "X" + ScratchCardBase.multiplier }, new float[] { ScratchParams.scale * 50 }, new int[] { -16777216 }));
        }
        
        // Shuffled slot order: cell i is drawn at slot indices[i]. Each cell keeps its data but
        // lands at a random place on the grid.
        int[] indices = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
		// Ten slots: two in the column at x 138, and four each in the columns at 270 and 394.
		// Every coordinate is multiplied by ScratchParams.scale.
		float[] left = { 
        		ScratchParams.scale * 138,
        		ScratchParams.scale * 138,
        		ScratchParams.scale * 270,
        		ScratchParams.scale * 270,
        		ScratchParams.scale * 270,
        		ScratchParams.scale * 270,
        		ScratchParams.scale * 394,
        		ScratchParams.scale * 394,
        		ScratchParams.scale * 394,
        		ScratchParams.scale * 394 
        	};
        float[] top = { 
        		ScratchParams.scale * 588,
        		ScratchParams.scale * 703,
        		ScratchParams.scale * 425,
        		ScratchParams.scale * 546,
        		ScratchParams.scale * 667,
        		ScratchParams.scale * 788,
        		ScratchParams.scale * 425,
        		ScratchParams.scale * 546,
        		ScratchParams.scale * 667,
        		ScratchParams.scale * 788
        	};
        // Each text y is the slot's top plus 74 (for example 588 → 662), which places the value
        // below its icon.
        float[] txtOffset = { 
        		ScratchParams.scale * 662,
        		ScratchParams.scale * 777,
        		ScratchParams.scale * 499,
        		ScratchParams.scale * 620,
        		ScratchParams.scale * 741,
        		ScratchParams.scale * 862,
        		ScratchParams.scale * 499,
        		ScratchParams.scale * 620,
        		ScratchParams.scale * 741,
        		ScratchParams.scale * 862
        	};
        for(int i = 0; i < indices.length; i++){
        	card.elements.add(new CardElement(false, 1, new float[] { left[indices[i]] }, new float[] { top[indices[i]] }, new int[] { towerSymbols[prizeTypes[i]] } ));
            // The first argument is true only when i < flags[0]. Because slots are shuffled, those
            // cells can appear anywhere on the grid. The extra factor shrinks longer numbers: 500
            // → 0.8, 5000 → 0.7, 50000 → 0.57, 500000 → 0.5, 2000000 → 0.42.
            card.elements.add(new CardElement(i < flags[0], 1, new float[] { left[indices[i]] }, new float[] { txtOffset[indices[i]] }, new String[] { String.format(FormatStrings.numberFormat, prizeValues[i]) }, new float[] { ScratchParams.scale * 55 },
            		new float[] { prizeValues[i] < 1000 ? 0.8f : prizeValues[i] < 10000 ? 0.7f : prizeValues[i] < 100000 ? 0.57f : prizeValues[i] < 1000000 ? 0.5f : 0.42f },
            		new int[] { -16777216 }));
        }

        // The two top-left icons come from selection, which fillWithShuffledPool filled.
        card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 106 }, new float[] { ScratchParams.scale * 442 }, new int[] { towerSymbols[selection[0]] }));
        card.elements.add(new CardElement(false, 1, new float[] { ScratchParams.scale * 161 }, new float[] { ScratchParams.scale * 406 }, new int[] { towerSymbols[selection[1]] }));
        // The bonus text's first argument follows flags[1]. Its scale tiers stop at 0.5 for 100000
        // and above. On a loss bonusAmt is 0, so this shows 0 unflagged.
        card.elements.add(new CardElement(flags[1] == 1, 1, new float[] { ScratchParams.scale * 575 }, new float[] { ScratchParams.scale * 500 }, new String[] { String.format(FormatStrings.numberFormat, bonusAmt) }, new float[] { ScratchParams.scale * 55 }, new float[] { bonusAmt < 1000 ? 0.8f : bonusAmt < 10000 ? 0.7f : bonusAmt < 100000 ? 0.57f : 0.5f }, new int[] { -16777216 }));
        // The prize is level: count × value of the matched row, or 0 on a loss.
        card.setWon(jackpotWon);
        card.setPrize(ScratchCardBase.level);
        return card;
        
    }

	@Override
	public int getNianCode() {
		// Reads the static variant, so it reflects the last prizeType 0 build, whichever instance
		// ran it.
		return stageCodes[variant];
	}
	
	@Override
	public int getFinalImage() {
		return R.drawable.card_rc_red_packet_final;
	}
	
	@Override
	public int getPrice() {
		// The same 200 that buildCard passes to setMultiplier.
		return 200;
	}
	
	@Override
	public int getOriginalImage() {
		return R.drawable.card_rc_red_packet_ori;
	}
	
	@Override
	public int getSnapImage() {
		return R.drawable.card_rc_red_packet_snap;
	}
	
	@Override
	public float getPaperDivision() {
		return 2;
	}
	
	@Override
	public float getBoardScale() {
		return 2.8f;
	}
	
	@Override
	public int getCardWidth() {
		return 775;
	}
	
	@Override
	public int getPrize() {
		// Shared static, so this returns the prize from the latest buildCard call.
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
	
	@Override
	public CardLayout createLayout(Context ctx, int demoMode, int type) {
		// Instance entry point. All state it produces is stored in statics.
		return buildCard(ctx, demoMode, type);
	}
	
	@Override
	public int getClickTimes(){
		return 50;
	}
	
}
