/*
 * Shows the PDF named by the intent's data URI in a reader screen with a thumbnail strip, a page
 * seek bar, a table of contents built from a JSON extra, and a share, save and print menu.
 * getLaunchIntent packs the extras; onCreate starts openPdf, which opens the document on a
 * background thread and passes it to onDocumentOpened on the UI thread. After that, layout and
 * thumbnail callbacks keep the thumbnails, the seek bar and the TOC highlight on the same
 * zero-based page, and seek bar drags are delayed through SeekBarHandler. The top and bottom bars
 * auto-hide after DECOR_TIMEOUT, and blank taps toggle them. The TOC panel pins the top bar open
 * while it is shown.
 */
package com.evririo.pdf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.forEach
import com.evririo.kutils.PermissionHelper
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.resolveThemeColor
import com.evririo.kutils.extention.resolveThemeColorStateList
import com.evririo.kutils.extention.resolveThemeDimen
import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optInt
import com.evririo.kutils.json.optString
import com.evririo.pdf.print.PdfDocumentAdapter
import com.radaee.pdf.Document
import com.radaee.pdf.Global
import com.radaee.pdf.Page
import com.radaee.reader.PDFLayoutView
import com.radaee.util.RadaeePluginCallback
import com.radaee.view.PDFLayout
import com.radaee.view.PDFViewThumb
import com.radaee.view.VPage
import com.radaee.viewlib.R
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_pdf_reader.*
import org.json.JSONException

/**
 * Only the page change, annotation tap, blank tap, URI open, thumbnail click and seek bar progress
 * callbacks do any work; every other listener method here is empty.
 */
open class PdfReaderActivity : AppCompatActivity(),
    PDFLayoutView.PDFLayoutListener,
    RadaeePluginCallback.PDFReaderListener, PDFViewThumb.PDFThumbListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Assigned in setupShareMenu, which onCreate calls after it has checked that intent.data is
     * present, so the popup exists before the share button can be clicked.
     */
    private lateinit var sharePopup: PopupMenu
    /**
     * Filled by loadTableOfContents; updateTocSelection reads the page numbers of its items to
     * pick the highlighted entry.
     */
    private var tableOfContents: List<TocItem> = emptyList()
    private var touchItems: List<TouchItem> = emptyList()
    /**
     * Stays null until the background open finishes. It is then set even when the open failed, so
     * onDestroy closes whatever was opened.
     */
    private var document: Document? = null

    /**
     * Lazy, so the helper is built on the first permission request or result.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    companion object {
        /**
         * Serializes the action and TOC arrays as JSON strings. The viewMode default of 3 matches
         * the default that onDocumentOpened reads back, and startIndex is passed to PDFGotoPage
         * unchanged.
         */
        fun getLaunchIntent(
            context: Context, uri: Uri, title: String = "", thumb: String = "",
            startIndex: Int = 0, viewMode: Int = 3,
            actions: KJsonArray = KJsonArray(),
            toc: KJsonArray = KJsonArray()
        ): Intent {
            return Intent(context, PdfReaderActivity::class.java).apply {
                data = uri
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_THUMB, thumb)
                putExtra(EXTRA_START_PAGE, startIndex)
                putExtra(EXTRA_VIEW_MODE, viewMode)
                putExtra(EXTRA_ACTIONS, actions.toString())
                putExtra(EXTRA_TOC, toc.toString())
            }
        }

        /**
         * Returns true only for code 0. Any other code shows a short toast and returns false; for
         * example, -1 picks the invalid-password text and an unlisted code such as -7 falls to the
         * unknown-error text.
         */
        fun processOpenResult(context: Context, ret: Int): Boolean {
            return if (ret != 0) {
                val errorRes = when (ret) {
                    -2 -> R.string.failed_encryption
                    -1 -> R.string.failed_invalid_password
                    -3 -> R.string.failed_invalid_format
                    -10 -> R.string.failed_invalid_path
                    else -> R.string.failed_unknown
                }

                Toast.makeText(context, context.getString(errorRes), Toast.LENGTH_SHORT).show()
                false
            } else {
                true
            }
        }

        /**
         * Given to both bars as autoHideTimeout; openTocView replaces it with -1 on the top bar
         * and closeTocView puts it back.
         */
        const val DECOR_TIMEOUT = 4000L
        const val EXTRA_TITLE = "evririo.extra.title"
        const val EXTRA_THUMB = "evririo.extra.thumb"
        const val EXTRA_START_PAGE = "evririo.extra.start_page"
        const val EXTRA_VIEW_MODE = "evririo.extra.mode"
        const val EXTRA_ACTIONS = "evririo.extra.actions"
        const val EXTRA_TOC = "evririo.extra.toc"
        /**
         * Request code that onActivityResult matches to recognise the result of the save-document
         * picker.
         */
        private const val ACTION_SAVE_DOCUMENT = 105

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails before any layout is set, so every later step can rely on a non-null data URI.
        if (intent.data == null)
            throw IllegalArgumentException("Missing data uri. Should point to valid pdf file")

        // Converts the pixel dimension to dp by dividing by density; for example, 96 px at density
        // 2.0 gives 48.
        Global.thumbViewHeight =
            (resources.getDimensionPixelSize(R.dimen.pdf_thumb_height) / resources.displayMetrics.density).toInt()
        Global.selColor = resolveThemeColor(this, R.attr.colorAccent)
        // Must come before openPdf and the other setup steps, because they touch views from this
        // layout, such as pdf_progress.
        setContentView(R.layout.activity_pdf_reader)
        // Uses the URI's path as a filesystem path; a missing path becomes an empty string.
        openPdf(File(intent.data?.path ?: ""))
        loadTableOfContents(intent)

        setupShareMenu()
        pdf_thumb_seekbar.setBackgroundColor(Global.thumbViewBgColor)
        pdf_thumb_seekbar.setOnSeekBarChangeListener(this)

        pdf_back_btn.setOnClickListener { finish() }
        pdf_share_button.setOnClickListener { sharePopup.show() }
        pdf_title.text = intent.getStringExtra(EXTRA_TITLE)
        pdf_top_bar.autoHideTimeout = DECOR_TIMEOUT
        pdf_bottom_bar.autoHideTimeout = DECOR_TIMEOUT

        // Posted so the bars open without animation once the first layout pass has given them
        // their sizes.
        pdf_top_bar.post {
            pdf_top_bar.setOpen(true, false)
            pdf_bottom_bar.setOpen(true, false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Re-reads the theme's action bar size after a configuration change and clamps it at 0
        // before using it as the top bar height.
        pdf_top_bar.layoutParams.height =
            (resolveThemeDimen(this, R.attr.actionBarSize)).roundToInt().coerceAtLeast(0)
        Global.thumbViewHeight =
            (resources.getDimensionPixelSize(R.dimen.pdf_thumb_height) / resources.displayMetrics.density).toInt()

        pdf_bottom_bar.apply {
            // The one-shot listener removes itself first, so it runs once per configuration
            // change. It waits for the new layout before it scrolls the thumbnails to the current
            // page and repositions the bars without animation.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    pdf_thumbview.thumbGotoPage(pdf_layout.PDFGetCurrPage())
                    updateDecorBars(false)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the layout and thumbnail views before the document they display. If the open is
        // still running, document is null here, and the background completion closes the document
        // itself.
        pdf_layout?.PDFClose()
        pdf_thumbview?.thumbClose()
        document?.Close()
    }

    override fun onBackPressed() {
        // Back closes an open TOC panel first and leaves the activity only when the panel is
        // closed.
        if(isTocViewOpen()) closeTocView()
        else super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the incoming array into an Array<String> for the helper.
        permissionHelper.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The open PDF's bytes are copied into the chosen document, then its display name is shown
        // in a toast. An empty name is shown if the query returns no cursor.
        if (requestCode == ACTION_SAVE_DOCUMENT && resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let { contentUri ->
                val source = intent.data ?: return
                contentResolver.openInputStream(source)?.use { input ->
                    contentResolver.openOutputStream(contentUri)?.use { output -> input.copyTo(output) }
                }
                val fileName = contentResolver.query(contentUri, null, null, null, null, null)?.use { c ->
                    c.moveToFirst()
                    // Reads the display name column from the first row of the result.
                    c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
                Toast.makeText(this, getString(R.string.pdf_saved_to_file, fileName ?: ""), Toast.LENGTH_LONG).show()
            }
        }
    }

    protected open fun openPdf(file: File) {
        // Global.Init runs before the Document is constructed.
        Global.Init(this)
        // The document is stored once the open finishes, so onDestroy can close it.
        val doc = Document()
        pdf_progress.visibility = View.VISIBLE

        AsyncTask.execute {
            // The open runs on a background thread with an empty password; 0 means success, as
            // processOpenResult treats it.
            val ret = doc.Open(file.absolutePath, "")
            // Called only after a successful open, and still on the background thread.
            if (ret == 0) doc.GetPagesMaxSize()

            runOnUiThread {
                // If the activity was destroyed during the open, onDestroy has already run with
                // document null, so the document is closed here instead.
                if (isDestroyed) {
                    doc.Close()
                    return@runOnUiThread
                }
                // Stored before the result is checked, so a failed open that finishes the activity
                // is still closed in onDestroy.
                document = doc
                pdf_progress.visibility = View.GONE
                if (processOpenResult(this@PdfReaderActivity, ret)) {
                    onDocumentOpened(doc)
                }
                else finish()
            }
        }
    }

    protected open fun onDocumentOpened(document: Document) {
        // The layout direction of the window is passed to the thumbnail view.
        val isRtl = ViewCompat.getLayoutDirection(window.decorView) == ViewCompat.LAYOUT_DIRECTION_RTL

        pdf_thumbview.thumbOpen(document, this, isRtl)
        // The maximum is the last zero-based page index; for example, 10 pages give 9, and 0 pages
        // are clamped to 0.
        pdf_thumb_seekbar.max = (document.GetPageCount() - 1).coerceAtLeast(0)
        // Set before PDFOpen, so the mode from the intent is in place when the layout opens.
        Global.def_view = intent.getIntExtra(EXTRA_VIEW_MODE, 3)
        pdf_layout.PDFOpen(document, this)

        val pageNumToOpen = intent.getIntExtra(EXTRA_START_PAGE, 0)
        // 0 is the default, so no jump is requested for it.
        if (pageNumToOpen != 0) pdf_layout.PDFGotoPage(pageNumToOpen)
    }

    // region Table of contents

    data class TocItem(val indents: Int, val name: String, val pageNo: Int)

    data class TouchItem(val pageNo: Int, val type: Int, val touchRect: Rect, val link: String?)

    /**
     * Hides the button first; it becomes visible only if the parsed list is non-empty. A missing
     * or empty extra leaves it hidden, and malformed JSON logs the error and returns with an empty
     * list.
     */
    protected open fun loadTableOfContents(intent: Intent) {
        pdf_toc_button.visibility = View.GONE
        intent.getStringExtra(EXTRA_TOC)?.takeIf { it.isNotEmpty() }?.let { tocString ->
            val tocJson = try { KJsonArray(tocString) } catch (e: JSONException) {
                Log.e(this.javaClass.simpleName, "Failed to parse Table of contents list", e)
                return
            }
            // Maps the JSON keys level, title and page to indents, name and pageNo. Page numbers
            // are one-based, as fillTocViews and updateTocSelection assume.
            tableOfContents = tocJson.objects().map {
                TocItem(
                    it.optInt("level"),
                    it.optString("title"),
                    it.optInt("page")
                )
            }

            if(tableOfContents.isNotEmpty()) {
                pdf_toc_button.visibility = View.VISIBLE
                // Posted so the rows are built after the container has been laid out.
                pdf_toc_layout.post { fillTocViews(tableOfContents) }
                pdf_toc_button.setOnClickListener { view ->
                    onTocButtonClick(view)
                }
            }
        }
    }

    protected open fun onTocButtonClick(v: View) {
        if(isTocViewOpen()) closeTocView()
        else {
            // Refreshes the highlight before showing the panel. The open is posted so the scroll
            // view's height is known when openTocView uses it for the start offset.
            updateTocSelection(pdf_layout.PDFGetCurrPage())
            pdf_toc_scrollview.post { openTocView() }
        }
    }

    /**
     * Only VISIBLE counts as open; closeTocView leaves the panel INVISIBLE.
     */
    protected open fun isTocViewOpen() = pdf_toc_scrollview.visibility == View.VISIBLE

    protected open fun openTocView() {
        pdf_toc_scrollview.visibility = View.VISIBLE
        // Starts the panel one full height above its place and slides it down over 300 ms.
        pdf_toc_scrollview.translationY = (-pdf_toc_scrollview.height).toFloat()
        pdf_toc_scrollview.animate()
            .withLayer()
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator(1.2f))
            .translationY(0f)
        // Top padding equal to the top bar height keeps the first row from sitting under the bar
        // that stays pinned open.
        pdf_toc_layout.setPadding(0, pdf_top_bar.height, 0, 0)
        pdf_top_bar.autoHideTimeout = -1 // disable auto hide
        pdf_top_bar.setOpen(true, false)

        // make sure bottom bar is hidden
        pdf_bottom_bar.setOpen(false, true)
    }

    protected open fun closeTocView() {
        pdf_toc_scrollview.animate()
            .withLayer()
            .setDuration(300)
            .setInterpolator(AccelerateInterpolator(1.2f))
            .translationY((-pdf_toc_scrollview.height).toFloat())
            .withEndAction {
                // Visibility changes only when the slide ends, so isTocViewOpen stays true during
                // the closing animation.
                pdf_toc_scrollview.visibility = View.INVISIBLE
            }

        pdf_top_bar.autoHideTimeout = DECOR_TIMEOUT // restore auto hide
        pdf_top_bar.setOpen(true, false)
    }

    /**
     * Inserts TOC item views which have indents depending on their level.
     */
    protected open fun fillTocViews(list: List<TocItem>) {
        val context = this
        pdf_toc_layout.removeAllViews()

        // Every row has the same fixed height of 42 dp.
        val itemHeight = dp(42)
        val itemPadding = dp(16)

        val clickListener = View.OnClickListener { view ->
            (view.tag as? Int ?: return@OnClickListener).apply {
                pdf_layout.PDFGotoPage(this - 1)
            }
            closeTocView()
        }

        for(tocItem in list) {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.setPadding(itemPadding, 0, itemPadding, 0)
            linearLayout.gravity = Gravity.CENTER_VERTICAL
            linearLayout.tag = tocItem.pageNo
            linearLayout.setOnClickListener(clickListener)

            val titleTextview = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                text = tocItem.name
                ellipsize = TextUtils.TruncateAt.END
                // Indent grows by 16 dp for each level above 1: level 1 gives 8 dp and level 3
                // gives 8 + 32 = 40 dp.
                setPadding(dp(8) + ((tocItem.indents - 1) * dp(16)), 0, 0, 0)
            }

            val pageNoTextview = TextView(context).apply {
                text = tocItem.pageNo.toString()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }

            // Weight 1 gives the title all the width the page number leaves free, so long titles
            // are cut with an ellipsis.
            linearLayout.addView(titleTextview, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            linearLayout.addView(pageNoTextview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            pdf_toc_layout.addView(linearLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight))
        }
    }

    protected open fun updateTocSelection(pageNo: Int) {
        val context = this

        // Find the page of the active TOC item.
        val activeItemPage = tableOfContents.map { it.pageNo }.sorted().lastOrNull {
            it <= pageNo + 1
        } ?: 0

        // Define TOC item colors using app's theme
        val activeTextColor: ColorStateList =
            resolveThemeColorStateList(context, androidx.appcompat.R.attr.colorControlActivated)
        val inActiveTextColor: ColorStateList =
            resolveThemeColorStateList(context, android.R.attr.textColorPrimary)

        // Iterate over TOC list views while setting their color.
        pdf_toc_layout.forEach {
            // Every row whose tag equals the chosen page is coloured active, so TOC entries that
            // share a page are all highlighted.
            val color = if(it.tag.let { tag -> tag as Int == activeItemPage }) activeTextColor else inActiveTextColor
            val tocView = it as ViewGroup
            tocView.forEach {item ->
                if(item is TextView)
                    item.setTextColor(color)
            }
        }
    }

    // region Sharing menu

    protected open fun setupShareMenu() {
        val context = this
        // Returns without creating the popup if there is no data URI.
        val uri = intent.data ?: return
        sharePopup = PopupMenu(context, pdf_share_button).apply {
            menu.add(R.string.action_share).setOnMenuItemClickListener {
                doShare(uri)
                true
            }

            menu.add(R.string.action_save).setOnMenuItemClickListener {
                doSave(uri)
                true
            }

            menu.add(R.string.action_print).apply {
                isVisible = true
                // Connect print item click listener.
                setOnMenuItemClickListener {
                    doPrint(uri)
                    true
                }
            }
        }.apply {
            // Lets a drag that starts on the share button open the popup directly.
            pdf_share_button.setOnTouchListener(dragToOpenListener)
        }
    }

    protected open fun doShare(uri: Uri) {
        val context = this
        // File URIs are wrapped by FileProvider with the package name as authority; URIs with any
        // other scheme are shared unchanged, and the chooser target gets read permission.
        val fileUri: Uri = if (uri.scheme == "file") {
            FileProvider.getUriForFile(context, context.packageName, File(uri.path ?: ""))
        } else {
            uri
        }

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)))
    }

    protected open fun doSave(uri: Uri) {
        // Opens the system create-document picker, suggesting the source's last path segment as
        // the name; the chosen URI arrives in onActivityResult.
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            type = "application/pdf"
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_TITLE, uri.lastPathSegment)
        }.let {
            startActivityForResult(it, ACTION_SAVE_DOCUMENT)
        }
    }

    protected open fun doPrint(uri: Uri) {
        val context = this
        val printAttrs = PrintAttributes.Builder().build()
        val manager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The job name is the last path segment or an empty string. The adapter gets the
        // application context and uses default print attributes.
        manager.print(uri.lastPathSegment ?: "", PdfDocumentAdapter(context.applicationContext, uri), printAttrs)
    }

    // endregion

    // region Decor bars management

    
    protected open fun toggleDecorBars() {
        // Shows both bars only when both are closed; if either is open, both close.
        val show = !pdf_top_bar.isOpen && !pdf_bottom_bar.isOpen
        pdf_top_bar.setOpen(show)
        pdf_bottom_bar.setOpen(show)
    }

    protected open fun hideDecorBars() {
        pdf_top_bar.setOpen(false)
        pdf_bottom_bar.setOpen(false)
    }

    protected open fun updateDecorBars(animate: Boolean = true) {
        // Re-applies each bar's current state, for example after a layout change moved them.
        pdf_top_bar.setOpen(pdf_top_bar.isOpen, animate)
        pdf_bottom_bar.setOpen(pdf_bottom_bar.isOpen, animate)
    }

    // endregion

    // region Permissions

    /**
     * Requests the given permissions through the permission helper.
     *
     * @param permissions List of permissions which has to be granted
     * @param onGranted Callback to invoke when all permissions granted.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun withPermissions(permissions: Array<String>, rationale: String = "",
                        onDenied: (List<String>) -> Unit = {},
                        onGranted: () -> Unit) {
        // All arguments are passed unchanged to the permission helper; its results arrive through
        // onRequestPermissionsResult.
        permissionHelper.request(permissions, rationale, onDenied, onGranted)
    }

    // endregion

    // region Callback methods for PdfView

    override fun OnPDFPageChanged(pageno: Int) {
        // Setting progress in code reports fromUser as false, so this update does not queue
        // another delayed jump.
        pdf_thumbview.thumbGotoPage(pageno)
        pdf_thumb_seekbar.progress = pageno

        if(isTocViewOpen()) updateTocSelection(pageno)
    }
    /**
     * An annotation tap is handed back to the layout to perform.
     */
    override fun OnPDFAnnotTapped(vpage: VPage?, annot: Page.Annotation?) { pdf_layout.PDFPerformAnnot() }
    /**
     * A blank tap closes the TOC panel if it is open; otherwise it toggles the bars.
     */
    override fun OnPDFBlankTapped() {
        if(isTocViewOpen()) closeTocView()
        else toggleDecorBars()
    }
    /**
     * A null URI is ignored; any other string is opened with ACTION_VIEW.
     */
    override fun OnPDFOpenURI(uri: String?) { uri?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } }

    override fun OnPageClicked(pos: Int) {
        // A thumbnail click moves the main layout to that position.
        pdf_layout.PDFGotoPage(pos)
    }

    override fun OnPDFLongPressed(layout: PDFLayout?, x: Float, y: Float) { }
    override fun OnPDFSelectEnd(text: String?) { }
    override fun OnPDFZoomStart() { }
    override fun OnPDFZoomEnd() { }
    override fun OnPDFDoubleTapped(layout: PDFLayout?, x: Float, y: Float): Boolean { return false }
    override fun OnPDFOpen3D(path: String?) { }
    override fun OnPDFOpenJS(js: String?) { }
    override fun OnPDFOpenSound(paras: IntArray?, path: String?) { }
    override fun OnPDFOpenAttachment(path: String?) { }
    override fun OnPDFOpenMovie(path: String?) { }
    override fun OnPDFPageModified(pageno: Int) { }

    override fun didChangePage(pageno: Int)     { }
    override fun didCloseReader()               { }
    override fun didSearchTerm(text: String?, found: Boolean) { }
    override fun didShowReader()                { }
    override fun onAnnotTapped(annot: Page.Annotation?) { }
    override fun onBlankTapped(pageno: Int)     { }
    override fun onDoubleTapped(pageno: Int, x: Float, y: Float) { }
    override fun onLongPressed(pageno: Int, x: Float, y: Float) { }
    override fun onPDFCacheRendered(pageno: Int) { }
    override fun onPDFPageRendered(pageno: Int)  { }
    override fun onPDFSearchFinished(found: Boolean) { }
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if(fromUser) {
            // Each user move cancels the pending jump and schedules a new one 200 ms later, so
            // only the last position of a quick drag navigates. Dragging fast from 3 to 8 sends
            // only 8. The message is obtained before removeMessages, and it is not queued yet, so
            // it is not removed.
            val msg = seekBarHandler.obtainMessage(SeekBarHandler.MSG_GOTO, progress, 0)
            seekBarHandler.removeMessages(SeekBarHandler.MSG_GOTO)
            seekBarHandler.sendMessageDelayed(msg, 200)
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) { }
    override fun onStopTrackingTouch(seekBar: SeekBar?) { }
    override fun willCloseReader()              { }
    override fun willShowReader()               { }


    /**
     * Lazy, so the handler is created on the first user drag, on the thread that delivers seek bar
     * events.
     */
    private val seekBarHandler by lazy { SeekBarHandler(this) }

    class SeekBarHandler(activity: PdfReaderActivity) : Handler() {
        /**
         * A weak reference keeps pending messages from holding the activity; if it has been
         * collected, the jump is dropped.
         */
        private val activity: WeakReference<PdfReaderActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                MSG_GOTO -> {
                    val pageToNavigate = msg.arg1
                    activity.get()?.pdf_layout?.PDFGotoPage(pageToNavigate)
                }
                else -> super.handleMessage(msg)
            }
        }

        companion object {
            const val MSG_GOTO = 1
        }
    }

    // endregion
}
