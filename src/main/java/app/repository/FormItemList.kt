package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.NoteList

/** The tags a contacts feature offers for the user's contacts. */
class FormItemList(context: Context, featureId: String, level: Level) :
    FeatureRepository<NoteList>(context, featureId, level) {
    override fun getEntityName() = "tags"
    override fun createEmpty() = NoteList()
    override fun parse(json: String) = NoteList(JsonParser.instance.parseArray(json))
}
