package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.cache.RoomBackedRepository
import app.defaults.Level
import app.model.Chat
import app.model.ChatList
import app.json.JsonParser

/**
 * Stores one Chat per item id for a single user within the level's organisation. Every lookup,
 * update and delete is scoped by all three.
 */
class ConversationRepository(
    context: Context,
    private val level: Level,
    private val userId: String
) : RoomBackedRepository(context) {

    companion object {
        private const val idColumn = "id"
        private const val valueColumn = "value"
        private const val userIdColumn = "user_id"
        private const val itemIdColumn = "item_id"
    }

    /**
     * Uses the same three-part filter as save and delete, so a row belonging to another user or
     * organisation never counts as an existing entry.
     */
    private fun hasEntry(itemId: String): Boolean {
        val where = selection()
        val whereArgs = selectionArgs(itemId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor =
            dao.query(sql, whereArgs)
        val hasEntry = cursor.count > 0
        cursor.close()
        return hasEntry
    }


    fun save(t: Chat): Chat {
        try {
            val values = ContentValues()
            // The organisation column name comes from level, so it must match the idField used in
            // selection and columns.
            values.put(level.idField, level.organisationId)
            values.put(valueColumn, t.toString())
            values.put(userIdColumn, userId)
            // The chat label is the item key, so two chats with the same label overwrite each
            // other's row.
            values.put(itemIdColumn, t.label)

            if (hasEntry(t.label)) {
                val where = selection()
                val whereArgs = selectionArgs(t.label)
                dao.update(tableName, 1, values, where, whereArgs)
            } else {
                dao.insert(tableName, 1, values)
            }
            return t
        } catch (e: Exception) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName + " " + t, e)
            throw RuntimeException(e)
        }
    }


    fun delete(t: Chat) {
        val where = selection()
        val whereArgs = selectionArgs(t.label)
        dao.delete(tableName, where, whereArgs)
    }


    fun getByItemId(itemId: String): Chat? {
        val where = selection()
        val whereArgs = selectionArgs(itemId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor = dao.query(sql, whereArgs)
        cursor.use { cursor ->
            if (cursor.count > 1) {
                throw RuntimeException("More than one Entity With the same id found")
            } else if (cursor.count == 1) {
                cursor.moveToFirst()
                // Index 2 is the value column, following the columns order: id, level.idField,
                // value, user_id, item_id.
                val json = cursor.getString(2)
                val obj = JsonParser.parseObject(json!!)
                val entity = Chat(obj)
                return entity
            } else {
                // No row for this item yields null rather than an error.
                return null
            }
        }
    }

    fun getAll(): ChatList {
        // Filters by organisation and user only, so every stored item for this user is scanned
        // before the filter below.
        val where = String.format("%s=? and %s=?", level.idField, userIdColumn)
        val whereArgs = arrayOf<String>(level.organisationId, userId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val chats = ChatList()
        var cursor: Cursor? = null
        try {
            cursor = dao.query(sql, whereArgs)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val json = cursor.getString(2)
                    val obj = JsonParser.parseObject(json!!)
                    val chat = Chat(obj)
                    // Only chats with more than one user or with a last message are listed
                    if (chat.users.size > 1 || chat.lastMessage != null) {
                        chats.add(chat)
                    }
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
        }
        return chats
    }

    protected fun columns(): Array<String> {
        return arrayOf(idColumn, level.idField, valueColumn, userIdColumn, itemIdColumn)
    }

    protected val tableName: String
        get() = level.getTableName("user_conversations")

    protected fun selection(): String {
        return String.format("%s=? and %s=? and %s=?", level.idField, userIdColumn, itemIdColumn)
    }

    protected fun selectionArgs(itemId: String): Array<String> {
        return arrayOf(level.organisationId, userId, itemId)
    }
}
