/*
 * Fills or hides the banner container, depending on whether ads are on.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import ads.AdStandIn;

public class ThemeHelper {

    /** A banner ad in the layout when ads are on; else the layout is hidden. */
    public static void applyBanner(Activity activity, RelativeLayout layout) {
        if (AppUtils.adsOn()) {
            layout.addView(AdStandIn.view(activity, AppConfig.adUnitId, "banner"));
            layout.setVisibility(View.VISIBLE);
        } else {
            // With ads off the layout is hidden, but any children it already has are left in
            // place.
            layout.setVisibility(View.GONE);
        }
    }
}
