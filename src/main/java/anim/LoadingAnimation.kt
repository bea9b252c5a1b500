package anim

import android.animation.Animator

/**
 * An animation shown while a screen waits; stop ends it and release lets go of its listeners.
 */
class LoadingAnimation(private val animator: Animator) {

    fun stop() {
        animator.cancel()
    }

    fun release() {
        animator.removeAllListeners()
    }
}
