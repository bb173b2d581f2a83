// Stand-in for LitePal's LitePalSupport (library not served by any registry).
package org.litepal.crud

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.litepal.LitePal

/**
 * Base of entities stored in SQLite: one table per class (its simple name, lower case), an
 * auto-increment "id" column and one column per String / primitive / boxed-primitive field.
 * A numeric field named id (or _id) mirrors the row id.
 */
abstract class LitePalSupport {
    @Transient
    private var baseObjId: Long = 0

    /** Inserts the entity, or updates its row when it was saved before; true on success. */
    @Synchronized
    fun save(): Boolean = try {
        val db = LitePal.getDatabase()
        val table = javaClass.simpleName.lowercase()
        val fields = columns(javaClass)
        ensureTable(db, table, fields)
        val values = ContentValues()
        for (f in fields) {
            when (val v = f.get(this)) {
                null -> values.putNull(f.name.lowercase())
                is Boolean -> values.put(f.name.lowercase(), if (v) 1 else 0)
                is Char -> values.put(f.name.lowercase(), v.toString())
                is Number -> if (v is Float || v is Double) values.put(f.name.lowercase(), v.toDouble())
                             else values.put(f.name.lowercase(), v.toLong())
                else -> values.put(f.name.lowercase(), v.toString())
            }
        }
        val idField = idField(javaClass)
        if (baseObjId == 0L) baseObjId = (idField?.get(this) as Number?)?.toLong() ?: 0
        if (baseObjId > 0 && db.update(table, values, "id = ?", arrayOf(baseObjId.toString())) > 0) {
            true
        } else {
            if (baseObjId > 0) values.put("id", baseObjId)
            baseObjId = db.insertOrThrow(table, null, values)
            if (idField?.type == Int::class.javaPrimitiveType || idField?.type == Int::class.javaObjectType) {
                idField?.set(this, baseObjId.toInt())
            } else idField?.set(this, baseObjId)
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private companion object {
        val simple = setOf(
            String::class.java, Char::class.javaPrimitiveType, Char::class.javaObjectType,
            Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
            Short::class.javaPrimitiveType, Short::class.javaObjectType, Byte::class.javaPrimitiveType, Byte::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
            Float::class.javaPrimitiveType, Float::class.javaObjectType, Double::class.javaPrimitiveType, Double::class.javaObjectType
        )

        fun isId(f: Field) = f.name.equals("id", true) || f.name.equals("_id", true)

        fun stored(f: Field) = !Modifier.isStatic(f.modifiers) && !Modifier.isTransient(f.modifiers) &&
            !f.isSynthetic && f.type in simple

        /** Stored fields of the class and its superclasses up to LitePalSupport, id excluded. */
        fun columns(c: Class<*>): List<Field> = generateSequence(c) { it.superclass }
            .takeWhile { it != LitePalSupport::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { stored(it) && !isId(it) }
            .distinctBy { it.name.lowercase() }
            .onEach { it.isAccessible = true }
            .toList()

        fun idField(c: Class<*>): Field? = generateSequence(c) { it.superclass }
            .takeWhile { it != LitePalSupport::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .firstOrNull { isId(it) && stored(it) && it.type != String::class.java && (it.type.isPrimitive || Number::class.java.isAssignableFrom(it.type)) && it.type != Boolean::class.javaPrimitiveType }
            ?.apply { isAccessible = true }

        fun sqlType(t: Class<*>) = when (t) {
            String::class.java, Char::class.javaPrimitiveType, Char::class.javaObjectType -> "TEXT"
            Float::class.javaPrimitiveType, Float::class.javaObjectType, Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
            else -> "INTEGER"
        }

        /** Creates the table, or adds the columns an older table lacks. */
        fun ensureTable(db: SQLiteDatabase, table: String, fields: List<Field>) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                fields.joinToString("") { ", ${it.name.lowercase()} ${sqlType(it.type)}" } + ")")
            val have = HashSet<String>()
            db.rawQuery("PRAGMA table_info($table)", null).use { c -> while (c.moveToNext()) have += c.getString(1).lowercase() }
            fields.filter { it.name.lowercase() !in have }
                .forEach { db.execSQL("ALTER TABLE $table ADD COLUMN ${it.name.lowercase()} ${sqlType(it.type)}") }
        }
    }
}
