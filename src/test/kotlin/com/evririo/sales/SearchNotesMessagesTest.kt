/*
 * Tests the search, notes and messages dialogs of MainActivity. Each dialog opens as a child of
 * the fragment tagged OVERLAY_FRAGMENT, which overlay() looks up. rows() lays a recycler out at a
 * fixed size so that its rows exist to read and click, and waitFor polls a condition for up to 30
 * seconds while the looper keeps running. Notes are checked both in NoteData and in the files
 * under filesDir/notes/<user id>, and messages in MessageData and the badge. One test sends the
 * messages host through a proxy that cannot be reached, to check the empty state.
 */
package com.evririo.sales

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evririo.kutils.resource.Resource
import com.evririo.kutils.view.BadgeDrawable
import com.evririo.sales.data.MessageData
import com.evririo.sales.data.UserData
import com.evririo.sales.data.notes.NoteData
import com.evririo.sales.util.BadgedImageButton
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.SalesPdfActivity
import com.evririo.sales.view.dialog.messages.MessagesDialog
import com.evririo.sales.view.dialog.notes.NotesDialog
import com.evririo.sales.view.dialog.search.SearchDialog
import com.evririo.sales.view.dialog.search.SearchResultsAdapter
import com.evririo.sales.view.dialog.search.SitemapAdapter
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/** Search, notes and messages, reached from the main activity's top bar and side menu. */
@RunWith(RobolectricTestRunner::class)
class SearchNotesMessagesTest {

    /** The sandbox keeps JobIntentService's enqueuer, bound to the previous test's job scheduler. */
    @Before
    fun freshJobEnqueuers() {
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun searchListsMatchesFromAllContentSitemapWhenEmptyAndOpensResult() {
        val main = AppHarness.start() as MainActivity
        main.findViewById<View>(R.id.main_btn_search).performClick()
        AppHarness.pass()
        val dialog = overlay(main, SearchDialog::class.java)!!
        val recycler = dialog.requireView().findViewById<RecyclerView>(R.id.search_recycler)
        // empty query: the sitemap of the main menu, without dividers and menu texts
        val sitemap = recycler.adapter as SitemapAdapter
        // With an empty query the adapter is the sitemap; its entries carry menu items, so they
        // are compared by menu title.
        val titles = sitemap.data.map { it.menuItem.title }
        assertTrue(titles.containsAll(listOf("Brochures", "Products", "Gallery", "Showroom", "Dealer documents")))
        assertFalse(titles.contains("Media") || titles.contains("Welcome"))

        // a query lists matches from every kind of content, in menus and in their items
        val search = dialog.requireView().findViewById<SearchView>(R.id.search_searchview)
        search.setQuery("terrace", false)
        // Results appear some time after the query, so the count is polled until it reaches three.
        waitFor { (recycler.adapter as? SearchResultsAdapter)?.itemCount == 3 }
        // Sorted, so the check does not depend on the order of the results.
        assertEquals(listOf("Terrace", "Terrace", "Terrace photo"), rowTexts(recycler, R.id.search_item_title).sorted())

        search.setQuery("zzz", false)
        // A query that matches nothing gives an empty results adapter and shows the no-results
        // view.
        waitFor { recycler.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.search_no_results).visibility)
        search.setQuery("", false)
        // Clearing the query brings the sitemap adapter back.
        waitFor { recycler.adapter is SitemapAdapter }

        search.setQuery("gallery", false)
        waitFor { recycler.adapter is SearchResultsAdapter && rowTexts(recycler, R.id.search_item_title) == listOf("Gallery") }
        // Clicking the single result closes the dialog and puts the Gallery page on top.
        rows(recycler).single().performClick()
        AppHarness.pass()
        val page = AppHarness.topPage(main) as BaseFragment
        assertEquals("Gallery", page.menuItem!!.title)
        // overlay skips fragments being removed, so a closed dialog gives null.
        assertNull(overlay(main, SearchDialog::class.java))
    }

    @Test
    fun notesAreAddedEditedDeletedPerUserAndExportedAsPdf() {
        val main = AppHarness.start() as MainActivity
        main.findViewById<View>(R.id.main_btn_notes).performClick()
        AppHarness.pass()
        val dialog = overlay(main, NotesDialog::class.java)!!
        val view = dialog.requireView()
        // Notes can already exist in this user's folder, so the counts below are relative to this
        // starting size.
        val before = NoteData.currentNotes.size
        // not logged in: the notes of user 0
        val userDir = main.filesDir.resolve("notes/0")

        // add: a new note is saved when the next one is started
        view.findViewById<View>(R.id.notes_btn_add).performClick()
        // The first tap on add opens an empty editor; the second tap saves what was typed and
        // starts the next note.
        AppHarness.pass()
        editor(view).setText("Call Dana\nabout the spring prices")
        view.findViewById<View>(R.id.notes_btn_add).performClick()
        AppHarness.pass()
        // The newest note is first in the list, and its title is the first line of its text.
        val note = NoteData.currentNotes.first()
        assertEquals(before + 1, NoteData.currentNotes.size)
        assertEquals("Call Dana", note.title)
        // Each note has a folder named by its id that holds body.txt, and meta.json lists the ids.
        assertEquals("Call Dana\nabout the spring prices", userDir.resolve("${note.id}/body.txt").readText())
        assertTrue(userDir.resolve("meta.json").readText().contains(note.id))
        // After saving, the editor is cleared for the next note.
        assertEquals("", editor(view).text.toString())

        // edit: selecting the note from the list opens it, and the change is saved
        val list = view.findViewById<RecyclerView>(R.id.notes_recycler)
        // Clicking the first row loads that note into the editor; add then saves the edit in
        // place, so the count does not change.
        rows(list).first().performClick()
        AppHarness.pass()
        assertEquals("Call Dana\nabout the spring prices", editor(view).text.toString())
        editor(view).setText("Call Dana\nabout the autumn prices")
        view.findViewById<View>(R.id.notes_btn_add).performClick()
        AppHarness.pass()
        assertEquals(before + 1, NoteData.currentNotes.size)
        assertEquals("Call Dana\nabout the autumn prices", userDir.resolve("${note.id}/body.txt").readText())

        // delete: emptying a note discards it with its folder
        rows(list).first().performClick()
        AppHarness.pass()
        // An emptied note is deleted together with its folder, which brings the count back to the
        // starting size.
        editor(view).setText("")
        view.findViewById<View>(R.id.notes_btn_add).performClick()
        AppHarness.pass()
        assertEquals(before, NoteData.currentNotes.size)
        assertFalse(userDir.resolve(note.id).exists())

        // export: the note is saved, rendered as a PDF in its folder and opened in the reader
        editor(view).setText("Visit the showroom\nwith the new catalogue")
        // Export is pressed without add: the text is saved as a note first, and the PDF is made
        // from it.
        view.findViewById<View>(R.id.notes_btn_export).performClick()
        // The reader starts only after the PDF has been made, so the started activity is polled.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val reader = AppHarness.follow(main) as SalesPdfActivity
        // The reader gets a file URI whose path is the exported PDF, inside the note's folder.
        val pdf = java.io.File(reader.intent.data!!.path!!)
        assertEquals(userDir.resolve(NoteData.currentNotes.first().id), pdf.parentFile)
        // PDFBox reads the text back to confirm that the note's second line reached the PDF.
        PDDocument.load(pdf).use { assertTrue(PDFTextStripper().getText(it).contains("with the new catalogue")) }
        waitFor { reader.findViewById<View>(R.id.pdf_progress).visibility == View.GONE }
        assertFalse(reader.isFinishing)

        // another user (as a login sets it) gets a folder of their own; back again, the list is read from meta.json
        val saved = NoteData.currentNotes.map { it.id }
        // Setting the user id and calling onUpdate is what a login does; NoteData then switches to
        // that user's folder.
        UserData.userId = 1001
        UserData.onUpdate()
        AppHarness.pass()
        val otherUsersNotes = NoteData.currentNotes
        UserData.userId = 0
        UserData.onUpdate()
        AppHarness.pass()
        // The other user starts with no notes but gets a folder of its own; switching back reads
        // the same ids again.
        assertTrue(otherUsersNotes.isEmpty() && main.filesDir.resolve("notes/1001").isDirectory)
        assertEquals(saved, NoteData.currentNotes.map { it.id })

        // a damaged meta.json: the list comes back from the note folders, so the next save keeps them
        userDir.resolve("meta.json").writeText("[{")
        // Reloading rebuilds the list from the note folders, keeping each note's id and its
        // first-line title.
        UserData.onUpdate()
        AppHarness.pass()
        assertEquals(saved.map { it to "Visit the showroom" }, NoteData.currentNotes.map { it.id to it.title })
    }

    @Test
    fun messagesAreListedWithNewMarksAndBadgeAndMarkedReadOnClose() {
        val main = AppHarness.start() as MainActivity
        // Messages load after start, so the badge is checked only once the load has succeeded.
        waitFor { MessageData.messages.value?.isSuccess == true }
        val badge = main.findViewById<BadgedImageButton>(R.id.main_btn_messages)
        assertTrue(badge.badgeVisible)
        // Two messages, both new, so the badge shows 2.
        assertEquals("2", (badge.badgeDrawable as BadgeDrawable).text)

        val dialog = openMessages(main)
        val recycler = dialog.requireView().findViewById<RecyclerView>(R.id.messages_recycler)
        assertEquals(listOf("New price list", "Welcome to the sales app"), rowTexts(recycler, R.id.notification_item_title))
        // Every row carries the new mark until the dialog is closed.
        assertTrue(rows(recycler).all { it.findViewById<View>(R.id.notification_item_new).visibility == View.VISIBLE })

        // Closing the dialog marks the messages read: the badge goes away and a reopened list
        // shows no new marks.
        dialog.requireView().findViewById<View>(R.id.messages_close).performClick()
        AppHarness.pass()
        assertFalse(badge.badgeVisible)
        val again = openMessages(main).requireView().findViewById<RecyclerView>(R.id.messages_recycler)
        assertTrue(rows(again).none { it.findViewById<View>(R.id.notification_item_new).visibility == View.VISIBLE })
    }

    @Test
    fun unreachableGatewayShowsEmptyMessages() {
        // as a fresh process finds it: no cached messages (the test sandbox keeps objects between tests)
        val noCache = IllegalStateException("no cache")
        // Clearing the cache and presetting an error with a marker exception lets the wait below
        // tell the fresh load's error apart from the preset one.
        MessageData.clearCache()
        MessageData.messages.value = Resource.error(noCache)
        // The default selector is kept, both to route the other hosts through it and to restore it
        // afterwards.
        val previous = ProxySelector.getDefault()
        // notify_list.php's host can't be reached; the content hosts still can
        ProxySelector.setDefault(object : ProxySelector() {
            // Only the messages host is sent to a proxy that cannot be reached; every other host
            // goes through the previous selector, or directly when there is none.
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "api.example") listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("unreachable.invalid", 9)))
                else previous?.select(uri) ?: listOf(Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        try {
            val main = AppHarness.start() as MainActivity
            // Waits for an error other than the preset one, which means the real request has
            // failed.
            waitFor { MessageData.messages.value.let { it!!.isError && it.error !== noCache } }
            assertFalse(main.findViewById<BadgedImageButton>(R.id.main_btn_messages).badgeVisible)
            val view = openMessages(main).requireView()
            assertEquals(0, view.findViewById<RecyclerView>(R.id.messages_recycler).adapter!!.itemCount)
            assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.messages_empty).visibility)
            // After the error, the dialog shows the empty text and no loading indicator.
            assertEquals(View.GONE, view.findViewById<ProgressBar>(R.id.messages_loading).visibility)
        } finally {
            // Restored in finally, so later tests in the same JVM connect normally.
            ProxySelector.setDefault(previous)
        }
    }

    /** Messages are reached from the side menu (SHOW_MESSAGES_IN_TOP_BAR is off). */
    private fun openMessages(main: MainActivity): MessagesDialog {
        main.findViewById<View>(R.id.main_hamburger_btn).performClick()
        AppHarness.pass()
        main.findViewById<View>(R.id.side_btn_messages_side).performClick()
        AppHarness.pass()
        return overlay(main, MessagesDialog::class.java)!!
    }

    /**
     * The dialogs are children of the overlay fragment; the last one still added and not being
     * removed is the open one, otherwise null.
     */
    private fun <T : Fragment> overlay(activity: FragmentActivity, cls: Class<T>): T? =
        activity.supportFragmentManager.findFragmentByTag("OVERLAY_FRAGMENT")?.childFragmentManager
            ?.fragments?.filterIsInstance(cls)?.lastOrNull { it.isAdded && !it.isRemoving }

    private fun editor(view: View) = view.findViewById<EditText>(R.id.notes_item_text)

    private fun rows(recycler: RecyclerView): List<View> {
        // Measured and laid out at a fixed 1080 × 4000 size; without a layout pass the recycler
        // has no child rows to read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * The text of the view with [id] in each laid-out row, in row order.
     */
    private fun rowTexts(recycler: RecyclerView, id: Int) = rows(recycler).map { it.findViewById<TextView>(id).text.toString() }

    /** Runs the main looper's animations and frames for [ms]. */
    private fun waitFor(condition: () -> Boolean) {
        // A 30-second wall-clock deadline. Each round calls AppHarness.pass(100), then sleeps 10
        // ms so other threads can progress.
        val end = System.nanoTime() + Duration.ofSeconds(30).toNanos()
        while (!condition()) {
            // Fails with "condition not reached" once the deadline passes, instead of looping
            // forever.
            check(System.nanoTime() < end) { "condition not reached" }
            AppHarness.pass(100)
            Thread.sleep(10)
        }
    }
}
