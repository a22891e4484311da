/*
 * Gives Glide a new PdfThumbLoader on each build call; the factory holds no state, so teardown has
 * nothing to release.
 */
package com.evririo.sales.util.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

object PdfThumbLoaderFactory : ModelLoaderFactory<String, Bitmap> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, Bitmap> {
        return PdfThumbLoader()
    }

    override fun teardown() {
    }
}
