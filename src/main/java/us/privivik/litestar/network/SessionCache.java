/*
 * A process-wide, lazily created singleton over a lock-free queue of two-element string arrays.
 * add appends at the tail from any thread and poll takes from the head, so entries come out in the
 * order they were added. getInstance is synchronized, so only one instance is created even when
 * threads race on the first call.
 */
package us.privivik.litestar.network;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queue of the player's session statistics, one {name, value} entry each, oldest first.
 */
public class SessionCache {

    private static SessionCache instance;
    private final ConcurrentLinkedQueue<String[]> entries = new ConcurrentLinkedQueue<>();

    private SessionCache() {
    }

    public static synchronized SessionCache getInstance(Context context) {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    public void add(String name, String value) {
        entries.add(new String[]{name, value});
    }

    /** Removes and returns the oldest entry, or null when the queue is empty. */
    public String[] poll() {
        return entries.poll();
    }
}
