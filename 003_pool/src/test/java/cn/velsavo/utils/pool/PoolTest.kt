/*
 * Exercises the array pools past their first 64 slots, the async array pool when coroutines
 * interleave, and the order in which the linked pools hand items back.
 */
package cn.velsavo.utils.pool

import cn.velsavo.utils.asynclock.AsyncLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class PoolTest {
    @Test
    fun arrayPoolGrowsPastItsFirst64Slots() {
        val pool = ArrayPool<Int>()
        repeat(100) { assertEquals(true, pool.put(it)) }
        // Items are compared as a set because no order is checked; once all 100 are taken, get
        // returns null.
        assertEquals((0 until 100).toSet(), List(100) { pool.get()!! }.toSet())
        assertNull(pool.get())
    }

    @Test
    fun asyncArrayPoolGrowsPastItsFirst64Slots() = runBlocking {
        val pool = AsyncArrayPool<Int>()
        repeat(100) { assertEquals(true, pool.put(it)) }
        assertEquals((0 until 100).toSet(), List(100) { pool.get()!! }.toSet())
        assertNull(pool.get())
    }

    @Test
    fun asyncArrayPoolGetRightAfterAPutSeesItsValue() = runBlocking {
        val mutex = Mutex()
        // A lock that lets other coroutines run as soon as it is released.
        val pool = AsyncArrayPool<Int>(object : AsyncLock {
            override suspend fun <T> invoke(block: suspend () -> T): T = mutex.withLock { block() }.also { yield() }
        })
        // launch only queues the put; yield lets it run until the lock's post-release yield hands
        // control back, so get runs right after the put's locked block.
        launch { pool.put(1) }
        yield()
        assertEquals(1, pool.get())
    }

    @Test
    fun asyncLinkedCachePoolIsLastInFirstOut() = runBlocking {
        val pool = AsyncLinkedCachePool<Int>()
        assertNull(pool.get())
        pool.put(1)
        pool.put(2)
        assertEquals(2, pool.get())
        assertEquals(1, pool.get())
        assertNull(pool.get())
    }

    @Test
    fun asyncCachedLinkedPoolReusesParkedNodes() = runBlocking {
        val pool = AsyncCachedLinkedPool<Int>()
        pool.put(1)
        pool.put(2)
        assertEquals(2, pool.get())
        pool.put(3)
        pool.put(4)
        // After 2 is taken, items still come back newest first: 4, then 3, then the older 1.
        assertEquals(listOf(4, 3, 1), List(3) { pool.get() })
        assertNull(pool.get())
    }
}
