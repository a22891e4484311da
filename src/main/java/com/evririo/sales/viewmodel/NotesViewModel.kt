/*
 * Tracks which note is selected, saves edited note content under that note's id, and builds the
 * file path for exporting the selected note as a PDF. The note list and all storage come from
 * NoteData.
 */
package com.evririo.sales.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evririo.sales.Constants
import com.evririo.sales.data.UserData
import com.evririo.sales.data.notes.NoteData
import com.evririo.sales.data.notes.NoteInfo
import com.evririo.sales.data.notes.NoteItem
import java.io.File
import java.util.Date

class NotesViewModel : ViewModel() {
    val currentNote = MutableLiveData<NoteInfo>()

    val noteInfo: LiveData<List<NoteInfo>>
        get() = NoteData.notes

    fun selectNote(item: NoteInfo?) {
        currentNote.value = item
    }

    fun saveCurrentNote(oldItem: NoteItem?, newItem: NoteItem?): NoteInfo? {
        if (newItem == null) return null
        // Unchanged content is not written again, and the current selection is returned as it is.
        if (oldItem == newItem) return currentNote.value

        // With nothing selected, a fresh id is made and the save creates a new note. currentNote
        // is not updated here, so the caller has to select the returned note.
        val noteId = currentNote.value?.id ?: NoteData.generateNewId()
        return NoteData.updateNote(noteId, newItem)
    }

    fun getItem(item: NoteInfo?): NoteItem? {
        return if (item == null) null else NoteData.readNoteData(item)
    }

    fun getCurrentExportFile(): File {
        // Calling this without a selected note throws IllegalStateException.
        val currentInfo = currentNote.value ?: throw IllegalStateException("No note selected")
        val currentDirectory = NoteData.getNoteDirectory(currentInfo)
        return currentDirectory.resolve(getPdfName())
    }

    private fun getPdfName(): String {
        // The replace covers the whole name, so spaces in the user name and in the formatted date
        // also become underscores.
        return ("note_" +
            UserData.name + "_" +
            Constants.DATE_TIME_FORMAT_LONG.format(Date()) +
            ".pdf"
        ).replace(" ", "_")
    }
}
