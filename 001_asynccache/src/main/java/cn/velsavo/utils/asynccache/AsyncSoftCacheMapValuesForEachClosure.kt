package cn.velsavo.utils.asynccache

import java.lang.ref.SoftReference

internal class AsyncSoftCacheMapValuesForEachClosure<V>(
  private val action: suspend (V) -> Boolean
) : suspend (Map.Entry<*, SoftReference<*>>) -> Boolean {
  // Entries whose soft reference was cleared, or that hold no value, yield true without calling the action.
  @Suppress("UNCHECKED_CAST")
  override suspend fun invoke(entry: Map.Entry<*, SoftReference<*>>): Boolean {
    return action((entry.value.get() as Pair<*, *>?)?.second as V ?: return true)
  }
}
