/*
 * Records a user's Interaction entries through DownVoteStore under the level's user_data_points
 * table. save inserts a new row with a dirty flag every time instead of updating, and lookup by
 * item id is refused, so entries accumulate rather than being fetched one by one.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.util.Log
import app.cache.DownVoteStore
import app.defaults.Level
import app.model.Interaction
import app.model.label
import app.json.JsonParser

class UserDataPointsRepository(
    context: Context,
    level: Level,
    userId: String
) :
    DownVoteStore<Interaction>(context, level, userId) {


    override fun getStorageKey(): String =
        level.getTableName("user_data_points")


    /**
     * When synced is true, dirty is stored as 0; when it is false, dirty is stored as 1. The
     * values pass through prepareValues before the insert, and failures are logged and rethrown
     * wrapped in a RuntimeException.
     */
    fun save(t: Interaction,  synced: Boolean): Interaction {

        try {
            val values = ContentValues()
            values.put(level.getIdField(), level.organisationId)
            values.put(valueColumn, t.toString())
            values.put(userIdColumn, userId)
            values.put(itemIdColumn, t.label)
            values.put(dirtyColumn, if (synced) 0 else 1)
            prepareValues(values)
            dao.insert(tableName, 1, values)

            return t
        } catch (e: Exception) {
            Log.e("LevelFeatureRepository", "Error When Creating $tableName $t", e)
            throw RuntimeException(e)
        }
    }

    override fun parse(json: String): Interaction {
        return Interaction(JsonParser.parseObject(json))
    }

    override fun get(itemId: String): Interaction? {
        throw RuntimeException("get should not be called from UserDataPointsRepository")
    }


}
