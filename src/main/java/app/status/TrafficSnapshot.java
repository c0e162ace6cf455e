/*
 * Wraps one TrafficStats value so it can be passed around as a single immutable snapshot.
 */
package app.status;

public final class TrafficSnapshot {
    public final TrafficStats stats;

    public TrafficSnapshot(TrafficStats stats) {
        this.stats = stats;
    }
}
