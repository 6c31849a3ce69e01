/*
 * Tests tapping a fetched app in the shell. With only a client id, sign-in fails, an error is
 * shown and nothing starts; with both credentials, PlayerActivity starts with the session, package
 * and stream settings as extras. The second test feeds that intent to PlayerActivity and checks
 * the reports the server gets for its session: one at start, and one on pause carrying the
 * statistics queued in SessionCache.
 */
package us.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.network.SessionCache;

public class ConnectTest extends ShellTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** Taps the grid's second app and answers what the shell started, if anything. */
    private Intent tapSecondApp(ShellActivity shell) throws InterruptedException {
        GridView grid = shell.findViewById(R.id.gridView);
        // Position 3 is the second fetched app, after help, settings and the first app; for the
        // catalog served here, that is Moon Puzzle.
        grid.performItemClick(null, 3, 0);
        // The grid becoming visible again is taken as the sign that the tap's sign-in has
        // finished.
        await(() -> grid.getVisibility() == View.VISIBLE);
        // Returns null when the shell started no activity.
        return shadowOf(shell).getNextStartedActivity();
    }

    @Test
    public void tapSignsInAndStartsThePlayerUnlessRefused() throws Exception {
        prefs.edit().putString("client_id", "client-7").commit();
        try (ActivityController<ShellActivity> shell = startShell()) {
            // Without a client secret the sign-in is refused, so nothing starts and the login
            // error is shown.
            assertNull(tapSecondApp(shell.get()));
            assertEquals(context.getString(R.string.msg_login_net_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        // With the secret added, the stored quality 2 and tcp flag must reach the player's extras,
        // while constfps stays false because it was never set.
        prefs.edit().putString("client_secret", "secret").commit();
        PreferenceStore.setQuality(context, 2);
        PreferenceStore.setRtpOverTcp(context, true);
        try (ActivityController<ShellActivity> shell = startShell()) {
            Intent player = tapSecondApp(shell.get());
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("localhost", player.getStringExtra("hostname"));
            assertFalse(player.getStringExtra("session").isEmpty());
            assertEquals("com.example.moonpuzzle", player.getStringExtra("package"));
            assertEquals(2, player.getIntExtra("quality", -1));
            assertTrue(player.getBooleanExtra("rtpovertcp", false));
            assertFalse(player.getBooleanExtra("constfps", true));
            assertEquals("sometitle", player.getStringExtra("profile"));
            assertEquals(-1, player.getIntExtra("watchdogTimeout", 0));
            assertTrue(player.getBooleanExtra("doAuth", false));
            // Starting the player also stores the current package and sets the streaming flag.
            assertEquals("com.example.moonpuzzle", PreferenceStore.getCurrentPackage(context));
            assertTrue(prefs.getBoolean("streaming", false));
        }
    }

    @Test
    public void playerReportsItsStartAndOnPauseTheCachedStatistics() throws Exception {
        prefs.edit().putString("client_id", "client-7").putString("client_secret", "secret").commit();
        Intent intent;
        try (ActivityController<ShellActivity> shell = startShell()) {
            intent = tapSecondApp(shell.get());
        }
        String session = intent.getStringExtra("session");
        try (ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup()) {
            // The opening report has zeros for t4dBm and t0dBm because nothing was queued yet.
            await(() -> reportsOf(session).size() == 1);
            Map<String, String> opening = reportsOf(session).get(0);
            assertEquals("client-7", opening.get("mobile"));
            assertEquals("com.example.moonpuzzle", opening.get("packageName"));
            assertEquals("0", opening.get("t4dBm"));
            assertEquals("0", opening.get("t0dBm"));

            // Queues stat1 to stat5 with values 1 to 5, oldest first, for the player to send on
            // pause.
            for (int i = 1; i <= 5; i++) {
                SessionCache.getInstance(context).add("stat" + i, "" + i);
            }
            player.pause();
            await(() -> reportsOf(session).size() == 2);
            Map<String, String> closing = reportsOf(session).get(1);
            // The newest entry lands in t4dBm and the oldest in t0dBm, so the values 5, 4, 3, 2, 1
            // fill t4dBm down to t0dBm.
            assertEquals("5", closing.get("t4dBm"));
            assertEquals("4", closing.get("t3dBm"));
            assertEquals("3", closing.get("t2dBm"));
            assertEquals("2", closing.get("t1dBm"));
            assertEquals("1", closing.get("t0dBm"));
            // On pause, the played package becomes lastPackage and the streaming flag is cleared.
            assertEquals("com.example.moonpuzzle", closing.get("lastPackage"));
            assertFalse(prefs.getBoolean("streaming", true));
        }
    }

    private List<Map<String, String>> reportsOf(String session) {
        // Keeps only this session's reports, in server.reports() order.
        return server.reports().stream().filter(r -> session.equals(r.get("sessionId"))).collect(Collectors.toList());
    }
}
