package com.evririo.kutils.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observe [LiveData.observe] but only calls back if the emitted data is not null
 */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: Observer<in T>) {
    observe(owner, Observer {
        // LiveData can still emit null, so null values are dropped here and the callback only ever
        // receives non-null data.
        if (it != null) {
            observer.onChanged(it)
        }
    })
}

/**
 * Observe [LiveData.observe] but only calls back if the emitted data is not null
 */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer {
        // Same null filter as the Observer overload, for a plain lambda.
        if (it != null) {
            observer(it)
        }
    })
}
