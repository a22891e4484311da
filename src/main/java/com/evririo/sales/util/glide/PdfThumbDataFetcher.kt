/*
 * Renders one page of a PDF file into a Bitmap at the requested size with PdfThumbGenerator and
 * hands it to Glide as local data. Nothing is held open between calls, so cleanup and cancel have
 * no work.
 */
package com.evririo.sales.util.glide

import android.graphics.Bitmap
import com.evririo.pdf.PdfThumbGenerator
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

internal class PdfThumbDataFetcher(
    val file: String, val width: Int, val height: Int, val pageNum: Int = 0
) : DataFetcher<Bitmap> {

    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        // The render runs on the calling thread, and whatever bitmap is returned goes to
        // onDataReady; an exception from the render leaves loadData instead of reaching
        // onLoadFailed.
        val bm = PdfThumbGenerator.createPdfThumb(file, width, height, pageNum)
        callback.onDataReady(bm)
    }

    override fun cleanup() {
    }

    override fun cancel() {
    }
}
