package com.evririo.sales.util.lifecycle

import com.evririo.kutils.lifecycle.SingleLiveData

/**
 * The app's name for kutils' [SingleLiveData]: each value set is delivered once, to one observer.
 */
open class SingleLiveEvent<T> : SingleLiveData<T>()
