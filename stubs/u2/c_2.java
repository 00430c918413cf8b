package u2;

import android.content.Context;

/** Stand-in for the app store's update manager factory: one manager per application. */
public class c_2 {

    private static b_2 manager;

    public static synchronized b_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || manager.app != app) {
            manager = new b_2(app);
        }
        return manager;
    }
}
