package app.views

import android.view.View
import android.view.ViewGroup

/**
 * Returns a [Sequence] of direct child views of this [ViewGroup].
 */
val ViewGroup.children: Sequence<View>
    get() = Sequence { childIterator() }

/**
 * Returns a [Sequence] of all descendants of this [ViewGroup], including
 * children and their children, depth-first.
 */
val ViewGroup.descendants: Sequence<View>
    get() = Sequence {
        // Children are read lazily, so a parent's children are fetched only when the walk reaches
        // that parent.
        TreeIterator(children.iterator()) { child ->
            ViewChildrenSelector.iteratorOf(child)
        }
    }

/**
 * Reads childCount and getChildAt on every call, so children added or removed during iteration are
 * seen.
 */
fun ViewGroup.childIterator(): Iterator<View> {
    return object : Iterator<View>, MutableIterator<View> {
        private var index = 0

        override fun hasNext(): Boolean {
            return index < this@childIterator.childCount
        }

        /**
         * A null child throws rather than being yielded.
         */
        override fun next(): View =
            this@childIterator.getChildAt(index++) ?: throw IndexOutOfBoundsException()

        /**
         * Steps index back first, so the next call returns the child that shifted into the removed
         * slot.
         */
        override fun remove() =
            this@childIterator.removeViewAt(--index)
    }
}

private object ViewChildrenSelector {
    /**
     * Leaf views that are not a ViewGroup give null, so they have no children to visit.
     */
    fun iteratorOf(viewGroup: View): Iterator<View>? =
        (viewGroup as? ViewGroup)?.children?.iterator()
}
