package values

import animation.ValueAnimation

/** A value animated over keyframes. */
interface AnimatedValue {
    fun createEncoder(): ValueAnimation
    fun getItems(): List<*>
    /**
     * True only for exactly one keyframe that does not animate; an empty list is not single.
     */
    fun isSingleItem(): Boolean
}
