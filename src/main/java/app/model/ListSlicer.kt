package app.model

import java.util.ArrayList

class ListSlicer {

    // Returns the part of the list starting at the first element greater than the pivot.
    fun <T : Comparable<T>> sliceFrom(list: List<T>, pivot: T): ArrayList<T> {
        val result = ArrayList<T>()
        for (i in list.indices) {
            // Strictly greater, so equal elements are skipped: [1, 3, 5] with pivot 3 gives [5],
            // and no greater element gives an empty list.
            if (pivot.compareTo(list[i]) < 0) {
                val subList = list.subList(i, list.size)
                result.addAll(subList)
                return result
            }
        }
        return result
    }
}
