// Replaces SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library does not load on
// the JVM): the members DataManager/DataBaseHelper call, handed on to the framework's SQLite.
package net.sqlcipher.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import java.io.Closeable

class SQLiteDatabase internal constructor(private val db: android.database.sqlite.SQLiteDatabase) : Closeable {

    companion object {
        /**
         * Does nothing in this stub, unlike SQLCipher, whose loadLibs loads its native libraries.
         */
        @JvmStatic
        fun loadLibs(context: Context) {}
    }

    fun execSQL(sql: String) = db.execSQL(sql)

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long =
        db.insert(table, nullColumnHack, values)

    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        db.update(table, values, whereClause, whereArgs)

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int =
        db.delete(table, whereClause, whereArgs)

    fun query(
        table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?,
        groupBy: String?, having: String?, orderBy: String?, limit: String?
    ): Cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)

    fun compileStatement(sql: String): SQLiteStatement = db.compileStatement(sql)

    override fun close() = db.close()
}
