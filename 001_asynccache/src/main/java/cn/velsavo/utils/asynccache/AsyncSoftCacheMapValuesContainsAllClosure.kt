/*
 * Checks each value it is handed against another map's values; false stops that walk.
 */
package cn.velsavo.utils.asynccache

internal class AsyncSoftCacheMapValuesContainsAllClosure<K, V>(
  private val values: AsyncSoftCacheMap<K, V>.Values
) : suspend (V) -> Boolean {
  override suspend fun invoke(item: V): Boolean = values.contains(item)
}
