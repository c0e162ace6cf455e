/*
 * Holds immutable downlink and uplink counters, each set once in the constructor.
 */
package app.status;

public final class TrafficStats {
    public final long downlink;
    public final long uplink;

    public TrafficStats(long downlink, long uplink) {
        this.downlink = downlink;
        this.uplink = uplink;
    }
}
