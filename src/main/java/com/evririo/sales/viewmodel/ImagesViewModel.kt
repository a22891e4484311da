/*
 * Maps image items to PDF selection parts built from their file and name, and passes single
 * select, bulk select and selection queries on to the shared PdfSelection state.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.ViewModel
import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.ImageSelectionPart

class ImagesViewModel : ViewModel() {
    fun pdfSelectImage(item: ImageItem, selected: Boolean) {
        PdfSelection.setSelected(item.toSelection(), selected)
    }

    fun pdfSelectImages(items: List<ImageItem>, selected: Boolean) {
        items.forEach { pdfSelectImage(it, selected)}
    }

    fun isPdfSelected(item: ImageItem) = PdfSelection.isSelected(item.toSelection())
}

fun ImageItem.toSelection() = ImageSelectionPart(file, name)
