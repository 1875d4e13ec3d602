package cn.velsavo.utils.pool

import cn.velsavo.utils.asynclock.AsyncLock
import cn.velsavo.utils.asynclock.AsyncMutexLock
import cn.velsavo.utils.datastruct.ArrayBitSet

class AsyncArrayPool<T>(
        private val lock: AsyncLock = AsyncMutexLock(),
) : AsyncPool<T> {
    private val bitSet = ArrayBitSet(64)
    private var pool = arrayOfNulls<Any>(bitSet.size.toInt())

    override suspend fun put(cache: T): Boolean {
        // Marking and filling the slot inside the lock keeps two concurrent puts from claiming the
        // same index and a get from finding a marked slot empty.
        lock {
            getDown().also {
                bitSet.up(it)
                pool[it.toInt()] = cache
            }
        }
        return true
    }

    override suspend fun get(): T? {
        return lock {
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
     * This is called only from put while the lock is held. It takes no lock itself, because it
     * runs inside that lock.
     */
    private fun getDown(): Long {
        val index = bitSet.firstDown()
        return if (index < 0) {
            resize()
            bitSet.firstDown()
        } else {
            index
        }
    }

    /**
     * Doubling capacity, for example from 64 to 128 bits, gives the repeated firstDown a free
     * index to return.
     */
    private fun resize() {
        bitSet.resize(bitSet.size * 2)
        pool = pool.copyOf(bitSet.size.toInt())
    }
}
