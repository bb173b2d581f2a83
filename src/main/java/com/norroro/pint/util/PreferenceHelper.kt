/*
 * A thin wrapper over one private SharedPreferences file. Reads return the default when a key is
 * absent, and writes use apply, so they are saved asynchronously.
 */
package com.norroro.pint.util

import android.content.Context

/**
 * 按名称读写的SharedPreferences
 */
class PreferenceHelper(context: Context, name: String) {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
