package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import org.json.JSONArray

/** The published showcases of a showcases feature, kept as the category list model. */
class CategoryList(context: Context, featureId: String, level: Level) :
    FeatureRepository<app.model.CategoryList>(context, featureId, level) {
    override fun getEntityName() = "showcases"
    override fun createEmpty() = app.model.CategoryList(JSONArray())
    override fun parse(json: String) = app.model.CategoryList(JsonParser.instance.parseArray(json))
}
