/*
 * Builds lesson items from a JSON array, keeps only those whose isValid is true, then sorts them
 * once.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class SlotList(post: JSONArray) : ArrayList<LessonItem>() {

    init {
        for (i in 0 until post.length()) {
            val obj = JsonParser.getObjectAt(post, i)!!
            val lessonItem = LessonItem(obj)
            // Invalid items are dropped silently, so the size can be smaller than the array
            // length.
            if (lessonItem.isValid()) {
                super.add(lessonItem)
            }
        }

        // Sorting runs after filtering; items added later are not re-sorted.
        sort()
    }

    override fun contains(element: LessonItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun indexOf(element: LessonItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: LessonItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: LessonItem): Boolean {
        return super.remove(element)
    }
}
