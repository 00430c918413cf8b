/*
 * Launches the activity, then prints each pin the grid adapter shows, and their count.
 */
package com.velnevio.wallpaperbakasdo.ui;

import org.junit.Test;

import pin.PinAdapter;
import pin.PinItem;

/** Starts the app on the sample boards and prints what its grid holds (an example, not a test). */
public class Start extends AppTest {

    @Test
    public void run() {
        MainActivity activity = start();
        // Throws ClassCastException if the adapter set on recyclerView is not a PinAdapter.
        PinAdapter grid = (PinAdapter) activity.recyclerView.getAdapter();
        for (PinItem pin : grid.shown) {
            System.out.println(pin.id + "  " + pin.description);
        }
        System.out.println(grid.shown.size() + " pins");
    }
}
