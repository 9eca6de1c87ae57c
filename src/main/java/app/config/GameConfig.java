package app.config;

/**
 * Store prices of the in-app products, as the store formats them. Written when the product
 * details arrive, read by the shop dialogs.
 */
public class GameConfig {
    public static String fullWeaponsPrice = "";
    public static String bombs10Price = "";
    public static String bombs60Price = "";
    public static String bombs200Price = "";
    public static String luckyTickets15Price = "";
    public static String luckyTickets100Price = "";
    public static String superTickets5Price = "";
    public static String superTickets40Price = "";
    public static String summonTicket5Price = "";
    public static String summonTicket40Price = "";
    public static String special1Price = "";
    public static String special2Price = "";
    public static String special3Price = "";
    public static String special4Price = "";
    public static String special5Price = "";
    public static String special6Price = "";
    /** True once the prices above have been filled in. */
    public static boolean pricesLoaded;
}
