/* Stand-in for the measurement SDK's event listener (Google Analytics for Firebase, not served here). */
package listeners

interface MeasurementEventListener
