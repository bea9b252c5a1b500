/*
 * start cancels any running view animation, sets alpha to 0 and makes the view visible, then
 * animates it to 1 over durationMs (300 ms unless changed). A null view does nothing.
 */
package app.anim

import android.view.View

/** Shows the view and fades it from transparent to opaque. */
class FadeIn(private val view: View?) {
    private var durationMs = 300L

    fun duration(millis: Long): FadeIn {
        durationMs = millis
        return this
    }

    fun duration(millis: Int) = duration(millis.toLong())

    fun setDuration(millis: Long) = duration(millis)

    fun setDuration(millis: Int) = duration(millis.toLong())

    fun start() {
        val target = view ?: return
        target.animate().cancel()
        target.alpha = 0f
        target.visibility = View.VISIBLE
        target.animate().alpha(1f).setDuration(durationMs).setListener(null).start()
    }
}
