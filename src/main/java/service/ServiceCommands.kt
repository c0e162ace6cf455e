package service

import android.content.Context
import android.content.Intent
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager

/** Sends the app's messages to the running service (1 register, 4 stop, 6 measure delay). */
object ServiceCommands {
    fun sendCommand(context: Context, code: Int) {
        // setPackage keeps the broadcast inside this app. The command code travels in the "key"
        // extra.
        context.sendBroadcast(
            Intent(V2RayServiceManager.ACTION_SERVICE).setPackage(context.packageName).putExtra("key", code)
        )
    }
}
