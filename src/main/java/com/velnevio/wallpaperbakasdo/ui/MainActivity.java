/*
 * Shows a two-column grid of pins gathered from up to ten Pinterest boards, with search filtering,
 * a saved-favourites view, a flexible Google Play update with restart prompt, an in-app review
 * request and an exit dialog. onCreate sets up the views and the Volley queue, then either fetches
 * a remote config or starts the board chain directly. The remote config, when used, fills
 * AppConfig's username and board names before the chain starts. Each link of the chain appends to
 * the shared pins list, rebuilds a PinAdapter over it, optionally wraps it in NativeAdAdapter, and
 * requests the next board. Clearing a search field or choosing Home cancels board requests still
 * in flight and restarts the chain on a fresh list, while Favorite swaps in a PinFilterAdapter
 * over stored pins. The install listener registered in startUpdateCheck is removed in onDestroy.
 */
package com.velnevio.wallpaperbakasdo.ui;

import pin.NativeAdAdapter;
import pin.PinAdapter;
import pin.PinFilterAdapter;
import pin.PinItem;
import pin.PinStore;

import util.AppConfig;
import util.AppUtils;
import util.ThemeHelper;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;
import com.velnevio.wallpaperbakasdo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods taking a single View (closedialog, iqInstall, exitdialog, ratedialog,
 * shareialog) have the signature that a layout onClick attribute binds to. Pins, the adapter and
 * the request queue are shared between the search handlers, the menu and all ten board loaders.
 */
public class MainActivity extends AppCompatActivity {

    public static String defaultValue = "0";

    RelativeLayout bannerLayout;
    /**
     * Container of the exit dialog. onCreate hides it, and a second back press shows it again.
     * closedialog, iqInstall, ratedialog and the rate and share menu items hide it.
     */
    public RelativeLayout dialogLayout;
    ReviewInfo reviewInfo;
    ReviewManager reviewManager;
    AppUpdateManager updateManager;
    /**
     * Holds the first update-info query made by startUpdateCheck; watchInstallState makes its own
     * separate query.
     */
    Task<AppUpdateInfo> updateTask;
    public static String lastUrl;

    RecyclerView recyclerView;
    /**
     * Carries the config and every board request, so that a reload can cancel a running chain.
     */
    RequestQueue requestQueue;
    PinAdapter adapter;
    /**
     * Raw List that holds PinItem objects. A reload assigns a new ArrayList here instead of
     * clearing the old one, so board handlers and adapters from earlier loads never see items from
     * the new chain.
     */
    List pins;

    /**
     * Created only when Favorite is chosen, and used there to read the stored pins.
     */
    PinStore pinStore;

    Boolean isLoading = false;

    /**
     * True for 2000 ms after a first back press; a second press inside that window opens the exit
     * dialog.
     */
    boolean exitPending = false;

    /**
     * DOWNLOADED is the same status watchInstallState checks; both lead to the restart snackbar.
     */
    InstallStateUpdatedListener installListener = installState -> {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            Log.d("InstallDownloded", "InstallStatus sucsses");
            showRestartSnackbar();
        }
    };

    /**
     * Called once per onCreate. A new ReviewManager is created each time and kept in the field, so
     * the launch callback uses the same manager that produced reviewInfo.
     */
    private void requestReview() {
        reviewManager = ReviewManagerFactory.create(this);

        // The review flow starts only when the request succeeded. Both listeners on the launch are
        // empty, so the outcome is ignored.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();

                reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnFailureListener(e -> {
                }).addOnCompleteListener(flowTask -> {
                });
            }
        });
    }

    /**
     * The listener is registered before the query so that install progress is reported even while
     * the first query is pending. onDestroy dereferences updateManager, so this must run in
     * onCreate before any path can end the activity; it runs ahead of the redirect's finish().
     */
    private void startUpdateCheck() {
        updateManager = AppUpdateManagerFactory.create(this);

        updateManager.registerListener(installListener);

        updateTask = updateManager.getAppUpdateInfo();

        // Only the success path is handled. If the query fails, no toast, snackbar or log entry
        // appears.
        updateTask.addOnSuccessListener(appUpdateInfo -> {
            Log.d("appUpdateInfo :", "packageName :" + appUpdateInfo.packageName() + ", availableVersionCode :" + appUpdateInfo.availableVersionCode()
                    + ", updateAvailability :" + appUpdateInfo.updateAvailability() + ", installStatus :" + appUpdateInfo.installStatus());
            // check for an available update
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Requires both an available update and permission for the FLEXIBLE type. An
                // update that allows only IMMEDIATE fails this test and falls through to the "No
                // Update Available" toast.
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.d("Update", "3");

                // An update already in progress goes straight to the restart prompt; its download
                // state is not checked first.
                showRestartSnackbar();
            } else {
                // Shown on every launch that does not start the flexible flow or find an update in
                // progress.
                Toast.makeText(MainActivity.this, "No Update Available", Toast.LENGTH_SHORT).show();
                Log.d("NoUpdateAvailable", "update is not there ");
            }
        });
    }

    /**
     * Fetches AppConfig.configUrl and expects an object with a "Wallpaper" array. Each element
     * overwrites the same AppConfig fields and starts a board chain. An empty array starts no
     * chain, so the grid stays empty. A network failure only shows a toast.
     */
    private void loadConfig() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppUtils.configUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("Wallpaper");

                    // Every key is read with getString, so a missing key throws JSONException.
                    // That skips the remaining assignments and elements and starts no chain for
                    // that element.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        AppConfig.username = o.getString("username");
                        AppConfig.board1 = o.getString("dasboard_name");
                        AppConfig.board2 = o.getString("dasboard_name2");
                        AppConfig.board3 = o.getString("dasboard_name3");
                        AppConfig.board4 = o.getString("dasboard_name4");
                        AppConfig.board5 = o.getString("dasboard_name5");
                        AppConfig.board6 = o.getString("dasboard_name6");
                        AppConfig.board7 = o.getString("dasboard_name7");
                        AppConfig.board8 = o.getString("dasboard_name8");
                        AppConfig.board9 = o.getString("dasboard_name9");
                        AppConfig.board10 = o.getString("dasboard_name10");

                        // The board 1 URL is built right away from this element's values. Later
                        // links read AppConfig again when their own requests are built.
                        loadBoard1Pins();
                    }

                } catch (JSONException e) {
                    // Logged only. No board is requested for the failing element or for any
                    // element after it.
                    Log.e("error", "error", e);
                }
            }
        }, error -> Toast.makeText(MainActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show());

        // Goes into the same queue as board requests. cancelBoardLoads keeps it unless its URL
        // also contains the board path.
        requestQueue.add(stringRequest);
    }

    /**
     * Indefinite snackbar that stays until its action is tapped or it is replaced. It needs
     * R.id.mainActivity in the current layout, and it can be triggered by the install listener, by
     * watchInstallState or by an update already in progress.
     */
    private void showRestartSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.mainActivity), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control to the update manager to install the downloaded update, which
                // restarts the app.
                updateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.secondary_accent));
        snackbar.show();
    }

    /**
     * 17326 is the request code passed with the flow; onActivityResult checks for the same value.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 17326);

            // The flow has only just started here, so this usually finds no finished download. The
            // registered installListener reports the download when it completes.
            watchInstallState();

        } catch (IntentSender.SendIntentException e) {
            // Logged only. No retry happens, and the restart prompt does not appear through this
            // path.
            Log.e("error", "error", e);
        }
    }

    /**
     * Queries once, right after the flow starts. The snackbar shows only if the status is already
     * DOWNLOADED then; later changes reach installListener instead.
     */
    private void watchInstallState() {
        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showRestartSnackbar();
            }
        });
    }

    /**
     * Cancels the board requests still in flight, so a running chain stops before pins is replaced.
     */
    private void cancelBoardLoads() {
        // Volley checks the predicate against every queued request. Any request whose URL contains
        // the board path is cancelled, and Volley does not deliver responses for cancelled
        // requests, so an old chain cannot append to the new pins list or call its next loader.
        requestQueue.cancelAll(request -> request.getUrl().contains("/pidgets/boards/"));
    }

    /**
     * Starts a ten-step chain: each board's success handler appends to the shared pins list and
     * then requests the next board, 1 through 10. The chain stops at the first failed request or
     * JSON error, because every error listener is empty, and when a reload cancels it.
     */
    public void loadBoard1Pins() {
        // Username and board name are joined into the path as they are, without encoding, and read
        // at call time. A restart after a config change therefore uses the current values.
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board1 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expected shape: data.pins[i].images["564x"].url plus id and
                            // description on each pin. A missing key at any level throws
                            // JSONException and ends this handler.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            // Items are appended one at a time. If the fifth of twenty pins lacks
                            // "images", four items are already in pins when the exception hits, no
                            // adapter is built and board 2 is never requested.
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                // The description is stored lowercased.
                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                // pins is read when the response arrives, not when the request was
                                // sent; the list is replaced only after cancelBoardLoads.
                                pins.add(pinItem);

                            }
                            // A new adapter is built over the whole accumulated list. After board
                            // 3 finishes, the grid shows boards 1 to 3 in order.
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            // Ads need adsEnabled to equal exactly "1" and a non-empty unit id.
                            // The wrapper then replaces the plain adapter on the RecyclerView, but
                            // the adapter field still points to the PinAdapter inside it, so
                            // search filters the inner adapter.
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                                // In this loader refresh runs only when the ad wrapper is
                                // installed. Boards 2 to 10 call it in either case.
                                adapter.refresh();
                            }

                            // Requested only after board 1 succeeds, so boards load one after
                            // another and never in parallel.
                            loadBoard2Pins();

                        } catch (JSONException e) {
                            // Logged only; the chain ends here and the grid keeps its previous
                            // adapter.
                            Log.e("error", "error", e);
                        }
                    }
                }, error -> {
        });

        // A cancelled request from an earlier chain and this one can share the queue; only this
        // one's response is delivered.
        requestQueue.add(stringRequest);
    }

    /**
     * Last link of the chain. It appends board 10's pins and refreshes the grid, but requests no
     * further board.
     */
    public void loadBoard10Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board10 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            // Called whether or not the ad wrapper was installed.
                            adapter.refresh();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Second link. Same parsing and adapter rebuild as board 1; on success it requests board 3.
     * The catch and error listener are empty, so a failure ends the chain silently.
     */
    public void loadBoard2Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board2 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard3Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Third link; on success it requests board 4. Any error ends the chain silently.
     */
    public void loadBoard3Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board3 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard4Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Fourth link; on success it requests board 5.
     */
    public void loadBoard4Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board4 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard5Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Fifth link; on success it requests board 6.
     */
    public void loadBoard5Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board5 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard6Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Sixth link; on success it requests board 7.
     */
    public void loadBoard6Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board6 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard7Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Seventh link; on success it requests board 8.
     */
    public void loadBoard7Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board7 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard8Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Eighth link; on success it requests board 9.
     */
    public void loadBoard8Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board8 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard9Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Ninth link; on success it requests board 10, the last one.
     */
    public void loadBoard9Pins() {
        String url = "https://api.pinterest.com/v3/pidgets/boards/" + AppConfig.username + "/" + AppConfig.board9 + "/pins/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObject.getJSONArray("pins");
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                JSONObject imageObject = objectInArray.getJSONObject("images");
                                JSONObject dotObject = imageObject.getJSONObject("564x");

                                int id = objectInArray.getInt("id");
                                String description = objectInArray.getString("description");
                                String imageUrl = dotObject.getString("url");

                                PinItem pinItem = new PinItem(id, imageUrl, description.toLowerCase());

                                pins.add(pinItem);
                            }
                            adapter = new PinAdapter(MainActivity.this, pins);
                            recyclerView.setAdapter(adapter);
                            if (AppConfig.adsEnabled.equals("1") && !AppConfig.adUnitId.isEmpty()){
                                NativeAdAdapter nativeAdAdapter = NativeAdAdapter.Builder.create(AppConfig.adUnitId, adapter, "small").setAdSize(AppConfig.adSize).build();
                                recyclerView.setAdapter(nativeAdAdapter);
                            }
                            adapter.refresh();

                            loadBoard10Pins();



                        } catch (JSONException e) {
                        }
                    }
                }, error -> {
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Hides the exit dialog and leaves exitPending as it is; it clears by itself within 2000 ms of
     * the last first-press.
     */
    public void closedialog(View v) {
        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a Play Store listing with ACTION_VIEW, then hides the exit dialog.
     */
    public void iqInstall(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.squidiqgame")));

        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * finishAffinity closes the activities of this task, and System.exit ends the process, so
     * static state such as the AppConfig fields starts fresh on the next launch.
     */
    public void exitdialog(View v) {
        this.finishAffinity();
        System.exit(0);
    }

    /**
     * The request code checked here is the one startUpdateFlowForResult sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for 17326 with RESULT_OK and a URI are handled. The granted flags are
        // masked to read/write: an intent carrying read only yields takeFlags of just the read flag.
        if (requestCode == 17326) {
            if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                Uri treeUri = intent.getData();
                final int takeFlags = intent.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Log.i("TAG", "takePersistableUriPermission: " + treeUri);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }

    /**
     * The back press is never passed to super, so back alone never closes this activity. For
     * example, presses at 0 ms and 1500 ms open the dialog, but a second press at 2500 ms only
     * shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            Handler handler = new Handler(Looper.getMainLooper());
            // Posted on the main looper, so the reset runs on the UI thread, the same thread that
            // reads the flag in this method.
            handler.postDelayed(() -> exitPending = false, 2000);

        }
    }

    /**
     * The order matters: edge-to-edge and bar hiding come first, then the layout, the views and
     * the queue, then the first load. The update and review checks follow, then the optional
     * redirect, and the exit dialog is hidden last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the window is laid out edge to edge from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);


        Window window = getWindow();
        // Hides both status and navigation bars for this window.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .hide(WindowInsetsCompat.Type.systemBars());

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Pads the toolbar top by the system-bar inset; an inset of 24 px gives a top padding of
        // 24 px. Returning insets unconsumed lets other views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;

            view.setPadding(0, top, 0, 0);


            // False selects light status-bar icons, which suit a dark toolbar.
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                    .setAppearanceLightStatusBars(false);

            return insets;

        });
        setSupportActionBar(toolbar);

        bannerLayout = findViewById(R.id.bannerLayout);

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Request code 1 is the case
        // that onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the notification permission is already available.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_DENIED) {
                // Being denied ask for notification runtime permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        }


        pins = new ArrayList<PinItem>();


        SearchView searchView = findViewById(R.id.search);

        // Both callbacks return false, so the SearchView still performs its default handling after
        // this code runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query rebuilds the list from board 1. A running chain is cancelled
                // and a new list assigned first, so only the new chain appends to it.
                if (newText.isEmpty()) {
                    cancelBoardLoads();
                    pins = new ArrayList<PinItem>();
                    loadBoard1Pins();
                } else if (adapter != null) {
                    // Filters whatever PinAdapter the field refers to at the moment, if any; the
                    // list itself is left as is.
                    adapter.getFilter().filter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting an empty query resets the list in the same way as clearing the text.
                if (query.isEmpty()) {
                    cancelBoardLoads();
                    pins = new ArrayList<PinItem>();
                    loadBoard1Pins();
                } else if (adapter != null) {
                    // Filters the current adapter, which after Favorite is a PinFilterAdapter over
                    // the stored pins.
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });

        // A second search input with the same rules as the SearchView: empty text reloads from
        // board 1, and other text filters the adapter.
        EditText editText = findViewById(R.id.editText);

        editText.setOnClickListener(view -> {
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search = String.valueOf(s);
                // Runs on every change, including programmatic ones. Deleting the last character
                // restarts the whole ten-board chain.
                if (search.isEmpty()) {
                    cancelBoardLoads();
                    pins = new ArrayList<PinItem>();
                    loadBoard1Pins();
                } else if (adapter != null) {
                    adapter.getFilter().filter(search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Must be set before any board response arrives, because each handler calls setAdapter on
        // it.
        recyclerView = findViewById(R.id.recyclerView);

        // The list created here is the one the first chain appends to; the earlier assignment
        // never receives items.
        pins = new ArrayList<PinItem>();

        // Two columns; with the ad wrapper installed, ad rows occupy cells in the same grid.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));

        // Created on the application context. It must exist before loadConfig or loadBoard1Pins
        // below, and before any search input, because cancelBoardLoads uses it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Only the exact string "1" enables the remote config. Any other value starts the chain at
        // once with the AppConfig values already set.
        if (AppConfig.useRemoteConfig.equals("1")) {
            loadConfig();
        } else {
            loadBoard1Pins();
        }

        startUpdateCheck();
        requestReview();

        // finish() does not return from onCreate. The lines after it still run on the closing
        // activity, and network requests already queued can still deliver.
        if (AppConfig.redirectEnabled.equals("1")) {
            String redirectUrl = AppConfig.redirectUrl;

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
            finish(); // Close MainActivity
        }

        AppUtils.init(this);
        AppUtils.setup(this);
        // Uses bannerLayout, which was looked up earlier in onCreate.
        ThemeHelper.applyBanner(this, bannerLayout);

        // This has to stay in onCreate: closedialog, iqInstall, the menu items and onBackPressed
        // all read this field.
        dialogLayout = findViewById(R.id.exit_dialog);
        // Kept hidden until onBackPressed sees a second press.
        dialogLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // Removes the listener that startUpdateCheck registered, so the update manager no longer
        // calls back into a destroyed activity.
        updateManager.unregisterListener(installListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handles rate, share, home and favorite; any other item goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.rate) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.velnevio.wallpaperbakasdo")));

            // Hides the exit dialog too, in case it is open behind the menu.
            dialogLayout.setVisibility(View.GONE);
            return true;
        } else if (id == R.id.share) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=com.velnevio.wallpaperbakasdo");
            share.setType("text/plain");
            startActivity(share);

            dialogLayout.setVisibility(View.GONE);
            return true;
        } else if (id == R.id.home) {
            // Same reset as clearing a search field: stop the old chain, start a new list and
            // request board 1 again.
            cancelBoardLoads();
            pins = new ArrayList<PinItem>();
            loadBoard1Pins();
            return true;
        } else if (id == R.id.favorite) {
            // Stops any running chain first, so no board response can replace the favourites
            // adapter afterwards.
            cancelBoardLoads();
            pinStore = new PinStore();
            pins = pinStore.load(MainActivity.this);
            // PinFilterAdapter is assignable to the adapter field, so search filters it from now
            // on. No ad wrapper is applied to this list.
            adapter = new PinFilterAdapter(pins, MainActivity.this);
            recyclerView.setAdapter(adapter);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is acted on, and only on API 33 or later, where the permission was
        // requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (requestCode) {
                case 1:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Woho, you have enabled notifications!", Toast.LENGTH_SHORT).show();
                        // A grant stores showOpenAds as true in the "openads" preferences. A
                        // denial leaves any stored value as it is.
                        SharedPreferences adPrefs = getSharedPreferences("openads", MODE_PRIVATE);
                        adPrefs.edit().putBoolean("showOpenAds", true).apply();
                    } else {
                        Toast.makeText(this, "Ouch, this is gonna hurt without notifications", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same action as the rate menu item: opens this app's store page and hides the exit dialog.
     */
    public void ratedialog(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.velnevio.wallpaperbakasdo")));

        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the share text and store link through the system chooser. Unlike the share menu item,
     * it leaves the exit dialog visible.
     */
    public void shareialog(View v) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=com.velnevio.wallpaperbakasdo");
        share.setType("text/plain");
        startActivity(share);
    }
}
