// Stand-in for Anko's AnkoInternals (library not served by any registry).
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Builds and starts Intents whose extras come from key-value pairs. */
object AnkoInternals {
    /** An Intent for activity, with params as extras. */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }

    /** Starts activity with params as extras (NEW_TASK when ctx is not an Activity). */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = createIntent(ctx, activity, params)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    /** Puts each value under its key by its type; a list whose items are all Parcelable goes in as a Parcelable list. */
    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is List<*> -> if (value.all { it is Parcelable }) {
                    intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as Parcelable }))
                } else {
                    intent.putExtra(key, if (value is Serializable) value else ArrayList(value))
                }
                is Array<*> -> when {
                    value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String>)
                    value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Array<CharSequence>)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable>)
                    else -> intent.putExtra(key, value as Serializable)
                }
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
    }
}
