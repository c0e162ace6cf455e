package homeui

import io.reactivex.rxjava3.functions.Consumer

/** Hands each bus event of subscription [kind] (0 server data, 1 stop proxy) to [handler]. */
class EventConsumer(val kind: Int, private val handler: (Any) -> Unit) : Consumer<Any> {
    /**
     * kind is not read here; all handling is in handler.
     */
    override fun accept(event: Any) = handler(event)
}
