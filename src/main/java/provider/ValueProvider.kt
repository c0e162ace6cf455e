package provider

/** Creates a loader from the dependencies it holds. */
interface ValueProvider {
    /**
     * May return null, so a caller has to handle a missing loader.
     */
    fun createLoader(): Any?
}
