/*
 * Interleaves ad rows with the rows of a wrapped PinAdapter, one ad after each full group of
 * adSize pins, and maps each list position back to a pin index when binding. Pin rows are created
 * and bound by the wrapped adapter, and ad rows are created by AdStandIn. Ad rows are never bound,
 * so their view is set once when it is created. An observer on the wrapped adapter turns each of
 * its full data changes into one here, so the row count stays in step after a refresh or a filter.
 */
package pin;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdStandIn;

/**
 * Wraps a PinAdapter and puts an ad row after every adSize pins. The PinAdapter's changes (refresh, a
 * filter) pass on to it; pin rows are made and bound by the PinAdapter.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public so callers can tell ad rows from pin rows by comparing getItemViewType with it.
     */
    public static final int AD = 1;
    private static final int PIN = 0;

    private final String adUnitId;
    private final PinAdapter adapter;
    private final String layout;
    private final int adSize;

    private NativeAdAdapter(String adUnitId, PinAdapter adapter, String layout, int adSize) {
        this.adUnitId = adUnitId;
        this.adapter = adapter;
        this.layout = layout;
        this.adSize = adSize;
        // Only onChanged is passed on. The wrapped adapter's refresh and filter both use
        // notifyDataSetChanged, so that is the event that arrives here.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every (adSize + 1)th position is an ad. With adSize 4, positions 4, 9, 14 and so on are
        // ads.
        return (position + 1) % (adSize + 1) == 0 ? AD : PIN;
    }

    @Override
    public int getItemCount() {
        // Adds one ad per full group of adSize pins, so adSize must be above zero. With 25 pins
        // and adSize 4 this gives 25 + 6 = 31 rows, and the trailing single pin gets no ad after
        // it.
        return adapter.getItemCount() + adapter.getItemCount() / adSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(AdStandIn.view(parent.getContext(), adUnitId, layout)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != AD) {
            // Subtracts the ads that come before this position. With adSize 4, position 5 maps to
            // pin 5 − 5/5 = 4.
            adapter.onBindViewHolder(holder, position - position / (adSize + 1));
        }
    }

    public static class Builder {

        private final String adUnitId;
        private final PinAdapter adapter;
        private final String layout;
        private int adSize;

        private Builder(String adUnitId, PinAdapter adapter, String layout) {
            this.adUnitId = adUnitId;
            this.adapter = adapter;
            this.layout = layout;
        }

        /** layout: the ad row's style, e.g. "small". */
        public static Builder create(String adUnitId, PinAdapter adapter, String layout) {
            return new Builder(adUnitId, adapter, layout);
        }

        /** The number of pins between two ads. */
        public Builder setAdSize(int adSize) {
            // Not checked here. If it is never called, adSize stays 0.
            this.adSize = adSize;
            return this;
        }

        public NativeAdAdapter build() {
            return new NativeAdAdapter(adUnitId, adapter, layout, adSize);
        }
    }
}
