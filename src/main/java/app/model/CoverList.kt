/*
 * Holds banners built one per element of a JSON array and collects their image URLs into a string
 * list.
 */
package app.model

import app.json.JsonArrayBuilder
import app.json.JsonParser
import org.json.JSONArray

class CoverList : ArrayList<Banner3> {
    constructor() : super()

    constructor(collection: Collection<Banner3>) : super(collection)

    constructor(cover: JSONArray): this() {
        for (i in 0 until cover.length()) {
            add(Banner3(JsonParser.getJsonObject(cover, i)!!))
        }
    }

    /**
     * Null URLs are skipped and order is kept, so the result can be shorter than this list.
     */
    fun getUrls(): StringList2 {
        val urls = JsonArrayBuilder()
        for (i in 0 until size) {
            val url = get(i).imageUrl
            if (null != url) {
                urls.add(url)
            }
        }
        return StringList2(urls.build())
    }
}
