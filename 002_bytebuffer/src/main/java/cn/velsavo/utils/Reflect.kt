/*
 * Reflection helpers: a static check on Field, and the Unsafe instance read from its private
 * static field.
 */
package cn.velsavo.utils

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import sun.misc.Unsafe

val Field.isStatic: Boolean
  get() = Modifier.isStatic(modifiers)

val unsafe: Unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").let {
  it.isAccessible = true
  it[null] as Unsafe
}
