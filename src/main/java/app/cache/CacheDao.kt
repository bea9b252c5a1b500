package app.cache

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * The local cache database as the repositories use it. Every table holds JSON values keyed by
 * level, feature, user and item columns; a table is made on first use, and a column that a
 * repository writes for the first time is added then. Values always go in as bound arguments.
 */
class CacheDao(private val database: SQLiteDatabase) {

    private val knownColumns = HashMap<String, MutableSet<String>>()

    fun query(sql: String, args: Array<out Any?>?): Cursor {
        ensureTable(tableIn(sql))
        return database.rawQuery(sql, args?.map { it?.toString() }?.toTypedArray())
    }

    fun query(query: SimpleQuery): Cursor = query(query.sql, query.args)

    fun insert(table: String, conflictAlgorithm: Int, values: ContentValues): Long {
        ensureColumns(table, values)
        return database.insertWithOnConflict(table, null, values, conflictAlgorithm)
    }

    fun update(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<out Any?>?
    ): Int {
        ensureColumns(table, values)
        return database.updateWithOnConflict(
            table, values, whereClause, whereArgs?.map { it?.toString() }?.toTypedArray(), conflictAlgorithm
        )
    }

    fun delete(table: String, whereClause: String?, whereArgs: Array<out Any?>?): Int {
        ensureTable(table)
        return database.delete(table, whereClause, whereArgs?.map { it?.toString() }?.toTypedArray())
    }

    fun beginTransaction() = database.beginTransaction()

    fun setTransactionSuccessful() = database.setTransactionSuccessful()

    fun endTransaction() = database.endTransaction()

    /**
     * Empties every cache table.
     */
    fun clear() {
        for (table in tables()) {
            database.delete(table, null, null)
        }
    }

    /**
     * Drops every cache table; they are made again on next use.
     */
    fun purge() {
        // As in ensureColumns, the database is held before the lock.
        database.beginTransaction()
        try {
            synchronized(knownColumns) {
                for (table in tables()) {
                    database.execSQL("DROP TABLE IF EXISTS \"$table\"")
                }
                knownColumns.clear()
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun flush() {
        if (!database.inTransaction()) {
            database.rawQuery("PRAGMA wal_checkpoint", null).close()
        }
    }

    fun compact() {
        if (!database.inTransaction()) {
            database.execSQL("VACUUM")
        }
    }

    private fun tables(): List<String> {
        val names = ArrayList<String>()
        database.rawQuery(
            "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
            arrayOf("table", "sqlite_%", "android_metadata")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0))
            }
        }
        return names
    }

    private fun tableIn(sql: String): String? =
        Regex("\\bFROM\\s+\"?(\\w+)\"?", RegexOption.IGNORE_CASE).find(sql)?.groupValues?.get(1)

    // The database is never waited for while knownColumns is locked: a thread inside a transaction
    // (the repositories' save) may be waiting for that lock.
    private fun ensureTable(table: String?): MutableSet<String> {
        if (table == null) return HashSet()
        synchronized(knownColumns) {
            knownColumns[table]?.let { return it }
        }
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS \"$table\" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BASE_COLUMNS.joinToString(", ") { "$it TEXT" } + ")"
        )
        val columns = HashSet<String>()
        database.rawQuery("PRAGMA table_info(\"$table\")", null).use { cursor ->
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1))
            }
        }
        synchronized(knownColumns) {
            return knownColumns.getOrPut(table) { columns }
        }
    }

    private fun ensureColumns(table: String, values: ContentValues) {
        val columns = ensureTable(table)
        if (synchronized(knownColumns) { columns.containsAll(values.keySet()) }) return
        // The transaction holds the database first, so no other thread waits for it under the lock.
        database.beginTransaction()
        try {
            synchronized(knownColumns) {
                for (key in values.keySet()) {
                    if (!columns.contains(key)) {
                        database.execSQL("ALTER TABLE \"$table\" ADD COLUMN \"$key\"")
                        columns.add(key)
                    }
                }
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        private val BASE_COLUMNS = listOf(
            "organisation_id", "value", "feature_id", "user_id", "item_id", "dirty", "author_id"
        )
    }
}
