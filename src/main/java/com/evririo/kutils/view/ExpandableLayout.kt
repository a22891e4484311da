/*
 * Makes a LinearLayout that animates its own width or height, depending on orientation, between a
 * closed size and an expanded length equal to its padding plus the sum of its children's lengths.
 * onLayout caches each child's length along the orientation, margins included. The cache is
 * rebuilt on the first layout and after any add or remove override marks it stale. After the first
 * layout, a posted task works out the closed size, snaps open or closed with no animation, and
 * then applies any restored size. expand and contract drive a ValueAnimator that rewrites
 * layoutParams on each frame, and the saved state carries the current size across recreation.
 */
package com.evririo.kutils.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.evririo.kutils.R

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Holds the restored state only until the posted first-layout task applies it and sets it back
     * to null.
     */
    private var savedState: ExpandableSavedState? = null
    /**
     * Holds one entry per child in index order, each being its length along the orientation plus
     * margins; it is empty until the first onLayout.
     */
    private val childLengths = ArrayList<Int>()
    /**
     * Starts true so the first onLayout fills the cache; the add and remove overrides set it
     * again.
     */
    private var childLengthsInvalid = true
    private var hasDoneSetup = false

    /**
     * Read once, in the posted first-layout task, to choose between expand(0) and contract(0).
     */
    var expandedByDefault = true
    /**
     * When 0 or more, the closed size becomes the padding plus the lengths of the children before
     * this index. For example, heights 40, 60 and 50 with index 2 and 8px padding at both ends
     * give 8+8+40+60 = 116.
     */
    var closedSizeIndex = -1

    /**
     * animateToSize sets this to false at the start of every call, and only expand and state
     * restore set it to true.
     */
    var isExpanded:Boolean = true
        private set

    var expandInterpolator: TimeInterpolator? = null

    /**
     * Duration in milliseconds; 0 or less makes animateToSize set the size at once.
     */
    var expandDuration: Int = 300

    private var closedLayoutSize = 0

    // region Lifecycle

    init {
        // Without an AttributeSet, as when built from code, every field keeps its declared
        // default.
        if (attr != null) {
            val a =
                context.theme.obtainStyledAttributes(attr, R.styleable.ExpandableLayout, defStyleAttr, 0)
            expandedByDefault =
                a.getBoolean(R.styleable.ExpandableLayout_expandedByDefault, true)
            closedSizeIndex = a.getInt(R.styleable.ExpandableLayout_closedChildIndex, -1)
            closedLayoutSize =
                a.getDimensionPixelSize(R.styleable.ExpandableLayout_closedSize, 0)
            // Mirrors the default so that toggle() picks the right branch even before the first
            // layout.
            isExpanded = expandedByDefault
            a.recycle()
        }
    }

    // endregion

    // region Public API

    fun expand(duration: Int = expandDuration) {
        // The target comes from the cached child lengths, so a call before the first layout
        // targets only the padding.
        animateToSize(expandedLength, duration)
        // This must come after animateToSize, which resets the flag to false; the flag changes
        // when the animation starts, not when it ends.
        isExpanded = true
    }

    fun contract(duration: Int = expandDuration) {
        // isExpanded stays false here because animateToSize has just cleared it.
        animateToSize(closedLayoutSize, duration)
    }

    fun toggle() {
        if (isExpanded) contract() else expand()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Saves the current layoutSize, which is expandedLength whenever the params hold a
        // negative size such as WRAP_CONTENT.
        return ExpandableSavedState(super.onSaveInstanceState()).also {
            it.size = layoutSize
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other Parcelable type leaves this null, so no size is restored.
        savedState = state as? ExpandableSavedState

        super.onRestoreInstanceState(savedState?.superState)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // True only on the view's first layout pass, which is the pass that triggers the one-time
        // setup below.
        val isUnlaidOut = !ViewCompat.isLaidOut(this)
        super.onLayout(changed, l, t, r, b)
        if (isUnlaidOut || childLengthsInvalid) {
            childLengths.clear()
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // The cast needs LinearLayout.LayoutParams, which is what this layout generates
                // for its children.
                val params = child.layoutParams as LayoutParams
                val childLength = if (orientation == HORIZONTAL) {
                    // Start and end margins are used when they were set, so that RTL layouts are
                    // measured correctly.
                    val startMargin = if (params.isMarginRelative) params.marginStart else params.leftMargin
                    val endMargin = if (params.isMarginRelative) params.marginEnd else params.rightMargin
                    // For example, a 100px-wide child with 8px and 4px side margins is cached as
                    // 112.
                    child.width + startMargin + endMargin
                } else {
                    child.height + params.topMargin + params.bottomMargin
                }
                childLengths.add(childLength)
            }
            childLengthsInvalid = false
        }
        if (isUnlaidOut) {
            // This is deferred until after this layout pass because it changes layoutParams and
            // calls requestLayout, which should not happen while a layout is in progress.
            post {
                if (closedSizeIndex >= 0) {
                    setClosedLayoutSize(getChildPosition(closedSizeIndex))
                }
                if (expandedByDefault) {
                    // A duration of 0 sets the size directly without creating an animator.
                    expand(0)
                } else {
                    contract(0)
                }
                // A restored size overrides the default snap. The layout counts as expanded unless
                // the size equals the closed size exactly.
                savedState?.also {
                    layoutSize = it.size
                    isExpanded = it.size != closedLayoutSize
                    savedState = null
                }
            }
            hasDoneSetup = true
        }
    }

    override fun removeView(view: View?) {
        // Marking the cache stale makes the next onLayout measure every child again.
        childLengthsInvalid = true
        super.removeView(view)
    }

    override fun removeAllViewsInLayout() {
        childLengthsInvalid = true
        super.removeAllViewsInLayout()
    }

    override fun removeViewAt(index: Int) {
        childLengthsInvalid = true
        super.removeViewAt(index)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        childLengthsInvalid = true
        super.addView(child, index, params)
    }

    /**
     * This only stores the value; the current size is not changed until the next contract().
     */
    fun setClosedLayoutSize(size: Int) {
        closedLayoutSize = size
    }

    fun setCloseChildPosition(index: Int) {
        // The cached lengths can only be trusted when the view is laid out and no layout is
        // pending; otherwise the listener waits until the cache has been rebuilt.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            setClosedLayoutSize(getChildPosition(index))
        } else {
            // Wait for the next layout pass
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removes itself so the closed size is computed just once, after the next
                    // layout.
                    v.removeOnLayoutChangeListener(this)
                    setClosedLayoutSize(getChildPosition(index))
                }
            })
        }
    }

    // endregion

    // region Layout / measuring

    private fun getChildPosition(index: Int): Int {
        // index must be between 0 and childLengths.size, or subList throws; 0 gives the padding
        // alone.
        val childLengthsSum = childLengths.subList(0, index).sum()
        val startPadding: Int
        val endPadding: Int
        if (orientation == HORIZONTAL) {
            if (isPaddingRelative) {
                startPadding = paddingStart
                endPadding = paddingEnd
            } else {
                startPadding = paddingLeft
                endPadding = paddingRight
            }
        } else {
            startPadding = paddingTop
            endPadding = paddingBottom
        }
        // Both paddings are always added, even for a partial sum, so the closed size leaves room
        // for the trailing padding.
        return startPadding + endPadding + childLengthsSum
    }

    /**
     * This is the total of every cached child plus padding; it is the target of expand().
     */
    val expandedLength: Int
        get() = getChildPosition(childLengths.size)

    /**
     * No params, or a negative size such as MATCH_PARENT or WRAP_CONTENT, falls back to
     * expandedLength.
     */
    private var layoutSize: Int
        get() = (if (orientation == HORIZONTAL) layoutParams?.width ?: -1 else layoutParams?.height
            ?: -1).let { if (it >= 0) it else expandedLength }
        set(value) {
            // With null layoutParams nothing is stored, but a layout is still requested.
            if (orientation == HORIZONTAL) {
                layoutParams?.width = value
            } else {
                layoutParams?.height = value
            }
            // Changing fields of the params does not trigger a layout by itself, so one is
            // requested here.
            requestLayout()
        }
    // endregion

    // region Animation

    private var expandAnimator: Animator? = null

    private fun animateToSize(targetSize: Int, duration: Int) {
        isExpanded = false
        // Cancelling fires the old animator's onAnimationEnd, which sets the field to null before
        // the new animator is assigned, so two animators never both resize the view.
        expandAnimator?.cancel()

        if (duration <= 0) {
            layoutSize = targetSize
        } else {
            expandAnimator = createExpandAnimator(targetSize).apply {
                this.duration = duration.toLong()
                // AccelerateDecelerateInterpolator is used when no expandInterpolator is set.
                interpolator = expandInterpolator ?: AccelerateDecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Also runs on cancel, so the field never keeps a reference to a finished
                        // animator.
                        expandAnimator = null
                    }
                })
                start()
            }
        }
    }

    private fun createExpandAnimator(targetSize: Int): Animator {
        // Starts from the current size. For example, closing from 300 to a closed size of 116
        // animates 300→116, and a negative params size starts from expandedLength.
        val initialSize = layoutSize
        return ValueAnimator.ofInt(initialSize, targetSize).apply {
            addUpdateListener {
                // Each frame goes through the layoutSize setter, which requests a layout.
                layoutSize = it.animatedValue as Int
            }
        }
    }

    // endregion

    // region Saved state

    class ExpandableSavedState : BaseSavedState {
        /**
         * The size in pixels along the orientation at save time.
         */
        var size: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Fields must be read in the same order writeToParcel wrote them, after the superclass
         * data.
         */
        constructor(parcel: Parcel) : super(parcel) {
            size = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ExpandableSavedState> =
                object : Parcelable.Creator<ExpandableSavedState> {
                    override fun createFromParcel(parcel: Parcel): ExpandableSavedState {
                        return ExpandableSavedState(parcel)
                    }

                    override fun newArray(size: Int): Array<ExpandableSavedState?> {
                        return arrayOfNulls(size)
                    }
                }

        }
    }

    // endregion

}
