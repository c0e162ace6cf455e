package readers

import java.io.IOException

/** Reads bytes from a stream: skips, single bytes and big-endian shorts. */
interface ByteReader {
    /**
     * Returns the number of bytes actually skipped, which can be fewer than n at the end of the
     * stream.
     */
    @Throws(IOException::class)
    fun skipBytes(n: Long): Long

    @Throws(IOException::class)
    fun readByte(): Short

    @Throws(IOException::class)
    fun readUnsignedShort(): Int
}
