/*
 * Clips an overscrolling view at the chosen edges. Each update recomputes one reused Rect in the
 * view's local coordinates, and edges that are not flagged keep the view's full bounds.
 */
@file:JvmName("MessagesDialogKt")

package com.evririo.sales.view.dialog.messages

import android.graphics.Rect
import me.everything.android.ui.overscroll.IOverScrollDecor

fun IOverScrollDecor.clipToBounds(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false
) {
    val rect = Rect()
    setOverScrollUpdateListener { _, _, _ ->
        val currentTranslationX = view.translationX.toInt()
        val currentTranslationY = view.translationY.toInt()

        rect.left = if (left) -currentTranslationX else 0
        // For example, a translationY of -40 gives a top of 40, which hides the 40 px moved above
        // the resting top.
        rect.top = if (top) -currentTranslationY else 0
        rect.right = if (right) view.width - currentTranslationX else view.width
        rect.bottom = if (bottom) view.height - currentTranslationY else view.height

        view.clipBounds = rect
    }
}
