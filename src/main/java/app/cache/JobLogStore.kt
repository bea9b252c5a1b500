package app.cache

import android.content.ContentValues
import android.content.Context
import app.defaults.Level
import app.model.PollableItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * One user's records of one feature that are kept as a growing list (job logs, survey answers,
 * gallery views, session notes): a row per record, keyed by level id, user id and feature id, with
 * the record's item id, its JSON and a dirty flag that stays 1 until the record has been sent.
 * Several records may share an item id. Subclasses name the table (getStorageKey) and build the
 * list from a JSON array of records (parse, createEmpty when there are none).
 *
 * Records read back carry their row id as "database_id" and their flag as "dirty" in their JSON.
 */
abstract class JobLogStore<L>(
    context: Context,
    protected val level: Level,
    protected val userId: String?,
    protected val featureId: String
) : RoomBackedRepository(context) {

    protected abstract fun getStorageKey(): String

    protected abstract fun parse(json: String): L

    protected abstract fun createEmpty(): L

    val tableName: String
        get() = getStorageKey()

    private val userWhereClause: String
        get() = String.format("%s=? and user_id=? and feature_id=?", level.getIdField())

    private val userWhereArgs: Array<String?>
        get() = arrayOf(level.getId(), userId, featureId)

    /**
     * Every record of this user and feature, oldest first.
     */
    val items: L
        get() = select(userWhereClause, userWhereArgs)

    /**
     * The records of one item (one job, one session ...), oldest first.
     */
    fun find(itemId: String): L = select("$userWhereClause and item_id=?", userWhereArgs + itemId)

    /**
     * The records of one item not yet sent.
     */
    fun findPending(itemId: String): L =
        select("$userWhereClause and item_id=? and dirty=?", userWhereArgs + itemId + "1")

    /**
     * Every record not yet sent, as the items the list holds.
     */
    fun pending(): List<PollableItem> =
        (select("$userWhereClause and dirty=?", userWhereArgs + "1") as? Iterable<*>)
            ?.filterIsInstance<PollableItem>() ?: emptyList()

    /**
     * Adds the record as a new row; synced false leaves it to be sent.
     */
    fun insert(item: PollableItem, synced: Boolean): Long {
        return dao.insert(tableName, 1, rowOf(item, synced))
    }

    /**
     * Writes the record over row databaseId.
     */
    fun replace(item: PollableItem, databaseId: Long, synced: Boolean) {
        dao.update(tableName, 1, rowOf(item, synced), "id=?", arrayOf(databaseId))
    }

    /**
     * Writes the record over row sortKey, keeping its flag.
     */
    fun update(item: PollableItem, sortKey: Long) {
        val values = ContentValues()
        values.put("value", item.toString())
        dao.update(tableName, 1, values, "id=?", arrayOf(sortKey))
    }

    fun markSynced(item: PollableItem) {
        val values = ContentValues()
        values.put("dirty", 0)
        dao.update(tableName, 1, values, "id=?", arrayOf(item.sortKey))
    }

    fun delete(item: PollableItem) {
        dao.delete(tableName, "id=?", arrayOf(item.sortKey))
    }

    /**
     * Removes every record of this user and feature.
     */
    fun deleteForUser() {
        dao.delete(tableName, userWhereClause, userWhereArgs)
    }

    private fun rowOf(item: PollableItem, synced: Boolean): ContentValues {
        val values = ContentValues()
        values.put(level.getIdField(), level.getId())
        values.put("user_id", userId)
        values.put("feature_id", featureId)
        values.put("item_id", item.getLabel())
        values.put("value", item.toString())
        values.put("dirty", if (synced) 0 else 1)
        return values
    }

    private fun select(whereClause: String, args: Array<String?>): L {
        val records = JSONArray()
        dao.query("SELECT id, value, dirty FROM $tableName WHERE $whereClause ORDER BY id", args).use { cursor ->
            while (cursor.moveToNext()) {
                val record = JSONObject(cursor.getString(1))
                record.put("database_id", cursor.getLong(0))
                record.put("dirty", if (cursor.isNull(2)) 0 else cursor.getInt(2))
                records.put(record)
            }
        }
        return if (records.length() == 0) createEmpty() else parse(records.toString())
    }
}
