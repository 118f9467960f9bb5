/*
 * Stores login tokens, the user id, a test flag and a note request interval in one MMKV store
 * opened in multi-process mode, so separate app processes read the same values. Each getter and
 * saver reopens the store by FILE_KEY on every call instead of holding an instance. The string
 * getters return "" when their key was never written.
 */
package com.cf.chateva.util

import com.tencent.mmkv.MMKV

/**
 * 多进程核心数据
 */
object MultiProcessCoreDateUtils {
    private const val FILE_KEY = "com.baojin.aweframe.multi_process_core"
    private const val KEY_TOKEN = "key_token"
    private const val KEY_REFRESH_TOKEN = "key_refresh_token"
    private const val KEY_UID = "key_uid"
    private const val KEY_IS_TEST = "is_test"
    private const val KEY_NOTE_REQUEST_FREQUENCY = "note_request_frequency"
    /**
     * 300,000 ms, used both as the default and as the floor for the note interval.
     */
    private const val MINUTE_REQUEST_FREQUENCY = 5 * 60 * 1000L // 5分钟
    val token: String?
        get() = MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).decodeString(KEY_TOKEN, "")
    val refreshToken: String?
        get() = MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).decodeString(KEY_REFRESH_TOKEN, "")

    val uid: String?
        get() = MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).decodeString(KEY_UID, "")

    val noteRequestFrequencyMillis: Long
        get() {
            // The floor applies on read: a saved 60,000 still reads back as 300,000, while 600,000
            // reads back unchanged.
            val millis =
                MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).decodeLong(
                    KEY_NOTE_REQUEST_FREQUENCY,
                    MINUTE_REQUEST_FREQUENCY
                )
            // 不低于5分钟
            return Math.max(millis, MINUTE_REQUEST_FREQUENCY)
        }

    /**
     * 以毫秒为单位
     */
    fun saveNoteRequestFrequency(millis: Long) {
        // Stored as given, without clamping; the minimum is enforced only by
        // noteRequestFrequencyMillis.
        MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).encode(KEY_NOTE_REQUEST_FREQUENCY, millis)
    }

    val isTest: Boolean
        get() = MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).decodeBool(KEY_IS_TEST, false)


    /**
     * 保存IsTest
     */
    fun saveIsTest(isTest: Boolean) {
        MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).encode(KEY_IS_TEST, isTest)
    }

    /**
     * 保存token
     */
    fun saveToken(token: String) {
        MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).encode(KEY_TOKEN, token)
    }

    /**
     * 保存RefreshToken
     */
    fun saveRefreshToken(refreshToken: String) {
        MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).encode(KEY_REFRESH_TOKEN, refreshToken)
    }

    /**
     * 保存uid
     */
    fun saveUid(token: String) {
        MMKV.mmkvWithID(FILE_KEY, MMKV.MULTI_PROCESS_MODE).encode(KEY_UID, token)
    }
}
