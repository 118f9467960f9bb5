/*
 * Holds the chat list and the question and answer session for the chat screen. Every change copies
 * the current AIChatDataItemList into a new one and publishes it, so the adapter's diff always
 * gets a new list. sendMessage stores the question and calls askQuestion. It then adds either a
 * typed answer at once, or a WAITING placeholder with a RES_WAITING session. The fragment answers
 * RES_WAITING by calling pollResponse, which posts RES_WAITING again while the server keeps
 * polling. That loop is capped at two minutes from the session start, and canSend locks input for
 * the whole exchange.
 */
package com.cf.chateva.module.chat

import android.os.SystemClock
import android.util.Base64
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.baojin.framework.extensions.get
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.ChatMessageState
import com.cf.chateva.bean.ChatRecommendQuestion
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.ChatSession
import com.cf.chateva.bean.ChatSessionState
import com.cf.chateva.bean.ChatSource
import com.cf.chateva.bean.local.DataManager
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.response.ChatResponse
import com.cf.chateva.module.chat.adapter.AIChatDataItemList
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.Logger

import java.io.BufferedInputStream
import java.io.FileInputStream

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "AIChatViewModel"

class AIChatViewModel : BaseViewModel() {
    companion object {
        /**
         * Read from the application context when the class first loads; it is the answer used
         * after a final poll error or a timeout.
         */
        @JvmField
        val DEFAULT_ANSWER: String = AweApplication.context.getString(R.string.chat_default_answer)
        @JvmField
        val AI_THINKING: String = AweApplication.context.getString(R.string.chat_ai_thinking)
    }

    var recommendQuestion: ChatRecommendQuestion? = null
    /**
     * The postfix decrement yields -1, then -2 and so on, giving each unsaved record a distinct
     * negative id that cannot collide with storage ids.
     */
    private var autoDecrementID: Long = -1

    private val _aiChatDataItemList = MutableLiveData<AIChatDataItemList>()
    val aiChatDataItemList: LiveData<AIChatDataItemList> = _aiChatDataItemList

    private val _chatSession = MutableLiveData<ChatSession>()
    val chatSession: LiveData<ChatSession> = _chatSession

    /**
     * Builds a record with id -1 and stores it when addToDB is set. An insert result of -1 is
     * treated as a failure and gets a negative local id instead. The record becomes the list's
     * last message, and setValue means callers must be on the main thread, which viewModelScope
     * provides.
     */
    private fun addMessage(
        content: String, from: ChatSource, typeEffect: Boolean = false, addToDB: Boolean = true,
        state: ChatMessageState = ChatMessageState.NORMAL, audioPath: String = "", audioTime: Int = 0
    ): ChatRecord {
        val newList = AIChatDataItemList(aiChatDataItemList.value)
        // An empty audioPath means a text record; otherwise the file and duration are stored as
        // one-item lists.
        val record = if (audioPath.isEmpty()) {
            ChatRecord(
                -1, from.ordinal, content, chatType, state = state, typeEffect = typeEffect,
            )
        } else {
            ChatRecord(
                -1,
                from.ordinal,
                content,
                chatType, state = state,
                typeEffect = typeEffect,
                audioFiles = listOf(audioPath),
                audioDuration = listOf(audioTime),
            )
        }
        val id = if (addToDB) {
            getDataManager().addMsg(record).let {
                if (it == -1L) {
                    autoDecrementID--
                } else {
                    it
                }
            }
        } else {
            Logger.d(TAG, "addMessage: $content")
            autoDecrementID--
        }
        record.id = id
        newList.addRecords(record)
        _aiChatDataItemList.value = newList
        return record
    }

    private fun getDataManager(): DataManager {
        return DataManager.getInstance(AweApplication.context)
    }

    /**
     * 刷新聊天记录
     */
    fun refreshChatHistory() {
        // Keeps the header flag and example cards from the current list and replaces only the
        // records with those DataManager returns for chatType.
        viewModelScope.launch {
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            val chatRecords = getDataManager().getChatRecords(chatType, 0, 500)
            Logger.d(TAG, "loadData: ${chatRecords.size}")
            newList.updateChatRecords(chatRecords)
            _aiChatDataItemList.postValue(newList)
        }
    }

    /**
     * 加载数据
     *
     * @param hasHeader 是否需要头部
     * @param loadExample 是否需要加载示例数据
     */
    fun loadData(hasHeader: Boolean = true, loadExample: Boolean = true) {
        Logger.d(TAG, "loadData: $chatType")
        // Starts from an empty list, so unsaved records such as a WAITING placeholder are dropped.
        // Examples come from the network first; a failed fetch leaves the example section empty.
        viewModelScope.launch {
            val newList = AIChatDataItemList()
            newList.needHeader = hasHeader
            // 1. 加载问题示例
            if (loadExample) {
                val exampleList = NetworkApi.getEvaExampleList()
                if (exampleList.isSuccess) {
                    newList.updateExampleList(exampleList.getOrNull()?.list)
                }
            }
            // 2. 加载聊天记录
            val chatRecords = getDataManager().getChatRecords(chatType, 0, 500)
            Logger.d(TAG, "loadData: ${chatRecords.size}")
            newList.updateChatRecords(chatRecords)
            _aiChatDataItemList.postValue(newList)
        }
    }

    /**
     * Used for storage queries, new records and the askQuestion call; it defaults to the FREE_CHAT
     * id.
     */
    var chatType: String = ChatFunction.FREE_CHAT.id

    /**
     * 是否允许发送问题
     */
    private val _canSend = MutableStateFlow(true)
    /**
     * Starts true, so the first question can be sent right away.
     */
    val canSend: StateFlow<Boolean> = _canSend.asStateFlow()

    /**
     * 120000 ms minus the time since the session started: a session started 30000 ms ago has 90000
     * ms left. Zero or less makes withTimeoutOrNull return null at once.
     */
    private fun calculatePollRemain(chatSession: ChatSession): Long {
        return 2 * 60 * 1000 - (SystemClock.uptimeMillis() - chatSession.startTimestamp)
    }

    fun enableSend(enable: Boolean) {
        _canSend.value = enable
    }

    fun askTextQuestion(textQuestion: String) {
        DataRptWrapper.reportQuestionSend(DataRptWrapper.QuestionFrom.CUSTOM, textQuestion.length, false)
        sendMessage(textQuestion, "")
    }

    /**
     * Reports before reading. The whole file is read and Base64-encoded without line breaks; any
     * read failure gives an empty string, and the method then returns without adding a message or
     * changing canSend.
     */
    fun askAudioQuestion(filePath: String, time: Int) {
        DataRptWrapper.reportQuestionSend(DataRptWrapper.QuestionFrom.CUSTOM, time, false, DataRptWrapper.QuestionType.AUDIO)
        // 读取文件，转成Base64字符串
        val audioString = try {
            BufferedInputStream(FileInputStream(filePath)).use { input ->
                Base64.encodeToString(input.readBytes(), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        if (audioString.isEmpty()) {
            // 失败了
            return
        }
        sendMessage("", audioString, filePath, time)
    }

    /**
     * Locks sending first, then stores the question and publishes a REQ_WAITING session before the
     * network call.
     */
    fun sendMessage(
        textContent: String, audioContent: String, audioPath: String = "", audioTime: Int = 0
    ) {
        viewModelScope.launch {
            // 禁止发送消息
            enableSend(false)
            val record = addMessage(textContent, ChatSource.SELF, audioPath = audioPath, audioTime = audioTime)
            var chatSession = ChatSession(
                aiQuestionMessageId = record.id,
                status = ChatSessionState.REQ_WAITING,
            )
            // Set at once: handleSendError copies this session when the request fails.
            _chatSession.value = chatSession
            // 1. 发送消息给服务端
            var chatResponse = NetworkApi.askQuestion(chatType, textContent, audioContent)
            val data = chatResponse.getOrNull()
            if (data == null) {
                handleSendError(chatResponse)
                return@launch
            }
            // When the server returns questionContent, the stored question is rewritten with it,
            // and a copied list is published so the row is bound again.
            if (data.questionContent != null) {
                record.content = data.questionContent
                getDataManager().updateMsg(
                    record
                )
                // 更新界面
                val newList = AIChatDataItemList(aiChatDataItemList.value)
                _aiChatDataItemList.value = newList
            }
            // keepPoll gives an unsaved WAITING placeholder for polling to fill later. Otherwise
            // the answer is stored at once with typeEffect, so it is typed out.
            val answerRecord = if (data.keepPoll) {
                addMessage("", ChatSource.AI, addToDB = false, state = ChatMessageState.WAITING)
            } else {
                DataRptWrapper.reportQuestionAnswer(
                    DataRptWrapper.QuestionFrom.CUSTOM, data.content.length, false,
                    SystemClock.uptimeMillis() - chatSession.startTimestamp, data.modelId ?: 0
                )
                addMessage(data.content, ChatSource.AI, typeEffect = true).apply {
                    // A questionId of "0" is stored as null, and onLikeClick then stops before
                    // sending feedback.
                    question_id = if (data.questionId != "0") data.questionId else null
                    modelId = data.modelId ?: 0
                }
            }
            Logger.d(TAG, "sendMessage: wait for $answerRecord")
            // Sending stays locked on success here; the fragment unlocks it when the typing
            // animation ends.
            val state = if (data.keepPoll) ChatSessionState.RES_WAITING else ChatSessionState.RES_SUCCESS
            chatSession = chatSession.copy(
                status = state,
                aiMessageId = answerRecord.id,
                questionId = data.questionId,
                nextPollDelay = data.delay
            )
            _chatSession.postValue(chatSession)
        }
    }

    /**
     * Relies on sendMessage having set _chatSession before the request. The last record, the
     * question just added, is marked FAILED. A failure that is not a NetworkException gets code
     * 601 and the default network error text.
     */
    private fun handleSendError(chatResponse: Result<ChatResponse>) {
        Logger.d(TAG, "sendMessage: ")
        updateLastMessageFailedState()
        val exception = chatResponse.exceptionOrNull() as? NetworkException
        val chatSession = _chatSession.value!!.copy(
            status = ChatSessionState.REQ_FAILED,
            errorMsg = exception?.message ?: AweApplication.context
                .getString(R.string.load_more_network_error),
            errorCode = exception?.code ?: 601
        )
        _chatSession.postValue(chatSession)
        // 允许发送消息
        enableSend(true)
    }

    /**
     * The record is changed in place and in storage, without publishing a new list; the fragment's
     * REQ_FAILED branch redraws that row by id.
     */
    private fun updateLastMessageFailedState() {
        val data = _aiChatDataItemList.value
        if (data.isNullOrEmpty()) {
            // ignore
            return
        }
        val lastRecord = data.lastChatRecordOrNull()
        if (lastRecord != null) {
            lastRecord.state = ChatMessageState.FAILED
            getDataManager().updateMsg(lastRecord)
        }
    }

    /**
     * 轮询获取AI的回复
     */
    fun pollResponse() {
        // Each call makes one delayed request with the session as it was when the call ran.
        // keepPoll posts the session again with the server's delay, and the fragment's RES_WAITING
        // branch then calls this again. The two-minute limit covers both the delay and the
        // request.
        viewModelScope.launch {
            val session = chatSession.value!!
            val pollRemain = calculatePollRemain(session)
            val pollResult = withTimeoutOrNull(pollRemain) {
                // The wait is never below 500 ms: a server delay of 200 becomes 500, while 1500
                // stays 1500.
                val delayTime = if (session.nextPollDelay >= 500) session.nextPollDelay else 500L
                Logger.d(TAG, "queryResponse: $delayTime")
                delay(delayTime)
                // The fragment checks questionId for null before calling this method.
                val answerResponse = NetworkApi.getAnswer(session.questionId!!)
                if (answerResponse.isSuccess) {
                    val answerData = answerResponse.get()
                    if (answerData.keepPoll) {
                        val currentSession = session.copy(nextPollDelay = answerData.delay)
                        _chatSession.postValue(currentSession)
                    } else {
                        // 回答完毕，更新UI
                        val newList = AIChatDataItemList(aiChatDataItemList.value)
                        // The placeholder is found by aiMessageId and replaced with a stored copy
                        // that carries the storage id. If it is gone, for example after loadData
                        // rebuilt the list from storage, the answer is appended instead.
                        val record = newList.firstOrNull {
                            it is ChatRecord && it.id == session.aiMessageId
                        } as? ChatRecord
                        val messageId =
                            getDataManager().addMsg(chatType, ChatSource.AI.ordinal, answerData.content)
                        if (record != null) {
                            newList.replaceChatRecord(
                                record,
                                record.copy(
                                    id = messageId,
                                    content = answerData.content,
                                    state = ChatMessageState.NORMAL,
                                    question_id = session.questionId,
                                    typeEffect = true,
                                    modelId = answerData.modelId ?: 0
                                )
                            )
                        } else {
                            newList.addRecords(
                                ChatRecord(
                                    messageId, ChatSource.AI.ordinal, answerData.content, chatType,
                                    state = ChatMessageState.NORMAL,
                                    question_id = session.questionId, typeEffect = true,
                                    modelId = answerData.modelId ?: 0
                                )
                            )
                        }
                        // The list is posted before RES_SUCCESS; canSend is turned back on later,
                        // when typing ends.
                        _aiChatDataItemList.postValue(newList)
                        val currentSession =
                            session.copy(status = ChatSessionState.RES_SUCCESS)
                        _chatSession.postValue(currentSession)
                        DataRptWrapper.reportQuestionAnswer(
                            DataRptWrapper.QuestionFrom.CUSTOM, answerData.content.length, false,
                            SystemClock.uptimeMillis() - session.startTimestamp, answerData.modelId ?: 0
                        )
                    }
                } else {
                    handlePollError(answerResponse, session)
                }
            }
            // A null result means the two-minute limit ran out, whether during the delay or during
            // the request.
            if (pollResult == null) {
                // 2分钟过去了，超时
                handleTimeout(session)
                return@launch
            }
        }
    }

    /**
     * Final errors replace the placeholder with DEFAULT_ANSWER, post RES_FAILED and unlock
     * sending. The answer is written to storage only when the placeholder is still in the list.
     */
    private fun handlePollError(answerResponse: Result<ChatResponse>, session: ChatSession) {
        val exception = answerResponse.exceptionOrNull() as? NetworkException
        // SERVER_ERROR, and failures that are not a NetworkException, are not final. The session
        // is posted again unchanged, and the original start time still limits how long this can go
        // on.
        if (exception != null && exception.code != ErrorCode.SERVER_ERROR) {
            // 更新UI，使用缺省回复
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            val record =
                newList.firstOrNull { it is ChatRecord && it.id == session.aiMessageId } as? ChatRecord
            if (record != null) {
                val answer = DEFAULT_ANSWER
                newList.replaceChatRecord(
                    record,
                    record.copy(
                        id = getDataManager().addMsg(
                            chatType,
                            ChatSource.AI.ordinal,
                            answer
                        ),
                        content = answer,
                        state = ChatMessageState.NORMAL,
                        typeEffect = true
                    )
                )
                _aiChatDataItemList.postValue(newList)
            }
            val currentSession =
                session.copy(status = ChatSessionState.RES_FAILED, errorMsg = exception.message, errorCode = exception.code)
            _chatSession.postValue(currentSession)
            enableSend(true)
            return
        }

        // 其他情况：重新发布当前会话
        _chatSession.postValue(session)
    }

    /**
     * The default answer is always written to storage. It either replaces the placeholder or is
     * appended, then the session becomes RES_TIMEOUT and sending is unlocked.
     */
    private fun handleTimeout(session: ChatSession) {
        // 超时了，使用缺省回复
        val newList = AIChatDataItemList(aiChatDataItemList.value)
        val record =
            newList.firstOrNull { it is ChatRecord && it.id == session.aiMessageId } as? ChatRecord
        val answer = DEFAULT_ANSWER
        val id = getDataManager().addMsg(chatType, ChatSource.AI.ordinal, answer)
        if (record != null) {
            // 替换卡片
            newList.replaceChatRecord(
                record,
                record.copy(
                    id = id,
                    content = answer,
                    state = ChatMessageState.NORMAL,
                    typeEffect = true
                )
            )
            _aiChatDataItemList.postValue(newList)
        } else {
            // 添加答案
            newList.addRecords(
                ChatRecord(
                    id,
                    ChatSource.AI.ordinal,
                    answer,
                    state = ChatMessageState.NORMAL,
                    typeEffect = true
                )
            )
            _aiChatDataItemList.postValue(newList)
        }
        val currentSession = session.copy(status = ChatSessionState.RES_TIMEOUT)
        _chatSession.postValue(currentSession)
        // 允许发送消息
        enableSend(true)
    }

    /**
     * 重发消息
     */
    fun resendMessage(chatRecord: ChatRecord) {
        // Deletes the record from storage and from the list, then sends its content again as text
        // only.
        viewModelScope.launch {
            // 1. 删除本地消息
            getDataManager().deleteMsg(chatRecord.id)
            // 2. 更新UI
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            newList.removeRecords(chatRecord)
            _aiChatDataItemList.value = newList
            // 3. 发送消息
            sendMessage(chatRecord.content, "")
        }
    }

    /**
     * RECOMMEND rows go through removeRecommend and deleteRecommend; other records are removed by
     * equality and deleted by id. A null record reposts the list unchanged.
     */
    fun deleteMessage(chatRecord: ChatRecord?) {
        viewModelScope.launch {
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            if (chatRecord != null) {
                if (chatRecord.from == ChatSource.RECOMMEND.ordinal) {
                    // 删除推荐问题
                    newList.removeRecommend()
                    getDataManager().deleteRecommend(chatType)
                } else {
                    newList.removeRecords(chatRecord)
                    getDataManager().deleteMsg(chatRecord.id)
                }
            }
            // 3. 更新UI
            _aiChatDataItemList.postValue(newList)
        }
    }

    /**
     * Appends the shared RECOMMEND_RECORD, sets chatType on that shared object, and stores it.
     */
    fun addMoreQuestion() {
        val newList = AIChatDataItemList(_aiChatDataItemList.value)
        val customQuestion = newList.addMoreQuestion()
        customQuestion.chatType = chatType
        getDataManager().addMsg(customQuestion)
        _aiChatDataItemList.postValue(newList)
    }

    fun resendQuestion(record: ChatRecord) {
        viewModelScope.launch {
            // 1. 删除本地消息
            getDataManager().deleteMsg(record.id)
            // 2. 更新UI
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            newList.removeRecords(record)
            _aiChatDataItemList.value = newList
            // 3. 重新发送消息
            if (record.audioFiles.isNullOrEmpty() || record.audioDuration.isNullOrEmpty()) {
                // Audio is resent only when both the file list and the duration list are
                // non-empty, using their first items. askAudioQuestion reads the file again, so a
                // deleted file ends the resend silently.
                askTextQuestion(record.content)
            } else {
                askAudioQuestion(record.audioFiles!![0], record.audioDuration!![0])
            }
        }
    }

    /**
     * Mock消息
     */
    fun mockSendMessage(question: String, answer: String) {
        Logger.d(TAG, "mockSendMessage: $question $answer")
        DataRptWrapper.reportQuestionSend(DataRptWrapper.QuestionFrom.EXAMPLE, question.length, false)
        // No network call: the question appears unsaved, a WAITING placeholder follows after 500
        // ms, and after 1500 ms more both are stored and the placeholder is replaced by the canned
        // answer.
        viewModelScope.launch {
            val startTime = SystemClock.uptimeMillis()
            // 禁止发送消息
            _canSend.value = false
            // 1. 添加问题，但是不要添加到DB，考虑到是示例问题
            var questionRecord = addMessage(question, ChatSource.SELF, addToDB = false)
            var chatSession = ChatSession(
                aiQuestionMessageId = questionRecord.id,
                aiMessageId = null,
                questionId = "mock",
                status = ChatSessionState.REQ_WAITING,
            )
            _chatSession.value = chatSession
            delay(500)
            // 2. 添加答案
            var answerRecord = addMessage("", ChatSource.AI, addToDB = false, state = ChatMessageState.WAITING)
            // The mock flag tells the fragment's onTypedAnimatorEnd to skip the row redraw for
            // this answer.
            answerRecord.isMock = true
            // questionId is null here, so the fragment's RES_WAITING branch does not start
            // polling.
            _chatSession.value = ChatSession(
                aiQuestionMessageId = questionRecord.id,
                aiMessageId = answerRecord.id,
                questionId = null,
                status = ChatSessionState.RES_WAITING,
            )
            delay(1500)
            // 3. 更新数据
            val newList = AIChatDataItemList(aiChatDataItemList.value)
            // 3.1 更新问题
            // 注意这个问题要添加到DB
            getDataManager().addMsg(questionRecord)
            // 3.2 更新答案
            val messageId =
                getDataManager().addMsg(answerRecord.chatType, answerRecord.from, answer)
            newList.replaceChatRecord(
                answerRecord,
                answerRecord.copy(
                    id = messageId,
                    content = answer,
                    state = ChatMessageState.NORMAL,
                    typeEffect = true
                )
            )
            // The session moves to RES_SUCCESS; sending unlocks when the answer finishes typing.
            chatSession = chatSession.copy(aiMessageId = messageId, status = ChatSessionState.RES_SUCCESS)
            _chatSession.value = chatSession
            _aiChatDataItemList.postValue(newList)
            DataRptWrapper.reportQuestionAnswer(
                DataRptWrapper.QuestionFrom.EXAMPLE, question.length, false,
                SystemClock.uptimeMillis() - startTime, 0
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared: ")
    }

    override fun getPageName(): String {
        return "ai_chat"
    }
}
