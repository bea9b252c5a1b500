/*
 * Supplies FeatureRepository with the entity name "conversation_users", an empty UserList as the
 * default, and parsing of stored JSON arrays into a UserList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.UserList
import app.json.JsonParser

class ConversationUsersRepository constructor(
    context: Context,
    featureId: String, level: Level
) :
    FeatureRepository<UserList>(context, featureId, level) {

    override fun getEntityName(): String =
        "conversation_users"

    override fun createEmpty(): UserList {
        return UserList()
    }

    public override fun parse(json: String): UserList {
        return UserList(JsonParser.parseArray(json))
    }
}
