package com.evririo.kutils.extention

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    fragment: Fragment,
    val viewBindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    /**
     * The observer stays registered for the fragment's whole life, not the view's, so it outlives
     * each view and clears the binding when the owner becomes null.
     */
    init {
        // Drop the cached binding once the fragment's view lifecycle owner goes away
        fragment.viewLifecycleOwnerLiveData.observeForever { viewLifecycleOwner ->
            if (viewLifecycleOwner == null) {
                binding = null
            }
        }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A local copy allows the smart cast of the mutable field.
        val binding = binding
        if (binding != null) {
            return binding
        }

        val lifecycle = thisRef.viewLifecycleOwnerLiveData.value?.lifecycle
        // A binding is created only while a view lifecycle owner exists; otherwise the access is
        // an error.
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.INITIALIZED) == true) {
            return viewBindingFactory(thisRef.requireView()).also { this.binding = it }
        } else {
            throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
        }
    }
}
