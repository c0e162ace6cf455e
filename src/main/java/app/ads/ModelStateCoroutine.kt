/*
 * Collects the view model's data flow, skipping consecutive equal values, and passes each new
 * value to handleModelState.
 */
package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun CoroutineScope.modelStateCoroutine(activity: MainActivity) {
    activity.getViewModel().repository.dataSource.getFlow().distinctUntilChanged().collect { value ->
        handleModelState(activity, value)
    }
}
