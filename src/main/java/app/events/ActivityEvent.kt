package app.events

/**
 * Told when a refresh that a screen asked for has finished. fire, finish and onFinished all
 * reach onComplete, so a subclass overrides only that.
 */
open class ActivityEvent {

    open fun onComplete() {
    }

    open fun onFinished() {
        onComplete()
    }

    open fun fire() {
        onComplete()
    }

    fun finish() {
        onComplete()
    }
}
