/*
 * Builds the random layouts for a set of cards. It decides how many cards win and what each winner
 * pays, then fills display arrays such as grid types, dice pairs, number picks and symbol groups
 * so that winners and losers can be told apart. Every fill method starts with fillSymbols. That
 * method uses mPickCardInfos and mPickCardInfo to split a target value into parts taken from
 * betAmounts, puts the parts at the front of the card array as winners, and gives losers symbols
 * drawn by genuineNum. All state is held in public static fields: symbolPool and symbolPoolSize
 * must be set before any fill runs, setMultiplier writes multiplier and prizeType, and
 * newPickCount replaces pickedFlags.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import java.util.ArrayList;
import java.util.Random;

import app.common.AssetPaths;
import app.common.GameStorage;

import card.CardLayout;

/**
 * Holds only static members, so all callers share the same fields and all randomness comes from
 * the single GameStorage.random generator.
 */
public abstract class GameState {
    public static String coinImagePath = AssetPaths.assetDir + "coin.png";
    /**
     * Candidate numbers 1 to 30 that callers can pass as a pool, for example as poolSource for
     * fillPicksFromPool.
     */
    public static int[] smallNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    /**
     * Candidate numbers 1 to 39, a wider pool of the same kind.
     */
    public static int[] lotteryNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};
    public static int level;
    /**
     * Replaced by a new all-false array of slotCount entries on each call to newPickCount.
     */
    public static boolean[] pickedFlags;
    public static int pickCount;
    /**
     * Kept in ascending order. mPickCardInfo walks it by index, so each combination it finds is
     * non-decreasing, and a target value can only be split when it is one of these entries.
     */
    public static final int[] betAmounts = {1, 2, 3, 5, 6, 7, 8, 10, 12, 15, 18, 20, 25, 30, 32, 35, 50, 60, 70, 80, 100};
    /**
     * Number of leading entries of symbolPool that genuineNum may return; it must be positive and
     * no larger than symbolPool.length.
     */
    public static int symbolPoolSize;
    public static int[] symbolPool;
    /**
     * Written by setMultiplier for prize levels 7770, 7771 and 7772; any other level leaves the
     * old value.
     */
    public static int multiplier;
    /**
     * Written by setMultiplier: 0 for the rare early exit, otherwise 1 to 4 with equal chance.
     */
    public static int prizeType;
    public static CardLayout session;
    /**
     * These tier values are compared by getTierProbability; any tier other than 0 to 3, including
     * this one, uses that method's fallback table.
     */
    public static int tierInvalid = -1;
    public static int tierNone = 0;
    public static int tierOne = 1;
    public static int tierTwo = 2;
    public static int tierThree = 3;

    /**
     * Always returns 0; the results are written into gridTypes, gridValues[0] and sessionCardGrid.
     * Winners are the first winningCards indices, because fillSymbols puts them at the front, and
     * gridValues[0] acts as a threshold: winners get a type above it and losers a type below it.
     */
    public static int fillRandomGrid(int betIndex, int multiplierRange, int[] gridTypes, int[] gridValues, int rows, int[] sessionCardGrid) {
        int cardCount = sessionCardGrid.length;
        boolean[] cardAvailability = new boolean[cardCount];
        int winningCards = fillSymbols(betIndex, multiplierRange, sessionCardGrid, cardAvailability);
        // With winners present the threshold is 14 to 16, which leaves room above it up to 20.
        // With no winners it is 17 to 21, and only the loser branch below uses it.
        gridValues[0] = winningCards > 0 ? GameStorage.random.nextInt(3) + 14 : GameStorage.random.nextInt(5) + 17;
        for (int i = 0; i < cardCount; i++) {
            if (i < winningCards) {
                // A winning value that divides evenly by rows*100 gets the special type 21 half of
                // the time, and its value is divided by rows. For example, rows 2 and value 400
                // gives 400 % 200 == 0, so the value becomes 200.
                if (sessionCardGrid[i] % (rows * 100) == 0 && GameStorage.random.nextInt(2) == 0) {
                    gridTypes[i] = 21;
                    sessionCardGrid[i] /= rows;
                } else {
                    // nextInt(20 - t) + t + 1 spans t+1 to 20. With a threshold of 15, winners get
                    // types 16 to 20.
                    gridTypes[i] = gridValues[0] + 1 + GameStorage.random.nextInt(20 - gridValues[0]);
                }
            } else {
                // Spans 10 to threshold-1. With a threshold of 15, losers get 10 to 14, so no
                // loser can match a winner's type.
                gridTypes[i] = GameStorage.random.nextInt(gridValues[0] - 10) + 10;
            }
        }
        return 0;
    }

    /**
     * Each winning card gets a pair where the first die is strictly higher, and each losing card
     * gets a pair where it is strictly lower. Returns the number of winners from fillSymbols.
     */
    public static int fillDicePairs(int betIndex, int multiplierRange, int[] dice1Results, int[] dice2Results, int[] sessionCardGrid) {
        int winningCards = fillSymbols(betIndex, multiplierRange, sessionCardGrid, new boolean[sessionCardGrid.length]);
        int cardCount = sessionCardGrid.length;
        for (int i = 0; i < cardCount; i++) {
            if (i < winningCards) {
                // The pair is redrawn until the first die beats the second; a tie is rejected in
                // both branches, so no card shows a draw.
                do {
                    Random random = GameStorage.random;
                    dice1Results[i] = random.nextInt(6) + 1;
                    dice2Results[i] = random.nextInt(6) + 1;
                } while (dice1Results[i] <= dice2Results[i]);
            } else {
                do {
                    Random random = GameStorage.random;
                    dice1Results[i] = random.nextInt(6) + 1;
                    dice2Results[i] = random.nextInt(6) + 1;
                } while (dice1Results[i] >= dice2Results[i]);
            }
        }
        return winningCards;
    }

    /**
     * Fills arrayA with two bounds and arrayB with picks: a winning pick lies strictly between the
     * bounds and a losing pick lies outside them or on a bound. Returns the winner count.
     * poolSource is shuffled in place, and arrayB must not be longer than sessionCardGrid because
     * its indices are looked up in cardAvailability.
     */
    public static int fillPicksFromPool(int betIndex, int multiplierRange, int[] poolSource, int[] arrayA, int[] arrayB, int[] sessionCardGrid, int[] gridIcons) {
        boolean[] cardAvailability = new boolean[sessionCardGrid.length];
        int winningCards = fillSymbols(betIndex, multiplierRange, sessionCardGrid, cardAvailability);
        int poolSize = poolSource.length;
        int arrayALength = arrayA.length;
        int arrayBLength = arrayB.length;
        // When arrayA has exactly two slots, the pool is reshuffled until its first two entries
        // differ by 10 to 25. This leaves room between the bounds for winning picks. For any other
        // length, arrayA keeps whatever values the caller put there.
        if (arrayALength == 2) {
            do {
                shuffle(poolSource);
                for (int i = 0; i < arrayALength; i++) {
                    arrayA[i] = poolSource[i];
                }
            } while (Math.abs(arrayA[0] - arrayA[1]) < 10 || Math.abs(arrayA[0] - arrayA[1]) > 25);
        }
        // maxA and minA sort the two bounds, because the shuffle can put them in either order.
        int maxA;
        if (arrayA[0] > arrayA[1]) {
            maxA = arrayA[0];
        } else {
            maxA = arrayA[1];
        }
        int minA;
        if (arrayA[0] < arrayA[1]) {
            minA = arrayA[0];
        } else {
            minA = arrayA[1];
        }
        // The labelled continue inside do-while(true) jumps to the always-true condition, so it
        // redraws. Only the break exits, once a value lands on the wanted side.
        for (int pickIndex = 0; pickIndex < arrayBLength; pickIndex++) {
            if (!cardAvailability[pickIndex]) {
                // A losing pick is redrawn while it lies inside [minA, maxA] inclusive. For
                // example, with bounds 5 and 20, a loser ends up at most 4 or at least 21.
                While:
                do {
                    arrayB[pickIndex] = poolSource[GameStorage.random.nextInt(poolSize)];
                    if (arrayB[pickIndex] >= minA && arrayB[pickIndex] <= maxA) {
                        continue While;
                    } else break ;
                } while (true);
            } else {
                // A winning pick is redrawn unless it is strictly between the bounds. With bounds
                // 5 and 20, a winner ends up from 6 to 19.
                While:
                do {
                    arrayB[pickIndex] = poolSource[GameStorage.random.nextInt(poolSize)];
                    if (arrayB[pickIndex] <= minA || arrayB[pickIndex] >= maxA) {
                        continue While;
                    } else break ;
                } while (true);
            }
        }
        return winningCards;
    }

    // 重置选中标记，并返回 1 到 min(maxCount, slotCount) 之间的随机个数
    public static int newPickCount(int maxCount, int slotCount) {
        // Changes shared state, so any earlier pick marks are lost. Both arguments must be
        // positive, because Random.nextInt rejects a bound of zero.
        pickedFlags = new boolean[slotCount];
        int count;
        if (maxCount >= slotCount) {
            count = GameStorage.random.nextInt(slotCount);
        } else {
            count = GameStorage.random.nextInt(maxCount);
        }
        // The draw is 0 to min-1, so the increment keeps the count from ever being 0. For example,
        // maxCount 3 and slotCount 5 gives 1 to 3.
        count++;
        return count;
    }

    /**
     * Same rules as fillDicePairs, but each die runs from 1 to maxRange. maxRange must be at least
     * 2, because otherwise every draw is a tie and neither loop can finish.
     */
    public static int fillDicePairsInRange(int betIndex, int multiplierRange, int[] dice1Results, int[] dice2Results, int[] sessionCardGrid, int maxRange) {
        int dicePairs = fillSymbols(betIndex, multiplierRange, sessionCardGrid, new boolean[sessionCardGrid.length]);
        int cardCount = sessionCardGrid.length;
        // Winners and losers are told apart only by index, because fillSymbols puts all winners at
        // the front.
        for (int i = 0; i < cardCount; i++) {
            if (i < dicePairs) {
                do {
                    Random random = GameStorage.random;
                    dice1Results[i] = random.nextInt(maxRange) + 1;
                    dice2Results[i] = random.nextInt(maxRange) + 1;
                } while (dice1Results[i] <= dice2Results[i]);
            } else {
                do {
                    Random random = GameStorage.random;
                    dice1Results[i] = random.nextInt(maxRange) + 1;
                    dice2Results[i] = random.nextInt(maxRange) + 1;
                } while (dice1Results[i] >= dice2Results[i]);
            }
        }
        return dicePairs;
    }

    // 中奖的组内所有格子相同，其余组内至少有一对相邻格子不同
    public static int fillMatchingGroups(int groupSize, int groupCount, int betIndex, int multiplierRange, int[] symbols, int[] cells, int[] sessionCardGrid) {
        int winningCards = fillSymbols(betIndex, multiplierRange, sessionCardGrid, new boolean[sessionCardGrid.length]);
        int symbolCount = symbols.length;
        // cells is split into consecutive runs of groupSize, one per group. The first winningCards
        // groups are winners.
        for (int group = 0; group < groupCount; group++) {
            int start = group * groupSize;
            cells[start] = symbols[GameStorage.random.nextInt(symbolCount)];
            // A winning group repeats its first symbol across the whole run.
            if (group < winningCards) {
                for (int j = 1; j < groupSize; j++) {
                    cells[start + j] = cells[start];
                }
            } else {
                // A losing group is redrawn in full, including its first cell, until at least one
                // neighbouring pair differs. This needs a groupSize of at least 2 and at least two
                // distinct symbols.
                boolean allEqual = true;
                while (allEqual) {
                    for (int j = 0; j < groupSize; j++) {
                        int index = start + j;
                        cells[index] = symbols[GameStorage.random.nextInt(symbolCount)];
                        if (j != 0) {
                            if (cells[index] != cells[index - 1]) {
                                allEqual = false;
                            }
                        }
                    }
                }
            }
        }
        return winningCards;
    }

    /**
     * Sets prizeType and multiplier from the bet value and prize level. maxAmount must be positive
     * for nextInt.
     */
    public static void setMultiplier(int betIndex, int maxAmount, int prizeLevel) {
        Random random = GameStorage.random;
        // With level 7770 there is a 1-in-maxAmount chance of returning at once, with prizeType 0
        // and multiplier left unchanged.
        int roll = random.nextInt(maxAmount);
        if (roll == 0 && prizeLevel == 7770) {
            prizeType = 0;
            return;
        }
        switch (random.nextInt(4)) {
            case 0:
                prizeType = 1;
                break;
            case 1:
                prizeType = 2;
                break;
            case 2:
                prizeType = 3;
                break;
            case 3:
                prizeType = 4;
                break;
        }
        int base = 0;
        // base is 1 with 70% odds, 2 with 20% and 3 with 10%.
        int riskRoll = random.nextInt(100);
        if (riskRoll < 70) {
            base = 1;
        } else if (riskRoll < 90) {
            base = 2;
        } else if (riskRoll < 100) {
            base = 3;
        }
        // threshold is 1 for bets up to 500, 2 for bets up to 2000 and 0 above that. This means
        // level 7770 yields a multiplier of 0 for larger bets.
        int threshold = 0;
        if (betIndex <= 500) {
            threshold = 1;
        } else if (betIndex <= 2000) {
            threshold = 2;
        }
        // For example, level 7770 with a bet of 800 and riskRoll 85 gives base 2 and threshold 2,
        // so multiplier is 4. Levels 7771 and 7772 always give 10 and 100.
        switch (prizeLevel) {
            case 7770:
                multiplier = threshold * base;
                break;
            case 7771:
                multiplier = 10;
                break;
            case 7772:
                multiplier = 100;
                break;
        }
    }

    /*从 betAmounts 中找出 kthUpper 个（不降序）和为 multiplier 的组合*/
    public static void mPickCardInfo(int multiplier, int kthUpper, ArrayList<int[]> numbers) {
        numbers.clear();
        int betIdx;
        boolean isUpper = false;
        // The whole array is scanned without breaking out, so a target that is not a bet amount
        // leaves numbers empty.
        for (betIdx = 0; betIdx < betAmounts.length; betIdx++) {
            if (multiplier == betAmounts[betIdx]) isUpper = true;
        }

        if (!isUpper) {
            return;
        }
        int[] convertArray = new int[kthUpper];
        int arrayLength = convertArray.length;

        // A single part can only be the target itself, and the target is already known to be in
        // betAmounts.
        if (arrayLength == 1) {
            convertArray[0] = multiplier;
            numbers.add(new int[]{convertArray[0]});
            return;
        }
        // Each level fills one position of convertArray. A sum is only tested at the depth that
        // equals arrayLength; shallower levels only descend further.
        for (int i = 0; i < betAmounts.length; i++) {
            convertArray[0] = betAmounts[i];
            for (int j = i; j < betAmounts.length; j++) {
                convertArray[1] = betAmounts[j];
                if (arrayLength == 2) {
                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                        numbers.add(new int[]{convertArray[0], convertArray[1]});
                    }
                } else {
                    for (int k = j; k < betAmounts.length; k++) {
                        convertArray[2] = betAmounts[k];
                        if (arrayLength == 3) {
                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2]});
                            }
                        } else {
                            for (int p = k; p < betAmounts.length; p++) {
                                convertArray[3] = betAmounts[p];
                                if (arrayLength == 4) {
                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3]});
                                    }
                                } else {
                                    for (int l = p; l < betAmounts.length; l++) {
                                        convertArray[4] = betAmounts[l];
                                        if (arrayLength == 5) {
                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4]});
                                            }
                                        } else {
                                            for (int q = l; q < betAmounts.length; q++) {
                                                convertArray[5] = betAmounts[q];
                                                if (arrayLength == 6) {
                                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5]});
                                                    }
                                                } else {
                                                    for (int r = q; r < betAmounts.length; r++) {
                                                        convertArray[6] = betAmounts[r];
                                                        if (arrayLength == 7) {
                                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6]});
                                                            }
                                                        } else {
                                                            for (int s = r; s < betAmounts.length; s++) {
                                                                convertArray[7] = betAmounts[s];
                                                                if (arrayLength == 8) {
                                                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7]});
                                                                    }
                                                                } else {
                                                                    for (int t = s; t < betAmounts.length; t++) {
                                                                        convertArray[8] = betAmounts[t];
                                                                        if (arrayLength == 9) {
                                                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8]});
                                                                            }
                                                                        } else {
                                                                            for (int a = t; a < betAmounts.length; a++) {
                                                                                convertArray[9] = betAmounts[a];
                                                                                if (arrayLength == 10) {
                                                                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9]});
                                                                                    }
                                                                                } else {
                                                                                    for (int b = a; b < betAmounts.length; b++) {
                                                                                        convertArray[10] = betAmounts[b];
                                                                                        if (arrayLength == 11) {
                                                                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9], convertArray[10]});
                                                                                            }
                                                                                        } else {
                                                                                            for (int c = b; c < betAmounts.length; c++) {
                                                                                                convertArray[11] = betAmounts[c];
                                                                                                if (arrayLength == 12) {
                                                                                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9], convertArray[10], convertArray[11]});
                                                                                                    }
                                                                                                } else {
                                                                                                    for (int d = c; d < betAmounts.length; d++) {
                                                                                                        convertArray[12] = betAmounts[d];
                                                                                                        if (arrayLength == 13) {
                                                                                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9], convertArray[10], convertArray[11], convertArray[12]});
                                                                                                            }
                                                                                                        } else {
                                                                                                            for (int e = d; e < betAmounts.length; e++) {
                                                                                                                convertArray[13] = betAmounts[e];
                                                                                                                if (arrayLength == 14) {
                                                                                                                    if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                                                        numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9], convertArray[10], convertArray[11], convertArray[12], convertArray[13]});
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    for (int f = e; f < betAmounts.length; f++) {
                                                                                                                        convertArray[14] = betAmounts[f];
                                                                                                                        if (arrayLength == 15) {
                                                                                                                            if (sumEquals(convertArray, arrayLength, multiplier)) {
                                                                                                                                numbers.add(new int[]{convertArray[0], convertArray[1], convertArray[2], convertArray[3], convertArray[4], convertArray[5], convertArray[6], convertArray[7], convertArray[8], convertArray[9], convertArray[10], convertArray[11], convertArray[12], convertArray[13], convertArray[14]});
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*个数大于6时，先按每6个一组拆分出各组的和，再把每组的和拆分成数字，拼成一个数组*/
    public static void mPickCardInfos(int multiplier, int kthUpper, ArrayList<int[]> numbers) {
        // Up to 6 parts are enumerated directly. Larger counts would nest too deep, so the work
        // goes in two stages. The first stage splits the target into ceil(kthUpper/6) group sums,
        // and the second splits each group sum into at most 6 parts, or into the remainder for the
        // last group.
        int maxOfShuffleNumCount = 6;
        if (kthUpper > maxOfShuffleNumCount) {
            // For example, kthUpper 8 gives split 2, a first group of up to 6 parts and a last
            // group of up to 8 % 6 = 2 parts.
            boolean isSplitEven = kthUpper % maxOfShuffleNumCount == 0;
            int pickNumsCount = kthUpper / maxOfShuffleNumCount;
            int split;
            if (isSplitEven) {
                split = pickNumsCount + 0;
            } else {
                split = pickNumsCount + 1;
            }
            // The loop repeats until some group split exists. It is the same split count every
            // time, so it only ends if the target can be split into that many bet amounts.
            ArrayList<int[]> calculations = new ArrayList<>();
            do {
                mPickCardInfo(multiplier, split, calculations);
            } while (calculations.size() == 0);

            // One group split is chosen at random. Each of its values is a member of betAmounts,
            // so each can be split again in the next stage.
            int[] eachChoose = calculations.get(GameStorage.random.nextInt(calculations.size()));
            int[] total;
            total = new int[kthUpper];
            int addCount = 0;
            // Each group gets a random number of parts from 1 to min(tempLength, group sum). The
            // draw is repeated until that count has a valid split.
            for (int i = 0; i < split; i++) {
                do {
                    int tempLength = maxOfShuffleNumCount;
                    if (i == split - 1 && !isSplitEven) {
                        tempLength = kthUpper % maxOfShuffleNumCount;
                    }
                    int newKthUpper;
                    // A group sum smaller than the slot count caps the parts. For example, a sum
                    // of 3 can be split into at most 3 parts of 1.
                    if (eachChoose[i] >= tempLength) {
                        newKthUpper = GameStorage.random.nextInt(tempLength);
                    } else {
                        newKthUpper = GameStorage.random.nextInt(eachChoose[i]);
                    }
                    calculations.clear();
                    // This call clears calculations, which also throws away the first-stage list;
                    // eachChoose keeps its own reference.
                    mPickCardInfo(eachChoose[i], newKthUpper + 1, calculations);
                } while (calculations.size() == 0);

                int[] calculationSplit = calculations.get(GameStorage.random.nextInt(calculations.size()));
                int calculationSize = calculationSplit.length;
                for (int j = 0; j < calculationSize; j++) {
                    total[addCount] = calculationSplit[j];
                    addCount++;
                }
            }
            // total has kthUpper slots, but groups may use fewer parts than they are allowed. The
            // filled values sit at the front and the rest stay 0. For example, 20 over 8 slots
            // might give {1,2,7,2,8,0,0,0}.
            numbers.clear();
            numbers.add(total);
        } else {
            mPickCardInfo(multiplier, kthUpper, numbers);
        }
    }

    /**
     * An in-place Fisher–Yates shuffle: each step swaps position m with a random index from 0 to
     * m. The same array is returned, so callers may ignore the result. Arrays of length 0 or 1 are
     * left unchanged.
     */
    public static int[] shuffle(int[] array) {
        int m = array.length - 1;
        while (m > 0) {
            int i = GameStorage.random.nextInt(m + 1);
            int t = array[i];
            array[i] = array[m];
            array[m] = t;
            m--;
        }
        return array;
    }

    /**
     * Returns how many leading slots hold the fixed value: 2 when maxA is positive, else 0. The
     * rest of the array gets pool symbols that differ from maxA and from each other. The pool must
     * have enough distinct values, other than maxA, to fill the rest, or the draw never ends.
     */
    public static int fillNoRepeatPairs(int maxA, int[] array) {
        int arrayLength = array.length;
        int offset = 0;
        int knownItems = 0;
        int[] finalArray;
        // The two copies of maxA go in slots 0 and 1. A non-positive maxA places no copies, but is
        // still excluded from the draws.
        if (maxA > 0) {
            array[0] = maxA;
            array[1] = maxA;
            knownItems = 2;
            finalArray = new int[arrayLength - knownItems];
        } else {
            finalArray = new int[arrayLength];
        }

        // hasRepeats with a limit of 2 rejects a value that already appears once among the earlier
        // draws, so every drawn value is unique.
        for (int j = 0; j < finalArray.length; j++) {
            do {
                finalArray[j] = genuineNum();
            }

            while (finalArray[j] == maxA || hasRepeats(finalArray, j, 2));
        }
        // offset equals the number of fixed slots, so the draws are copied in right after the maxA
        // copies.
        offset = arrayLength - finalArray.length;
        for (int j = offset; j < arrayLength; j++) {
            array[j] = finalArray[j - offset];
        }

        return knownItems;
    }

    /**
     * Like fillNoRepeatPairs, but maxA fills three leading slots and returns 3, and each drawn
     * value may appear at most twice. For example, {…,6,6} rejects a third 6.
     */
    public static int fillNonRepeating(int maxA, int[] data) {
        int arrayLength = data.length;
        int offset;
        int[] selectedDatas;
        int startLoc = 0;
        if (maxA > 0) {
            data[0] = maxA;
            data[1] = maxA;
            data[2] = maxA;
            startLoc = 3;
            selectedDatas = new int[arrayLength - startLoc];
        } else {
            selectedDatas = new int[arrayLength];
        }

        for (int i = 0; i < selectedDatas.length; i++) {
            do {
                selectedDatas[i] = genuineNum();
            }
            // 不能等于选中的数字，也不能与前面的数字重复三次
            while (selectedDatas[i] == maxA || hasRepeats(selectedDatas, i, 3));
        }
        // The fixed triple stays in slots 0 to 2 and the drawn values follow from slot startLoc
        // onward.
        offset = arrayLength - selectedDatas.length;
        for (int i = offset; i < arrayLength; i++) {
            data[i] = selectedDatas[i - offset];
        }

        return startLoc;
    }

    /**
     * Same layout as fillNonRepeating, but values come from the given source, and the uniqueMaxA
     * flag, not the sign of maxA, decides whether the triple is placed.
     */
    public static int fillFromSource(int maxA, int[] array, int[] source, boolean uniqueMaxA) {
        int remainingSize;
        int startDupeLoc = 0;
        if (uniqueMaxA) {
            array[0] = maxA;
            array[1] = maxA;
            array[2] = maxA;
            startDupeLoc = 3;
            remainingSize = array.length - startDupeLoc;
        } else {
            remainingSize = array.length;
        }
        int[] leftover = new int[remainingSize];

        // In the loop condition && binds tighter than ||. The maxA check therefore only applies
        // when the triple was placed, while the limit of two copies per value always applies.
        for (int k = 0; k < leftover.length; k++) {
            do {
                leftover[k] = source[GameStorage.random.nextInt(source.length)];
            }

            while (uniqueMaxA && leftover[k] == array[0] || hasRepeats(leftover, k, 3));
        }
        int offset = array.length - leftover.length;
        for (int j = offset; j < array.length; j++) {
            array[j] = leftover[j - offset];
        }

        return startDupeLoc;
    }

    /**
     * Like fillFromSource, but the value repeated three times is itself drawn at random from
     * source. It is then kept out of the remaining slots.
     */
    public static int fillRandomFromSource(int[] array, int[] source, boolean uniqueMaxA) {
        int remainingSize;
        int startDupeLoc = 0;
        if (uniqueMaxA) {
            array[0] = source[GameStorage.random.nextInt(source.length)];
            array[1] = array[0];
            array[2] = array[0];
            startDupeLoc = 3;
            remainingSize = array.length - startDupeLoc;
        } else {
            remainingSize = array.length;
        }
        int[] leftover = new int[remainingSize];

        for (int k = 0; k < leftover.length; k++) {
            do {
                leftover[k] = source[GameStorage.random.nextInt(source.length)];
            }

            while (uniqueMaxA && leftover[k] == array[0] || hasRepeats(leftover, k, 3));
        }

        int offset = array.length - leftover.length;
        for (int j = offset; j < array.length; j++) {
            array[j] = leftover[j - offset];
        }

        return startDupeLoc;
    }

    /**
     * Winners, as marked by fillSymbols, take a random value from finalSource, the head of the
     * freshly shuffled source. Losers take values from the rest of source in turn. If source holds
     * distinct values, a loser therefore never shows a value that a winner could show. source must
     * be longer than finalSource, and array must be no longer than data. Returns the winner count.
     */
    public static int fillWithShuffledPool(int multiplier, int kthUpper, int[] source, int[] finalSource, int[] array, int[] data) {
        boolean[] choice = new boolean[data.length];
        int continuous = fillSymbols(multiplier, kthUpper, data, choice);
        // 将source数组进行洗牌
        source = shuffle(source);
        int poolSize = source.length;
        int finalSourceLength = finalSource.length;
        int arrayLength = array.length;

        // 将source数组的前finalSourceLength个数据填充到finalSource数组中
        for (int i = 0; i < finalSourceLength; i++) {
            finalSource[i] = source[i];
        }
        // The losers' cursor starts just past the winners' part of the pool.
        int repeatLoc = finalSourceLength;
        for (int j = 0; j < arrayLength; j++) {
            // 中奖的格子从finalSource中随机取
            if (choice[j]) {
                array[j] = finalSource[GameStorage.random.nextInt(finalSourceLength)];
            } else {
                // 其余格子依次取source剩余部分，到末尾后从finalSourceLength处重新开始
                array[j] = source[repeatLoc];
                // On reaching the end of the pool, the cursor wraps to the first value after the
                // winners' part. This keeps losers off winner values even when there are more
                // losers than values left.
                if (++repeatLoc == poolSize) {
                    repeatLoc = finalSourceLength;
                }
            }
        }
        return continuous;
    }

    /**
     * Same as fillWithShuffledPool while at least one cell loses. When every cell wins, the cells
     * are instead filled from the whole pool and one random cell is overwritten with
     * finalArrayLowerItem.
     */
    public static int fillWithShuffledPoolOrPad(int multiplier, int kthUpper, int[] source, int[] finalSource, int[] array, int[] data, int finalArrayLowerItem) {
        boolean[] choice = new boolean[data.length];
        int continuous = fillSymbols(multiplier, kthUpper, data, choice);
        source = shuffle(source);
        int poolLength = source.length;
        int finalSourceLength = finalSource.length;
        int arrayLength = array.length;

        for (int j = 0; j < finalSourceLength; j++) {
            finalSource[j] = source[j];
        }
        // continuous counts winners over data, so this branch is taken whenever that count differs
        // from the number of display cells.
        if (continuous != arrayLength) {
            int finalArrayUpperItem = finalSourceLength;
            for (int j = 0; j < arrayLength; j++) {
                if (choice[j]) {
                    array[j] = finalSource[GameStorage.random.nextInt(finalSourceLength)];
                } else {
                    array[j] = source[finalArrayUpperItem];
                    if (++finalArrayUpperItem == poolLength) {
                        finalArrayUpperItem = finalSourceLength;
                    }
                }
            }
        } else {
            for (int j = 0; j < arrayLength; j++) {
                array[j] = source[GameStorage.random.nextInt(poolLength)];
            }
            // Exactly one cell is overwritten, and it may also be the position of an earlier
            // duplicate.
            array[GameStorage.random.nextInt(arrayLength)] = finalArrayLowerItem;
        }
        return continuous;
    }

    /**
     * Returns the winner count. It fills selectedNumbers, with each winner's value equal to its
     * share of betIndex times multiplierRange and each loser a pool symbol, and it marks winners
     * in cardAvailability. Winners always take the first indices, and the other fill methods rely
     * on this when they test i < count.
     */
    public static int fillSymbols(int betIndex, int multiplierRange, int[] selectedNumbers, boolean[] cardAvailability) {
        int cardCount = selectedNumbers.length;
        int[] weights = new int[cardCount];
        int effectivePair = 0;
        // With betIndex 0 or less, no card wins and every card gets a pool symbol.
        if (betIndex > 0) {
            ArrayList<int[]> pairCombination = new ArrayList<>();
            // The number of parts is random from 1 to min(betIndex, cardCount). The loop retries
            // until a split exists, so betIndex must be a value in betAmounts.
            do {
                mPickCardInfos(betIndex, GameStorage.random.nextInt(betIndex >= cardCount ? cardCount : betIndex) + 1, pairCombination);
            } while (pairCombination.size() == 0);
            int[] selectedPair = (pairCombination.get(GameStorage.random.nextInt(pairCombination.size())));
            // Without a shuffle, the parts stay in the leading slots and the remaining slots
            // become 0.
            mPadArray(weights, selectedPair, false);
            // Only the positive entries become winners. Because mPickCardInfos leaves its zero
            // padding at the end, the winners form one run starting at index 0.
            mPositive(weights, cardAvailability);
        }
        // For example, bet 10 split as {3,7} over 4 cards with multiplierRange 100 gives {300,
        // 700, symbol, symbol} and returns 2.
        for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
            if (cardAvailability[cardIndex]) {
                selectedNumbers[cardIndex] = weights[cardIndex] * multiplierRange;
                effectivePair++;
            } else {
                selectedNumbers[cardIndex] = genuineNum();
            }
        }
        return effectivePair;
    }

    /**
     * Both symbolPool and symbolPoolSize must be set by a caller first; only the first
     * symbolPoolSize entries can be returned.
     */
    public static int genuineNum() {
        int result = GameStorage.random.nextInt(symbolPoolSize);
        return symbolPool[result];
    }

    /**
     * result must be at least as long as convertArray; each flag is true exactly when its entry is
     * greater than 0.
     */
    public static void mPositive(int[] convertArray, boolean[] result) {
        int length = convertArray.length;
        for (int i = 0; i < length; i++) {
            result[i] = convertArray[i] > 0;
        }
    }

    /**
     * Copies convertArray into the front of data and zeroes the rest, optionally shuffling data
     * afterwards. When either array is null or convertArray is the longer one, data is left
     * untouched.
     */
    public static void mPadArray(int[] data, int[] convertArray, boolean isShuffle) {
        if (data != null && convertArray != null && convertArray.length <= data.length) {
            int lengthConvertArray = convertArray.length;
            int lengthData = data.length;

            for (int i = 0; i < lengthData; i++) {
                if (i < lengthConvertArray) {
                    data[i] = convertArray[i];
                } else {
                    data[i] = 0;
                }
            }

            if (isShuffle) {
                shuffle(data);
            }
        }
    }

    /**
     * Only the first selectedNums entries are summed, so leftover values in later slots of a
     * reused array do not count. The last argument is the target sum.
     */
    public static boolean sumEquals(int[] datas, int selectedNums, int kthUpper) {
        int sum = 0;
        for (int i = 0; i < selectedNums; i++) {
            sum += datas[i];
        }

        return (sum == kthUpper);
    }

    /**
     * Counts how often datas[startLoc] occurs in slots 0 to startLoc, itself included, and reports
     * whether that count reaches continuous. Position does not matter, only the count. For
     * example, {4,7,4} with startLoc 2 and a limit of 2 gives a count of 2, so it returns true.
     */
    public static boolean hasRepeats(int[] datas, int startLoc, int continuous) {
        int count = 1;
        for (int i = startLoc - 1; i >= 0; i--) {
            if (datas[startLoc] == datas[i]) {
                count++;
            }
        }
        return !(count < continuous);
    }

    /**
     * Looks up a probability by tier and by which power-of-ten band amount falls in. For example,
     * tier 2 with amount 5000 gives 0.7. Amounts below 1000, including negative ones, use the
     * first band. Tiers are compared with the current values of the mutable tier fields.
     */
    public static float getTierProbability(int tier, int amount) {
        if (tier == tierNone) {
            if (amount < 1000) return 0.7f;
            else if (amount < 10000) return 0.57f;
            else if (amount < 100000) return 0.5f;
            else if (amount < 1000000) return 0.42f;
            else if (amount < 10000000) return 0.35f;
            else if (amount < 100000000) return 0.3f;
            else if (amount < 2000000000) return 0.28f;
        } else if (tier == tierOne) {
            if (amount < 1000) return 0.65f;
            else if (amount < 10000) return 0.52f;
            else if (amount < 100000) return 0.42f;
            else if (amount < 1000000) return 0.35f;
            else if (amount < 10000000) return 0.3f;
            else if (amount < 100000000) return 0.24f;
            else if (amount < 2000000000) return 0.22f;
        } else if (tier == tierTwo) {
            if (amount < 1000) return 0.8f;
            else if (amount < 10000) return 0.7f;
            else if (amount < 100000) return 0.6f;
            else if (amount < 1000000) return 0.55f;
            else if (amount < 10000000) return 0.53f;
            else if (amount < 100000000) return 0.5f;
            else if (amount < 2000000000) return 0.47f;
        } else if (tier == tierThree) {
            if (amount < 1000) return 0.6f;
            else if (amount < 10000) return 0.5f;
            else if (amount < 100000) return 0.41f;
            else if (amount < 1000000) return 0.37f;
            else if (amount < 10000000) return 0.3f;
            else if (amount < 100000000) return 0.28f;
            else if (amount < 2000000000) return 0.25f;
        } else {
            if (amount < 1000) return 0.8f;
            else if (amount < 10000) return 0.7f;
            else if (amount < 100000) return 0.6f;
            else if (amount < 1000000) return 0.55f;
            else if (amount < 10000000) return 0.5f;
            else if (amount < 100000000) return 0.45f;
            else if (amount < 2000000000) return 0.4f;
        }

        // Reached only when amount is 2,000,000,000 or more, for any tier.
        return 1.0f;
    }

    /**
     * Passes the literal 0, which matches the tierNone table as long as tierNone keeps its initial
     * value.
     */
    public static float getDefaultProbability(int amount) {
        return getTierProbability(0, amount);
    }
}
