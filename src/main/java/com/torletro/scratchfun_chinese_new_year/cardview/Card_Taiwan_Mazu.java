/*
 * Builds one Mazu scratch card. buildCard picks a prize table by card type and draws a weighted
 * row from it, repeating the draw while demo or minimum-prize rules reject the result. It then
 * splits the row's count between seven number cells and one bonus cell, and lays out the symbol,
 * text and number elements in a new CardLayout. Results live in statics shared with
 * ScratchCardBase (level, multiplier, prizeType, session) plus this class's currentVariant, so
 * every getter reports the latest buildCard call and must be read after it.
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

/**
 * Each prize table row is {count, unit value, weight out of 10000}, and a picked row pays count
 * times unit value. The basePrizeTable weights total 3166, so about 32% of draws win. buildCard
 * keeps its results in ScratchCardBase statics, so the getters report the most recent draw.
 */
public class Card_Taiwan_Mazu extends ScratchCardBase {
    // 马祖(台湾)

    public static final int[][] basePrizeTable = {
            {1,100,1200},
            {2,100,250},
            {1,200,250},
            {3,100,150},
            {1,300,200},
            {5,100,250},
            {1,500,250},
            {8,100,100},
            {1,800,100},
            {10,100,20},
            {2,500,40},
            {1,1000,20},
            {15,100,20},
            {3,500,20},
            {1,1500,40},
            {2,1000,100},
            {1,2000,100},
            {3,1000,15},
            {1,3000,20},
            {10,1000,5},
            {5,2000,5},
            {1,10000,5},
            {5,10000,2},
            {1,50000,3},
            {1,300000,1},
    };

    /**
     * Used for types 7771 and 7773. The weights sum to exactly 10000, so every draw wins.
     * Zero-weight rows can never be picked, which makes {10,100}, worth 1000, the smallest
     * possible prize. Rows worth at least 10000 carry 3345 of the weight, so under 7773 about one
     * try in three is kept.
     */
    public static final int[][] specialPrizeTableA = {
            {1,100,0},
            {2,100,0},
            {1,200,0},
            {3,100,0},
            {1,300,0},
            {5,100,0},
            {1,500,0},
            {8,100,0},
            {1,800,0},
            {10,100,155},
            {2,500,250},
            {1,1000,250},
            {15,100,500},
            {3,500,1000},
            {1,1500,500},
            {2,1000,1000},
            {1,2000,1000},
            {3,1000,1000},
            {1,3000,1000},
            {10,1000,500},
            {5,2000,500},
            {1,10000,1000},
            {5,10000,545},
            {1,50000,600},
            {3,100000,100},
            {1,300000,100},
    };
    /**
     * Used for types 7772 and 7774. The running weight reaches 10000 within the last row, so every
     * draw wins, and the smallest reachable prize is {10,1000}, worth 10000. Rows worth 50000 or
     * more cover draw values 1000 to 9999, so under 7774 about nine tries in ten are kept.
     */
    public static final int[][] specialPrizeTableB = {
            {1,100,0},
            {2,100,0},
            {1,200,0},
            {3,100,0},
            {1,300,0},
            {5,100,0},
            {1,500,0},
            {8,100,0},
            {1,800,0},
            {10,100,0},
            {2,500,0},
            {1,1000,0},
            {15,100,0},
            {3,500,0},
            {1,1500,0},
            {2,1000,0},
            {1,2000,0},
            {3,1000,0},
            {1,3000,0},
            {10,1000,250},
            {5,2000,250},
            {1,10000,500},
            {5,10000,1960},
            {1,50000,3000},
            {3,100000,1140},
            {1,300000,3000},
    };


    /**
     * Indexed by prizeType minus one for prize types 1 to 4; the chosen drawable becomes the
     * card's single symbol element.
     */
    private static final int[] weaponSymbolIds = new int[]{
            R.drawable.symbol_weapon_1_small,
            R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small,
            R.drawable.symbol_weapon_4_small,
    };
    /**
     * nianSymbolIds, nianCodes and nianNameResIds are parallel five-entry arrays indexed by
     * currentVariant, so an entry added to one must be added at the same position in the other
     * two.
     */
    private static final int[] nianSymbolIds = new int[]{
            R.drawable.symbol_nian_chipmunk,
            R.drawable.symbol_nian_penguin,
            R.drawable.symbol_nian_doracat,
            R.drawable.symbol_nian_minion,
            R.drawable.symbol_nian_teddy,
    };
    /**
     * Static, so it is shared by every instance. buildCard resets and redraws it only when
     * prizeType is 0, so after a card of another prize type it keeps the earlier value, which
     * getNianCode still returns.
     */
    private static int currentVariant = 0;
    private static final int[] nianCodes = new int[]{
            76,
            78,
            79,
            77,
            80,
    };

    private static final int[] nianNameResIds = new int[]{
            R.string.maker_chipmunk_nian_short,
            R.string.maker_penguin_nian_short,
            R.string.maker_doracat_nian_short,
            R.string.maker_minion_nian_short,
            R.string.maker_teddy_nian_short,
    };


    @Override
    public int getClickTimes() {
        return 20;
    }

    /**
     * demoMode only matters when type is 7770; types 7771 to 7774 switch to a special table, and
     * any other type uses basePrizeTable.
     */
    public static CardLayout buildCard(Context ctx, int demoMode, int type) {
        ScratchCardBase.setMultiplier(100, 7, type);

        if (ScratchCardBase.prizeType == 0) {
            // 随机分配彩蛋表情（按触发机率）
            currentVariant = 0;
            // 判断彩蛋是否已活动
            if (PrefsUtil.getBoolean(ctx, "CHIPMUNK_NIAN_IS_ACTIVATED")) {
                // Variant 0 stays when the activation preference is false. Otherwise one of 100
                // values is matched against cumulative cutoffs; for example, rand 70 is not below
                // 38 or 68 but is below 93, giving variant 2.
                int rand = GameStorage.random.nextInt(100);
                if (rand < 38) {
                    currentVariant = 0; // 38%
                } else if (rand < 68) {
                    currentVariant = 1; // 30%
                } else if (rand < 93) {
                    currentVariant = 2; // 25%
                } else if (rand < 98) {
                    currentVariant = 3; // 5%
                } else {
                    currentVariant = 4; // 2%
                }
            }
        }
        // Slot 0 drives the seven numbers and slot 1 drives the bonus number. This must be set
        // before newPickCount and the slotValues allocation read it.
        ScratchCardBase.pickCount = 2;
        ScratchCardBase.symbolPool = new int[]{
100,100,100,100,100,100,100,100,100,
200,200,200,200,200,200,200,200,200,
300,300,300,300,300,300,300,300,300,
500,500,500,500,500,500,500,500,500,
800,800,800,800,800,800,800,800,800,
1000,1000,1000,1000,1000,1000,
2000,2000,2000,2000,
3000,3000,3000,
5000,5000,5000,
10000,10000,
30000,30000,30000,30000,30000,
50000,50000,50000,50000,50000,
300000,300000,300000,300000,300000
        };
        // symbolPoolSize follows the array length, so only symbolPool needs editing.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        // winInfo[0] is how many leading chanceOutcomes entries count as winning cells, and
        // winInfo[1] is 1 when the bonus cell wins. chanceOutcomes holds the seven values shown in
        // the number cells.
        int[] winInfo = new int[2];
        int[] chanceOutcomes = new int[2 * 3 + 1];

        int[][] basePrizeTableTarget = basePrizeTable;
        switch (type) {
            case 7771:
            case 7773:
                basePrizeTableTarget = specialPrizeTableA;
                break;
            case 7772:
            case 7774:
                basePrizeTableTarget = specialPrizeTableB;
                break;
            default:
                break;
        }
        boolean isWinner = false;
        int index = 0;
        int selectPrize = 0;
        // 游戏玩法
        boolean isAbort = false;
        int tryCount = 0;
        do {
            tryCount ++;

            // One draw in 0..9999 is compared against running weight sums. For example, turn 1300
            // passes the first row's 1200 and stops at 1450, picking {2,100} for a level of 200.
            // If no sum exceeds turn, level stays 0 and the card loses.
            int turn = GameStorage.random.nextInt(10000);
            // Reset on each try so that a rejected draw's level cannot carry into a later losing
            // draw or into the minimum checks below.
            ScratchCardBase.level = 0;

            isWinner = false;
            selectPrize = 0;
            for (index = 0; index < basePrizeTableTarget.length; index++) {
                int[] chance = basePrizeTableTarget[index];
                selectPrize += chance[2];
                if (turn < selectPrize) {
                    ScratchCardBase.level = chance[0] * chance[1];
                    isWinner = true;
                    break;
                }
            }
            // 7770: 1 forces a prize, 2 forces no prize, 3 retries up to 4 times for a prize
            isAbort = false;
            // Demo rules apply only to type 7770, which uses basePrizeTable. In mode 3, tries 1 to
            // 3 reject losses and the fourth draw is kept whatever it is.
            if (type == 7770) {
                if (demoMode == 1 && !isWinner) {
                    isAbort = true;
                }
                if (demoMode == 2 && isWinner) {
                    isAbort = true;
                }
                if (demoMode == 3 && !isWinner) {
                    if (tryCount < 4) {
                        isAbort = true;
                    }
                }
            }
            // 7773 / 7774 require a minimum prize
            if (type == 7773) {
                // The minimum checks have no try cap, so the loop ends only when a draw meets the
                // minimum.
                if (ScratchCardBase.level < 10000) {
                    isAbort = true;
                }
            }
            if (type == 7774) {
                if (ScratchCardBase.level < 50000) {
                    isAbort = true;
                }
            }
        } while (isAbort);

        int bonusAmount;
        if (isWinner) {
            ArrayList<int[]> forwardCombo = new ArrayList<>();
            int startIndex = 0;
            do {
                // The row's count and pickCount go into newPickCount and mPickCardInfos, which add
                // candidate arrays to forwardCombo. Drawing repeats until forwardCombo holds at
                // least one candidate, and then one is chosen uniformly.
                startIndex = ScratchCardBase.newPickCount(basePrizeTableTarget[index][0],ScratchCardBase.pickCount);
                ScratchCardBase.mPickCardInfos(basePrizeTableTarget[index][0],startIndex,forwardCombo);
            } while (forwardCombo.size() == 0);
            int rand = GameStorage.random.nextInt(forwardCombo.size());
            int[] firstArray = forwardCombo.get(rand);

            // Holds one entry per pick slot. It is padded from the chosen combo and then passed to
            // mPositive with pickedFlags before slot values are read.
            int[] slotValues = new int[ScratchCardBase.pickCount];
            ScratchCardBase.mPadArray(slotValues,firstArray,true);
            ScratchCardBase.mPositive(slotValues, ScratchCardBase.pickedFlags);

            // Slot 0's share times the row's unit value goes into fillNonRepeating, whose return
            // is used as the winning-cell count. For example, row {5,100} with a slot-0 share of 3
            // passes 300.
            winInfo[0] = ScratchCardBase.fillNonRepeating(slotValues[0] * basePrizeTableTarget[index][1], chanceOutcomes);

            // A zero bonus share leaves winInfo[1] at 0, so the bonus cell shows 0 and is not
            // marked as won, even on a winning card.
            if (slotValues[1] > 0) {
                bonusAmount = slotValues[1] * basePrizeTableTarget[index][1];
                winInfo[1] = 1;
            } else {
                bonusAmount = 0;
            }
        } else {
            // fillNonRepeating still fills the seven cell values, but its return is replaced by 0
            // so that no number cell is flagged as won.
            winInfo[0] = ScratchCardBase.fillNonRepeating(0,chanceOutcomes);
            winInfo[0] = 0;
            winInfo[1] = 0;
            bonusAmount = 0;

        }

        // 绘制FUN图层
        ScratchCardBase.session = new CardLayout();


        boolean isNianSymbolVariant = false;
        int[] weaponSymbolValues = null;
        // Prize type 0 shows the variant's symbol and name. Types 1 to 4 show
        // weaponSymbolIds[prizeType - 1] with the multiplier text instead.
        switch (ScratchCardBase.prizeType) {
            case 0: // 彩蛋表情
                weaponSymbolValues = new int[]{nianSymbolIds[currentVariant]};
                isNianSymbolVariant = true;
                break;
            case 1:
                weaponSymbolValues = new int[]{weaponSymbolIds[0]};
                break;
            case 2:
                weaponSymbolValues = new int[]{weaponSymbolIds[1]};
                break;
            case 3:
                weaponSymbolValues = new int[]{weaponSymbolIds[2]};
                break;
            case 4:
                weaponSymbolValues = new int[]{weaponSymbolIds[3]};
                break;
        }
        ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{27.0f * ScratchParams.scale}, new float[]{87.0f * ScratchParams.scale}, weaponSymbolValues));
        if (isNianSymbolVariant) {
            // The name text uses size 7 under a Chinese locale and 10 otherwise, scaled like every
            // coordinate by ScratchParams.scale.
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{45f * ScratchParams.scale}, new float[]{86.0f * ScratchParams.scale},
                    new String[]{ctx.getString(nianNameResIds[currentVariant])},new float[]{(GameStorage.isChineseLocale()?7.0f:10.0f) * ScratchParams.scale}, new int[]{0xff000000}));
        } else {
            ScratchCardBase.session.elements.add(new CardElement(false, 1, new float[]{48f * ScratchParams.scale}, new float[]{93.0f * ScratchParams.scale},
                    new String[]{"X" + ScratchCardBase.multiplier}, new float[]{20.0f * ScratchParams.scale}, new int[]{0xff000000}));
        }


        // Shuffling which of the seven fixed positions each value takes scatters the winning
        // cells, which are always the first winInfo[0] entries of chanceOutcomes.
        int[] sequencePosIndex = ScratchCardBase.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6});
        float[] knobPosXTable = new float[]{232f * ScratchParams.scale, 250f * ScratchParams.scale, 223f * ScratchParams.scale, 246f * ScratchParams.scale, 212f * ScratchParams.scale, 258f * ScratchParams.scale, 241f * ScratchParams.scale};
        float[] knobPosYTable = new float[]{94f * ScratchParams.scale, 116f * ScratchParams.scale, 138f * ScratchParams.scale, 160f * ScratchParams.scale, 180f * ScratchParams.scale, 186f * ScratchParams.scale, 208f * ScratchParams.scale};
        int posIndex = 0;
        for (int pos : sequencePosIndex) {
            boolean isWin = false;
            if (posIndex < winInfo[0]) {
                isWin = true;
            }
            // The font scale falls as values gain digits: 800 uses 0.7, 3000 uses 0.6, 50000 uses
            // 0.5 and 300000 uses 0.4.
            ScratchCardBase.session.elements.add(new CardElement(isWin, 1, new float[]{knobPosXTable[pos]}, new float[]{knobPosYTable[pos]}, new String[]{String.format(FormatStrings.numberFormat,chanceOutcomes[posIndex]),},
                    new float[]{24f * ScratchParams.scale},new float[]{chanceOutcomes[posIndex] < 1000 ? 0.7f : chanceOutcomes[posIndex] < 10000 ? 0.6f : chanceOutcomes[posIndex] < 100000 ? 0.5f:0.4f}, new int[]{0xff000000}));

            posIndex++;

        }


        float[] knobOriXArray = new float[]{43f*ScratchParams.scale,65f*ScratchParams.scale,55f*ScratchParams.scale};
        float[] knobOriYArray = new float[]{198f*ScratchParams.scale,205f*ScratchParams.scale,185f*ScratchParams.scale};
        // The bonus cell takes one of three positions at random and uses the same digit-based font
        // scaling as the number cells.
        int randomOriPosition = GameStorage.random.nextInt(3);
        ScratchCardBase.session.elements.add(new CardElement(winInfo[1] == 1, 1, new float[]{knobOriXArray[randomOriPosition]}, new float[]{knobOriYArray[randomOriPosition]}, new String[]{String.format(FormatStrings.numberFormat,bonusAmount),},
                new float[]{24f * ScratchParams.scale},new float[]{bonusAmount < 1000 ? 0.7f : bonusAmount < 10000 ? 0.6f : bonusAmount < 100000 ? 0.5f:0.4f}, new int[]{0xff000000}));

        // level holds the whole row prize, count times unit value, and getPrize later reads it
        // from the same static.
        ScratchCardBase.session.setWon(isWinner);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        // Valid for indexes 0 to 4, which covers every value buildCard assigns to currentVariant.
        return nianCodes[currentVariant];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_taiwan_mazu_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_taiwan_mazu_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_taiwan_mazu_snap;
    }

    @Override
    public int getPrice() {
        return 100;
    }

    @Override
    public int getPrize() {
        return ScratchCardBase.level;
    }

    // 尺寸系数配置
    @Override
    public float getPaperDivision() {
        return 2.0f;
    }
    @Override
    public float getBoardScale() {
        return 1.2f;
    }
    @Override
    public int getCardWidth() {
        return 333;
    }

    @Override
    public int getMultiplier() {
        // Returns the shared multiplier value, which is also shown as the X text on cards without
        // a nian variant.
        return ScratchCardBase.multiplier;
    }

    @Override
    public int getCardType() {
        return ScratchCardBase.prizeType;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // Delegates to the static builder. The returned layout is also stored in
        // ScratchCardBase.session, replacing any earlier one.
        return Card_Taiwan_Mazu.buildCard(context, demoMode, type);
    }
}
