/*
 * Fades and slides pages that are leaving to the left. Pages at position 0 or above are left
 * untouched, because min(0, position) is 0 for them.
 */
package com.evririo.sales.view.fragment.image

import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.viewpager.widget.ViewPager
import kotlin.math.min

class GalleryPageTransformer : ViewPager.PageTransformer {

    private val alphaInterpolator = AccelerateInterpolator()
    private val rect = Rect()

    override fun transformPage(page: View, position: Float) {
        val alpha = 1f - alphaInterpolator.getInterpolation(-min(0f, position))
        page.alpha = alpha

        // At position -0.5 the page shifts right by a quarter of its width, and the clip keeps its
        // right edge where it started.
        val translationX = -page.width * min(0f, position) / 2f
        page.translationX = translationX

        rect.set(0, 0, page.width - translationX.toInt(), page.height)
        page.clipBounds = rect
    }
}
