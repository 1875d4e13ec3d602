/*
 * Round-trips values through serialize and unSerialize and checks the raw stream layout with the
 * buffer's own getters. It covers buffer growth, nulls dropped from arrays, reads past the written
 * end, and the Gson and main helpers.
 */
package cn.velsavo.utils.bytebuffer

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.BufferUnderflowException
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class Sample(
  val byte: Byte, val char: Char, val short: Short, val int: Int, val long: Long,
  val float: Float, val double: Double, val text: String, val ints: IntArray, val names: Array<String>
)

class SerializeTest {
  @Test
  fun roundTripGrowsTheBuffer() {
    // Each repeat is 7 UTF-8 bytes because é takes two, so the text alone is 140 bytes, past the
    // default 64-byte capacity.
    val text = "héllo ".repeat(20)
    val buffer = AdvanceByteBuffer()
    buffer.serialize(Sample(-3, 'z', 300, 70000, 1L shl 40, 1.5f, 2.25, text, intArrayOf(1, 2), arrayOf("x", "yz")))
    val back = buffer.unSerialize<Sample>()
    assertEquals(listOf<Any>(-3, 'z', 300, 70000, 1L shl 40, 1.5f, 2.25, text),
      listOf(back.byte.toInt(), back.char, back.short.toInt(), back.int, back.long, back.float, back.double, back.text))
    assertContentEquals(intArrayOf(1, 2), back.ints)
    assertContentEquals(arrayOf("x", "yz"), back.names)

    // The null is dropped, so the array reads back with two elements and the Int 5 follows
    // directly after it.
    buffer.serialize(arrayOf("a", null, "b"))
    buffer.serialize(5)
    assertContentEquals(arrayOf("a", "b"), buffer.unSerialize<Array<String>>())
    assertEquals(5, buffer.getInt())
  }

  @Test
  fun testIsWrittenFieldByField() {
    val buffer = AdvanceByteBuffer()
    // The reads below spell out the stream: an Int, a length-prefixed byte array, a Float, a
    // length-prefixed string, and a counted list of Ints, with nothing after.
    buffer.serialize(Test(7, byteArrayOf(4, 5), TestSub(0.5f, "mé", listOf(8, 9))))
    assertEquals(7, buffer.getInt())
    assertContentEquals(byteArrayOf(4, 5), ByteArray(buffer.getInt()) { buffer.get() })
    assertEquals(0.5f, buffer.getFloat())
    assertEquals("mé", buffer.getString(buffer.getInt()))
    assertEquals(listOf(8, 9), List(buffer.getInt()) { buffer.getInt() })
    assertFailsWith<BufferUnderflowException> { buffer.get() }
  }

  @Test
  fun readingPastWhatWasWrittenThrows() {
    val buffer = AdvanceByteBuffer()
    buffer.put(1.toShort())
    // Only two bytes were written, so a four-byte read underflows.
    assertFailsWith<BufferUnderflowException> { buffer.getInt() }
  }

  @Test
  fun gsonFromJson() {
    val sample = Gson().fromJson<Sample>("""{"int":3,"text":"hi","ints":[4]}""")!!
    assertEquals(3, sample.int)
    assertEquals("hi", sample.text)
    assertContentEquals(intArrayOf(4), sample.ints)
  }

  @Test
  fun mainPrintsTheListFieldsGenericType() {
    val out = ByteArrayOutputStream()
    val console = System.out
    // System.out is swapped for a buffer to capture what main prints, and finally restores it even
    // if main throws.
    System.setOut(PrintStream(out, true))
    try {
      main()
    } finally {
      System.setOut(console)
    }
    assertEquals("java.util.List<T>", out.toString().trim())
  }
}
