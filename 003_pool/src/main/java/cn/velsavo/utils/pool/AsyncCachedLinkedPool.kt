/*
 * Keeps pooled values in a last-in, first-out linked stack guarded by one mutex; get detaches the
 * top node, clears its value and moves it to a free list, which put draws from before allocating a
 * new node.
 */
package cn.velsavo.utils.pool

import cn.velsavo.utils.asynclock.AsyncMutexLock

class AsyncCachedLinkedPool<T> : AsyncPool<T> {
    private class Node<T>(
        var value: T? = null,
        var next: Node<T>? = null,
    )

    @Volatile
    private var rootNode: Node<T>? = null

    @Volatile
    private var cacheNode: Node<T>? = null
    private val lock = AsyncMutexLock()

    override suspend fun put(cache: T): Boolean {
        lock {
            // reuse a node released by get() when one is available
            val node = if (cacheNode != null) {
                val node = cacheNode!!
                cacheNode = node.next
                node.value = cache
                node.next = rootNode
                rootNode = node
                node
            } else {
                Node(cache, rootNode)
            }
            rootNode = node
        }
        return true
    }

    override suspend fun get(): T? = lock {
        val node = rootNode
        rootNode = node?.next
        val value = node?.value
        // Clearing the value lets the pooled object be collected while its emptied node waits on
        // the free list.
        node?.value = null
        node?.next = cacheNode
        cacheNode = node
        value
    }
}
