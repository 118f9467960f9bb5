/*
 * Opens the encrypted chat database, builds the records table on first use, and migrates it from
 * schema 1 to 2.
 */
package com.cf.chateva.bean.local

import android.content.Context

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * Already has the version 2 columns, so new installs never run onUpgrade; `from` is quoted because
 * it is an SQL keyword.
 */
private const val CHAT_RECORDS_CREATE_SQL: String = "create table if not exists $CHAT_RECORDS_TABLE(id integer primary key autoincrement,chatType text,userName text, `from` integer,content text,emotion text,audioFiles text,audioDuration text,state integer, time DATETIME DEFAULT(datetime('now','localtime')))"

class DataBaseHelper(context: Context,
                     name: String,
                     version: Int) : SQLiteOpenHelper(context, name, null, version) {

    init {
        // The native SQLCipher libraries must load before any database is opened.
        SQLiteDatabase.loadLibs(context)
    }

    override fun onCreate(db: SQLiteDatabase?) {

        db?.execSQL(CHAT_RECORDS_CREATE_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Only the step from 1 to 2 is handled; any other version pair leaves the schema
        // unchanged.
        if(oldVersion == 1 && newVersion == 2){
            db?.execSQL("Alter table $CHAT_RECORDS_TABLE add column emotion TEXT")
            db?.execSQL("Alter table $CHAT_RECORDS_TABLE add column audioFiles TEXT")
            db?.execSQL("Alter table $CHAT_RECORDS_TABLE add column audioDuration TEXT")
        }
    }
}
