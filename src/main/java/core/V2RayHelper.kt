package core

import android.content.Context
import service.ServiceCommands

/**
 * userAssetPath falls back to the app's private assets folder when external files storage is
 * unavailable.
 */
object V2RayHelper {
    /** Tells the running service to stop (message 4); it answers 41. */
    fun stopV2Ray(context: Context) = ServiceCommands.sendCommand(context, 4)

    /** The folder of the core's user assets (geo files). */
    fun userAssetPath(context: Context): String =
        (context.getExternalFilesDir("assets") ?: context.getDir("assets", Context.MODE_PRIVATE)).absolutePath
}
