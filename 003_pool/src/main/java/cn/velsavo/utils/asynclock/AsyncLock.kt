package cn.velsavo.utils.asynclock

interface AsyncLock {
    /**
     * Runs [block] while holding the lock and returns its result.
     */
    suspend operator fun <T> invoke(block: suspend () -> T): T
}
