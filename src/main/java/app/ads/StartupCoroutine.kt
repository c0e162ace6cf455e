/*
 * Loads the UI on the main dispatcher, then, once that returns, collects model state on the IO
 * dispatcher.
 */
package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startupCoroutine(activity: MainActivity) {
    withContext(Dispatchers.Main) { loadUiCoroutine(activity) }
    withContext(Dispatchers.IO) { modelStateCoroutine(activity) }
}
