/*
 * Checks the ad paths with ads switched on: ad rows in the grid, the banner, and the app-open ad
 * that appears once notifications have been granted.
 */
package com.velnevio.wallpaperbakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnevio.wallpaperbakasdo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pin.NativeAdAdapter;
import util.AppConfig;

public class AdsTest extends AppTest {

    @Before
    public void adsOn() {
        AppConfig.adsEnabled = "1";
        AppConfig.adUnitId = "unit-1";
        AppConfig.adSize = 4;
    }

    @Test
    public void adRowsStandAfterEveryFourPinsAndSearchStillNarrowsThePins() {
        MainActivity activity = start();
        RecyclerView.Adapter<RecyclerView.ViewHolder> grid = (NativeAdAdapter) activity.recyclerView.getAdapter();
        // 25 pins plus 25 / 4 = 6 ads.
        assertEquals(25 + 6, grid.getItemCount());
        for (int position = 0; position < grid.getItemCount(); position++) {
            // Ads sit where position % 5 == 4, that is, after each group of four pins.
            assertEquals(position % 5 == 4, grid.getItemViewType(position) == NativeAdAdapter.AD);
        }
        // Position 5 comes after one ad, so it binds pin index 4.
        RecyclerView.ViewHolder holder = grid.createViewHolder(activity.recyclerView, grid.getItemViewType(5));
        grid.bindViewHolder(holder, 5);
        assertEquals("rainy street with neon lights", holder.itemView.getContentDescription());
        TextView ad = (TextView) grid.createViewHolder(activity.recyclerView, NativeAdAdapter.AD).itemView;
        // The ad row's text shows the small layout and the unit id set in adsOn.
        assertEquals("Ad (small) unit-1", ad.getText().toString());

        ((EditText) activity.findViewById(R.id.editText)).setText("the");
        // The filter publishes on the main looper, hence the wait. Six pins then give 6 / 4 = 1
        // ad.
        waitFor(() -> activity.adapter.shown.size() == 6);
        assertEquals(6 + 1, grid.getItemCount());
    }

    @Test
    public void bannerShowsWithAdsOnAndIsHiddenWithThemOff() {
        RelativeLayout banner = start().findViewById(R.id.bannerLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        AppConfig.adsEnabled = "0";
        // A new activity is started so that the banner is set up again with ads off.
        assertEquals(View.GONE, start().findViewById(R.id.bannerLayout).getVisibility());
    }

    @Test
    public void appOpenAdShowsOnlyOnceNotificationsWereAllowed() {
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        // The grant stores showOpenAds, which setup reads on the next start.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
