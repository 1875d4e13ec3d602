package cn.velsavo.utils.asynccache

import cn.velsavo.utils.asynclock.AsyncMutexLock
import java.lang.ref.SoftReference

/**
 * A map whose values are held by soft references, so the collector may drop them under memory
 * pressure. Every call takes the lock; a walk copies the entries under it and calls the action
 * outside it, so an action may call a map again.
 */
class AsyncSoftCacheMap<K, V> {
  private val map = HashMap<K, SoftReference<Pair<K, V>>>()
  private val lock = AsyncMutexLock()

  val values = Values()

  suspend fun get(key: K): V? = lock { map[key] }?.get()?.second

  suspend fun set(key: K, value: V) {
    lock { map[key] = SoftReference(key to value) }
  }

  suspend fun forEach(action: suspend (Entry<K, V>) -> Boolean): Boolean =
    walk(AsyncSoftCacheMapForEachClosure(action))

  suspend fun containsValue(value: V): Boolean = !walk(AsyncSoftCacheMapContainsValueClosure(value))

  private suspend fun walk(action: suspend (Map.Entry<*, SoftReference<*>>) -> Boolean): Boolean {
    lock { HashMap(map) }.entries.forEach { if (!action(it)) return false }
    return true
  }

  class Entry<out K, out V>(val key: K, val value: V)

  inner class Values {
    suspend fun forEach(action: suspend (V) -> Boolean): Boolean =
      walk(AsyncSoftCacheMapValuesForEachClosure(action))

    suspend fun contains(element: V): Boolean = containsValue(element)

    suspend fun containsAll(elements: AsyncSoftCacheMap<*, V>.Values): Boolean =
      elements.forEach(AsyncSoftCacheMapValuesContainsAllClosure(this))
  }
}
