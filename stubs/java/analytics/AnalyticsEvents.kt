/* Stand-in for in-app messaging's analytics events manager (Firebase In-App Messaging, not served here). */
package analytics

import connector.AnalyticsConnection

class AnalyticsEvents(@JvmField val connector: AnalyticsConnection) {
    @JvmField var registration: Any? = null
}
