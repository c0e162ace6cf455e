/*
 * Holds an immutable pair of a disconnect's timestamp and its DisconnectReason, both set once in
 * the constructor.
 */
package app.status;

public final class DisconnectInfo {
    public final long timestamp;
    public final DisconnectReason reason;

    static {
        DisconnectReason defaultReason = DisconnectReason.REASON_UNKNOWN;
    }

    public DisconnectInfo(long timestamp, DisconnectReason reason) {
        this.timestamp = timestamp;
        this.reason = reason;
    }
}
