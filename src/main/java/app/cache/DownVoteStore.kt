package app.cache

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.defaults.Level
import app.model.PollableItem
import org.json.JSONObject

/**
 * One user's items of one kind (likes, votes, ratings, notes ...): a row per item, keyed by level
 * id, user id and item id, holding the item's JSON and a dirty flag that stays 1 until the item
 * has been sent to the server. Subclasses name the table (getStorageKey) and build the item from
 * its JSON (parse); they may narrow the key through the getUser... and getItem... members, which
 * must name the same columns as fillUserValues writes.
 *
 * Items read back carry their row id as "database_id" and their flag as "dirty" in their JSON.
 */
abstract class DownVoteStore<T : PollableItem>(
    context: Context,
    protected val level: Level,
    protected val userId: String?
) : RoomBackedRepository(context) {

    protected abstract fun getStorageKey(): String

    protected abstract fun parse(json: String): T

    val tableName: String
        get() = getStorageKey()

    protected val valueColumn = "value"
    protected val userIdColumn = "user_id"
    protected val itemIdColumn = "item_id"
    protected val dirtyColumn = "dirty"

    protected open fun getUserWhereClause(): String {
        return String.format("%s=? and %s=?", level.getIdField(), userIdColumn)
    }

    protected open fun getUserWhereArgs(): Array<String> {
        return arrayOf(level.getId(), userId!!)
    }

    /**
     * "value" stays third and "dirty" fourth: rows are read by these indexes.
     */
    protected open fun getUserColumns(): Array<String> {
        return arrayOf("id", level.getIdField(), valueColumn, dirtyColumn, userIdColumn, itemIdColumn)
    }

    protected open fun fillUserValues(values: ContentValues) {}

    protected open fun getItemWhereClause(): String {
        return String.format("%s=? and %s=? and %s=?", level.getIdField(), userIdColumn, itemIdColumn)
    }

    protected open fun getItemWhereArgs(itemId: String): Array<String> {
        return arrayOf(level.getId(), userId!!, itemId)
    }

    /**
     * Adds the subclass's key columns to a row about to be written.
     */
    protected fun prepareValues(values: ContentValues) {
        fillUserValues(values)
    }

    /**
     * The item of this JSON as it would be read back from row databaseId with the given flag.
     */
    fun create(databaseId: Long, dirty: Int, json: String): T {
        val jsonObject = JSONObject(json)
        jsonObject.put("database_id", databaseId)
        jsonObject.put(dirtyColumn, dirty)
        return parse(jsonObject.toString())
    }

    /**
     * Writes the item over the row of its item id, or adds a row. synced false leaves it to be
     * sent.
     */
    fun store(item: PollableItem, synced: Boolean) {
        val values = ContentValues()
        values.put(level.getIdField(), level.getId())
        values.put(valueColumn, item.toString())
        values.put(userIdColumn, userId)
        values.put(itemIdColumn, item.getLabel())
        values.put(dirtyColumn, if (synced) 0 else 1)
        prepareValues(values)
        val itemId = item.getLabel()
        if (count(getItemWhereClause(), getItemWhereArgs(itemId)) > 0) {
            dao.update(tableName, 1, values, getItemWhereClause(), getItemWhereArgs(itemId))
        } else {
            dao.insert(tableName, 1, values)
        }
    }

    open fun get(itemId: String): T? {
        return select(getItemWhereClause(), getItemWhereArgs(itemId)).firstOrNull()
    }

    fun find(itemId: String): T? = get(itemId)

    /**
     * Every item of this user, oldest first.
     */
    val items: ArrayList<T>
        get() = ArrayList(select(getUserWhereClause(), getUserWhereArgs()))

    fun all(): ArrayList<PollableItem> {
        return ArrayList(select(getUserWhereClause(), getUserWhereArgs()))
    }

    /**
     * The items not yet sent.
     */
    fun pending(): ArrayList<PollableItem> {
        return ArrayList(
            select(getUserWhereClause() + " and " + dirtyColumn + "=?", getUserWhereArgs() + "1")
        )
    }

    fun markSent(item: PollableItem) {
        val values = ContentValues()
        values.put(dirtyColumn, 0)
        val itemId = item.getLabel()
        dao.update(tableName, 1, values, getItemWhereClause(), getItemWhereArgs(itemId))
    }

    fun delete(item: PollableItem) {
        val itemId = item.getLabel()
        dao.delete(tableName, getItemWhereClause(), getItemWhereArgs(itemId))
    }

    private fun count(whereClause: String, args: Array<String>): Long {
        dao.query(SimpleQuery("SELECT COUNT(*) FROM $tableName WHERE $whereClause", args)).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0) else 0
        }
    }

    private fun select(whereClause: String, args: Array<String>): List<T> {
        val items = ArrayList<T>()
        val sql = "SELECT " + getUserColumns().joinToString(", ") + " FROM " + tableName +
            " WHERE " + whereClause + " ORDER BY id"
        dao.query(sql, args).use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                val dirty = if (cursor.isNull(3)) 0 else cursor.getInt(3)
                items.add(create(cursor.getLong(0), dirty, cursor.getString(2)))
            }
        }
        return items
    }
}
