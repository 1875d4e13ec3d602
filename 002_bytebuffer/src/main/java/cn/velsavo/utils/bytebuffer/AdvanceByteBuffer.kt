package cn.velsavo.utils.bytebuffer

import java.nio.ByteBuffer

/**
 * A big-endian byte buffer with a write position and a separate read position, so what was
 * written can be read back from the start. A write that does not fit grows the buffer; a read past
 * what was written throws [java.nio.BufferUnderflowException].
 */
class AdvanceByteBuffer(initCapacity: Int = 64) {
  // its position is the write position
  private var buffer = ByteBuffer.allocate(initCapacity)
  private var readPosition = 0

  fun put(value: Byte) = write(1) { put(value) }
  fun put(value: Char) = write(2) { putChar(value) }
  fun put(value: Short) = write(2) { putShort(value) }
  fun put(value: Int) = write(4) { putInt(value) }
  fun put(value: Long) = write(8) { putLong(value) }
  fun put(value: Float) = write(4) { putFloat(value) }
  fun put(value: Double) = write(8) { putDouble(value) }
  fun put(value: ByteArray) = write(value.size) { put(value) }

  fun get(): Byte = read { get() }
  fun getChar(): Char = read { getChar() }
  fun getShort(): Short = read { getShort() }
  fun getInt(): Int = read { getInt() }
  fun getLong(): Long = read { getLong() }
  fun getFloat(): Float = read { getFloat() }
  fun getDouble(): Double = read { getDouble() }
  fun getString(size: Int): String = String(read { ByteArray(size).also { get(it) } }, Charsets.UTF_8)

  private inline fun write(size: Int, put: ByteBuffer.() -> Unit) {
    if (buffer.remaining() < size) {
      val grown = ByteBuffer.allocate(maxOf(buffer.capacity() * 2, buffer.position() + size))
      buffer = grown.put(buffer.flip())
    }
    buffer.put()
  }

  private inline fun <T> read(next: ByteBuffer.() -> T): T {
    val reader = ByteBuffer.wrap(buffer.array(), readPosition, buffer.position() - readPosition)
    return reader.next().also { readPosition = reader.position() }
  }
}
