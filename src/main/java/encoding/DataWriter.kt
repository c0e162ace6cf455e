package encoding

import com.bumptech.glide.load.Options
import java.io.File

/** Writes data to a file; false when it failed. */
interface DataWriter {
    /**
     * Failure is reported by the return value; options carry Glide's encoding settings.
     */
    fun writeToFile(obj: Any?, file: File, options: Options): Boolean
}
