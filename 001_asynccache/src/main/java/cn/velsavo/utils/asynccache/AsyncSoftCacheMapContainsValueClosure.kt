package cn.velsavo.utils.asynccache

import java.lang.ref.SoftReference

internal class AsyncSoftCacheMapContainsValueClosure<V>(
  private val value: V
) : suspend (Map.Entry<*, SoftReference<*>>) -> Boolean {
  // Compares the value that the soft reference holds; a cleared reference matches nothing.
  override suspend fun invoke(entry: Map.Entry<*, SoftReference<*>>): Boolean =
    entry.value.get()?.let { (it as Pair<*, *>).second != value } ?: true
}
