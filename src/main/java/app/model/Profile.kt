/*
 * Holds a profile's album list parsed from JSON and looks albums up by id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Profile : JsonModel {
    private val identity: String?
    val albums: AlbumList

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        identity = JsonParser.getString(jsonObject, "identity")
        albums = AlbumList(JsonParser.getJsonArray(jsonObject, "albums"))
    }

    /**
     * Linear scan returning the first album whose id equals the argument, or null if none does.
     */
    fun findAlbum(id: String): Album? {
        for (album in albums) {
            if (album.id == id) {
                return album
            }
        }
        return null
    }
}
