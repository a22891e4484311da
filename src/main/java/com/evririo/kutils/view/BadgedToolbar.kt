/*
 * A Toolbar that overlays a BadgeDrawable on its navigation icon. setBadgeEnabled either animates
 * badgeScale or sets it directly, and each change invalidates the view. dispatchDraw then draws
 * the badge above the children at that scale. The scale starts at 0, so nothing shows until the
 * badge is enabled.
 */
package com.evririo.kutils.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.widget.ImageButton
import androidx.annotation.AttrRes
import androidx.appcompat.R
import androidx.appcompat.widget.Toolbar
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.dp

open class BadgedToolbar @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.toolbarStyle
) : Toolbar(context, set, defStyleAttr) {

    var badgeEnabled = false
        private set

    private var badgeScale = 0f
    private var badgeAnimator: Animator? = null

    var badgeDrawable = BadgeDrawable("")

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Find the navigation icon View to retrieve its position
        val navIcon = navigationIcon ?: return
        // The icon's button is found by matching its drawable instance to navigationIcon. Without
        // a match, nothing is drawn.
        val navIconView = this.children.firstOrNull { it is ImageButton && it.drawable === navIcon } ?: return

        ensureBadgeBounds()
        val bounds = badgeDrawable.bounds

        val x = navIconView.left + navIconView.width / 2f
        // The badge's left edge sits at the icon's horizontal center and its bottom edge at the
        // icon's vertical center.
        val y = navIconView.top + navIconView.height / 2f - bounds.height()

        val saveCount = canvas.save()
        canvas.translate(x, y)
        // Scaling pivots on the badge center, so at scale 0.5 a 20-pixel badge shrinks to 10
        // pixels around the same point.
        canvas.scale(badgeScale, badgeScale, bounds.width() / 2f, bounds.height() / 2f)
        badgeDrawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    fun setBadgeEnabled(enabled: Boolean, animated: Boolean = true) {
        if (enabled != badgeEnabled) {
            val targetScale = if (enabled) {
                1f
            } else {
                0f
            }
            if (animated) {
                animateBadgeScale(targetScale, if (enabled) { AccelerateInterpolator() } else { AnticipateInterpolator() })
            } else {
                badgeAnimator?.cancel()
                badgeScale = targetScale
                invalidate()
            }
            // badgeEnabled changes at once, so a repeated call with the same value is ignored even
            // while an animation is running.
            badgeEnabled = enabled
        }
    }

    private fun animateBadgeScale(toScale: Float, inter: TimeInterpolator) {
        badgeAnimator?.cancel()

        // Starting from the current badgeScale lets a reversed toggle continue from where the last
        // animation stopped.
        badgeAnimator = ValueAnimator.ofFloat(badgeScale, toScale).apply {
            addUpdateListener {
                badgeScale = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    badgeAnimator = null
                }
            })
            interpolator = inter
            start()
        }
    }

    private fun ensureBadgeBounds() {
        if (badgeDrawable.bounds.isEmpty) {
            // Only empty bounds are replaced, so bounds a caller sets on badgeDrawable are kept.
            badgeDrawable.bounds.set(0, 0, 20.dp, 20.dp)
        }
    }
}
