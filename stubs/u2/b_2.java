package u2;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;
import java.util.List;

import Y1.i_2;

/**
 * Stand-in for the app store's update manager. It answers no update (availability 1) until a test's own
 * call to setUpdateAvailability offers one. Starting the flow downloads the update at once (install
 * status 11, reported to the registered listeners on the main looper); completing it installs it.
 */
public class b_2 {

    final Context app;
    private final List<x2.b_2> listeners = new ArrayList<>();
    private int availability = 1;
    private int installStatus = 0;

    b_2(Context app) {
        this.app = app;
    }

    /** For tests only: 2 an update is available, 3 one is in progress. */
    public void setUpdateAvailability(int availability) {
        this.availability = availability;
    }

    /** Registers an install-state listener. */
    public void a(x2.b_2 listener) {
        listeners.add(listener);
    }

    /** Unregisters an install-state listener. */
    public void e(x2.b_2 listener) {
        listeners.remove(listener);
    }

    /** Completes the update: it is installed, no update is left. */
    public void b() {
        availability = 1;
        installStatus = 0;
    }

    /** The update info. */
    public i_2 c() {
        return new i_2(new a_2(app.getPackageName(), availability == 1 ? 0 : 2, availability, installStatus));
    }

    /** Starts the update flow of the given type; the download is done at once. */
    public void d(a_2 info, int type, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        installStatus = 11;
        InstallState state = new InstallState() {
            public int installErrorCode() {
                return 0;
            }

            public int installStatus() {
                return installStatus;
            }

            public long bytesDownloaded() {
                return 0;
            }

            public long totalBytesToDownload() {
                return 0;
            }

            public String packageName() {
                return app.getPackageName();
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        for (x2.b_2 listener : listeners) {
            main.post(() -> listener.a(state));
        }
    }
}
