package com.evririo.sales

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.TextView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** Test side for PdfReaderTest: the views found by text, the share popup, a document picker's provider, the printer. */
object PdfReaderKit {
    fun find(v: View, text: String): View? {
        if (v is TextView && v.text?.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the nearest clickable view holding [text]. */
    fun tap(root: View, text: String) {
        var v: View? = find(root, text) ?: error("no view shows '$text'")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppHarness.idle()
    }

    /** Opens the reader's share popup and clicks its item [title] in the popup's list. */
    fun shareMenu(reader: Activity, title: String) {
        reader.findViewById<View>(R.id.pdf_share_button).performClick()
        AppHarness.idle()
        val list = WindowManagerGlobal.getInstance().windowViews.reversed()
            .firstNotNullOf { root -> all(root).filterIsInstance<ListView>().firstOrNull() }
        val pos = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).let { v -> find(v, title) != null } }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        AppHarness.idle()
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}

/** A document picker's provider: the document the user picks is the file [target], named "copy.pdf". */
class PickedDocumentProvider : ContentProvider() {
    companion object { lateinit var target: File }
    override fun onCreate() = true
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(target, ParcelFileDescriptor.parseMode(mode))
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("copy.pdf")) }
    override fun getType(uri: Uri) = "application/pdf"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** The system print service: keeps the adapter the app hands to PrintManager.print. */
@Implements(PrintManager::class)
class ShadowPrintService {
    companion object { var adapter: PrintDocumentAdapter? = null }
    @Implementation
    protected fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        ShadowPrintService.adapter = adapter
        return null
    }
}
