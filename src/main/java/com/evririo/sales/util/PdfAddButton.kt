/*
 * A FrameLayout that wraps one generated image button and sends the button's selection events to
 * two optional callbacks. A click reports the opposite of the frame's current isSelected to
 * onPageSelectedListener but does not change isSelected itself. A long click, when
 * longClickEnabled, opens a popup whose two entries report true or false to
 * onDocumentSelectedListener. Elevation and translationZ are forwarded to the child, so the shadow
 * belongs to the button inside the 8dp padding.
 */
package com.evririo.sales.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.withAlpha
import com.evririo.sales.R

class PdfAddButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The safe call covers any call made before the child is added.
     */
    override fun setElevation(elevation: Float) { getChildAt(0)?.setElevation(elevation) }
    override fun setTranslationZ(translationZ: Float) { getChildAt(0)?.setTranslationZ(translationZ) }

    private val popupMenu: PopupMenu

    init {
        addView(createPdfSelectionButton())
        // Padding plus clipToPadding = false leave room for the child's shadow.
        setPadding(dp(8), dp(8), dp(8), dp(8))
        clipToPadding = false

        popupMenu = createSelectionPopup()

        // A ripple with no content and no mask is unbounded, using pdf_add_selected at 15% alpha.
        val color = ContextCompat.getColor(context, R.color.pdf_add_selected).withAlpha(0.15f)
        foreground = RippleDrawable(ColorStateList.valueOf(color), null, null)
        // Lets a drag that starts on the button open the popup and move straight onto an entry.
        setOnTouchListener(popupMenu.dragToOpenListener)
    }

    var onPageSelectedListener: ((select: Boolean) -> Unit)? = null

    var onDocumentSelectedListener: ((select: Boolean) -> Unit)? = null

    var longClickEnabled: Boolean = true

    private fun createPdfSelectionButton(): View {
        val button = AppCompatImageView(context)
        val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER
        )
        button.layoutParams = lp
        // The child mirrors the frame's pressed and selected state, so selector_pdf_add follows
        // the frame's isSelected.
        button.isDuplicateParentStateEnabled = true
        ViewCompat.setElevation(button, button.resources.getDimension(R.dimen.pdf_add_elevation))

        button.setBackgroundResource(R.drawable.bg_pdf_add)
        button.setImageResource(R.drawable.selector_pdf_add)
        return button
    }

    private fun createSelectionPopup(): PopupMenu {
        return PopupMenu(context, this).apply {
            menu.add(R.string.generate_select_all).setOnMenuItemClickListener {
                onDocumentSelectedListener?.invoke(true)
                true
            }
            menu.add(R.string.generate_deselect_all).setOnMenuItemClickListener {
                onDocumentSelectedListener?.invoke(false)
                true
            }
        }
    }

    private fun openSelectionPopup() {
        popupMenu.show()
    }

    init {
        setOnClickListener {
            onPageSelectedListener?.invoke(!isSelected)
        }
        // Returning true consumes the long press, so the click listener does not fire as well.
        setOnLongClickListener {
            if (longClickEnabled)
                openSelectionPopup()
            true
        }
    }
}
