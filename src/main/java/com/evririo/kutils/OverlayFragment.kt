package com.evririo.kutils

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment shown over the whole window by [OverlayFragmentHandler]. Position and entry side are
 * set before [show]; the handler places and animates the view once it is created.
 */
open class OverlayFragment : Fragment() {
    private var overlayHandler: OverlayFragmentHandler? = null

    /**
     * Fractions of the free space around the overlay, 0 is centred and 1 or -1 an edge (see
     * OverlayFragmentHandler.FragmentPosBundle).
     */
    private var posX = 0f
    private var posY = 0f
    private var enterFrom = OverlayFragmentHandler.Position.BOTTOM

    fun setPosition(x: Float, y: Float): OverlayFragment {
        posX = x
        posY = y
        return this
    }

    fun enterScreenFrom(position: OverlayFragmentHandler.Position): OverlayFragment {
        enterFrom = position
        return this
    }

    /** context must be the AppCompatActivity the overlay is shown in. */
    fun show(context: Context) {
        OverlayFragmentHandler().attachToMainView(context).addFragment(this, posX, posY, enterFrom)
    }

    /** Set by the handler when the overlay is added or restored. */
    fun setOverlayHandler(handler: OverlayFragmentHandler) {
        overlayHandler = handler
    }

    fun removeTopFragment(): Boolean = overlayHandler?.removeTopFragment() ?: false

    fun removeAllFragments() {
        overlayHandler?.removeAllFragments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clickable so taps on the overlay are consumed here instead of closing it through the
        // handler's container.
        view.isClickable = true
        overlayHandler?.onFragmentViewCreated(this, savedInstanceState != null)
    }
}
