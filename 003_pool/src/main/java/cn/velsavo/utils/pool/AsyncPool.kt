/*
 * Same put and get shape as Pool, but each call may suspend.
 */
package cn.velsavo.utils.pool

interface AsyncPool<T> {
    suspend fun put(cache: T): Boolean
    suspend fun get(): T?
}
