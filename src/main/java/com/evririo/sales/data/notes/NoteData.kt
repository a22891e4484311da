/*
 * Keeps note metadata in a LiveData and on disk: each body is body.txt in a folder named by the
 * note id, and the list is meta.json beside those folders. updateNote writes or deletes a body,
 * moves its entry to the front, publishes the list and then saves meta.json from it, while
 * restoreList reloads the list at first use and on every UserData.updateEvent. Setting notes.value
 * uses LiveData.setValue, which must run on the main thread.
 */
package com.evririo.sales.data.notes

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evririo.sales.Application
import com.evririo.sales.data.UserData
import com.evririo.sales.data.moshi.IsoDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date
import java.util.UUID

fun NoteItem?.isEmpty(): Boolean = this == null || text.isEmpty()

object NoteData {

    private val notesDir: File
        get() = Application.notesDir

    val notes = MutableLiveData<List<NoteInfo>>()

    // Falls back to an empty list whenever notes holds null.
    val currentNotes: List<NoteInfo>
        get() = notes.value ?: listOf()

    private val moshi = Moshi.Builder()
        .add(IsoDateAdapter())
        .build()

    // Runs after the properties above are initialized
    init {
        restoreList()
        UserData.updateEvent.observeForever {
            restoreList()
        }
    }

    fun generateNewId(): String = UUID.randomUUID().toString()

    fun getNoteDirectory(info: NoteInfo) = notesDir.resolve(info.id)

    fun updateNote(id: String, note: NoteItem): NoteInfo? {
        val item = currentNotes.firstOrNull { it.id == id }
        // An existing id keeps its createDate and gets a new modDate, while an unknown id gets
        // both dates set to now; the title is the first line, so "Call back\nTuesday" gives "Call
        // back".
        val info = item?.copy(title = generateTitle(note), modDate = Date())
            ?: NoteInfo(id, generateTitle(note), Date(), Date())
        // The folder is made before the body is written; for an empty note it is deleted again
        // below.
        val noteDir = getNoteDirectory(info).apply { mkdirs() }
        val noteList = currentNotes.toMutableList()
        if (item != null) {
            noteList.remove(item)
        }
        if (note.isEmpty()) { // There is no note. discard
            noteDir.deleteRecursively()
        } else {
            noteList.add(0, info)

            // If this write throws, the published list and meta.json stay as they were.
            saveNoteData(noteDir, note)
        }

        // Must come before saveList, which serializes currentNotes and would otherwise write the
        // old list.
        notes.value = noteList
        saveList()
        return if (isEmpty(note)) null else info
    }

    // A missing body.txt reads as empty text; other I/O errors propagate to the caller.
    fun readNoteData(info: NoteInfo): NoteItem {
        val dir = getNoteDirectory(info)
        val file = dir.resolve("body.txt")
        val text = try {
            file.readText()
        } catch (e: FileNotFoundException) {
            ""
        }
        return NoteItem(text)
    }

    fun isEmpty(note: NoteItem?): Boolean = note == null || note.text.isEmpty()

    private fun saveNoteData(dir: File, note: NoteItem) {
        val text = note.text
        val file = dir.resolve("body.txt")
        try {
            file.writeText(text)
        } catch (e: Exception) {
            Log.e(this.javaClass.simpleName, "Failed to save note text", e)
            throw e
        }
    }

    private fun generateTitle(note: NoteItem): String = note.text.substringBefore('\n')

    private fun saveList() {
        val file = notesDir.resolve("meta.json")
        val type = Types.newParameterizedType(List::class.java, NoteInfo::class.java)
        val data = moshi.adapter<List<NoteInfo>>(type).toJson(currentNotes)
        file.writeText(data)
    }

    private fun readList(): List<NoteInfo>? {
        val file = notesDir.resolve("meta.json")

        // A missing or unreadable file gives null, and restoreList then reads the note folders.
        val data = if (file.isFile)
            try {
                file.readText()
            } catch (e: IOException) {
                return null
            }
        else return null

        val type = Types.newParameterizedType(List::class.java, NoteInfo::class.java)
        // Malformed JSON is logged and gives null, so restoreList rebuilds the list from the
        // folders.
        return try {
            moshi.adapter<List<NoteInfo>>(type).fromJson(data)
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Failed to read composed json meta", e)
            null
        }
    }

    // Without a readable meta file the list is rebuilt from the note folders, newest first, so the
    // next saveList keeps them. The title comes from the body, and both dates are its last change.
    private fun restoreList() {
        // listFiles gives null when notesDir doesn't exist, which orEmpty turns into no notes;
        // only folders holding a body.txt file are kept.
        notes.value = readList() ?: notesDir.listFiles { dir -> dir.resolve("body.txt").isFile }.orEmpty()
            .map { dir ->
                val date = Date(dir.resolve("body.txt").lastModified())
                NoteInfo(dir.name, generateTitle(NoteItem(dir.resolve("body.txt").readText())), date, date)
            }.sortedByDescending { it.modDate }
    }
}
