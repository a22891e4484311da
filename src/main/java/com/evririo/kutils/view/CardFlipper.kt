/*
 * Flips between its first two children like a card: each child rotates around the Y axis in the
 * opposite direction, and their alphas swap halfway through flipDuration, when both are edge-on.
 * setDisplayedChild routes to showFront or showBack. Each of these builds one AnimatorSet and
 * keeps it in currentAnim, so a new flip cancels the one still running. hideShadows dips the
 * children's elevation during the turn.
 */
package com.evririo.kutils.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ViewAnimator
import androidx.core.view.ViewCompat
import com.evririo.kutils.EasingInterpolator

class CardFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewAnimator(context, attrs) {

    var flipDuration = 350
    var flipInterpolator: TimeInterpolator = EasingInterpolator(EasingInterpolator.EaseCurve.QUAD, EasingInterpolator.EaseType.IN_OUT)

    private var currentAnim: Animator? = null
    private var shownChild = 0
    /**
     * Holds one elevation animator per child, so a new flip can finish the previous dip before
     * reading the child's elevation.
     */
    private val shadowAnims = HashMap<View, Animator>()

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // Moves the camera far from the child, scaled by screen density, so the 3D rotation shows
        // less perspective distortion.
        child?.cameraDistance = 3000 * resources.displayMetrics.density
    }

    override fun setDisplayedChild(whichChild: Int) {
        // Only indexes 0 and 1 are handled; any other index is ignored, and asking for the face
        // already recorded does nothing.
        if (whichChild == shownChild) return
        when (whichChild) {
            0 -> showFront()
            1 -> showBack()
        }
    }

    fun showFront() {
        if (childCount < 2) return
        shownChild = 0
        // Cancelling fires the old set's end listener, which hides a child, so it must run before
        // the visibility changes below.
        currentAnim?.cancel()

        val duration = flipDuration.toLong()
        val delay = duration / 2

        val front = getChildAt(0)
        val back = getChildAt(1)

        front.visibility = View.VISIBLE
        front.alpha = 0f

        val frontFlip = ObjectAnimator.ofFloat(front, "rotationY", 180f, 0f).setDuration(duration)

        val frontAlpha = ObjectAnimator.ofFloat(front, "alpha", 0f, 1f).setDuration(0)
        // Zero-duration animators with a start delay act as instant switches; with the default 350
        // ms both alphas flip at 175 ms.
        frontAlpha.startDelay = delay

        val backFlip = ObjectAnimator.ofFloat(back, "rotationY", 0f, -180f).setDuration(duration)

        val backAlpha = ObjectAnimator.ofFloat(back, "alpha", 1f, 0f).setDuration(0)
        backAlpha.startDelay = delay

        hideShadows(front, back)

        val anim = AnimatorSet()
        anim.interpolator = flipInterpolator
        anim.playTogether(frontFlip, frontAlpha, backFlip, backAlpha)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                currentAnim = null
                back.visibility = View.GONE
            }
        })

        anim.start()
        currentAnim = anim
    }

    fun showBack() {
        if (childCount < 2) return
        shownChild = 1
        currentAnim?.cancel()

        val duration = flipDuration.toLong()
        val delay = duration / 2

        val front = getChildAt(0)
        val back = getChildAt(1)

        back.visibility = View.VISIBLE
        back.alpha = 0f

        val frontFlip = ObjectAnimator.ofFloat(front, "rotationY", 0f, 180f).setDuration(duration)

        val frontAlpha = ObjectAnimator.ofFloat(front, "alpha", 1f, 0f).setDuration(0)
        frontAlpha.startDelay = delay

        val backFlip = ObjectAnimator.ofFloat(back, "rotationY", -180f, 0f).setDuration(duration)

        val backAlpha = ObjectAnimator.ofFloat(back, "alpha", 0f, 1f).setDuration(0)
        backAlpha.startDelay = delay

        hideShadows(front, back)

        val anim = AnimatorSet()
        anim.interpolator = flipInterpolator
        anim.playTogether(frontFlip, frontAlpha, backFlip, backAlpha)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                currentAnim = null
                front.visibility = View.GONE
            }
        })

        anim.start()
        currentAnim = anim
    }

    // Drops the elevation to zero and back again during the flip so shadows don't show mid-turn.
    private fun hideShadows(vararg views: View) {
        for (view in views) {
            // A CardView is matched by its simple class name and animated through cardElevation;
            // other views are animated only if their elevation is already positive.
            val property = if (view.javaClass.simpleName == "CardView") "cardElevation"
            else if (ViewCompat.getElevation(view) > 0) "elevation"
            else null

            if (property != null) {
                // For a reversing animator with one repeat, end() jumps back to the start value,
                // which restores the full elevation before the new start value is read.
                shadowAnims.remove(view)?.let { if (it.isRunning) it.end() }
                val anim = ObjectAnimator.ofFloat(view, property, 0f)
                // Captures the current elevation as the start value, so the animator goes to 0
                // and, through the single reversed repeat, back again; an elevation of 8 drops
                // over 175 ms and returns over the next 175 ms.
                anim.setupStartValues()
                anim.repeatCount = 1
                anim.repeatMode = ValueAnimator.REVERSE
                anim.interpolator = DecelerateInterpolator(25f)
                anim.duration = flipDuration / 2L
                anim.start()
                shadowAnims[view] = anim
            }
        }
    }
}
