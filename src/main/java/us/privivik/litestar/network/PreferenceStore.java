/*
 * Each accessor looks up the default SharedPreferences for the given context and reads or writes
 * one key. A missing key gives a fixed default: "" for strings, false for flags, 1 for quality and
 * 0 for the day and time values. Setters use apply, which updates the in-memory values at once and
 * writes to disk in the background, so a getter called right after a setter already sees the new
 * value. The class itself keeps no state.
 */
package us.privivik.litestar.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import us.privivik.litestar.util.AppUtils;

/**
 * Static accessors over the default SharedPreferences. SettingsActivity's screen (res/xml/settings.xml)
 * writes the client id and secret under the same keys.
 */
public final class PreferenceStore {

    /**
     * These strings are the stored key names; renaming one hides values already saved under the
     * old name, and the tests write several of them directly.
     */
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String RTP_OVER_TCP = "rtp_over_tcp";
    private static final String CONST_FPS = "const_fps";
    private static final String CURRENT_PACKAGE = "current_package";
    private static final String LAST_PACKAGE = "last_package";
    private static final String STREAMING = "streaming";
    private static final String QUALITY = "quality";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String IP_INFO = "ip_info";
    private static final String SESSION_START_TIME = "session_start_time";
    private static final String LAST_ACTIVE_TIME = "last_active_time";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getClientId(Context context) {
        // An empty string, not null, means no client id has been entered yet.
        return prefs(context).getString(CLIENT_ID, "");
    }

    public static String getClientSecret(Context context) {
        return prefs(context).getString(CLIENT_SECRET, "");
    }

    public static boolean isRtpOverTcp(Context context) {
        return prefs(context).getBoolean(RTP_OVER_TCP, false);
    }

    public static void setRtpOverTcp(Context context, boolean value) {
        prefs(context).edit().putBoolean(RTP_OVER_TCP, value).apply();
    }

    public static boolean isConstFps(Context context) {
        return prefs(context).getBoolean(CONST_FPS, false);
    }

    public static void setConstFps(Context context, boolean value) {
        prefs(context).edit().putBoolean(CONST_FPS, value).apply();
    }

    public static String getCurrentPackage(Context context) {
        return prefs(context).getString(CURRENT_PACKAGE, "");
    }

    public static void setCurrentPackage(Context context, String packageName) {
        // A null packageName removes the key, after which getCurrentPackage gives "" again.
        prefs(context).edit().putString(CURRENT_PACKAGE, packageName).apply();
    }

    public static String getLastPackage(Context context) {
        return prefs(context).getString(LAST_PACKAGE, "");
    }

    public static void setLastPackage(Context context, String packageName) {
        prefs(context).edit().putString(LAST_PACKAGE, packageName).apply();
    }

    public static void setStreaming(Context context, boolean streaming) {
        prefs(context).edit().putBoolean(STREAMING, streaming).apply();
    }

    /** 0 low, 1 medium (the default), 2 high. */
    public static int getQuality(Context context) {
        return prefs(context).getInt(QUALITY, 1);
    }

    public static void setQuality(Context context, int quality) {
        // The value is stored as given; nothing here keeps it within 0 to 2.
        prefs(context).edit().putInt(QUALITY, quality).apply();
    }

    /** The AppUtils.getCurrentDay() of the last stored app list; 0 before the first. */
    public static long getLastSyncTime(Context context) {
        // A value equal to getCurrentDay() means the list was stored today; the 0 default never
        // equals a present-day count.
        return prefs(context).getLong(LAST_SYNC_TIME, 0);
    }

    public static void setLastSyncTime(Context context, long day) {
        prefs(context).edit().putLong(LAST_SYNC_TIME, day).apply();
    }

    public static String getIpInfo(Context context) {
        return prefs(context).getString(IP_INFO, "");
    }

    public static void setIpInfo(Context context, String ipInfo) {
        prefs(context).edit().putString(IP_INFO, ipInfo).apply();
    }

    public static long getSessionStartTime(Context context) {
        // Both session values are minute counts as set by resetSessionTimes; 0 means no session
        // has been started.
        return prefs(context).getLong(SESSION_START_TIME, 0);
    }

    public static long getLastActiveTime(Context context) {
        return prefs(context).getLong(LAST_ACTIVE_TIME, 0);
    }

    /** Starts new session times: session start and last active time become AppUtils.getCurrentTime(). */
    public static void resetSessionTimes(Context context) {
        long now = AppUtils.getCurrentTime();
        // Both keys go through one editor and one apply, so they are saved together with the same
        // minute value.
        prefs(context).edit().putLong(SESSION_START_TIME, now).putLong(LAST_ACTIVE_TIME, now).apply();
    }
}
