/*
 * Gives a game screen its text, prize tables, result sounds, win/loss streak and a map of games
 * gated by flags or level, all through static methods. getPayoutTable and getPrizeIndex work as a
 * pair: the first lists a game's prize amounts highest first, and the second turns an amount back
 * into its 1-based rank in that list. getResultMessage and playResultSound both rank a result
 * through getPrizeIndex and treat ranks 1 to 5 as big wins. Shared state lives in static fields:
 * welcomePending decides whether getLobbyQuote returns the welcome text, and streak is changed by
 * updateStreak and resetStreak and read by getStreakLevel. Random picks go through
 * GameStorage.random.
 */
package app.common;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.R;

import app.geometry.GridSize;
import app.prefs.PrefsUtil;

import java.util.HashMap;

/**
 * All members are static and are called on the class itself, so welcomePending and streak are
 * single process-wide values seen by every caller.
 */
public class NianGameHelper {
    // Flag to show the welcome quote once at lobby start
    public static boolean welcomePending = true;
    
    /**
     * Returns the welcome_quote string on the first call made while welcomePending is true, then a
     * random entry of the lobby_string array on each later call; a failure while reading or
     * picking from the array is printed and gives an empty string.
     */
    public static String getLobbyQuote(Context context) {
        // A null context returns before the flag is read or cleared, so the welcome text is still
        // pending for the next call that has a context.
        if(context == null) return "";
        
        // Show welcome quote once, then random lobby strings
        if(welcomePending) {
            // The flag is cleared before the lookup, and this getString call sits outside the try
            // block, so a missing welcome_quote resource would reach the caller with the flag
            // already false; the next call would then go straight to lobby text.
            welcomePending = false;
            return context.getString(R.string.welcome_quote);
        }
        
        try {
            // The array is read again on every call rather than kept in a field.
            String[] lobbyStrings = context.getResources().getStringArray(R.array.lobby_string);
            // The bound passed is the array's own length, so the chosen index always points inside
            // the array just read, e.g. with 8 entries it is one of 0 to 7.
            int randomIndex = GameStorage.random.nextInt(lobbyStrings.length);
            return lobbyStrings[randomIndex];
        } catch(Exception e) {
            // The trace is only printed; the caller gets an empty string and cannot tell a failure
            // apart from a quote that is empty.
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Overwrites width and height of the first twenty GridSize entries with fixed values and
     * leaves any later entries as they were. The array needs at least twenty non-null elements: a
     * shorter array stops with an ArrayIndexOutOfBoundsException and a null element with a
     * NullPointerException, in both cases after the earlier entries have already been written, so
     * a failed call can leave the array half updated.
     */
    public static void setRewardTable(GridSize[] gridInfos) {
        // Only a null array is ignored; its length and elements are not checked before writing.
        if(gridInfos == null) return;
 
        // The writes come in five blocks of four. The first entry of every block has width
        // 7777770, and its height grows from block to block: 5000, 10000, 20000, 50000, 100000.
        gridInfos[0].width = 7777770; gridInfos[0].height = 5000;
        // The other three entries of a block take widths between 7777771 and 7777774, in an order
        // that changes from block to block, each with a small height.
        gridInfos[1].width = 7777771; gridInfos[1].height = 1;
        gridInfos[2].width = 7777774; gridInfos[2].height = 1;
        gridInfos[3].width = 7777773; gridInfos[3].height = 1;

        gridInfos[4].width = 7777770; gridInfos[4].height = 10000;
        gridInfos[5].width = 7777771; gridInfos[5].height = 3;
        gridInfos[6].width = 7777773; gridInfos[6].height = 1;
        gridInfos[7].width = 7777774; gridInfos[7].height = 3;

        gridInfos[8].width = 7777770; gridInfos[8].height = 20000;
        gridInfos[9].width = 7777773; gridInfos[9].height = 2;
        gridInfos[10].width = 7777774; gridInfos[10].height = 5;
        gridInfos[11].width = 7777771; gridInfos[11].height = 5;

        gridInfos[12].width = 7777770; gridInfos[12].height = 50000;
        gridInfos[13].width = 7777771; gridInfos[13].height = 10;
        // 7777772 shows up only here in the fourth block and again in the fifth; the first three
        // blocks use only 7777771, 7777773 and 7777774 besides 7777770.
        gridInfos[14].width = 7777772; gridInfos[14].height = 1;
        gridInfos[15].width = 7777774; gridInfos[15].height = 10;

        gridInfos[16].width = 7777770; gridInfos[16].height = 100000;
        gridInfos[17].width = 7777773; gridInfos[17].height = 3;
        gridInfos[18].width = 7777771; gridInfos[18].height = 15;
        gridInfos[19].width = 7777772; gridInfos[19].height = 2;
    }

    /**
     * Builds a new array on every call, so a caller may change the result without affecting later
     * calls. Amounts run highest first, and an amount's position plus one is what getPrizeIndex
     * returns for it: game 69 has 2000000 at position 0 (rank 1) and 5000 at position 4 (rank 5,
     * the last big-win rank). Each id from 67 to 106 has a case; any other id gives null.
     */
    public static int[] getPayoutTable(int gameId) {
        // Payout table per scratch card game, highest prize first
        switch (gameId) {
            // Lengths differ between games, from 7 amounts (game 78) to 13 (games 67, 68, 70 and
            // 77), so callers should loop over the array's length rather than a fixed count.
            case 67: return new int[] {
                500000, 50000, 10000, 5000, 2000, 1500, 1000, 800, 700, 600, 500, 200, 100
            };
            case 68: return new int[] {
                300000, 30000, 10000, 5000, 2000, 1500, 1000, 800, 600, 500, 300, 200, 100
            };
            case 69: return new int[] {
                2000000, 100000, 15000, 10000, 5000, 1500, 1000, 800, 500, 200
            };
            case 70: return new int[] {
                1500000, 100000, 10000, 5000, 2000, 1500, 1200, 1000, 800, 600, 500, 300, 200
            };
            // The jump after the first two amounts is steep here: 3600000 and 100000, then 8000,
            // so rank 3 of game 71 is smaller than rank 3 of most other games.
            case 71: return new int[] {
                3600000, 100000, 8000, 7000, 5000, 3000, 2000, 1500, 1000, 800, 500, 300
            };
            case 72: return new int[] {
                3000000, 100000, 15000, 7500, 4500, 1500, 1000, 500, 300
            };
            case 73: return new int[] {
                3200000, 100000, 10000, 5000, 2000, 1500, 1000, 800, 500, 300
            };
            // Mermaid
            case 74: return new int[] {
                5000000, 100000, 50000, 7000, 5000, 2000, 1500, 1000, 800, 600, 500
            };
            // Lucky
            case 75: return new int[] {
                5000000, 200000, 15000, 12000, 10000, 5000, 3000, 2000, 1500, 1000, 700, 500
            };
            // Longevity
            case 76: return new int[] {
                16800000, 1000000, 100000, 50000, 10000, 8000, 5000, 2000, 1500, 1200, 1000, 500
            };
            // Love
            case 77: return new int[] {
                10000000, 500000, 100000, 50000, 25000, 15000, 10000, 7500, 6000, 5000, 2500, 2000, 1000
            };
            // Study
            case 78: return new int[] {
                26000000, 1000000, 100000, 10000, 8000, 5000, 2000
            };
            // Health
            case 79: return new int[] {
                5000000, 200000, 50000, 30000, 10000, 5000, 3000, 2000, 1000, 700, 500
            };
            case 80: return new int[] {
                300000, 50000, 10000, 3000, 2000, 1500, 1000, 800, 500, 300, 200, 100
            };
            // Chipmunk
            case 81: return new int[] {
                5000000, 100000, 50000, 10000, 7000, 5000, 2000, 1000, 600, 500
            };
            case 82: return new int[] {
                300000, 50000, 10000, 3000, 2000, 1000, 700, 500, 300, 200, 100
            };
            // Starts with the same seven amounts as game 78, from 26000000 down to 2000, and adds
            // 1500 and 1000 after them.
            case 83: return new int[] {
                26000000, 1000000, 100000, 10000, 8000, 5000, 2000, 1500, 1000
            };
            case 84: return new int[] {
                2000000, 50000, 10000, 5000, 2000, 1500, 1000, 600, 500, 300, 200
            };
            case 85: return new int[] {
                12000000, 1000000, 100000, 50000, 10000, 8000, 5000, 2000, 1500, 1200, 1000, 500
            };
            case 86: return new int[] {
                20000000, 1000000, 100000, 60000, 50000, 15000, 12000, 10000, 7000, 5000, 4000, 2000
            };
            case 87: return new int[] {
                28000000, 1000000, 100000, 50000, 20000, 10000, 8000, 6000, 5000, 3000, 2000
            };
            case 88: return new int[] {
                5000000, 100000, 20000, 10000, 5000, 3000, 2000, 1500, 1200, 1000, 700, 500
            };
            case 89: return new int[] {
                28000000, 2000000, 1000000, 100000, 50000, 20000, 10000, 8000, 5000, 3000, 2000
            };
            case 90: return new int[] {
                16000000, 1000000, 100000, 50000, 10000, 8000, 5000, 3000, 2000, 1500, 1200, 1000
            };
            case 91: return new int[] {
                2000000, 100000, 10000, 5000, 2000, 1000, 800, 600, 500, 300, 200, 100
            };
            case 92: return new int[] {
                2000000, 50000, 10000, 5000, 2000, 1500, 1200, 1000, 800, 600, 300, 200
            };
            case 93: return new int[] {
                2000000, 100000, 10000, 5000, 2000, 1000, 500, 300, 200
            };
            case 94: return new int[] {
                2000000, 100000, 10000, 5000, 2000, 1000, 500, 200
            };
            case 95: return new int[] {
                300000, 10000, 5000, 1500, 1000, 800, 600, 500, 300, 200, 100
            };
            // Holds the same amounts in the same order as game 92, but as its own new array.
            case 96: return new int[] {
                2000000, 50000, 10000, 5000, 2000, 1500, 1200, 1000, 800, 600, 300, 200
            };
            case 97: return new int[] {
                5000000, 100000, 50000, 10000, 7000, 5000, 2000, 1500, 1000, 500
            };
            // Great Helper
            case 98: return new int[] {
                10000000, 1000000, 100000, 50000, 10000, 8000, 5000, 2000, 1500, 1000
            };
            // Safety
            case 99: return new int[] {
                20000000, 1000000, 100000, 30000, 10000, 5000, 2000, 1000
            };
            case 100: return new int[] {
                20000000, 1000000, 100000, 50000, 20000, 10000, 5000, 2000
            };
            case 101: return new int[] {
                3000000, 100000, 10000, 5000, 2000, 1500, 1200, 1000, 800, 600, 500, 300
            };
            case 102: return new int[] {
                3000000, 100000, 10000, 5000, 2000, 1500, 1000, 800, 500, 300
            };
            // Beauty
            case 103: return new int[] {
                5000000, 100000, 50000, 10000, 7000, 5000, 2000, 1000, 600, 500
            };
            // Scrat
            case 104: return new int[] {
                5000000, 100000, 50000, 10000, 7000, 5000, 2000, 1000, 600, 500
            };
            case 105: return new int[] {
                3000000, 100000, 10000, 5000, 3000, 2000, 1500, 1000, 800, 500, 300
            };
            case 106: return new int[] {
                10000000, 1000000, 100000, 20000, 10000, 8000, 6000, 5000, 4000, 3000, 2000, 1000
            };

            // null rather than an empty array, so an unknown id can be told apart from a game with
            // no prizes; getPrizeIndex returns -1 for the same ids.
            default: return null;
        }
    }

    /**
     * Builds the text shown after a round. prizeIndex is used as a prize amount: it is ranked
     * through getPrizeIndex and also formatted into the message. Zero picks a random new_year_lose
     * entry. Ranks 1 to 5 pick entry rank-1 of new_year_big_win. Any other non-zero amount,
     * including one missing from the game's table, picks a random new_year_win entry. Example:
     * game 69 with 5000 has rank 5 and returns new_year_big_win[4] with the formatted 5000 in
     * place of %1$s.
     */
    public static String getResultMessage(Context context, int gameId, int prizeIndex) {
        // Gives the same empty string as a failure inside the try.
        if(context == null) return "";
        
        try {
            // Zero yields -1 here, so it can never match the big-win test and is sent to the lose
            // branch.
            int index = getPrizeIndex(gameId, prizeIndex);

            String[] messages;
            int messageIndex;
            // The big-win test comes first. A zero amount cannot pass it, because getPrizeIndex
            // never ranks zero.
            if (index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                messages = context.getResources().getStringArray(R.array.new_year_big_win);
                // messageIndex is not read for big wins, because the switch below picks the entry
                // by rank. The big-win array therefore needs at least five entries, or the read
                // fails and ends in the catch.
                messageIndex = 0;
            } else if (prizeIndex == 0) {
                messages = context.getResources().getStringArray(R.array.new_year_lose);
                // A random lose message; its upper bound is the lose array's own length.
                messageIndex = GameStorage.random.nextInt(messages.length);
            } else {
                messages = context.getResources().getStringArray(R.array.new_year_win);
                // An unranked non-zero amount lands here as well, e.g. 250 in game 67 ranks -1 and
                // gets a random win message.
                messageIndex = GameStorage.random.nextInt(messages.length);
            }

            // Lose messages are returned as they are, with no amount put in.
            if(prizeIndex == 0) {
                return messages[messageIndex];
            }
            // The top five prizes each have their own big win message
            switch(index) {
                // Rank n reads entry n-1 of new_year_big_win, so the order of that resource array
                // has to follow the prize order, top prize first.
                case 5:
                    // String.replace swaps the literal text %1$s and is not a format call, so
                    // other format marks in the resource stay as written. The amount itself goes
                    // through FormatStrings.moneyFormat, and a pattern that cannot take an int
                    // throws and ends in the catch.
                    return messages[4].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
                case 4:
                    return messages[3].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
                case 3:
                    return messages[2].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
                case 2:
                    return messages[1].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
                case 1:
                    return messages[0].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
                default:
                    // Reached for rank 6 and up and for -1, both of which chose new_year_win above
                    // together with a random messageIndex.
                    return messages[messageIndex].replace("%1$s", String.format(FormatStrings.moneyFormat, prizeIndex));
            }
        } catch(Exception e) {
            // Any failure, such as a missing array or too few big-win entries, is printed and
            // returns an empty string.
            e.printStackTrace();
            return "";
        }
    }
    
    // Consecutive wins (positive) or losses (negative)
    private static int streak = 0;
    
    /**
     * Rebuilds map in place. Keys are game ids of the kind getPayoutTable uses, and each value is
     * a fixed number per game. Flag-gated ids are added while their PrefsUtil flag is false.
     * Level-gated ids are added while the stored level is below the number they map to. The twenty
     * keys written here are all distinct, so no put overwrites another. With every flag true and a
     * level of 60 or more, the map ends empty.
     */
    public static void fillUnlockMap(Context context, HashMap<Integer, Integer> map) {
        // Both null checks run before clear, so a null context leaves the caller's existing map as
        // it was instead of emptying it.
        if(map == null || context == null) return;
        // Clearing first means an id from an earlier call does not stay once its flag turns true
        // or the level reaches its threshold.
        map.clear();
        
        // The value stored next to each flag-gated id is a constant written as is; it does not
        // depend on the flag or on the level.
        if(PrefsUtil.getBoolean(context, "HEALTH_NIAN_IS_ACTIVATED") == false) map.put(79, 1); // Health
        if(PrefsUtil.getBoolean(context, "CHIPMUNK_NIAN_IS_ACTIVATED") == false) map.put(81, 76); // Chipmunk
        if(PrefsUtil.getBoolean(context, "MERMAID_NIAN_IS_ACTIVATED") == false) map.put(74, 67); // Mermaid
        if(PrefsUtil.getBoolean(context, "LUCKY_NIAN_IS_ACTIVATED") == false) map.put(75, 2); // Lucky
        if(PrefsUtil.getBoolean(context, "LONGEVITY_NIAN_IS_ACTIVATED") == false) map.put(76, 3); // Longevity
        if(PrefsUtil.getBoolean(context, "LOVE_NIAN_IS_ACTIVATED") == false) map.put(77, 4); // Love
        if(PrefsUtil.getBoolean(context, "GREAT_HELPER_NIAN_IS_ACTIVATED") == false) map.put(98, 5); // Great Helper
        if(PrefsUtil.getBoolean(context, "SAFETY_NIAN_IS_ACTIVATED") == false) map.put(99, 6); // Safety
        if(PrefsUtil.getBoolean(context, "STUDY_NIAN_IS_ACTIVATED") == false) map.put(78, 7); // Study

        // These two flag keys leave out the NIAN part used by the nine keys above, so they are
        // read from different preference keys.
        if(PrefsUtil.getBoolean(context, "BEAUTY_IS_ACTIVATED") == false) map.put(103, 173); // Beauty
        if(PrefsUtil.getBoolean(context, "SCRAT_IS_ACTIVATED") == false) map.put(104, 176); // Scrat
        

        // Games unlocked by reaching a level
        int level = PrefsUtil.getLevel(context);

        // For these ids the stored value is the level being compared against. The test is strict:
        // at exactly level 15, id 97 is left out. At level 32, ids 97, 88 and 85 are left out,
        // while 90, 83, 86, 100, 89 and 87 are added with 35 to 60.
        if (level < 15)
            map.put(97, 15);

        if (level < 20)
            map.put(88, 20);
        if (level < 30)
            map.put(85, 30);

        if (level < 35)
            map.put(90, 35);
        if (level < 40)
            map.put(83, 40);
        if (level < 45)
            map.put(86, 45);

        if (level < 50)
            map.put(100, 50);
        if (level < 55)
            map.put(89, 55);
        // 60 is the highest threshold, so from level 60 on no level-gated id is added.
        if (level < 60)
            map.put(87, 60);
    }
    
    /**
     * Play sound for game result
     */
    public static int playResultSound(int gameId, int prize) {
        // If the pool is missing, sound is off or sounds are not loaded yet, nothing plays and 0
        // is returned.
        if(Analytics.soundPool == null || Analytics.soundEnabled == false || Analytics.soundsLoaded == false) {
            return 0;
        }

        // Uses the same ranking as getResultMessage, so both a zero prize and an amount missing
        // from the game's table come back as -1.
        int prizeIndex = getPrizeIndex(gameId, prize);
        // -1 plays the lose sound. An unranked non-zero amount therefore sounds like a loss here,
        // while getResultMessage gives it a win message.
        if (prizeIndex != -1) {
            // Big win sound for the top five prizes
            if (prizeIndex == 1 || prizeIndex == 2 || prizeIndex == 3 || prizeIndex == 4 || prizeIndex == 5) {
                // In SoundPool.play order the arguments are left and right volume 1, priority 1,
                // loop 0 and rate 1, which means one play at full volume and normal speed; the
                // stream id it returns is passed back to the caller.
                return Analytics.soundPool.play(Analytics.bigWinSound, 1, 1, 1, 0, 1);
            }

            // standard win
            return Analytics.soundPool.play(Analytics.winSound, 1, 1, 1, 0, 1);
        } else {
            // standard miss
            return Analytics.soundPool.play(Analytics.loseSound, 1, 1, 1, 0, 1);
        }
    }
    
    /**
     * Update streak counter
     * Positive streak = winning, negative = losing
     */
    public static void updateStreak(boolean isWin) {
        // A win adds to a positive run or starts a new run at 1, which drops any loss count: -4
        // then a win gives 1, and 2 then a win gives 3.
        if(isWin) {
            if(streak > 0) streak++;
            else streak = 1;
        } else {
            // Losses mirror wins: 2 then a loss gives -1, and -1 then a loss gives -2.
            if(streak < 0) streak--;
            else streak = -1;
        }
    }
    
    /**
     * Get session counter value
     */
    public static int getSessionCounter() {
        // Reads the field from GameState; nothing in this class changes it.
        return GameState.sessionCounter;
    }
    
    /**
     * Get streak level (0 = normal, 1 = losing streak, 2 = winning streak)
     */
    public static int getStreakLevel() {
        // Wins are checked first. streak cannot be both at least 3 and at most -5, so the order
        // does not change the result: 2 or -4 give 0, 3 gives 2, and -5 gives 1.
        if(streak >= 3) return 2; // 3+ wins in a row
        if(streak <= -5) return 1; // 5+ losses in a row
        return 0;
    }
    
    /**
     * Get prize index from prize value
     * Returns the 1-based position of the prize in the getPayoutTable array, or -1
     */
    public static int getPrizeIndex(int gameId, int prize) {
        // Zero never gets a rank in any game, and getResultMessage and playResultSound rely on
        // this to tell a loss from a win.
        if(prize == 0) return -1;
        
        // The outer switch picks the game and the inner one the amount. An amount with no case
        // reaches break and then the final -1, and so does a game id with no case. Ranks are
        // separate for each game: 5000 is rank 4 in game 67 but rank 7 in game 76.
        switch (gameId) {
            case 67:
                switch(prize) {
                    case 500000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 700: return 9;
                    case 600: return 10;
                    case 500: return 11;
                    case 200: return 12;
                    case 100: return 13;
                }
                // The break keeps an unlisted amount from falling into the next game's cases.
                // Without it, 300 in game 67 would go on into game 68 and come back as 11.
                break;
            case 68:
                switch(prize) {
                    case 300000: return 1;
                    case 30000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 600: return 9;
                    case 500: return 10;
                    case 300: return 11;
                    case 200: return 12;
                    case 100: return 13;
                }
                break;
            // Ranks 1 to 5 for game 69 end at 5000, the point where getResultMessage and
            // playResultSound stop treating a win as big.
            case 69:
                switch(prize) {
                    case 2000000: return 1;
                    case 100000: return 2;
                    case 15000: return 3;
                    case 10000: return 4;
                    case 5000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 500: return 9;
                    case 200: return 10;
                }
                break;
            case 70:
                switch(prize) {
                    case 1500000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1200: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 600: return 10;
                    case 500: return 11;
                    case 300: return 12;
                    case 200: return 13;
                }
                break;
            // Here 5000 is rank 5 and so a big win, while in game 75 the same amount is rank 6 and
            // counts as an ordinary win.
            case 71:
                switch(prize) {
                    case 3600000: return 1;
                    case 100000: return 2;
                    case 8000: return 3;
                    case 7000: return 4;
                    case 5000: return 5;
                    case 3000: return 6;
                    case 2000: return 7;
                    case 1500: return 8;
                    case 1000: return 9;
                    case 800: return 10;
                    case 500: return 11;
                    case 300: return 12;
                }
                break;
            case 72:
                switch(prize) {
                    case 3000000: return 1;
                    case 100000: return 2;
                    case 15000: return 3;
                    case 7500: return 4;
                    case 4500: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 500: return 8;
                    case 300: return 9;
                }
                break;
            case 73:
                switch(prize) {
                    case 3200000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 500: return 9;
                    case 300: return 10;
                }
                break;
            // Mermaid
            case 74:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 50000: return 3;
                    case 7000: return 4;
                    case 5000: return 5;
                    case 2000: return 6;
                    case 1500: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 600: return 10;
                    case 500: return 11;
                }
                break;
            // Lucky
            case 75:
                switch(prize) {
                    case 5000000: return 1;
                    case 200000: return 2;
                    case 15000: return 3;
                    case 12000: return 4;
                    case 10000: return 5;
                    case 5000: return 6;
                    case 3000: return 7;
                    case 2000: return 8;
                    case 1500: return 9;
                    case 1000: return 10;
                    case 700: return 11;
                    case 500: return 12;
                }
                break;
            // Longevity
            case 76:
                switch(prize) {
                    case 16800000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 10000: return 5;
                    case 8000: return 6;
                    case 5000: return 7;
                    case 2000: return 8;
                    case 1500: return 9;
                    case 1200: return 10;
                    case 1000: return 11;
                    case 500: return 12;
                }
                break;
            // Love
            case 77:
                switch(prize) {
                    case 10000000: return 1;
                    case 500000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 25000: return 5;
                    case 15000: return 6;
                    case 10000: return 7;
                    case 7500: return 8;
                    case 6000: return 9;
                    case 5000: return 10;
                    case 2500: return 11;
                    case 2000: return 12;
                    case 1000: return 13;
                }
                break;
            // Study
            case 78:
                // Only seven amounts get a rank here, so any other amount in game 78, such as
                // 1000, returns -1.
                switch(prize) {
                    case 26000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 10000: return 4;
                    case 8000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                }
                break;
            // Health
            case 79:
                switch(prize) {
                    case 5000000: return 1;
                    case 200000: return 2;
                    case 50000: return 3;
                    case 30000: return 4;
                    case 10000: return 5;
                    case 5000: return 6;
                    case 3000: return 7;
                    case 2000: return 8;
                    case 1000: return 9;
                    case 700: return 10;
                    case 500: return 11;
                }
                break;
            case 80:
                switch(prize) {
                    case 300000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 3000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 500: return 9;
                    case 300: return 10;
                    case 200: return 11;
                    case 100: return 12;
                }
                break;
            // Chipmunk
            case 81:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 50000: return 3;
                    case 10000: return 4;
                    case 7000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1000: return 8;
                    case 600: return 9;
                    case 500: return 10;
                }
                break;
            case 82:
                switch(prize) {
                    case 300000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 3000: return 4;
                    case 2000: return 5;
                    case 1000: return 6;
                    case 700: return 7;
                    case 500: return 8;
                    case 300: return 9;
                    case 200: return 10;
                    case 100: return 11;
                }
                break;
            case 83:
                switch(prize) {
                    case 26000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 10000: return 4;
                    case 8000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1500: return 8;
                    case 1000: return 9;
                }
                break;
            case 84:
                switch(prize) {
                    case 2000000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 600: return 8;
                    case 500: return 9;
                    case 300: return 10;
                    case 200: return 11;
                }
                break;
            case 85:
                switch(prize) {
                    case 12000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 10000: return 5;
                    case 8000: return 6;
                    case 5000: return 7;
                    case 2000: return 8;
                    case 1500: return 9;
                    case 1200: return 10;
                    case 1000: return 11;
                    case 500: return 12;
                }
                break;
            case 86:
                switch(prize) {
                    case 20000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 60000: return 4;
                    case 50000: return 5;
                    case 15000: return 6;
                    case 12000: return 7;
                    case 10000: return 8;
                    case 7000: return 9;
                    case 5000: return 10;
                    case 4000: return 11;
                    case 2000: return 12;
                }
                break;
            case 87:
                switch(prize) {
                    case 28000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 20000: return 5;
                    case 10000: return 6;
                    case 8000: return 7;
                    case 6000: return 8;
                    case 5000: return 9;
                    case 3000: return 10;
                    case 2000: return 11;
                }
                break;
            case 88:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 20000: return 3;
                    case 10000: return 4;
                    case 5000: return 5;
                    case 3000: return 6;
                    case 2000: return 7;
                    case 1500: return 8;
                    case 1200: return 9;
                    case 1000: return 10;
                    case 700: return 11;
                    case 500: return 12;
                }
                break;
            // Ranks 2 and 3 are 2000000 and 1000000, so the top five for game 89 stop at 50000.
            case 89:
                switch(prize) {
                    case 28000000: return 1;
                    case 2000000: return 2;
                    case 1000000: return 3;
                    case 100000: return 4;
                    case 50000: return 5;
                    case 20000: return 6;
                    case 10000: return 7;
                    case 8000: return 8;
                    case 5000: return 9;
                    case 3000: return 10;
                    case 2000: return 11;
                }
                break;
            case 90:
                switch(prize) {
                    case 16000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 10000: return 5;
                    case 8000: return 6;
                    case 5000: return 7;
                    case 3000: return 8;
                    case 2000: return 9;
                    case 1500: return 10;
                    case 1200: return 11;
                    case 1000: return 12;
                }
                break;
            case 91:
                switch(prize) {
                    case 2000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1000: return 6;
                    case 800: return 7;
                    case 600: return 8;
                    case 500: return 9;
                    case 300: return 10;
                    case 200: return 11;
                    case 100: return 12;
                }
                break;
            case 92:
                switch(prize) {
                    case 2000000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1200: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 600: return 10;
                    case 300: return 11;
                    case 200: return 12;
                }
                break;
            case 93:
                switch(prize) {
                    case 2000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1000: return 6;
                    case 500: return 7;
                    case 300: return 8;
                    case 200: return 9;
                }
                break;
            case 94:
                switch(prize) {
                    case 2000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1000: return 6;
                    case 500: return 7;
                    case 200: return 8;
                }
                break;
            case 95:
                switch(prize) {
                    case 300000: return 1;
                    case 10000: return 2;
                    case 5000: return 3;
                    case 1500: return 4;
                    case 1000: return 5;
                    case 800: return 6;
                    case 600: return 7;
                    case 500: return 8;
                    case 300: return 9;
                    case 200: return 10;
                    case 100: return 11;
                }
                break;
            case 96:
                switch(prize) {
                    case 2000000: return 1;
                    case 50000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1200: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 600: return 10;
                    case 300: return 11;
                    case 200: return 12;
                }
                break;
            case 97:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 50000: return 3;
                    case 10000: return 4;
                    case 7000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1500: return 8;
                    case 1000: return 9;
                    case 500: return 10;
                }
                break;
            // Great Helper
            case 98:
                switch(prize) {
                    case 10000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 10000: return 5;
                    case 8000: return 6;
                    case 5000: return 7;
                    case 2000: return 8;
                    case 1500: return 9;
                    case 1000: return 10;
                }
                break;
            // Safety
            case 99:
                switch(prize) {
                    case 20000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 30000: return 4;
                    case 10000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1000: return 8;
                }
                break;
            case 100:
                switch(prize) {
                    case 20000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 50000: return 4;
                    case 20000: return 5;
                    case 10000: return 6;
                    case 5000: return 7;
                    case 2000: return 8;
                }
                break;
            case 101:
                switch(prize) {
                    case 3000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1200: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 600: return 10;
                    case 500: return 11;
                    case 300: return 12;
                }
                break;
            case 102:
                switch(prize) {
                    case 3000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 2000: return 5;
                    case 1500: return 6;
                    case 1000: return 7;
                    case 800: return 8;
                    case 500: return 9;
                    case 300: return 10;
                }
                break;
            // Beauty
            case 103:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 50000: return 3;
                    case 10000: return 4;
                    case 7000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1000: return 8;
                    case 600: return 9;
                    case 500: return 10;
                }
                break;
            // Scrat
            case 104:
                switch(prize) {
                    case 5000000: return 1;
                    case 100000: return 2;
                    case 50000: return 3;
                    case 10000: return 4;
                    case 7000: return 5;
                    case 5000: return 6;
                    case 2000: return 7;
                    case 1000: return 8;
                    case 600: return 9;
                    case 500: return 10;
                }
                break;
            case 105:
                switch(prize) {
                    case 3000000: return 1;
                    case 100000: return 2;
                    case 10000: return 3;
                    case 5000: return 4;
                    case 3000: return 5;
                    case 2000: return 6;
                    case 1500: return 7;
                    case 1000: return 8;
                    case 800: return 9;
                    case 500: return 10;
                    case 300: return 11;
                }
                break;
            case 106:
                switch(prize) {
                    case 10000000: return 1;
                    case 1000000: return 2;
                    case 100000: return 3;
                    case 20000: return 4;
                    case 10000: return 5;
                    case 8000: return 6;
                    case 6000: return 7;
                    case 5000: return 8;
                    case 4000: return 9;
                    case 3000: return 10;
                    case 2000: return 11;
                    case 1000: return 12;
                }
                break;
        }
        // Reached after a break for an unlisted amount, and for any game id outside 67 to 106.
        return -1;
    }
    
    /**
     * Reset streak counter
     */
    public static void resetStreak() {
        // After a reset the next updateStreak call starts a new run at 1 or -1, and getStreakLevel
        // gives 0 until three wins or five losses in a row build up again.
        streak = 0;
    }
}
