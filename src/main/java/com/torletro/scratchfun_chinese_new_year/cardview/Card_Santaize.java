/*
 * Builds one scratch card priced at 500. A prize level is drawn from a weighted table chosen by
 * the type code, then the card is laid out so that its matching parts add up to that level.
 * buildCard does all the work and stores the drawn level and the finished layout in GameState. The
 * getters read back from GameState and from the class-level bonus index, so they report the card
 * built last, whichever instance asks. The remaining overrides return fixed images, sizes and
 * counts for this card.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import app.common.GameStorage;

import app.geometry.ScratchParams;

import app.prefs.PrefsUtil;

/**
 * The three prize tables list the same 11 amounts in the same order and differ only in weight. The
 * weights of def_v sum to 10599, which leaves 9401 out of 20000 as a loss. The weights of each
 * mode table sum to exactly 20000, so those tables always award.
 */
public class Card_Santaize extends ScratchCardBase
{
    //默认奖表 {金额, 权重}, 以20000为基数抽取
    private final static int[][]def_v = new int[][]{{500,5000},{600,1000},{800,1000},{1000,1500},{1500,150},{2000,1400},{5000,500},{7000,35},{50000,10},{100000,3},{5000000,1}};
    //价格代码7771/7773使用
    private final static int[][]def_v_mode_1 = new int[][]{{500,0},{600,0},{800,0},{1000,0},{1500,0},{2000,3190},{5000,5800},{7000,8500},{50000,1700},{100000,800},{5000000,10}};
    //价格代码7772/7774使用
    private final static int[][]def_v_mode_2 = new int[][]{{500,0},{600,0},{800,0},{1000,0},{1500,0},{2000,0},{5000,0},{7000,3130},{50000,5350},{100000,11200},{5000000,320}};

    /**
     * Icons for prize types 1 to 4, picked one-to-one by the output switch in buildCard (type 1
     * gets entry 0, and so on). Type 0 uses card_add_syms instead.
     */
    private final static int[]card_syms = new int[]{
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4,
    };

    /**
     * Bonus icons for prize type 0, chosen by added_sym_idx. The name drawn under the icon comes
     * from added_sym_names at the same index, so the two arrays must list their entries in the
     * same order.
     */
    private final static int[]card_add_syms = new int[]{
            R.drawable.symbol_nian_traffic,
            R.drawable.symbol_nian_sister,
            R.drawable.symbol_nian_santaize,
            R.drawable.symbol_nian_michelin,
            R.drawable.symbol_nian_transformers,
    };

    /**
     * Shared by every card of this class: buildCard writes it and getNianCode reads it, so it
     * always reflects the latest card. It indexes card_add_syms, added_sym_names and makerValues,
     * which must all stay the same length of 5.
     */
    private static int added_sym_idx;

    /**
     * Builds one card from a drawn prize. It takes the prize from the table for the type code and
     * picks one of four layouts that add up to it. It then fills the seven code cells, the three
     * top amounts and the eight bottom amounts so that only the chosen winning parts line up. The
     * result is stored in GameState.session and returned.
     */
    public static CardLayout buildCard(Context ctx, int demoMode, int type)
    {
        CardLayout result;

        // Runs before GameState.prizeType is read just below. Nothing else in this method writes
        // prizeType or GameState.multiplier, and these later pick the icon and the "X" label.
        GameState.setMultiplier(500, 7, type);

        if(GameState.prizeType == 0)
        {
            // Only prize type 0 rerolls the bonus symbol. Other types keep the index from the card
            // before, and getNianCode still reads it. Without the preference the index is always
            // 0.
            added_sym_idx = 0;
            if(PrefsUtil.getBoolean(ctx,"TRAFFIC_NIAN_IS_ACTIVATED"))
            {
                // Splits 0..99 into bands of 38, 25, 5, 30 and 2 for indexes 0 to 4. For example,
                // p_v = 65 falls in 63..67 and gives index 2, while p_v = 99 gives index 4.
                int p_v = GameStorage.random.nextInt(100);
                if(p_v < 38)added_sym_idx=0;
                else if(p_v < 63)added_sym_idx=1;
                else if(p_v < 68)added_sym_idx=2;
                else if(p_v < 98)added_sym_idx=3;
                else added_sym_idx=4;
            }
        }

        //符号池
        GameState.symbolPoolSize = (GameState.symbolPool = new int[]{
                500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
                500, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 600, 800, 800,
                800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 800, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 2000,
                2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000,
                7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 10000, 10000, 10000, 10000, 10000, 20000, 20000,
                20000, 20000, 20000, 50000, 50000, 50000, 50000, 50000, 100000, 100000, 100000, 100000, 100000, 5000000,
                5000000, 5000000, 5000000, 5000000
        }).length;

        // Any type code not listed uses def_v, which can lose. The two mode tables never lose.
        int[][]prize_table = def_v;
        // Codes 7771 and 7773 share def_v_mode_1, which gives zero weight to every amount below
        // 2000. Codes 7772 and 7774 share def_v_mode_2, which gives zero weight below 7000. So
        // these types never draw the small prizes.
        switch(type)
        {
            case 7772:
            case 7774:
                prize_table = def_v_mode_2;
                break;
            case 7771:
            case 7773:
                prize_table = def_v_mode_1;
                break;
        }

        boolean awarded;
        // i and awarded are declared outside the loop because both outlive it. After the last
        // draw, i is the matched row, or prize_table.length (11) on a loss, and the layout switch
        // below keys on i.
        int i;
        // Counts draws, including the first. Only the demoMode 3 rule reads it.
        int badCount = 0;
        // Redraws until the rule for the type code holds. For 7770, demoMode 1 forces a win and
        // 2 forces a loss. demoMode 3 allows one redraw after a loss, since badCount stops it at
        // two draws, and any other demoMode keeps the first draw. 7773 redraws until the level is
        // at least 7000, which is 11010 of the 20000 weight per try. 7774 redraws until it is at
        // least 100000, which is 11520 of 20000. All other types take a single draw.
        do {
            badCount++;
            // p is uniform in 0..19999. The matched row is the first whose running weight total
            // exceeds p.
            int p = GameStorage.random.nextInt(20000);
            // Reset on every try so that a losing draw leaves level 0 instead of the amount from
            // the previous try.
            GameState.level = 0;
            // Each row's step is its own weight plus all earlier weights, recomputed by the inner
            // loop. With def_v, p = 5500 fails row 0 (step 5000) and stops at row 1 (step 6000),
            // giving 600. Any p of 10599 or more passes every row and leaves awarded false.
            for (i = 0, awarded = false; i < prize_table.length; i++) {
                int step = prize_table[i][1];
                for (int j = 0; j < i; j++) {
                    step += prize_table[j][1];
                }
                // A zero-weight row never matches. Its step equals the previous row's step, which
                // p already failed, or equals 0 for leading rows, and p is never below 0.
                if (p < step) {
                    awarded = true;
                    GameState.level = prize_table[i][0];
                    break;
                }
            }
        }while( (type == 7770 && ((demoMode != 0 && (demoMode == 1 && !awarded || demoMode == 2 && awarded)) || (!awarded && badCount < 2 && demoMode == 3)))	//如果当前没有奖就要求有奖,或者当前有奖就要求无奖
                ||(type == 7773 && GameState.level < 7000)
                ||(type == 7774 && GameState.level < 100000));
        // One slot per code cell, seven in all. highlighted marks a winning cell, drawnPrizes
        // holds its number in 1..30, and winningAmounts holds the amount printed under it.
        boolean[] highlighted = new boolean[7];
        // The card's two distinct target numbers. Winning code cells show one of them, and losing
        // cells show neither.
        int[] items = new int[2];
        int[] drawnPrizes = new int[7];
        int[] winningAmounts=new int[7];
        // top_v holds the three top amounts and below_v the eight bottom amounts. Each is filled
        // later according to the layout flags.
        int[] top_v = new int[3];
        int[] below_v = new int[8];
        // Amounts placed in winning code cells. Its length is the number of cells that win, and an
        // empty array means no code cell wins.
        int[]local_def_v=null;
        // Layout settings. dummy_v_again switches on a bottom triple of fixed_val, and
        // dummy_v_top_again switches on a top pair of fixed_val_4_top. any_swap is an amount shown
        // directly, and a zero there means that part pays nothing.
        int dummy_v_again = 0, any_swap = 0, dummy_v_top_again = 0;
        int fixed_val_4_top = 0, fixed_val = 0;

        // Keys on the matched row index rather than the amount, so every table must keep the same
        // amounts in the same row order. Each level has four layouts, drawn evenly. In every
        // layout, the sum of local_def_v plus any_swap plus the active fixed_val and
        // fixed_val_4_top equals the level; for example, 500 comes from 200+100+100+100 in case 1.
        switch (i) {
            case 0:		//500
                local_def_v = new int[]{};
                GameState.level = 500;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        fixed_val_4_top = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 500;
                        break;
                    case 1:
                        local_def_v = new int[]{200, 100, 100, 100};
                        fixed_val = 0;
                        fixed_val_4_top = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 500;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        fixed_val_4_top = 0;
                        any_swap = 0;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        dummy_v_again = 0;
                        fixed_val = 0;
                        dummy_v_top_again = 1;
                        fixed_val_4_top = 500;
                        any_swap = 0;
                        break;
                }
                break;
            case 1:		//600
                local_def_v = new int[]{};
                GameState.level = 600;
                // For 600 the parts are: 100 in a code cell plus 500 shown directly; or a 500
                // bottom triple plus 100 direct; or 200+100*4 in cells; or 500 in a cell plus a
                // 100 top pair.
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{100};
                        fixed_val = 0;
                        fixed_val_4_top = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 500;
                        break;
                    case 1:
                        local_def_v = new int[]{};
                        fixed_val = 500;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        fixed_val_4_top = 0;
                        any_swap = 100;
                        break;
                    case 2:
                        local_def_v = new int[]{200, 100, 100, 100, 100};
                        fixed_val = 0;
                        fixed_val_4_top = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 3:
                        local_def_v = new int[]{500};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        fixed_val_4_top = 100;
                        any_swap = 0;
                        break;
                }
                break;
            case 2:		//800
                local_def_v = new int[]{};
                GameState.level = 800;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        // Four parts together: 100 in a code cell, a 100 bottom triple, a 100 top
                        // pair and 500 shown directly, for 800 in total.
                        local_def_v = new int[]{100};
                        fixed_val = 100;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        fixed_val_4_top = 100;
                        any_swap = 500;
                        break;
                    case 1:
                        local_def_v = new int[]{200, 100, 100, 100, 100};
                        fixed_val = 100;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        fixed_val_4_top = 100;
                        any_swap = 0;
                        break;
                    case 2:
                        // fixed_val_4_top keeps its initial 0 here, in line with dummy_v_top_again
                        // being 0. The total is 100+100 in cells, a 500 triple and 100 direct,
                        // giving 800.
                        local_def_v = new int[]{100, 100};
                        fixed_val = 500;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 100;
                        break;
                    case 3:
                        local_def_v = new int[]{500, 200, 100};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                }
                break;
            case 3:		//1000
                local_def_v = new int[]{};
                GameState.level = 1000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 1000;
                        break;
                    case 1:
                        local_def_v = new int[]{500, 200, 100, 100, 100};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 500;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        fixed_val_4_top = 500;
                        any_swap = 0;
                        break;
                    case 3:
                        local_def_v = new int[]{1000};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                }
                break;
            case 4: //1500
                local_def_v = new int[]{};
                GameState.level = 1500;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{200, 100, 100, 100};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 1000;
                        break;
                    case 1:
                        local_def_v = new int[]{500, 500, 500};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        // 200+100 in cells, a 1000 bottom triple, a 100 direct amount and a 100
                        // top pair add up to 1500.
                        local_def_v = new int[]{200, 100};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        any_swap = 100;
                        fixed_val_4_top = 100;
                        break;
                    case 3:
                        local_def_v = new int[]{500};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 500;
                        fixed_val_4_top = 500;
                        break;
                }
                break;
            case 5: //2000
                local_def_v = new int[]{};
                GameState.level = 2000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        // 200+100+100+100 in cells, a 500 triple, a 500 direct amount and a 500
                        // top pair add up to 2000.
                        local_def_v = new int[]{200, 100, 100, 100};
                        fixed_val = 500;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        any_swap = 500;
                        fixed_val_4_top = 500;
                        break;
                    case 1:
                        local_def_v = new int[]{500, 500, 500, 500};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 1000;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 1000;
                        break;
                }
                break;
            case 6: //5000
                local_def_v = new int[]{};
                GameState.level = 5000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 5000;
                        break;
                    case 1:
                        // 2000+1000 in cells, a 1000 triple and a 1000 top pair add up to 5000.
                        local_def_v = new int[]{2000, 1000};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 1000;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 5000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 5000;
                        break;
                }
                break;
            case 7: //7000
                local_def_v = new int[]{};
                GameState.level = 7000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 1;
                        any_swap = 5000;
                        fixed_val_4_top = 1000;
                        break;
                    case 1:
                        local_def_v = new int[]{5000};
                        fixed_val = 1000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 1000;
                        break;
                    case 2:
                        // 2000 plus four 1000s in cells give 6000, and the 1000 top pair brings
                        // the total to 7000.
                        local_def_v = new int[]{2000, 1000, 1000, 1000, 1000};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 1000;
                        break;
                    case 3:
                        local_def_v = new int[]{1000, 1000};
                        fixed_val = 5000;
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        fixed_val_4_top = 0;
                        break;
                }
                break;
            case 8: //50000
                local_def_v = new int[]{};
                GameState.level = 50000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 50000;
                        break;
                    case 1:
                        // Four winning cells worth 20000+10000+10000+10000, which is 50000.
                        local_def_v = new int[]{20000, 10000, 10000, 10000};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 50000;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        fixed_val_4_top = 0;
                        fixed_val = 50000;
                        break;
                }
                break;
            case 9: //100000
                local_def_v = new int[]{};
                GameState.level = 100000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 100000;
                        break;
                    case 1:
                        local_def_v = new int[]{50000, 20000, 20000, 10000};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 100000;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        fixed_val_4_top = 0;
                        fixed_val = 100000;
                        break;
                }
                break;
            case 10: //5000000
                local_def_v = new int[]{};
                GameState.level = 5000000;
                switch (GameStorage.random.nextInt(4)) {
                    case 0:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 5000000;
                        break;
                    case 1:
                        // 2000000 plus three 1000000 cells give 5000000. The size factor for such
                        // amounts drops to 0.35.
                        local_def_v = new int[]{2000000, 1000000, 1000000, 1000000};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        break;
                    case 2:
                        local_def_v = new int[]{};
                        fixed_val = 0;
                        dummy_v_again = 0;
                        dummy_v_top_again = 1;
                        any_swap = 0;
                        fixed_val_4_top = 5000000;
                        break;
                    case 3:
                        local_def_v = new int[]{};
                        dummy_v_again = 1;
                        dummy_v_top_again = 0;
                        any_swap = 0;
                        fixed_val_4_top = 0;
                        fixed_val = 5000000;
                        break;
                }
                break;
            // Reached only on a loss, when the search passed all 11 rows. Every part is zero, so
            // no code cell is marked, and the direct amount is 0 and left unmarked.
            default:
                local_def_v = new int[]{};
                GameState.level = 0;
                any_swap = fixed_val = dummy_v_again = dummy_v_top_again = fixed_val_4_top = 0;
                break;
        }

        //配置条码项目
        {
            // The two targets are drawn from 1..30. The second is redrawn until it differs from
            // the first.
            items[0] = GameStorage.random.nextInt(30) + 1;
            do {
                items[1] = GameStorage.random.nextInt(30) + 1;
            } while (items[0] == items[1]);
        }
        //先安排中奖和后续符号
        int[] led = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6});

        // The first defValL positions of the shuffled order become winning cells, so wins land on
        // random cells. Because the loop stops at seven cells, local_def_v must hold at most seven
        // entries.
        int defValL = local_def_v.length;
        int ledL = led.length;
        // Starts at 0, outside 1..30, so the first losing cell has no neighbour rule. Each later
        // losing cell avoids only the number drawn just before it, so losing numbers can repeat
        // across cells that are not filled one after another.
        int lastInfo = 0;
        for(i = 0; i < ledL; i++)
        {
            if(i >= defValL)//隐藏中奖数量和普通符号
            {
                highlighted[led[i]] = false;
                winningAmounts[led[i]] = GameState.genuineNum();
                do
                {
                    // Losing numbers avoid both targets and the previous losing number. At least
                    // 27 of the 30 values are always allowed, so the redraw ends quickly.
                    drawnPrizes[led[i]] = GameStorage.random.nextInt(30) + 1;
                }while(drawnPrizes[led[i]]==items[0] || drawnPrizes[led[i]]==items[1] || drawnPrizes[led[i]]==lastInfo);
                lastInfo = drawnPrizes[led[i]];
            }
            else //已中奖数量和中奖数量
            {
                highlighted[led[i]] = true;
                winningAmounts[led[i]] = local_def_v[i];
                // Each winning cell shows either target at random, so a card may show both targets
                // or only one.
                drawnPrizes[led[i]] = items[GameStorage.random.nextInt(2)];
            }
        }

        // With no top win, the three top amounts are made pairwise distinct. With a top win, two
        // copies of fixed_val_4_top go in with a distinct third value, so only the winning amount
        // repeats.
        if(dummy_v_top_again==0)
        {
            top_v[0]=GameState.genuineNum();
            top_v[1]=GameState.genuineNum();
            while(top_v[1]==top_v[0])
            {
                top_v[1]=GameState.genuineNum();
            }
            top_v[2]=GameState.genuineNum();
            while(top_v[2]==top_v[0] || top_v[2]==top_v[1])
            {
                top_v[2]=GameState.genuineNum();
            }
        }
        else
        {
            top_v[0]=fixed_val_4_top;
            top_v[1]=fixed_val_4_top;
            top_v[2]=GameState.genuineNum();
            while(top_v[2]==top_v[0])
            {
                top_v[2]=GameState.genuineNum();
            }
        }

        // Bottom win: three copies of fixed_val go in, then pairs at positions 3-4 and 5-6 and a
        // single at 7. Each of these differs from fixed_val and from the others, so fixed_val is
        // the only amount shown three times.
        if(dummy_v_again != 0)
        {
            below_v[0]=fixed_val;
            below_v[1]=fixed_val;
            below_v[2]=fixed_val;
            below_v[3]=GameState.genuineNum();
            while(below_v[3]==fixed_val)
            {
                below_v[3]=GameState.genuineNum();
            }
            below_v[4]=below_v[3];
            below_v[5]=GameState.genuineNum();
            while(below_v[5]==fixed_val ||below_v[5]==below_v[3]) {
                below_v[5]=GameState.genuineNum();
            }
            below_v[6]=below_v[5];

            below_v[7]=GameState.genuineNum();
            while(below_v[7]==fixed_val ||below_v[7]==below_v[3] || below_v[7]==below_v[5]) {
                below_v[7]=GameState.genuineNum();
            }
        }
        else
        {
            // No bottom win: four distinct amounts are each placed twice, so no amount reaches
            // three copies.
            below_v[0]=GameState.genuineNum();
            below_v[1]=below_v[0];
            below_v[2]=GameState.genuineNum();
            while(below_v[2]==below_v[0])
            {
                below_v[2]=GameState.genuineNum();
            }
            below_v[3]=below_v[2];
            below_v[4]=GameState.genuineNum();
            while(below_v[4]==below_v[0] ||below_v[4]==below_v[2])
            {
                below_v[4]=GameState.genuineNum();
            }
            below_v[5]=below_v[4];
            below_v[6]=GameState.genuineNum();
            while(below_v[6]==below_v[0] ||below_v[6]==below_v[2] ||below_v[6]==below_v[4])
            {
                below_v[6]=GameState.genuineNum();
            }
            below_v[7]=below_v[6];
        }

        //输出卡片
        result = GameState.session = new CardLayout();
        // Only prize type 0 shows the bonus name under its icon. The other types show the
        // multiplier instead.
        boolean addSym = false;
        int[]addSymName = null;
        // Prize types 1 to 4 take their icon from card_syms. For any other value, addSymName stays
        // null.
        switch(GameState.prizeType)
        {
            case 0:
                addSym = true;
                addSymName = new int[]{card_add_syms[added_sym_idx]};
                break;
            case 1:
                addSymName = new int[]{card_syms[0]};
                break;
            case 2:
                addSymName = new int[]{card_syms[1]};
                break;
            case 3:
                addSymName = new int[]{card_syms[2]};
                break;
            case 4:
                addSymName = new int[]{card_syms[3]};
                break;
        }

        //添加图标
        result.elements.add(new CardElement(false, 1,new float[]{192*ScratchParams.scale},new float[]{259*ScratchParams.scale},addSymName));
        // The bonus name is drawn with size factor 9 in a Chinese locale and 12 otherwise.
        // Otherwise the card shows "X" followed by GameState.multiplier at size 17.
        if(addSym)
        {
            result.elements.add(new CardElement(false, 1,new float[]{199*ScratchParams.scale},new float[]{310*ScratchParams.scale},new String[]{ctx.getString(added_sym_names[added_sym_idx])},new float[]{ScratchParams.scale*(GameStorage.isChineseLocale()?9:12)},new int[]{Color.BLACK}));
        }
        else
        {
            result.elements.add(new CardElement(false, 1,new float[]{212*ScratchParams.scale},new float[]{310*ScratchParams.scale},new String[]{"X" + GameState.multiplier},new float[]{ScratchParams.scale*17},new int[]{Color.BLACK}));
        }

        //添加获奖金额
        result.elements.add(new CardElement(any_swap>0, 1,new float[]{118*ScratchParams.scale},new float[]{62*ScratchParams.scale},new String[]{String.format(FormatStrings.moneyFormat,any_swap)},new float[]{ScratchParams.scale*17},new float[]{any_swap<1000?0.7f:any_swap<10000?0.57f:any_swap<100000?0.5f:any_swap<1000000?0.42f:0.35f},new int[]{Color.BLACK}));

        //添加本轮的两个条码
        result.elements.add(new CardElement(false, 1,new float[]{115*ScratchParams.scale,138*ScratchParams.scale},new float[]{116*ScratchParams.scale,116*ScratchParams.scale},new String[]{String.format(FormatStrings.numberFormat, items[0]),String.format(FormatStrings.numberFormat, items[1])},new float[]{17*ScratchParams.scale,17*ScratchParams.scale},new int[]{Color.BLACK,Color.BLACK}));

        //添加7个号码和对应的奖金
        float[] codeX = new float[]{80*ScratchParams.scale,127*ScratchParams.scale,103*ScratchParams.scale,130*ScratchParams.scale,120*ScratchParams.scale,75*ScratchParams.scale,70*ScratchParams.scale};
        // Positions of the seven code numbers. Cell i here matches cell i in highlighted,
        // drawnPrizes and winningAmounts.
        float[] codeY = new float[]{182*ScratchParams.scale,178*ScratchParams.scale,162*ScratchParams.scale,155*ScratchParams.scale,132*ScratchParams.scale,135*ScratchParams.scale,157*ScratchParams.scale};
        // Passed as the y coordinate of each amount. Every entry is its codeY value plus 9; for
        // example, cell 0 has its code at y 182 and its amount at 191, so each amount sits just
        // below its number.
        float[] winX = new float[]{191*ScratchParams.scale,187*ScratchParams.scale,171*ScratchParams.scale,164*ScratchParams.scale,141*ScratchParams.scale,144*ScratchParams.scale,166*ScratchParams.scale};
        for(i = 0; i < 7; i++)
        {
            // Only the code number carries the highlight flag. The amount below it is always drawn
            // unmarked.
            result.elements.add(new CardElement(highlighted[i], 1,new float[]{codeX[i]},new float[]{codeY[i]},new String[]{String.format(FormatStrings.numberFormat, drawnPrizes[i])},new float[]{ScratchParams.scale*17},new int[]{Color.BLACK}));
            // The size factor is chosen by the amount's magnitude: 0.7 below 1000, 0.57 below
            // 10000, 0.5 below 100000, 0.42 below 1000000 and 0.35 above that. So 7000 gets 0.57.
            result.elements.add(new CardElement(false, 1,new float[]{codeX[i]},new float[]{winX[i]},new String[]{String.format(FormatStrings.moneyFormat, winningAmounts[i])},new float[]{ScratchParams.scale*15},new float[]{winningAmounts[i]<1000?0.7f:winningAmounts[i]<10000?0.57f:winningAmounts[i]<100000?0.5f:winningAmounts[i]<1000000?0.42f:0.35f},new int[]{Color.BLACK}));
        }

        //进行上边三个数值的随机位置处理

        led = GameState.shuffle(new int[]{0, 1, 2});
        int ll = led.length;

        // Slot i of these fixed positions receives top_v[led[i]], so the winning pair lands in
        // random slots.
        float[] topX = new float[]{196*ScratchParams.scale,187*ScratchParams.scale,204*ScratchParams.scale};
        int[] topY = new int[]{173,186,205};
        for(i = 0; i < ll; i++)
        {
            // An amount is marked when it equals fixed_val_4_top. With a top win, this marks
            // exactly the two copies, because the third amount was drawn to differ from them.
            result.elements.add(new CardElement(fixed_val_4_top==top_v[led[i]], 1, new float[]{topX[i]}, new float[]{topY[i] * ScratchParams.scale}, new String[]{String.format(FormatStrings.moneyFormat, top_v[led[i]])}, new float[]{ScratchParams.scale*17},new float[]{top_v[led[i]]<1000?0.7f:top_v[led[i]]<10000?0.57f:top_v[led[i]]<100000?0.5f:top_v[led[i]]<1000000?0.42f:0.35f}, new int[]{Color.BLACK}));
        }

        //进行下边8个数值的随机位置处理
        led = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7});
        ll = led.length;
        // Eight fixed bottom positions. The shuffle decides which below_v entry goes to each one,
        // so the triple and the pairs are scattered.
        float[] b10X = new float[]{40*ScratchParams.scale,22*ScratchParams.scale,60*ScratchParams.scale,50*ScratchParams.scale,100*ScratchParams.scale,85*ScratchParams.scale,128*ScratchParams.scale,110*ScratchParams.scale};
        int[] b10Y = new int[]{220,237,243,261,258,272,280,297};
        for(i = 0; i < ll; i++)
        {
            // An amount is marked when it equals fixed_val. With a bottom win, this marks exactly
            // the three copies, because every other bottom amount was drawn to differ from
            // fixed_val.
            result.elements.add(new CardElement(fixed_val==below_v[led[i]], 1, new float[]{b10X[i]}, new float[]{b10Y[i] * ScratchParams.scale}, new String[]{String.format(FormatStrings.moneyFormat, below_v[led[i]])}, new float[]{ScratchParams.scale*17},new float[]{below_v[led[i]]<1000?0.7f:below_v[led[i]]<10000?0.57f:below_v[led[i]]<100000?0.5f:below_v[led[i]]<1000000?0.42f:0.35f}, new int[]{Color.BLACK}));
        }

        // awarded comes from the last draw. A loss therefore reports not won, along with the 0
        // level set by the default branch.
        GameState.session.setWon(awarded);
        GameState.session.setPrize(GameState.level);

        return GameState.session;
    }

    @Override
    public int getNianCode()
    {
        // Reads the static index set by the latest buildCard, not a value kept per instance.
        return makerValues[added_sym_idx];
    }

    @Override
    public int getFinalImage()
    {
        return R.drawable.card_santaize_final;
    }

    @Override
    public int getOriginalImage()
    {
        return R.drawable.card_santaize_ori;
    }

    @Override
    public int getSnapImage()
    {
        return R.drawable.card_santaize_snap;
    }

    /**
     * The same 500 that buildCard passes as the first argument to GameState.setMultiplier.
     */
    @Override
    public int getPrice()
    {
        return 500;
    }

    /**
     * Reads the shared GameState.level, so the value comes from the card built most recently by
     * any instance.
     */
    @Override
    public int getPrize()
    {
        return GameState.level;
    }

    @Override
    public float getPaperDivision()
    {
        return 2.0f;
    }

    @Override
    public float getBoardScale()
    {
        return 1.6f;
    }

    @Override
    public int getCardWidth()
    {
        return 258;
    }

    /**
     * Like getPrize, this returns shared GameState rather than a value kept by the instance.
     */
    @Override
    public int getMultiplier()
    {
        return GameState.multiplier;
    }

    /**
     * The same GameState.prizeType that buildCard uses to choose between the bonus symbol and the
     * weapon icons.
     */
    @Override
    public int getCardType()
    {
        return GameState.prizeType;
    }

    /**
     * Every layout comes from the static buildCard, which also overwrites the shared state the
     * getters read.
     */
    @Override
    public CardLayout createLayout(Context ctx, int demoMode, int type)
    {
        return buildCard(ctx, demoMode, type);
    }

    @Override
    public int getClickTimes()
    {
        return 20;
    }

    //---< Misc Member >---

    private static final int[]makerValues = new int[]{8,20,32,44,56};
    /**
     * Short names drawn under the bonus icon for prize type 0, looked up with ctx.getString at
     * index added_sym_idx.
     */
    private static final int[]added_sym_names = new int[]{
            R.string.maker_traffic_nian_short,
            R.string.maker_sister_nian_short,
            R.string.maker_santaize_nian_short,
            R.string.maker_michelin_nian_short,
            R.string.maker_transformers_nian_short,
    };
}
