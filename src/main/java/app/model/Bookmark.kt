package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A bookmark on a user, exhibitor, sponsor or session. Its label is the bookmarked item's id.
 */
class Bookmark(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val bookmarkableType: BookmarkKind = BookmarkKind.fromType(JsonParser.getStringOrNull(jsonObject, "bookmarkable_type"))
    val entityInfo: EntityInfo = EntityInfo(JsonParser.getObject(jsonObject, "bookmarkable", JSONObject()))
    private val bookmarkableId: String = JsonParser.getString(jsonObject, "bookmarkable_id", entityInfo.id)

    /**
     * True when the bookmarked item's name or subtitle contains the text, ignoring case.
     */
    fun matches(text: String): Boolean =
        text.isEmpty() || entityInfo.name.contains(text, true) || entityInfo.subtitle.contains(text, true)

    override fun getLabel(): String = bookmarkableId
}
