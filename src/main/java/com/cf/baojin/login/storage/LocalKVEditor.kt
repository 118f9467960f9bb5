/*
 * Lets callers chain writes on one LocalKV. Each put or remove writes through at once and returns
 * the same editor, and apply and commit only forward to the LocalKV, so there is no pending batch
 * to discard.
 */
package com.cf.baojin.login.storage

/**
 * @desc 本地key value 存储管理器Editor，Tencent MMKV 封装
 */
class LocalKVEditor(private val mLocalKV: LocalKV) {

    /**
     * Returns keys from the whole store with their prefixes, not just this section's keys.
     */
    fun allKeys(): Array<String> {
        return mLocalKV.allKeys()
    }

    fun apply() {
        mLocalKV.apply()
    }

    fun commit(): Boolean {
        return mLocalKV.commit()
    }

    fun putBoolean(key: String, value: Boolean): LocalKVEditor {
        mLocalKV.putBoolean(key, value)
        return this
    }

    fun putFloat(key: String, value: Float): LocalKVEditor {
        mLocalKV.putFloat(key, value)
        return this
    }

    fun putInt(key: String, value: Int): LocalKVEditor {
        mLocalKV.putInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): LocalKVEditor {
        mLocalKV.putLong(key, value)
        return this
    }

    fun putString(key: String, value: String?): LocalKVEditor {
        mLocalKV.putString(key, value)
        return this
    }

    fun remove(key: String): LocalKVEditor {
        mLocalKV.remove(key)
        return this
    }
}
