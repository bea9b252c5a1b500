package utils

import android.animation.LayoutTransition
import android.view.ViewGroup

/**
 * Animates a container's children as they appear, go and change size, so a section that
 * expands or collapses moves smoothly.
 */
object ViewGroupUtils {

    fun prepare(group: ViewGroup?) {
        if (group == null) return
        val transition = group.layoutTransition ?: LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        group.layoutTransition = transition
    }
}
