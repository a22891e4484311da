@file:JvmName("AsyncWorkerKt")

package com.evririo.kutils

/**
 * Shortcut functions to improve syntax
 * @see AsyncWorker
 */
@Deprecated("Use coroutines")
fun async(body: () -> Unit) {
    // Runs on the same single-thread queue as AsyncWorker.runAsync, never inline.
    AsyncWorker.runAsync(body)
}

@Deprecated("Use coroutines")
fun sync(body: () -> Unit) {
    AsyncWorker.runSync(body)
}
