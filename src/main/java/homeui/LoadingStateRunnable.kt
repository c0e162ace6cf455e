package homeui

import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.ui.home.MainActivity

/** Settles the connect button and status text: [state] true shows connected, false disconnected. */
class LoadingStateRunnable(private val activity: MainActivity, private val state: Boolean) : Runnable {
    override fun run() {
        val binding = activity.binding ?: return
        binding.connectAnimation.cancelAnimation()
        binding.connectAnimation.progress = if (state) 1f else 0f
        binding.statusText.text = activity.getString(if (state) R.string.state_connected else R.string.state_disconnected)
    }
}
