package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The published image frames, in the order of their position.
 */
class ImageFrameList : ArrayList<ImageFrame> {

    constructor() : super()

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(ImageFrame(it)) }
        }
        sortBy { it.position }
    }
}
