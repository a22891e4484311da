/*
 * Draws a row or column of circular page indicators with a selected circle that slides between
 * them as scroll progress arrives and shrinks midway through each move. A page source is connected
 * through an Attachable, which gets an AttachInfo wrapping this view and pushes item counts into
 * setCount and scroll positions into setProgress. setCount requests layout, while setProgress only
 * redraws. onMeasure sizes the view from count, size and spacing, onLayout shrinks spacing and
 * then size when they do not fit, and onDraw reads the same fields to place the circles. When
 * clickable, taps are mapped to an indicator index and passed to the attachable's moveToPosition.
 */
package com.evririo.kutils.view.pager

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.R
import androidx.viewpager.widget.ViewPager
import com.evririo.kutils.extention.layoutOnSet
import com.evririo.kutils.extention.resolveThemeAttr
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class PageIndicator @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only HORIZONTAL is tested for; any other orientation value is measured and drawn as a
     * vertical column.
     */
    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    /**
     * Set only by setProgress; the selected circle is drawn (indicatorSize + indicatorSpacing) *
     * (currentItem + interpolated currentProgress) past the first circle's edge.
     */
    private var currentItem: Int = 0
    private var currentProgress: Float = 0f

    /**
     * Public so callers can restyle the circles; the selected circle is always painted over the
     * unselected row.
     */
    val selectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val unselectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These four feed calculateLength, so they drive measuring, fitting and drawing alike.
     */
    var orientation: Int by layoutOnSet(HORIZONTAL)
    var indicatorCount: Int by layoutOnSet(0)
    var indicatorSize: Float by layoutOnSet(0f)
    var indicatorSpacing: Float by layoutOnSet(0f)
    /**
     * Read only in setCount, where it hides the view for fewer than two items.
     */
    var autoAdjustVisibility: Boolean = true
    /**
     * Applied to the raw scroll fraction before positioning and scaling, so with the default curve
     * the selected circle lingers near each end of a move.
     */
    var progressInterpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Largest fraction the selected circle shrinks by, reached at progress 0.5; with the styled
     * default 0.15 the circle is drawn at 0.85 scale there.
     */
    var scaleDownFactor: Float = 0f

    /**
     * Non-null only while indicators are clickable; while set it receives every touch event
     * instead of the default View handling.
     */
    private var clickDetector: GestureDetector? = null
    private var attachable: Attachable<*>? = null
    /**
     * Count for which onLayout last ran its fitting; -1 cannot match any real count, so the first
     * layout always fits.
     */
    private var laidOutCount: Int = -1

    val isAttached: Boolean
        get() = attachable != null

    /**
     * Defaults are a 6dp circle, 3dp spacing and the theme accent as the selected color, each
     * overridable from the PageIndicator styleable.
     */
    init {
        val colorAccent = context.resolveThemeAttr(R.attr.colorAccent).data
        val indicatorDefaultSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
        val indicatorDefaultSpacing =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)

        val a = context.obtainStyledAttributes(
                attrs, com.evririo.kutils.R.styleable.PageIndicator, defStyleAttr, 0
        )
        selectedPaint.color = a.getColor(com.evririo.kutils.R.styleable.PageIndicator_selectedColor, colorAccent)
        unselectedPaint.color =
                a.getColor(com.evririo.kutils.R.styleable.PageIndicator_unselectedColor, 0x32_00_00_00)
        indicatorSize = a.getDimension(com.evririo.kutils.R.styleable.PageIndicator_indicatorSize, indicatorDefaultSize)
        indicatorSpacing = a.getDimension(
                com.evririo.kutils.R.styleable.PageIndicator_indicatorSpacing, indicatorDefaultSpacing
        )
        orientation = a.getInt(
                com.evririo.kutils.R.styleable.PageIndicator_orientation, HORIZONTAL
        )
        scaleDownFactor = a.getFloat(
                com.evririo.kutils.R.styleable.PageIndicator_scaleDownFactor, 0.15f
        )
        autoAdjustVisibility = a.getBoolean(
                com.evririo.kutils.R.styleable.PageIndicator_autoAdjustVisibility, true
        )
        // Called during construction, when no click listener is set yet, so isClickable ends up
        // equal to the attribute.
        setClickableIndicators(a.getBoolean(com.evririo.kutils.R.styleable.PageIndicator_indicatorsClickable, false))
        val attachId = a.getResourceId(com.evririo.kutils.R.styleable.PageIndicator_attachTo, 0)
        // An id of 0 means the attribute was not given; otherwise the lookup is posted so it runs
        // after the surrounding hierarchy is built.
        attachToId(attachId)
        a.recycle()

        // Layout previews have no pager attached, so five placeholder indicators are shown.
        if (isInEditMode) {
            indicatorCount = 5
        }
    }

    /**
     * Searches from the root view, so the target may be anywhere in the same hierarchy; a missing
     * view or one that is not a ViewPager is only logged and nothing is attached.
     */
    private fun attachToId(id: Int) {
        if (id == 0)
            return

        post {
            val view = rootView.findViewById<View>(id)
            if (view is ViewPager) {
                attachToViewPager(view)
            } else {
                Log.e(javaClass.simpleName, "Cannot attach to view ${resources.getResourceEntryName(id)} of type ${view?.javaClass?.simpleName ?: "null"}")
            }
        }
    }

    /**
     * Each call builds a fresh ViewPagerAttachable, so no listener state carries over from a
     * previous pager.
     */
    fun attachToViewPager(pager: ViewPager) {
        detach()
        attachTo(ViewPagerAttachable(), pager)
    }

    /**
     * The previous source is detached first so it stops pushing counts and progress; the `in T`
     * bound lets an Attachable written for a supertype of the instance be used.
     */
    fun <T> attachTo(attachable: Attachable<in T>, instance: T) {
        detach()
        attachable.attach(createAttachInfo(), instance)
        this.attachable = attachable
    }

    /**
     * Sets indicatorCount directly rather than through setCount, so visibility is left as it was.
     */
    fun detach() {
        indicatorCount = 0
        attachable?.detach()
        attachable = null
    }

    /**
     * Returns early on an unchanged count. With autoAdjustVisibility, a count of 0 or 1 makes the
     * view GONE and 3 makes it VISIBLE.
     */
    fun setCount(itemCount: Int) {
        if (itemCount == this.indicatorCount) {
            return
        }
        this.indicatorCount = itemCount
        if (autoAdjustVisibility) {
            this.visibility = if (itemCount < 2) View.GONE else View.VISIBLE
        }
        requestLayout()
    }

    /**
     * Values are stored unclamped and only a redraw is requested, since progress never changes the
     * measured size.
     */
    fun setProgress(position: Int, progress: Float) {
        currentItem = position
        currentProgress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (orientation == HORIZONTAL) {
            drawHorizontal(canvas)
        } else {
            drawVertical(canvas)
        }
    }

    /**
     * Centers the content length inside the padded width. Example: width 100, no padding, 3
     * circles of size 6 and spacing 3 give length 24, originX 38 and circle centers 41, 50 and 59.
     */
    private fun drawHorizontal(canvas: Canvas) {
        val originX = paddingLeft + (width - paddingLeft - paddingRight - calculateLength()) / 2
        // Background draw
        val circleRadius = indicatorSize / 2f
        val circleY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        var currentOriginX = originX.toFloat()
        for (i in 0 until indicatorCount) {
            canvas.drawCircle(
                    currentOriginX + circleRadius, circleY, circleRadius, unselectedPaint
            )
            currentOriginX += indicatorSize + indicatorSpacing
        }

        // Circle progress Draw
        if (indicatorCount > 0) {
            // Example continued: item 1 at progress 0.5 interpolates to 0.5, so scroll = 38 + 9 +
            // 4.5 = 51.5 and the selected center is 54.5, halfway between 50 and 59.
            val interpolatedProgress = progressInterpolator.getInterpolation(currentProgress)
            val scroll = originX +
                    (indicatorSize + indicatorSpacing) * currentItem +
                    (indicatorSize + indicatorSpacing) * interpolatedProgress

            // save and restore confine the scale to the selected circle so the background row is
            // unaffected.
            canvas.save()
            applyCanvasTransform(canvas, interpolatedProgress, scroll + circleRadius, circleY)
            canvas.drawCircle(scroll + circleRadius, circleY, circleRadius, selectedPaint)
            canvas.restore()
        }
    }

    /**
     * Same scheme as drawHorizontal, with the positions moved onto the y axis and the circles
     * centered across the width.
     */
    private fun drawVertical(canvas: Canvas) {
        val originY = paddingTop + (height - paddingTop - paddingBottom - calculateLength()) / 2
        // Background draw
        val circleRadius = indicatorSize / 2f
        val circleX = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        var currentOriginY = originY.toFloat()
        for (i in 0 until indicatorCount) {
            canvas.drawCircle(
                    circleX, currentOriginY + circleRadius, circleRadius, unselectedPaint
            )
            currentOriginY += indicatorSize + indicatorSpacing
        }

        // Circle progress Draw
        if (indicatorCount > 0) {
            val interpolatedProgress = progressInterpolator.getInterpolation(currentProgress)
            val scroll = originY +
                    (indicatorSize + indicatorSpacing) * currentItem +
                    (indicatorSize + indicatorSpacing) * interpolatedProgress

            canvas.save()
            applyCanvasTransform(canvas, interpolatedProgress, circleX, scroll + circleRadius)
            canvas.drawCircle(circleX, scroll + circleRadius, circleRadius, selectedPaint)
            canvas.restore()
        }
    }

    /**
     * The scale follows a triangle: p rises from 0 to 1 as progress goes from 0 to 0.5 and falls
     * back to 0 at 1. With factor 0.15, progress 0.25 and 0.75 both give 0.925. The pivot is the
     * circle's center, so it shrinks in place.
     */
    private fun applyCanvasTransform(canvas: Canvas, progress: Float, posX: Float, posY: Float) {
        val scaleFactor: Float
        if (progress > 0.5f) {
            val p = 1 - (progress - 0.5f) * 2
            scaleFactor = 1 - p * scaleDownFactor
        } else {
            val p = progress * 2
            scaleFactor = 1 - p * scaleDownFactor
        }
        canvas.scale(scaleFactor, scaleFactor, posX, posY)
    }

    /**
     * Circles plus the gaps between them; 3 circles of 6 with spacing 3 give 24, and a zero count
     * gives 0 rather than a negative gap.
     */
    private fun calculateLength(): Float {
        return if (indicatorCount == 0) 0f else
            indicatorCount * indicatorSize + (indicatorCount - 1) * indicatorSpacing
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Fitting is only recomputed when bounds or the count change. Size and spacing changes
        // made here persist until the next adjustment.
        if (!changed && indicatorCount == laidOutCount)
            return
        laidOutCount = indicatorCount

        // Only the main axis is checked; the cross axis is never fitted.
        val length = calculateLength()
        val availableSize =
                if (orientation == HORIZONTAL)
                    right - left - paddingRight - paddingLeft
                else
                    bottom - top - paddingBottom - paddingTop
        if (length <= availableSize) {
            return
        }

        // Not enough space to draw indicators so try to adapt by reducing spacing
        val minSpacing = resources.displayMetrics.density
        val occupiedWidth = indicatorSize * indicatorCount
        val remainingSpace = availableSize - occupiedWidth
        indicatorSpacing = (remainingSpace / max(1, indicatorCount - 1)).coerceAtLeast(minSpacing)
        if (calculateLength() <= availableSize) {
            return
        }

        // Try to adapt further more by reducing size
        val spacingWidth = indicatorSpacing * (indicatorCount - 1)
        val availableSpace = availableSize - spacingWidth
        // Example continued: 40 - 4 = 36 left for circles gives size 7.2, which is above the 4dp
        // floor, so the length becomes exactly 40.
        val minSize = resources.displayMetrics.density * 4f
        indicatorSize = (availableSpace / indicatorCount).coerceAtLeast(minSize)
    }

    /**
     * The desired main axis is ceil(length) plus padding and the cross axis is ceil(indicatorSize)
     * plus padding. AT_MOST caps the desired size, EXACTLY keeps the parent's size and UNSPECIFIED
     * takes the desired size. Any shrinking from onLayout is not yet applied here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val length = calculateLength()
        when (orientation) {
            HORIZONTAL -> {
                val desiredWidth = paddingLeft + ceil(length).toInt() + paddingRight
                val desiredHeight = paddingBottom + ceil(indicatorSize).toInt() + paddingTop
                when (widthMode) {
                    MeasureSpec.AT_MOST -> {
                        widthSize = min(widthSize, desiredWidth)
                    }
                    MeasureSpec.EXACTLY -> {}
                    else -> widthSize = desiredWidth
                }
                when (heightMode) {
                    MeasureSpec.AT_MOST -> {
                        heightSize = min(heightSize, desiredHeight)
                    }
                    MeasureSpec.EXACTLY -> {}
                    else -> heightSize = desiredHeight
                }
            }
            else -> {
                val desiredWidth = paddingLeft + ceil(indicatorSize).toInt() + paddingRight
                val desiredHeight = paddingBottom + ceil(length).toInt() + paddingTop
                when (widthMode) {
                    MeasureSpec.AT_MOST -> {
                        widthSize = min(widthSize, desiredWidth)
                    }
                    MeasureSpec.EXACTLY -> {}
                    else -> widthSize = desiredWidth
                }
                when (heightMode) {
                    MeasureSpec.AT_MOST -> {
                        heightSize = min(heightSize, desiredHeight)
                    }
                    MeasureSpec.EXACTLY -> {}
                    else -> heightSize = desiredHeight
                }
            }
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * onDown returns true so the detector keeps the gesture and later reports onSingleTapUp. The
     * view stays clickable when click listeners exist even after indicators are made unclickable.
     */
    fun setClickableIndicators(clickable: Boolean) {
        clickDetector =
                if (clickable) GestureDetector(context, object : GestureDetector.OnGestureListener {
                    override fun onShowPress(e: MotionEvent) {}
                    override fun onSingleTapUp(e: MotionEvent) = handleClick(e)
                    override fun onDown(e: MotionEvent) = true
                    override fun onScroll(
                            e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float
                    ) = false

                    override fun onLongPress(e: MotionEvent) {}
                    override fun onFling(
                            e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float
                    ) = false
                })
                else null
        isClickable = clickable || (hasOnClickListeners())
    }

    /**
     * When a detector exists its result is returned and super is skipped, so handleClick triggers
     * performClick itself.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return clickDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    /**
     * A click listener that handles the tap via performClick takes precedence and no page change
     * happens.
     */
    private fun handleClick(e: MotionEvent): Boolean {
        if (performClick()) {
            return false
        }

        if (indicatorCount <= 1) {
            return false
        }
        val clickOffset = if (orientation == HORIZONTAL) e.x else e.y
        // Adding one spacing gives each indicator a slot of size + spacing centered on its circle.
        // Example: width 100, 3 circles of 6, spacing 3 give length 27 and start 36.5, so a tap at
        // x = 50 maps to (13.5 / 27) * 3 = 1.5, truncated to 1.
        val length = calculateLength() + indicatorSpacing
        val startOffset = (if (orientation == HORIZONTAL) paddingLeft.toFloat() else paddingTop.toFloat()) +
                ((if (orientation == HORIZONTAL) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom) - length) / 2
        if (clickOffset < startOffset || clickOffset > startOffset + length) {
            return false
        }
        val position = ((clickOffset - startOffset) / length * indicatorCount).toInt()

        // The tap is reported as consumed even when no source is attached.
        attachable?.moveToPosition(position)

        return true
    }

    /**
     * Hands the attachable a narrow callback surface that forwards into this view's setCount and
     * setProgress.
     */
    private fun createAttachInfo() = object : AttachInfo {
        override fun getInstance() = this@PageIndicator
        override fun setCount(itemCount: Int) = getInstance().setCount(itemCount)
        override fun setProgress(position: Int, progress: Float) = getInstance().setProgress(position, progress)
    }

    interface AttachInfo {
        fun getInstance(): PageIndicator

        fun setCount(itemCount: Int)
        fun setProgress(position: Int, progress: Float)
    }

    /**
     * Implementations push updates through the AttachInfo given to attach, stop doing so on
     * detach, and get indicator indices in moveToPosition.
     */
    interface Attachable<T> {
        fun attach(attachInfo: AttachInfo, instance: T)
        fun detach()
        fun moveToPosition(position: Int)
    }
}
