/*
 * Keeps chat messages grouped by chatType and reads them back a page at a time.
 */
package com.cf.chateva.bean

/**
 * Local chat history store (implemented by bean.local.DataManager).
 */
interface DataManagerInterface {

    /**
     * Returns the new record's id; the defaults describe a normal message with no audio.
     */
    fun addMsg(
        chatType: String,
        from: Int,
        text: String,
        state: ChatMessageState = ChatMessageState.NORMAL,
        audioFiles: String = "",
        audioDuration: String = ""
    ): Long

    fun updateMsg(record: ChatRecord): Int

    fun deleteMsg(id: Long): Int

    fun deleteGroupMsg(chatType: String): Int

    fun deleteAllMsg(): Int

    /**
     * start and count select one page of a single chatType's records.
     */
    fun getChatRecords(chatType: String, start: Int, count: Int): List<ChatRecord>

    fun getChatRecordsCount(chatType: String): Long
}
