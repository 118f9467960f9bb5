package com.cf.chateva.persistence

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own key-value store (privacy consent, first-install time, popup times, login history ...),
 * usable before the privacy consent, as no SDK is needed for it.
 */
object AweKeyValue {

    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("awe_key_value", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getLong(key: String, def: Long): Long = sp.getLong(key, def)

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun getString(key: String, def: String? = null): String? = sp.getString(key, def)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
}
