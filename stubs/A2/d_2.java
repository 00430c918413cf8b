package A2;

import android.content.Context;

/** Stand-in for the app store's review manager factory. */
public class d_2 {

    public static c_2 a(Context context) {
        return new c_2();
    }
}
