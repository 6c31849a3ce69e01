/*
 * Sends three kinds of HTTP request through the shared RequestQueue: a Gson-parsed app list, a
 * form POST of session analytics and a JSON IP lookup. Results of the app list and the IP lookup
 * reach the rest of the app as EventBus events, with an ErrorEvent for a failed app list, while
 * the analytics reply is only logged. Server addresses are read from system properties with
 * built-in defaults on each call.
 */
package us.privivik.litestar.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.privivik.litestar.AppLog;
import us.privivik.litestar.event.ErrorEvent;
import us.privivik.litestar.event.IpInfoEvent;
import us.privivik.litestar.event.ServerListEvent;
import us.privivik.litestar.model.AppListResponse;

public class RequestSender {
    /**
     * This expression is always true, so the early returns in sendSessionReport and requestIpInfo never
     * skip a request as written.
     */
    private static boolean loggingEnabled = "release".contains("release");

    /**
     * Loads the shell app list from the server.
     */
    public static void requestAppList() {
        // The base address comes from the litestar.server system property, or a fixed default when
        // it is unset, and /shellData is appended.
        GsonRequest request = new GsonRequest<>(
                System.getProperty("litestar.server", "https://203.0.113.10:2645") + "/shellData",
                AppListResponse.class,
                new Response.Listener<AppListResponse>() {
                    @Override
                    public void onResponse(AppListResponse response) {
                        EventBus.getDefault().post(new ServerListEvent(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failure is printed and also posted as an ErrorEvent carrying the error
                // message, which may be null.
                EventBus.getDefault().post(new ErrorEvent(error.getMessage()));
            }
        });
        RequestQueue.getInstance().add(request);
    }

    /**
     * Posts usage analytics to the server.
     */
    public static void sendSessionReport(final String mobile,
                                     final String packageName,
                                     final String ipInfo,
                                     final long packageStart,
                                     final long packageStop,
                                     final String packageConnectivity,
                                     final String t4dBm,
                                     final String t3dBm,
                                     final String t2dBm,
                                     final String t1dBm,
                                     final String t0dBm,
                                     final String sessionId,
                                     final String lastPackage) {
        if (!loggingEnabled) return;

        // A POST StringRequest sends the map from getParams as a form body, and the anonymous
        // subclass exists only to supply that override.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                System.getProperty("litestar.server", "https://203.0.113.10:2645") + "/logAnalytics",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.logDebug(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Built from the values captured when sendSessionReport was called. mobile,
                // packageName and packageConnectivity must be non-null or isEmpty throws; empty
                // ones are sent as the literal text "null".
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile.isEmpty() ? "null" : mobile);
                params.put("packageName", packageName.isEmpty() ? "null" : packageName);
                // Both branches give the decimal text of the value, for example 1500 becomes
                // "1500" and 0 becomes "0".
                params.put("packageStart", packageStart == 0 ? "0" : String.valueOf(packageStart));
                params.put("packageStop", packageStop == 0 ? "0" : String.valueOf(packageStop));
                params.put("packageConnectivity", packageConnectivity.isEmpty() ? "null" : packageConnectivity);
                // The five signal readings are put in as given, and a null one becomes a null map
                // entry.
                params.put("t4dBm", t4dBm);
                params.put("t3dBm", t3dBm);
                params.put("t2dBm", t2dBm);
                params.put("t1dBm", t1dBm);
                params.put("t0dBm", t0dBm);
                // These three optional fields are left out entirely when null instead of being
                // sent as the text "null".
                if (sessionId != null) params.put("sessionId", sessionId);
                if (ipInfo != null) params.put("ipInfo", ipInfo);
                if (lastPackage != null) params.put("lastPackage", lastPackage);
                return params;
            }

        };
        RequestQueue.getInstance().add(request);
    }

    /**
     * Get the IP info from ip-api.com
     */
    public static void requestIpInfo() {
        if (!loggingEnabled) return;

        // The (JSONObject) cast on null picks the overload that takes a JSONObject body, so this
        // GET carries no body.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                System.getProperty("litestar.ipinfo", "http://ip-api.com/json"),
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole JSON reply is wrapped in an IpInfoEvent, while failures are
                        // only printed, so subscribers get no event when the lookup fails.
                        EventBus.getDefault().post(new IpInfoEvent(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        RequestQueue.getInstance().add(request);
    }
}
