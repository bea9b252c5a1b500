/*
 * Gives FeatureRepository the entity name "sponsor_categories" and an empty SponsorCategoryList
 * from createEmpty(). Its parser reads the JSON text as an array into a SponsorCategoryList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.SponsorCategoryList

/** The published sponsor categories of a sponsors feature. */
class Session2(context: Context, featureId: String, level: Level) :
    FeatureRepository<SponsorCategoryList>(context, featureId, level) {
    override fun getEntityName() = "sponsor_categories"
    override fun createEmpty() = SponsorCategoryList()
    override fun parse(json: String) = SponsorCategoryList(JsonParser.instance.parseArray(json))
}
