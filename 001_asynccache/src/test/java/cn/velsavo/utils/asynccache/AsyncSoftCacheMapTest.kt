/*
 * Tests the soft cache map through its suspend calls inside runBlocking: lookups, full and stopped
 * walks, value search, and the Values view compared across two maps. Each check holds only while
 * the collector has not cleared the soft references.
 */
package cn.velsavo.utils.asynccache

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AsyncSoftCacheMapTest {
  /**
   * Builds a cache by setting each pair in order; inside this class it shadows Kotlin's mapOf.
   */
  private suspend fun mapOf(vararg pairs: Pair<String, Int>) =
    AsyncSoftCacheMap<String, Int>().apply { pairs.forEach { (k, v) -> set(k, v) } }

  @Test
  fun setAndGet() = runBlocking {
    val map = mapOf("a" to 1, "b" to 2)
    assertEquals(1, map.get("a"))
    assertEquals(2, map.get("b"))
    assertNull(map.get("c"))
  }

  @Test
  fun forEachVisitsEveryEntryAndStopsOnFalse() = runBlocking {
    val map = mapOf("a" to 1, "b" to 2)
    val seen = HashMap<String, Int>()
    assertTrue(map.forEach { seen[it.key] = it.value; true })
    assertEquals(hashMapOf("a" to 1, "b" to 2), seen)
    // A false from the action ends the walk after the first entry, so forEach returns false and
    // the counter is 1.
    var calls = 0
    assertFalse(map.forEach { calls++; false })
    assertEquals(1, calls)
  }

  @Test
  fun containsValue() = runBlocking {
    val map = mapOf("a" to 1)
    assertTrue(map.containsValue(1))
    assertFalse(map.containsValue(2))
  }

  @Test
  fun values() = runBlocking {
    val big = mapOf("a" to 1, "b" to 2)
    val small = mapOf("x" to 2)
    val seen = ArrayList<Int>()
    assertTrue(big.values.forEach { seen += it; true })
    assertEquals(listOf(1, 2), seen.sorted())
    assertTrue(big.values.contains(2))
    assertFalse(big.values.contains(3))
    // Small holds only 2, which big has, but big's 1 is missing from small, so containment holds
    // one way only; a view also contains itself.
    assertTrue(big.values.containsAll(small.values))
    assertFalse(small.values.containsAll(big.values))
    assertTrue(big.values.containsAll(big.values))
  }
}
