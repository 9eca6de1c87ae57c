/*
 * Builds a zodiac scratch card: it draws a prize from one of three weighted tables chosen by the
 * card code, then fills ten sign cells and one extra sign, and lays them out with a bonus icon on
 * a CardLayout. buildCard writes its results into static fields: level, session and the symbol
 * pool in ScratchCardBase, plus zodiacIndex here. getPrize, getNianCode, getMultiplier and
 * getCardType read those fields back, so they describe whichever card was built last, and
 * createLayout has to run before them. The other overrides return fixed images, price, click count
 * and sizing constants.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;
import java.util.List;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.prefs.PrefsUtil;

/** 生肖联合。 */
public class Card_Zodiac extends ScratchCardBase {
    /** 核支奖表。 */
    public static final int [][] cKorJapanTable = {
        // 线数，单注奖，中奖概率(万分比)
        { 1,   100, 958 },
        { 2,   100, 350 },
        { 1,   200, 400 },
        { 3,   100, 300 },
        { 1,   300, 300 },
        { 5,   100, 200 },
        { 1,   500, 250 },
        { 6,   100, 100 },
        { 1,   600, 200 },
        { 8,   100,  50 },
        { 1,   800, 100 },
        { 10,  100,  20 },
        { 2,   500,  30 },
        { 1,  1000,  50 },
        { 3,   500,  25 },
        { 1,  1500,  25 },
        { 10,  500,   3 },
        { 5,  1000,   3 },
        { 1,  5000,   4 },
        { 10, 1000,   1 },
        { 2,  5000,   1 },
        { 1, 10000,   3 },
        { 1, 300000,  1 },
    };
    
    /** 总支奖表。 */
    public static final int [][] cBigPrizeTable = {
        // 线数，单注奖，中奖概率(万分比)
        { 3,   500, 2200 },
        { 1,  1500, 3000 },
        { 10,  500,  850 },
        { 5,  1000, 1000 },
        { 1,  5000, 2000 },
        { 10, 1000,  150 },
        { 2,  5000,  250 },
        { 1, 10000,  500 },
        { 1, 300000,  50 },
    };

    /** 头彩奖表。 */
    public static final int [][] cJackpotTable = {
        // 线数，单注奖，中奖概率(万分比)
        { 10,  500,  500 },
        { 5,  1000,  500 },
        { 1,  5000, 2000 },
        { 10, 1000, 1565 },
        { 2,  5000, 1500 },
        { 1, 10000, 2500 },
        { 1, 300000,1435 },        
    };
    
    /** 当前年的序号。 */
    private static int zodiacIndex;
    /** 标志。 */
    private static int [] signIcons = {
        R.drawable.symbol_sign1,
        R.drawable.symbol_sign2,
        R.drawable.symbol_sign3,
        R.drawable.symbol_sign4,
        R.drawable.symbol_sign5,
        R.drawable.symbol_sign6,
        R.drawable.symbol_sign7,
        R.drawable.symbol_sign8,
        R.drawable.symbol_sign9,
        R.drawable.symbol_sign10,
        R.drawable.symbol_sign11,
        R.drawable.symbol_sign12,
    };
    /** 武器。 */
    private static final int [] weaponIcons = {
        R.drawable.symbol_weapon_1,
        R.drawable.symbol_weapon_2,
        R.drawable.symbol_weapon_3,
        R.drawable.symbol_weapon_4,
    };
    /** 年。 */
    private static final int [] nianIcons = {
        R.drawable.symbol_nian_pooh,
        R.drawable.symbol_nian_mc_donalds,
        R.drawable.symbol_nian_garfield,
        R.drawable.symbol_nian_pink_panther,
        R.drawable.symbol_nian_dragon_cat,
    };
    /** 年代码。 */
    private static final int [] nianCodes = {
        159,
        156,
        157,
        158,
        160,
    };
    /** 年短名使用资源id */
    private static final int [] nianNameRes = {
        R.string.maker_pooh_nian_short,       
        R.string.maker_mc_donalds_nian_short, 
        R.string.maker_garfield_nian_short,   
        R.string.maker_pink_panther_nian_short,
        R.string.maker_dragon_cat_nian_short,   
    };
    // (非 Javadoc)
    // @see card.ScratchCardBase#createLayout(android.content.Context, int, int)
    @Override
    public CardLayout createLayout(Context ctx, int demoMode, int type) {
        // Delegates to the static buildCard, which also refreshes the shared static state that the
        // getters below return.
        return buildCard(ctx, demoMode, type);
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getClickTimes()
    @Override
    public int getClickTimes() {
        return 50;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getNianCode()
    @Override
    public int getNianCode() {
        // zodiacIndex is only ever set to 0 through 4 in buildCard, which matches the five entries
        // of nianCodes. Before any card is built it holds the int default 0.
        return nianCodes[zodiacIndex];
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getFinalImage()
    @Override
    public int getFinalImage() {
        return R.drawable.card_zodiac_final;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getOriginalImage()
    @Override
    public int getOriginalImage() {
        return R.drawable.card_zodiac_ori;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getSnapImage()
    @Override
    public int getSnapImage() {
        return R.drawable.card_zodiac_snap;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getPrice()
    @Override
    public int getPrice() {
        return 100;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getPrize()
    @Override
    public int getPrize() {
        // This returns the amount from the most recent buildCard, since level is static.
        return ScratchCardBase.level;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getPaperDivision()
    @Override
    public float getPaperDivision() {
        return 2.0f;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getBoardScale()
    @Override
    public float getBoardScale() {
        return 1.17f;
    }
    // (非 Javadoc)
    // @see card.ScratchCardBase#getCardWidth()
    @Override
    public int getCardWidth() {
        return 775;
    }
    
    // (非 Javadoc)
    // @see card.ScratchCardBase#getMultiplier()
    @Override
    public int getMultiplier() {
        // Returns the value set by setMultiplier during the latest buildCard, which is the same
        // number drawn as "X" plus the multiplier when the card shows a weapon.
        return ScratchCardBase.multiplier;
    }
    
    // (非 Javadoc)
    // @see card.ScratchCardBase#getCardType()
    @Override
    public int getCardType() {
        // Returns the prizeType left by setMultiplier in the latest buildCard; buildCard uses it
        // to pick the bonus icon and to decide whether to redraw zodiacIndex.
        return ScratchCardBase.prizeType;
    }
    /**
     * 生成卡面布局。
     * @param ctx
     * @param demoMode 中奖控制(1 必中, 2 不中, 3 多试几次)
     * @param type 彩票代码
     * @return 卡面布局
     */
    public static CardLayout buildCard(Context ctx, int demoMode, int type) {
        // prizeType is read after this call, so the call must stay first.
        ScratchCardBase.setMultiplier(100, 7, type);
        
        /** 随机。 */
        int [] r = new int[1];
        /** 彩符生成. */
        int [] icon_idx_set = new int [10];
        // icon_idx_set and level_set each hold one sign index and one amount per cell for the ten
        // cells, and icon_idx_v_set holds the single extra sign drawn at the end.
        // fillWithShuffledPool fills all three as output arrays.
        int [] icon_idx_v_set = new int [1];
        int [] level_set = new int [10];

        // zodiacIndex is static and is set only when prizeType is 0. Otherwise the value from an
        // earlier card stays and getNianCode still returns its code. Without the preference it is
        // always 0. With it the odds are 38% for 0, 2% for 1, 30% for 2, 25% for 3 and 5% for 4.
        if (ScratchCardBase.prizeType == 0) {
            zodiacIndex = 0;
            if (PrefsUtil.getBoolean(ctx, "POOH_IS_ACTIVATED")) {
                final int iRand = GameStorage.random.nextInt(100);
                if (iRand < 38) {
                    zodiacIndex = 0;
                }
                else if (iRand < 40) {
                    zodiacIndex = 1;
                }
                else if (iRand < 70) {
                    zodiacIndex = 2;
                }
                else if (iRand < 95) {
                    zodiacIndex = 3;
                }
                else {
                    zodiacIndex = 4;
                }
            }
        }
        
        
        // pickCount sizes all_zero_v below and is passed to newPickCount when collecting lines.
        ScratchCardBase.pickCount = 1;
        // symbolPoolSize must equal the length of this array (11).
        ScratchCardBase.symbolPool = new int [] { 100, 200, 300, 500, 600, 800, 1000, 1500, 5000, 10000, 300000, };
        ScratchCardBase.symbolPoolSize = 11;        
        
        // 未中彩 
        boolean hasPrize = false;
        /** 测试次数 */
        int iCheckTimes = 0;
        // Stays -1 until a draw wins; it is read only when hasPrize is true.
        int index = -1;
        
        // The table's third column is a weight per ten thousand. cKorJapanTable sums to 3374, so a
        // draw wins about 33.74% of the time and any r from 3374 to 9999 loses. cBigPrizeTable and
        // cJackpotTable each sum to exactly 10000, so every draw on them wins. Any code other than
        // the four listed uses cKorJapanTable.
        int [][] tableToUse = cKorJapanTable;
        switch (type) {
        case 7771:
        case 7773:
            tableToUse = cBigPrizeTable;
            break;
        case 7772:
        case 7774:
            tableToUse = cJackpotTable;
            break;
        }
        main_loop:                
        // 按奖表抽奖，不符合条件则重抽.
        while (true) {
            hasPrize = false;
            
            ++iCheckTimes;
            // 获取总机率的万分比.
            r[0] = GameStorage.random.nextInt(10000);
            // Reset on every draw, so a losing draw leaves level at 0.
            ScratchCardBase.level = 0;
            int acc = 0;
            for (int i = 0, count = tableToUse.length; i < count; ++i) {
                acc += tableToUse[i][2];    // 中奖总几率.
                if (r[0] < acc) {
                    hasPrize = true;
                    index = i;
                    // The prize is the line count times the per-line amount, so row {3, 500} gives
                    // 1500 and row {10, 1000} gives 10000.
                    ScratchCardBase.level = tableToUse[i][0] * tableToUse[i][1];
                    break;
                }
            }
            
            // Win control by demoMode applies only to code 7770; the other codes keep their first
            // draw apart from the 10000 floor below. With 1 it redraws until a win, with 2 until a
            // loss. With 3 it allows up to four draws and then accepts a loss.
            if (type == 7770) {
                if (demoMode != 0 && demoMode == 1 && !hasPrize) {
                    continue main_loop;
                }
                else if (demoMode != 0 && demoMode == 2 && hasPrize) {
                    continue main_loop;
                }
                else if (demoMode == 3 && !hasPrize && iCheckTimes < 4) {
                    continue main_loop;
                }
            }
            
            // 如果是这些彩符, 至少是1万
            if ((type == 7773 && ScratchCardBase.level < 10000)
                    || (type == 7774 && ScratchCardBase.level < 10000)) {
                // For 7773 on cBigPrizeTable, only the rows 10x1000, 2x5000, 1x10000 and 1x300000
                // reach 10000. Their weights total 950, so each draw passes about 9.5% of the time
                // and the rest are redrawn. For 7774 on cJackpotTable, the qualifying rows weigh
                // 7000, so about 70% of draws pass. Both tables always win, so the loop ends once
                // a qualifying row comes up.
                continue main_loop;
            }
            // Reached only after the draw passes the demo and floor checks; hasPrize, index and
            // level now describe the accepted draw.
            break;
        }
        
        // Stays 0 on a loss, so no amount cell below gets the winning flag.
        int iPrizeLineCount = 0;
        if (hasPrize) {
            ArrayList<int []> lineSet = new ArrayList<int []>();
            // Repeats mPickCardInfos for the winning row's line count until lineSet holds at least
            // one candidate, so the random pick below always has an entry to choose.
            do {
                // 取得符合指定现金数的所有线.
                int prize_line_count = tableToUse[index][0];   
                // 获取符合条件的所有线index={线编号};
                ScratchCardBase.mPickCardInfos(prize_line_count,
                        ScratchCardBase.newPickCount(prize_line_count, ScratchCardBase.pickCount), lineSet);
                // 至少要有线.
            } while (lineSet.size() == 0);
            
            // 随机的线.
            int [] qsstLineIndex = lineSet.get(GameStorage.random.nextInt(lineSet.size()));
            
            // 设定哪几个符号是中奖符号.
            int [] all_zero_v = new int [ScratchCardBase.pickCount];
            // all_zero_v has pickCount (one) entries. Its first entry, set from the chosen
            // candidate, is passed to fillWithShuffledPool together with the row's per-line
            // amount. The twelve candidate indices 0 to 11 match the twelve entries of signIcons.
            ScratchCardBase.mPadArray(all_zero_v, qsstLineIndex, true);
            ScratchCardBase.mPositive(all_zero_v, ScratchCardBase.pickedFlags);
            
            // 有多少中奖符号被释放.
            iPrizeLineCount = ScratchCardBase.fillWithShuffledPool(all_zero_v[0],
                    tableToUse[index][1],
                    new int [] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
                    icon_idx_v_set, icon_idx_set, level_set);
        }
        else {
            // 那就随机摇奖.
            ScratchCardBase.fillWithShuffledPool(0, 0, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, icon_idx_v_set, icon_idx_set, level_set);
        }
        
        // 中奖条线的数量.
        int prize_set = iPrizeLineCount;
        
        // 显示图形和文字.
        CardLayout gsl = new CardLayout();
        // The new layout is also stored in the static session field, so it remains reachable after
        // this method returns.
        ScratchCardBase.session = gsl;
        int [] spec_icon_list = null;
        boolean bShowSpecNian = false;
        // Only prizeType 0 to 4 picks an icon. 0 shows the nian with its name, and 1 to 4 show
        // weapon 0 to 3 with the multiplier.
        switch (ScratchCardBase.prizeType) {
        case 0:
            spec_icon_list = new int [] { nianIcons[zodiacIndex] };
            bShowSpecNian = true;
            break;
        case 1:
            spec_icon_list = new int [] { weaponIcons[0] };
            bShowSpecNian = false;
            break;
        case 2:
            spec_icon_list = new int [] { weaponIcons[1] };
            bShowSpecNian = false;
            break;
        case 3:
            spec_icon_list = new int [] { weaponIcons[2] };
            bShowSpecNian = false;
            break;
        case 4:
            spec_icon_list = new int [] { weaponIcons[3] };
            bShowSpecNian = false;
            break;
        }
        
        // 特殊彩符图.
        if (bShowSpecNian) {
            // 生肖联合-年
            gsl.elements.add(new CardElement(false, 1,
                    new float[] { 582.0f * ScratchParams.scale },
                    new float[] { 745.0f * ScratchParams.scale }, 
                    spec_icon_list));
            // 显示文字
            gsl.elements.add(new CardElement(false, 1,
                    new float[] { 585.0f * ScratchParams.scale },
                    new float[] { 910.0f * ScratchParams.scale },
                    new String [] { ctx.getString(nianNameRes[zodiacIndex]) },
                    new float[] { (GameStorage.isChineseLocale() ? 30 : 35) * ScratchParams.scale },
                    new int [] { Color.BLACK }
                    ));
        }
        else {
            // 特殊彩符图.
            gsl.elements.add(new CardElement(false, 1,
                    new float[] { 581.0f * ScratchParams.scale },
                    new float[] { 745.0f * ScratchParams.scale }, 
                    spec_icon_list));
            // 显示X倍数
            gsl.elements.add(new CardElement(false, 1,
                    new float[] { 580.0f * ScratchParams.scale },
                    new float[] { 915.0f * ScratchParams.scale },
                    new String[] { "X" + ScratchCardBase.multiplier},
                    new float[] { 50 * ScratchParams.scale },
                    new int [] {  Color.BLACK }
                    ));
        }

        // 符号图形.
        // 所有的格子.
        int [] order_set = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        // 打乱格子顺序.
        order_set = ScratchCardBase.shuffle(order_set);
        // These are x positions for the ten cells, scaled by ScratchParams.scale. Each x pairs
        // with the same index in y_pos1_set for the sign and in y_pos2_set for the amount.
        float [] x_pos_set = new float [] {
            /* 0 */  261 * ScratchParams.scale,
            /* 1 */  360 * ScratchParams.scale,
            /* 2 */  489 * ScratchParams.scale,
            /* 3 */  514 * ScratchParams.scale,
            /* 4 */  461 * ScratchParams.scale,
            /* 5 */  360 * ScratchParams.scale,
            /* 6 */  261 * ScratchParams.scale,
            /* 7 */  161 * ScratchParams.scale,
            /* 8 */   69 * ScratchParams.scale,
            /* 9 */  144 * ScratchParams.scale,
        };        
        float [] y_pos1_set = new float [] {
            /* 0 */  298 * ScratchParams.scale,
            /* 1 */  262 * ScratchParams.scale,
            /* 2 */  336 * ScratchParams.scale,
            /* 3 */  452 * ScratchParams.scale,
            /* 4 */  569 * ScratchParams.scale,
            /* 5 */  641 * ScratchParams.scale,
            /* 6 */  685 * ScratchParams.scale,
            /* 7 */  569 * ScratchParams.scale,
            /* 8 */  452 * ScratchParams.scale,
            /* 9 */  336 * ScratchParams.scale,
        };
        // Each entry here is 107 units below the matching y_pos1_set entry (298 to 405, 262 to
        // 369), so every amount is drawn under its sign.
        float [] y_pos2_set = new float [] {
            /* 0 */  405 * ScratchParams.scale,
            /* 1 */  369 * ScratchParams.scale,
            /* 2 */  443 * ScratchParams.scale,
            /* 3 */  559 * ScratchParams.scale,
            /* 4 */  676 * ScratchParams.scale,
            /* 5 */  748 * ScratchParams.scale,
            /* 6 */  792 * ScratchParams.scale,
            /* 7 */  676 * ScratchParams.scale,
            /* 8 */  559 * ScratchParams.scale,
            /* 9 */  443 * ScratchParams.scale,
        };
        
        // 随机形成一张图.
        int total_count = order_set.length;
        // Cell i takes sign icon_idx_set[i] and amount level_set[i] and is drawn at position
        // order_set[i]. Because order_set was shuffled, the filled entries land in random spots on
        // the ring.
        for (int i = 0; i < total_count; ++i) {
            // 奖金或标志.
            gsl.elements.add(new CardElement(false, 1,
                    new float[] { x_pos_set[order_set[i]] },
                    new float[] { y_pos1_set[order_set[i]]  },
                    new int [] { signIcons[icon_idx_set[i]]  }));
            
            // The flag is true only for the first prize_set cells, which marks their amounts as
            // winning. The text scale shrinks as the amount grows: 500 gives 0.7, 5000 gives 0.57,
            // 10000 gives 0.5, 300000 gives 0.42, and one million or more gives 0.35.
            gsl.elements.add(new CardElement((i < prize_set) ? true : false,
                    1,
                    new float[] { x_pos_set[order_set[i]] },
                    new float[] { y_pos2_set[order_set[i]]  },
                    new String[] { 
                        String.format(FormatStrings.numberFormat, level_set[i]), 
                    },
                    new float[] { 55 * ScratchParams.scale},
                    new float[] { 
                            (level_set[i] < 1000 ? 0.7f 
                            : (level_set[i] < 10000 ? 0.57f 
                            : (level_set[i] < 100000 ? 0.5f 
                            : (level_set[i] < 1000000 ? 0.42f
                                    : 0.35f)))) },
                    new int [] {  Color.BLACK }
                    ));
        }
        
        // 补充标志.
        gsl.elements.add(new CardElement(false, 1,
                new float[] { 310.0f * ScratchParams.scale },
                new float[] { 490.0f * ScratchParams.scale }, 
                new int [] { signIcons[icon_idx_v_set[0]]  }));
        // 设置是否中奖.
        gsl.setWon(hasPrize);
        // On a loss, level is still 0 from the reset in the draw loop, so the recorded prize is 0.
        // On a win it is the line count times the amount, the same value getPrize returns until
        // the next build.
        gsl.setPrize(ScratchCardBase.level);
        
        // The static fields written here stay as they are until the next buildCard call overwrites
        // them.
        return gsl;
    }
}
