/*
 * A read-only list over four sections in order: an optional "header" marker, the example cards,
 * the chat records (a RECOMMEND record reads as "recommend"), and a "footer" marker. For example,
 * with a header, 2 examples and 3 records, the size is 7: 0 is the header, 1–2 are examples, 3–5
 * are records and 6 is the footer. The copy constructor lets each update start from a shallow copy
 * of the current list.
 */
package com.cf.chateva.module.chat.adapter

import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.response.ChatExample

private const val TAG = "AIChatDataItemList"

class AIChatDataItemList : AbstractList<Any>, Cloneable {

    companion object {
        /**
         * One shared instance with id Long.MAX_VALUE, so its id stays apart from ids from storage
         * and from negative local ids.
         */
        val RECOMMEND_RECORD = ChatRecord(Long.MAX_VALUE, ChatSource.RECOMMEND.ordinal, "")
    }

    /**
     * Both lists are owned per instance; copies hold the same record objects, so mutating a record
     * affects every copy.
     */
    private var exampleList: MutableList<ChatExample> = arrayListOf()
    private var chatRecords: MutableList<ChatRecord> = arrayListOf()
    var needHeader: Boolean = false

    /**
     * The id of the record most recently made last by addRecords, or of its replacement.
     */
    var lastMessageId: Long = 0
        private set

    /**
     *  Whether a footer item is appended after the records
     */
    private var needFooter: Boolean = true

    constructor() : super()

    /**
     * Copies the header flag, the examples, the records and lastMessageId from other; a null other
     * gives an empty list.
     */
    constructor(other: AIChatDataItemList?) : this() {
        other?.let {
            this.needHeader = it.needHeader
            this.exampleList.addAll(it.exampleList)
            this.chatRecords.addAll(it.chatRecords)
            this.lastMessageId = it.lastMessageId
        }
    }

    fun addMoreQuestion(): ChatRecord {
        chatRecords.add(RECOMMEND_RECORD)
        return RECOMMEND_RECORD
    }

    /**
     * The copy put back as last with isLastMessage false is a new object, so the diff treats the
     * old last row as changed.
     */
    fun addRecords(record: ChatRecord) {
        // The previous last record is put back as a copy that is no longer the last message
        chatRecords.removeLastOrNull()?.let { lastRecord ->
            chatRecords.add(lastRecord.copy(isLastMessage = false))
        }
        // The new record is marked as the last message in place.
        record.isLastMessage = true
        lastMessageId = record.id
        chatRecords.add(record)
    }

    val chatRecordCount: Int
        get() = this.chatRecords.size

    val hasRecords: Boolean
        get() = this.chatRecords.isNotEmpty()

    fun lastChatRecordOrNull() :ChatRecord? {
        return chatRecords.lastOrNull()
    }

    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Offsets step past each section. With a header and 2 examples, index 4 gives 4 − 2 − 1 = 1,
     * that is, chatRecords[1].
     */
    override fun get(index: Int): Any {
        val headerCount = if (needHeader) 1 else 0
        return if (headerCount != 0 && index == 0) {
            "header"
        } else if (index - headerCount < exampleList.size) {
            exampleList[index - headerCount]
        } else if (index - exampleList.size - headerCount < chatRecords.size) {
            val item = chatRecords[index - exampleList.size - headerCount]
            if (item.from == ChatSource.RECOMMEND.ordinal) {
                "recommend"
            } else {
                item
            }
        } else if (index < size && needFooter) {
            "footer"
        } else {
            // Any index at or past size ends here.
            throw IndexOutOfBoundsException()
        }
    }

    /**
     * Removes by equality; returns false when no record matches.
     */
    fun removeRecords(record: ChatRecord): Boolean {
        return chatRecords.remove(record)
    }

    fun removeRecommend() {
        chatRecords.find { item ->
            item.from == ChatSource.RECOMMEND.ordinal
        }?.let { chatRecords.remove(it) }
    }

    /**
     * The new record is appended at the end, not put at the old record's position.
     */
    fun replaceChatRecord(oldItem: ChatRecord, newItem: ChatRecord) {
        chatRecords.remove(oldItem)
        if (oldItem.isLastMessage) {
            lastMessageId = newItem.id
        }
        chatRecords.add(newItem)
    }

    override val size: Int
        get() = exampleList.size + chatRecords.size + (if (needHeader) 1 else 0) + (if (needFooter) 1 else 0)


    /**
     * Replaces all records; lastMessageId and the isLastMessage flags stay as they were before.
     */
    fun updateChatRecords(list: List<ChatRecord>) {
        chatRecords = list.toMutableList()
    }

    /**
     * A null list gives an empty example section.
     */
    fun updateExampleList(list: List<ChatExample>?) {
        exampleList = list?.toMutableList() ?: arrayListOf()
    }
}
