// Replaces SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: opens the database through the
// framework's SQLite. The key given to getWritableDatabase must match the one the file was first
// opened with (kept as a SHA-256 digest beside the file), as SQLCipher refuses a wrong key.
package net.sqlcipher.database

import android.content.Context
import android.database.sqlite.SQLiteException
import java.io.File
import java.security.MessageDigest

abstract class SQLiteOpenHelper(
    private val context: Context, private val name: String, factory: Any?, version: Int
) {
    private val helper = object : android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) =
            this@SQLiteOpenHelper.onCreate(SQLiteDatabase(db))

        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@SQLiteOpenHelper.onUpgrade(SQLiteDatabase(db), oldVersion, newVersion)
    }

    abstract fun onCreate(db: SQLiteDatabase?)

    abstract fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    @Synchronized
    fun getWritableDatabase(password: String): SQLiteDatabase {
        val digest = MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
        val keyFile = File(context.getDatabasePath(name).path + "-key")
        if (keyFile.exists() && !keyFile.readBytes().contentEquals(digest)) {
            throw SQLiteException("file is not a database")
        }
        val db = SQLiteDatabase(helper.writableDatabase)
        if (!keyFile.exists()) keyFile.writeBytes(digest)
        return db
    }
}
