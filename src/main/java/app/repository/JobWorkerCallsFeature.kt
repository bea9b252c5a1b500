/*
 * Binds UserFeatureRepository to UserItemLink for job worker calls. The storage key is
 * level.getTableName("user_job_worker_calls"), and parse wraps one JSON object from the shared
 * JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItemLink

/** Per-user job worker calls. */
class JobWorkerCallsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItemLink>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_job_worker_calls")
    override fun parse(json: String) = UserItemLink(JsonParser.instance.parseObject(json))
}
