/*
 * Holds the ordered selection of parts for a PDF in a LiveData and turns it into renderers. Every
 * edit works on the current list and then sets it back so observers are notified. Renderers are
 * chosen by part type, either one per part or with consecutive products packed into groups.
 */
package com.evririo.sales.pdf

import androidx.lifecycle.MutableLiveData
import com.evririo.pdf.PdfPartRenderer
import com.evririo.sales.pdf.renderer.ImageSelectionPartRenderer
import com.evririo.sales.pdf.renderer.PdfProjectGroupRenderer
import com.evririo.sales.pdf.renderer.PdfProjectRenderer
import com.evririo.sales.pdf.renderer.PdfSelectionPartRenderer

object PdfSelection {
    const val ALL_PAGES = -1
    val selectionData = MutableLiveData<List<SelectionPart>>()

    fun isSelected(item: SelectionPart) = getSelection().contains(item)

    fun setSelected(item: SelectionPart, isSelected: Boolean) {
        // When the stored value is a mutable list, it is edited in place and set again, so
        // observers receive the same instance. Adding does not check for duplicates, and removing
        // drops only the first equal item.
        val list = selectionData.value as? MutableList<SelectionPart> ?: arrayListOf()
        if (isSelected) {
            list.add(item)
        } else {
            list.remove(item)
        }
        selectionData.value = list
    }

    fun getSelection(): List<SelectionPart> = selectionData.value ?: emptyList()
    fun clearSelection() {
        selectionData.value = arrayListOf()
    }

    fun reorder(oldIndex: Int, newIndex: Int) {
        val list = selectionData.value as? MutableList<SelectionPart> ?: arrayListOf()
        // newIndex counts positions after the removal, so moving index 0 to 2 in [a,b,c,d] gives
        // [b,c,a,d].
        list.add(newIndex, list.removeAt(oldIndex))
        selectionData.value = list
    }

    fun editSelection(body: (MutableList<SelectionPart>) -> Unit) {
        val list = selectionData.value as? MutableList<SelectionPart> ?: arrayListOf()
        body.invoke(list)
        selectionData.value = list
    }

    fun getPartRenderers(): List<PdfPartRenderer> {
        return getSelection().mapNotNull { getPartRenderer(it) }
    }

    fun getPartRendererGrouped(): List<PdfPartRenderer> {
        val list = arrayListOf<SelectionPart>()

        // Consecutive products are packed into groups of at most three
        getSelection().forEach { part ->
            if (part is ProductSelectionPart) {
                val last = list.lastOrNull()
                // For products P1 to P5 followed by an image, the result is [P1,P2,P3], [P4,P5]
                // and then the image. Any non-product between products makes the next product
                // start a new group.
                if (last is ProductGroupSelectionPart && last.parts.size < 3)
                    last.parts.add(part)
                else {
                    list.add(ProductGroupSelectionPart(arrayListOf(), "").apply {
                        parts.add(part)
                    })
                }
            } else {
                list.add(part)
            }
        }

        return list.mapNotNull { getPartRenderer(it) }
    }

    fun getPartRenderer(part: SelectionPart): PdfPartRenderer? {
        return when (part) {
            is PdfSelectionPart -> PdfSelectionPartRenderer(part)
            is ImageSelectionPart -> ImageSelectionPartRenderer(part)
            is ProductSelectionPart -> PdfProjectRenderer(part)
            is ProductGroupSelectionPart -> PdfProjectGroupRenderer(part)
            else -> null
        }
    }
}
