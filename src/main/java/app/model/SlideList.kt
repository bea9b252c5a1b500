/*
 * Parses Slide objects from a JSON array, keeping array order without sorting. createEmpty returns
 * a new SlideList filled with this list's current slides.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class SlideList : FilterableList<Slide> {
    constructor() : super()

    constructor(slides: JSONArray) : super() {
        val size = slides.length()
        for (i in 0 until size) {
            val objectAt = JsonParser.instance.getObjectAt(slides, i)
            this.add(Slide(objectAt!!))
        }
    }

    override fun createEmpty(): FilterableList<Slide> {
        val result = SlideList()
        result.addAll(this)
        return result
    }
}
