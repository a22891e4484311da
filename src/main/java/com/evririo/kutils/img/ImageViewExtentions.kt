/*
 * Extension functions that start asynchronous image loading into an ImageView from a file path or
 * a URL. Each one wraps the source in a loader object and hands the view, that loader and any
 * loading/fallback drawables and listener to ImageLoader.loadAsync. The resource-id overloads
 * first turn both ids into drawables through loadDrawable and then delegate to the matching
 * Drawable overload. The listener receives the view and a nullable Bitmap.
 */
package com.evririo.kutils.img

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun ImageView.setImagePathAsync(path: String, listener: ((ImageView, Bitmap?) -> Unit)? = null) =
    ImageLoader.loadAsync(this, ImageFileLoader(path), listener)

/**
 * Both ids are resolved on the calling thread before any loading starts, and an id with no
 * resource becomes a null drawable instead of an exception.
 */
fun ImageView.setImagePathAsync(
    path: String,
    @DrawableRes loadingResId: Int,
    @DrawableRes fallbackResId: Int,
    listener: ((ImageView, Bitmap?) -> Unit)? = null
) = setImagePathAsync(
    path = path,
    loading = loadDrawable(context, loadingResId),
    fallback = loadDrawable(context, fallbackResId),
    listener = listener,
)

fun ImageView.setImagePathAsync(
    path: String,
    loading: Drawable?,
    fallback: Drawable?,
    listener: ((ImageView, Bitmap?) -> Unit)? = null
) =
    ImageLoader.loadAsync(
        this,
        ImageFileLoader(path),
        loading,
        fallback,
        listener
    )


fun ImageView.setImageUrlAsync(url: String, listener: ((ImageView, Bitmap?) -> Unit)? = null) =
    ImageLoader.loadAsync(this, ImageUrlLoader(url), listener)

/**
 * Same as the path overload: both drawables are resolved immediately and then passed to the
 * Drawable-based URL overload.
 */
fun ImageView.setImageUrlAsync(
    url: String,
    @DrawableRes loadingResId: Int,
    @DrawableRes fallbackResId: Int,
    listener: ((ImageView, Bitmap?) -> Unit)? = null
) = setImageUrlAsync(
    url = url,
    loading = loadDrawable(context, loadingResId),
    fallback = loadDrawable(context, fallbackResId),
    listener = listener
)

fun ImageView.setImageUrlAsync(
    url: String,
    loading: Drawable?,
    fallback: Drawable?,
    listener: ((ImageView, Bitmap?) -> Unit)? = null
) = ImageLoader.loadAsync(
    this,
    ImageUrlLoader(url),
    loading,
    fallback,
    listener
)

/**
 * ContextCompat.getDrawable throws Resources.NotFoundException for an unknown id, and this is
 * mapped to null so a bad id only means no placeholder.
 */
private fun loadDrawable(context: Context, @DrawableRes id: Int) = try {
    ContextCompat.getDrawable(context, id)
} catch (e: Resources.NotFoundException) {
    null
}
