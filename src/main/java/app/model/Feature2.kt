/*
 * Parses a feature entry with an id, identity, position and selection id. Its nested company
 * object becomes a Store, built from an empty JSON object when the key is missing. Each company
 * getter reads one Store field, and the pairing follows the getters, not the names: companyName
 * reads about, companyCity reads name and companyIndustry reads email. Filtering checks only
 * companyCity.
 */
package app.model

import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONObject
import java.util.Locale

class Feature2(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()), Filterable {
    val id = JsonParser.getString(jsonObject, "id")
    val identity = JsonParser.getString(jsonObject, "identity")
    private val company = Store(JsonParser.getJsonObject(jsonObject, "company", JSONObject()))
    override val position = JsonParser.getInt(jsonObject, "position", 0)
    /**
     * Mutable, with a JVM setter, so the selection id can change after parsing.
     */
    @get:JvmName("featureSelectionIdValue") @set:JvmName("featureSelectionIdValue") var featureSelectionId = JsonParser.getString(jsonObject, "feature_selection_id")

    /**
     * An empty filter matches everything; otherwise company.name, read through companyCity,
     * must contain it, ignoring case under Locale.ROOT.
     */
    override fun matchesFilter(filter: String): Boolean {
        if (!StringUtils.isEmpty(filter)) {
            if (!companyCity.lowercase(Locale.ROOT).contains(filter.lowercase(Locale.ROOT))) {
                return false
            }
        }
        return true
    }

    val companyName: String get() = company.about

    val companyLogo: StringList2 get() = company.cover

    fun getFeatureSelectionId(): String? = featureSelectionId

    val companyCity: String get() = company.name

    val companyState: String get() = company.phone

    val companyWebsite: String get() = company.web


    val companyIndustry: String get() = company.email

    /**
     * The only company getter that may return null; it reads the store's logoUrl.
     */
    val companyLocation: String? get() = company.logoUrl
}
