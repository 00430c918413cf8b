/*
 * Tests where the grid's pins come from: the remote config's ten boards, or AppConfig's boards
 * when remote config is off. It also tests how loading stops at a missing board or a pin that
 * lacks a field. Further tests cover search through both search fields, the home item reloading
 * the grid, and clicking pins into favourites.
 */
package com.velnevio.wallpaperbakasdo.ui;

import static com.velnevio.wallpaperbakasdo.ui.MainActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.velnevio.wallpaperbakasdo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import util.AppConfig;

public class BoardsTest extends AppTest {

    /**
     * The ids of the pins in the sample data's boards, in grid order: 1 to 25.
     */
    static final List<Integer> ALL = IntStream.rangeClosed(1, 25).boxed().collect(Collectors.toList());

    /** Serves three boards of user u and no config; board b's pin lacks its description. */
    void serveOwnBoards(String board1, String board2, String board3) throws Exception {
        // Written to a temp file so that serve can load it, and deleted when the JVM exits.
        File data = File.createTempFile("boards", ".json");
        data.deleteOnExit();
        // Board keys take the form user/board, so AppConfig.username "u" with board "a" reads
        // "u/a".
        Files.writeString(data.toPath(), "{\"boards\": {"
                + "\"u/a\": [{\"id\": 1, \"description\": \"A\", \"url\": \"http://img/1.jpg\"}],"
                + "\"u/b\": [{\"id\": 2, \"url\": \"http://img/2.jpg\"}],"
                + "\"u/c\": [{\"id\": 3, \"description\": \"C\", \"url\": \"http://img/3.jpg\"}]}}");
        serve(data);
        AppConfig.username = "u";
        AppConfig.board1 = board1;
        AppConfig.board2 = board2;
        AppConfig.board3 = board3;
        // board4 names a board that exists. A chain that went on past its stopping board would add
        // pin 1 again and break the expected lists.
        AppConfig.board4 = "a";
    }

    @Test
    public void remoteConfigNamesTheTenBoardsThatFillTheGridInOrder() {
        // Overwritten from the served config, so the assertion shows the config was applied.
        AppConfig.username = "nobody";
        MainActivity activity = start();
        assertEquals("wallpaperdemo", AppConfig.username);
        assertEquals(ALL, ids(activity));
    }

    @Test
    public void aFailedConfigRequestShowsTheError() throws Exception {
        serveOwnBoards("a", "c", "a");
        MainActivity activity = start();
        // This data has no config entry, so the config request fails, and the error's text is
        // shown after the "Error" prefix.
        assertTrue(ShadowToast.showedToast("Errorcom.android.volley.ClientError"));
        ((EditText) activity.findViewById(R.id.editText)).setText("moon");
        // No grid adapter was ever set, and typing into the search field does not create one.
        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void withConfigOffTheAppConfigBoardsLoadUntilOneIsMissing() throws Exception {
        serveOwnBoards("a", "c", "gone");
        AppConfig.useRemoteConfig = "0";
        // Board a gives pin 1, c gives pin 3, and the missing third board stops loading, so board4
        // is never read.
        assertEquals(List.of(1, 3), ids(start()));
    }

    @Test
    public void aPinMissingAFieldStopsTheChainAtItsBoard() throws Exception {
        serveOwnBoards("a", "b", "c");
        AppConfig.useRemoteConfig = "0";
        // Board b's pin has no description, so loading stops there and board c's pin 3 never
        // shows.
        assertEquals(List.of(1), ids(start()));
    }

    @Test
    public void searchNarrowsTheGridAndAnEmptiedFieldReloadsIt() {
        MainActivity activity = start();
        SearchView search = activity.findViewById(R.id.search);
        // Passing true submits the query. "Night" matches pins 4 and 23.
        search.setQuery("Night", true);
        waitFor(() -> ids(activity).equals(List.of(4, 23)));
        // Clearing the query without submitting reloads the boards, so settle waits for those
        // requests.
        search.setQuery("", false);
        settle();
        assertEquals(ALL, ids(activity));

        EditText editText = activity.findViewById(R.id.editText);
        editText.setText("moon");
        waitFor(() -> ids(activity).equals(List.of(7)));
        editText.setText("");
        settle();
        assertEquals(ALL, ids(activity));

        // This second activity is not settled, so the field is cleared while boards may still be
        // loading. The result must still be every pin once, in order.
        MainActivity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> loading.adapter != null);
        ((EditText) loading.findViewById(R.id.editText)).setText("");
        settle();
        assertEquals(ALL, ids(loading));
    }

    @Test
    public void homeReloadsFromBoard1() {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.editText)).setText("moon");
        waitFor(() -> ids(activity).equals(List.of(7)));
        // Home reloads the boards from the first one and drops the filter.
        menu(activity, R.id.home);
        settle();
        assertEquals(ALL, ids(activity));
    }

    @Test
    public void aClickedPinBecomesAFavouriteAndFavouritesCanBeSearched() {
        MainActivity activity = start();
        View first = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 holds pin 1; position 2 holds pin 3.
        first.performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Clicking pin 1 again finds its id already stored.
        first.performClick();
        assertEquals("Already in favorites", ShadowToast.getTextOfLatestToast());

        menu(activity, R.id.favorite);
        // Favourites come back in the order they were added.
        assertEquals(List.of(1, 3), ids(activity));
        ((EditText) activity.findViewById(R.id.editText)).setText("forest");
        // The favourites grid filters the same way, and only pin 1's description holds "forest".
        waitFor(() -> ids(activity).equals(List.of(1)));
    }
}
