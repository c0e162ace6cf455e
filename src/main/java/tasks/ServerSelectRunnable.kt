package tasks

import app.ui.list.ServerAdapter
import bus.CloseServerActivityEvent
import bus.RxBus
import bus.ServerDataEvent

/** Hands the chosen server ([position] of the adapter's location) to the main screen and closes the list. */
class ServerSelectRunnable(private val position: Int, val kind: Int, private val adapter: ServerAdapter) : Runnable {
    override fun run() {
        // The choice is posted before the close event, so the main screen receives the server
        // before the list closes.
        RxBus.publisher.onNext(ServerDataEvent(adapter.location, position))
        RxBus.publisher.onNext(CloseServerActivityEvent())
    }
}
