/*
 * Shows pins as a grid of network images, each bound from the shown list, and saves a pin to the
 * favourites store when its cell is clicked. Images load through one Volley queue and one 32-entry
 * bitmap cache, both held statically, so every adapter instance reuses them. The filter always
 * searches the full pin list, puts the result into shown and redraws. shown is what getItemCount
 * and binding read, and the full list is never changed.
 */
package pin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.velnevio.wallpaperbakasdo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid's adapter: a cell a pin, showing its image loaded from its URL. A click on a pin stores it as a
 * favourite. The filter keeps the pins whose description holds the text.
 */
public class PinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /** Loaded images and the queue that loads them, shared by every adapter: the grid gets a new one after each board. */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<>(32);
    /**
     * Created once, from the application context, when the first adapter is built, so it is not
     * tied to any one activity.
     */
    private static RequestQueue images;

    private final Context context;
    /**
     * The full list, kept as given. Every filter starts from it, so a new query is not limited to
     * the result of the previous one.
     */
    private final List<PinItem> pins;
    /** The pins the grid shows: all of them, or those the last filter kept. */
    public List<PinItem> shown;
    private final ImageLoader imageLoader;

    public PinAdapter(Context context, List<PinItem> pins) {
        this.context = context;
        this.pins = pins;
        // Starts as the same list object as pins until a filter publishes a new one.
        shown = pins;
        if (images == null) {
            images = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter gets its own ImageLoader, but both cache calls go to the shared BITMAPS,
        // keyed by URL.
        imageLoader = new ImageLoader(images, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return BITMAPS.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                BITMAPS.put(url, bitmap);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The pin_item layout's root must be a NetworkImageView, because onBindViewHolder casts
        // the item view to it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pin_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PinItem pin = shown.get(position);
        NetworkImageView image = (NetworkImageView) holder.itemView;
        // A bitmap already cached for this URL is used without a new request.
        image.setImageUrl(pin.imageUrl, imageLoader);
        image.setContentDescription(pin.description);
        // The listener captures this row's pin, and each click goes through a new PinStore. The
        // toast reports whether add stored the pin or found its id already stored.
        image.setOnClickListener(v -> Toast.makeText(context,
                new PinStore().add(context, pin) ? "Added to favorites" : "Already in favorites", Toast.LENGTH_SHORT).show());
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * Redraws without changing shown, so a filtered grid stays filtered.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Only the query is lowercased and descriptions are matched as stored. A search
                // for "Night" therefore keeps descriptions that hold "night".
                String query = text.toString().toLowerCase();
                List<PinItem> kept = new ArrayList<>();
                for (PinItem pin : pins) {
                    if (pin.description.contains(query)) {
                        kept.add(pin);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the main thread and replaces the whole list. The cast holds because
                // performFiltering always puts an ArrayList of PinItem in values.
                shown = (List<PinItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
