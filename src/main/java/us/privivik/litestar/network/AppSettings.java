/*
 * Static holder. setFlag writes into a ConcurrentHashMap, which rejects a null name, and setUserId
 * writes a volatile field, so writes from any thread are visible to other threads.
 */
package us.privivik.litestar.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network flags by name, such as "mobile", and the signed-in user id.
 */
public final class AppSettings {

    private static final Map<String, Boolean> flags = new ConcurrentHashMap<>();
    private static volatile String userId;

    public static void setFlag(String name, boolean value) {
        flags.put(name, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
