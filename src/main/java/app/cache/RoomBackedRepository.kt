package app.cache

import android.content.Context
import io.aida.plato.repositories.PlatoRoomDatabase
import n2.c_2

/**
 * Every subclass uses the single dao taken from the database at construction.
 */
abstract class RoomBackedRepository(context: Context) {
    val dao: c_2

    init {
        dao = PlatoRoomDatabase.getDatabase(context)
            .p().P1()
    }

    fun flush() {
        dao.p0()
    }

    fun clear() {
        dao.j()
    }

    fun purge() {
        dao.p()
    }

    fun compact() {
        dao.o()
    }
}
