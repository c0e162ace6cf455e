package homeui

import com.airbnb.lottie.LottieDrawable
import com.pelderio.v2ray.app.ui.home.MainActivity

/** Runs the connect button's animation while [state] is true; false stops it at its first frame. */
class LoadingStateRunnable(private val activity: MainActivity, private val state: Boolean) : Runnable {
    override fun run() {
        // Does nothing when the binding is null.
        val animation = activity.binding?.connectAnimation ?: return
        if (state) {
            animation.repeatCount = LottieDrawable.INFINITE
            animation.playAnimation()
        } else {
            animation.cancelAnimation()
            // Reset to frame 0 so the button shows the disconnected state.
            animation.progress = 0f
        }
    }
}
