/*
 * Defers building a PreferenceDelegate until the property is first read or written, so the
 * SharedPreferences provider runs only then; both accessors forward to that delegate.
 */
package com.evririo.kutils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Lazily instantiates a PreferenceDelegate on first use
 */
class LazyPreferenceDelegate<T: Any>(
    init: () -> SharedPreferences,
    val key: String?,
    val default: T
) : ReadWriteProperty<Any, T> {
    var initializer: (() -> SharedPreferences)? = init
    private val delegate by lazy {
        val delegate = PreferenceDelegate(init(), key, default)
        // Nulling initializer doesn't affect creation, because the lazy block calls the
        // constructor parameter init.
        initializer = null
        delegate
    }
    override fun getValue( thisRef: Any, property: KProperty<*> ) = delegate.getValue(thisRef, property)
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        delegate.setValue(thisRef, property, value)
    }
}
