/*
 * Narrows the level-scoped cache repository to one feature. Every read, update and delete is
 * filtered on both the level's id column and feature_id, and each saved row is stamped with
 * featureId. Subclasses supply only the entity name, which the level turns into the table name.
 */
package app.cache

import android.content.ContentValues
import android.content.Context
import app.defaults.Level

abstract class FeatureRepository<T>(context: Context, protected val featureId: String, level: Level) :
    LevelFeatureRepository(context, level) {
    protected abstract fun getEntityName(): String

    protected val idColumn = "id"
    protected val valueColumn = "value"
    protected val featureIdColumn = "feature_id"

    /**
     * Keeps value at index 2, because load reads the value column by position.
     */
    override fun getColumns(level: Level): Array<String?> {
        return arrayOf(
            "id",
            level.getIdField(),
            "value",
            "feature_id"
        )
    }

    override fun getTableName(): String {
        return level.getTableName(getEntityName())
    }

    override fun fillValues(values: ContentValues) {
        values.put("feature_id", featureId)
    }

    override fun getWhereClause(): String {
        return String.format("%s=? and %s=?", level.getIdField(), "feature_id")
    }

    /**
     * The argument order must match the placeholders in getWhereClause: the level id first, then
     * featureId.
     */
    override fun getWhereArgs(): Array<String> {
        return arrayOf(level.getId(), featureId)
    }

    open fun delete() {
        val whereClause = getWhereClause()
        val args = getWhereArgs()
        dao.delete(getTableName(), whereClause, args)
    }

    companion object
}
