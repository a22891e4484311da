@file:JvmName("FilesViewModelKt")

package com.evririo.sales.viewmodel

import com.evririo.kutils.json.KJsonArray
import com.evririo.sales.data.df.FileItem
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.data.df.VideoItem

/**
 * Create an ImageItem from a FileItem. The remaining ImageItem fields use their defaults.
 */
fun FileItem.toImageItem() = ImageItem(id, tags, filters, name, file)

/**
 * Create a VideoItem from a FileItem. The remaining VideoItem fields use their defaults.
 */
fun FileItem.toVideoItem() = VideoItem(id, tags, filters, name, file)

/**
 * Create a PdfItem from a FileItem. The remaining PdfItem fields are left empty.
 */
fun FileItem.toPdfItem() = PdfItem(id, tags, filters, name, file, "", KJsonArray(), KJsonArray(), "")
