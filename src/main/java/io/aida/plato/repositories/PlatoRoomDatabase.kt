package io.aida.plato.repositories

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cache.CacheDao

/**
 * The app's one local cache database (Android's SQLite). Tables are made by CacheDao on first use.
 */
class PlatoRoomDatabase private constructor(context: Context) {

    private val openHelper = OpenHelper(context)

    private val dao: CacheDao by lazy { CacheDao(openHelper.writableDatabase) }

    fun getOpenHelper(): PlatoRoomDatabase = this

    fun getWritableDatabase(): CacheDao = dao

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
        }

        /**
         * The tables hold only a cache of what the server sends, so a new version starts empty.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            val tables = ArrayList<String>()
            db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?", arrayOf("table", "sqlite_%"))
                .use { while (it.moveToNext()) tables.add(it.getString(0)) }
            for (table in tables) {
                if (table != "android_metadata") db.execSQL("DROP TABLE IF EXISTS \"$table\"")
            }
        }
    }

    companion object {
        private const val NAME = "plato_cache.db"
        private const val VERSION = 1

        @Volatile
        private var instance: PlatoRoomDatabase? = null

        fun getDatabase(context: Context): PlatoRoomDatabase {
            return instance ?: synchronized(this) {
                instance ?: PlatoRoomDatabase(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
