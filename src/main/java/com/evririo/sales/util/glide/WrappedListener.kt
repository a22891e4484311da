/*
 * Turns Glide's request outcome into the optional (ImageView, Bitmap?) callback used by
 * setImageAsync. A successful load passes a bitmap only when the drawable is a BitmapDrawable, and
 * a failure passes null. Both methods return false, so Glide still updates the view.
 */
package com.evririo.sales.util.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class WrappedListener(
    val view: ImageView,
    val listener: ((ImageView, Bitmap?) -> Unit)?,
) :
    RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        listener?.let {
            // Drawables other than BitmapDrawable, such as animated ones, give null here even
            // though the load succeeded.
            it(view, (resource as? BitmapDrawable)?.bitmap)
        }
        // Returning false lets Glide go on to place the resource in the target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        listener?.let {
            it(view, null)
        }
        // Returning false lets Glide show the error or fallback drawable from the request options.
        return false
    }
}
