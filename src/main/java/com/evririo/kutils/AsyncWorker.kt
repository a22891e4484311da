package com.evririo.kutils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Utility helper to run code asynchronously or on main thread.
 *
 * Example usage:
 * ```
 * AsyncWorker.runAsync {
 *     // run heavy processing here
 *
 *     AsyncWorker.runSync {
 *         // update UI with the result
 *     }
 * }
 * ```
 */
@Deprecated("Use coroutines")
object AsyncWorker {
    /**
     * With an unbounded queue the pool never grows past its one core thread, so tasks run one at a
     * time in submission order.
     */
    private val threadPool = ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS, LinkedBlockingQueue())
    private val handler = Handler(Looper.getMainLooper())

    fun runAsync(body: () -> Unit) {
        // Exceptions thrown by body stay in the discarded Future.
        threadPool.submit(body)
    }

    fun runSync(body: () -> Unit) {
        // Always queued on the main looper, even when called from the main thread.
        handler.post(body)
    }
}
