/*
 * Describes a PDF cover design: its name, file path, thumbnail and the colour of the text printed
 * over it. Covers come from the current division translation's list, from JSON entries or from
 * drawable resources, and getPreferredSize picks a page size that matches an image's aspect ratio.
 */
package com.evririo.sales.pdf

import android.content.Context
import android.graphics.Color
import androidx.annotation.DrawableRes
import com.evririo.kutils.extention.getResourceUri
import com.evririo.kutils.json.KJsonObject
import com.evririo.kutils.json.optBoolean
import com.evririo.kutils.json.optString
import com.evririo.pdf.PdfSize
import com.evririo.sales.data.df.Divisions

data class PdfCover(
    val name: String,
    val path: String,
    val thumb: String,
    val textColor: Int
) {
    companion object {
        fun getCmsCovers(): List<PdfCover> {
            return Divisions.currentTranslation()?.pdfCovers ?: emptyList()
        }

        fun getLocalCovers(context: Context): List<PdfCover> {
            return emptyList()
        }

        fun fromJson(json: KJsonObject): PdfCover =
            PdfCover(
                json.optString("name"),
                json.optString("file"),
                json.optString("thumb"),
                if (json.optBoolean("design_dark")) Color.WHITE else Color.BLACK
            )

        fun fromResource(context: Context, @DrawableRes resId: Int, textColor: Int): PdfCover {
            val name = context.resources.getResourceEntryName(resId)
            // The resource URI serves as both the file path and the thumbnail.
            val uri = context.getResourceUri(resId).toString()
            return PdfCover(
                name,
                uri,
                uri,
                textColor
            )
        }

        /**
         * Fixes the A4 side across the image's shorter axis and scales the other side, multiplying
         * before the integer division. A 2000x1000 image gets a width twice the landscape height,
         * and a square image takes the portrait branch. Both dimensions must be nonzero.
         */
        fun getPreferredSize(imgWidth: Int, imgHeight: Int): PdfSize.Size {
            return if (imgWidth > imgHeight) {
                val height = PdfSize.A4_LAND.height
                PdfSize.Size(imgWidth * height / imgHeight, height)
            } else {
                val width = PdfSize.A4_PORT.width
                PdfSize.Size(width, imgHeight * width / imgWidth)
            }
        }
    }
}
