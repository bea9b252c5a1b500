package app.model

import org.json.JSONObject

/**
 * A points entry model
 */
class PointsEntry(json: JSONObject) : JsonModel(json.toString()) {

    val id: String

    private val name: String

    private val imageUrl: String?

    private val points: Int

    /**
     * A missing name falls back to the literal "users", not an empty string; points defaults to 0
     * and id to empty.
     */
    init {

        // Get the id
        id = app.json.JsonParser.instance.getString(json, "id", "")

        // Get the name
        name = app.json.JsonParser.instance.getString(json, "name", "users")

        // Get image url
        imageUrl = app.json.JsonParser.instance.getStringOrNull(json, "image_url")

        // Get the points
        points = app.json.JsonParser.instance.getInt(json, "points", 0)
    }

    /**
     * Null when image_url is absent; there is no empty-string default here.
     */
    fun getImageUrl(): String? {
        return imageUrl
    }

    fun getName(): String {
        return name
    }

    fun getPoints(): Int {
        return points
    }
}
