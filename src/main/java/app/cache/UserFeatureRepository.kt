/*
 * Scopes a DownVoteStore to one feature by adding feature_id to its user and item filters, to its
 * column list and to every saved row. User filters match level, user and feature; item filters add
 * item_id, so they address a single item's row.
 */
package app.cache

import android.content.ContentValues
import android.content.Context
import app.defaults.Level
import app.model.PollableItem

abstract class UserFeatureRepository<T : PollableItem>(
    context: Context, level: Level, userId: String?,
    protected val featureId: String
) :
    DownVoteStore<T>(context, level, userId) {
    override fun getUserWhereClause(): String {
        return String.format(
            "%s=? and %s=? and %s=?",
            level.getIdField(),
            "user_id",
            "feature_id"
        )
    }

    override fun getUserWhereArgs(): Array<String> {
        // The !! on userId throws NullPointerException when the store was built without a user.
        return arrayOf(level.getId(), userId!!, featureId)
    }

    override fun getUserColumns(): Array<String> {
        return arrayOf(
            "id",
            level.getIdField(),
            "value",
            "dirty",
            "feature_id",
            "user_id",
            "item_id"
        )
    }

    override fun fillUserValues(values: ContentValues) {
        values.put("feature_id", featureId)
    }

    override fun getItemWhereClause(): String {
        return String.format(
            "%s=? and %s=? and %s=? and %s=?",
            level.getIdField(),
            "user_id",
            "feature_id",
            "item_id"
        )
    }

    /**
     * The arguments follow the placeholder order: level id, user, feature, then itemId.
     */
    override fun getItemWhereArgs(itemId: String): Array<String> {
        return arrayOf(level.getId(), userId!!, featureId, itemId)
    }

    /**
     * Removes every row this user has for the feature at this level, whatever the item.
     */
    fun deleteForUser() {
        val whereClause = String.format(
            "%s=? and %s=? and %s=?",
            level.getIdField(),
            "user_id",
            "feature_id"
        )
        val args = arrayOf(level.getId(), userId, featureId)
        dao.delete(tableName, whereClause, args)
    }

    companion object
}
