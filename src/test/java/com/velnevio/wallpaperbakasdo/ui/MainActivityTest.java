/*
 * Tests MainActivity's screen and the flows that reach the store: the layout at start, rate and
 * share intents from both the menu and the exit dialog, and the double-back exit dialog. It also
 * covers the notification permission answer, the redirect, the persisted tree permission from an
 * activity result, and the update and review flows driven through the library fakes that AppTest
 * installs. Menu actions are run by passing the toolbar's own menu items to onOptionsItemSelected,
 * and dialog buttons are found by their text.
 */
package com.velnevio.wallpaperbakasdo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.play.core.install.model.AppUpdateType;
import com.velnevio.wallpaperbakasdo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import util.AppConfig;

public class MainActivityTest extends AppTest {

    /**
     * The app's store listing. Rate opens it, and share appends it to the share text.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.velnevio.wallpaperbakasdo";

    static void menu(MainActivity activity, int id) {
        // Calls the handler directly with the toolbar's item, without opening the menu.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
    }

    /** Clicks the exit dialog's button with this word. */
    static void click(MainActivity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only inside the exit dialog for views whose text contains the word, ignoring
        // case. The first match is clicked, and finding none throws.
        activity.findViewById(R.id.exit_dialog).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void startShowsTheScreenWithTheDialogHidden() {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.search));
        assertNotNull(activity.findViewById(R.id.editText));
        // The grid has two columns.
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.exit_dialog).getVisibility());
        assertEquals(4, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
    }

    @Test
    public void rateAndShareFromMenuAndDialog() {
        MainActivity activity = start();
        // Each path runs in turn, and getNextStartedActivity takes that path's intent off the
        // queue, so the second round checks the dialog's own intent.
        for (Runnable rate : new Runnable[] {() -> menu(activity, R.id.rate), () -> click(activity, "Rate")}) {
            rate.run();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(STORE, intent.getDataString());
        }
        for (Runnable share : new Runnable[] {() -> menu(activity, R.id.share), () -> click(activity, "Share")}) {
            share.run();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            // The shared text is share_text, a space, then the store link.
            assertEquals(activity.getString(R.string.share_text) + " " + STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsShowsTheExitDialog() {
        MainActivity activity = start();
        View dialog = activity.findViewById(R.id.exit_dialog);
        // The first back press only shows a toast. A second press within two seconds shows the
        // dialog.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        click(activity, "Stay");
        assertEquals(View.GONE, dialog.getVisibility());

        // Moving the clock on two seconds makes the next back press count as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals(View.GONE, dialog.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Install opens another app's store page and hides the dialog.
        click(activity, "Install");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.squidiqgame",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void notificationPermissionIsAskedAndItsAnswerHandled() {
        MainActivity activity = start();
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        // The activity asks for the notification permission at start.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        SharedPreferences prefs = activity.getSharedPreferences("openads", Activity.MODE_PRIVATE);

        // A denial shows a toast but leaves showOpenAds unstored. A grant stores it as true, and
        // the app-open ad needs that.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Ouch, this is gonna hurt without notifications", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("showOpenAds"));

        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Woho, you have enabled notifications!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("showOpenAds", false));
    }

    @Test
    public void redirectOpensItsUrlAndFinishes() {
        // Set before start, because the redirect happens during startup.
        AppConfig.redirectEnabled = "1";
        AppConfig.redirectUrl = "https://example.com/new-app";
        MainActivity activity = start();
        assertEquals("https://example.com/new-app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateResultTakesTheTreePermissionWhenItHasOne() {
        MainActivity activity = start();
        // Code 17326 with no data, then with data that has no URI, persists nothing.
        activity.onActivityResult(17326, Activity.RESULT_OK, null);
        activity.onActivityResult(17326, Activity.RESULT_OK, new Intent());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
        // With a tree URI and a read grant the permission is persisted, so it outlasts the app
        // process.
        activity.onActivityResult(17326, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void noUpdateShowsItsToast() {
        start();
        // The fake reports no update unless a test sets one, and the app shows a toast for that.
        assertTrue(ShadowToast.showedToast("No Update Available"));
    }

    @Test
    public void availableUpdateIsDownloadedAndRestartCompletesIt() {
        // The fake now reports an update with available version code 2.
        updates.setUpdateAvailable(2);
        MainActivity activity = start();
        // The app started the update flow at start, so the fake's confirmation dialog is showing.
        assertTrue(updates.isConfirmationDialogVisible());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        updates.downloadCompletes();
        // Idling delivers the install-state changes to the app's listener, which shows the RESTART
        // snackbar.
        shadowOf(Looper.getMainLooper()).idle();
        TextView restart = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RESTART", restart.getText().toString());
        restart.performClick();
        // The click completes the update, which the fake shows as its install splash.
        assertTrue(updates.isInstallSplashScreenVisible());
    }

    @Test
    public void updateInProgressShowsRestart() throws Exception {
        updates.setUpdateAvailable(2);
        // The flow is started and accepted before the activity exists, so at start the app finds
        // an update already in progress.
        updates.startUpdateFlowForResult(updates.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, (Activity) null, 0);
        updates.userAcceptsUpdate();
        MainActivity activity = start();
        // The snackbar action exists, so the app offered the restart straight away.
        assertNotNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));
    }

    @Test
    public void reviewFlowIsLaunchedAfterItsRequest() {
        MainActivity activity = start();
        // The review info requested at start is the one that was launched and the one the activity
        // keeps.
        assertNotNull(reviewLaunched);
        assertEquals(reviewLaunched, activity.reviewInfo);
    }
}
