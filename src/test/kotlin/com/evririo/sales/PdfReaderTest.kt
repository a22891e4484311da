/*
 * Exercises the Brochures page and the PDF reader from the app's start: the list's thumbnails,
 * opening a brochure with its title and page count, moving between pages by the table of contents
 * and by the page strip, and the share popup's Share, Save and Print items. brochures() and
 * openGuide() bring each test to its starting point. ShadowPrintService catches the adapter the
 * reader hands to printing, and PickedDocumentProvider answers for the document picker during
 * Save. The @Before clears JobIntentService's static enqueuer map, which the sandbox carries over
 * from the previous test.
 */
package com.evririo.sales

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.JobIntentService
import com.evririo.sales.PdfReaderKit.shareMenu
import com.evririo.sales.PdfReaderKit.tap
import com.evririo.sales.data.AppData
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.PdfItem
import com.evririo.sales.view.DfMainActivity
import com.evririo.sales.view.SalesPdfActivity
import com.radaee.reader.PDFLayoutView
import com.radaee.view.PDFViewThumb
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrintService::class])
class PdfReaderTest {
    /** The sandbox keeps JobIntentService's enqueuer, bound to the previous test's job scheduler. */
    @Before
    fun freshJobEnqueuers() {
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The downloaded copy of the guide; the shared, saved and printed bytes are all compared
     * against it, so the reader must pass the file on unchanged.
     */
    private val guide get() = AppData.getFile("pdfs/product-guide.pdf")

    /** From the app's start: the main menu's Brochures page. */
    private fun brochures(): Pair<Activity, View> {
        // DownloadActivity moves on after a delay of up to 500 ms of the looper's clock
        val main = AppHarness.start().let { if (it is MainActivity) it else { AppHarness.pass(); AppHarness.follow(it) } }
        // Start may land on DownloadActivity first; after the pass and follow above, the lookups
        // below need MainActivity.
        assertEquals(MainActivity::class.java, main.javaClass)
        // tap climbs from the text to its nearest clickable parent, so the menu entry is reached
        // by its label.
        tap(main.window.decorView, "Brochures")
        AppHarness.pass()
        // The activity is returned too, because the reader is started from it and followed from
        // there.
        return main to AppHarness.topPage(main)!!.requireView()
    }

    /** From the app's start: the guide of the Brochures page, opened in the reader. */
    private fun openGuide(): Activity {
        val (main, page) = brochures()
        tap(page, "Product guide 2024")
        AppHarness.pass()
        val reader = AppHarness.follow(main)
        // The progress view is hidden once the document has loaded, so the tests start only on a
        // loaded reader.
        AppHarness.waitFor("document open") { reader.findViewById<View>(R.id.pdf_progress).visibility == View.GONE }
        return reader
    }

    @Test
    fun brochureListLoadsItsThumbnails() {
        val thumbs = mutableListOf<ImageView>()
        // Depth-first walk of the page's view tree, collecting each view with the thumbnail id.
        fun collect(v: View) { if (v.id == R.id.pdfs_item_thumb) thumbs += v as ImageView; (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } } }
        collect(brochures().second)
        assertEquals(2, thumbs.size)
        // The thumbnails arrive later, so the check waits until every view holds a bitmap.
        AppHarness.waitFor("thumbnails") { thumbs.all { it.drawable is BitmapDrawable } }
        // the 212x300 thumbnails of the content, scaled to the view
        thumbs.forEach { assertEquals(212f / 300f, it.drawable.intrinsicWidth.toFloat() / it.drawable.intrinsicHeight, 0.02f) }
    }

    @Test
    fun readerOpensWithTitleAndPageCount() {
        val reader = openGuide()
        assertEquals(SalesPdfActivity::class.java, reader.javaClass)
        assertEquals("Product guide 2024", reader.findViewById<TextView>(R.id.pdf_title).text.toString())
        // The seek bar runs from page index 0 to max, so a max of 2 means three pages.
        assertEquals(2, reader.findViewById<SeekBar>(R.id.pdf_thumb_seekbar).max) // 3 pages
        // No toast means the reader raised no error while opening.
        assertNull(ShadowToast.getLatestToast())
        assertFalse(reader.isFinishing)
    }

    @Test
    fun pageStripAndTableOfContentsGoToAPage() {
        val reader = openGuide()
        val layout = reader.findViewById<PDFLayoutView>(R.id.pdf_layout)
        val toc = reader.findViewById<ViewGroup>(R.id.pdf_toc_layout)
        reader.findViewById<View>(R.id.pdf_toc_button).performClick()
        AppHarness.idle()
        // Three entries in the table of contents; the tapped entry leads to page index 2, and the
        // seek bar follows to the same index.
        assertEquals(3, toc.childCount)
        tap(toc, "Care and warranty")
        assertEquals(2, layout.PDFGetCurrPage())
        assertEquals(2, reader.findViewById<SeekBar>(R.id.pdf_thumb_seekbar).progress)
        // a tap on the strip's second page
        val strip = reader.findViewById<PDFViewThumb>(R.id.pdf_thumbview)
        val t = SystemClock.uptimeMillis()
        // With the strip split into three equal slots, x = width × 1.5 / 3 is the centre of the
        // second slot, which is page index 1.
        val x = strip.width * 1.5f / 3
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, strip.height / 2f, 0))
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, strip.height / 2f, 0))
        AppHarness.idle()
        assertEquals(1, layout.PDFGetCurrPage())
    }

    @Test
    fun shareSendsTheFileThroughTheFileProvider() {
        val reader = openGuide()
        shareMenu(reader, "Share")
        // Share starts a chooser around an ACTION_SEND intent. Its stream must be a content URI of
        // the app's FileProvider with read permission granted, and reading it back must give the
        // guide's bytes.
        val chooser = shadowOf(reader).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.EvriRio.bamreports", uri.authority)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(guide.readBytes(), reader.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    @Test
    fun saveWritesThePdfToThePickedDocument() {
        val reader = openGuide()
        // The provider opens this temp file when the reader writes to the picked URI, so the test
        // can read back what was saved.
        PickedDocumentProvider.target = File.createTempFile("picked", ".pdf")
        // Registers the provider under the authority used in the result URI below.
        Robolectric.setupContentProvider(PickedDocumentProvider::class.java, "picker.documents")
        shareMenu(reader, "Save")
        // Save asks the system to create a document, proposing the guide's file name.
        val request = shadowOf(reader).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals("product-guide.pdf", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        // Delivers the picker's result as the system would after the user chose where to save.
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picker.documents/doc/1")))
        AppHarness.idle()
        assertArrayEquals(guide.readBytes(), PickedDocumentProvider.target.readBytes())
        // The toast names the document by the display name that the provider's query returns.
        assertEquals("Saved to copy.pdf", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun printHandsThePdfToThePrintManager() {
        val reader = openGuide()
        shareMenu(reader, "Print")
        // print() on PrintManager is shadowed, so the reader's adapter is captured instead of a
        // print job being started.
        val adapter = ShadowPrintService.adapter!!
        var info: PrintDocumentInfo? = null
        var written: Array<out PageRange>? = null
        // Drives the adapter in the order the print framework uses: start, layout, write, finish.
        adapter.onStart()
        // The old attributes and the cancellation signal are null; only the document name of the
        // layout result is checked.
        adapter.onLayout(null, PrintAttributes.Builder().build(), null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, Bundle())
        assertEquals("product-guide.pdf", info!!.name)
        val out = File.createTempFile("print", ".pdf")
        ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY).use { fd ->
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), fd, null, object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>) { written = pages }
            })
        }
        adapter.onFinish()
        // ALL_PAGES requested and ALL_PAGES reported, with bytes equal to the guide, shows the
        // file is passed to the printer as it is.
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), written)
        assertArrayEquals(guide.readBytes(), out.readBytes())
    }

    @Test
    fun fileThatIsNoPdfShowsTheErrorAndCloses() {
        // Only MainActivity is needed from the Brochures page; the brochure is then opened
        // directly with its file path changed.
        val (main, _) = brochures()
        // a brochure whose file is the downloaded text file of the Files page
        val brochure = Divisions.currentTranslation()!!.flatData.filterIsInstance<PdfItem>().first()
        (main as DfMainActivity).showItem(brochure.copy(file = "files/release-notes.txt"))
        // The copied brochure points at a text file, so the reader is given content that is not a
        // PDF.
        AppHarness.idle()
        val reader = AppHarness.follow(main)
        // The error arrives as a toast after the reader tries to open the file, and the reader
        // then finishes itself.
        AppHarness.waitFor("error") { ShadowToast.getLatestToast() != null }
        assertEquals("This file is not a valid PDF.", ShadowToast.getTextOfLatestToast())
        assertTrue(reader.isFinishing)
    }
}
