/*
 * Stores and reads chat records in the encrypted database, keyed by chat type and the logged-in
 * user's uid. Each operation opens the database through the shared helper with a lazily built
 * password, and the delete, read and count paths close it again afterwards. Audio file and
 * duration lists are written as comma-joined text and split back on read, while message state is
 * stored as its enum ordinal. Reads and counts filter by the current user, but none of the delete
 * methods do.
 */
package com.cf.chateva.bean.local

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.util.Base64

import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.base.SingletonHolder
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.DataManagerInterface

import net.sqlcipher.database.SQLiteDatabase

const val CHAT_RECORDS_TABLE = "tb_ChatRecords"
private const val DB_FILE = "chatEva.db"

class DataManager(context: Context): DataManagerInterface{

    /**
     * Database key: Base64-decoded resource secret, deobfuscated in place.
     */
    private val databasePassword: String by lazy {

        // Built on the first database access and cached afterwards, so every open passes the same
        // key.
        val stringSecret = AweApplication.context.getString(R.string.CF_DATABASE_SECRET)
        val bytePassword = Base64.decode(stringSecret, Base64.DEFAULT)
        // Its return value is ignored, so the String below is built from whatever bytePassword
        // holds after this call.
        OCPAWrapper.deCodeBytes(bytePassword)
        String(bytePassword)
    }

    /**
     * This schema version must match the version that DataBaseHelper.onUpgrade migrates to.
     */
    private val dbHelper: DataBaseHelper = DataBaseHelper(context, DB_FILE, 2)

    private fun getCurrentUser(): String {

        // Falls back to "anonymous" when there is no user info or no uid, so all signed-out
        // records share one userName.
        return LoginAPI.getUserInfo()?.uid ?: "anonymous"
    }

    companion object: SingletonHolder<DataManager, Context>(::DataManager)

    fun addMsg(chatRecord: ChatRecord):Long{

        /**
         * Null lists become empty strings, e.g. files [a.mp3, b.mp3] and durations [3, 5] are
         * stored as "a.mp3,b.mp3" and "3,5".
         */
        val audioFiles = chatRecord.audioFiles?.joinToString(",") ?: ""
        val audioDurations = chatRecord.audioDuration?.joinToString(",") ?: ""

        return addMsg(chatType = chatRecord.chatType,
            from = chatRecord.from,
            text = chatRecord.content,
            state = chatRecord.state,
            audioFiles = audioFiles,
            audioDuration = audioDurations
        )
    }

    override fun deleteAllMsg(): Int {

        var resultCount = 0

        val database = dbHelper.getWritableDatabase(databasePassword)

        // use closes the database after the delete, and the next call reopens it through dbHelper.
        database.use {
            // A null where clause removes every row, for all users and chat types.
            resultCount = it.delete(CHAT_RECORDS_TABLE, null, null)
        }

        return resultCount
    }

    override fun deleteGroupMsg(chatType: String): Int {

        var resultCount = 0

        val database = dbHelper.getWritableDatabase(databasePassword)

        database.use {
            // Matches on chat type only, so rows from every user in that group are removed.
            resultCount = it.delete(CHAT_RECORDS_TABLE, "chatType=?", arrayOf(chatType))
        }

        return resultCount
    }

    override fun deleteMsg(id: Long): Int {

        var resultCount = 0

        val database = dbHelper.getWritableDatabase(databasePassword)

        database.use {
            resultCount = it.delete(CHAT_RECORDS_TABLE, "id=?", arrayOf(id.toString()))
        }

        return resultCount
    }

    fun deleteRecommend(chatType: String): Int{

        var resultCount = 0

        val database = dbHelper.getWritableDatabase(databasePassword)

        database.use {
            // `from` has integer affinity, so SQLite compares the ordinal bound as text as a
            // number.
            resultCount = it.delete(CHAT_RECORDS_TABLE,
                "`from`=? and " +
                        "chatType=?",
                arrayOf(ChatSource.RECOMMEND.ordinal.toString(), chatType))
        }

        return resultCount
    }

    override fun getChatRecords(chatType: String, start: Int, count: Int): List<ChatRecord> {

        val result = mutableListOf<ChatRecord>()

        val database: SQLiteDatabase

        try{

            // If the open fails, the method returns an empty list instead of throwing.
            database = dbHelper.getWritableDatabase(databasePassword)

        }
        catch (e: Exception){

            e.printStackTrace()

            return result
        }

        try {

            database.use {

                // Rows come back in ascending id order, and "$start,$count" is SQLite's
                // offset,count limit form, so start=20, count=10 returns the 21st to 30th rows.
                val records = database.query(
                    CHAT_RECORDS_TABLE,
                    null,
                    "chatType=? and userName=?",
                    arrayOf(chatType, getCurrentUser()),
                    null,
                    null,
                    "id",
                    "$start,$count"
                )

                records.use {
                    if (records.moveToFirst()) {
                        do {

                            val id = records.getLong(records.getColumnIndexOrThrow("id"))
                            // The cursor column is named from, without backticks.
                            val from = records.getInt(records.getColumnIndexOrThrow("from"))
                            val type = records.getString(records.getColumnIndexOrThrow("chatType"))
                            val state = records.getInt(records.getColumnIndexOrThrow("state"))
                            val content = records.getString(records.getColumnIndexOrThrow("content"))
                            val audioFiles = records.getString(records.getColumnIndexOrThrow("audioFiles"))
                            val audioDuration = records.getString(records.getColumnIndexOrThrow("audioDuration"))
                            val time = records.getString(records.getColumnIndexOrThrow("time"))

                            // State is stored as an ordinal, so reordering ChatMessageState
                            // changes how existing rows are read.
                            val msgState = ChatMessageState.fromOrdinal(state)

                            // Null or empty text gives a null list; otherwise "a.mp3, b.mp3" gives
                            // [a.mp3, b.mp3] after trimming.
                            val audioList = if(audioFiles.isNullOrEmpty()) {
                                null
                            }
                            else{
                                audioFiles.split(",").map { it.trim() }
                            }

                            // Parts that are empty or not all digits are dropped before trimming,
                            // so "3,5" gives [3, 5], an empty string gives an empty list, and null
                            // stays null.
                            val durationList = audioDuration?.split(",")
                                ?.filter { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }
                                ?.map { it.trim().toInt() }

                            result.add(
                                ChatRecord(
                                    id,
                                    from,
                                    content,
                                    type,
                                    msgState,
                                    audioList,
                                    durationList,
                                    time
                                )
                            )

                        } while (records.moveToNext())
                    }
                }
            }
        }
        catch (e: Exception){

            // A failure part way through the read still returns the records gathered so far.
            e.printStackTrace()
        }

        return result
    }

    override fun getChatRecordsCount(chatType: String): Long {

        var count = 0L

        // The database is opened outside the try, so a failure to open reaches the caller rather
        // than returning 0.
        val database = dbHelper.getWritableDatabase(databasePassword)

        try {

            // Counts the current user's records, as getChatRecords reads them.
            database.compileStatement("select count(*) from $CHAT_RECORDS_TABLE where chatType=? and userName=?").use { statement ->
                statement.bindString(1, chatType)
                statement.bindString(2, getCurrentUser())
                count = statement.simpleQueryForLong()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the database whether or not the count succeeded.
            database.close()
        }

        return count
    }

    override fun updateMsg(record: ChatRecord): Int {

        // Null lists are stored as empty strings, matching addMsg(ChatRecord).
        val audioFiles = (record.audioFiles ?: listOf()).joinToString(",")
        val audioDuration = (record.audioDuration ?: listOf()).joinToString(",")

        val values = ContentValues().apply {
            put("chatType", record.chatType)
            // Sets userName to the current user, so an updated row belongs to whoever is logged in
            // at the time.
            put("userName", getCurrentUser())
            put("`from`", record.from)
            put("content", record.content)
            put("audioFiles", audioFiles)
            put("audioDuration", audioDuration)
            put("state", record.state.ordinal)
        }

        val database = dbHelper.getWritableDatabase(databasePassword)

        // Returns the number of rows changed, which is 0 when no row has record.id; time is not in
        // values, so it keeps its value from the insert.
        return database.update(
                CHAT_RECORDS_TABLE,
                values,
                "id=?",
                arrayOf(record.id.toString())
            )
    }

    /**
     * Lists arrive already comma-joined, and time is omitted so the column default stamps the
     * local insert time.
     */
    override fun addMsg(
        chatType: String,
        from: Int,
        text: String,
        state: ChatMessageState,
        audioFiles: String,
        audioDuration: String
    ): Long {

        val values = ContentValues().apply {

            put("chatType", chatType)
            put("userName", getCurrentUser())
            put("`from`", from)
            put("content", text)
            put("audioFiles", audioFiles)
            put("audioDuration", audioDuration)
            put("state", state.ordinal)
        }

        val database = dbHelper.getWritableDatabase(databasePassword)

        // Returns the new row id, or -1 if the insert fails.
        return database.insert(CHAT_RECORDS_TABLE, null, values)
    }
}
