package cn.velsavo.utils.asynclock

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A lock on a coroutine [Mutex]. It is not reentrant.
 */
class AsyncMutexLock : AsyncLock {
    private val mutex = Mutex()

    override suspend fun <T> invoke(block: suspend () -> T): T = mutex.withLock { block() }
}
