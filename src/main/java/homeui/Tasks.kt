package homeui

import app.ads.fetchTimeoutCoroutine
import app.ads.loadDelayedSettings
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Copies the V2Ray core's data files (assets ending in .dat) to [path], once. */
class CopyAssetsTask(private val activity: MainActivity, private val path: String, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // mkdirs does nothing when the folder already exists.
        File(path).mkdirs()
        activity.assets.list("").orEmpty().filter { it.endsWith(".dat") }.forEach { name ->
            val target = File(path, name)
            // Files already present are not overwritten; only missing ones are copied.
            if (!target.exists()) activity.assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
    }
}

/** Moves a selected server that older versions kept in the default store into "MAIN". */
class MigrateLegacyTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val legacy = MMKV.defaultMMKV()
        val server = legacy.decodeString("SELECTED_SERVER") ?: return
        val store = activity.serverStore.value ?: return
        // A server already in MAIN wins over the legacy one.
        if (store.decodeString("SELECTED_SERVER") == null) store.encode("SELECTED_SERVER", server)
        // Cleared only once MAIN is reachable, so a missing store leaves the legacy value for a
        // later run.
        legacy.encode("SELECTED_SERVER", null as String?)
    }
}

/** Loads the main screen's data, bounded by app.ads.fetchTimeoutCoroutine. */
class FetchDataTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fetchTimeoutCoroutine(activity)
}

/** Fetches the settings from the API and applies them (app.ads.loadDelayedSettings). */
class SettingsConfigTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadDelayedSettings()
}
