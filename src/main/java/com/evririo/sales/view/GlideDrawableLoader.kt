package com.evririo.sales.view

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.evririo.sales.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads images through Glide off the main thread, for places that need the [Drawable] itself
 * rather than an ImageView target (e.g. the main background).
 */
object GlideDrawableLoader {
    /**
     * Loads [path] (a content path, an URL or a file) with Glide; null if it can't be loaded.
     */
    suspend fun getGlideDrawable(path: String): Drawable? = withContext(Dispatchers.IO) {
        try {
            Glide.with(Application.INSTANCE).load(path).submit().get()
        } catch (e: Exception) {
            Log.e("GlideDrawableLoader", "Failed to load $path", e)
            null
        }
    }
}
