package homeui

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.pelderio.v2ray.app.ui.home.MainActivity

/** Once the connect animation is loaded, it shows the connection's current state. */
class AnimationLoadedListener(private val activity: MainActivity) : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition?) {
        // While connecting, the loading loop owns the progress; otherwise the end frame means
        // connected, the start frame disconnected.
        if (!activity.isConnecting) activity.binding?.connectAnimation?.progress = if (activity.isConnectionActive()) 1f else 0f
    }
}
