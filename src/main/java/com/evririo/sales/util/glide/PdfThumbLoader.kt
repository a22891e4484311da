/*
 * Turns a PDF path, with an optional page number in the URI fragment, into a PdfThumbDataFetcher
 * for Glide.
 */
package com.evririo.sales.util.glide

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import kotlin.text.removeSuffix

class PdfThumbLoader : ModelLoader<String, Bitmap> {
    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        val key = ObjectKey(model)
        val uri = Uri.parse(model)
        // For "doc.pdf#3", the page is 3 and the file is "doc.pdf". With no fragment, the page is
        // 0 and the model is normally unchanged. A fragment that is not a number makes toInt
        // throw.
        val pageNum = uri.fragment?.toInt() ?: 0
        val file = model.removeSuffix("#${uri.fragment}")
        val fetcher = PdfThumbDataFetcher(file, width, height, pageNum)
        return ModelLoader.LoadData(key, fetcher)
    }

    override fun handles(model: String): Boolean {
        val file = File(Uri.parse(model).path ?: "")
        // The extension check sees only the URI path, so a fragment does not affect it; the match
        // is case-sensitive and the file must exist as a regular file.
        return file.extension == "pdf" && file.isFile
    }
}
