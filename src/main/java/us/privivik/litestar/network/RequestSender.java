package us.privivik.litestar.network;

import com.a.a.a.k;
import com.a.a.a.n;
import com.a.a.p;
import com.a.a.u;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.privivik.litestar.AppLog;
import us.privivik.litestar.event.ErrorEvent;
import us.privivik.litestar.event.IpInfoEvent;
import us.privivik.litestar.event.ServerListEvent;
import us.privivik.litestar.model.AppListResponse;

/**
 * Static helpers that queue requests on the shared RequestQueue; results come back as events, not
 * return values.
 */
public class RequestSender {
    /**
     * This expression is always true, so the early returns in sendAnalytics and fetchIpInfo never
     * skip a request as written.
     */
    private static boolean loggingEnabled = "release".contains("release");

    /**
     * Loads the shell app list from the server.
     */
    public static void fetchShellData() {
        // The response body is parsed into AppListResponse. Success posts a ServerListEvent;
        // failure posts an ErrorEvent carrying the error message.
        GsonRequest request = new GsonRequest<>(
                "https://203.0.113.10:2645/shellData",
                AppListResponse.class,
                new p.b_2<AppListResponse>() {
                    @Override
                    public void a(AppListResponse response) {
                        b.a.b.c_2.a().c(new ServerListEvent(response));
                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {
                error.printStackTrace();
                b.a.b.c_2.a().c(new ErrorEvent(error.getMessage()));
            }
        });
        RequestQueue.getInstance().add(request);
    }

    /**
     * Posts usage analytics to the server.
     */
    public static void sendAnalytics(final String mobile,
                                     final String packageName,
                                     final long session,
                                     final long packageStart,
                                     final long packageStop,
                                     final String packageConnectivity,
                                     final String t4dBm,
                                     final String t3dBm,
                                     final String t2dBm,
                                     final String t1dBm,
                                     final String t0dBm,
                                     final String sessionId,
                                     final String ipInfo) {
        // When logging is disabled, no request is queued at all.
        if (!loggingEnabled) return;

        n request = new n(
                1, // POST
                "https://203.0.113.10:2645/logAnalytics",
                new p.b_2<String>() {
            @Override
            public void a(String response) {
                AppLog.logDebug(response);
            }
        }, new p.a_2() {
            @Override
            public void a(u error) {
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> l() {
                // Built from the values captured when sendAnalytics was called. mobile,
                // packageName and packageConnectivity must be non-null or isEmpty throws; empty
                // ones are sent as the literal text "null".
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile.isEmpty() ? "null" : mobile);
                params.put("packageName", packageName.isEmpty() ? "null" : packageName);
                // The zero checks give the same text as String.valueOf, so 0 is sent as "0" either
                // way.
                params.put("session", session == 0 ? "0" : String.valueOf(session));
                params.put("packageStart", packageStart == 0 ? "0" : String.valueOf(packageStart));
                params.put("packageStop", packageStop == 0 ? "0" : String.valueOf(packageStop));
                params.put("packageConnectivity", packageConnectivity.isEmpty() ? "null" : packageConnectivity);
                // Signal values go in unchanged, with no substitution for empty strings.
                params.put("t4dBm", t4dBm);
                params.put("t3dBm", t3dBm);
                params.put("t2dBm", t2dBm);
                params.put("t1dBm", t1dBm);
                params.put("t0dBm", t0dBm);
                // Optional fields are left out of the body when null rather than sent.
                if (sessionId != null) params.put("sessionId", sessionId);
                if (ipInfo != null) params.put("ipInfo", ipInfo);
                return params;
            }

        };
        RequestQueue.getInstance().add(request);
    }

    /**
     * Get the IP info from ip-api.com
     */
    public static void fetchIpInfo() {
        if (!loggingEnabled) return;

        k request = new k(
                0, // GET
                "http://ip-api.com/json",
                null,
                new p.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        // The JSON object is passed on unchanged inside an IpInfoEvent; errors are
                        // only printed.
                        b.a.b.c_2.a().c(new IpInfoEvent(response));
                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {
                error.printStackTrace();
            }
        });
        RequestQueue.getInstance().add(request);
    }
}
