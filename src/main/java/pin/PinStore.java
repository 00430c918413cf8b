/*
 * Keeps the favourites as a single JSON array string under one key. Each call re-reads and
 * re-parses the whole array, and no state is held between calls. load turns each stored object
 * back into a PinItem. add appends a pin only after a linear check of the ids, then writes the
 * whole array back.
 */
package pin;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The favourite pins, kept in SharedPreferences as a JSON array. */
public class PinStore {

    private static final String KEY = "pins";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    private static JSONArray stored(Context context) throws JSONException {
        // An absent key reads as an empty array.
        return new JSONArray(prefs(context).getString(KEY, "[]"));
    }

    /** The stored favourites, oldest first. */
    public List<PinItem> load(Context context) {
        List<PinItem> pins = new ArrayList<>();
        try {
            JSONArray array = stored(context);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                pins.add(new PinItem(o.getInt("id"), o.getString("url"), o.getString("description")));
            }
        } catch (JSONException e) {
            // A stored value that is not the expected JSON fails with an unchecked exception
            // instead of returning a partial list.
            throw new IllegalStateException(e);
        }
        return pins;
    }

    /** Stores the pin unless one with its id is stored already; true when it was stored. */
    public boolean add(Context context, PinItem pin) {
        try {
            JSONArray array = stored(context);
            for (int i = 0; i < array.length(); i++) {
                // Only the id decides duplicates, so a pin with the same id but another URL or
                // description is still refused.
                if (array.getJSONObject(i).getInt("id") == pin.id) {
                    return false;
                }
            }
            // These keys must match the ones load reads; "url" holds the pin's imageUrl.
            array.put(new JSONObject().put("id", pin.id).put("url", pin.imageUrl).put("description", pin.description));
            // apply writes to disk asynchronously, but later reads in this process see the new
            // value at once.
            prefs(context).edit().putString(KEY, array.toString()).apply();
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
