package app.model

import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONObject
import java.util.Locale

class Feature2(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()), Filterable {
    val id = JsonParser.getString(jsonObject, "id")
    val identity = JsonParser.getString(jsonObject, "identity")
    /**
     * A missing "company" becomes an empty object, so the Store always exists.
     */
    private val company = Store(JsonParser.getJsonObject(jsonObject, "company", JSONObject()))
    override val position = JsonParser.getInt(jsonObject, "position", 0)
    @get:JvmName("featureSelectionIdValue") @set:JvmName("featureSelectionIdValue") var featureSelectionId = JsonParser.getString(jsonObject, "feature_selection_id")

    /**
     * An empty filter matches everything; otherwise company.name, read through getCompanyCity,
     * must contain it, ignoring case under Locale.ROOT.
     */
    override fun matchesFilter(filter: String): Boolean {
        if (!StringUtils.isEmpty(filter)) {
            if (!getCompanyCity().lowercase(Locale.ROOT).contains(filter.lowercase(Locale.ROOT))) {
                return false
            }
        }
        return true
    }

    fun getCompanyName(): String = company.about

    fun getCompanyLogo(): StringList2 = company.cover

    fun getFeatureSelectionId(): String? = featureSelectionId

    fun getCompanyCity(): String = company.name

    fun getCompanyState(): String = company.phone

    fun getCompanyWebsite(): String = company.web


    fun getCompanyIndustry(): String = company.email

    fun getCompanyLocation(): String? = company.logoUrl
}
