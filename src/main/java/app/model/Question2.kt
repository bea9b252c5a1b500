/*
 * Parses a question with its position, kind and a list of additional user fields. Fields are
 * filtered in two stages: filterAvailable picks the visible ones, then UserFieldFilter keeps those
 * that fit a given user. countFieldsFor runs the same filtering and returns the size of the
 * result.
 */
package app.model

import app.json.JsonParser
import app.util.CollectionUtils
import app.util.Predicate
import app.util.StringUtils
import org.json.JSONObject

class Question2(json: JSONObject) : OrderedJson(json.toString()) {
    private val id: String
    private val name: String
    override val position: Int
    private val kind: Int
    private val additionalUserFields: OfferList

    init {
        val jsonParser = JsonParser.instance
        id = jsonParser.getString(json, "id", "")
        name = jsonParser.getString(json, "name", "")
        position = jsonParser.getInt(json, "position", 0)
        kind = jsonParser.getInt(json, "kind", 0)
        additionalUserFields = OfferList(jsonParser.getJsonArray(json, "additional_user_fields"))
    }
    /**
     * Filtering runs again on every access rather than being cached.
     */
    val visibleFields: OfferList
        get() = additionalUserFields.filterAvailable()
    val fieldList: OfferList
        get() = additionalUserFields

    val isKindOne: Boolean
        get() = kind == 1

    /**
     * Starts from the visible fields only, so a field that filterAvailable drops is never
     * returned, even if the user has a value for it.
     */
    fun filterFieldsFor(user: User2): OfferList {
        return OfferList(CollectionUtils.select(visibleFields, UserFieldFilter(user)))
    }

    fun countFieldsFor(user: User2): Int {
        return filterFieldsFor(user).size
    }

    // Keeps fields with a negative data type, or fields the user has filled in
    internal class UserFieldFilter(private val user: User2) : Predicate<Any?>() {
        /**
         * Any element that is not a ProfileField makes this cast throw ClassCastException.
         */
        override fun evaluate(o: Any?): Boolean {
            return accepts(o as ProfileField)
        }

        fun accepts(input: ProfileField): Boolean {
            return input.dataType < 0 || StringUtils.isNotEmpty(user.getAdditionalFieldValue(input.id))
        }
    }
}
