/*
 * Stores the gallery's current video index and playback second, and toggles videos in the shared
 * PDF selection. Each video is keyed by a part built from its file, name and thumbnail.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.ViewModel
import com.evririo.sales.data.df.VideoItem
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.VideoSelectionPart

class VideoGalleryViewModel : ViewModel() {
    
    var currentIndex = 0
    var currentSecond = 0
    
    fun setSelected(item: VideoItem, selected: Boolean) {
        // PdfSelection is called only when the requested state differs from the current one.
        if (isSelected(item) != selected) {
            val selectionPart = VideoSelectionPart(item.file, item.name, item.thumb)
            PdfSelection.setSelected(selectionPart, selected)
        }
    }
    
    fun isSelected(item: VideoItem): Boolean {
        val selectionPart = VideoSelectionPart(item.file, item.name, item.thumb)
        return PdfSelection.isSelected(selectionPart)
    }
}
