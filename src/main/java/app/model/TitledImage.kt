package app.model

import org.json.JSONObject

/**
 * The TitledImage class holds image info item attributes
 */
class TitledImage(json: JSONObject) : JsonModel(json.toString()), SortEvent {

    /**
     * The image title
     */
    private val title: String

    /**
     * The image url
     */
    val imageUrl: String?

    init {

        // Get the title
        title = app.json.JsonParser.instance.getStringOrNull(json, "title")!!

        // Get the image url
        imageUrl = app.json.JsonParser.instance.getStringOrNull(json, "image_url")
    }

    /**
     * title is read with !! at construction, so this never returns null; a missing title stops the
     * object being built at all.
     */
    override fun getTitle(): String {
        return title
    }
}
