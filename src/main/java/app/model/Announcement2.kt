/*
 * Builds an announcement from a JSON object in one pass of the init block and passes the JSON text
 * to JsonModel. It reads the id, expiry, creation time, message, action and image url into
 * read-only fields, which the get methods below return.
 */
package app.model

import org.json.JSONObject
import java.time.ZonedDateTime

/**
 * Announcement
 */
class Announcement2(json: JSONObject) : JsonModel(json.toString()) {

    /**
     * Read with getStringOrNull and then !!, so a missing or null "id" makes the constructor
     * throw.
     */
    val id: String

    private val expiry: ZonedDateTime

    private val createdAt: ZonedDateTime

    @get:JvmName("messageValue") val message: String

    @get:JvmName("actionValue") val action: String

    @get:JvmName("imageUrlValue") val imageUrl: String

    init {

        // Get the identity
        id = app.json.JsonParser.instance.getStringOrNull(json, "id")!!

        // Get the expiry
        expiry = app.json.JsonParser.instance.getDateTime(json, "expiry")

        // Get the created at
        createdAt = app.json.JsonParser.instance.getDateTime(json, "created_at")

        // Get the message
        message = app.json.JsonParser.instance.getString(json, "message", "")

        // Get the action
        action = app.json.JsonParser.instance.getString(json, "action", "")

        // Get the image url
        imageUrl = app.json.JsonParser.instance.getString(json, "image_url", "")
    }

    fun getAction(): String {
        return action
    }

    fun getCreatedAt(): ZonedDateTime {
        return createdAt
    }

    fun getExpiry(): ZonedDateTime {
        return expiry
    }

    fun getImageUrl(): String {
        return imageUrl
    }

    fun getMessage(): String {
        return message
    }
}
