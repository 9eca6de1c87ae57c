package app.common;

/**
 * Where the app keeps its own files (set at start from Context.getFilesDir()); ends in "/".
 */
public class GameLevel {
    public static String filesPath = "";
}
