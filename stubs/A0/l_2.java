package A0;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Stand-in for the name MainActivity gives the app's one Volley request queue: a RequestQueue built as
 * Volley.newRequestQueue builds it. When the system property api.base is set (only a run or a test here
 * sets it), the scheme and host of every request URL are replaced by its value, e.g. http://127.0.0.1:8080.
 */
public class l_2 extends RequestQueue {

    private static l_2 queue;
    private final Context app;

    private l_2(Context app) {
        super(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack(url -> {
            String base = System.getProperty("api.base");
            return base == null ? url : url.replaceFirst("^\\w+://[^/]+", base);
        })));
        this.app = app;
    }

    /** The queue of this context's application, started on first use. */
    public static synchronized l_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queue.app != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = new l_2(app);
            queue.start();
        }
        return queue;
    }

    public void a(Request<?> request) {
        add(request);
    }
}
