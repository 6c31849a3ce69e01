/*
 * Checks two things. When the stored app list is from today, the shell shows the stored rows
 * without asking the server for a list. A schema upgrade through DaoMaster.DevOpenHelper drops and
 * recreates the APPS table, so its rows are lost.
 */
package us.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import us.privivik.litestar.database.App;
import us.privivik.litestar.database.DaoMaster;
import us.privivik.litestar.database.DatabaseManager;
import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.util.AppUtils;

public class LaunchTest extends ShellTestBase {

    @Test
    public void startShowsStoredAppsWithoutFetching() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String icon = Base64.getEncoder().encodeToString(
                Files.readAllBytes(Paths.get("stubs/server/catalog/star_racer.png")));
        DatabaseManager.getInstance().getDaoSession().getAppDao().insert(new App(null, "0", "Stored One", "com.example.one", icon));
        DatabaseManager.getInstance().getDaoSession().getAppDao().insert(new App(null, "1", "Stored Two", "com.example.two", icon));
        // Marking today as the last sync day is what makes the shell use the stored rows.
        PreferenceStore.setLastSyncTime(context, AppUtils.getCurrentDay());

        try (ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup()) {
            // Waiting for a report shows the shell has finished starting, so a list request would
            // already have been counted.
            await(() -> !server.reports().isEmpty());
            assertEquals(Arrays.asList("LiteStar Help", "Settings", "Stored One", "Stored Two"), gridNames(shell.get()));
            assertEquals(0, server.listRequests());
        }
    }

    @Test
    public void schemaUpgradeRecreatesTheAppsTable() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        new DaoMaster(db).newDaoSession().getAppDao().insert(new App(null, "0", "Old", "com.example.old", ""));
        // Calling onUpgrade directly with a higher version runs the helper's drop-and-create path
        // on the same open database.
        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);
        assertTrue(new DaoMaster(db).newDaoSession().getAppDao().loadAll().isEmpty());
    }
}
