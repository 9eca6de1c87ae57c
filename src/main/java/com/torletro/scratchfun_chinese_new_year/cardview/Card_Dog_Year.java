/*
 * Builds one randomized scratch-card layout. buildCard draws a prize row from one of three
 * weighted tables and splits that prize into basic rows, a double slot and a treasure tower using
 * GameState helpers. It then converts the result into positioned CardElements. The draw and the
 * layout both run through static GameState fields. As a result, getPrize, getMultiplier and
 * getCardType read back whatever the last build left there rather than anything held by the
 * instance. characterIndex selects matching entries from three parallel five-entry arrays, so
 * getNianCode only gives a meaningful code after a build has set it.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;

/**
 * Dog-year card. buildCard draws one prize row, then lays out the character or weapon title, eight
 * basic symbols, a double-prize slot and a five-symbol treasure tower. Most results are held in
 * static GameState fields, which getPrize and getMultiplier read back.
 */
public class Card_Dog_Year extends ScratchCardBase {

    // 珍宝塔
    private static int []towerSymbols = {
            R.drawable.symbol_dog,
            R.drawable.symbol_treasure_tower_1,
            R.drawable.symbol_treasure_tower_6,
            R.drawable.symbol_treasure_tower_7,
            R.drawable.symbol_treasure_tower_9,
            R.drawable.symbol_treasure_tower_10
    };

    //{次数, 面额, 概率分子}
    public static final int[][] prizeTable = {
            {3, 100, 3500},
            {1, 300, 3500},
            {5, 100, 2500},
            {1, 500, 2500},
            {8, 100, 3000},
            {1, 800, 3000},
            {10, 100, 815},
            {2, 500, 2000},
            {1, 1000, 2500},
            {3, 500, 3000},
            {1, 1500, 3000},
            {10, 200, 500},
            {2, 1000, 1000},
            {1, 2000, 1000},
            {10, 300, 300},
            {3, 1000, 500},
            {1, 3000, 500},
            {10, 500, 30},
            {5, 1000, 50},
            {1, 5000, 80},
            {10, 1000, 15},
            {5, 2000, 25},
            {1, 10000, 40},
            {10, 10000, 5},
            {5, 20000, 5},
            {1, 100000, 5},
            {1, 3000000, 1},
    };

    /**
     * Its weights sum to exactly 100000, which equals the range of the draw below. Every draw
     * against this table therefore lands on a row and wins.
     */
    public final static int[][] bonusPrizeTable = {
            {10, 100, 1700},
            {2, 500, 2000},
            {1, 1000, 3000},
            {3, 500, 10000},
            {1, 1500, 10000},
            {10, 200, 3000},
            {2, 1000, 7000},
            {1, 2000, 10000},
            {10, 300, 3000},
            {3, 1000, 7000},
            {1, 3000, 10000},
            {10, 500, 3000},
            {5, 1000, 7000},
            {1, 5000, 10000},
            {10, 1000, 2000},
            {5, 2000, 3000},
            {1, 10000, 5000},
            {10, 10000, 500},
            {5, 20000, 1000},
            {1, 100000, 1500},
            {1, 3000000, 300},
    };

    /**
     * These weights also sum to exactly 100000, so a draw here always wins. The smallest level it
     * can produce is 10000 (10 × 1000, or 5 × 2000).
     */
    public final static int[][] jackpotPrizeTable = {
            {10, 1000, 15000},
            {5, 2000, 15000},
            {1, 10000, 32690},
            {10, 10000, 10000},
            {5, 20000, 10000},
            {1, 100000, 13630},
            {1, 3000000, 3680},
    };

    /**
     * Indexed by GameState.prizeType minus one, for prize types 1 to 4. Types 1 to 4 show a weapon
     * image as the title instead of a character.
     */
    private final static int []weaponSymbols = new int[]{
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4,
    };

    /**
     * Parallel to cardIds and makerNameIds: the same characterIndex picks the title image, the
     * card code and the maker caption, so all three must keep the same order and length.
     */
    private final static int []characterSymbols = new int[]{
            R.drawable.symbol_nian_mulan,
            R.drawable.symbol_nian_pokerman,
            R.drawable.symbol_cheer_leading,
            R.drawable.symbol_ducks,
            R.drawable.symbol_esporter,
    };

    /**
     * This is static, so it outlives a single card. It is only reassigned when GameState.prizeType is
     * 0; otherwise the previous value stays and getNianCode returns it.
     */
    private static int characterIndex = 0;
    /**
     * Returned by getNianCode for the current characterIndex. The five entries line up with
     * characterSymbols.
     */
    private static final int []cardIds = new int[] {
            191, 192, 194, 195, 196
    };

    /**
     * Caption shown under the character title. It is looked up with the same index as
     * characterSymbols.
     */
    private static final int []makerNameIds = new int[] {
            R.string.maker_mulan_nian_short,
            R.string.maker_pokerman_nian_short,
            R.string.maker_cheer_leading_nian_short,
            R.string.maker_ducks_nian_short,
            R.string.maker_esporter_nian_short,
    };
    public static CardLayout buildCard(Context context, int demoMode, int type){
        GameState.setMultiplier(300, 7, type);
        // Without the preference, the character is always index 2. With it, a roll of 0–99 gives
        // 2% index 0, 5% index 1, 38% index 2, 30% index 3 and 25% index 4. For example, a roll of
        // 50 falls past 45 but under 75 and picks index 3.
        if(GameState.prizeType == 0) {
            characterIndex = 2;
            if(PrefsUtil.getBoolean(context, "CHEER_LEADING_IS_ACTIVATED")) {
                int a = GameStorage.random.nextInt(100);
                if (a < 2) {
                    characterIndex = 0;
                } else if (a < 7) {
                    characterIndex = 1;
                } else if (a < 45) {
                    characterIndex = 2;
                } else if (a < 75) {
                    characterIndex = 3;
                } else {
                    characterIndex = 4;
                }
            }
        }

        // Three pick slots map to t[0] (basic rows), t[1] (double slot) and t[2] (tower).
        // topChoices gets pickCount - 1 entries, but only topChoices[0] is read.
        GameState.pickCount = 3;
        GameState.symbolPool = new int[]{300, 500, 800, 1000, 1500, 2000, 3000, 5000, 10000, 100000, 3000000};
        GameState.symbolPoolSize = GameState.symbolPool.length;

        // Five indices into towerSymbols, one per tower position, written by fillFromSource.
        int[] choices = new int[5];
        int[] topChoices = new int[GameState.pickCount - 1];
        // One entry per basic symbol position, filled by fillWithShuffledPool and read by loop
        // index when the eight basic elements are drawn.
        int[] totals = new int[8];
        int[] winCounts = new int[8];

        int[] winSymbols = new int[2];

        boolean isWinning = false;
        // Stays -1 on a losing draw; it is only used as a table index inside the isWinning branch,
        // where it always holds a matched row.
        int predefinedIndex = -1;

        int[][] usedPrizeTable = prizeTable;
        // Any type other than 7771 to 7774 draws from prizeTable.
        switch (type) {
            case 7771:
            case 7773:
                usedPrizeTable = bonusPrizeTable;
                break;
            case 7772:
            case 7774:
                usedPrizeTable = jackpotPrizeTable;
                break;
        }
        // Only the demoMode 3 retry is capped by this counter; it allows at most three draws.
        int tryCount = 0;
        // The draw repeats in these cases. For type 7770 with demoMode 1, it repeats until a win,
        // and with demoMode 2 until a loss. With demoMode 3 it repeats while losing, for up to
        // three tries. For type 7773 it repeats until the level reaches 10000, and for 7774 until
        // it reaches 100000. Both of those use tables that always win, so the loop ends once a
        // large enough row comes up.
        do{
            tryCount++;
            //概率筛选
            int rand = GameStorage.random.nextInt(100000);
            //是否三个符号中
            GameState.level = 0;
            // Reset on every pass so a rerolled losing draw does not keep the previous pass's win
            // flag.
            isWinning = false;
            int sum = 0;
            // Walks the cumulative weights. With prizeTable, a roll of 5000 passes 3500, stops at
            // 7000 and gives level 1 × 300 = 300. prizeTable's weights total 33371, so any roll
            // from 33371 up matches no row and loses.
            for(int t = 0; t < usedPrizeTable.length; t++){
                sum += usedPrizeTable[t][2];
                if(rand < sum){
                    GameState.level = usedPrizeTable[t][0] * usedPrizeTable[t][1];
                    isWinning = true;
                    predefinedIndex = t;
                    break;
                }
            }
            // 根据模式和强制规则重新抽奖
        }while(type == 7770 && (demoMode != 0 && (demoMode == 1 && !isWinning || demoMode == 2 && isWinning)
                || !isWinning && tryCount < 3 && demoMode == 3)
                || type == 7773
                && GameState.level < 10000
                || type == 7774
                && GameState.level < 100000);

        // These zero defaults are what the losing branch leaves in place, so the double slot shows
        // 0 and nothing is highlighted.
        int winRows = 0;
        int winNums = 0;
        int winDouble = 0;
        int otherWinAmount = 0;
        int towerWinAmount = 0;
        if (isWinning) {
            ArrayList<int[]> possibleChoices = new ArrayList<>();
            // Repeats until at least one combination exists. It never ends if mPickCardInfos
            // cannot produce one for this row.
            do {
                GameState.mPickCardInfos(usedPrizeTable[predefinedIndex][0],
                        GameState.newPickCount(usedPrizeTable[predefinedIndex][0], GameState.pickCount),
                        possibleChoices);
            }while(!(possibleChoices.size() != 0));
            // One split is chosen uniformly from all the combinations found.
            int choice[] = possibleChoices.get(GameStorage.random.nextInt(possibleChoices.size()));
            // t is padded to pickCount entries so t[1] and t[2] can be read even when the chosen
            // split is shorter.
            int[] t = new int[GameState.pickCount];
            GameState.mPadArray(t, choice, true);
            GameState.mPositive(t, GameState.pickedFlags);
            // t[0] is the part of the prize count paid through the basic symbol rows.
            winNums = t[0];

            //正常奖金
            winRows = GameState.fillWithShuffledPool(winNums, usedPrizeTable[predefinedIndex][1], GameState.smallNumbers, winSymbols, winCounts, totals);

            // 第二个选项
            if(t[1] > 0){
                // This flag highlights the double-prize slot when it is drawn. For example, row
                // {3, 500} with t[1] = 2 gives otherWinAmount 1000.
                winDouble = 1;
                //翻倍奖金
                otherWinAmount = t[1] * usedPrizeTable[predefinedIndex][1];
            }

            // The tower pays t[2] times the row's face value; the value fillFromSource returns
            // sets how many tower symbols are highlighted.
            if(t[2] > 0) {
                // 珍宝塔
                topChoices[0] = GameState.fillFromSource(0, choices, new int[]{0, 1, 2, 3, 4, 5}, true);
                //珍宝塔奖金
                towerWinAmount = t[2] * usedPrizeTable[predefinedIndex][1];
            } else {
                // Without a tower win, the tower still shows an amount from genuineNum, and
                // fillFromSource is told not to form a winning set.
                towerWinAmount = GameState.genuineNum();
                topChoices[0] = GameState.fillFromSource(0, choices, new int[]{0, 1, 2, 3, 4, 5}, false);
            }
        }else{
            // fillWithShuffledPool is still called so that winSymbols, winCounts and totals hold display
            // values. The flags are then cleared so nothing is marked as won.
            winRows = GameState.fillWithShuffledPool(0, 0, GameState.smallNumbers, winSymbols, winCounts, totals);
            towerWinAmount = GameState.genuineNum();
            topChoices[0] = GameState.fillFromSource(0, choices, new int[]{0, 1, 2, 3, 4, 5}, false);
            winRows = 0;
            winDouble = 0;
            // This overrides the fillFromSource result so no tower symbol is highlighted. The choices it
            // filled are still drawn.
            topChoices[0] = 0;
            otherWinAmount = 0;

        }

        // layout and GameState.session point to the same object, so elements added through either
        // reference go into one list.
        CardLayout layout = new CardLayout();
        GameState.session = layout;

        // Wrapped in arrays because CardElement takes one size per text line.
        float[] winTitleSize = new float[] {50 * ScratchParams.scale};
        float[] winAmountSize = new float[] {60 * ScratchParams.scale};

        int[] winTitleGraph = null;
        boolean winTitleIsImage = false;
        // This switches on GameState.prizeType, not the type argument. Any value outside 0–4 leaves
        // winTitleGraph null.
        switch (GameState.prizeType) {
            // characterIndex holds the value chosen above, since this case only runs when
            // prizeType is 0, which is the same condition that set it.
            case 0:
                winTitleGraph = new int[]{characterSymbols[characterIndex]};
                winTitleIsImage = true;
                break;
            case 1:
                winTitleGraph = new int[]{weaponSymbols[0]};
                break;
            case 2:
                winTitleGraph = new int[]{weaponSymbols[1]};
                break;
            case 3:
                winTitleGraph = new int[]{weaponSymbols[2]};
                break;
            case 4:
                winTitleGraph = new int[]{weaponSymbols[3]};
                break;
        }

        if(winTitleIsImage) {
            // The character image sits a few units up and left of where the weapon image goes.
            layout.elements.add(new CardElement(false, 1, new float[]{578 * ScratchParams.scale}, new float[]{696 * ScratchParams.scale}, winTitleGraph));
            // The caption uses 25 for a Chinese locale and 20 otherwise, scaled like every other
            // coordinate and size.
            GameState.session.elements.add(new CardElement(false, 1,
                    new float[]{575 * ScratchParams.scale}, new float[]{838 * ScratchParams.scale},
                    new String[]{context.getString(makerNameIds[characterIndex])},
                    new float[]{(GameStorage.isChineseLocale()? 25 : 20) * ScratchParams.scale},
                    new int[]{Color.BLACK}));
        } else {
            layout.elements.add(new CardElement(false, 1, new float[]{585 * ScratchParams.scale}, new float[]{703 * ScratchParams.scale}, winTitleGraph));
            // Weapon titles show the multiplier as text, e.g. "X7" when GameState.multiplier is 7.
            GameState.session.elements.add(new CardElement(false, 1, new float[]{575 * ScratchParams.scale}, new float[]{838 * ScratchParams.scale}, new String[]{"X" + GameState.multiplier},
                    new float[]{50 * ScratchParams.scale},
                    new int[]{Color.BLACK}));
        }

        // Positions are shuffled while data stays in loop order, so the first winRows elements
        // (the highlighted ones) land on random spots.
        int[] basicSymbolIndices = GameState.shuffle(new int[] { 0, 1, 2, 3, 4, 5, 6, 7});
        int[] basicPositionXs = new int[] {224, 205, 310, 280, 400, 390, 150, 400};
        int[] basicPositionYs = new int[] {663, 775, 755, 870, 805, 674, 905, 905};

        for(int index = 0; index < basicSymbolIndices.length; index++) {
            // Each basic symbol draws two texts at the same x. The count is at the position and
            // the money total is 31 units lower. The count uses winAmountSize and the total uses
            // winTitleSize. The element is highlighted only when its loop index is below winRows.
            layout.elements.add(new CardElement(index < winRows, 2,
                    new float[] {
                            basicPositionXs[basicSymbolIndices[index]] * ScratchParams.scale,
                            basicPositionXs[basicSymbolIndices[index]] * ScratchParams.scale
                    },
                    new float[] {
                            basicPositionYs[basicSymbolIndices[index]] * ScratchParams.scale,
                            (basicPositionYs[basicSymbolIndices[index]] + 31) * ScratchParams.scale
                    },
                    new String[]{
                            String.format(FormatStrings.numberFormat, winCounts[index]),
                            String.format(FormatStrings.moneyFormat, totals[index])
                    },
                    new float[]{
                            winAmountSize[0], winTitleSize[0]
                    },
                    new float[]{
                            1.15f,
                            GameState.getTierProbability(GameState.tierNone, totals[index])
                    },
                    new int[] {
                            Color.BLACK,
                            Color.BLACK
                    }));
        }

        // The two winning-symbol numbers are shown without highlight in both the winning and
        // losing cases.
        GameState.session.elements.add(new CardElement(false, 1, new float[]{257 * ScratchParams.scale}, new float[]{455 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.numberFormat, winSymbols[0])}, winAmountSize, new float[]{1.15f},
                new int[]{Color.BLACK}));
        GameState.session.elements.add(new CardElement(false, 1, new float[]{240 * ScratchParams.scale}, new float[]{543 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.numberFormat, winSymbols[1])}, winAmountSize, new float[]{1.15f},
                new int[]{Color.BLACK}));

        // Shows otherWinAmount, which stays 0 unless the split gave the double slot a share.
        GameState.session.elements.add(new CardElement(winDouble == 1, 1, new float[]{560 * ScratchParams.scale}, new float[]{580 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.moneyFormat, otherWinAmount)}, winTitleSize,
                new float[]{GameState.getTierProbability(GameState.tierNone, otherWinAmount)},
                new int[]{Color.BLACK}));

        // Five shuffled positions receive choices[0..4] in order; each choice is an index into the
        // six-entry towerSymbols.
        int[] towerIndices = GameState.shuffle(new int[] { 0, 1, 2, 3, 4});
        int[] towerPositionXs = new int[] {673, 553, 603, 623, 678};
        int[] towerPositionYs = new int[] {218, 253, 233, 288, 293};


        for(int index = 0; index < towerIndices.length; index++) {
            // The first topChoices[0] elements in loop order are highlighted; on a losing draw
            // topChoices[0] is 0, so none are.
            layout.elements.add(new CardElement(index < topChoices[0], 1,
                    new float[]{towerPositionXs[towerIndices[index]] * ScratchParams.scale},
                    new float[]{towerPositionYs[towerIndices[index]] * ScratchParams.scale},
                    new int[] {towerSymbols[choices[index]]}));
        }

        // The tower amount is highlighted only when topChoices[0] is exactly 3; any other count
        // shows the amount unhighlighted.
        GameState.session.elements.add(new CardElement(topChoices[0] == 3, 1,
                new float[]{508 * ScratchParams.scale},
                new float[]{215 * ScratchParams.scale},
                new String[]{String.format(FormatStrings.moneyFormat, towerWinAmount)},
                winTitleSize, new float[]{GameState.getTierProbability(GameState.tierNone, towerWinAmount)},
                new int[]{Color.BLACK}));
        // The reported prize is the drawn level (count × face value), for example 3 × 500 = 1500
        // for row {3, 500}. It is 0 on a loss.
        GameState.session.setWon(isWinning);
        GameState.session.setPrize(GameState.level);
        return GameState.session;
    }

    @Override
    public int getNianCode() {
        // Uses the static characterIndex, so it reflects the last build that had prizeType 0, or
        // index 0 before any such build.
        return cardIds[characterIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_dog_year_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_dog_year_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_dog_year_snap;
    }

    @Override
    public int getPrice() {
        // Same value as the 300 passed to setMultiplier.
        return 300;
    }

    @Override
    public int getPrize() {
        // Reads the static level written by the draw loop rather than anything stored on this
        // instance.
        return GameState.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.3f;
    }

    @Override
    public float getBoardScale() {
        return 2.8f;
    }

    @Override
    public int getCardWidth(){
        return 775;
    }

    @Override
    public int getClickTimes() {
        return 50;
    }

    @Override
    public int getMultiplier() {
        // Reads the static multiplier shown in the weapon title text.
        return GameState.multiplier;
    }

    @Override
    public int getCardType() {
        // Returns the prizeType that selected the title image during the build.
        return GameState.prizeType;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // Every call runs a fresh draw and overwrites the shared GameState fields and
        // characterIndex.
        return buildCard(context, demoMode, type);
    }
}
