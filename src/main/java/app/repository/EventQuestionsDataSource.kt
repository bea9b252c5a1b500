/*
 * Gives ItemFeatureRepository the entity name "event_questions", an empty QuestionList2 and a
 * JSON-array parser. eventId comes before level here but is passed after it, and both ids are
 * Strings, so keep the order.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.QuestionList2

/** The questions asked about one calendar event, kept per event. */
class EventQuestionsDataSource(context: Context, featureId: String, eventId: String, level: Level) :
    ItemFeatureRepository<QuestionList2>(context, featureId, level, eventId) {
    override fun getEntityName() = "event_questions"
    override fun createEmpty() = QuestionList2()
    override fun parse(json: String) = QuestionList2(JsonParser.instance.parseArray(json))
}
