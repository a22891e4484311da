package com.evririo.sales.util.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Registers the app's loaders with Glide: content paths of the file list and PDF thumbnails.
 * Glide finds it through the manifest's meta-data.
 */
@Suppress("DEPRECATION")
class SalesGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(String::class.java, InputStream::class.java, GlideFileLoader.GlideFileLoaderFactory)
        registry.prepend(String::class.java, Bitmap::class.java, PdfThumbLoaderFactory)
    }
}
