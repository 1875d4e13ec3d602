/*
 * Writes objects into an AdvanceByteBuffer as an untagged stream and reads them back by walking a
 * target class. Numbers go in raw, strings and arrays get an Int length prefix, and other objects
 * are written as their non-static declared fields. Nothing in the stream names a type, so
 * unSerialize must be given the same classes in the same order as they were written. A Gson lookup
 * helper and a main that prints a field's generic type sit alongside.
 */
package cn.velsavo.utils.bytebuffer

import cn.velsavo.utils.isStatic
import cn.velsavo.utils.unsafe

import com.google.gson.Gson

import java.lang.reflect.Array as ReflectArray
import kotlin.reflect.jvm.javaField

/**
 * Chooses the layout from the runtime type; a String is written as its UTF-8 bytes with a length
 * prefix, which getString decodes on read.
 */
fun AdvanceByteBuffer.serialize(obj: Any) {
  when (obj) {
    is Byte -> put(obj)
    is Char -> put(obj)
    is Short -> put(obj)
    is Int -> put(obj)
    is Long -> put(obj)
    is Float -> put(obj)
    is Double -> put(obj)
    is String -> serialize(obj.toByteArray())
    is ByteArray -> {
      put(obj.size)
      put(obj)
    }
    is CharArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is ShortArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is IntArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is LongArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is FloatArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is DoubleArray -> {
      put(obj.size)
      obj.forEach { put(it) }
    }
    is Array<*> -> {
      // Nulls are dropped and left out of the count, so arrayOf("a", null, "b") becomes 2, then
      // "a", then "b".
      put(obj.count { it != null })
      obj.forEach { if (it != null) serialize(it) }
    }
    is Collection<*> -> {
      put(obj.count { it != null })
      obj.forEach { if (it != null) serialize(it) }
    }
    is Map<*, *> -> {
      // Entries whose key or value is null are skipped and not counted; each kept entry is written
      // as its key, then its value.
      put(obj.count { (k, v) -> k != null && v != null })
      obj.entries.forEach { (k, v) ->
        if (k != null && v != null) {
          serialize(k)
          serialize(v)
        }
      }
    }
    else -> {
      // Only the fields that the object's own class declares are written, not inherited ones, and
      // a field holding null writes nothing.
      val fields = obj.javaClass.declaredFields
      fields.forEach { field ->
        if (!field.isStatic) {
          field.isAccessible = true
          field[obj]?.run { serialize(this) }
        }
      }
    }
  }
}

/**
 * Reads a value of clazz in the layout that serialize produced; primitive and boxed Class objects
 * are distinct, so both forms are matched.
 */
fun <T> AdvanceByteBuffer.unSerialize(clazz: Class<T>): T {
  @Suppress("UNCHECKED_CAST")
  return when (clazz) {
    Byte::class.java -> get()
    Char::class.java -> getChar()
    Short::class.java -> getShort()
    Int::class.java -> getInt()
    Long::class.java -> getLong()
    Float::class.java -> getFloat()
    Double::class.java -> getDouble()
    Byte::class.javaObjectType -> get()
    Char::class.javaObjectType -> getChar()
    Short::class.javaObjectType -> getShort()
    Int::class.javaObjectType -> getInt()
    Long::class.javaObjectType -> getLong()
    Float::class.javaObjectType -> getFloat()
    Double::class.javaObjectType -> getDouble()
    // Reads an Int byte count, then that many bytes decoded as UTF-8.
    String::class.java -> getString(getInt())
    ByteArray::class.java -> ByteArray(getInt()) { get() }
    CharArray::class.java -> CharArray(getInt()) { getChar() }
    ShortArray::class.java -> ShortArray(getInt()) { getShort() }
    IntArray::class.java -> IntArray(getInt()) { getInt() }
    LongArray::class.java -> LongArray(getInt()) { getLong() }
    FloatArray::class.java -> FloatArray(getInt()) { getFloat() }
    DoubleArray::class.java -> DoubleArray(getInt()) { getDouble() }

    else -> {
      // Other arrays: reads the length, then reads each element recursively as the component type.
      if (clazz.isArray) {
        val componentType = clazz.componentType
        val array = ReflectArray.newInstance(componentType, getInt())
        for (i in 0 until ReflectArray.getLength(array)) {
          ReflectArray.set(array, i, unSerialize(componentType))
        }
        array
      } else {
        // classes without a usable no-arg constructor are allocated through Unsafe
        val obj = try {
          clazz.newInstance()
        } catch (e: Throwable) {
          unsafe.allocateInstance(clazz)
        }
        obj.run {
          clazz.declaredFields.forEach { field ->
            if (!field.isStatic) {
              field.isAccessible = true
              // Each field is read by its declared type, in declaredFields order, which has to
              // match the order used when writing.
              field[obj] = unSerialize(field.type)
            }
          }
          obj
        }
      }
    }
  } as T
}

/**
 * Reified form: unSerialize<Sample>() passes Sample::class.java.
 */
inline fun <reified T> AdvanceByteBuffer.unSerialize(): T = unSerialize(T::class.java)

/**
 * Gson lookup by reified class; the nullable return only widens the type.
 */
inline fun <reified T> Gson.fromJson(json: String): T? {
  return fromJson(json, T::class.java)
}

val list = ArrayList<Int>()

/**
 * Prints the generic type of TestSub's list field as Java reflection renders it.
 */
fun main() {
  println(TestSub<*>::list.javaField!!.genericType)
}
