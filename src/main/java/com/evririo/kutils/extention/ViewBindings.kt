/*
 * Builds view-binding accessors by reflection: fragments get a delegate that calls the binding
 * class's static bind(View) on their view, and activities get a lazy value from its static
 * inflate(LayoutInflater).
 */
package com.evririo.kutils.extention

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.LazyThreadSafetyMode

inline fun <reified T : ViewBinding> Fragment.viewBinding(): FragmentViewBindingDelegate<T> {
    val vbClass = T::class.java
    val bindMethod = vbClass.getDeclaredMethod("bind", View::class.java)
    return FragmentViewBindingDelegate(this) { view ->
        bindMethod.invoke(null, view) as T
    }
}

inline fun <reified T : ViewBinding> AppCompatActivity.viewBinding(): Lazy<T> {
    val vbClass = T::class.java
    val inflateMethod = vbClass.getDeclaredMethod("inflate", LayoutInflater::class.java)
    // NONE skips locking, so the binding should be first read on one thread only.
    return lazy(LazyThreadSafetyMode.NONE) {
        inflateMethod.invoke(null, LayoutInflater.from(this)) as T
    }
}
