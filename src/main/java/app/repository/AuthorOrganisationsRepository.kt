/*
 * Caches each author's organisations as raw JSON array text in the author_organisations table, one
 * row per author id, through the dao inherited from RoomBackedRepository. saveOrganisations parses
 * the text before touching the table, then asks hasAuthor whether to update the existing row or
 * insert a new one. getOrganisations reads the stored text back and rebuilds the ContainerList
 * from it.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.cache.RoomBackedRepository
import app.model.ContainerList
import app.json.JsonParser
import org.json.JSONArray

class AuthorOrganisationsRepository(context: Context) : RoomBackedRepository(context) {

    companion object {
        private const val tableName = "author_organisations"
        private const val idColumn = "id"
        private const val authorIdColumn = "author_id"
        private const val valueColumn = "value"

        /**
         * Column order matters: getOrganisations reads the value by position 2, so value must stay
         * third.
         */
        private val columns: Array<String> =
            arrayOf(idColumn, authorIdColumn, valueColumn)
    }


    /**
     * True when at least one row has this author id; the cursor is closed before the answer is
     * returned.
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
     * Parsing comes first, so malformed JSON fails before any write. The returned list is the one
     * just parsed, not a re-read of the row. Any failure is logged with the input and rethrown
     * wrapped in a RuntimeException.
     */
    fun saveOrganisations(authorId: String, organisationsJson: String): ContainerList {
        try {
            val authorObj: ContainerList =
                ContainerList(JsonParser.parseArray(organisationsJson))
            val values = ContentValues()
            values.put(authorIdColumn, authorId)
            values.put(valueColumn, organisationsJson)
            if (hasAuthor(authorId)) {
                Log.d("AuthorsRepository", "Updating Author Organisations: $authorId")
                // The update matches on author_id, so it rewrites the value of every row for this
                // author.
                val where = "$authorIdColumn=?"
                val whereArgs = arrayOf(authorId)
                dao.update(
                    tableName, 1, values, where, whereArgs
                )
                Log.d("AuthorsRepository", "Updated Author Organsiations: $authorId")
            } else {
                Log.d("AuthorsRepository", "Creating Author : $authorId")
                dao.insert(tableName, 1, values)
                Log.d("AuthorsRepository", "Created Author : $authorId")
            }

            return authorObj
        } catch (e: Exception) {
            Log.e("AuthorsRepository", "Error When Creating/Updating Authors$organisationsJson", e)
            throw RuntimeException(e)
        }
    }


    /**
     * No row gives an empty ContainerList; two or more rows for the same author throw instead of
     * picking one.
     */
    fun getOrganisations(authorId: String): ContainerList {
        val where = String.format(
            "%s=?",
            authorIdColumn
        )
        val sql = "SELECT " + columns.joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor = dao.query(sql, arrayOf(authorId))
        cursor.use { cursor ->
            if (cursor.count > 1) {
                throw RuntimeException("More than one Author Entry With the same id found")
            } else if (cursor.count == 1) {
                cursor.moveToFirst()
                val json = cursor.getString(2)
                val arrayObj: JSONArray = JsonParser.parseArray(json!!)
                val organisations: ContainerList = ContainerList(arrayObj)
                return organisations
            } else {
                return ContainerList()
            }
        }


    }

}
