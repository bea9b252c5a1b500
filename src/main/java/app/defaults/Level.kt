/*
 * An organisation identified by its id string, from which server URLs, local table names, a JSON
 * form and a FeatureRepository are derived. Instances come only from Factory.fromId or
 * Factory.fromJson, because the constructor is private. Equality and hashing use only
 * organisationId, so two Levels with the same id are interchangeable as map keys. toJsonString
 * writes the same organisation_id key that fromJson reads, so the JSON form round-trips.
 */
package app.defaults

import app.util.StringUtils
import app.json.JsonBuilder
import app.json.JsonParser
import android.content.Context
import app.feature2.FeatureRepository
import org.json.JSONObject
import java.util.Objects

class Level private constructor(val organisationId: String) {

    private fun buildOrganisationUrl() =
        String.format(AppConfig.baseUrl() + "/organisations/%s.json", organisationId)

    fun buildJsonUrl(urlSuffix: String) = buildBaseUrl(null, urlSuffix) + ".json"

    fun buildFeatureJsonUrl(featureSelectionId: String?, urlSuffix: String) =
        buildBaseUrl(featureSelectionId, urlSuffix) + ".json"

    fun buildPublishedUrl(
        featureSelectionId: String?,
        urlSuffix: String,
        before: String,
        after: String,
        numOfItemsToFetch: String
    ) =
        String.format(
            buildBaseUrl(featureSelectionId, urlSuffix) + "/published.json?after=%s&before=%s&count=%s",
            after, before, numOfItemsToFetch
        )

    fun getOrganisationPath() = "organisations/" + organisationId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Level) return false
        return organisationId == other.organisationId
    }

    fun getOrganisationUrl() = buildOrganisationUrl()
    fun getId() = organisationId
    fun getIdField() = "organisation_id"

    /** Whether this level's theme is dark (icons are then tinted with the accent colour). */
    fun isDark(): Boolean = app.chat.ui.Themer.isDark(this)
    override fun hashCode() = Objects.hash(organisationId)
    /**
     * A null or empty featureSelectionId gives base/organisations/ID/suffix. An id such as "f1"
     * gives base/organisations/ID/feature_selections/f1/suffix.
     */
    fun buildBaseUrl(featureSelectionId: String?, urlSuffix: String) =
        if (StringUtils.isEmpty(featureSelectionId)) AppConfig.baseUrl() + "/organisations/" + organisationId + "/" + urlSuffix
        else AppConfig.baseUrl() + "/organisations/" + organisationId + "/feature_selections/" + featureSelectionId + "/" + urlSuffix

    companion object Factory {
        /** The factory under the name callers reach it by: Level.factory.fromId(...). */
        val factory: Factory
            get() = this

        /**
         * If JsonParser.optString yields null for a missing key, the !! throws
         * NullPointerException.
         */
        fun fromJson(json: JSONObject) = Level(JsonParser.optString(json, "organisation_id")!!)
        fun fromId(organisationId: String) = Level(organisationId)
    }

    /**
     * Each call constructs a new FeatureRepository; forContext is the same call under another
     * name.
     */
    fun createSettingsLoader(context: Context) = FeatureRepository(context, this)

    fun forContext(context: Context) = createSettingsLoader(context)

    /**
     * Toolbar icons of every level take the theme's standard icon colour.
     */
    fun useAlternateIcons() = false

    /**
     * Example: "events" becomes "organisation_events".
     */
    fun getTableName(tableSuffix: String) = "organisation_$tableSuffix"

    /**
     * True only for one fixed organisation id.
     */
    fun isGlobalLevel() = getId() == "367473d9-d7d0-44fe-aa75-ef9ed364f4ab"

    fun toJsonString() =
        JsonBuilder()
            .put("organisation_id", getId())
            .build().toString()

    fun toJson() = toJsonString()

    /** The level as the "level" extra carries it. */
    fun getName() = toJsonString()

    override fun toString(): String {
        return "Level{" +
                "organisationId='" + organisationId + '\'' +
                '}'
    }
}
