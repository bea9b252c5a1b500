package app.listeners

/**
 * Something listeners can be added to.
 */
interface ListenerRegistry {
    fun addListener(listener: Listener)

    /**
     * One party told of the registry's changes.
     */
    interface Listener
}
