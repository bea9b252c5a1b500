/*
 * Extends the feature-scoped repository down to a single item. It adds item_id to the selected
 * columns, to every saved row and to the where clause, so reads and writes address one row per
 * level, feature and item.
 */
package app.cache

import android.content.ContentValues
import android.content.Context
import app.defaults.Level

abstract class ItemFeatureRepository<T>(context: Context, featureId: String, level: Level, itemId: String) :
    FeatureRepository<T>(context, featureId, level) {
    private val itemId: String
    abstract override fun getEntityName(): String
    /**
     * value stays third so that load's getString(2) still reads it.
     */
    override fun getColumns(level: Level): Array<String?> {
        return arrayOf(
            "id",
            level.getIdField(),
            "value",
            "feature_id",
            "item_id"
        )
    }

    override fun getTableName(): String {
        return level.getTableName(getEntityName())
    }

    override fun fillValues(values: ContentValues) {
        values.put("feature_id", featureId)
        values.put("item_id", itemId)
    }

    override fun getWhereClause(): String {
        return String.format(
            "%s=? and %s=? and %s=?",
            level.getIdField(),
            "feature_id",
            "item_id"
        )
    }

    /**
     * The argument order must match the three placeholders: level id, then featureId, then itemId.
     */
    override fun getWhereArgs(): Array<String> {
        return arrayOf(level.getId(), featureId, itemId)
    }

    companion object {}

    init {
        this.itemId = itemId
    }
}
