package A2;

import android.app.Activity;

import Y1.i_2;

/** Stand-in for the app store's review manager: the request and the launch both succeed. */
public class c_2 {

    /** Requests the review flow. */
    public i_2 b() {
        return new i_2(new b_2());
    }

    /** Launches the review flow. */
    public i_2 a(Activity activity, b_2 info) {
        info.launched = true;
        return new i_2(null);
    }
}
