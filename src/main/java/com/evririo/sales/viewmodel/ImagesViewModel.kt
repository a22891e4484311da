package com.evririo.sales.viewmodel

import androidx.lifecycle.ViewModel

import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.pdf.PdfSelection

/**
 * Selection lives in the shared PdfSelection keyed by toSelection(), so it is the same across
 * instances.
 */
class ImagesViewModel : ViewModel() {
    fun pdfSelectImage(item: ImageItem, selected: Boolean) {
        PdfSelection.setSelected(item.toSelection(), selected)
    }

    fun pdfSelectImages(items: List<ImageItem>, selected: Boolean) {
        items.forEach { pdfSelectImage(it, selected)}
    }

    fun isPdfSelected(item: ImageItem) = PdfSelection.isSelected(item.toSelection())
}
