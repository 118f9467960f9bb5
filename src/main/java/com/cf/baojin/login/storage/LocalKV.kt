/*
 * Stores key-value data by section over one shared MMKV store. Each LocalKV puts its section name
 * and an underscore in front of every key, so sections keep separate key spaces inside the same
 * multi-process store. The typed getters and setters pass the prefixed key straight to MMKV, and
 * edit() returns a LocalKVEditor that writes through this same instance. The companion keeps a
 * default section, and init must run first because it initializes MMKV before that section is
 * built.
 */
package com.cf.baojin.login.storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * @desc 本地key value 存储管理器，Tencent MMKV 封装
 */
class LocalKV(private val mSectionName: String) {

    /**
     * Every LocalKV opens the same default MMKV in multi-process mode, so sections differ only by
     * their key prefix.
     */
    private val mMMKV: MMKV

    init {
        mMMKV = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
    }

    private fun getKeyName(key: String): String {
        // For section "localkv_default" and key "token" this gives "localkv_default_token". Every
        // getter, setter and remove goes through it.
        return mSectionName + "_" + key
    }

    fun allKeys(): Array<String> {
        // Returns every key in the shared store, prefixes included, across all sections. It
        // returns an empty array when MMKV gives null.
        return mMMKV.allKeys() ?: emptyArray()
    }

    /**
     * 获取属于该section的所有key
     */
    fun allSectionNameKey(): List<String> {
        val keys = mMMKV.allKeys()
        // 属于该section的所有key
        val sectionKeys = ArrayList<String>()
        var resultKeys: MutableList<String> = mutableListOf()
        if (null != keys) {
            keys.forEach {
                if (it.startsWith(mSectionName)) {
                    sectionKeys.add(it)
                }
            }
            resultKeys = ArrayList(sectionKeys.size) // 去掉section前缀后的key
            sectionKeys.forEach {
                // Removes the section name and the underscore, so "localkv_default_token" becomes
                // "token", the form the getters take.
                val resultKey = it.substring(mSectionName.length + 1)
                resultKeys.add(resultKey)
            }
        }
        return resultKeys
    }

    fun apply() {
        return mMMKV.apply()
    }

    fun commit(): Boolean {
        return mMMKV.commit()
    }

    fun edit(): LocalKVEditor {
        return LocalKVEditor(this)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return mMMKV.getBoolean(getKeyName(key), defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return mMMKV.getFloat(getKeyName(key), defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        return mMMKV.getInt(getKeyName(key), defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return mMMKV.getLong(getKeyName(key), defValue)
    }

    fun getString(key: String, defValue: String): String {
        // A null from MMKV becomes an empty string, so callers never receive null.
        return mMMKV.getString(getKeyName(key), defValue) ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        mMMKV.putBoolean(getKeyName(key), value)
    }

    fun putFloat(key: String, value: Float) {
        mMMKV.putFloat(getKeyName(key), value)
    }

    fun putInt(key: String, value: Int) {
        mMMKV.putInt(getKeyName(key), value)
    }

    fun putLong(key: String, value: Long) {
        mMMKV.putLong(getKeyName(key), value)
    }

    fun putString(key: String, value: String?) {
        mMMKV.putString(getKeyName(key), value)
    }

    fun remove(key: String) {
        mMMKV.remove(getKeyName(key))
    }

    companion object {
        private var sDefSectionInstance: LocalKV? = null

        /**
         * Creates the default section lazily if init has not run yet. MMKV must already be
         * initialized for the constructor's defaultMMKV call to succeed.
         */
        fun defSectionInstance(): LocalKV {
            if (null == sDefSectionInstance) {
                sDefSectionInstance = LocalKV("localkv_default")
            }
            return sDefSectionInstance!!
        }

        /**
         * 初始化MMKV并创建默认section实例
         */
        @JvmStatic
        fun init(context: Context) {
            MMKV.initialize(context)
            sDefSectionInstance = LocalKV("localkv_default")
        }
    }
}
