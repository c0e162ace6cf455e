/* Stand-in for in-app messaging's analytics listener (Firebase In-App Messaging, not served here). */
package adapters

import io.reactivex.FlowableEmitter

/** Hands the analytics events it is told of on to [emitter]. */
class ListenerAdapter(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField var emitter: FlowableEmitter<Any?>? = null
}
