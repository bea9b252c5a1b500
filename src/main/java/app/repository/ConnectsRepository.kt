/*
 * Supplies FeatureRepository with the entity name "connects", an empty AnswerList2 as the default,
 * and parsing of stored JSON arrays into an AnswerList2.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.AnswerList2
import app.json.JsonParser

class ConnectsRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<AnswerList2>(context, featureId, level) {

    override fun getEntityName(): String =
        "connects"

    override fun createEmpty(): AnswerList2 {
        return AnswerList2()
    }

    public override fun parse(json: String): AnswerList2 {
        return AnswerList2(JsonParser.parseArray(json))
    }
}
