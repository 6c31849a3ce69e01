/*
 * Extends a library player activity so that streaming sessions get reported. The session id comes
 * from the launching intent. onStart sends a report with every metric set to "0". onPause stores
 * the played package, polls five values from SessionCache, sends them in a report and clears the
 * streaming flag. Both reports read the client, package, IP and timing values that ShellActivity
 * and others keep in PreferenceStore.
 */
package us.privivik.litestar;

import android.content.Context;
import android.os.Bundle;

import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.network.RequestSender;
import us.privivik.litestar.network.SessionCache;
import us.privivik.litestar.util.AppUtils;

public class PlayerActivity extends com.privivik.valib.PlayerActivity {
    private Context context;
    private String session;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The session id put into the intent by ShellActivity's ConnectTask; it is sent in both
        // reports.
        session = getIntent().getStringExtra("session");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        // Stored before the report is built, so the getLastPackage call in that same report reads
        // the package that was just playing.
        PreferenceStore.setLastPackage(this, getIntent().getStringExtra("package"));

        // The values are reported in reverse order of polling
        String[] gs = SessionCache.getInstance(context).poll();

        // Each poll may return null, and a null result reports "0". Otherwise the second element
        // of the polled array is the value sent.
        String encode = gs==null?"0":gs[1];
        String[] ns = SessionCache.getInstance(context).poll();
        String netl1 = ns==null?"0":ns[1];
        String[] btncy = SessionCache.getInstance(context).poll();
        String buffency = btncy==null?"0":btncy[1];
        String[] lowlykbps = SessionCache.getInstance(context).poll();
        String lowkbps = lowlykbps==null?"0":lowlykbps[1];
        String[] highkbps = SessionCache.getInstance(context).poll();
        String highlykbps = highkbps==null?"0":highkbps[1];

        RequestSender.sendSessionReport(PreferenceStore.getClientId(context), PreferenceStore.getCurrentPackage(context), PreferenceStore.getIpInfo(context),
                PreferenceStore.getSessionStartTime(context), PreferenceStore.getLastActiveTime(context), AppUtils.getNetworkType(context),
                highlykbps, lowkbps, buffency, netl1, encode, session, PreferenceStore.getLastPackage(context));
        // Cleared only after the report has been handed to RequestSender.
        PreferenceStore.setStreaming(context, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The session start time fills both the start and last-active slots. All five metrics are
        // "0" because nothing has been measured yet.
        RequestSender.sendSessionReport(PreferenceStore.getClientId(context), PreferenceStore.getCurrentPackage(context), PreferenceStore.getIpInfo(context),
                PreferenceStore.getSessionStartTime(context), PreferenceStore.getSessionStartTime(context), AppUtils.getNetworkType(context),
                "0", "0", "0", "0", "0", session, PreferenceStore.getLastPackage(context));
    }
}
