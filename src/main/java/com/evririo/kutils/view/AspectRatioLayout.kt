/*
 * Sizes a FrameLayout so that width over height matches a ratio from the aspect_ratio attribute or
 * ratioString. onMeasure measures normally, parses the ratio, picks the side to derive, and
 * measures again with that side forced EXACTLY. The innerMeasure flag is raised only around that
 * second pass, so the second pass does not derive a size again.
 */
package com.evririo.kutils.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.evririo.kutils.R
import com.evririo.kutils.extention.layoutOnSet
import kotlin.math.roundToInt

/**
 * A FrameLayout that resizes itself to match a specified aspect ratio.
 */
class AspectRatioLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True only while the corrective pass runs, so onMeasure returns early when super.measure
     * calls back into it.
     */
    private var innerMeasure = false

    var ratioString: String? by layoutOnSet(null)

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.AspectRatioLayout, defStyleAttr, 0).let {
                ratioString = it.getString(R.styleable.AspectRatioLayout_aspect_ratio)
                it.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (innerMeasure) return

        parseRatio()?.let {
            when {
                // A "W," prefix keeps the width and derives the height, and "H," does the reverse.
                // Without a prefix, exactly one side must be WRAP_CONTENT, and that side is
                // derived.
                ratioString?.startsWith("W,") == true -> updateMeasuredHeight(widthMeasureSpec, heightMeasureSpec, it)
                ratioString?.startsWith("H,") == true -> updateMeasuredWidth(widthMeasureSpec, heightMeasureSpec, it)
                layoutParams.width == WRAP_CONTENT && layoutParams.height != WRAP_CONTENT -> updateMeasuredWidth(widthMeasureSpec, heightMeasureSpec, it)
                layoutParams.width != WRAP_CONTENT && layoutParams.height == WRAP_CONTENT -> updateMeasuredHeight(widthMeasureSpec, heightMeasureSpec, it)
                else -> Log.w(
                    this@AspectRatioLayout.javaClass.simpleName,
                    "Could not apply aspect ratio '$ratioString', because neither or both dimensions are constrained."
                )
            }
        }
    }

    private fun updateMeasuredWidth(widthMeasureSpec: Int, heightMeasureSpec: Int, ratio: Float) {
        // Example: 16:9 is about 1.778, so a measured height of 180 gives a width of 320.
        val newWidth =
                (measuredHeight * ratio).roundToInt()

        innerMeasure {
            super.measure(
                makeMeasureSpec(
                    newWidth,
                    EXACTLY
                ), heightMeasureSpec
            )
        }
    }

    private fun updateMeasuredHeight(widthMeasureSpec: Int, heightMeasureSpec: Int, ratio: Float) {
        val newHeight =
                (measuredWidth / ratio).roundToInt()

        innerMeasure {
            super.measure(
                widthMeasureSpec, makeMeasureSpec(
                    newHeight,
                    EXACTLY
                )
            )
        }
    }

    private inline fun innerMeasure(body: () -> Unit) {
        innerMeasure = true
        // measure() can skip onMeasure when the specs match the last pass and no layout is
        // pending, so forceLayout makes sure the corrected spec is measured.
        forceLayout()
        body()
        innerMeasure = false
    }

    private fun parseRatio(): Float? {
        val ratioString = ratioString
        if (ratioString.isNullOrEmpty()) return null

        // A plain number such as "1.5" is used directly as width over height.
        ratioString.toFloatOrNull()?.let { return it }

        // Value could not be parsed as Float, so check, if it has the format "W,W:H" or "H,W:H"
        val pieces = ratioString.split(":")
        if (pieces.size != 2) return null

        // For "W,16:9" the pieces are "W,16" and "9", and the text after the last comma gives 16,
        // so the result is 16 / 9. A zero or unparsable part returns null and leaves the first
        // measurement as it is.
        val first = pieces[0].substringAfterLast(",").trim()
        val firstFloat = first.toFloatOrNull()

        val second = pieces[1].trim()
        val secondFloat = second.toFloatOrNull()

        return if (firstFloat != null && secondFloat != null && firstFloat != 0f && secondFloat != 0f) {
            firstFloat / secondFloat
        } else null
    }
}
