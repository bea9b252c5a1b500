/*
 * Parses one content block of an event, made of a kind string and a value array. The array is read
 * into the single typed list that matches the kind. Every other list keeps its empty default, so
 * hasContent and countContent in effect reflect that one list. getItem then indexes into the list
 * chosen by kind.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class EventContent : BaseItem {
    companion object {
        val RECENTS_KIND = "recents"
        val FEATURES_KIND = "features"
        val SPONSORS_KIND = "sponsors"
        val EXHIBITORS_KIND = "exhibitors"
        val SESSIONS_KIND = "sessions"
        val USERS_KIND = "users"
    }

    val kind: String

    /**
     * Empty defaults keep every list non-null whatever the kind is.
     */
    private var users: UserList = UserList()
    private var sessions: AgendaItemList = AgendaItemList()
    private var exhibitors: ItemCollection = ItemCollection()
    private var sponsors: SpeakerList = SpeakerList()
    private var features: FeatureList = FeatureList()
    private var recents: List<String> = arrayListOf()

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        // kind is required, and a missing value makes !! throw.
        this.kind = JsonParser.getString(jsonObject, "kind")!!

        // The array is parsed only by the branch that matches the kind; an unknown kind leaves it
        // unread and every list empty.
        val values = JsonParser.getJsonArray(jsonObject, "value")

        if (kind == USERS_KIND) {
            this.users = UserList(values)
        } else if (kind == SESSIONS_KIND) {
            this.sessions = AgendaItemList(values)
        } else if (kind == EXHIBITORS_KIND) {
            this.exhibitors = ItemCollection(values)
        } else if (kind == SPONSORS_KIND) {
            this.sponsors = SpeakerList(values)
        } else if (kind == FEATURES_KIND) {
            this.features = FeatureList(values)
        } else if (kind == RECENTS_KIND) {
            recents = arrayListOf<String>().apply {
                for (i in 0..(values.length()-1)) {
                    add(values.getString(i))
                }
            }
        }
    }

    /**
     * True only for the six kinds listed in the companion object; for any other kind no list is
     * filled.
     */
    val isKnownKind: Boolean get() {
        return kind == USERS_KIND
            || kind == SESSIONS_KIND
            || kind == EXHIBITORS_KIND
            || kind == SPONSORS_KIND
            || kind == FEATURES_KIND
            || kind == RECENTS_KIND
    }

    fun hasContent(): Boolean {
        return !users.isEmpty()
            || !sessions.isEmpty()
            || !exhibitors.isEmpty()
            || !sponsors.isEmpty()
            || !features.isEmpty()
            || !recents.isEmpty()
    }

    /**
     * Features add 1 no matter how many there are, e.g. a features block with 5 entries counts 1,
     * while a users block with 3 users counts 3.
     */
    fun countContent(): Int {
        var count = users.size + sessions.size + exhibitors.size + sponsors.size + recents.size
        // all features together count as a single entry
        if (features.size > 0) {
            count += 1
        }
        return count
    }

    /**
     * index must lie within the list chosen by kind. For features the whole FeatureList is
     * returned and index is ignored, which matches its single count. Unknown kinds give null.
     */
    fun getItem(index: Int): Any? {
        return when (kind) {
            RECENTS_KIND -> recents.get(index)
            USERS_KIND -> users.get(index)
            SESSIONS_KIND -> sessions.get(index)
            EXHIBITORS_KIND ->exhibitors.get(index)
            SPONSORS_KIND -> sponsors.get(index)
            FEATURES_KIND -> features
            else -> null
        }
    }


}
