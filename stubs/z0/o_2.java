package z0;

/** Stand-in for the name MainActivity gives Volley's Response: only its success listener is used. */
public final class o_2 {

    /** Receives the response of a request. */
    public interface b_2 {
        void a(Object response);
    }
}
