/*
 * Exercises the shell's settings features: the quality and stream panel opened from the grid's
 * second entry, the settings screen behind the settings button, the help entry, and the start and
 * stop reports with session renewal. The panel test checks both the widgets' states and the values
 * PreferenceStore reads back. Back closes the panel first and finishes the shell only on the
 * second press. The report test seeds session minute values directly in SharedPreferences to drive
 * the renewal rule.
 */
package us.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Switch;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.util.AppUtils;

public class ShellSettingsTest extends ShellTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Clicks a grid entry by position: 0 is help and 1 is the settings panel.
     */
    private static void tap(ShellActivity shell, int position) {
        ((GridView) shell.findViewById(R.id.gridView)).performItemClick(null, position, 0);
    }

    @Test
    public void settingsPanelStoresQualityAndFlags() throws Exception {
        PreferenceStore.setRtpOverTcp(context, true);
        try (ActivityController<ShellActivity> controller = startShell()) {
            ShellActivity shell = controller.get();
            Switch low = shell.findViewById(R.id.lowSwitch);
            Switch medium = shell.findViewById(R.id.mediumSwitch);
            Switch high = shell.findViewById(R.id.highSwitch);
            CheckBox tcp = shell.findViewById(R.id.tcpCheckBox);
            CheckBox constFps = shell.findViewById(R.id.constFpsCheckBox);
            // With nothing stored, quality reads as 1, so the medium switch starts checked; the
            // tcp box reflects the value set before the start.
            assertTrue(medium.isChecked());
            assertTrue(tcp.isChecked());
            assertFalse(constFps.isChecked());

            tap(shell, 1);
            assertEquals(View.GONE, shell.findViewById(R.id.gridView).getVisibility());
            assertEquals(View.VISIBLE, shell.findViewById(R.id.layout_graphics_quality).getVisibility());

            // The quality switches act as one group: checking high clears the others and stores 2.
            high.performClick();
            assertEquals(2, PreferenceStore.getQuality(shell));
            assertTrue(high.isChecked() && !medium.isChecked() && !low.isChecked());
            // Clicking the whole low row, not just its switch, selects quality 0.
            shell.findViewById(R.id.linear_layout_graphics_quality_low).performClick();
            assertEquals(0, PreferenceStore.getQuality(shell));
            assertTrue(low.isChecked() && !medium.isChecked() && !high.isChecked());

            tcp.performClick();
            constFps.performClick();
            assertFalse(PreferenceStore.isRtpOverTcp(shell));
            assertTrue(PreferenceStore.isConstFps(shell));

            // The first back press only hides the panel and shows the grid again; the second
            // finishes the shell.
            shell.onBackPressed();
            assertEquals(View.VISIBLE, shell.findViewById(R.id.gridView).getVisibility());
            assertEquals(View.GONE, shell.findViewById(R.id.layout_graphics_quality).getVisibility());
            assertFalse(shell.isFinishing());
            shell.onBackPressed();
            assertTrue(shell.isFinishing());
        }
    }

    @Test
    public void settingsScreenEditsTheClientIdAndSecret() throws Exception {
        Intent intent;
        try (ActivityController<ShellActivity> controller = startShell()) {
            controller.get().findViewById(R.id.settingsButton).performClick();
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Setting text on the two EditTextPreference entries saves it where PreferenceStore reads
        // it.
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup()) {
            ((EditTextPreference) controller.get().findPreference("client_id")).setText("client-9");
            ((EditTextPreference) controller.get().findPreference("client_secret")).setText("s3cret");
        }
        assertEquals("client-9", PreferenceStore.getClientId(context));
        assertEquals("s3cret", PreferenceStore.getClientSecret(context));
    }

    @Test
    public void helpEntryShowsTheHelp() throws Exception {
        try (ActivityController<ShellActivity> controller = startShell()) {
            tap(controller.get(), 0);
            AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(help.isShowing());
            assertEquals("LiteStar Help", shadowOf(help).getTitle().toString());
            assertEquals(context.getString(R.string.help_text), shadowOf(help).getMessage().toString());
        }
    }

    @Test
    public void shellReportsItsStartAndStopAndRenewsAnOldSession() throws Exception {
        long now = AppUtils.getCurrentTime();
        // The session started at minute 5 and was last active 4 minutes ago, so the shell keeps
        // it.
        prefs.edit().putString("client_id", "client-7").putLong("session_start_time", 5)
                .putLong("last_active_time", now - 4).commit();
        try (ActivityController<ShellActivity> controller = startShell()) {
            assertEquals(5, PreferenceStore.getSessionStartTime(context));
        }
        // Last active 6 minutes ago is too old, so this start resets both times to now; the
        // renewal limit therefore lies after 4 and by 6 minutes.
        prefs.edit().putLong("last_active_time", now - 6).commit();
        try (ActivityController<ShellActivity> controller = startShell()) {
            assertTrue(PreferenceStore.getSessionStartTime(context) >= now);
            assertTrue(PreferenceStore.getLastActiveTime(context) >= now);
        }
        // The two shell runs each send a start and a stop report, four in all.
        await(() -> server.reports().size() == 4);
        for (Map<String, String> report : server.reports()) {
            assertEquals("us.privivik.litestar", report.get("packageName"));
            assertEquals("client-7", report.get("mobile"));
            // Shell reports carry the literal "NULL" for the session and last package and zero
            // statistics, since no app was played.
            assertEquals("NULL", report.get("sessionId"));
            assertEquals("NULL", report.get("lastPackage"));
            assertEquals("0", report.get("t4dBm"));
            assertEquals("0", report.get("t0dBm"));
            // The values are parsed to numbers so that a stop time before the start time fails.
            assertTrue(Long.parseLong(report.get("packageStop")) >= Long.parseLong(report.get("packageStart")));
        }
    }
}
