/*
 * Gives the favourites screen a PinAdapter, taking the list first and the context second, and adds
 * no behaviour of its own.
 */
package pin;

import android.content.Context;

import java.util.List;

/** The favourites' adapter: a PinAdapter over the stored pins. */
public class PinFilterAdapter extends PinAdapter {

    public PinFilterAdapter(List<PinItem> pins, Context context) {
        super(context, pins);
    }
}
