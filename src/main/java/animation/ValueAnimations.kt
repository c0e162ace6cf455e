package animation

/** An animation over a list of keyframes. */
abstract class ValueAnimation(@JvmField val frames: List<*>)

/** Holds one value that does not change. */
class FixedValueAnimation(@JvmField val kind: Int, frames: List<*>) : ValueAnimation(frames)

/** Moves through its keyframes. */
class FrameAnimation(frames: List<*>) : ValueAnimation(frames)
