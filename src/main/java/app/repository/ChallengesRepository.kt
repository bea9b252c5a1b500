/*
 * Supplies FeatureRepository with what it needs for challenge lists: the entity name "challenges",
 * an empty ChallengeList as the default, and parsing of stored JSON arrays into a ChallengeList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.ChallengeList
import app.json.JsonParser

class ChallengesRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<ChallengeList>(context, featureId, level) {

    override fun getEntityName(): String =
        "challenges"

    override fun createEmpty(): ChallengeList {
        return ChallengeList()
    }

    public override fun parse(json: String): ChallengeList {
        return ChallengeList(JsonParser.parseArray(json))
    }
}
