/*
 * Static helpers over the system clock, the connectivity service, the secure settings and a help
 * dialog. The clock helpers truncate epoch milliseconds to whole days or minutes, so two calls
 * within the same day or minute return equal values.
 */
package us.privivik.litestar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import us.privivik.litestar.R;

public final class AppUtils {

    /** Days since the epoch. */
    public static long getCurrentDay() {
        // toDays truncates; for example, 129600000 ms (one and a half days) gives 1.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    /** Minutes since the epoch. */
    public static long getCurrentTime() {
        return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null active network counts as unavailable, as does one that exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /** The active network's type name, "" when there is none or it has no name: never null. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void openHelp(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and both callers above handle
        // that null.
        return manager.getActiveNetworkInfo();
    }
}
