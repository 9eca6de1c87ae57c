/*
 * Stores and reads, in the USER_DATA preferences, each Nian's catch level, speed and collect time,
 * the battle tap stats, and the treasure bowl's level, speed and last-collect time. A static block
 * builds the per-id tables once, when the class loads: first defaults for every id, then images
 * and names from NIANS, then the card keys. catchNian writes a level and a speed derived from
 * levelTable through calcSpeed. recountNianSpeed rewrites those speeds with the same formula, and
 * initNianData reads them back into a NianProgress.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.FormatStrings;
import nian.NianProgress;
import storage.BowlData;

/**
 * Player progress in the USER_DATA preferences: Nian flags and levels, battle stats and the
 * treasure bowl, plus the Nian tables, indexed by Nian id (1 to 200).
 */
public class PrefsUtil {
    /**
     * Highest Nian id. Every table below has NIAN_COUNT + 1 slots so an id indexes it directly,
     * and getLevel and recountNianSpeed loop over ids 1 to NIAN_COUNT, so raising this widens all
     * of them together.
     */
    public static final int NIAN_COUNT = 200;
    /**
     * Default levelTable speed values for every id. Through calcSpeed, a first catch stores 100
     * and each later catch adds 50; for example, the third catch (stored level 4) stores 100 + 2 *
     * 50 = 200.
     */
    private static final int BASE_SPEED = 100;
    private static final int SPEED_GROWTH = 50;
    /**
     * Every id gets this same value in frameDurations; NIANS sets no per-Nian duration.
     */
    private static final int FRAME_DURATION = 300;

    // Nian tables by Nian id; index 0 is unused. Ids without a Nian keep an empty image.
    public static int[] frameOneResIds = new int[NIAN_COUNT + 1];
    /**
     * For a listed Nian, both frame tables get the same drawable as nianImageResIds.
     */
    public static int[] frameTwoResIds = new int[NIAN_COUNT + 1];
    public static int[] frameDurations = new int[NIAN_COUNT + 1];
    public static int[] nianImageResIds = new int[NIAN_COUNT + 1];
    /** The Nian's name. */
    public static int[] cardNameRes = new int[NIAN_COUNT + 1];
    /**
     * abstractResIds and detailResIds hold the same short-name string as cardNameRes for each
     * listed Nian. For an id not in NIANS, all three stay 0.
     */
    public static int[] abstractResIds = new int[NIAN_COUNT + 1];
    public static int[] detailResIds = new int[NIAN_COUNT + 1];
    /** USER_DATA key of the time the Nian's coins were last collected. */
    public static String[] collectKeys = new String[NIAN_COUNT + 1];
    /** Per Nian: column 7 is the base speed, column 8 the growth per level. */
    public static int[][] levelTable = new int[NIAN_COUNT + 1][9];
    /** The card key a caught Nian switches on (only the Nian a card is named after has one). */
    private static String[] activatedKeys = new String[NIAN_COUNT + 1];

    /** Nian id, image, name: the Nian the cards hand out (from their nian codes). */
    private static final int[][] NIANS = {
            {1, R.drawable.symbol_nian_health, R.string.maker_health_nian_short},
            {2, R.drawable.symbol_nian_lucky, R.string.maker_lucky_nian_short},
            {3, R.drawable.symbol_nian_longevity, R.string.maker_longevity_nian_short},
            {4, R.drawable.symbol_nian_love, R.string.maker_love_nian_short},
            {5, R.drawable.symbol_nian_great_helper, R.string.maker_great_helper_nian_short},
            {6, R.drawable.symbol_nian_safety, R.string.maker_safety_nian_short},
            {7, R.drawable.symbol_nian_study, R.string.maker_study_nian_short},
            {8, R.drawable.symbol_nian_traffic, R.string.maker_traffic_nian_short},
            {9, R.drawable.symbol_nian_promotion, R.string.maker_promotion_nian_short},
            {10, R.drawable.symbol_nian_reunion, R.string.maker_reunion_nian_short},
            {11, R.drawable.symbol_nian_rich, R.string.maker_rich_nian_short},
            {12, R.drawable.symbol_nian_perfect, R.string.maker_perfect_nian_short},
            {13, R.drawable.symbol_nian_basketball, R.string.maker_basketball_nian_short},
            {14, R.drawable.symbol_nian_horseshoe, R.string.maker_horseshoe_nian_short},
            {15, R.drawable.symbol_nian_pharaoh, R.string.maker_pharaoh_nian_short},
            {16, R.drawable.symbol_nian_cupido, R.string.maker_cupido_nian_short},
            {17, R.drawable.symbol_nian_empress, R.string.maker_empress_nian_short},
            {18, R.drawable.symbol_nian_buddhist, R.string.maker_buddhist_nian_short},
            {19, R.drawable.symbol_nian_general, R.string.maker_general_nian_short},
            {20, R.drawable.symbol_nian_sister, R.string.maker_sister_nian_short},
            {21, R.drawable.symbol_nian_kongming, R.string.maker_kongming_nian_short},
            {22, R.drawable.symbol_nian_panda, R.string.maker_panda_nian_short},
            {23, R.drawable.symbol_nian_mahjong, R.string.maker_mahjong_nian_short},
            {24, R.drawable.symbol_nian_aladdin, R.string.maker_aladdin_nian_short},
            {25, R.drawable.symbol_nian_apple, R.string.maker_apple_nian_short},
            {26, R.drawable.symbol_nian_patrick, R.string.maker_patrick_nian_short},
            {27, R.drawable.symbol_nian_mummy, R.string.maker_mummy_nian_short},
            {28, R.drawable.symbol_nian_wego, R.string.maker_wego_nian_short},
            {29, R.drawable.symbol_nian_pigshow, R.string.maker_pigshow_nian_short},
            {30, R.drawable.symbol_nian_mazu, R.string.maker_mazu_nian_short},
            {31, R.drawable.symbol_nian_phd, R.string.maker_phd_nian_short},
            {32, R.drawable.symbol_nian_santaize, R.string.maker_santaize_nian_short},
            {33, R.drawable.symbol_nian_zhangfei, R.string.maker_zhangfei_nian_short},
            {34, R.drawable.symbol_nian_hotspring, R.string.maker_hotspring_nian_short},
            {35, R.drawable.symbol_nian_fortunecat, R.string.maker_fortunecat_nian_short},
            {36, R.drawable.symbol_nian_kop, R.string.maker_kop_nian_short},
            {37, R.drawable.symbol_nian_ny40, R.string.maker_ny40_nian_short},
            {38, R.drawable.symbol_nian_pirate, R.string.maker_pirate_nian_short},
            {39, R.drawable.symbol_nian_vampire, R.string.maker_vampire_nian_short},
            {40, R.drawable.symbol_nian_matchmaker, R.string.maker_matchmaker_nian_short},
            {41, R.drawable.symbol_nian_sumo, R.string.maker_sumo_nian_short},
            {42, R.drawable.symbol_nian_ironman, R.string.maker_ironman_nian_short},
            {43, R.drawable.symbol_nian_spongebob, R.string.maker_spongebob_nian_short},
            {44, R.drawable.symbol_nian_michelin, R.string.maker_michelin_nian_short},
            {45, R.drawable.symbol_nian_guanyu, R.string.maker_guanyu_nian_short},
            {46, R.drawable.symbol_nian_beer, R.string.maker_beer_nian_short},
            {47, R.drawable.symbol_nian_wealthy, R.string.maker_wealthy_nian_short},
            {48, R.drawable.symbol_nian_doctordo, R.string.maker_doctordo_nian_short},
            {49, R.drawable.symbol_nian_maybe, R.string.maker_maybe_nian_short},
            {50, R.drawable.symbol_nian_hobbits, R.string.maker_hobbits_nian_short},
            {51, R.drawable.symbol_nian_terracotta, R.string.maker_terracotta_nian_short},
            {52, R.drawable.symbol_nian_tiffany, R.string.maker_tiffany_nian_short},
            {53, R.drawable.symbol_nian_brucelee, R.string.maker_brucelee_nian_short},
            {54, R.drawable.symbol_nian_lantern, R.string.maker_lantern_nian_short},
            {55, R.drawable.symbol_nian_sakura, R.string.maker_sakura_nian_short},
            {56, R.drawable.symbol_nian_transformers, R.string.maker_transformers_nian_short},
            {57, R.drawable.symbol_nian_spiderman, R.string.maker_spiderman_nian_short},
            {58, R.drawable.symbol_nian_freedom, R.string.maker_freedom_nian_short},
            {59, R.drawable.symbol_nian_eugenekrabs, R.string.maker_eugenekrabs_nian_short},
            {60, R.drawable.symbol_nian_emperor, R.string.maker_emperor_nian_short},
            {61, R.drawable.symbol_nian_dinosaur, R.string.maker_dinosaur_nian_short},
            {62, R.drawable.symbol_nian_titan, R.string.maker_titan_nian_short},
            {63, R.drawable.symbol_nian_werewolf, R.string.maker_werewolf_nian_short},
            {64, R.drawable.symbol_nian_pixel, R.string.maker_pixel_nian_short},
            {65, R.drawable.symbol_nian_block, R.string.maker_block_nian_short},
            {66, R.drawable.symbol_nian_cinderella, R.string.maker_cinderella_nian_short},
            {67, R.drawable.symbol_nian_mermaid, R.string.maker_mermaid_nian_short},
            {68, R.drawable.symbol_nian_vocalidol, R.string.maker_vocalidol_nian_short},
            {69, R.drawable.symbol_nian_monkeyking, R.string.maker_monkeyking_nian_short},
            {70, R.drawable.symbol_nian_ninjaman, R.string.maker_ninjaman_nian_short},
            {71, R.drawable.symbol_nian_superman, R.string.maker_superman_nian_short},
            {72, R.drawable.symbol_nian_thor, R.string.maker_thor_nian_short},
            {73, R.drawable.symbol_nian_ninja_turtle, R.string.maker_ninjaturtle_nian_short},
            {74, R.drawable.symbol_nian_betman, R.string.maker_batman_nian_short},
            {75, R.drawable.symbol_nian_hulk, R.string.maker_greengiant_nian_short},
            {76, R.drawable.symbol_nian_chipmunk, R.string.maker_chipmunk_nian_short},
            {77, R.drawable.symbol_nian_minion, R.string.maker_minion_nian_short},
            {78, R.drawable.symbol_nian_penguin, R.string.maker_penguin_nian_short},
            {79, R.drawable.symbol_nian_doracat, R.string.maker_doracat_nian_short},
            {80, R.drawable.symbol_nian_teddy, R.string.maker_teddy_nian_short},
            {81, R.drawable.symbol_nian_flower_bone, R.string.maker_flower_bone_nian_short},
            {82, R.drawable.symbol_nian_flower_white, R.string.maker_flower_white_nian_short},
            {83, R.drawable.symbol_nian_flower_brother, R.string.maker_flower_brother_nian_short},
            {84, R.drawable.symbol_nian_flower_sister, R.string.maker_flower_sister_nian_short},
            {85, R.drawable.symbol_nian_no_lose, R.string.maker_no_lose_nian_short},
            {86, R.drawable.symbol_nian_juba, R.string.maker_juba_nian_short},
            {87, R.drawable.symbol_nian_buzz, R.string.maker_buzz_nian_short},
            {88, R.drawable.symbol_nian_woody, R.string.maker_woody_nian_short},
            {89, R.drawable.symbol_nian_avatar, R.string.maker_avatar_nian_short},
            {90, R.drawable.symbol_nian_darth_vader, R.string.maker_darth_vader_nian_short},
            {91, R.drawable.symbol_nian_leonardo, R.string.maker_leonardo_nian_short},
            {92, R.drawable.symbol_nian_terminator, R.string.maker_terminator_nian_short},
            {93, R.drawable.symbol_nian_wolverine, R.string.maker_wolverine_nian_short},
            {94, R.drawable.symbol_nian_joker, R.string.maker_joker_nian_short},
            {95, R.drawable.symbol_nian_caribbean, R.string.maker_caribbean_nian_short},
            {96, R.drawable.symbol_nian_marilyn, R.string.maker_marilyn_nian_short},
            {97, R.drawable.symbol_nian_usa_captain, R.string.maker_usa_captain_nian_short},
            {98, R.drawable.symbol_nian_jobs, R.string.maker_jobs_nian_short},
            {99, R.drawable.symbol_nian_miow_king, R.string.maker_miow_king_nian_short},
            {100, R.drawable.symbol_nian_mj, R.string.maker_mj_nian_short},
            {101, R.drawable.symbol_nian_sloth, R.string.maker_sloth_nian_short},
            {102, R.drawable.symbol_nian_kumamon, R.string.maker_kumamon_nian_short},
            {103, R.drawable.symbol_nian_olaf, R.string.maker_olaf_nian_short},
            {104, R.drawable.symbol_nian_sullivan, R.string.maker_sulliva_nian_short},
            {105, R.drawable.symbol_nian_kenny, R.string.maker_kenny_nian_short},
            {106, R.drawable.symbol_nian_calabash_boy, R.string.maker_calabash_boy_nian_short},
            {107, R.drawable.symbol_nian_nazha, R.string.maker_nazha_nian_short},
            {108, R.drawable.symbol_nian_kung_fu_panda, R.string.maker_kung_fu_panda_nian_short},
            {109, R.drawable.symbol_nian_rage_comic, R.string.maker_rage_comic_nian_short},
            {110, R.drawable.symbol_nian_trump, R.string.maker_trump_nian_short},
            {111, R.drawable.symbol_nian_mikey, R.string.maker_mikey_nian_short},
            {112, R.drawable.symbol_nian_albert, R.string.maker_albert_nian_short},
            {113, R.drawable.symbol_nian_tom_cruise, R.string.maker_tom_cruise_nian_short},
            {114, R.drawable.symbol_nian_yui_hatano, R.string.maker_yui_hatano_nian_short},
            {115, R.drawable.symbol_nian_potter, R.string.maker_potter_nian_short},
            {116, R.drawable.symbol_nian_kyo, R.string.maker_kyo_nian_short},
            {117, R.drawable.symbol_nian_iori, R.string.maker_iori_nian_short},
            {118, R.drawable.symbol_nian_chun_li, R.string.maker_chun_li_nian_short},
            {119, R.drawable.symbol_nian_guile, R.string.maker_guile_nian_short},
            {120, R.drawable.symbol_nian_deadpool, R.string.maker_deadpool_nian_short},
            {121, R.drawable.symbol_shawn_the_sheep, R.string.maker_shawn_the_sheep_nian_short},
            {122, R.drawable.symbol_conan, R.string.maker_conan_nian_short},
            {123, R.drawable.symbol_earth_god, R.string.maker_earth_god_nian_short},
            {124, R.drawable.symbol_crayon, R.string.maker_crayon_nian_short},
            {125, R.drawable.symbol_egg_brother, R.string.maker_egg_brother_nian_short},
            {126, R.drawable.symbol_rilakkuma, R.string.maker_rilakkuma_nian_short},
            {127, R.drawable.symbol_childen_tiger, R.string.maker_childen_tiger_nian_short},
            {128, R.drawable.symbol_gundam, R.string.maker_gundam_nian_short},
            {129, R.drawable.symbol_ryoutsu, R.string.maker_ryoutsu_nian_short},
            {130, R.drawable.symbol_jake, R.string.maker_jake_nian_short},
            {131, R.drawable.symbol_pikachu, R.string.maker_pikachu_nian_short},
            {132, R.drawable.symbol_snorlax, R.string.maker_snorlax_nian_short},
            {133, R.drawable.symbol_squirtle, R.string.maker_squirtle_nian_short},
            {134, R.drawable.symbol_charizard, R.string.maker_charizard_nian_short},
            {135, R.drawable.symbol_mr_bean, R.string.maker_mr_bean_nian_short},
            {136, R.drawable.symbol_peppa_pig, R.string.maker_peppa_pig_nian_short},
            {137, R.drawable.symbol_jibakurei, R.string.maker_jibakurei_nian_short},
            {138, R.drawable.symbol_angry_bird, R.string.maker_angry_bird_nian_short},
            {139, R.drawable.symbol_jihyun, R.string.maker_jihyun_nian_short},
            {140, R.drawable.symbol_minho, R.string.maker_minho_nian_short},
            {141, R.drawable.symbol_nian_pinocchio, R.string.maker_pinocchio_nian_short},
            {142, R.drawable.symbol_nian_king, R.string.maker_king_nian_short},
            {143, R.drawable.symbol_nian_shrek, R.string.maker_shrek_nian_short},
            {144, R.drawable.symbol_nian_popeye, R.string.maker_popeye_nian_short},
            {145, R.drawable.symbol_nian_moai, R.string.maker_moai_nian_short},
            {146, R.drawable.symbol_nian_rabbids, R.string.maker_rabbids_nian_short},
            {147, R.drawable.symbol_nian_maruko, R.string.maker_maruko_nian_short},
            {148, R.drawable.symbol_nian_chain_saw, R.string.maker_chain_saw_nian_short},
            {149, R.drawable.symbol_nian_wukuong, R.string.maker_wukuong_nian_short},
            {150, R.drawable.symbol_nian_master_roshi, R.string.maker_master_roshi_nian_short},
            {151, R.drawable.symbol_nian_archers, R.string.maker_archers_nian_short},
            {152, R.drawable.symbol_nian_barbarian, R.string.maker_barbarian_nian_short},
            {153, R.drawable.symbol_nian_bomber, R.string.maker_bomber_nian_short},
            {154, R.drawable.symbol_nian_wizard, R.string.maker_wizard_nian_short},
            {155, R.drawable.symbol_nian_hog_rider, R.string.maker_hog_rider_nian_short},
            {156, R.drawable.symbol_nian_mc_donalds, R.string.maker_mc_donalds_nian_short},
            {157, R.drawable.symbol_nian_garfield, R.string.maker_garfield_nian_short},
            {158, R.drawable.symbol_nian_pink_panther, R.string.maker_pink_panther_nian_short},
            {159, R.drawable.symbol_nian_pooh, R.string.maker_pooh_nian_short},
            {160, R.drawable.symbol_nian_dragon_cat, R.string.maker_dragon_cat_nian_short},
            {161, R.drawable.symbol_nian_drummer, R.string.maker_drummer_nian_short},
            {162, R.drawable.symbol_nian_po, R.string.maker_po_nian_short},
            {163, R.drawable.symbol_nian_bunny, R.string.maker_bunny_nian_short},
            {164, R.drawable.symbol_nian_fox, R.string.maker_fox_nian_short},
            {165, R.drawable.symbol_nian_lovely_bear, R.string.maker_lovely_bear_nian_short},
            {166, R.drawable.symbol_nian_lara, R.string.maker_lara_nian_short},
            {167, R.drawable.symbol_nian_bao, R.string.maker_bao_nian_short},
            {168, R.drawable.symbol_nian_mystery, R.string.maker_mystery_nian_short},
            {169, R.drawable.symbol_nian_tomas, R.string.maker_tomas_nian_short},
            {170, R.drawable.symbol_nian_cars, R.string.maker_cars_nian_short},
            {171, R.drawable.symbol_nian_beast, R.string.maker_beast_nian_short},
            {172, R.drawable.symbol_nian_maori, R.string.maker_maori_nian_short},
            {173, R.drawable.symbol_nian_beauty, R.string.maker_beauty_nian_short},
            {174, R.drawable.symbol_nian_wonder_woman, R.string.maker_wonder_woman_nian_short},
            {175, R.drawable.symbol_nian_harley_quinn, R.string.maker_harley_quinn_nian_short},
            {176, R.drawable.symbol_nian_scrat, R.string.maker_scrat_nian_short},
            {177, R.drawable.symbol_nian_sid, R.string.maker_sid_nian_short},
            {178, R.drawable.symbol_nian_fuermosi, R.string.maker_fuermosi_nian_short},
            {179, R.drawable.symbol_nian_gangnam, R.string.maker_gangnam_nian_short},
            {180, R.drawable.symbol_nian_ppap, R.string.maker_ppap_nian_short},
            {181, R.drawable.symbol_nian_ladygaga, R.string.maker_ladygaga_nian_short},
            {182, R.drawable.symbol_nian_chaplin, R.string.maker_chaplin_nian_short},
            {183, R.drawable.symbol_nian_phantom, R.string.maker_phantom_nian_short},
            {184, R.drawable.symbol_nian_david, R.string.maker_david_nian_short},
            {185, R.drawable.symbol_nian_500men, R.string.maker_500men_nian_short},
            {186, R.drawable.symbol_nian_matryoshka, R.string.maker_matryoshka_nian_short},
            {187, R.drawable.symbol_nian_internet_celebrity, R.string.maker_internet_celebrity_nian_short},
            {188, R.drawable.symbol_nian_bowwow, R.string.maker_bowwow_nian_short},
            {189, R.drawable.symbol_nian_finn, R.string.maker_finn_nian_short},
            {190, R.drawable.symbol_nian_antman, R.string.maker_antman_nian_short},
            {191, R.drawable.symbol_nian_mulan, R.string.maker_mulan_nian_short},
            {192, R.drawable.symbol_nian_pokerman, R.string.maker_pokerman_nian_short},
            {194, R.drawable.symbol_cheer_leading, R.string.maker_cheer_leading_nian_short},
            {195, R.drawable.symbol_ducks, R.string.maker_ducks_nian_short},
            {196, R.drawable.symbol_esporter, R.string.maker_esporter_nian_short},
    };

    /**
     * Ids of the Nian that have a card key, aligned index for index with CARD_NIAN_KEYS. Both
     * arrays hold 39 entries; if the keys array were shorter, the static block would throw while
     * the class loads.
     */
    private static final int[] CARD_NIAN_IDS = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 61, 67, 73, 76, 81, 86, 91, 96, 103, 109, 114, 118, 121, 124,
            130, 136, 141, 146, 151, 159, 161, 169, 173, 176, 181, 186, 194
    };
    /**
     * catchNian sets a key to true on the first catch of the matching Nian. Read through
     * getBoolean, a key that was never written reads as false.
     */
    private static final String[] CARD_NIAN_KEYS = {
            "HEALTH_NIAN_IS_ACTIVATED", "LUCKY_NIAN_IS_ACTIVATED", "LONGEVITY_NIAN_IS_ACTIVATED",
            "LOVE_NIAN_IS_ACTIVATED", "GREAT_HELPER_NIAN_IS_ACTIVATED", "SAFETY_NIAN_IS_ACTIVATED",
            "STUDY_NIAN_IS_ACTIVATED", "TRAFFIC_NIAN_IS_ACTIVATED", "PROMOTION_NIAN_IS_ACTIVATED",
            "REUNION_NIAN_IS_ACTIVATED", "RICH_NIAN_IS_ACTIVATED", "PERFECT_NIAN_IS_ACTIVATED",
            "DINOSAUR_NIAN_IS_ACTIVATED", "MERMAID_NIAN_IS_ACTIVATED", "NINJA_TURTLE_NIAN_IS_ACTIVATED",
            "CHIPMUNK_NIAN_IS_ACTIVATED", "FLOWER_BONE_NIAN_IS_ACTIVATED", "JUBA_NIAN_IS_ACTIVATED",
            "LEONARDO_NIAN_IS_ACTIVATED", "MARILYN_NIAN_IS_ACTIVATED", "OLAF_NIAN_IS_ACTIVATED",
            "RAGE_COMIC_NIAN_IS_ACTIVATED", "YUI_HATANO_NIAN_IS_ACTIVATED", "CHUN_LI_NIAN_IS_ACTIVATED",
            "SHAWN_THE_SHEEP_IS_ACTIVATED", "CRAYON_IS_ACTIVATED", "JAKE_IS_ACTIVATED",
            "PEPPA_PIG_IS_ACTIVATED", "PINOCCHIO_IS_ACTIVATED", "RABBIDS_IS_ACTIVATED",
            "JANE_DOE_NIAN_IS_ACTIVATED", "POOH_IS_ACTIVATED", "DRUMMER_IS_ACTIVATED", "TOMAS_IS_ACTIVATED",
            "BEAUTY_IS_ACTIVATED", "SCRAT_IS_ACTIVATED", "LADYGAGA_IS_ACTIVATED", "MATRYOSHKA_IS_ACTIVATED",
            "CHEER_LEADING_IS_ACTIVATED"
    };

    static {
        // Defaults come first for all ids, then the NIANS loop overwrites the listed ones. Running
        // the two loops in the other order would reset every image to the empty symbol.
        for (int id = 1; id <= NIAN_COUNT; id++) {
            nianImageResIds[id] = R.drawable.symbol_common_empty;
            frameOneResIds[id] = R.drawable.symbol_common_empty;
            frameTwoResIds[id] = R.drawable.symbol_common_empty;
            frameDurations[id] = FRAME_DURATION;
            // Each id gets its own collect-time key whether or not NIANS lists it; for example, id
            // 30 uses NIAN_COLLECT_TIME_30.
            collectKeys[id] = "NIAN_COLLECT_TIME_" + id;
            // Only columns 7 and 8 are filled; catchNian and recountNianSpeed read just these two.
            levelTable[id][7] = BASE_SPEED;
            levelTable[id][8] = SPEED_GROWTH;
        }
        // Each row is id, drawable, string. The id is used directly as the index, so a row id
        // above NIAN_COUNT would throw during class loading.
        for (int[] nian : NIANS) {
            int id = nian[0];
            nianImageResIds[id] = nian[1];
            frameOneResIds[id] = nian[1];
            frameTwoResIds[id] = nian[1];
            cardNameRes[id] = nian[2];
            abstractResIds[id] = nian[2];
            detailResIds[id] = nian[2];
        }
        // Ids not in CARD_NIAN_IDS keep a null key, which catchNian treats as nothing to switch
        // on.
        for (int i = 0; i < CARD_NIAN_IDS.length; i++) {
            activatedKeys[CARD_NIAN_IDS[i]] = CARD_NIAN_KEYS[i];
        }
    }

    /**
     * All reads and writes use the private USER_DATA file, the same one that holds the sound and
     * music switches.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    }

    /** Defaults to false. */
    public static boolean getBoolean(Context context, String key) {
        // Any key never written reads as false, which covers the *_IS_ACTIVATED flags before their
        // Nian is caught.
        return prefs(context).getBoolean(key, false);
    }

    /** How many Nian have been caught. */
    public static int getLevel(Context context) {
        SharedPreferences sp = prefs(context);
        int caught = 0;
        // Reads all NIAN_COUNT level keys on every call. A first catch stores 2 and later catches
        // store higher values, so each caught Nian is counted exactly once.
        for (int id = 1; id <= NIAN_COUNT; id++) {
            if (sp.getInt("NIAN_LEVEL_" + id, 0) > 0) caught++;
        }
        return caught;
    }

    /** Taps in all Nian battles. */
    public static int getTotalClicks(Context context) {
        return prefs(context).getInt("STATS_TOTAL_CLICKS", 0);
    }

    /** Most taps in one Nian battle. */
    public static int getMaxClicks(Context context) {
        return prefs(context).getInt("STATS_MAX_CLICKS", 0);
    }

    /** Every coin GameStorage.addMoney has ever added. */
    public static long getTotalEarned(Context context) {
        return prefs(context).getLong("STATS_TOTAL_EARNED", 0);
    }

    /** Adds one battle's taps to the click stats. */
    public static void addClicks(Context context, int clicks) {
        SharedPreferences sp = prefs(context);
        // Both values are computed from the stored ones, then written in a single edit. For
        // example, a total of 500 and a best of 40, with 55 new taps, become 555 and 55.
        sp.edit().putInt("STATS_TOTAL_CLICKS", getTotalClicks(context) + clicks)
                .putInt("STATS_MAX_CLICKS", Math.max(getMaxClicks(context), clicks)).apply();
    }

    /** Coins per unit of a Nian at level lvl, as the book shows it. */
    public static int calcSpeed(int lvl, int base, int growth) {
        // Level 1 gives the base speed, and each level above it adds growth once. Callers pass the
        // stored level less one, so a stored 3 with 100 and 50 gives 100 + 1 * 50 = 150. Level 0
        // would give base minus growth.
        return base + (lvl - 1) * growth;
    }

    /** 1 to 10 stars, one per 100 coins of speed. */
    public static int getStarCount(int speed) {
        // Integer division, then clamping: 50 gives 0 and is raised to 1, 250 gives 2, and 1200
        // gives 12 and is cut to 10.
        return Math.max(1, Math.min(10, speed / 100));
    }

    /**
     * Stores a caught Nian: the first catch sets level 2 (the book shows the stored level less
     * one, so Lv 1), its card key and the collect time; a later catch raises the level. Returns
     * the new level.
     */
    public static int catchNian(Context context, int nianId) {
        // nianId must lie within 1 to NIAN_COUNT, since it indexes collectKeys, activatedKeys and
        // levelTable directly.
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // An unstored level defaults to 1 here, not to 0 as in initNianData. So the first catch
        // lands on 2, and the branch below recognises a first catch by level == 2.
        int level = sp.getInt("NIAN_LEVEL_" + nianId, 1) + 1;
        if (level == 2) {
            // The collect clock is set only at the first catch; later catches leave the stored
            // time alone, so the time since the last collect keeps running.
            editor.putLong(collectKeys[nianId], FormatStrings.getNowStamp());
            // Only a Nian with a card key switches a card flag on; for the others, activatedKeys
            // holds null and nothing is written.
            if (activatedKeys[nianId] != null) editor.putBoolean(activatedKeys[nianId], true);
        }
        // Level and speed go into one edit applied asynchronously. Speed uses level - 1, so with
        // the default table a first catch stores calcSpeed(1, 100, 50) = 100.
        editor.putInt("NIAN_LEVEL_" + nianId, level)
                .putInt("NIAN_SPEED_" + nianId, calcSpeed(level - 1, levelTable[nianId][7], levelTable[nianId][8]))
                .apply();
        return level;
    }

    /** Fills a NianProgress whose id is set from the stored level, speed and collect time. */
    public static void initNianData(Context context, NianProgress nian) {
        SharedPreferences sp = prefs(context);
        // The NianProgress must already carry its id. That id indexes collectKeys and cardNameRes,
        // so it must lie within 1 to NIAN_COUNT.
        int id = nian.getNianId();
        // An uncaught Nian reads level 0 here and speed 0 below.
        nian.setLevel(sp.getInt("NIAN_LEVEL_" + id, 0));
        // A Nian becomes ready once any level is stored, which happens at its first catch.
        nian.setReady(nian.getLevel() > 0);
        nian.setSpeed(sp.getInt("NIAN_SPEED_" + id, 0));
        // With no stored time, the current time is used, so an uncaught Nian's collect time is
        // now.
        nian.setCollectTime(sp.getLong(collectKeys[id], FormatStrings.getNowStamp()));
        // Names come from the static table, not from preferences; ids not in NIANS get 0.
        nian.setNameRes(cardNameRes[id]);
    }

    /** Recomputes every caught Nian's stored speed from its level. */
    public static boolean recountNianSpeed(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Rewrites the speed of each id with a stored level above 0, using the same formula as
        // catchNian. A change to levelTable therefore reaches stored speeds only when this runs.
        for (int id = 1; id <= NIAN_COUNT; id++) {
            int level = sp.getInt("NIAN_LEVEL_" + id, 0);
            if (level > 0) editor.putInt("NIAN_SPEED_" + id, calcSpeed(level - 1, levelTable[id][7], levelTable[id][8]));
        }
        // commit writes synchronously and returns whether the write succeeded, unlike the apply
        // calls elsewhere; that result is passed back to the caller.
        return editor.commit();
    }

    /**
     * Fills a BowlData from USER_DATA, with defaults for a player who has never saved one.
     */
    public static void load(Context context, BowlData bowl) {
        SharedPreferences sp = prefs(context);
        bowl.setLevel(sp.getInt("TREASURE_BOWL_LEVEL", 1));
        // setLevel must run before this line, because the default speed is getLevel() times
        // getBaseSpeed(); for example, level 1 gives just the base speed.
        bowl.setSpeed(sp.getInt("TREASURE_BOWL_SPEED", bowl.getLevel() * bowl.getBaseSpeed()));
        // An unsaved timestamp defaults to now, so a new bowl starts counting from the moment it
        // is loaded.
        bowl.setLastTimestamp(sp.getLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", FormatStrings.getNowStamp()));
    }

    /** Saves the level and speed, and with withTimestamp the last-collect time too. */
    public static void save(Context context, BowlData bowl, boolean withTimestamp) {
        // The value stored under TREASURE_BOWL_SPEED comes from getRate, and load hands it back
        // through setSpeed.
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt("TREASURE_BOWL_LEVEL", bowl.getLevel())
                .putInt("TREASURE_BOWL_SPEED", bowl.getRate());
        // Without withTimestamp, the stored last-collect time stays as it was, and load keeps
        // using it.
        if (withTimestamp) editor.putLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", bowl.getLastTimestamp());
        editor.apply();
    }
}
