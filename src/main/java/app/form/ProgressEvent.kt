package app.form

/**
 * Posted on the event bus while post assets upload: the share done so far, from 0 to 100.
 */
class ProgressEvent(val value: Float) {
    fun progress(): Float = value
}
