package pool

/** Companion object of a SizedBuffer. */
class BufferHelper
