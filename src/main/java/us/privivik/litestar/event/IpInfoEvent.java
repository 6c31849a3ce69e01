/*
 * Wraps one JSONObject in an immutable event object, set only by the constructor.
 */
package us.privivik.litestar.event;

import org.json.JSONObject;

public class IpInfoEvent {
    public final JSONObject json;

    public IpInfoEvent(JSONObject json) {
        this.json = json;
    }
}
