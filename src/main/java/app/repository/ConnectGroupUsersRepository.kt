/*
 * Narrows FeatureRepository's storage of user lists to a single item. Each row also carries
 * item_id: fillValues sets it on write, getColumns adds it to the columns read, and the where
 * clause matches on it. As a result, several items of the same feature keep separate UserLists.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.UserList
import app.json.JsonParser

class ConnectGroupUsersRepository constructor(
    context: Context, featureId: String,
    private val itemId: String, level: Level
) :
    FeatureRepository<UserList>(context, featureId, level) {

    companion object {
        private const val itemIdColumn = "item_id"

    }

    /**
     * Same columns as the base with item_id appended last, so the value column keeps position 2.
     */
    override fun getColumns(level: Level): Array<String?> {
        return arrayOf(
            idColumn,
            level.getIdField(),
            valueColumn,
            featureIdColumn,
            itemIdColumn
        )
    }

    override fun fillValues(values: ContentValues) {
        super.fillValues(values)
        values.put(itemIdColumn, itemId)
    }

    /**
     * The placeholders are the level's id field, the feature id and the item id, in the same order
     * in which getWhereArgs supplies organisationId, featureId and itemId.
     */
    override fun getWhereClause(): String {
        return String.format(
            "%s=? and %s=? and %s=?",
            level.getIdField(),
            featureIdColumn,
            itemIdColumn
        )
    }

    override fun getWhereArgs(): Array<String> {
        return arrayOf(level.organisationId, featureId, itemId)
    }

    override fun getEntityName(): String =
        "connect_group_users"

    override fun createEmpty(): UserList {
        return UserList()
    }

    public override fun parse(json: String): UserList {
        return UserList(JsonParser.parseArray(json))
    }
}
