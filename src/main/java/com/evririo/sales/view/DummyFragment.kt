/*
 * Minimal BaseFragment whose view is an empty FrameLayout built in code, so it gets BaseFragment's
 * lifecycle handling with no content of its own.
 */
package com.evririo.sales.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

class DummyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): FrameLayout {
        return FrameLayout(requireContext()) //TODO: Integrate into other fragments
    }
}
