package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.modelStateCoroutine(activity: MainActivity) {
    // Each value from the data source flow goes to handleModelState until the flow ends or the
    // scope is cancelled.
    o7.r_2.a(o7.r_2.b(activity.getViewModel().repository.dataSource.getFlow())) { value ->
        handleModelState(activity, value)
    }
}
