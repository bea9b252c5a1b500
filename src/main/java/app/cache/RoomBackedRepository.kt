/*
 * Gives each repository a database handle, taken from the writable open helper of the app's Room
 * database when the repository is built. Maintenance and transaction calls are forwarded straight
 * to that handle.
 */
package app.cache

import android.content.Context
import io.aida.plato.repositories.PlatoRoomDatabase

abstract class RoomBackedRepository(context: Context) {
    val dao: CacheDao

    init {
        dao = PlatoRoomDatabase.getDatabase(context)
            .getOpenHelper().getWritableDatabase()
    }

    fun flush() {
        dao.flush()
    }

    fun clear() {
        dao.clear()
    }

    fun purge() {
        dao.purge()
    }

    fun compact() {
        dao.compact()
    }

    fun beginTransaction() {
        dao.beginTransaction()
    }

    fun setTransactionSuccessful() {
        dao.setTransactionSuccessful()
    }

    fun endTransaction() {
        dao.endTransaction()
    }
}
