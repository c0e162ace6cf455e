package pool

/** The helper that a SizedBuffer carries. */
class BufferHelper
