/*
 * Caches each author's user record as raw JSON object text in the authors table, one row per
 * author id. saveAuthor parses the text into a User to learn its id, then uses hasAuthor to pick
 * update or insert. getAuthor reads the text back into a User. A missing author is an error here
 * rather than an empty result.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.cache.RoomBackedRepository
import app.model.User
import app.json.JsonParser
import org.json.JSONObject

class AuthorsRepository(context: Context) : RoomBackedRepository(context) {

    companion object {
        private const val tableName = "authors"

        private const val idColumn = "id"
        private const val authorIdColumn = "author_id"
        private const val valueColumn = "value"


        /**
         * getAuthor reads the value by position 2, so value must stay third in this order.
         */
        private val columns: Array<String> =
            arrayOf(idColumn, authorIdColumn, valueColumn)
    }

    /**
     * True when any row carries this author id; the cursor is closed before returning.
     */
    private fun hasAuthor(authorId: String): Boolean {
        val sql =
            "Select * from $tableName where $authorIdColumn=?"
        val cursor: Cursor =
            dao.query(sql, arrayOf(authorId))
        val hasAuthor = cursor.count > 0
        cursor.close()
        return hasAuthor
    }


    /**
     * The row key comes from the parsed User's id, not from the caller, so malformed JSON fails
     * before any write. Failures are logged with the input and rethrown wrapped in a
     * RuntimeException.
     */
    fun saveAuthor(userJson: String): User {
        try {
            val authorObj: User = User(JSONObject(userJson))
            val values = ContentValues()
            values.put(authorIdColumn, authorObj.id)
            values.put(valueColumn, userJson)
            if (hasAuthor(authorObj.id)) {
                Log.d("AuthorsRepository", "Updating Author : " + authorObj.id)
                val where = "$authorIdColumn=?"
                val whereArgs = arrayOf(authorObj.id)
                dao.update(tableName, 1, values, where, whereArgs)
                Log.d("AuthorsRepository", "Updated Author : " + authorObj.id)
            } else {
                Log.d("AuthorsRepository", "Creating Author : " + authorObj.id)
                dao.insert(tableName, 1, values)
                Log.d("AuthorsRepository", "Created Author : " + authorObj.id)
            }

            return authorObj
        } catch (e: Exception) {
            Log.e("AuthorsRepository", "Error When Creating/Updating Authors" + userJson, e)
            throw RuntimeException(e)
        }
    }


    /**
     * Exactly one row yields a User; zero rows or several rows throw a RuntimeException.
     */
    fun getAuthor(authorId: String): User {
        val where = String.format(
            "%s=?",
            authorIdColumn
        )
        val sql = "SELECT " + columns.joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor = dao.query(sql, arrayOf(authorId))
        cursor.use { cursor ->
            if (cursor.count > 1) {
                throw RuntimeException("More than one Author With the same id found")
            } else if (cursor.count == 1) {
                cursor.moveToFirst()
                val json = cursor.getString(2)
                val obj: JSONObject = JsonParser.parseObject(json!!)
                val author: User = User(obj)
                return author
            } else {
                throw RuntimeException("Asking for unsaved author, Preferences and DB went out of Sync")
            }
        }
    }

}
