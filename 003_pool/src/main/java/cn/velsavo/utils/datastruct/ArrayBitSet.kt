package cn.velsavo.utils.datastruct

/**
 * A bit set on a [LongArray] that can grow. Indexes run from 0 to [size] - 1.
 */
class ArrayBitSet(initSize: Long) {
    private var bits = LongArray(((initSize + 63) / 64).toInt())

    val size: Long
        get() = bits.size * 64L

    fun up(index: Long) {
        val i = (index / 64).toInt()
        bits[i] = bits[i] or (1L shl (index % 64).toInt())
    }

    fun down(index: Long) {
        val i = (index / 64).toInt()
        bits[i] = bits[i] and (1L shl (index % 64).toInt()).inv()
    }

    /**
     * The lowest up bit, or -1 when no bit is up.
     */
    fun firstUp(): Long = first { it }

    /**
     * The lowest down bit, or -1 when every bit is up.
     */
    fun firstDown(): Long = first { it.inv() }

    fun resize(newSize: Long) {
        bits = bits.copyOf(((newSize + 63) / 64).toInt())
    }

    private inline fun first(word: (Long) -> Long): Long {
        bits.forEachIndexed { i, value ->
            val w = word(value)
            if (w != 0L) return i * 64L + java.lang.Long.numberOfTrailingZeros(w)
        }
        return -1
    }
}
