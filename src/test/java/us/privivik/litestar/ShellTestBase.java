/*
 * Gives Robolectric tests of ShellActivity a fresh ServerStandIn for each test. @Before starts it
 * on a loopback port, reading the stubs catalog and places files, and sets the litestar.server and
 * litestar.ipinfo properties to its URL; @After stops it. startShell sets up the activity and then
 * calls await, which pumps the main looper until gridNames is non-empty. gridNames reads each grid
 * cell's text through the adapter.
 */
package us.privivik.litestar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ServerStandIn;

/**
 * Starts the server stand-in with the catalog and places in stubs/ on a free port and points the
 * app's server settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {

    protected ServerStandIn server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() then reports.
        server = new ServerStandIn(Paths.get("stubs/server/catalog/catalog.txt"),
                Paths.get("stubs/server/places.txt"), 0);
        System.setProperty("litestar.server", server.url());
        System.setProperty("litestar.ipinfo", server.url() + "/json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs what was posted to the main looper, then sleeps 10 ms so background
        // threads can make progress.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition that is still false after the last pass fails the test here.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts ShellActivity and waits until its grid is filled. */
    static ActivityController<ShellActivity> startShell() throws InterruptedException {
        ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup();
        await(() -> !gridNames(shell.get()).isEmpty());
        return shell;
    }

    /** The names that the shell's grid shows, in order. */
    static List<String> gridNames(ShellActivity shell) {
        GridView grid = shell.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list, so await keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.gridview_text)).getText().toString());
        }
        return names;
    }
}
