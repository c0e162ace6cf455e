package bus

import com.pelderio.v2ray.app.dto.LocationModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/** The app's event bus: events published on [publisher] reach the listeners of their class. */
object RxBus {
    /**
     * Serialized so publishes from several threads reach listeners one at a time; nothing is
     * replayed to late subscribers.
     */
    @JvmField
    val publisher: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /**
     * Subclasses of eventType pass too.
     */
    @JvmStatic
    fun <T : Any> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}

/** Connect to server [index] of [location] (main screen). */
data class ServerDataEvent(val location: LocationModel, val index: Int)

/** Connect to server [serverIndex] of [location] (splash). */
data class ChangeServerEvent(val location: LocationModel, val serverIndex: Int)

/** Stop the proxy service. */
class StopProxyEvent

/** Close the server list. */
class CloseServerActivityEvent
