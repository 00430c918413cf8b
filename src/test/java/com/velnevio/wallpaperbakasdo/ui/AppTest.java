/*
 * Gives every UI test a running local pin server and a MainActivity whose network and store calls
 * stay inside the test process. Robolectric shadows point each new Volley queue at the server and
 * count its requests. Other shadows hand the app fake update and review managers, kept in static
 * fields that the tests can drive. Before each test the config flags are reset and a fresh server,
 * counter and fakes are made. start then builds the activity and idles the main looper until the
 * counter is back to zero, which is how tests know loading has finished.
 */
package com.velnevio.wallpaperbakasdo.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import pin.PinAdapter;
import pin.PinItem;
import pinterest.PinServer;
import util.AppConfig;

/**
 * Runs MainActivity against the pidgets stand-in server, as the app's host would. Volley's queues send every
 * request to that server, and the store's update and review managers are the library's own fakes: the
 * store itself is not here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.Queues.class, AppTest.UpdateStore.class, AppTest.ReviewStore.class})
public abstract class AppTest {

    // Replaced by serve(File) and stopped after each test.
    HttpServer server;
    /** Requests queued and not yet finished, on the queues made since this test began. */
    static AtomicInteger inFlight;
    /** The update manager the app gets: no update is available unless a test offers one. */
    static FakeAppUpdateManager updates;
    /** The review info whose flow the app launched, if any. */
    static ReviewInfo reviewLaunched;

    @Before
    public void serve() throws Exception {
        // The AppConfig fields are static and tests change them, so these four are reset before
        // each test. The username and board names are not reset here.
        AppConfig.useRemoteConfig = "1";
        AppConfig.adsEnabled = "0";
        AppConfig.adUnitId = "";
        AppConfig.redirectEnabled = "0";
        // The server must be up before start, because its port goes into the api.base property
        // that the queues read.
        serve(new File("stubs/pinterest/sample.json"));
        // A new counter for each test. Queues made earlier keep counting into the counter that was
        // current when they were made.
        inFlight = new AtomicInteger();
        updates = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        reviewLaunched = null;
    }

    /** Volley's queue, with the scheme and host of each request replaced by api.base and its requests counted. */
    @Implements(Volley.class)
    public static class Queues {
        @Implementation
        protected static RequestQueue newRequestQueue(Context context) {
            // Calls the two-argument overload, which this shadow does not replace, so there is no
            // recursion. The rewriter swaps only the scheme and host for api.base and keeps the
            // path and query. api.base is read on every request, so a server restarted by serve is
            // reached even by queues made before the restart.
            RequestQueue queue = Volley.newRequestQueue(context,
                    new HurlStack(url -> url.replaceFirst("^\\w+://[^/]+", System.getProperty("api.base"))));
            // Captured once, so each queue counts into the counter that was current when the queue
            // was made.
            AtomicInteger counted = inFlight;
            queue.addRequestEventListener((request, event) -> {
                // Queued increments and finished decrements, so zero means every queued request
                // has finished.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    counted.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    counted.decrementAndGet();
                }
            });
            return queue;
        }
    }

    @Implements(AppUpdateManagerFactory.class)
    public static class UpdateStore {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Every factory call returns the same test-owned fake, so a test can set up an update
            // before start and drive it afterwards.
            return updates;
        }
    }

    @Implements(ReviewManagerFactory.class)
    public static class ReviewStore {
        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    // Records the info before the library fake runs its own flow.
                    reviewLaunched = info;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }

    /** (Re)starts the server with this data file and points every request at it. */
    void serve(File data) throws Exception {
        if (server != null) {
            // A delay of 0 closes the old server at once.
            server.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back for api.base.
        server = PinServer.start(0, data);
        System.setProperty("api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Builds and shows MainActivity, then idles until no request is in flight. */
    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs the lifecycle through resume, and settle then waits for the requests that
        // startup began.
        settle();
        return activity;
    }

    /** Idles until no request is in flight. */
    void settle() {
        waitFor(() -> inFlight.get() == 0);
    }

    /** Idles the main looper until done, for 10 s at most. */
    static void waitFor(BooleanSupplier done) {
        // 1000 rounds with a 10 ms sleep give the 10 s limit. The looper is idled before each
        // check so that Volley responses, which are delivered on the main thread, get handled.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The ids of the pins the grid shows. */
    static List<Integer> ids(MainActivity activity) {
        List<Integer> ids = new ArrayList<>();
        // Casts to PinAdapter, so this works only while no NativeAdAdapter wraps the grid, that
        // is, with ads off.
        for (PinItem pin : ((PinAdapter) activity.recyclerView.getAdapter()).shown) {
            ids.add(pin.id);
        }
        return ids;
    }
}
