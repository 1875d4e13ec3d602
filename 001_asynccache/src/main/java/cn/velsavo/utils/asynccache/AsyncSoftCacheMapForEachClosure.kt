/*
 * Adapts a typed entry action to the map's walk by unwrapping the soft reference; a cleared entry
 * returns true, so the walk continues past it.
 */
package cn.velsavo.utils.asynccache

import java.lang.ref.SoftReference

internal class AsyncSoftCacheMapForEachClosure<K, V>(
  private val action: suspend (AsyncSoftCacheMap.Entry<K, V>) -> Boolean
) : suspend (Map.Entry<*, SoftReference<*>>) -> Boolean {
  override suspend fun invoke(entry: Map.Entry<*, SoftReference<*>>): Boolean {
    @Suppress("UNCHECKED_CAST")
    entry as Map.Entry<K, SoftReference<Pair<K, V>>>
    return action(AsyncSoftCacheMap.Entry(entry.key, entry.value.get()?.second ?: return true))
  }
}
