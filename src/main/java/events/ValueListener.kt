package events

/** Receives one value. */
interface ValueListener {
    /**
     * data may be null, and implementations must accept it.
     */
    fun receive(data: Any?)
}
