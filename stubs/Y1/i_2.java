package Y1;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store library's task, as the store stand-ins here hand it out: it has already
 * succeeded with its result. Listeners run on the main looper.
 */
public class i_2 {

    public interface OnComplete {
        void a(i_2 task);
    }

    public interface OnFailure {
        void a(Exception e);
    }

    public interface OnSuccess {
        void a(Object result);
    }

    private final Object result;
    private final Handler main = new Handler(Looper.getMainLooper());

    public i_2(Object result) {
        this.result = result;
    }

    /** Successful. */
    public boolean o() {
        return true;
    }

    /** The result. */
    public Object l() {
        return result;
    }

    /** On complete: the listener gets this task. */
    public i_2 b(OnComplete listener) {
        main.post(() -> listener.a(this));
        return this;
    }

    /** On failure: never, as the task succeeded. */
    public i_2 d(OnFailure listener) {
        return this;
    }

    /** On success: the listener gets the result. */
    public i_2 f(OnSuccess listener) {
        main.post(() -> listener.a(result));
        return this;
    }
}
