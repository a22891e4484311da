package com.evririo.kutils.lifecycle

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
open class SingleLiveData<T> : MutableLiveData<T>() {

    /**
     * Set by every setValue and cleared by the first observer that receives the value, so each
     * value is delivered at most once.
     */
    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            // This only warns: extra observers still register, but the shared flag lets just the
            // first one notified receive each value.
            Log.w(javaClass.simpleName, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, ObserverWrapper(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A registered wrapper is removed as is; otherwise a fresh wrapper matches the registered one
        // because ObserverWrapper equality compares the wrapped observer.
        if (observer is ObserverWrapper<*>) {
            super.removeObserver(observer)
        } else {
            super.removeObserver(ObserverWrapper(observer))
        }
    }

    override fun setValue(t: T?) {
        // The flag must be set before super.setValue, which notifies active observers
        // synchronously.
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    fun call() {
        value = null
    }

    private inner class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {

        override fun onChanged(t: T) {

            // Redelivery of the last value, for example when the owner becomes active again, finds
            // the flag cleared and is skipped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            val wrapper = other as? ObserverWrapper<*> ?: return false
            return wrapper.observer == observer
        }

        override fun hashCode(): Int = observer.hashCode()
    }
}
