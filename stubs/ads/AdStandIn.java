/*
 * A static flag set by start gates every placeholder; start ignores its context, and no call ever
 * clears the flag.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad service, as no ad SDK runs here: once started, it gives a plain labelled placeholder
 * view for an ad unit (a banner, a native row) and shows a plain placeholder for an app-open ad. Nothing
 * is fetched.
 */
public class AdStandIn {

    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    /** The placeholder of an ad of this unit and kind; an empty view before the service was started. */
    public static View view(Context context, String adUnitId, String kind) {
        TextView view = new TextView(context);
        if (started) {
            view.setText("Ad (" + kind + ") " + adUnitId);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(0xFFFFE082);
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 40, 24, 40);
        }
        return view;
    }

    /** Shows the app-open ad of this unit, once the service was started. */
    public static void showAppOpen(Activity activity, String adUnitId) {
        if (started) {
            new AlertDialog.Builder(activity).setMessage("Ad (app open) " + adUnitId).setPositiveButton("Close", null).show();
        }
    }
}
