package com.evririo.sales.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton

// Shows the button icon at the end instead of the start
class MaterialButtonEnd @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {
    override fun setCompoundDrawables(left: Drawable?,top: Drawable?,right: Drawable?, bottom: Drawable?) {
        updateIconPosition()
        // Left and right are swapped, so the icon MaterialButton puts at the start is drawn at the
        // end.
        super.setCompoundDrawables(right, top, left, bottom)
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        updateIconPosition()
        super.setCompoundDrawablesRelative(end, top, start, bottom)
    }

    // Mirrors the icon's left offset so it keeps its padding on the other side
    private fun updateIconPosition() {
        val icon = this.icon
        if (icon != null) {
            val  iconLeft  = icon.bounds.left
            // An iconSize of 0 means the icon's intrinsic size is used.
            val w = if (this.iconSize != 0) this.iconSize else  icon.intrinsicWidth
            val h = if (this.iconSize != 0) this.iconSize else  icon.intrinsicHeight
            // The left offset is negated so the padding mirrors to the other side.
            icon.setBounds(  -iconLeft, 0,  -iconLeft + w , h)
        }
    }
}
