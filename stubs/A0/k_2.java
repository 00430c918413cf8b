package A0;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import z0.o_2;

/** Stand-in for the name MainActivity gives Volley's StringRequest: hands on to it. */
public class k_2 extends StringRequest {

    public k_2(int method, String url, o_2.b_2 listener, Response.ErrorListener errorListener) {
        super(method, url, listener::a, errorListener);
    }
}
