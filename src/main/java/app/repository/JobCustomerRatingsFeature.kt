/*
 * Binds UserFeatureRepository to JobCustomerRating for the current user. The storage key is
 * level.getTableName("user_job_customer_ratings"), and parse wraps one JSON object read by the
 * shared JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.JobCustomerRating

/** Per-user job customer ratings. */
class JobCustomerRatingsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<JobCustomerRating>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_job_customer_ratings")
    override fun parse(json: String) = JobCustomerRating(JsonParser.instance.parseObject(json))
}
