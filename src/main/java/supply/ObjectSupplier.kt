package supply

/** Supplies a new object on each call. */
interface ObjectSupplier {
    /**
     * The result may be null, so a caller has to check it.
     */
    fun supply(): Any?
}
