/*
 * Builds the random layout of one fishing scratch card and answers the card-specific queries of
 * its base class. buildCard draws a prize from one of three weighted tables chosen by the type
 * argument. It then splits that prize into a number of fishing symbols and up to three printed
 * amounts, and adds every item as an element of a new CardLayout. The prize, the layout, the
 * multiplier and the card type live in static fields of ScratchCardBase, and nianIndex is static
 * here. So getPrize, getMultiplier, getCardType and getNianCode report the most recent buildCard
 * call rather than a value held by the instance.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.prefs.PrefsUtil;

/**
 * Each reward table row holds a prize and its weight out of 10000. A draw walks the rows, adding
 * weights until the random number falls below the running sum. All three tables list the same 13
 * prizes in the same order, and buildCard relies on that when it switches on the row index.
 * normalRewards sums to 4629, so numbers 4629 to 9999 lose; rewardsModeA and rewardsModeB each sum
 * to exactly 10000, so every draw from them wins.
 */
public class Card_Fishing extends ScratchCardBase {
    // Bảng giải thưởng: {tiền thưởng, trọng số trên 10000}
    private static final int[][] normalRewards = {
            {200, 1500},
            {300, 1000},
            {500, 800},
            {600, 300},
            {800, 150},
            {1000, 500},
            {1200, 100},
            {1500, 50},
            {2000, 200},
            {5000, 15},
            {10000, 10},
            {100000, 3},
            {1500000, 1},
    };
    //Bảng giải thưởng cho chế độ 7771 và 7773
    private static final int[][] rewardsModeA = {
            {200, 0},
            {300, 0},
            {500, 0},
            {600, 0},
            {800, 0},
            {1000, 450},
            {1200, 1000},
            {1500, 1500},
            {2000, 2000},
            {5000, 2500},
            {10000, 2000},
            {100000, 510},
            {1500000, 40},
    };
    //Bảng giải thưởng cho chế độ 7772 và 7774
    private static final int[][] rewardsModeB = {
            {200, 0},
            {300, 0},
            {500, 0},
            {600, 0},
            {800, 0},
            {1000, 0},
            {1200, 0},
            {1500, 0},
            {2000, 0},
            {5000, 0},
            {10000, 5300},
            {100000, 4000},
            {1500000, 700},
    };

    /**
     * Index into nianSymbols, nianOffsets and nianNameIds. It is reset only when prizeType is 0, so
     * for other card types it keeps the value from an earlier build, and getNianCode still reads
     * it.
     */
    private static int nianIndex;

    /**
     * There is one drawable here; buildCard repeats it count2 times at shuffled positions.
     */
    private static final int fishingSymbols[] = {R.drawable.symbol_fishing};

    /**
     * Entry k-1 is the icon for prizeType k, for prizeType 1 to 4.
     */
    private static final int weaponSymbols[] = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4};
    /**
     * Indexed by nianIndex like nianOffsets and nianNameIds, so the three arrays must keep equal
     * length and matching order.
     */
    private static final int nianSymbols[] = {
            R.drawable.symbol_nian_love,
            R.drawable.symbol_nian_cupido,
            R.drawable.symbol_nian_wego,
            R.drawable.symbol_nian_matchmaker,
            R.drawable.symbol_nian_tiffany};
    private static final int[] nianOffsets = {4, 16, 28, 40, 52};
    private static final int[] nianNameIds = {
            R.string.maker_love_nian_short,
            R.string.maker_cupido_nian_short,
            R.string.maker_wego_nian_short,
            R.string.maker_matchmaker_nian_short,
            R.string.maker_tiffany_nian_short};

    /**
     * Builds the layout for one card. demoMode only matters when type is 7770: 1 forces a
     * win, 2 forces a loss, and 3 makes up to four draws looking for a win. type 7771 and
     * 7773 use rewardsModeA, 7772 and 7774 use rewardsModeB, and any other value uses
     * normalRewards.
     */
    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // This runs before prizeType is tested below and before the multiplier label reads
        // ScratchCardBase.multiplier, so it stays first.
        ScratchCardBase.setMultiplier(200, 7, type);
        // Only prizeType 0 picks a Nian; with the preference off, nianIndex is 0.
        if(ScratchCardBase.prizeType == 0) {
            nianIndex = 0;
            if(PrefsUtil.getBoolean(context, "LOVE_NIAN_IS_ACTIVATED")) {
                // rnd runs 0 to 99, giving LOVE 38 in 100, CUPIDO 30, WE GO 2, MATCH MAKER 5 and
                // TIFFANY 25. For example, rnd 69 falls in WE GO because 68 <= 69 < 70.
                final int rnd = GameStorage.random.nextInt(100);
                if(rnd < 38) nianIndex = 0;//LOVE
                else if(rnd < 68) nianIndex = 1;//CUPIDO
                else if(rnd < 70) nianIndex = 2;//WE GO
                else if(rnd < 75) nianIndex = 3;//MATCH MAKER
                else nianIndex = 4;//TIFFANY
            }
        }

        //Chọn bảng giải thưởng theo chế độ
        int[][] rewards = normalRewards;
        // Any type without a case, 7770 included, keeps normalRewards.
        switch (type) {
            case 7771:
            case 7773:
                rewards = rewardsModeA;
                break;
            case 7772:
            case 7774:
                rewards = rewardsModeB;
                break;
        }

        // i is declared outside the loop because its final value is reused by the prize switch.
        // That value is the matched row index on a win, or 13 (rewards.length) on a loss. With
        // demoMode 1 on 7770 each draw wins 4629 times in 10000. With demoMode 3, all four draws
        // lose with chance about 0.537^4, roughly 8.3 percent.
        int count = 0;
        int rand;
        int pcst = 0;
        boolean isWin = false;
        int i;
        // Quay lại cho đến khi kết quả phù hợp với chế độ
        do {
            // count holds the number of draws so far, and with demoMode 3 the loop stops after
            // the fourth draw even if it lost. Draws repeat while the mode's condition fails: 7773
            // redraws until the prize is at least 10000, and 7774 until it is at least 100000.
            // That accepts 2550 of 10000 draws with rewardsModeA and 4700 with rewardsModeB.
            count++;
            // With normalRewards and rand 2700, pcst passes 1500 and 2500 and then exceeds rand at
            // 3300, row 2, so level is 500 and i is 2. With rand 5000, pcst stops at 4629, isWin
            // stays false and i ends at 13.
            rand = GameStorage.random.nextInt(10000);
            pcst = 0;
            // level and isWin are reset on each pass so a rejected draw never leaks its prize into
            // the next one.
            ScratchCardBase.level = 0;
            isWin = false;
            for (i = 0; i < rewards.length; i++) {
                pcst += rewards[i][1];
                if (rand < pcst) {
                    isWin = true;
                    ScratchCardBase.level = rewards[i][0];
                    break;
                }
            }
        } while (type == 7770 && (
                        ((demoMode == 1) && !isWin) ||
                        ((demoMode == 2) && isWin) ||
                        (!isWin && (count < 4) && (demoMode == 3))) ||
                ((type == 7773) && (ScratchCardBase.level < 10000)) ||
                ((type == 7774) && (ScratchCardBase.level < 100000)));


        // count2 is the number of fishing symbols placed. It must stay at most 12, the length of
        // posList, xList and yList, or the placement loop would index past them. coins1000,
        // coins500 and jackpots are the three printed amounts and stay 0 unless a branch sets
        // them.
        int count2 = 0;
        int rand2;
        int jackpots = 0;
        int coins1000 = 0;
        int coins500 = 0;

        // A loss shows 3 fish one time in 4 and 4 fish otherwise.
        if (isWin == false) {
            count2 = (GameStorage.random.nextInt(4) == 0) ? 3 : 4;
            ScratchCardBase.level = 0;
        } else {
            // i is the matched row index, and each row's branch sets level to that row's prize. In
            // every branch, the printed amounts plus a share fixed by the fish count add up to
            // level. Three or four fish add 0, 5 add 200, 6 add 300, 7 add 500, 8 add 1000, 9 add
            // 2000 and 10 add 10000. For example, row 7 with rand2 1 gives 7 fish (500) plus 500
            // and 500, totalling 1500.
            switch (i) {
                // 200 tiền mặt
                case 0:
                    // A 200 prize has a single layout: five fish and no printed amounts.
                    ScratchCardBase.level = 200;
                    count2 = 5;
                    break;

                // 300 tiền mặt
                case 1:
                    // nextInt(5) returns 0 to 4, so the first two layouts each come up 1 time in 5
                    // and the fish-only layout 3 times in 5. The same split holds in the branches
                    // below.
                    rand2 = GameStorage.random.nextInt(5);

                    switch (rand2) {
                        case 0:
                            // Four fish add nothing, so the 300 comes entirely from three printed
                            // 100s.
                            count2 = 4;
                            coins1000 = 100;
                            coins500 = 100;
                            jackpots = 100;
                            break;
                        case 1:
                            count2 = 5;
                            coins500 = 100;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 6;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 300;
                    break;
                // 500 tiền mặt
                case 2:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 5;
                            coins1000 = 100;
                            coins500 = 100;
                            jackpots = 100;
                            break;
                        case 1:
                            count2 = 6;
                            // Six fish (300) plus a 200 jackpot amount make 500.
                            jackpots = 200;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Seven fish alone make 500.
                            count2 = 7;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 500;
                    break;
                // 600 tiền mặt
                case 3:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 5;
                            coins1000 = 100;
                            coins500 = 200;
                            jackpots = 100;
                            break;
                        case 1:
                            count2 = 6;
                            coins1000 = 100;
                            jackpots = 200;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 7;
                            // Seven fish (500) plus a 100 jackpot amount make 600.
                            jackpots = 100;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 600;
                    break;
                // 800 tiền mặt
                case 4:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            // Three fish add nothing: 100 + 500 + 200 make 800.
                            count2 = 3;
                            coins1000 = 100;
                            coins500 = 500;
                            jackpots = 200;
                            break;
                        case 1:
                            count2 = 6;
                            coins1000 = 300;
                            jackpots = 200;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 7;
                            coins500 = 300;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 800;
                    break;
                // 1000 tiền mặt
                case 5:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 3;
                            // Three fish with 500 and 500 make 1000.
                            coins500 = 500;
                            jackpots = 500;
                            break;
                        case 1:
                            count2 = 7;
                            coins1000 = 300;
                            jackpots = 200;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Eight fish alone make 1000.
                            count2 = 8;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 1000;
                    break;
                // 1,200 tiền mặt
                case 6:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            // Four fish with 500 + 500 + 200 make 1200.
                            count2 = 4;
                            coins1000 = 500;
                            coins500 = 500;
                            jackpots = 200;
                            break;
                        case 1:
                            count2 = 7;
                            coins1000 = 500;
                            jackpots = 200;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 8;
                            coins500 = 200;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 1200;
                    break;
                // 1,500 tiền mặt
                case 7:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 3;
                            // Three fish with 1000 and 500 make 1500.
                            coins1000 = 1000;
                            coins500 = 500;
                            break;
                        case 1:
                            count2 = 7;
                            coins1000 = 500;
                            jackpots = 500;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 8;
                            coins500 = 500;
                            break;
                        default:
                            count2 = 3;
                            coins1000 = 0;
                            break;
                    }
                    ScratchCardBase.level = 1500;
                    break;
                // 2.000 tiền mặt
                case 8:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 7;
                            coins1000 = 500;
                            coins500 = 1000;
                            break;
                        case 1:
                            count2 = 8;
                            coins500 = 500;
                            jackpots = 500;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Nine fish alone make 2000.
                            count2 = 9;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 2000;
                    break;
                // 5.000 tiền mặt
                case 9:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            count2 = 4;
                            // Four fish; the whole 5000 sits in the coins500 amount.
                            coins500 = 5000;
                            jackpots = 0;
                            break;
                        case 1:
                            count2 = 8;
                            coins1000 = 2000;
                            jackpots = 2000;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            count2 = 9;
                            // Nine fish (2000) plus three amounts of 1000 make 5000.
                            coins500 = 1000;
                            coins1000 = 1000;
                            jackpots = 1000;
                            break;
                        default:
                            count2 = 3;
                            break;
                    }
                    ScratchCardBase.level = 5000;
                    break;
                // 10.000
                case 10:
                    rand2 = GameStorage.random.nextInt(5);
                    switch (rand2) {
                        case 0:
                            // Three fish with 5000 and 5000 make 10000.
                            count2 = 3;
                            coins1000 = 5000;
                            jackpots = 5000;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Ten fish and no amounts, four times in five.
                            count2 = 10;
                            jackpots = 0;
                            coins500 = 0;
                            break;
                        default:
                            count2 = 3;
                            jackpots = 0;
                            break;
                    }
                    ScratchCardBase.level = 10000;
                    break;
                // 100.000
                case 11:
                    // Rows 11 and 12 have one layout each, with no printed amounts.
                    count2 = 11;
                    ScratchCardBase.level = 100000;
                    break;
                // 1.500.000
                case 12:
                    // 12 fish use every one of the 12 positions.
                    count2 = 12;
                    ScratchCardBase.level = 1500000;
                    break;
                default:
                    count2 = 3;
                    break;
            }
        }
        // The session is replaced only after level is final, so elements from the previous card
        // are not carried over.
        ScratchCardBase.session = new CardLayout();

        final int[] icons;
        final boolean hasNian;
        // prizeType 0 shows the Nian icon and its name. prizeType 1 to 4 show a weapon icon with
        // the multiplier text. Any other value passes null icons and still shows the multiplier
        // text.
        switch (ScratchCardBase.prizeType) {
            case 0:
                hasNian = true;
                icons = new int[1]; icons[0] = nianSymbols[nianIndex];
                break;
            case 1:
                hasNian = false;
                icons = new int[1]; icons[0] = weaponSymbols[0];
                break;
            case 2:
                hasNian = false;
                icons = new int[1]; icons[0] = weaponSymbols[1];
                break;
            case 3:
                hasNian = false;
                icons = new int[1]; icons[0] = weaponSymbols[2];
                break;
            case 4:
                hasNian = false;
                icons = new int[1]; icons[0] = weaponSymbols[3];
                break;
            default:                
                hasNian = false;
                icons = null;
                break;
        }
        // The icon element is added before the fish and amount elements. Every coordinate here and
        // below is a card unit multiplied by ScratchParams.scale.
        ScratchCardBase.session.elements.add(new CardElement(
                false,
                1,
                new float[] {
                        ScratchParams.scale * 188f
                },
                new float[] {
                        ScratchParams.scale * 256f
                },
                icons

        ));
        // The Nian name uses text size 9 under a Chinese locale and 12 otherwise; without a Nian,
        // the label reads "X" followed by ScratchCardBase.multiplier.
        if(hasNian) {
            //Thêm tên Nian vào thẻ
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{
                            ScratchParams.scale * 195f
                    },
                    new float[]{
                            ScratchParams.scale * 308f
                    },
                    new String[]{
                            context.getString(nianNameIds[nianIndex])
                    },
                    new float[]{
                            ScratchParams.scale * (GameStorage.isChineseLocale() ? 9 : 12)
                    },
                    new int[]{
                            0xff000000
                    }

            ));
        }
        else {
            //Thêm hệ số nhân
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[]{
                            ScratchParams.scale * 218f
                    },
                    new float[]{
                            ScratchParams.scale * 300f
                    },
                    new String[]{
                            "X" + ScratchCardBase.multiplier
                    },
                    new float[]{
                            ScratchParams.scale * 17f
                    },
                    new int[]{
                            0xff000000
                    }

            ));
        }

        //Xáo trộn danh sách các vị trí có thể xuất hiện kí hiệu câu cá
        int[] posList = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        // After shuffling, the first count2 entries are distinct random spots among the 12. Spot k
        // is (xList[k], yList[k]).
        posList = ScratchCardBase.shuffle(posList);

        //Các vị trí xuất hiện của các kí hiệu
        final float[] xList = new float[]{
                ScratchParams.scale * 34, ScratchParams.scale *  74, ScratchParams.scale * 138, ScratchParams.scale *  187,
                ScratchParams.scale * 58, ScratchParams.scale * 116, ScratchParams.scale * 174, ScratchParams.scale *  20,
                ScratchParams.scale * 64, ScratchParams.scale * 111, ScratchParams.scale * 155, ScratchParams.scale *  204
        };
        // Must keep the same 12 entries as xList, in the same spot order.
        final float[] yList = new float[]{
                ScratchParams.scale * 107, ScratchParams.scale * 110, ScratchParams.scale * 102, ScratchParams.scale * 105,
                ScratchParams.scale * 143, ScratchParams.scale * 130, ScratchParams.scale * 135, ScratchParams.scale * 161,
                ScratchParams.scale * 170, ScratchParams.scale * 158, ScratchParams.scale * 166, ScratchParams.scale * 169,
        };
        // Each fish takes posList[i], so no two fish share a spot.
        for(i=0; i<count2; i++) {
            ScratchCardBase.session.elements.add(new CardElement(
                    false,
                    1,
                    new float[] {
                            xList[posList[i]]
                    },
                    new float[] {
                            yList[posList[i]]
                    },
                    new int[] {
                            fishingSymbols[0]
                    }

            ));
        }

        //Thêm số tiền mặt cụ thể
        ScratchCardBase.session.elements.add(new CardElement(
                coins1000 > 0,
                1,
                new float[] {
                        ScratchParams.scale * 25
                },
                new float[] {
                        ScratchParams.scale * 250
                },
                new String[] {
                        String.format(FormatStrings.numberFormat, coins1000)
                },
                new float[] {
                        ScratchParams.scale * 20
                },
                new float[]{
                        (coins1000 < 1000)?0.7f:(coins1000 < 10000)?0.6f:(coins1000 < 100000)?0.5f:0.4f
                },
                new int[] {
                        0xff000000
                }
        ));

        // The first argument is true only for a positive amount, and a zero amount still gets an
        // element. The size factor is 0.7 below 1000, 0.6 below 10000, 0.5 below 100000 and 0.4
        // otherwise. For example, a coins500 of 5000 gets 0.6.
        ScratchCardBase.session.elements.add(new CardElement(
                coins500 > 0,
                1,
                new float[] {
                        ScratchParams.scale * 90
                },
                new float[] {
                        ScratchParams.scale * 241
                },
                new String[] {
                        String.format(FormatStrings.numberFormat, coins500)
                },
                new float[] {
                        ScratchParams.scale * 20
                },
                new float[]{
                        (coins500 < 1000)?0.7f:(coins500 < 10000)?0.6f:(coins500 < 100000)?0.5f:0.4f
                },
                new int[] {
                        0xff000000
                }
        ));
        // The jackpot amount follows the same rules as the two amounts above, at its own position.
        ScratchCardBase.session.elements.add(new CardElement(
                jackpots > 0,
                1,
                new float[] {
                        ScratchParams.scale * 121
                },
                new float[] {
                        ScratchParams.scale * 300
                },
                new String[] {
                        String.format(FormatStrings.numberFormat, jackpots)
                },
                new float[] {
                        ScratchParams.scale * 20
                },
                new float[]{
                        (jackpots < 1000)?0.7f:(jackpots < 10000)?0.6f:(jackpots < 100000)?0.5f:0.4f
                },
                new int[] {
                        0xff000000
                }
        ));
        // The won flag and prize come from the final isWin and level, the same level getPrize
        // returns later.
        ScratchCardBase.session.setWon(isWin);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);
        return ScratchCardBase.session;
    }

    @Override
    public int getNianCode() {
        // Returns 4, 16, 28, 40 or 52 for nianIndex 0 to 4.
        return nianOffsets[nianIndex];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_fishing_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_fishing_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_fishing_snap;
    }

    /**
     * These are fixed per-card constants; getPrice returns the same 200 that buildCard passes to
     * setMultiplier.
     */
    @Override
    public int getClickTimes() {
        return 20;
    }

    @Override
    public int getPrice() {
        return 200;
    }

    @Override
    public int getPrize() {
        // Reads the static ScratchCardBase.level, so the result reflects the last write to it,
        // such as the one buildCard makes, not anything held by this instance.
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 1.65f;
    }

    @Override
    public int getCardWidth() {
        return 258;
    }

    @Override
    public int getMultiplier() {
        // Like getPrize, this reads static state.
        return ScratchCardBase.multiplier;
    }

    @Override
    public int getCardType() {
        // Returns the static prizeType that buildCard tested when choosing the icon.
        return ScratchCardBase.prizeType;
    }

    @Override
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // The returned layout is also the one left in ScratchCardBase.session.
        return Card_Fishing.buildCard(context, demoMode, type);
    }
}
