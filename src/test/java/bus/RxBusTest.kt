/*
 * Checks that RxBus delivers a published event only to listeners of its class, using TestObservers
 * subscribed before the event is sent.
 */
package bus

import com.pelderio.v2ray.app.dto.LocationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RxBusTest {
    @Test
    fun anEventReachesTheListenersOfItsClassOnly() {
        val serverEvents = RxBus.listen(ServerDataEvent::class.java).test()
        val stopEvents = RxBus.listen(StopProxyEvent::class.java).test()

        val event = ServerDataEvent(LocationModel(name = "Berlin"), 2)
        RxBus.publisher.onNext(event)

        assertEquals(listOf(event), serverEvents.values())
        assertTrue(stopEvents.values().isEmpty())
    }
}
