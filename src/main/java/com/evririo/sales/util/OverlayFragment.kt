/*
 * Fragment base that keeps its view invisible until the onCreated callback has run in a later
 * posted step, then shows it.
 */
package com.evririo.sales.util

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

open class OverlayFragment : Fragment() {
    var handler: OverlayFragmentHandler? = null
    var closeAction: () -> Unit = {}
    var onCreated:(View) -> Unit = {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.visibility = View.INVISIBLE
        super.onViewCreated(view, savedInstanceState)
        // A clickable view consumes touches, so taps on it don't pass through to views underneath.
        view.isClickable = true

        // Keep the view hidden until the callback has run after layout
        view.post {
            onCreated.invoke(view)
            view.visibility = View.VISIBLE
        }
    }
}
