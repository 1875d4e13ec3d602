package cn.velsavo.utils.asynccache

import java.lang.ref.SoftReference

internal class AsyncSoftCacheMapContainsValueClosure2<V>(
  private val value: V
) : suspend (Map.Entry<*, SoftReference<*>>) -> Boolean {
  // Compares the soft reference object itself, not its referent.
  override suspend fun invoke(entry: Map.Entry<*, SoftReference<*>>): Boolean =
    entry.value != value
}
