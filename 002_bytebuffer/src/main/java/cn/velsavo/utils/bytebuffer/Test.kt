/*
 * Groups an integer, a byte array and a nested TestSub of integers into one data class.
 */
package cn.velsavo.utils.bytebuffer

data class Test (
  val int: Int,
  val byteArray: ByteArray,
  val testSub: TestSub<Int>
)
