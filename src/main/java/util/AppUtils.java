/*
 * Runs every ad call through one check, adsOn, and calls AdStandIn only when that check passes.
 */
package util;

import android.app.Activity;
import android.content.Context;

import ads.AdStandIn;

public class AppUtils {

    /** The remote config document: {"Wallpaper": [{"username", "dasboard_name", "dasboard_name2".."10"}]}. */
    public static String configUrl = "https://config.example.com/wallpaper/config.json";

    static boolean adsOn() {
        // Both settings are required, so adsEnabled "1" with an empty adUnitId still means no ads.
        return AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty();
    }

    /** Starts the ad service when ads are on. */
    public static void init(Activity activity) {
        if (adsOn()) {
            AdStandIn.start(activity.getApplicationContext());
        }
    }

    /** Shows the app-open ad when ads are on and the user allowed it (openads/showOpenAds). */
    public static void setup(Activity activity) {
        // The flag reads false until something stores it, so the app-open ad stays off until then.
        if (adsOn() && activity.getSharedPreferences("openads", Context.MODE_PRIVATE).getBoolean("showOpenAds", false)) {
            AdStandIn.showAppOpen(activity, AppConfig.adUnitId);
        }
    }
}
