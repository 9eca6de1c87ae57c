package app.common;

/**
 * Location of files shipped in the app's assets.
 */
public class AssetPaths {
    public static String assetDir = "file:///android_asset/";
}
