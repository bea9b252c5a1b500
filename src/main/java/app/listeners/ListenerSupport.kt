/*
 * Keeps a set of listeners, so a listener added twice is stored once, and gives subclasses a copy
 * of that set to iterate.
 */
package app.listeners

abstract class ListenerSupport : ListenerRegistry {
    private val listeners: MutableSet<ListenerRegistry.Listener> = mutableSetOf<ListenerRegistry.Listener>()

    override fun addListener(listener: ListenerRegistry.Listener) {
        listeners.add(listener)
    }

    protected fun copyListeners(): Set<ListenerRegistry.Listener> {
        return listeners.toSet()
    }
}
