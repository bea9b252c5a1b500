package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Slides the view down by its height while fading it out, then hides it (GONE) and puts its
 * position and alpha back, so it shows in place when made visible again. The end block runs after.
 */
class SlideOutAnimator(private val view: View?) {
    private var durationMs = 300L
    private var endAction: (() -> Unit)? = null

    fun duration(millis: Long): SlideOutAnimator {
        durationMs = millis
        return this
    }

    fun duration(millis: Int) = duration(millis.toLong())

    fun onEnd(action: () -> Unit): SlideOutAnimator {
        endAction = action
        return this
    }

    fun start() {
        val target = view
        if (target == null) {
            endAction?.invoke()
            return
        }
        target.animate().cancel()
        target.animate()
            .translationY(target.height.toFloat())
            .alpha(0f)
            .setDuration(durationMs)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    target.animate().setListener(null)
                    target.visibility = View.GONE
                    target.translationY = 0f
                    target.alpha = 1f
                    endAction?.invoke()
                }
            })
            .start()
    }
}
