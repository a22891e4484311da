/*
 * Builds a PDF file from a list of part renderers and reports progress and completion to a
 * listener. renderToFile runs renderInternal through async and turns any exception into a failed
 * completion. renderInternal creates the document, lets each renderer add its pages in list order,
 * then saves and closes it; progress advances one whole part at a time.
 */
package com.evririo.pdf

import android.content.Context
import android.os.Handler
import android.util.Log
import com.evririo.kutils.async
import com.radaee.pdf.Document
import com.radaee.pdf.Global
import java.io.File

open class PdfGenerator(
    private val context: Context,
    private val listener: PdfProgressListener,
    private val renderers: List<PdfPartRenderer>,
    private val bodyFont: String = "Arial",
    private val titleFont: String = "Arial Bold",
    private val preferredSize: PdfSize.Size = PdfSize.DEFAULT,
    private val compressResources: Boolean = false,
) {
    private var pageCount = 0
    private var pagesDone = 0

    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private val callbackHandler = Handler(context.mainLooper)

    interface PdfProgressListener {
        fun onPdfUpdate(pagesDone: Int, pagesTotal: Int)
        fun onPdfComplete(success: Boolean)
    }

    fun renderToFile(file: File) {
        async {
            try {
                val success = renderInternal(file)
                publishComplete(success)
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Exception while generating PDF", e)
                publishComplete(false)
            }
        }
    }

    private fun renderInternal(file: File): Boolean {
        // Summed up front so the first update already reports the total; e.g. parts of 3 and 5
        // pages give updates 0/8, 3/8 and 8/8.
        pageCount = renderers.fold(0) { s, r -> s + r.pageCount() }
        pagesDone = 0
        publishProgress()

        file.parentFile?.mkdirs()
        file.delete()

        Global.Init(context)
        val document = Document()
        val err = document.Create(file.absolutePath)
        // A nonzero code from Create goes to PdfReaderActivity on the main thread, and no renderer
        // runs.
        if (err != 0) { // error
            callbackHandler.post { PdfReaderActivity.processOpenResult(context, err) }
            return false
        }

        document.SetCache(File(Global.tmp_path, "pdf_gen.tmp").absolutePath)

        val renderCtx = createContext(context, document)

        try {
            for (renderer in renderers) {
                renderer.addPages(document, renderCtx)
                pagesDone += renderer.pageCount()
                publishProgress()
            }

            document.Save()
        } finally {
            // Close runs even when a renderer throws; the exception then reaches renderToFile and
            // becomes onPdfComplete(false).
            document.Close()
        }
        return true
    }

    private fun publishProgress() {
        // Copies the fields before posting so each callback reports the counts at the time of the
        // call.
        val done = pagesDone
        val total = pageCount
        callbackHandler.post {
            listener.onPdfUpdate(done, total)
        }
    }

    private fun publishComplete(success: Boolean) {
        callbackHandler.post {
            listener.onPdfComplete(success)
        }
    }

    /**
     * Subclasses can override this to supply their own context; the default creates both fonts
     * with NewFontCID and starts with an empty map.
     */
    open fun createContext(context: Context, document: Document): RenderContext {
        val titleFont = document.NewFontCID(titleFont, 0)
        val bodyFont = document.NewFontCID(bodyFont, 0)
        return RenderContext(context, titleFont, bodyFont, preferredSize, compressResources, HashMap())
    }
}
