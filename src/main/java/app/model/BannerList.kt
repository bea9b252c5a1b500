/*
 * Holds banners built one per JSON array element, in array order; the overridden members only call
 * through to ArrayList.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class BannerList : ArrayList<Banner2> {

    constructor() : super()

    constructor(post: JSONArray) : super() {

        for (i in 0 until post.length()) {
            // The !! throws if the parser yields null at this index, which aborts the whole
            // constructor.
            val obj = JsonParser.getObjectAt(post, i)!!
            super.add(Banner2(obj))
        }
    }

    override fun contains(element: Banner2): Boolean {
        return super.contains(element)
    }

    /**
     * Returns the banner only when exactly one exists; an empty list or one with several banners
     * gives null.
     */
    fun getSingle(): Banner2? {
        return if (this.size == 1) {
            this.get(0)
        } else {
            null
        }
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun indexOf(element: Banner2): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Banner2): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: Banner2): Boolean {
        return super.remove(element)
    }
}
