/*
 * Caches one JSON value per row in a table keyed by a level's id; subclasses choose the table, the
 * extra columns, the filters and how JSON is parsed. load, save and exists all build their SQL
 * from getWhereClause and getWhereArgs, so an override must keep the placeholder count equal to
 * the argument count. Parsing always goes through deserialize, which turns a parse failure into
 * createEmpty's value instead of an exception.
 */
package app.cache

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.defaults.Level
import io.sentry.Sentry
import io.sentry.android.core.SentryLogcatAdapter

abstract class LevelFeatureRepository(context: Context, protected val level: Level) : RoomBackedRepository(context) {
    protected abstract fun getTableName(): String
    protected abstract fun parse(json: String): Any?
    protected abstract fun createEmpty(): Any?
    protected open fun fillValues(values: ContentValues) {}
    protected open fun getColumns(level: Level): Array<String?> {
        return arrayOf(
            "id",
            level.getIdField(),
            "value"
        )
    }

    protected open fun getWhereClause(): String {
        return String.format("%s=?", level.getIdField())
    }

    protected open fun getWhereArgs(): Array<String>? {
        return arrayOf(level.getId())
    }

    /**
     * Returns the parsed value of the single matching row, or createEmpty() when no row matches,
     * and throws when more than one row matches. The cursor is closed in every case.
     */
    fun load(): Any? {
        val whereClause = getWhereClause()
        val whereArgs = getWhereArgs()
        var query: Cursor? = null
        return try {
            query = dao.query(
                "SELECT " + getColumns(level).joinToString(", ") + " FROM " + getTableName() + " WHERE " + whereClause,
                whereArgs
            )
            if (query.getCount() > 1) {
                throw RuntimeException("More than one Entity With the same id found")
            }
            if (query.getCount() == 1) {
                query.moveToFirst()
                // Index 2 is the value column, so every getColumns override must keep value third.
                val serializedJson = query.getString(2)
                deserialize(serializedJson)
            } else {
                createEmpty()
            }
        } finally {
            query?.close()
        }
    }

    /**
     * Parses the JSON first, then inserts or updates the raw JSON. A JSON that fails to parse is
     * still stored, while the returned item falls back to createEmpty().
     */
    fun save(json: String): Any? {
        return try {
            val item = deserialize(json)
            val values = ContentValues()
            values.put(level.getIdField(), level.getId())
            values.put("value", json)
            // Lets subclasses add their own key columns, such as feature_id, before the row is
            // written.
            fillValues(values)
            if (exists()) {
                dao.update(
                    getTableName(),
                    1,
                    values,
                    getWhereClause(),
                    getWhereArgs()
                )
                item
            } else {
                dao.insert(getTableName(), 1, values)
                item
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error When Creating/Updating " + getTableName() + " " + json, e)
            throw RuntimeException(e)
        }
    }

    /**
     * Filters on the level id only and ignores subclass filters, so it removes every row of this
     * level in the table.
     */
    fun deleteByLevel() {
        val whereClause = String.format("%s=?", level.getIdField())
        val args = arrayOf(level.getId())
        dao.delete(getTableName(), whereClause, args)
    }

    fun exists(): Boolean {
        val whereClause = getWhereClause()
        val args = getWhereArgs()
        val query = SimpleQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE " + whereClause, args)
        val cursor = dao.query(query)
        try {
            if (!cursor.moveToFirst()) {
                return false
            }
            return cursor.getLong(0) > 0
        } finally {
            cursor.close()
        }
    }

    fun deserialize(json: String): Any? {
        return try {
            parse(json)
        } catch (e: Exception) {
            Sentry.captureException(e)
            createEmpty()
        }
    }

    fun deleteAll() {
        dao.delete(getTableName(), null, arrayOf())
    }

    companion object {
        private const val TAG = "LevelFeatureRepository"
    }
}
