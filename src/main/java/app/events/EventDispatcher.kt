package app.events

import org.greenrobot.eventbus.EventBus

/**
 * The app-wide event bus, under the name the screens use.
 */
object EventDispatcher {

    fun getDefault(): EventBus = EventBus.getDefault()

    fun instance(): EventBus = EventBus.getDefault()

    fun getInstance(): EventBus = EventBus.getDefault()

    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
