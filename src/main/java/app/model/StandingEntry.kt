/*
 * Pairs an optional standing with an image URL parsed from JSON, and takes its position from that
 * standing.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class StandingEntry : OrderedJson {

    private val standing: Category4?
    private val standingId: String?
    private val imageUrl: String?

    public constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        // standing is parsed only when the key holds an object; otherwise it is null.
        this.standing = if (JsonParser.getObjectOrNull(jsonObject, "standing") == null) null else Category4(JsonParser.getObjectOrNull(jsonObject, "standing")!!)
        this.standingId = JsonParser.getString(jsonObject, "standing_id")
        this.imageUrl = JsonParser.getString(jsonObject, "image_url")
    }

    public fun getImageUrl(): String? {
        return this.imageUrl
    }

    public fun getStanding(): Category4? {
        return this.standing
    }

    /**
     * An entry without a standing reports position 0.
     */
    public override val position: Int
        get() = standing?.position ?: 0

}
