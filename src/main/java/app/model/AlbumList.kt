/*
 * Turns a JSON array of album objects into Albums, then sorts them by the albums' natural order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.ArrayList
import java.util.Collections

class AlbumList : ArrayList<Album> {
    constructor(albums: JSONArray) : super() {
        for (i in 0 until albums.length()) {
            // A null element fails this assertion and stops the whole list.
            val json = JsonParser.getJsonObject(albums, i)!!
            add(Album(json))
        }
        Collections.sort(this)
    }
}
