/*
 * Starts the app through AppHarness, which runs the sample content's downloads and follows the
 * launcher to the main menu, then opens each kind of content page by tapping tiles, list rows and
 * hotspots, and checks what each page shows and which intents it starts. Every test calls
 * openMainMenu first, because that is what sets app, and all helpers read app. tap and back both
 * settle the main looper the same way: idle, then a 600 ms clock advance, so the fragment on top
 * is the new page before any assertion reads it. page and topPage return the last visible fragment
 * in the main page container. Started activities are never built; the tests only inspect the
 * intents Robolectric records.
 */
package com.evririo.sales

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evririo.kutils.view.pager.PageIndicator
import com.evririo.sales.data.AppData
import com.evririo.sales.data.Stat
import com.evririo.sales.data.Stats
import com.evririo.sales.util.MenuButton
import com.evririo.sales.view.SalesPdfActivity
import com.evririo.sales.view.fragment.files.FilesFragment
import com.evririo.sales.view.fragment.image.ImageGalleryFragment
import com.evririo.sales.view.fragment.links.LinkFragment
import com.evririo.sales.view.fragment.links.LinkListFragment
import com.evririo.sales.view.fragment.menu.MenuFragment
import com.evririo.sales.view.fragment.menu.graphic.MenuGraphicFragment
import com.evririo.sales.view.fragment.news.NewsDetailFragment
import com.evririo.sales.view.fragment.news.NewsFragment
import com.evririo.sales.view.fragment.product.ProductsDetailFragment
import com.evririo.sales.view.fragment.product.ProductsFragment
import com.evririo.sales.view.fragment.video.VideoGalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.DateFormat
import java.time.Duration
import java.util.Date

/** Each content page type, opened from the main menu of the sample content. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileImageDecoderShadow::class])
class ContentPagesTest {
    /**
     * Set only by openMainMenu; any helper used before it throws, since the property is lateinit.
     */
    private lateinit var app: Activity

    /** Taps [view] and lets the navigation window and page animations pass. */
    private fun tap(view: View) {
        // performClick runs the listener synchronously, but navigation posted from it only happens
        // once the looper is idled and its clock is moved on.
        view.performClick()
        AppHarness.idle()
        // 600 ms lets the navigation window and page animations run out, so topPage already
        // returns the page the tap opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Unchecked cast of the top page; a different page type, or no page at all, fails the test
     * with a cast exception rather than returning null.
     */
    private inline fun <reified T : Fragment> page(): T = AppHarness.topPage(app) as T

    /**
     * Lazy pre-order walk: the view itself, then each child's subtree in index order; a view that
     * is not a ViewGroup yields only itself.
     */
    private fun View.tree(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)
        ?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

    /**
     * Text of every TextView in the subtree, in tree order, so labels and values come out in the
     * order they are laid out.
     */
    private fun View.texts() = tree().filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /** The row, tile or other view of the shown page's list whose text is [text], scrolled to. */
    private fun row(recyclerId: Int, text: String): View {
        // Searches the page that is on top right now; the !! fails the test when no page is shown.
        val list = AppHarness.topPage(app)!!.requireView().findViewById<RecyclerView>(recyclerId)
        // Only children attached to the RecyclerView can be searched, so each adapter position is
        // scrolled to and laid out in turn; an empty adapter skips the loop and throws.
        for (pos in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(pos)
            // Without idling, scrollToPosition has not yet laid out the new children, and the
            // search would still see the old ones.
            AppHarness.idle()
            (list.tree().filterIsInstance<MenuButton>().firstOrNull { it.title?.toString() == text }
                ?: (0 until list.childCount).map(list::getChildAt).firstOrNull { text in it.texts() })?.let { return it }
        }
        // Reached only after every position has been scrolled to and none matched.
        throw AssertionError("no '$text' in the list")
    }

    /**
     * A MenuButton whose title matches is returned itself, not its row, so tapping it hits the
     * tile and not the row holding it.
     */
    private fun tile(text: String) = row(R.id.menu_recycler, text)

    /**
     * Settles the looper exactly as tap does, so a page popped by back is already gone from
     * topPage.
     */
    private fun back() {
        // The activity's own back handling decides here whether to pop a page or finish.
        @Suppress("DEPRECATION") app.onBackPressed()
        AppHarness.idle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Each call takes the oldest started intent off Robolectric's queue, so consecutive checks see
     * intents in launch order; if nothing was started, using the result fails.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Every test starts here: a fresh launch, with downloads run, that must land on the main menu.
     */
    private fun openMainMenu() {
        app = AppHarness.start()
        assertTrue(AppHarness.topPage(app) is MenuFragment)
    }

    @Test
    fun mainMenuGroupsTilesAndBreadcrumbsGoBack() {
        openMainMenu()
        val rows = page<MenuFragment>().requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        // portrait: design_size is capped at 1, so two tiles a row; divider and text take a row each
        assertEquals(8, rows.adapter!!.itemCount)
        // View holders exist only for positions that are laid out, so the list is scrolled to the
        // top before positions 0 to 2 are read.
        rows.scrollToPosition(0); AppHarness.idle()
        // Row 0 is the text row; its first child holds the welcome text body.
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView as LinearLayout
        assertTrue((first.getChildAt(0).findViewById<TextView>(R.id.menu_text_body)).text.startsWith("Welcome to Demo Sales."))
        val tiles = rows.findViewHolderForAdapterPosition(1)!!.itemView as LinearLayout
        assertEquals(listOf("Brochures", "Products"), (0 until tiles.childCount).map { (tiles.getChildAt(it) as MenuButton).title.toString() })
        // Row 2 is the divider row; its view tree is searched for the divider's id.
        assertTrue(rows.findViewHolderForAdapterPosition(2)!!.itemView.tree().any { it.id == R.id.menu_divider })

        // The tile opens the products list, and the row then opens one product's detail, three
        // levels deep.
        tap(tile("Products"))
        tap(row(R.id.menu_recycler, "Garden chair"))
        val crumbs = app.findViewById<LinearLayout>(R.id.main_breadcrumb_layout)
        // Every crumb but the last ends with the separator; the last one is the current page.
        assertEquals(listOf("Main menu  /  ", "Products  /  ", "Garden chair"), (0 until crumbs.childCount).map { (crumbs.getChildAt(it) as TextView).text.toString() })
        // Tapping a middle crumb goes back to that level, here the products list.
        tap(crumbs.getChildAt(1))
        assertTrue(AppHarness.topPage(app) is ProductsFragment)
        tap(page<ProductsFragment>().requireView().findViewById(R.id.fragment_back_btn))
        assertTrue(AppHarness.topPage(app) is MenuFragment)
        // Back to the main menu, the trail is down to its single root crumb.
        assertEquals(1, crumbs.childCount)
    }

    @Test
    fun backOnTheFirstPageLeavesTheApp() {
        openMainMenu()
        // There is no page left to pop on the first page, so back has to finish the activity.
        back()
        assertTrue(app.isFinishing)
    }

    @Test
    fun showroomHotspotsLieOnTheBackgroundAndOpenTheirItems() {
        openMainMenu()
        tap(tile("Showroom"))
        val showroom = page<MenuGraphicFragment>()
        val background = showroom.requireView().findViewById<ImageView>(R.id.menu_graphic_background)
        val spots = showroom.requireView().findViewById<FrameLayout>(R.id.menu_graphic_button_holder)
        // One hotspot view per showroom item; the test relies on child order matching item order.
        assertEquals(3, spots.childCount)
        // the guide's hotspot: button_x 0.08, button_y 0.3, size_x 0.24, size_y 0.36 of the drawn image
        val drawn = RectF(0f, 0f, background.drawable.intrinsicWidth.toFloat(), background.drawable.intrinsicHeight.toFloat())
            .also { background.imageMatrix.mapRect(it) }
        // The guide's hotspot is the first child.
        val guide = spots.getChildAt(0)
        // Expected x is the drawn image's left edge plus 0.08 of its drawn width. For example, an
        // image drawn from 100 to 900 puts the hotspot at 100 + 0.08 × 800 = 164, with 1 px
        // allowed either way.
        assertEquals(drawn.left + 0.08f * drawn.width(), guide.x, 1f)
        assertEquals(drawn.top + 0.3f * drawn.height(), guide.y, 1f)
        // Width is 0.24 of the drawn width, so 192 px in the same example.
        assertEquals(0.24f * drawn.width(), guide.layoutParams.width.toFloat(), 1f)

        tap(guide) // one PDF: the reader opens
        // Only the started intent is checked; the reader activity itself is never built.
        assertEquals(SalesPdfActivity::class.java.name, startedIntent().component!!.className)
        tap(spots.getChildAt(2)) // two photos: the gallery
        assertEquals(2, page<ImageGalleryFragment>().requireView().findViewById<ViewPager>(R.id.images_viewpager).adapter!!.count)
        // Back pops the gallery and the showroom is on top again.
        back()
        // The holder is looked up again from the page now on top, so the tap reaches the view
        // currently shown.
        tap(page<MenuGraphicFragment>().requireView().findViewById<FrameLayout>(R.id.menu_graphic_button_holder).getChildAt(1))
        assertTrue(AppHarness.topPage(app) is VideoGalleryFragment)
    }

    @Test
    fun productsListOpensDetailWithRowsImagesAndVideos() {
        openMainMenu()
        tap(tile("Products"))
        tap(row(R.id.menu_recycler, "Garden chair"))
        // The row tap opened the detail page for the tapped product.
        val detail = page<ProductsDetailFragment>()
        assertEquals("Garden chair", detail.requireView().findViewById<TextView>(R.id.title_product).text.toString())
        // The details layout lists each label followed by its value, so the texts alternate label
        // and value.
        val rows = detail.requireView().findViewById<ViewGroup>(R.id.details_layout).texts()
        assertEquals(listOf("Description", "Weatherproof and stackable, in four colours.", "Material", "Aluminium",
            "Available", "March 2024 - September 2024"), rows)
        // The content column's media buttons in tree order: the video first, then the image.
        val media = detail.requireView().findViewById<LinearLayout>(R.id.content_column).tree().filterIsInstance<MenuButton>().toList()
        assertEquals(2, media.size)
        // The video button opens the video gallery on that product's video.
        tap(media[0])
        val video = page<VideoGalleryFragment>().requireView().findViewById<VideoView>(R.id.videos_video_view)
        assertTrue(shadowOf(video).videoPath.endsWith("video/assembly.mp4"))
        back()
        // The second button opens the image gallery with the product's single image.
        tap(media[1])
        assertEquals(1, page<ImageGalleryFragment>().requireView().findViewById<ViewPager>(R.id.images_viewpager).adapter!!.count)
    }

    @Test
    fun linksOpenFixedSizeInAppAndOthersInACustomTab() {
        openMainMenu()
        tap(tile("Links"))
        // This link is not meant for the app, so it starts a VIEW intent and the link list stays
        // on top.
        tap(row(R.id.links_recycler, "Website (browser)"))
        val tab = startedIntent()
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://www.example.com/", tab.dataString)
        // A session extra is what CustomTabsIntent adds, so this tells a custom tab apart from a
        // plain browser intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(AppHarness.topPage(app) is LinkListFragment)

        // This link opens a LinkFragment whose WebView loads the page inside the app.
        tap(row(R.id.links_recycler, "Privacy policy (in app)"))
        val web = page<LinkFragment>().requireView().findViewById<WebView>(R.id.custom_web_view)
        // startsWith, because anything the page appends after the path is not checked.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://sales.vendor.example/gateway/privacypolicy.php"))
    }

    @Test
    fun newsListShowsEventDatesAndOpensDetailOrCustomTab() {
        openMainMenu()
        tap(tile("News"))
        // The row is scrolled into view and its date label is read from it.
        val fair = row(R.id.news_recycler, "Meet us at the garden trade fair")
        // an event's date comes from its extra's event:start (seconds), not from pubdate
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(Date(1718179200000L)),
            fair.findViewById<TextView>(R.id.news_date).text.toString())
        // A news item with a link opens it in a custom tab instead of a detail page.
        tap(row(R.id.news_recycler, "The 2024 collection is here"))
        val tab = startedIntent()
        assertEquals("https://www.example.com/news/collection-2024", tab.dataString)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // The event item has no link, so it opens the detail page.
        tap(row(R.id.news_recycler, "Meet us at the garden trade fair"))
        assertEquals("Meet us at the garden trade fair", page<NewsDetailFragment>().requireView()
            .findViewById<TextView>(R.id.events_detail_title).text.toString())
        back()
        // Back from the detail returns to the news list, not to the menu.
        assertTrue(AppHarness.topPage(app) is NewsFragment)
    }

    @Test
    fun videoGalleryPlaysThumbnailsAndNextPrevious() {
        openMainMenu()
        tap(tile("Videos"))
        val view = page<VideoGalleryFragment>().requireView()
        val player = view.findViewById<VideoView>(R.id.videos_video_view)
        // The gallery starts on the first video.
        assertTrue(shadowOf(player).videoPath.endsWith("video/intro.mp4"))
        assertEquals(4, view.findViewById<RecyclerView>(R.id.videos_thumbs_recycler).adapter!!.itemCount) // two and the spacers
        val next = view.findViewById<View>(com.evririo.kutils.R.id.mediacontroller_next)
        val prev = view.findViewById<View>(com.evririo.kutils.R.id.mediacontroller_prev)
        // On the first of two videos only next is enabled; on the last only previous.
        assertTrue(next.isEnabled && !prev.isEnabled)
        tap(next)
        assertTrue(shadowOf(player).videoPath.endsWith("video/assembly.mp4"))
        // After next, the second video plays and the enabled states swap.
        assertTrue(!next.isEnabled && prev.isEnabled)
        tap(prev)
        assertTrue(shadowOf(player).videoPath.endsWith("video/intro.mp4"))
        back()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the controller's delayed hide
        // Once the delayed hide has run, the main menu is on top again.
        assertTrue(AppHarness.topPage(app) is MenuFragment)
    }

    @Test
    fun imageGalleryPagesWithIndicator() {
        openMainMenu()
        tap(tile("Gallery"))
        val view = page<ImageGalleryFragment>().requireView()
        val pager = view.findViewById<ViewPager>(R.id.images_viewpager)
        val indicator = view.findViewById<PageIndicator>(R.id.images_indicator)
        // The indicator shows one dot per pager page and is visible whenever there is more than
        // one page.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, indicator.indicatorCount)
        assertEquals(View.VISIBLE, indicator.visibility)
        val controls = view.findViewById<View>(R.id.images_controls_layout)
        tap(pager.getChildAt(0)) // a tap on the image hides the controls, the next one shows them
        assertEquals(View.GONE, controls.visibility)
        tap(pager.getChildAt(0))
        assertEquals(View.VISIBLE, controls.visibility)
        // The gallery's own back button returns to the main menu, as the system back does.
        tap(view.findViewById(R.id.images_back_btn))
        assertTrue(AppHarness.topPage(app) is MenuFragment)
    }

    @Test
    fun filesOpenByTypeShareAndSaveACopy() {
        openMainMenu()
        tap(tile("Files"))
        // A PDF row opens the reader activity, as the showroom's hotspot does.
        tap(row(R.id.pdfs_recycler, "Product guide (PDF)"))
        assertEquals(SalesPdfActivity::class.java.name, startedIntent().component!!.className)

        // An image row opens the gallery with just that one image.
        tap(row(R.id.pdfs_recycler, "Terrace photo"))
        assertEquals(1, page<ImageGalleryFragment>().requireView().findViewById<ViewPager>(R.id.images_viewpager).adapter!!.count)
        back()
        // A video row opens the video gallery on that video.
        tap(row(R.id.pdfs_recycler, "Intro video"))
        assertTrue(shadowOf(page<VideoGalleryFragment>().requireView().findViewById<VideoView>(R.id.videos_video_view)).videoPath.endsWith("video/intro.mp4"))
        // the page is counted as the video it plays
        @Suppress("UNCHECKED_CAST")
        val stats = Stats::class.java.getDeclaredField("list").apply { isAccessible = true }.get(Stats) as List<Stat>
        // Reads the private list held by Stats through reflection; the message is the value
        // itself, so a failure shows what was recorded.
        assertTrue(stats.last().value, stats.last().value.endsWith("/ video_804"))
        back()

        // another type: open with / share chooser
        tap(row(R.id.pdfs_recycler, "Specifications (CSV)"))
        // A type with no page of its own asks first, in an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button opens the file with a VIEW intent carrying its MIME type.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        val open = startedIntent()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/csv", open.type)
        // The row is looked up again, since the dialog and the started intent came in between.
        val csv = row(R.id.pdfs_recycler, "Specifications (CSV)")
        // Share wraps a SEND intent in a chooser, and the inner intent travels as EXTRA_INTENT.
        tap(csv.findViewById(R.id.btn_share))
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        // save a copy: the document picker's answer receives the file's bytes
        tap(csv.findViewById(R.id.btn_save))
        // Save starts the document picker for a result and not a plain activity, so it is read
        // from the for-result queue.
        val pick = shadowOf(app).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.action)
        val copy = File.createTempFile("copy", ".csv")
        // Answers the picker with a file Uri for a temp file, which the app then writes its copy
        // into.
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(copy)))
        AppHarness.idle()
        // The copy must match the stored file byte for byte.
        assertEquals(AppData.getFile("files/specifications.csv").readText(), copy.readText())
        // After the save, the files page is still on top.
        assertTrue(AppHarness.topPage(app) is FilesFragment)
    }
}
