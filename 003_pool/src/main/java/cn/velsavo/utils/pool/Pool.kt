package cn.velsavo.utils.pool

/**
 * Non-suspending pool: put answers with a Boolean, and get may return null.
 */
interface Pool<T> {
    fun put(cache: T): Boolean
    fun get(): T?
}
