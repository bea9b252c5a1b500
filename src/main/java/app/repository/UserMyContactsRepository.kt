/*
 * Plugs Registration into UserFeatureRepository: the storage key is the level's table name built
 * from "user_my_contacts", and each stored JSON object is parsed into a Registration.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.Registration
import app.json.JsonParser

class UserMyContactsRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) : UserFeatureRepository<Registration>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_my_contacts")

    override fun parse(json: String): Registration {
        return Registration(JsonParser.parseObject(json))
    }
}
