/*
 * Holds pooled values in a last-in, first-out linked stack under one mutex: put pushes a new node,
 * and get pops the top value, or null when empty.
 */
package cn.velsavo.utils.pool

import cn.velsavo.utils.asynclock.AsyncMutexLock

class AsyncLinkedCachePool<T> : AsyncPool<T> {
    @Volatile
    private var rootNode: Node<T>? = null
    private val lock = AsyncMutexLock()

    override suspend fun put(cache: T): Boolean {
        lock { rootNode = Node(cache, rootNode) }
        return true
    }

    override suspend fun get(): T? = lock {
        val node = rootNode
        rootNode = node?.next
        node?.value
    }

    private class Node<T>(
        var value: T? = null,
        var next: Node<T>? = null,
    )
}
