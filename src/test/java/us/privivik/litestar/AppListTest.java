/*
 * Checks how ShellActivity gets its app list. A first start fetches the list from the test server,
 * stores it and fills the grid; a list answered while the shell is in the background still fills
 * the grid; the IP info is kept for the caller's address; and a missing list, an unreachable
 * server or no network each end in an error. Each case starts the shell through Robolectric, waits
 * with await for the asynchronous result, then checks the grid, the dialogs, the APPS table and
 * PreferenceStore. Server URLs are set through the litestar.server and litestar.ipinfo system
 * properties.
 */
package us.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;
import us.privivik.litestar.database.App;
import us.privivik.litestar.database.DatabaseManager;
import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.util.AppUtils;

public class AppListTest extends ShellTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartFetchesStoresAndShowsTheList() throws Exception {
        try (ActivityController<ShellActivity> shell = startShell()) {
            // The fixed help and settings entries come first, followed by the fetched apps in
            // server order.
            assertEquals(Arrays.asList("LiteStar Help", "Settings", "Star Racer", "Moon Puzzle"), gridNames(shell.get()));
            GridView view = shell.get().findViewById(R.id.gridView);
            for (int i = 0; i < 4; i++) {
                // Every cell, the fixed entries included, must hold a decoded bitmap.
                ImageView icon = view.getAdapter().getView(i, null, view).findViewById(R.id.gridview_image);
                assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        List<App> apps = DatabaseManager.getInstance().getDaoSession().getAppDao().loadAll();
        assertEquals(2, apps.size());
        assertEquals("0", apps.get(0).getAppId());
        assertEquals("com.example.starracer", apps.get(0).getPackageName());
        assertEquals("1", apps.get(1).getAppId());
        assertEquals("Moon Puzzle", apps.get(1).getName());
        // The icon column holds the Base64 text of the image file's bytes as served.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(
                Paths.get("stubs/server/catalog/moon_puzzle.png"))), apps.get(1).getIcon());
        assertEquals(AppUtils.getCurrentDay(), PreferenceStore.getLastSyncTime(context));
    }

    @Test
    public void listAnsweredWhileTheSettingsScreenIsOpenStillFillsTheGrid() throws Exception {
        // Without setup's final idle, the list can't be answered before the shell stops.
        try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).create().start().resume()) {
            // Opening settings starts SettingsActivity, so the shell is paused and stopped while
            // the list request is still in flight.
            shell.get().findViewById(R.id.settingsButton).performClick();
            shell.pause().stop();
            // Waiting for the stored sync day shows that the list was answered and stored while
            // the shell was stopped.
            await(() -> PreferenceStore.getLastSyncTime(context) == AppUtils.getCurrentDay());
            shell.restart().start().resume();
            assertEquals(Arrays.asList("LiteStar Help", "Settings", "Star Racer", "Moon Puzzle"), gridNames(shell.get()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void ipInfoIsKeptAsAnsweredForTheCallersAddress() throws Exception {
        try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup()) {
            await(() -> !PreferenceStore.getIpInfo(context).isEmpty());
            // The colon-separated answer for the loopback caller is stored unchanged.
            assertEquals("127.0.0.1:Springfield:Oregon:US", PreferenceStore.getIpInfo(context));
        }

        Path noPlaces = Files.createTempFile("places", ".txt");
        // The IP lookup is pointed at a second server over an empty temporary file, which gives
        // the failure form with the caller's address.
        ServerStandIn unlisted = new ServerStandIn(null, noPlaces, 0);
        System.setProperty("litestar.ipinfo", unlisted.url() + "/json");
        try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup()) {
            await(() -> !PreferenceStore.getIpInfo(context).isEmpty());
            assertEquals("fail:127.0.0.1", PreferenceStore.getIpInfo(context));
        } finally {
            unlisted.stop();
        }
    }

    @Test
    public void noListOrNoNetworkShowsAnErrorAndStoresNothing() throws Exception {
        // noList stays running but is expected to return no app list; down is stopped right after
        // its URL is taken, so requests to it cannot connect.
        ServerStandIn noList = new ServerStandIn(null, Paths.get("stubs/server/places.txt"), 0);
        ServerStandIn down = new ServerStandIn(null, Paths.get("stubs/server/places.txt"), 0);
        String downUrl = down.url();
        down.stop();
        for (String url : Arrays.asList(noList.url(), downUrl)) {
            System.setProperty("litestar.server", url);
            try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup()) {
                // The progress dialog being replaced as the latest alert signals that the error
                // dialog is up.
                await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
                assertEquals(context.getString(R.string.msg_service_call_error),
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
                assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            }
        }
        noList.stop();
        // After both failures, nothing was written to the APPS table and the sync day is still 0.
        assertTrue(DatabaseManager.getInstance().getDaoSession().getAppDao().loadAll().isEmpty());
        assertEquals(0, PreferenceStore.getLastSyncTime(context));

        System.setProperty("litestar.server", server.url());
        // With no active network the shell shows the connection message at once, and the grid
        // stays empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup()) {
            assertEquals("Oops!, please check your internet connection.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertTrue(gridNames(shell.get()).isEmpty());
        }
        // The default server must not have received a list request while offline.
        assertEquals(0, server.listRequests());
    }
}
