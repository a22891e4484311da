/*
 * Dispatches values to listeners, optionally tied to a LifecycleOwner, and skips any listener
 * whose owner is below STARTED. One observer per owner replays the sticky value on onStart and
 * drops that owner's listeners on onDestroy. In sticky mode the latest value is kept and handed at
 * once to new listeners that can receive it.
 */
package com.evririo.kutils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class Event<T>(private val sticky: Boolean = false) {
    var stickyValue: T? = null
        private set
    private data class EventListener<T>(
        val owner: LifecycleOwner?,
        val body: (T) -> Unit,
        val once: Boolean = false
    )

    private val listeners = mutableListOf<EventListener<T>>()
    private val observedOwners = mutableSetOf<LifecycleOwner>()

    fun addListener(
        owner: LifecycleOwner? = null,
        body: (T) -> Unit
    ) {
        if (owner != null && observedOwners.add(owner)) {
            // One observer is added per owner. Its onDestroy drops every listener of this owner.
            owner.lifecycle.addObserver(EventLifeCycleObserver())
        }
        /**
         * The listener is appended only after the observer is added, because addObserver can
         * dispatch onStart at once to a started owner, and an earlier append would replay the
         * sticky value twice.
         */
        listeners.add(
            element = EventListener(
                owner = owner,
                body = body
            )
        )

        stickyValue?.let {
            if( isAtLeastStarted(owner) ) {
                body(it)
            }
        }
    }

    fun addListenerOnce(
        owner: LifecycleOwner? = null,
        body: (T) -> Unit
    ) {
        // A one-shot listener served from the sticky value here is never stored and registers no
        // observer.
        stickyValue?.let {
            if( isAtLeastStarted(owner) ) {
                body(it)
                return
            }
        }
        if (owner != null && observedOwners.add(owner)) {
            owner.lifecycle.addObserver(EventLifeCycleObserver())
        }
        listeners.add(
            element = EventListener(
                owner = owner,
                body = body,
                once = true
            )
        )
    }


    fun removeListener(body: (T) -> Unit) {
        listeners.removeAll {
            it.body == body
        }
    }

    fun removeListeners(owner: LifecycleOwner) {
        listeners.removeAll {
            it.owner == owner
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Return if the lifecycle is at least started. If the owner is null this will return true.
     */
    private fun isAtLeastStarted(owner: LifecycleOwner?) = owner == null || owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Call the listeners with data
     */
    fun call( data: T ) {
        // Bodies run over a filtered copy, so listeners added or removed during dispatch don't
        // change this pass. Stopped owners' listeners are skipped until the next onStart replay.
        val started = listeners.filter { isAtLeastStarted(it.owner) }.apply{
            forEach {
                it.body(data)
            }
        }
        // Only the one-shot listeners that were actually called are removed
        listeners.removeAll { started.contains(it) && it.once }
        // The sticky value is stored after dispatch, so a listener added from inside a body still
        // gets the previous value.
        if( sticky ) {
            stickyValue = data
        }
    }

    /**
     * Posts call to main thread
     */
    fun post( data: T ) {
        // On the main thread the call is synchronous; otherwise it is queued on a new main-looper
        // Handler.
        if( Looper.myLooper() == Looper.getMainLooper()) {
            call(data)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post { call(data) }
        }
    }



    private inner class EventLifeCycleObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            stickyValue?.let { stickyValue ->
                val replayed = listeners.filter {
                    it.owner == owner
                }
                replayed.forEach {
                    it.body( stickyValue )
                }
                listeners.removeAll { replayed.contains(it) && it.once }
            }
        }

        /**
         * Forgetting the owner lets a later addListener with it register a fresh observer.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            observedOwners.remove(owner)
            removeListeners(owner)
        }

    }
}

fun <T> Event<T?>.call() {
    return call(null)
}

fun Event<Unit>.callUnit() {
    return call(Unit)
}
