/* Stand-in for the analytics connector (Firebase Analytics, not served here). */
package connector

import adapters.ListenerAdapter

/** Registers a listener for the analytics events of an origin; returns its registration. */
fun interface AnalyticsConnection {
    fun register(origin: String, listener: ListenerAdapter): Any?
}
