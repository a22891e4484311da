/*
 * Image button that paints a badge drawable over its image after the normal draw. updateBadge
 * keeps the current BadgeDrawable and changes its text, or makes a new one. The badge is drawn
 * only when the button has an image and badgeVisible is true, and it is placed in the image's own
 * coordinates so it follows the image's padding and scaling.
 */
package com.evririo.sales.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.invalidateOnSet
import com.evririo.kutils.view.BadgeDrawable

class BadgedImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    var badgeDrawable: Drawable? by invalidateOnSet(null)
    var badgeSize = dp(18)
    var badgeInsetVertical = 0
    var badgeInsetHorizontal = 0
    var badgeVisible by invalidateOnSet(false)

    /**
     * If the current badge is null or some other kind of drawable, it is replaced by a new
     * BadgeDrawable with this text.
     */
    fun updateBadge(text: String) {
        badgeDrawable =
            (badgeDrawable as? BadgeDrawable)
                ?.apply { this.text = text }
                ?: BadgeDrawable(text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable != null && badgeVisible) {
            val drawable = badgeDrawable ?: return
            // The saved count is restored below, undoing the translate and concat so nothing drawn
            // later is shifted.
            val save = canvas.save()
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            // Concatenating imageMatrix maps the badge bounds through the same scaling as the
            // image.
            canvas.concat(imageMatrix)

            // The bounds cover the full width and the top quarter of the height, raised by 10; for
            // a height of 100 the badge spans y from -10 to 15 before the image matrix applies.
            drawable.setBounds(0, -10, width, height / 4 - 10)
            drawable.draw(canvas)

            canvas.restoreToCount(save)
        }
    }
}
