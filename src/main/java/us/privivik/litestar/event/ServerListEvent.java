/*
 * Wraps one AppListResponse in an immutable event object; the final field is set only by the
 * constructor.
 */
package us.privivik.litestar.event;

import us.privivik.litestar.model.AppListResponse;

public class ServerListEvent {
    public final AppListResponse response;

    public ServerListEvent(AppListResponse response) {
        this.response = response;
    }
}
