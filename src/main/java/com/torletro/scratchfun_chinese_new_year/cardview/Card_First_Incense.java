/*
 * Builds one randomly drawn scratch card layout. buildCard picks a prize row from one of three
 * weighted tables, drawing again for some type and demo-mode combinations. It then splits the
 * row's win count across five symbol groups through GameState and places each group's numbers,
 * dice and animal triples at fixed coordinates multiplied by ScratchParams.scale. Each group's
 * fill call returns how many of its leading entries win, and that count decides which elements are
 * flagged as winning. The getters read static state (GameState.level, GameState.multiplier,
 * GameState.prizeType and nianType), so they report whatever the most recent buildCard left there.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.GameStorage;
import app.common.FormatStrings;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

/**
 * 头香刮刮卡的内容和样式设置类
 */
public class Card_First_Incense extends ScratchCardBase{
    /**
     * Compared against GameState.prizeType. VARIANT_0 selects a Nian icon and maker name, and
     * VARIANT_1 to VARIANT_4 select weaponSymbols[0] to [3]. Any other value leaves the special
     * icon null.
     */
    private static final int VARIANT_0 = 0;
    private static final int VARIANT_1 = 1;
    private static final int VARIANT_2 = 2;
    private static final int VARIANT_3 = 3;
    private static final int VARIANT_4 = 4;
    /**
     * Static and shared with getNianCode. buildCard reassigns it only when GameState.prizeType is
     * VARIANT_0, so otherwise it keeps the value from an earlier card. It must stay in 0..4 to
     * index nianSymbols, nianCodes and makerNameResIds.
     */
    private static int nianType;
    /**
     * Each row is {win count, ticket multiplier, weight out of 100000}, and a winning row pays
     * count times multiplier, e.g. {10,100,16430} pays 1000. The weights add up to 82546, so a
     * draw of 82546 or more matches no row and the card loses.
     */
    public static final int[][] defaultPrizes = {
            //中奖次数、彩券倍数、中奖概率
            {10,100,16430},
            {2,500,10000},{1,1000,10000},{15,100,5000},{3,500,5000},
            {1, 1500, 5000},{20,100,5000},{2, 1000,5000},{1, 2000,5000},
            {10,500,3000},{5,1000,4000},{1, 5000,3000},{8,1000,3000},
            {1, 8000,2000},{10,1000,400},{2, 5000,300},{1, 10000,300},
            {10,10000,30},{2, 50000,30},{1, 100000,40},
            {10, 100000,3},{2, 500000,5},{1, 1000000,7},{1, 26000000,1}
    };
    /**
     * Used for types 7771 and 7773. The weights add up to exactly 100000, so every draw from
     * nextInt(100000) lands on a row and the card always wins. The smallest prize is 10 x 500 =
     * 5000.
     */
    public static final int[][] bonusPrizesOne = {
            //中奖次数、彩券倍数、中奖概率
            {10,500,18097},
            {5,1000,10000},{1,5000,10000},
            {8,1000,15000},{1,8000,20000},
            {10,1000,5000},{2, 5000,5000},{1, 10000,10000},
            {10,10000,2000},{2, 50000,2000},{1, 100000,2600},
            {10, 100000,100}, {2, 500000,100},{1, 1000000,100},{1, 26000000,3}
    };
    /**
     * Used for types 7772 and 7774. The weights also total 100000, so every draw wins. The
     * smallest prize is 10 x 1000 = 10000.
     */
    public static final int[][] bonusPrizesTwo = {
            //中奖次数、彩券倍数、中奖概率
            {10,1000,12605},
            {2, 5000,15000},{1, 10000,15000},{10, 10000,20000},
            {2, 50000,10000},{1, 100000,20000},{10, 100000,1300},{2, 500000,3000},
            {1, 1000000,3000},{1, 26000000,95}
    };
    /**
     * Indexed by the weaponIds values that fillMatchingGroups draws from {0,1,2,3,4}, so keep exactly five
     * entries in this order.
     */
    private static int [] animalSymbols = {
            R.drawable.symbol_bird,
            R.drawable.symbol_bug,
            R.drawable.symbol_chicken,
            R.drawable.symbol_elephant,
            R.drawable.symbol_pig
    };
    /**
     * Indexed by die value minus one, so leftDice and rightDice must hold values 1 to 6.
     */
    private static int[] diceSymbols={
            R.drawable.symbol_roll_dice_0,
            R.drawable.symbol_roll_dice_1,
            R.drawable.symbol_roll_dice_2,
            R.drawable.symbol_roll_dice_3,
            R.drawable.symbol_roll_dice_4,
            R.drawable.symbol_roll_dice_5,
    };
    /**
     * Entry k is the special icon for prize type VARIANT_(k+1).
     */
    private static final int [] weaponSymbols = {
            R.drawable.symbol_weapon_1_small,
            R.drawable.symbol_weapon_2_small,
            R.drawable.symbol_weapon_3_small,
            R.drawable.symbol_weapon_4_small,
    };
    /**
     * nianSymbols, nianCodes and makerNameResIds are parallel five-entry arrays indexed by
     * nianType, so an entry added to one needs a matching entry in the other two.
     */
    private static final int [] nianSymbols = {
            R.drawable.symbol_nian_yui_hatano,
            R.drawable.symbol_nian_mikey,
            R.drawable.symbol_nian_albert,
            R.drawable.symbol_nian_tom_cruise,
            R.drawable.symbol_nian_potter,
    };
    private static final int [] nianCodes = {
            'r', 'o', 'p', 'q', 's',
    };
    /**
     * String resource printed under the Nian icon, looked up through context.getString.
     */
    private static final int [] makerNameResIds={
            R.string.maker_yui_hatano_nian_short,
            R.string.maker_mikey_nian_short,
            R.string.maker_albert_nian_short,
            R.string.maker_tom_cruise_nian_short,
            R.string.maker_potter_nian_short,
    };
    /**
     * Returns a new layout that is also stored in GameState.session. demoMode and type only steer
     * the prize draw. Types 7770 to 7774 are tested directly, and any other type uses
     * defaultPrizes and keeps its first draw.
     */
    public static CardLayout buildCard(Context context,int demoMode,int type){
        //初始化
        GameState.setMultiplier(2000, 7, type);

        //如果年变种启用
        if(GameState.prizeType==VARIANT_0) {
            nianType=0;//设定默认年种
            // Without this preference every VARIANT_0 card uses nianType 0.
            if(PrefsUtil.getBoolean(context,"YUI_HATANO_NIAN_IS_ACTIVATED")) {
                //按 38%、30%、25%、2%、5% 的概率选择年种
                int nianRandom=GameStorage.random.nextInt(100);
                // Cut-offs 38, 68, 93 and 95 on 0..99 give bands of 38, 30, 25, 2 and 5. For
                // example, a roll of 94 is below 95 but not below 93, so nianType becomes 3.
                if(nianRandom<38)nianType=0;
                else if(nianRandom<68)nianType=1;
                else if(nianRandom<93)nianType=2;
                else if(nianRandom<95)nianType=3;
                else nianType=4;
            }
        }
        // One symbol group per slot of the revealed array below, and the winning split is sized to
        // this count.
        GameState.pickCount = 5;//符号组的个数
        // symbolPoolSize is taken from this array's length on the next line, so the two stay in
        // step.
        GameState.symbolPool = new int[]{
                100, 200,300,500, 700,1000,1500,2000,5000,8000,10000,50000,
                100000,500000,1000000,26000000
        };
        GameState.symbolPoolSize = GameState.symbolPool.length;//中奖梯度的个数
        boolean winning;//是否中奖
        //***********************************各组符号类型中奖张数***************************
        int[] revealed = new int[5];
        // Group I: winA holds the two numbers printed above the group, and countA and valuesA hold
        // the count line and amount line of its five boxes.
        int[] winA = new int[2];
        int[] countA = new int[5];
        int[] valuesA = new int[5];
        // Group II: six amounts, one per spot.
        int[] multipliers = new int[6];
        // Group III has the same shape as group I, with ten boxes instead of five.
        int[] winB = new int[2];
        int[] countB = new int[10];
        int[] valuesB = new int[10];
        // Group IV: one die pair and one amount per row, five rows.
        int[] leftDice = new int[5];
        int[] rightDice = new int[5];
        int[] valuesC = new int[5];
        // Group V: three triples of animal indexes, where weaponIds[3t..3t+2] is triple t, and one
        // amount per triple in roleIds.
        int[] weaponIds = new int[9];
        int[] roleIds = new int[3];
        int loop = 0;
        // defaultPrizes unless the switch below picks a bonus table for the type.
        int[][] choosePrize=defaultPrizes;
        switch (type){
            case 7771:
            case 7773:
                choosePrize=bonusPrizesOne;
                break;
            case 7772:
            case 7774:
                choosePrize=bonusPrizesTwo;
                break;
            default:
                break;
        }
        // Declared outside the loop because the winning branch after it reads the matched row
        // through this index. On a loss it ends equal to choosePrize.length and is not read.
        int probIndex;
        // Redraw rules: type 7770 with demoMode 1 repeats until a win, and with demoMode 2
        // until a loss. Type 7773 repeats until the prize is at least 10000, and 7774 until it
        // is at least 100000. Types other than these three keep the first draw.
        do{
            // For example, with type 7773 a draw landing on {8,1000,15000} gives level 8000, which
            // is below 10000, so another pass runs. With 7774 only the first three rows of
            // bonusPrizesTwo, each worth 10000, are drawn again.
            loop++;//中奖循环
            // A number in 0..99999, matched against running totals of the weights.
            final int RANDOM_NUMBER = GameStorage.random.nextInt(100000);
            // Reset on every pass so that a pass ending in a loss does not keep the previous
            // pass's prize.
            GameState.level = 0;
            winning = false;
            int probPool = 0;
            //遍历所有中奖
            for (probIndex = 0; probIndex < choosePrize.length; probIndex++) {
                //概率叠加
                probPool += choosePrize[probIndex][2];
                // Example with defaultPrizes: 20000 is not below the first total of 16430 but is
                // below 26430 after the second row, so level = 2 x 500 = 1000.
                if (RANDOM_NUMBER < probPool) {
                    //概率池内取到值，对应奖金
                    GameState.level = choosePrize[probIndex][0] * choosePrize[probIndex][1];
                    winning = true;
                    break;
                }
            }
        //按模式和奖池条件重新抽奖
        }while((type==7770&&
                ((demoMode!=0&&((demoMode==1&&!winning)||(demoMode==2&&winning)))||
                        (!winning&&loop<1&&demoMode==3)))
                ||(type==7773&&GameState.level<10000)
                ||(type==7774&&GameState.level<100000));
        if(winning) {
            // Filled by mPickCardInfos with candidate splits of the row's win count into groups.
            ArrayList<int[]> selectSymbols = new ArrayList<>();
            // Repeats until mPickCardInfos yields at least one candidate split; nothing else ends
            // this loop.
            do {
                //把中奖张数分配到各符号组，直到得到可用的组合
                int groupSize = GameState.newPickCount(choosePrize[probIndex][0], GameState.pickCount);
                GameState.mPickCardInfos(choosePrize[probIndex][0], groupSize, selectSymbols);
            } while (selectSymbols.size() == 0);
            // One candidate is picked at random, then padded into five slots and arranged by
            // GameState.pickedFlags. After that, chosen[g] is used as group g's win count.
            int[] selectSymbol = selectSymbols.get(GameStorage.random.nextInt(selectSymbols.size()));
            int[] chosen = new int[GameState.pickCount];
            GameState.mPadArray(chosen, selectSymbol, true);
            //根据map的位置将里面数存到制定组
            GameState.mPositive(chosen, GameState.pickedFlags);
            // Each fill returns the number of winning entries it placed, which becomes
            // revealed[g]. Group II is given its count already multiplied by the row's multiplier,
            // while the other groups get the count and the multiplier separately.
            revealed[0] = GameState.fillWithShuffledPool(chosen[0], choosePrize[probIndex][1], GameState.smallNumbers, winA, countA, valuesA);
            revealed[1] = GameState.fillNonRepeating(chosen[1]*choosePrize[probIndex][1], multipliers);
            revealed[2] = GameState.fillWithShuffledPool(chosen[2], choosePrize[probIndex][1], GameState.smallNumbers, winB, countB, valuesB);
            revealed[3] = GameState.fillDicePairs(chosen[3], choosePrize[probIndex][1], leftDice, rightDice, valuesC);
            // Writes the animal triples into weaponIds and the per-triple amounts into roleIds,
            // which the group V drawing below reads.
            revealed[4] = GameState.fillMatchingGroups(3, 3, chosen[4], choosePrize[probIndex][1], new int[]{0, 1, 2, 3, 4}, weaponIds, roleIds);
        }else{
            // On a loss every group is still filled, so all spots get numbers and dice, but with
            // zero wins and a zero multiplier.
            revealed[0] = GameState.fillWithShuffledPool(0, 0, GameState.smallNumbers, winA, countA, valuesA);
            revealed[1] = GameState.fillNonRepeating(0, multipliers);
            revealed[2] = GameState.fillWithShuffledPool(0, 0, GameState.smallNumbers, winB, countB, valuesB);
            revealed[3] = GameState.fillDicePairs(0, 0, leftDice, rightDice, valuesC);
            revealed[4] = GameState.fillMatchingGroups(3, 3, 0, 0, new int[]{0, 1, 2, 3, 4}, weaponIds, roleIds);
            // Overwrites whatever the fills returned, so on a loss no element is flagged for
            // winning display.
            revealed[0]=0;revealed[1]=0;revealed[2]=0;
            revealed[3]=0;revealed[4]=0;
        }
        // Every element below is appended to layout.elements.
        CardLayout layout = GameState.session = new CardLayout();
        // Kept in one-element arrays because CardElement takes per-line size arrays, and several
        // single-line elements pass these arrays directly.
        final float[] labelScale = {ScratchParams.scale * 36};//数字标签的字号
        final float[] ticketScale = {ScratchParams.scale * 40};//彩票张数标签的字号
        final float textSizeScale = 1.2f;//所有数字文字的Scale
        final int textColor = Color.BLACK;
        int[] specialIcons;
        // Set only for VARIANT_0, where the maker name replaces the X-multiplier label.
        boolean needDrawNian=false;
        // Switches on GameState.prizeType, not on the type argument tested against 7770–7774
        // above.
        switch(GameState.prizeType) {
            case VARIANT_0:
                specialIcons = new int[]{nianSymbols[nianType]};
                needDrawNian=true;
                break;
            case VARIANT_1:
                specialIcons = new int[]{weaponSymbols[0]};
                break;
            case VARIANT_2:
                specialIcons = new int[]{weaponSymbols[1]};
                break;
            case VARIANT_3:
                specialIcons = new int[]{weaponSymbols[2]};
                break;
            case VARIANT_4:
                specialIcons = new int[]{weaponSymbols[3]};
                break;
            // An unrecognised prizeType still adds the icon element at (607, 794), with a null
            // icon array.
            default:
                specialIcons = null;
        }
        /*******************************绘制符号中的年以及文字***********************************/
        layout.elements.add(new CardElement(false, 1,
                new float[]{607*ScratchParams.scale},
                new float[]{794*ScratchParams.scale},
                specialIcons/*图片id*/));
        // The name's text size is 22 in a Chinese locale and 25 otherwise, scaled like every
        // coordinate.
        if(needDrawNian) {
                layout.elements.add(new CardElement(false,  1,
                        new float[]{562* ScratchParams.scale},
                        new float[]{905* ScratchParams.scale},
                        new String[]{context.getString(makerNameResIds[nianType])},
                        new float[]{GameStorage.isChineseLocale()
                                ?ScratchParams.scale * 22
                                :ScratchParams.scale * 25},
                        new int[]{Color.BLACK}
                ));
        }else{
            // Every non-Nian variant shows "X" followed by GameState.multiplier at size 50.
            layout.elements.add(new CardElement(false, 1,
                    new float[]{567* ScratchParams.scale},
                    new float[]{895* ScratchParams.scale},
                    new String[]{"X" + GameState.multiplier},
                    new float[]{ScratchParams.scale * 50},
                    new int[]{Color.BLACK}
            ));
        }
        // paths and p are only filled and attached when the card wins.
        ArrayList<Path> paths = new ArrayList<Path>();
        Path p = new Path();
        // Reused as each group's shuffled position order.
        int[] arr;
        /*******************************绘制符号【I组】的数字(00-00)*********************************/
        //第一组，5个盒子
        arr = GameState.shuffle(new int[]{0, 1, 2, 3, 4});
        //每个盒子的x坐标
        float[] aliasXs = new float[]{
                70*ScratchParams.scale,
                148*ScratchParams.scale,
                92*ScratchParams.scale,
                150*ScratchParams.scale,
                98*ScratchParams.scale,
        };
        // Each endYs entry sits 23 units below the matching startYs entry, which puts the amount
        // line under the count line.
        float[] startYs = new float[]{
                166*ScratchParams.scale,
                182*ScratchParams.scale,
                225*ScratchParams.scale,
                269*ScratchParams.scale,
                300*ScratchParams.scale,
        };
        //数字所在的y
        float[] endYs = new float[]{
                189*ScratchParams.scale,
                205*ScratchParams.scale,
                248*ScratchParams.scale,
                292*ScratchParams.scale,
                323*ScratchParams.scale,
        };
        // Element i is placed at spot arr[i], so the winning entries (the first revealed[0] in
        // value order) land on random boxes.
        float[] startXs = aliasXs;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            // Line one is the count in numberFormat and line two the amount in moneyFormat. The
            // amount's scale comes from getTierProbability for that value.
            layout.elements.add(new CardElement(/*showForWinning: */i < revealed[0], /*lineCount:*/2,
                    /*x:*/new float[]{startXs[arr[i]], startXs[arr[i]]},
                    /*y:*/new float[]{startYs[arr[i]], endYs[arr[i]]},
                    /*texts:*/new String[]{String.format(FormatStrings.numberFormat,
                    countA[i]), String.format(FormatStrings.moneyFormat, valuesA[i])},
                    /*textSize:*/new float[]{ticketScale[0], labelScale[0]},/*字体大小*/
                    /*scale:*/new float[]{textSizeScale, GameState.getTierProbability(GameState.tierNone, valuesA[i])},
                    /*color:*/new int[]{Color.BLACK, Color.BLACK}));
        }
        //** 第一组的彩票张数
        float xStart0=60*ScratchParams.scale;
        // The two winA numbers sit at the fixed spots (60,122) and (130,122).
        float yStart0=122*ScratchParams.scale;
        layout.elements.add(new CardElement(false, 1,//
                new float[]{xStart0 },
                new float[]{yStart0},
                new String[]{String.format(FormatStrings.numberFormat, winA[0])},
                ticketScale,
                new float[]{textSizeScale},
                new int[]{textColor}));
        //** 第一组的彩票张数
        xStart0=130*ScratchParams.scale;
        yStart0=122*ScratchParams.scale;
        layout.elements.add(new CardElement(false, 1,//
                new float[]{xStart0},
                new float[]{yStart0},
                new String[]{String.format(FormatStrings.numberFormat, winA[1])},
                ticketScale,
                new float[]{textSizeScale},
                new int[]{textColor}));
        /*******************************绘制符号【II组】的数字(00-##)*********************************/
        arr = GameState.shuffle(new int[]{0, 1, 2, 3, 4,5});
        // Six spots for group II, and arr shuffles which multiplier lands on which spot.
        float[] startXs0 = new float[]{
                565*ScratchParams.scale,
                510*ScratchParams.scale,
                555*ScratchParams.scale,
                590*ScratchParams.scale,
                642*ScratchParams.scale,
                621*ScratchParams.scale
        };
        float[] startYs0 = new float[]{
                178*ScratchParams.scale,
                220*ScratchParams.scale,
                140*ScratchParams.scale,
                207*ScratchParams.scale,
                96*ScratchParams.scale,
                155*ScratchParams.scale
        };
        len = arr.length;
        for (int i = 0; i < len; i++) {
            // Single-line amount, and the first revealed[1] entries of multipliers are flagged as
            // winning.
            layout.elements.add(new CardElement(/*showForWinning*/i < revealed[1],
                    /*lineCount*/1,
                    /*x*/new float[]{startXs0[arr[i]]},
                    /*y*/new float[]{startYs0[arr[i]]},
                    /*texts*/new String[]{String.format(FormatStrings.moneyFormat, multipliers[i])},
                    /*textSize*/labelScale,
                    /*scale*/new float[]{GameState.getTierProbability(GameState.tierNone, multipliers[i])},
                    /*color*/new int[]{Color.BLACK}));
        }
        /*******************************绘制符号【III组】的数字(00-00)*********************************/
        //第三组，共有10个
        arr = GameState.shuffle(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        float[] startXs1 = new float[]{
                333*ScratchParams.scale,
                285*ScratchParams.scale,
                351*ScratchParams.scale,
                297*ScratchParams.scale,
                370*ScratchParams.scale,
                423*ScratchParams.scale,
                401*ScratchParams.scale,
                460*ScratchParams.scale,
                475*ScratchParams.scale,
                483*ScratchParams.scale
        };
        // startY2 is 23 below startY1 at every spot except index 4, where the gap is 24.
        float[] startY1 = new float[]{
                570*ScratchParams.scale,
                612*ScratchParams.scale,
                617*ScratchParams.scale,
                669*ScratchParams.scale,
                665*ScratchParams.scale,
                647*ScratchParams.scale,
                594*ScratchParams.scale,
                570*ScratchParams.scale,
                618*ScratchParams.scale,
                668*ScratchParams.scale
        };
        float[] startY2 = new float[]{
                593*ScratchParams.scale,
                635*ScratchParams.scale,
                640*ScratchParams.scale,
                692*ScratchParams.scale,
                689*ScratchParams.scale,
                670*ScratchParams.scale,
                617*ScratchParams.scale,
                593*ScratchParams.scale,
                641*ScratchParams.scale,
                691*ScratchParams.scale
        };
        len = arr.length;
        for (int i = 0; i < len; i++) {
            layout.elements.add(new CardElement(/*showForWinning:*/i < revealed[2],
                    /*lineCount:*/2,
                    /*x:*/new float[]{startXs1[arr[i]], startXs1[arr[i]]},
                    /*y:*/new float[]{startY1[arr[i]], startY2[arr[i]]},
                    /*texts:*/new String[]{String.format(
                    FormatStrings.numberFormat, countB[i]),
                            String.format(FormatStrings.moneyFormat, valuesB[i])},
                    /*textSize:*/new float[]{ticketScale[0], labelScale[0]},
                    /*scale:*/new float[]{textSizeScale, GameState.getTierProbability(GameState.tierNone, valuesB[i])},
                    /*color:*/new int[]{Color.BLACK, Color.BLACK}));
        }
        //** 第三组的彩票张数
        float xStart1=350*ScratchParams.scale;
        // The two winB numbers are placed at (350,520) and (424,527).
        float yStart1=520*ScratchParams.scale;
        layout.elements.add(new CardElement(false, 1,//
                new float[]{xStart1},
                new float[]{yStart1},
                new String[]{String.format(FormatStrings.numberFormat, winB[0])},
                ticketScale,
                new float[]{textSizeScale},
                new int[]{textColor}));
        //** 第三组的彩票张数
        xStart1=424*ScratchParams.scale;
        yStart1=527*ScratchParams.scale;
        layout.elements.add(new CardElement(false, 1,//
                new float[]{xStart1},
                new float[]{yStart1},
                new String[]{String.format(FormatStrings.numberFormat, winB[1])},
                ticketScale,
                new float[]{textSizeScale},
                new int[]{textColor}));
        /*******************************绘制符号【IV组】的2个骰子和数字(00-##)*********************************/
        //4区域的左边的骰子
        arr = GameState.shuffle(new int[]{0, 1, 2, 3, 4});
        // The left die, right die and amount of row a all use spot arr[a], so a pair and its
        // amount stay on one row.
        float[] diceStartXs0 = new float[]{
                57*ScratchParams.scale,
                55*ScratchParams.scale,
                53*ScratchParams.scale,
                57*ScratchParams.scale,
                53*ScratchParams.scale
        };
        float[] diceStartYs0  =new float[]{
                691* ScratchParams.scale,
                748* ScratchParams.scale,
                806* ScratchParams.scale,
                866* ScratchParams.scale,
                922* ScratchParams.scale,
        };
        //右边的骰子
        float[] diceStartXs1 = new float[]{
                118* ScratchParams.scale,
                122* ScratchParams.scale,
                123* ScratchParams.scale,
                119* ScratchParams.scale,
                121* ScratchParams.scale,
        };
        float[] diceStartYs1  =new float[]{
                692* ScratchParams.scale,
                752* ScratchParams.scale,
                809* ScratchParams.scale,
                866* ScratchParams.scale,
                923* ScratchParams.scale,
        };
        //数字的位置
        float[] textXs = new float[]{183* ScratchParams.scale,183* ScratchParams.scale, 183* ScratchParams.scale,
                183* ScratchParams.scale,183* ScratchParams.scale,
        };
        float[] textYs =new float[]{
                722* ScratchParams.scale,
                782* ScratchParams.scale,
                839* ScratchParams.scale,
                897* ScratchParams.scale,
                954* ScratchParams.scale,
        };
        len = arr.length;
        // Die value minus one picks the drawable, so a left die of 6 draws symbol_roll_dice_5.
        for(int a=0;a<len;a++){
            //左边的骰子
            layout.elements.add(new CardElement(false, 1,
                    //x
                    new float[]{diceStartXs0[arr[a]]},
                    //y
                    new float[]{diceStartYs0[arr[a]]},
                    new int [] {
                            //骰子的样式Id
                            diceSymbols[(leftDice[a]-1)]}));
            //右边的骰子
            layout.elements.add(new CardElement(false, 1,
                    //x
                    new float[]{diceStartXs1[arr[a]]},
                    //y
                    new float[]{diceStartYs1[arr[a]]},
                    new int [] {
                            //骰子
                            diceSymbols[(rightDice[a]-1)]}));
            // Only the amount is flagged by revealed[3], and the dice are always plain images.
            layout.elements.add(new CardElement(/*showForWinning:*/a < revealed[3],
                    /*lineCount: */1,
                    /*x:*/new float[]{textXs[arr[a]]},
                    /*y:*/new float[]{textYs[arr[a]]},
                    /*texts:*/new String[]{ String.format(FormatStrings.moneyFormat, valuesC[a])},
                    /*textSizes: */ labelScale,
                    /*scale:*/new float[]{GameState.getTierProbability(GameState.tierNone, valuesC[a])},
                    /*color: */ new int[]{Color.BLACK}));
        }
        //**分割线的起点和终点
        float startX1=302*ScratchParams.scale;
        // Horizontal extent of the strike-through drawn over winning animal rows.
        float endX=452*ScratchParams.scale;
        // arr[r] is the triple shown on row r. The same mapping drives the row amounts and the
        // strike-through lines.
        arr =GameState.shuffle(new int[]{0, 1, 2});
        // The three animals of every row sit at x 304, 357 and 410, and the rows differ only in y:
        // 776, 835 and 891.
        float[] starXs = new float[]{
                304* ScratchParams.scale,
                357* ScratchParams.scale,
                410* ScratchParams.scale,
        };
        float[] starYs = new float[]{
                776* ScratchParams.scale,
                776* ScratchParams.scale,
                776* ScratchParams.scale,
        };
        float[] starXs1 = new float[]{
                304* ScratchParams.scale,
                357* ScratchParams.scale,
                410* ScratchParams.scale,
        };
        float[] starYs1 = new float[]{
                835* ScratchParams.scale,
                835* ScratchParams.scale,
                835* ScratchParams.scale,
        };
        float[] starXs3 = new float[]{
                304* ScratchParams.scale,
                357* ScratchParams.scale,
                410* ScratchParams.scale,
        };
        float[] starYs3 = new float[]{
                891* ScratchParams.scale,
                891* ScratchParams.scale,
                891* ScratchParams.scale,
        };
        // Amount labels at x 464, one beside each animal row.
        float[] numberStarXs = new float[]{
                464* ScratchParams.scale,
                464* ScratchParams.scale,
                464* ScratchParams.scale,
        };
        float[] numberStarYs = new float[]{
                806* ScratchParams.scale,
                863* ScratchParams.scale,
                920* ScratchParams.scale,
        };
        len=starXs.length;
        // Row r draws weaponIds[arr[r]*3] to weaponIds[arr[r]*3+2]. For example, if arr is
        // {2,0,1}, row one shows entries 6, 7 and 8.
        for(int a=0;a<len;a++) {
            //动物的第一行
            layout.elements.add(new CardElement(false, 3,
                    //x
                    new float[]{starXs[a], starXs[a + 1], starXs[a + 2]},
                    //y
                    new float[]{starYs[a], starYs[a + 1], starYs[a + 2]},
                    new int[]{
                            animalSymbols[weaponIds[arr[0] * 3]],
                            animalSymbols[weaponIds[arr[0] * 3 + 1]],
                            animalSymbols[weaponIds[arr[0] * 3 + 2]]
                    }));
            //动物的第二行
            layout.elements.add(new CardElement(false, 3,
                    //x
                    new float[]{starXs1[a], starXs1[a + 1], starXs1[a + 2]},
                    //y
                    new float[]{starYs1[a], starYs1[a + 1], starYs1[a + 2]},
                    new int[]{
                            animalSymbols[weaponIds[arr[1] * 3]],
                            animalSymbols[weaponIds[arr[1] * 3 + 1]],
                            animalSymbols[weaponIds[arr[1] * 3 + 2]]
                    }));
            //动物的第三行
            layout.elements.add(new CardElement(false, 3,
                    //x
                    new float[]{starXs3[a], starXs3[a + 1], starXs3[a + 2]},
                    //y
                    new float[]{starYs3[a], starYs3[a + 1], starYs3[a + 2]},
                    new int[]{
                            animalSymbols[weaponIds[arr[2] * 3]],
                            animalSymbols[weaponIds[arr[2] * 3 + 1]],
                            animalSymbols[weaponIds[arr[2] * 3 + 2]]
                    }));
            // Stops after a = 0, which is the only value for which starXs[a + 2] stays inside the
            // three-entry arrays.
            break;
        }
        // Row i's amount is roleIds[arr[i]], the triple drawn on that same row. These labels are
        // never flagged as winning.
        for(int i = 0, size = arr.length; i < size; i++) {
            layout.elements.add(new CardElement(/*showForWinning:*/false, /*lineCount: */1,
                    /*x: */new float[]{numberStarXs[i]},
                    /*y: */new float[]{numberStarYs[i]},
                    /*texts: */ new String[]{String.format(FormatStrings.moneyFormat,
                    roleIds[(arr[i])])},
                    /*textSize: */labelScale,
                    /*scale: */new float[]{GameState.getTierProbability(GameState.tierNone, roleIds[arr[i]])},
                    /*color: */ new int[]{Color.BLACK}));
        }
        //paths
        if(winning) {
            // Each line's y is 20 units below the top y of its animal row.
            float startOneY = 796 * ScratchParams.scale;
            float startTwoY = 855 * ScratchParams.scale;
            float startThreeY = 911 * ScratchParams.scale;
            float[] pathStartYs = new float[]{
                    startOneY, startTwoY, startThreeY,
            };
            //***********************在第五组的每个中奖行上面划线****************************
            for (int z = 0; z < 3; z++) {
                // A row is struck when its triple index is below revealed[4]. For example,
                // revealed[4] = 1 with arr = {2,0,1} strikes only row two.
                if (arr[z] < revealed[4]) {
                    p.moveTo(startX1, pathStartYs[z]);
                    p.lineTo(endX, pathStartYs[z]);
                }
            }
            // All struck rows share the one Path p, added once, so a win with no struck row still
            // attaches an empty path.
            paths.add(p);
            layout.setPaths(paths);
        }

        layout.setWon(winning);
        // GameState.level is 0 on a loss because it is reset at the start of every draw pass.
        layout.setPrize(GameState.level);
        return layout;
    }

    /**
     * Reads the static nianType, so it reflects the most recent buildCard that ran with VARIANT_0,
     * or 0 if none has.
     */
    @Override
    public int getNianCode(){
        return nianCodes[nianType];
    }
    @Override
    public int getFinalImage() {
        return R.drawable.card_first_incense_final;
    }
    @Override
    public int getOriginalImage() {
        return R.drawable.card_first_incense_ori;
    }
    @Override
    public int getSnapImage() {
        return R.drawable.card_first_incense_snap;
    }
    @Override
    public int getPrice() {
        // The same 2000 that buildCard passes to GameState.setMultiplier.
        return 2000;
    }
    /**
     * Returns the shared level left by the last buildCard, not a value kept per card.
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
        return 2.4f;
    }
    @Override
    public int getCardWidth() {
        return 776;
    }
    /**
     * Read from GameState, as set by setMultiplier at the start of buildCard.
     */
    @Override
    public int getMultiplier() {
        return GameState.multiplier;
    }
    /**
     * The prize type read from GameState, the same value buildCard switches on.
     */
    @Override
    public int getCardType() {
        return GameState.prizeType;
    }
    @Override
    public int getClickTimes() {
        return 40;
    }
    /**
     * Delegates to the static buildCard, and the instance keeps no state of its own.
     */
    @Override
    public CardLayout createLayout(Context context,int demoMode,int type) {
        return buildCard(context,demoMode,type);
    }

}
