// Stand-in for LitePal's entry point org.litepal.LitePal (library not served by any registry).
package org.litepal

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

/** Holds the app context and opens the app's database file "litepal.db" on first use. */
object LitePal {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var db: SQLiteDatabase? = null

    /** Call once from Application.onCreate. */
    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /** The open database; without initialize it falls back to the current Application. */
    @JvmStatic
    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        db?.let { return it }
        val ctx = context ?: (Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context?)
            ?: throw IllegalStateException("LitePal.initialize(context) was not called")
        return ctx.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null).also { db = it }
    }
}
