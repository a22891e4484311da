/*
 * Sends each touch event to every added TouchDelegate in turn, reporting it handled if any did;
 * the base class gets an empty bounds rect, so only added delegates act.
 */
package com.evririo.kutils.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

class TouchDelegateSet(view: View) : TouchDelegate(emptyRect, view) {
    companion object {
        private val emptyRect = Rect()
    }

    private val delegates = ArrayList<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate?) {
        if (delegate != null)
            delegates.add(delegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean{
        val x = event.x;
        val y = event.y;

        var handled = false;

        for(delegate in delegates) {
            // A delegate may shift the event location, so restore it for each one
            event.setLocation(x, y);

            // The delegate is called before checking handled, so later delegates still get the
            // event after one handles it.
            if(delegate.onTouchEvent(event) || handled) {
                handled = true;
            }
        }
        return handled;
    }
}
