/*
 * Wraps one error message in an immutable event object; the message may be null.
 */
package us.privivik.litestar.event;

public class ErrorEvent {
    public final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
