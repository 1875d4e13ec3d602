package cn.velsavo.utils.pool

import cn.velsavo.utils.datastruct.ArrayBitSet

/**
 * Free slots are tracked in a bit set: an up bit marks a stored value and a down bit marks a free
 * slot.
 */
class ArrayPool<T> : Pool<T> {
    private val bitSet = ArrayBitSet(64)
    private var pool = arrayOfNulls<Any>(bitSet.size.toInt())

    override fun put(cache: T): Boolean {
        // The slot is marked up and filled while the lock is held, so two concurrent puts cannot
        // pick the same index and a get never finds a marked slot empty.
        synchronized(bitSet) {
            getDown().also {
                bitSet.up(it)
                pool[it.toInt()] = cache
            }
        }
        return true
    }

    override fun get(): T? {
        return synchronized(bitSet) {
            val index = bitSet.firstUp()
            if (index < 0) {
                null
            } else {
                val ret = pool[index.toInt()]
                bitSet.down(index)
                ret
            } as T?
        }
    }

    /**
     * If no bit is down, the set doubles (64 to 128) and the search runs again.
     */
    private fun getDown() = synchronized(bitSet) {
        val index = bitSet.firstDown()
        if (index < 0) {
            resize()
            bitSet.firstDown()
        } else index
    }

    private fun resize() {
        bitSet.resize(bitSet.size * 2)
        pool = pool.copyOf(bitSet.size.toInt())
    }
}
