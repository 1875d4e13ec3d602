/*
 * Generic data class that pairs a nullable float and a message with a list of T values.
 */
package cn.velsavo.utils.bytebuffer

data class TestSub<T>(
  val float: Float?,
  val msg: String,
  val list: List<T>
)
