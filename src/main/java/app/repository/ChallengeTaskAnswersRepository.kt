/*
 * Plugs ChallengeProgress into UserFeatureRepository: the storage key is the level's table name
 * built from "user_challenge_task_answers", and each stored JSON object is parsed into a
 * ChallengeProgress.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.ChallengeProgress
import app.json.JsonParser

class ChallengeTaskAnswersRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) : UserFeatureRepository<ChallengeProgress>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_challenge_task_answers")

    override fun parse(json: String): ChallengeProgress {
        return ChallengeProgress(JsonParser.parseObject(json))
    }

}
