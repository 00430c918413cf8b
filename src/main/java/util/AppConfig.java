/*
 * Holds the app's settings as mutable static fields that the app and the tests read and overwrite
 * while running. The flags are strings compared to "1", not booleans.
 */
package util;

/**
 * The app's settings. With useRemoteConfig "1" the user and the boards are replaced by those of the
 * remote config document (AppUtils.configUrl).
 */
public class AppConfig {

    public static String username = "wallpaperdemo";
    public static String board1 = "nature";
    public static String board2 = "city";
    public static String board3 = "space";
    public static String board4 = "ocean";
    public static String board5 = "mountains";
    public static String board6 = "flowers";
    public static String board7 = "animals";
    public static String board8 = "abstract";
    public static String board9 = "cars";
    public static String board10 = "minimal";

    public static String useRemoteConfig = "1";

    /**
     * Ads are on only when this is "1" and adUnitId is non-empty.
     */
    public static String adsEnabled = "0";
    public static String adUnitId = "";
    /** The number of pins between two ads in the grid. */
    public static int adSize = 6;

    public static String redirectEnabled = "0";
    public static String redirectUrl = "";
}
