package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.TagList
import org.json.JSONArray

/** The tags a contacts feature offers for the user's contacts. */
class FormItemList(context: Context, featureId: String, level: Level) :
    FeatureRepository<TagList>(context, featureId, level) {
    override fun getEntityName() = "tags"
    override fun createEmpty() = TagList(JSONArray())
    override fun parse(json: String) = TagList(JsonParser.instance.parseArray(json))
}
