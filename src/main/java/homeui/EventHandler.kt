package homeui

import bus.ServerDataEvent
import com.google.gson.Gson
import com.pelderio.v2ray.app.ui.home.MainActivity
import prefs.AppPreference

/**
 * The main screen's bus events. Kind 0: a server was chosen (from the list or by trying the next
 * one): it is stored as the selected server and the connection starts. Kind 1: stop the proxy.
 */
class EventHandler(private val activity: MainActivity, private val kind: Int) : (Any) -> Unit {
    override fun invoke(event: Any) {
        // Any kind other than 0 stops the proxy and ignores the event's contents.
        if (kind != 0) {
            activity.broadcastStopService()
            return
        }
        val data = event as ServerDataEvent
        val location = data.location
        activity.selectedLocation = location
        activity.fallbackLocation = location
        activity.pendingLocation = location
        activity.serverTrialIndex = data.index
        activity.selectedServerIndex = data.index
        activity.isConnectionAttemptPending = true
        AppPreference.SELECTED_LOCATION.setString(Gson().toJson(location))
        // data.index must lie within location.servers or this throws; the server is stored only
        // when the MAIN store exists.
        activity.serverStore.value?.encode("SELECTED_SERVER", Gson().toJson(location.servers[data.index]))
        activity.showConnectingState()
    }
}
