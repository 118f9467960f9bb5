// Stand-in for Tencent MMKV (com.tencent:mmkv): its native library does not load on the JVM, so each MMKV id is kept
// in a SharedPreferences file of that name. Only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2
        private var appContext: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            appContext = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            val ctx = appContext ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(ctx.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun defaultMMKV(mode: Int, cryptKey: String?): MMKV = mmkvWithID("mmkv.default", mode)
    }

    fun allKeys(): Array<String>? = sp.all.keys.toTypedArray()

    fun getBoolean(key: String, defValue: Boolean) = sp.getBoolean(key, defValue)
    fun getFloat(key: String, defValue: Float) = sp.getFloat(key, defValue)
    fun getInt(key: String, defValue: Int) = sp.getInt(key, defValue)
    fun getLong(key: String, defValue: Long) = sp.getLong(key, defValue)
    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    fun putBoolean(key: String, value: Boolean): MMKV = apply { sp.edit().putBoolean(key, value).apply() }
    fun putFloat(key: String, value: Float): MMKV = apply { sp.edit().putFloat(key, value).apply() }
    fun putInt(key: String, value: Int): MMKV = apply { sp.edit().putInt(key, value).apply() }
    fun putLong(key: String, value: Long): MMKV = apply { sp.edit().putLong(key, value).apply() }
    fun putString(key: String, value: String?): MMKV = apply { sp.edit().putString(key, value).apply() }
    fun remove(key: String): MMKV = apply { sp.edit().remove(key).apply() }

    /** Every write above is already handed to SharedPreferences. */
    fun apply() {}
    fun commit(): Boolean = true

    fun decodeString(key: String, defaultValue: String?): String? = getString(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long): Long = getLong(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)
    fun encode(key: String, value: Long): Boolean { putLong(key, value); return true }
    fun encode(key: String, value: Boolean): Boolean { putBoolean(key, value); return true }
    fun encode(key: String, value: String?): Boolean { putString(key, value); return true }
}
