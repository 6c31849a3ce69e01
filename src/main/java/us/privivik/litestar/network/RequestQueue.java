/*
 * Lazily creates one Volley queue from LiteStarApp's static context on the first getInstance call,
 * so that call must come after the application's onCreate. getInstance is synchronized, so racing
 * first calls still create one instance, and add forwards each request to that queue.
 */
package us.privivik.litestar.network;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import us.privivik.litestar.LiteStarApp;

/**
 * The app's one Volley queue.
 */
public class RequestQueue {

    private static RequestQueue instance;
    private final com.android.volley.RequestQueue queue;

    private RequestQueue() {
        queue = Volley.newRequestQueue(LiteStarApp.getAppContext());
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
