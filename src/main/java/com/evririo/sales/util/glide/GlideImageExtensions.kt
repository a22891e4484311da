/*
 * Adds ImageView extensions that load a URL or a built-in file path through Glide, after checking
 * that the source looks loadable. An invalid source shows the fallback from the options, if any,
 * and reports a null bitmap at once. A valid one loads with the given options, or ARGB_8888
 * defaults with full disk caching. WrappedListener passes the result to the optional callback. The
 * two shorter overloads only build placeholder, fallback and error options.
 */
package com.evririo.sales.util.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.evririo.sales.data.FileListData
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

@Suppress("unused")
fun ImageView.setImageAsync(
    url: String,
    options: RequestOptions? = null,
    transition: TransitionOptions<*, in Drawable>? = null,
    listener: ((ImageView, Bitmap?) -> Unit)? = null,
) {
    if (!checkIsValidSource(url)) {
        // The fallback drawable is preferred, and the fallback resource id is used only when there
        // is no drawable; with null options the view keeps its current image.
        options?.fallbackDrawable?.let { setImageDrawable(it) }
            ?: options?.fallbackId?.let { setImageResource(it) }

        // The callback gets null, the same result as a failed Glide load.
        listener?.invoke(this, null)
        return
    }

    // Defaults are used only when the caller passed no options; options from the caller are
    // applied as they are.
    val requestOptions = options ?: RequestOptions().apply {
        format(DecodeFormat.PREFER_ARGB_8888)
        // On a freshly built RequestOptions this check is false, so ALL is applied.
        if (!isDiskCacheStrategySet) diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    val request = Glide.with(this).load(url).apply(requestOptions).listener(WrappedListener(this, listener))

    val req = transition?.let {
        request.transition(it)
    } ?: request
    req.into(this)
}

/**
 * The same resource serves as both the fallback for a null model and the error image.
 */
fun ImageView.setImageAsync(
    url: String,
    @DrawableRes loadingResId: Int,
    @DrawableRes fallbackResId: Int,
    listener: ((ImageView, Bitmap?) -> Unit)? = null,
) {
    val options = RequestOptions()
        .placeholder(loadingResId)
        .fallback(fallbackResId)
        .error(fallbackResId)
    setImageAsync(url, options, listener = listener)
}

/**
 * Drawable version of the overload above; either drawable may be null.
 */
fun ImageView.setImageAsync(
    url: String,
    loading: Drawable?,
    fallback: Drawable?,
    listener: ((ImageView, Bitmap?) -> Unit)? = null,
) {
    val options = RequestOptions()
        .placeholder(loading)
        .fallback(fallback)
        .error(fallback)
    setImageAsync(url, options, listener = listener)

}

/**
 * Empty strings are rejected, and paths listed in FileListData are accepted without parsing.
 */
private fun checkIsValidSource(url: String): Boolean {
    if (url.isEmpty()) return false
    // If builtin path, there is no need to check uri scheme
    if (FileListData.getEntry(url) != null) {
        return true
    }

    val uri = Uri.parse(url)
    // && binds first: a non-empty scheme other than "file", such as "content", passes without any
    // file check, while "file" URIs and plain paths pass only if the path is an existing regular
    // file.
    return uri.scheme?.isEmpty() == false && uri.scheme != "file" || File(uri.path).isFile
}
