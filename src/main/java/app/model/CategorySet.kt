package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Distinct categories in the order they were first added.
 */
class CategorySet : ArrayList<Category> {
    constructor() : super()

    constructor(categories: JSONArray) : super() {
        for (i in 0 until categories.length()) add(Category(JsonParser.getObject(categories, i)!!))
    }
}
