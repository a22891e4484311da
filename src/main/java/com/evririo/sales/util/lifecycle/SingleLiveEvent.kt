package com.evririo.sales.util.lifecycle

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events
 * like navigation and messages.
 *
 * Each value set is delivered once: an observer that re-subscribes, or whose owner becomes active
 * again, does not get it a second time. Only one observer is notified of each value.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by every setValue and cleared by the first observer that receives the value.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(javaClass.simpleName, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, PendingObserver(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A fresh wrapper matches the registered one, since wrappers compare the wrapped observer.
        super.removeObserver(if (observer is PendingObserver<*>) observer else PendingObserver(observer))
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before super.setValue, which notifies the active observers synchronously.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }

    private inner class PendingObserver<T>(val observer: Observer<in T>) : Observer<T> {

        override fun onChanged(value: T) {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            val wrapper = other as? PendingObserver<*> ?: return false
            return wrapper.observer == observer
        }

        override fun hashCode(): Int = observer.hashCode()
    }
}
