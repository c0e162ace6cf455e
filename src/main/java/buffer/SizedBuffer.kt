package buffer

import pool.BufferHelper

/** A buffer size, as CompositeAdapter.createBuffer clamps it, with the helper that serves it. */
class SizedBuffer(@JvmField val size: Int, @JvmField val helper: BufferHelper)
