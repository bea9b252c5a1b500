package app.views

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

/**
 * Returns a [Sequence] containing this view, followed by all its
 * descendants in depth-first order.
 */
val View.viewTreeSequence: Sequence<View>
    get() = sequence {
        // The receiver itself is always the first element, even for a non-ViewGroup.
        yield(this@viewTreeSequence)
        (this@viewTreeSequence as? ViewGroup)?.run {
            yieldAll(descendants)
        }
    }

/**
 * Returns a [Sequence] containing the parents of this view.
 */
val View.parentSequence: Sequence<ViewParent>
    get() = generateSequence(parent) {
        // Starts at the direct parent, not the view itself, and ends at the first null parent.
        ParentLookup.getParentView(it)
    }

private object ParentLookup {
    fun getParentView(viewParent: ViewParent): ViewParent? =
        viewParent.parent
}
