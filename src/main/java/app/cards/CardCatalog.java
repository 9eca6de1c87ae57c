package app.cards;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The scratch cards on sale: ids 67-105, each with its class, price and title, index for index.
 * An id is matched to a class by the amounts the class's prize tables pay against
 * NianGameHelper.getPayoutTable. Where two or three classes pay the same amounts:
 * - 81/103/104 (Chess, MegaRich, GodWealth, all priced 500): the nian ids a card shows grow with
 *   the card id (Excise 101: 176-180, Dog_Year 105: 191-196). Chess shows 61-65, next to
 *   Taiwan_Mazu 80 (76-80) and Sky_Lantern 82 (66-70), and reads a *_NIAN_IS_ACTIVATED key as
 *   every card up to 90 does (MegaRich and GodWealth read keys without _NIAN_, as most cards from
 *   91 on), so it is 81; MegaRich (181-185) is 103 and GodWealth (186-190) 104.
 * - 92/96 (Multiplier, Chinese_Red_Packets, both 200): Multiplier shows 131-136, among the ids of
 *   Eve_Dinner 91, God_Gambler 93 and Bingo 94, so it is 92; Chinese_Red_Packets shows 146-150,
 *   between Phoenix_Rooster 97 (141-145) and Rooster_Year 99 (151-155), so it is 96.
 * Id 106 has a payout table but no class, so it is left out. Nothing in the code sets the Chinese
 * locale's list apart, so the Cn arrays hold the same cards.
 */
public class CardCatalog {
    public static final int[] cardIds = {
            67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
            80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92,
            93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105
    };
    public static final String[] cardClasses = {
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Firecracker",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Roll_Dice",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Mahjong_1",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Fishing",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Mahjong_2",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Blessing",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Ring_Toss",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Santaize",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Mahjong_3",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_1680W",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Mahjong_4",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Red_Envelope",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Taiwan",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Taiwan_Mazu",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Chess",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Sky_Lantern",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_First_Incense",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Wired_Monkey",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Lion",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Loto_Machine",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_1000_bones",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Happy_Year_Days",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Treasure_Tower",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_1600W",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Eve_Dinner",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Multiplier",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_God_Gambler",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Bingo",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Zodiac",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Chinese_Red_Packets",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Phoenix_Rooster",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Mahjong_5",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Rooster_Year",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Loto_Winner",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Excise",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_NY168",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_MegaRich",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_GodWealth",
            "com.torletro.scratchfun_chinese_new_year.cardview.Card_Dog_Year"
    };
    public static final int[] cardIdsCn = cardIds;
    public static final String[] cardClassesCn = cardClasses;
    /** Each card's getPrice(). */
    private static final int[] prices = {
            100, 100, 200, 200, 300, 300, 300, 500, 500, 1000, 1000, 2000, 500,
            100, 500, 100, 2000, 200, 1000, 2000, 2000, 500, 2000, 1000, 200, 200,
            200, 200, 100, 200, 500, 1000, 2000, 2000, 300, 300, 500, 500, 300
    };
    private static final int[] nameRes = {
            R.string.card_title_firecracker,
            R.string.card_title_roll_dice,
            R.string.card_title_mahjong_1,
            R.string.card_title_fishing,
            R.string.card_title_mahjong_2,
            R.string.card_title_blessing,
            R.string.card_title_ring_toss,
            R.string.card_title_santaize,
            R.string.card_title_mahjong_3,
            R.string.card_title_1680w,
            R.string.card_title_mahjong_4,
            R.string.card_title_red_envelope,
            R.string.card_title_taiwan,
            R.string.card_title_taiwan_mazu,
            R.string.card_title_chess,
            R.string.card_title_sky_lantern,
            R.string.card_title_first_incense,
            R.string.card_title_wired_monkey,
            R.string.card_title_lion,
            R.string.card_title_loto_machine,
            R.string.card_title_1000_bones,
            R.string.card_title_happy_year_days,
            R.string.card_title_treasure_tower,
            R.string.card_title_win_1600w,
            R.string.card_title_eve_dinner,
            R.string.card_title_multiplier,
            R.string.card_title_god_of_gamblers,
            R.string.card_title_bingo,
            R.string.card_title_zodiac,
            R.string.card_title_rc_red_packet,
            R.string.card_title_phoenix,
            R.string.card_title_mahjong_5,
            R.string.card_title_fortune_rooster,
            R.string.card_title_big_lotto,
            R.string.card_title_ny_excise,
            R.string.card_title_ny_168,
            R.string.card_title_0857,
            R.string.card_title_5_gods,
            R.string.card_title_dog_year
    };

    /** Card id to price in coins; 0 would mean the card is not for sale. */
    public static Map<Integer, Integer> getPrices() {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < cardIds.length; i++) {
            map.put(cardIds[i], prices[i]);
        }
        return map;
    }

    /** Card id to the string resource of its title. */
    public static Map<Integer, Integer> getNameRes() {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < cardIds.length; i++) {
            map.put(cardIds[i], nameRes[i]);
        }
        return map;
    }
}
