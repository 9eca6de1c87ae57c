/*
 * Builds one random blessing scratch card and reports its fixed look and price through the
 * ScratchCardBase overrides. buildCard picks a Nian variant and draws a prize tier from an odds
 * table chosen by type. It splits that tier's total over winning rows and fills the other rows
 * with non-matching symbols and filler amounts, then assembles the CardLayout and the win-line
 * path. Results pass through static state (ScratchCardBase.level, symbolPool, session and this
 * class's nianVariant) rather than arguments, so getPrize, getNianCode and the other getters
 * reflect only the latest buildCard call.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.GameStorage;

import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

import app.geometry.ScratchParams;

import app.prefs.PrefsUtil;

public class Card_Blessing extends ScratchCardBase {

    /**
     * Index 0..4 into nianSymbolIds, nianThresholds and nianNameIds, which have five entries each.
     * It is static and is only reassigned when prizeType is 0, so other modes keep the previous
     * card's value.
     */
    static private int nianVariant;

    /**
     * Six symbol drawables for the reels, indexed by the values 0..5 that nextInt(6) produces in
     * buildCard.
     */
    private static final int[] blessingSymbolIds = {
            R.drawable.symbol_blessing_0,
            R.drawable.symbol_blessing_1,
            R.drawable.symbol_blessing_2,
            R.drawable.symbol_blessing_3,
            R.drawable.symbol_blessing_4,
            R.drawable.symbol_blessing_5
    };

    private static final int[] weaponSymbolIds = {
            R.drawable.symbol_weapon_1,
            R.drawable.symbol_weapon_2,
            R.drawable.symbol_weapon_3,
            R.drawable.symbol_weapon_4
    };

    /**
     * Same order as nianNameIds and nianThresholds, so one nianVariant index selects a matching
     * image, name and code.
     */
    private static final int[] nianSymbolIds = {
            R.drawable.symbol_nian_safety,
            R.drawable.symbol_nian_buddhist,
            R.drawable.symbol_nian_mazu,
            R.drawable.symbol_nian_ironman,
            R.drawable.symbol_nian_lantern
    };

    /**
     * getNianCode returns the entry at nianVariant; for example, variant 2 (mazu) gives 30.
     */
    private static final int[] nianThresholds = {6, 18, 30, 42, 54};

    private static final int[] nianNameIds = {
            R.string.maker_safety_nian_short,
            R.string.maker_buddhist_nian_short,
            R.string.maker_mazu_nian_short,
            R.string.maker_ironman_nian_short,
            R.string.maker_lantern_nian_short
    };

    /**
     * Rows are {prize level, weight}, and tier i in buildCard is the row index. Weights add up to
     * 5449 out of a draw range of 15000, so a single draw wins about 36% of the time and loses
     * otherwise.
     */
    private static final int[][] baseOdds = {
            {300,      2000},
            {500,      1500},
            {1000,     1200},
            {1500,     200},
            {4500,     500},
            {7500,     35},
            {15000,    10},
            {100000,   3},
            {3000000,  1}
    };

    /**
     * Weights add up to exactly 15000, so every draw from this table wins. Tiers of 15000 or more
     * hold 2530 of the weight, about 17%.
     */
    private static final int[][] altOdds = {
            {300,      0},
            {500,      0},
            {1000,     470},
            {1500,     3000},
            {4500,     4400},
            {7500,     4600},
            {15000,    2000},
            {100000,   500},
            {3000000,  30}
    };

    /**
     * Only the top three tiers have weight, and they add up to 15000, so each draw wins at least
     * 15000. Levels of 100000 or more take 8000 of the 15000.
     */
    private static final int[][] rareOdds = {
            {300,      0},
            {500,      0},
            {1000,     0},
            {1500,     0},
            {4500,     0},
            {7500,     0},
            {15000,    7000},
            {100000,   7535},
            {3000000,  465}
    };

    @Override
    public int getClickTimes() {
        return 20;
    }

    @Override
    public int getNianCode() {
        // Reads the static nianVariant, so it is only meaningful after buildCard has run.
        return nianThresholds[nianVariant];
    }

    @Override
    public int getFinalImage() {
        return R.drawable.card_blessing_final;
    }

    @Override
    public int getOriginalImage() {
        return R.drawable.card_blessing_ori;
    }

    @Override
    public int getSnapImage() {
        return R.drawable.card_blessing_snap;
    }

    @Override
    public int getPrice() {
        return 300;
    }

    @Override
    public int getPrize() {
        // Returns the level left by the last buildCard: the tier total after a win, or 0 after a
        // loss.
        return ScratchCardBase.level;
    }

    @Override
    public float getPaperDivision() {
        return 2.0f;
    }

    @Override
    public float getBoardScale() {
        return 6.0f;
    }

    @Override
    public int getCardWidth() {
        return 233;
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
    public CardLayout createLayout(Context context, int demoMode, int type) {
        // Delegates to the static builder, which also rewrites the shared ScratchCardBase fields
        // that the other getters return.
        return buildCard(context, demoMode, type);
    }

    public static CardLayout buildCard(Context context, int demoMode, int type) {
        // The 300 here matches getPrice().
        ScratchCardBase.setMultiplier(300, 7, type);

        boolean isWin;
        // The index of the odds row that won. It stays 0 on a loss but is only read when isWin is
        // true.
        int prizeTier = 0;

        // Pick the Nian variant when in mode 0
        if (ScratchCardBase.prizeType == 0) {
            // Resetting to 0 first means that without the preference the safety Nian is always
            // used in this mode.
            nianVariant = 0;
            if (PrefsUtil.getBoolean(context, "SAFETY_NIAN_IS_ACTIVATED")) {
                int roll = GameStorage.random.nextInt(100);
                if (roll < 38) {
                    nianVariant = 0; // safety 38%
                } else if (roll < 68) {
                    nianVariant = 1; // buddhist 30%
                } else if (roll < 73) {
                    nianVariant = 2; // mazu 5%
                } else if (roll < 75) {
                    nianVariant = 3; // ironman 2%
                } else {
                    nianVariant = 4; // lantern 25%
                }
            }
        }
        
        // Value table for the amounts shown on losing rows
        int[] localWeights = {
            100, 100, 100, 100, 100, 100, 100, 100, 100, 
            200, 200, 200, 200, 200, 200, 200, 200, 200,
            300, 300, 300, 300, 300, 300, 300, 300, 300,
            500, 500, 500, 500, 500, 500, 500, 500, 500,
            800, 800, 800, 800, 800, 800, 800, 800,
            1000, 1000, 1000, 1000, 1000, 1000,
            1500, 1500, 1500, 1500,
            2000, 2000, 2000, 2000,
            5000, 5000, 5000,
            10000, 10000, 10000, 10000, 10000,
            100000, 100000, 100000, 100000, 100000,
            3000000, 3000000, 3000000, 3000000, 3000000, 3000000
        };
 
        // Published through shared static state, not passed along, so it must be set before any
        // genuineNum() call further down.
        ScratchCardBase.symbolPool = localWeights;
        // Cached length of the pool that genuineNum draws from. It holds 77 entries, with repeated
        // values appearing more than once.
        ScratchCardBase.symbolPoolSize = ScratchCardBase.symbolPool.length;
        
        // Any type not listed falls back to baseOdds with no retries.
        int[][] odds = baseOdds;
        
        // Types 7771 and 7773 share altOdds, and 7772 and 7774 share rareOdds. Only 7773, 7774 and
        // 7770 add retry rules in the loop below.
        switch(type) {
            case 7771:
            case 7773:
                odds = altOdds;
                break;
            case 7772:
            case 7774:
                odds = rareOdds;
                break;
            case 7770:
            default:
                odds = baseOdds;
                break;
        }        
 
        int retries = 0;

        // Rigging/Engineering loop
        while (true) {
            retries++;
            // Walks the cumulative weights until rand falls below the running total. Example with
            // baseOdds: rand 2500 passes 2000, then falls below 3500, giving tier 1 and level 500.
            // Any rand of 5449 or more passes every row and is a loss.
            int rand = GameStorage.random.nextInt(15000);
            int cumulative = 0;
            // Cleared on every draw so that a losing draw leaves level at 0 instead of the
            // previous draw's level.
            ScratchCardBase.level = 0;

            isWin = false;

            for (int i = 0; i < odds.length;i++) {
                cumulative += odds[i][1];
                if (rand < cumulative) {
                    prizeTier = i;
                    ScratchCardBase.level = odds[i][0];
                    isWin = true;
                    break;
                }
            }

            // 7770: 1 forces a win, 2 forces a loss, 3 gives up to three tries at a win
            boolean retry;
            if (type == 7770) {
                // Any demoMode value other than 1, 2 or 3 takes the first draw. With 1 or 2 the
                // loop has no cap; with baseOdds a retry needs about 2.75 draws on average for 1
                // and about 1.57 for 2.
                retry = (demoMode == 1 && !isWin)
                        || (demoMode == 2 && isWin)
                        || (demoMode == 3 && !isWin && retries < 3);
            } else if (type == 7773) {
                // altOdds always wins, so this repeats until a tier of at least 15000 comes up,
                // which takes about 5.9 draws on average.
                retry = ScratchCardBase.level < 15000;
            } else if (type == 7774) {
                // With rareOdds this rejects only tier 6 (weight 7000), so about 1.9 draws are
                // needed on average.
                retry = ScratchCardBase.level < 100000;
            } else {
                retry = false;
            }
            if (!retry) {
                break;
            }
        }

        // Generate prizes based on determined tier
        final int[] prizes;
        // Each case picks one split whose amounts add up to the tier total, and every split has at
        // most 10 parts so it fits the 10 rows. Example: tier 1 with roll 2 gives {300,200}, so
        // two rows win and together show 500.
        if (isWin) {
            switch (prizeTier) {
                case 0: // total 300, split over one or more rows
                    switch (GameStorage.random.nextInt(3)) {
                        case 0: prizes = new int[]{100,100,100}; break;
                        case 1: prizes = new int[]{100,200}; break;
                        case 2: prizes = new int[]{300}; break;
                        default: prizes = null; break;
                    }
                    // Reasserts the total from the odds table. The default branches of the inner
                    // switches cannot be reached because their nextInt bounds match the case
                    // counts.
                    ScratchCardBase.level = 300; break;
                case 1: // total 500
                    switch (GameStorage.random.nextInt(5)) {
                        case 0: prizes = new int[]{100,100,100,100,100}; break;
                        case 1: prizes = new int[]{200,200,100}; break;
                        case 2: prizes = new int[]{300,200}; break;
                        case 3: prizes = new int[]{300,100,100}; break;
                        case 4: prizes = new int[]{500}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 500; break;
                case 2: // total 1000
                    switch (GameStorage.random.nextInt(7)) {
                        case 0: prizes = new int[]{100,100,100,100,100,100,100,100,100,100}; break;
                        case 1: prizes = new int[]{200,200,200,200,200}; break;
                        case 2: prizes = new int[]{300,300,200,200}; break;
                        case 3: prizes = new int[]{500,200,200,100}; break;
                        case 4: prizes = new int[]{500,300,200}; break;
                        case 5: prizes = new int[]{500,500}; break;
                        case 6: prizes = new int[]{1000}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 1000; break;
                case 3: // total 1500
                    switch (GameStorage.random.nextInt(6)) {
                        case 0: prizes = new int[]{200,200,200,200,200,200,200,100}; break;
                        case 1: prizes = new int[]{500,200,200,200,200,200}; break;
                        case 2: prizes = new int[]{300,300,300,300,300}; break;
                        case 3: prizes = new int[]{500,500,500}; break;
                        case 4: prizes = new int[]{1000,500}; break;
                        case 5: prizes = new int[]{1000,100,100,100,100,100}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 1500; break;
                case 4: // total 4500
                    switch (GameStorage.random.nextInt(6)) {
                        case 0: prizes = new int[]{500,500,500,500,500,500,500,500,500}; break;
                        case 1: prizes = new int[]{1000,1000,1000,1000,500}; break;
                        case 2: prizes = new int[]{2000,1000,1000,500}; break;
                        case 3: prizes = new int[]{2000,2000,500}; break;
                        case 4: prizes = new int[]{2000,500,500,500,500,500}; break;
                        case 5: prizes = new int[]{1000,500,500,500,500,500,500,500}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 4500; break;
                case 5: // total 7500
                    switch (GameStorage.random.nextInt(6)) {
                        case 0: prizes = new int[]{1000,1000,1000,1000,1000,500,500,500,500,500}; break;
                        case 1: prizes = new int[]{2000,2000,2000,1000,500}; break;
                        case 2: prizes = new int[]{2000,2000,1000,1000,1000,500}; break;
                        case 3: prizes = new int[]{2000,2000,2000,500,500,500}; break;
                        case 4: prizes = new int[]{5000,1000,1000,500}; break;
                        case 5: prizes = new int[]{5000,2000,500}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 7500; break;
                case 6: // total 15000
                    switch (GameStorage.random.nextInt(6)) {
                        case 0: prizes = new int[]{2000,2000,2000,2000,2000,1000,1000,1000,1000,1000}; break;
                        case 1: prizes = new int[]{10000,2000,1000,1000,1000}; break;
                        case 2: prizes = new int[]{5000,2000,2000,2000,2000,2000}; break;
                        case 3: prizes = new int[]{3000,3000,3000,3000,3000}; break;
                        case 4: prizes = new int[]{5000,5000,3000,2000}; break;
                        case 5: prizes = new int[]{10000,5000}; break;
                        default: prizes = null; break;
                    }
                    ScratchCardBase.level = 15000; break;
                case 7: // total 100000
                    if (GameStorage.random.nextBoolean()) {
                        prizes = new int[]{10000,10000,10000,10000,10000,10000,10000,10000,10000,10000};
                    } else {
                        prizes = new int[]{100000};
                    }
                    ScratchCardBase.level = 100000; break;
                case 8: // total 3000000
                    prizes = new int[]{3000000};
                    ScratchCardBase.level = 3000000; break;
                default:
                    prizes = null;
                    break;
            }
        } else {
            // An empty array makes the row loop below treat all 10 rows as losing rows.
            prizes = new int[0];
            ScratchCardBase.level = 0;
        }

        int[] positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Shuffling row indices scatters the winning rows across the card. The first prizes.length
        // shuffled indices win and the rest lose.
        positions = ScratchCardBase.shuffle(positions);

        boolean[] activo = new boolean[10];
        int[] amount = new int[10];
        int[][] symbols = new int[10][3];

        for (int i = 0, isize = prizes.length; i < positions.length; i++) {
            if (i >= isize) {
                // Losing rows show a filler amount taken from the symbolPool set above.
                amount[positions[i]] = ScratchCardBase.genuineNum();
                activo[positions[i]] = false;

                // Rerolls only when all three symbols match, which happens with chance 6/216, so a
                // losing row never shows a winning triple. Two equal symbols are still allowed.
                do {
                    symbols[positions[i]][0] = GameStorage.random.nextInt(6);
                    symbols[positions[i]][1] = GameStorage.random.nextInt(6);
                    symbols[positions[i]][2] = GameStorage.random.nextInt(6);
                } while (symbols[positions[i]][0] == symbols[positions[i]][1] &&
                        symbols[positions[i]][0] == symbols[positions[i]][2]);
            } else {
                // Prize parts go to rows in the order they appear in the split, but onto shuffled
                // positions.
                amount[positions[i]] = prizes[i];
                activo[positions[i]] = true;

                // A winning row shows the same random symbol three times. This matching triple is
                // what marks it visually.
                symbols[positions[i]][0] = GameStorage.random.nextInt(6);
                symbols[positions[i]][1] = symbols[positions[i]][0];
                symbols[positions[i]][2] = symbols[positions[i]][0];
            }
        }

        // Build the layout
        ScratchCardBase.session = new CardLayout();

        // Layer 0: Mode symbol, followed by the Nian name or X[multiplier]
        float kx = 171f;
        float ky = 256f;
        int mode = 1;
        int[] modeIds = null;
        boolean addNianMode = false;
        // Modes 1..4 each map to one weapon symbol. Any other prizeType leaves modeIds null.
        switch (ScratchCardBase.prizeType) {
            case 0:
                modeIds = new int[]{nianSymbolIds[nianVariant]};
                addNianMode = true;
                break;
            case 1:
                modeIds = new int[]{weaponSymbolIds[0]};
                break;
            case 2:
                modeIds = new int[]{weaponSymbolIds[1]};
                break;
            case 3:
                modeIds = new int[]{weaponSymbolIds[2]};
                break;
            case 4:
                modeIds = new int[]{weaponSymbolIds[3]};
                break;
            default:
                break;
        }
        // Every coordinate is written in card units and multiplied by ScratchParams.scale, and all
        // later elements follow the same pattern.
        ScratchCardBase.session.elements.add(new CardElement(false, mode, new float[]{kx * ScratchParams.scale}, new float[]{ky * ScratchParams.scale}, modeIds));
        if (addNianMode) {
            kx = 178f;
            ky = 308f;
            String safetyModeStr = context.getString(nianNameIds[nianVariant]);
            // Chinese text gets a smaller size, 9 instead of 12, at the same position.
            float modeTextSize = (GameStorage.isChineseLocale()) ? 9.f : 12f;
            ScratchCardBase.session.elements.add(new CardElement(false, mode, new float[]{kx * ScratchParams.scale}, new float[]{ky * ScratchParams.scale}, new String[]{safetyModeStr}, new float[]{modeTextSize * ScratchParams.scale}, new int[]{Color.BLACK}));
        } else {
            kx = 202f;
            ky = 300f;
            // Outside Nian mode the label shows the multiplier, for example "X3" when the
            // multiplier is 3.
            ScratchCardBase.session.elements.add(new CardElement(false, mode, new float[]{kx * ScratchParams.scale}, new float[]{ky * ScratchParams.scale}, new String[]{"X" + ScratchCardBase.multiplier}, new float[]{17 * ScratchParams.scale}, new int[]{Color.BLACK}));
        }

        // Layer 1-~: Symbol reels (3 columns each) and prize text
        kx = 28f;
        ky = 120f;
        // The three reel columns are 29 units apart, at 28, 57 and 86.
        float[] reelX = {kx * ScratchParams.scale, (kx + 29) * ScratchParams.scale, (kx + 58) * ScratchParams.scale};
        float[] prizeX = {ky * ScratchParams.scale};
        // Row i of these tables matches symbols[i] and amount[i]. Each prize text sits 16 units
        // below its reel row, except the last row, where it is 16 units lower as well.
        int[] reelY = {59, 86, 111, 135, 159, 183, 207, 231, 256, 282};
        int[] prizeY = {75, 102, 127, 151, 175, 199, 223, 247, 272, 298};
        for (int i = 0; i < 10; i++) {
            int y = reelY[i];
            ScratchCardBase.session.elements.add(new CardElement(
                    false, 3,
                    reelX,
                    new float[]{y * ScratchParams.scale, y * ScratchParams.scale, y * ScratchParams.scale},
                    new int[]{blessingSymbolIds[symbols[i][0]], blessingSymbolIds[symbols[i][1]], blessingSymbolIds[symbols[i][2]]}
            ));
            int textY = prizeY[i];
            // The amount is formatted with grouping separators from the default locale. The scale
            // factor shrinks as the amount grows: 4500 uses .57, 100000 uses .42 and 3000000 uses
            // .35, so longer numbers keep fitting the same width.
            ScratchCardBase.session.elements.add(new CardElement(
                    false, 1,
                    prizeX,
                    new float[]{textY * ScratchParams.scale},
                    new String[]{String.format("$%,d", amount[i])},
                    new float[]{20f * ScratchParams.scale},
                    new float[]{amount[i] < 1000 ? .7f : (amount[i] < 10000 ? .57f : (amount[i] < 100000 ? .5f : (amount[i] < 1000000 ? .42f : .35f)))},
                    new int[]{Color.BLACK}
            ));
        }

        // Winning row line paths (only when won)
        if (isWin) {
            ArrayList<Path> paths = new ArrayList<>();
            // One Path collects a separate horizontal segment for each winning row. moveTo starts
            // each new segment, so rows are not joined to each other.
            Path path = new Path();
            float x_start = 26;
            float x_end = 150;
            // Each line sits 10 units below its row's reel y in reelY, crossing the symbols from x
            // 26 to x 150.
            int[] lineY = {69, 96, 121, 145, 169, 193, 217, 241, 266, 292};
            for (int i = 0; i < 10; i++) {
                if (activo[i]) {
                    path.moveTo(x_start * ScratchParams.scale, lineY[i] * ScratchParams.scale);
                    path.lineTo(x_end * ScratchParams.scale, lineY[i] * ScratchParams.scale);
                }
            }
            paths.add(path);
            ScratchCardBase.session.setPaths(paths);
        }

        // The stored prize is the level fixed above, which equals the sum of the winning rows'
        // amounts, or 0 on a loss.
        ScratchCardBase.session.setWon(isWin);
        ScratchCardBase.session.setPrize(ScratchCardBase.level);

        return ScratchCardBase.session;
    }
}
