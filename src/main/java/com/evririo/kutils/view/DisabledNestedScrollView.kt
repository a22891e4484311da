/*
 * While disabled, this view neither intercepts nor handles touches, so dragging cannot scroll it
 * and touches reach its children. When enabled, it behaves as a plain NestedScrollView.
 */
package com.evririo.kutils.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class DisabledNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): NestedScrollView(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isEnabled) super.onTouchEvent(ev) else false
    }
}
