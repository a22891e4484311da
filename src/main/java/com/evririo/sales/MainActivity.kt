/*
 * Main screen of the app. It wires the top bar and side drawer buttons to overlay dialogs and
 * fragments, and it keeps the compose, task and message badges in step with observed selection,
 * task, message and user data. setDrawerMenuOpen is the single path that opens or closes the
 * drawer: it updates isDrawerOpen, enables or disables the back callback and animates each drawer
 * child together with the page behind. startPdfGenerator stores the output file and a loading
 * overlay; the generator then calls back into onPdfUpdate and onPdfComplete, which use those two
 * fields and then clear them.
 */
package com.evririo.sales

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.evririo.kutils.EasingInterpolator
import com.evririo.kutils.OverlayFragmentHandler
import com.evririo.kutils.extention.animateVisibility
import com.evririo.kutils.extention.createArguments
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.resolveThemeColor
import com.evririo.kutils.extention.setScale
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.kutils.mixArgb
import com.evririo.kutils.spanned.SpannedBuilderContext
import com.evririo.kutils.view.BadgeDrawable
import com.evririo.kutils.view.HamburgerCrossDrawable
import com.evririo.pdf.PdfGenerator
import com.evririo.pdf.PdfPartRenderer
import com.evririo.pdf.PdfSize
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.MessageData
import com.evririo.sales.data.UserData
import com.evririo.sales.data.tasks.TaskState
import com.evririo.sales.data.tasks.TasksData
import com.evririo.sales.pdf.PdfCover
import com.evririo.sales.pdf.PdfSelection
import com.evririo.sales.pdf.SelectionPart
import com.evririo.sales.pdf.renderer.PdfCoverRenderer
import com.evririo.sales.util.BadgedImageButton
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.util.auth.BiometricsHelper
import com.evririo.sales.util.glide.setImageAsync
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.view.DfMainActivity
import com.evririo.sales.view.RoundedImageView
import com.evririo.sales.view.SalesPdfActivity
import com.evririo.sales.view.setupWindowFlags
import com.evririo.sales.view.dialog.PopupAccount
import com.evririo.sales.view.dialog.compose.PdfComposeDialog
import com.evririo.sales.view.dialog.messages.MessagesDialog
import com.evririo.sales.view.dialog.messages.clipToBounds
import com.evririo.sales.view.dialog.notes.NotesDialog
import com.evririo.sales.view.dialog.search.SearchDialog
import com.evririo.sales.view.dialog.tasks.TasksFragment
import com.evririo.sales.view.fragment.feedback.FeedbackFragment
import com.evririo.sales.view.fragment.filter.ContentFilterFragment
import com.evririo.sales.view.fragment.filter.FilterFragment
import com.evririo.sales.view.fragment.settings.SettingsFragment
import com.evririo.sales.viewmodel.LoginViewModel
import com.google.android.material.button.MaterialButton

import java.io.File

import kotlinx.coroutines.launch

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * Implements PdfGenerator.PdfProgressListener so that the generator started in startPdfGenerator
 * reports page progress and completion straight back to this activity.
 */
class MainActivity : DfMainActivity(), PdfGenerator.PdfProgressListener {

    companion object {
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes. A finished PDF of at least this length gets a size
         * warning in onPdfComplete before it opens.
         */
        const val SIZE_LARGE_PDF = 10 * 1024 * 1024L // 10 MB
    }

    /**
     * Assigned in setupHamburgerBtn. setIconTint and the drawer update listener both write its
     * paint colour, so reading it before setupHamburgerBtn has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hamburgerDrawable: HamburgerCrossDrawable
    /**
     * Stored under "drawer_open" when state is saved and restored in onCreate. setDrawerMenuOpen
     * compares against it to skip animated calls that would not change anything.
     */
    private var isDrawerOpen: Boolean = false
    private val biometricsHelper = BiometricsHelper()
    /**
     * setDrawerMenuOpen makes this true only while the drawer is open, so Back closes the drawer
     * first and otherwise reaches the dispatcher's other handlers.
     */
    private lateinit var closeDrawerCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback starts out enabled. The first layout pass handled in setupHamburgerBtn
        // calls setDrawerMenuOpen(false, false), which disables it again.
        closeDrawerCallback = onBackPressedDispatcher.addCallback {
            setDrawerMenuOpen(false, true)
        }

        // Each badged button needs its BadgeDrawable in place before any observer below calls
        // updateBadge on it.
        findViewById<BadgedImageButton>(R.id.main_btn_compose).run { setupBadgeDrawable(this) }
        findViewById<BadgedImageButton>(R.id.main_btn_messages).run { setupBadgeDrawable(this) }
        findViewById<BadgedImageButton>(R.id.main_btn_tasks).run { setupBadgeDrawable(this) }

        setupTopMenu()
        setupSideMenu()
        // Must run before any drawer movement, because it creates hamburgerDrawable, which the
        // drawer animation's update listener paints.
        setupHamburgerBtn()
        // Passing isTablet shows the logo only on tablets; on phones setLogoVisible hides it in
        // any case.
        setLogoVisible(isTablet)
        setLogoPhone()

        // Reopens a drawer that was open before recreation, without animation. It waits for layout
        // because setDrawerMenuOpen computes each child's off-screen offset from its left and
        // width, and those are zero before layout.
        if (savedInstanceState?.getBoolean("drawer_open") == true) {
            findViewById<LinearLayout>(R.id.main_drawer_layout_holder).apply {
                val block = { setDrawerMenuOpen(true, false) }
                // The listener removes itself on its first call, so the restore runs exactly once.
                if (!isLaidOut || isLayoutRequested) addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int,
                        right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                        oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)
                        block()
                    }
                }) else block()
            }
        }

        // On phones the drawer takes the full screen width.
        if (!isTablet) {
            findViewById<LinearLayout>(R.id.main_drawer_width_layout).apply {
                layoutParams = layoutParams.also { it.width = ViewGroup.LayoutParams.MATCH_PARENT }
            }
        }

        PdfSelection.selectionData.observe(this) { updateComposeSelection(it) }

        // A null user or an empty avatar gives an empty URL, so the placeholder is shown.
        // Rerunning both menu setups lets login-dependent buttons, such as logout, follow the new
        // user.
        UserData.updateEvent.observe(this) { user ->
            val imageUrl = user?.avatar?.takeIf { it.isNotEmpty() }?.let { "https://images.example/" + it }
            findViewById<RoundedImageView>(R.id.main_img_profile).setImageAsync(imageUrl ?: "", 0, R.drawable.profile_placeholder)
            setupTopMenu()
            setupSideMenu()
        }

        // Only RUNNING tasks count. For example, three tasks with two running show "2"; a null
        // list gives 0 and hides the badge.
        TasksData.taskChanges.observe(this) { tasks ->
            val badgeCount = tasks.orEmpty().count { it.state == TaskState.RUNNING }
            findViewById<BadgedImageButton>(R.id.main_btn_tasks).run {
                badgeVisible = badgeCount > 0
                updateBadge(badgeCount.toString())
            }
        }

        // The badge shows unread messages only; a null message object or data list counts as
        // empty.
        MessageData.messages.observe(this) { messages ->
            val badgeCount = messages?.data.orEmpty().count { !MessageData.isRead(it) }
            findViewById<BadgedImageButton>(R.id.main_btn_messages).run {
                updateBadge(badgeCount.toString())
                badgeVisible = badgeCount > 0
            }
        }
    }

    /**
     * onCreate reads this flag back to reopen the drawer after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("drawer_open", isDrawerOpen)
    }

    /**
     * Gives a 20dp badge inset 6dp on both axes. The text starts empty and is filled later through
     * updateBadge.
     */
    private fun setupBadgeDrawable(v: BadgedImageButton) {
        val badgeColor = ContextCompat.getColor(this, R.color.notification_red)
        v.badgeDrawable = BadgeDrawable("", badgeColor)
        v.badgeSize = dp(20)
        v.badgeInsetHorizontal = dp(6)
        v.badgeInsetVertical = dp(6)
    }

    /**
     * Refreshes messages on every start, and the messages observer turns the result into the
     * badge. A biometric prompt comes only after a flag set by onStop. The flag is cleared before
     * authenticating, so one closure causes one prompt. Without fingerprint access the setting is
     * switched off, so later starts skip the check.
     */
    override fun onStart() {
        super.onStart()
        MessageData.update()
        // For now only app closure triggers authentication request
        Application.INSTANCE.run {
            if (biometricsCheckPending && settings.requireBiometrics) {
                biometricsCheckPending = false
                biometricsHelper.authenticate(this@MainActivity)
                if (!BiometricsHelper.hasFingerprintAccess(this@MainActivity)) {
                    settings.requireBiometrics = false
                }
            }
        }
    }

    /**
     * isFinishing is false for backgrounding and configuration changes, so only a real finish arms
     * the next biometric check.
     */
    override fun onStop() {
        super.onStop()
        // For now only app closure triggers authentication request
        if (isFinishing) Application.INSTANCE.biometricsCheckPending = true
    }

    /**
     * Opens the compose dialog with the show_selection argument set to false.
     */
    private fun openDocumentsPopup() {
        PdfComposeDialog().apply {
            createArguments().putBoolean("com.EvriRio.bamreports.extra.show_selection", false)
            setPosition(0f, -1f)
        }.show(this)
    }

    /**
     * Phones get a standalone search dialog. Tablets toggle the drawer, which holds the embedded
     * menu-mode search fragment added in setupHamburgerBtn, and expand its search view.
     */
    private fun openSearchPopup() {
        if (!isTablet) {
            SearchDialog().apply { setPosition(0f, -1f) }.show(this)
        } else {
            setDrawerMenuOpen(!isDrawerOpen, true)
            findViewById<SearchView>(R.id.search_searchview).onActionViewExpanded()
        }
    }

    private fun openFeedbackPopup() {
        FeedbackFragment().apply { setPosition(0f, -1f) }.show(this)
    }

    private fun openSettingsPopup() {
        SettingsFragment().apply { setPosition(0f, -1f) }.show(this)
    }

    /**
     * When the side menu already offers Documents, the compose dialog receives show_documents set
     * to false.
     */
    private fun openComposePopup() {
        PdfComposeDialog().apply {
            if (Config.SHOW_DOCUMENTS_IN_MENU) {
                createArguments().putBoolean("com.EvriRio.bamreports.extra.show_documents", false)
            }
            setPosition(0f, -1f)
        }.show(this)
    }

    private fun openMessagesPopup() {
        MessagesDialog().apply { setPosition(0f, -1f) }.show(this)
    }

    private fun openNotesPopup() {
        NotesDialog().apply { setPosition(0f, -1f) }.show(this)
    }

    /**
     * Unlike the other popups, this one enters from the top with a different position.
     */
    private fun openTasksPopup() {
        TasksFragment()
            .setPosition(0f, 1f)
            .enterScreenFrom(OverlayFragmentHandler.Position.TOP)
            .show(this)
    }

    /**
     * Returns early if no BaseFragment is current, if the current one has no menuItem, or if a
     * filter is already on top. If a FilterFragment further down still has a view, it goes back to
     * it through the breadcrumbs instead of pushing a second filter. Otherwise it shows a new
     * filter for the current menu item.
     */
    private fun openFilterView() {
        val newFilterFragment = ContentFilterFragment()
        val currentFragment = fm.fragments.filterIsInstance(BaseFragment::class.java).lastOrNull()
        val menuItem = currentFragment?.menuItem ?: return
        if (currentFragment is FilterFragment) return

        fm.fragments.filterIsInstance(FilterFragment::class.java).firstOrNull()?.also { existingFilter ->
            if (existingFilter.view != null) {
                // Example: fragments [A, Filter, B, C] give itemIndex 2 and fragmentCount 4, so 2
                // fragments sit above the filter. With four breadcrumb children this picks child 4
                // - 1 - 2 = 1, the filter's crumb. This assumes one crumb per fragment, in the
                // same order.
                val itemIndex = fm.fragments.indexOfFirst { it is FilterFragment } + 1
                val fragmentCount = fm.fragments.size
                findViewById<LinearLayout>(R.id.main_breadcrumb_layout).run {
                    onBreadcrumbClick(getChildAt(childCount - 1 - (fragmentCount - itemIndex)))
                }
                return
            }
        }

        prepareFragment(newFilterFragment, menuItem)
        showFragment(newFilterFragment, getString(R.string.filter_name))
    }

    /**
     * Login happens in DownloadActivity, opened with the show_login extra set.
     */
    private fun openLoginScreen() {
        startActivity(Intent(this@MainActivity, DownloadActivity::class.java).apply {
            putExtra("com.EvriRio.bamreports.extra.show_login", true)
        })
    }

    private fun openAccountPopup() {
        PopupAccount().setPosition(1f, 1f)
            .enterScreenFrom(OverlayFragmentHandler.Position.TOP)
            .show(this)
    }

    /**
     * A member extension, so it can only be called in this activity's scope. The popup's root view
     * carries WindowManager.LayoutParams only after the popup is shown; before that the cast fails
     * and the function returns without dimming.
     */
    fun PopupWindow.dimBehind(amount: Float = 0.5f) {
        val container = contentView.rootView
        val context = contentView.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = container.layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = amount
        windowManager.updateViewLayout(container, params)
    }

    /**
     * The dialog cannot be cancelled by Back or by tapping outside, so only Cancel or Logout
     * dismisses it; Logout hands off to AppData.logout.
     */
    fun doLogout() {
        val text = getString(R.string.alert_continue_logging_out)
        val alert = AlertDialog.Builder(this@MainActivity)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancel) { _, _ -> }
                .setPositiveButton(R.string.menu_logout) { _, _ -> AppData.logout(this) }
                .show()
        alert.setCanceledOnTouchOutside(false)
    }

    /**
     * A null selection shows "0" and hides the badge; a list of 3 parts shows "3".
     */
    private fun updateComposeSelection(selection: List<SelectionPart>?) {
        val composeBtn = findViewById<BadgedImageButton>(R.id.main_btn_compose)
        composeBtn.updateBadge((selection?.size ?: 0).toString())
        composeBtn.badgeVisible = !selection.isNullOrEmpty()
    }

    /**
     * Set by startPdfGenerator and cleared at the end of onPdfComplete.
     */
    private var pdfLoadingView: View? = null
    private var pdfOutputFile: File? = null

    /**
     * Shows the loading overlay, then runs in lifecycleScope. If the first renderer is a cover
     * renderer with a path, the page size comes from the cover image's dimensions; otherwise
     * PdfSize.DEFAULT is used. The activity serves as both context and progress listener for the
     * generator.
     */
    fun startPdfGenerator(renderers: List<PdfPartRenderer>, outputFile: File, compress: Boolean = false) {
        pdfOutputFile = outputFile
        val loadingView = LayoutInflater.from(this).inflate(R.layout.main_pdf_loading, null)
        // These params extend ViewGroup.LayoutParams and default to MATCH_PARENT in both
        // dimensions, so the overlay covers the content area.
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        )
        window.addContentView(loadingView, layoutParams)
        pdfLoadingView = loadingView

        lifecycleScope.launch {
            val coverPath = (renderers.firstOrNull() as? PdfCoverRenderer)?.cover?.path
            var size = PdfSize.DEFAULT

            coverPath?.let {
                try {
                    // prepareFile may throw. The catch below turns any failure into
                    // onPdfComplete(false), which removes the overlay and opens nothing.
                    val cover = FileListData.prepareFile(it)
                    BitmapFactory.Options().apply {
                        // Bounds-only decoding fills outWidth and outHeight without allocating
                        // pixels, which is enough to pick the page size.
                        inJustDecodeBounds = true
                        BitmapFactory.decodeFile(cover.absolutePath, this)
                        size = PdfCover.getPreferredSize(outWidth, outHeight)
                    }
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "Failed to prepare cover", e)
                    onPdfComplete(false)
                    return@launch
                }
            }

            // Runs only after any cover sizing has finished, so size already holds the preferred
            // or default value.
            PdfGenerator(this@MainActivity, this@MainActivity, renderers,
                    "Barlow Regular", "Barlow Regular",
                    size, compress).renderToFile(outputFile)
        }
    }

    override fun onPdfUpdate(pagesDone: Int, pagesTotal: Int) {
        // Shows progress as, for example, "3 / 12".
        pdfLoadingView?.findViewById<TextView>(R.id.main_loading_text)?.text = "$pagesDone / $pagesTotal"
    }

    /**
     * Removes the overlay if it is attached. Only a successful run with a stored file opens
     * anything. A 12 MB file first shows a size alert and opens on dismissal, which OK triggers; a
     * 2 MB file opens directly. If the activity is finishing or destroyed, a large file is neither
     * announced nor opened. The state is cleared in every case.
     */
    override fun onPdfComplete(success: Boolean) {
        (pdfLoadingView?.parent as? ViewGroup)?.removeView(pdfLoadingView)

        pdfOutputFile?.takeIf { success }?.let {
            if (it.length() >= SIZE_LARGE_PDF) {
                val readableSize = it.length().toByteDisplayString()
                val message = getString(R.string.alert_document_is_large, readableSize)
                if (!isFinishing && !isDestroyed) {
                    AlertDialog.Builder(this).setTitle("").setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener { _ -> openPdf(it) }
                        .show()
                }
            } else {
                openPdf(it)
            }
        }

        pdfOutputFile = null
        pdfLoadingView = null
    }

    /**
     * The viewer gets a file Uri and uses the file name as its title extra.
     */
    private fun openPdf(file: File) {
        startActivity(Intent(this, SalesPdfActivity::class.java).apply {
            data = Uri.fromFile(file)
            putExtra("evririo.extra.title", file.name)
        })
    }

    /**
     * Builds the drawer info text: name, company and email plus a blank line when logged in, then
     * "v" with the build number at 80% size. The span starts at the length before "v", so only the
     * version text shrinks.
     */
    fun setupHamburgerBtn() {
        hamburgerDrawable = HamburgerCrossDrawable(dp(2.5f))

        // Drawer
        findViewById<TextView>(R.id.main_app_info).apply {
            text = SpannedBuilderContext("").apply {
                if (UserData.isLoggedIn()) {
                    appendln(UserData.name)
                    appendln(UserData.company)
                    appendln(UserData.email)
                    blankLine()
                }
                // Build number in smaller text
                val span = RelativeSizeSpan(0.8f)
                val start = builder.length
                append("v")
                append(ViewModelProviders.of(this@MainActivity).get(LoginViewModel::class.java).buildNumber)
                if (builder.length > start) {
                    builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }.builder
        }

        if (!isTablet) findViewById<ImageView>(R.id.main_drawer_logo).visibility = View.GONE

        // Starts with the resource icon colour; setIconTint and the drawer animation later change
        // this paint directly.
        hamburgerDrawable.paint.color = ResourcesCompat.getColor(resources, R.color.icon_color, null)
        findViewById<ImageButton>(R.id.main_hamburger_btn).run {
            setImageDrawable(hamburgerDrawable)
            setOnClickListener {
                setDrawerMenuOpen(!isDrawerOpen, true)
            }
        }

        findViewById<View>(R.id.main_drawer_container).apply {
            // Runs once the container has real sizes. setDrawerMenuOpen(false, false) then snaps
            // the drawer children off screen using their measured widths, sets isDrawerOpen to
            // false and disables the back callback.
            val block = {
                visibility = View.VISIBLE
                findViewById<View>(R.id.main_drawer_container).visibility = View.GONE
                setDrawerMenuOpen(false, false)
            }
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) block()
            else addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int,
                    right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                    oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    block()
                }
            })
        }

        // Tapping the scrim or the close label closes the drawer with animation.
        findViewById<View>(R.id.main_drawer_scrum).setOnClickListener { setDrawerMenuOpen(false, true) }
        findViewById<TextView>(R.id.main_drawer_close).setOnClickListener { setDrawerMenuOpen(false, true) }

        if (isTablet) {

            val searchFragmentTag = "menu_search"
            // The tag check keeps a fragment manager that was restored after recreation from
            // receiving a second embedded search fragment.
            if (fm.findFragmentByTag(searchFragmentTag) == null) {
                val searchFragment = SearchDialog().apply {
                    createArguments().putBoolean("menu_mode", true)
                }

                fm.beginTransaction().add(R.id.main_drawer_menu_holder, searchFragment, searchFragmentTag).commit()
            }
        } else {
            // On phones the menu holder is not clickable.
            findViewById<FrameLayout>(R.id.main_drawer_menu_holder).isClickable = false
        }
    }

    /**
     * Attaches every top-bar listener, then hides the login, profile, messages and filter buttons
     * whatever the login state. Compose stays visible only when compose selection is enabled.
     * Because the user observer calls this again, the same visibility is reapplied on each user
     * update.
     */
    private fun setupTopMenu() {
        findViewById<MaterialButton>(R.id.main_btn_login).apply {
            setOnClickListener { openLoginScreen() }
        }
        findViewById<BadgedImageButton>(R.id.main_btn_search).setOnClickListener { openSearchPopup() }
        findViewById<BadgedImageButton>(R.id.main_btn_compose).setOnClickListener { openComposePopup() }
        findViewById<BadgedImageButton>(R.id.main_btn_messages).setOnClickListener { openMessagesPopup() }
        findViewById<FrameLayout>(R.id.main_btn_profile).apply {
            setOnClickListener { openAccountPopup() }
        }
        findViewById<BadgedImageButton>(R.id.main_btn_tasks).setOnClickListener { openTasksPopup() }
        findViewById<BadgedImageButton>(R.id.main_btn_notes).setOnClickListener { openNotesPopup() }
        findViewById<BadgedImageButton>(R.id.main_btn_filter).setOnClickListener { openFilterView() }

        findViewById<MaterialButton>(R.id.main_btn_login).visibility = View.GONE
        UserData.isLoggedIn()
        findViewById<View>(R.id.main_btn_profile).visibility = View.GONE
        findViewById<View>(R.id.main_btn_messages).visibility = View.GONE
        findViewById<View>(R.id.main_btn_filter).visibility = View.GONE

        if (!Config.ENABLE_COMPOSE_SELECTION) findViewById<View>(R.id.main_btn_compose).visibility = View.GONE
    }

    private fun setupSideMenu() {
        val drawerview = findViewById<ScrollView>(R.id.main_drawer_scrollview)
        // Adds overscroll to the drawer's scroll view, clipped at the top.
        OverScrollDecoratorHelper.setUpOverScroll(drawerview).clipToBounds(top = true)

        findViewById<MaterialButtonEnd>(R.id.main_btn_documents).apply {
            // Documents gets a listener only when enabled in Config; otherwise it is hidden.
            if (Config.SHOW_DOCUMENTS_IN_MENU) setOnClickListener { openDocumentsPopup() }
            else visibility = View.GONE
        }
        findViewById<MaterialButtonEnd>(R.id.account_btn_logout).apply {
            // Logout gets a listener only for a logged-in user; otherwise it is hidden.
            if (UserData.isLoggedIn()) setOnClickListener { doLogout() }
            else visibility = View.GONE
        }
        findViewById<MaterialButtonEnd>(R.id.side_btn_messages_side).setOnClickListener { openMessagesPopup() }
        findViewById<MaterialButtonEnd>(R.id.side_btn_feedback_side).setOnClickListener { openFeedbackPopup() }
        findViewById<MaterialButtonEnd>(R.id.side_btn_settings_side).setOnClickListener { openSettingsPopup() }
    }

    /**
     * While a FilterFragment is current, both the hamburger and the logo are hidden.
     */
    override fun onFragmentChanged(fragment: BaseFragment) {
        super.onFragmentChanged(fragment)
        val filtered = fragment is FilterFragment
        setMenuButtonVisible(!filtered)
        setLogoVisible(!filtered)
    }

    private fun setLogoPhone() {
        // Only phones in landscape show the phone logo. Nothing here hides it again.
        if (isLandscape && !isTablet) findViewById<ImageView>(R.id.main_company_logo_phone).visibility = View.VISIBLE
    }

    /**
     * Animates only when the target visibility differs, so repeated calls do not restart the
     * animation. Phones always resolve to GONE.
     */
    private fun setLogoVisible(show: Boolean) {
        val visibility = if (show && isTablet) View.VISIBLE else View.GONE
        if (findViewById<ImageView>(R.id.main_company_logo).visibility != visibility) {
            findViewById<ImageView>(R.id.main_company_logo).animateVisibility(visibility)
        }
    }

    /**
     * The hamburger button and its shadow always change together, and only when the button's
     * visibility differs from the target.
     */
    private fun setMenuButtonVisible(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        if (findViewById<ImageButton>(R.id.main_hamburger_btn).visibility != visibility) {
            findViewById<ImageButton>(R.id.main_hamburger_btn).animateVisibility(visibility)
            findViewById<View>(R.id.main_hamburger_btn_shadow).animateVisibility(visibility)
        }
    }

    /**
     * Besides the tint list, the drawable's own paint is recoloured and the button is invalidated
     * so the new colour shows. The drawer animation reads this tint list back as the button's
     * current colour.
     */
    @SuppressLint("RestrictedApi")
    override fun setIconTint(@ColorInt tintColor: Int) {
        super.setIconTint(tintColor)

        val stateList = ColorStateList.valueOf(tintColor)

        ImageViewCompat.setImageTintList(findViewById<ImageButton>(R.id.main_hamburger_btn), stateList)
        hamburgerDrawable.paint.color = tintColor
        findViewById<ImageButton>(R.id.main_hamburger_btn).invalidate()
    }

    /**
     * Animated calls that request the current state return at once; non-animated calls always
     * apply, which lets layout-time setup and restore force a position. Each child of the holder
     * slides on its own, with a 50ms stagger per index. That delay applies even when not animated,
     * so a snap can land up to childCount * 50ms later.
     */
    fun setDrawerMenuOpen(opened: Boolean, animated: Boolean = true) {
        if (animated && opened == isDrawerOpen) return
        isDrawerOpen = opened
        closeDrawerCallback.isEnabled = opened

        val childCount = findViewById<LinearLayout>(R.id.main_drawer_layout_holder).childCount

        for (i in 0..<childCount) {

            val child = findViewById<LinearLayout>(R.id.main_drawer_layout_holder).getChildAt(i)

            // Closed means moved left by left + width, so the child's right edge ends at x = 0.
            // For example, left 0 and width 320 give -320.
            val translation = if (opened) 0f else -child.left.toFloat() - child.width
            // Opening delays child i by i * 50ms. Closing delays it by (childCount - i) * 50ms, so
            // with 3 children closing the delays are 150, 100 and 50, and the last child leaves
            // first.
            val delay = (if (opened) i else childCount - i).toLong() * 50

            // Earlier children get higher Z, so they draw above later ones while overlapping.
            ViewCompat.setTranslationZ(child, (childCount - i).toFloat())
            child.animate()
                .setInterpolator(EasingInterpolator(EasingInterpolator.EaseCurve.EXPO, EasingInterpolator.EaseType.IN_OUT))
                .setDuration(if (animated) 550 else 0)
                .setStartDelay(delay)
                .translationX(translation)
                .apply {
                    // Only the first child drives the shared effects and end handling, so they
                    // follow one timeline.
                    if (i == 0) {
                        setUpdateListener {
                            // 0 when open and 1 when the first child is fully off screen. At
                            // halfway (-160 of 320) it is 0.5: the cross shape is half morphed,
                            // the scrim is at 50% alpha and the page is scaled to 0.95 and shifted
                            // by an eighth of the layout width. When fully open the page is scaled
                            // to 0.9 and shifted by a quarter.
                            val progress = -child.translationX / child.width

                            hamburgerDrawable.progress = 1f - progress
                            findViewById<View>(R.id.main_drawer_scrum).alpha = 1f - progress
                            findViewById<ImageButton>(R.id.main_hamburger_btn).apply {
                                // The hamburger colour is blended by progress between the theme's
                                // on-drawer text colour and the tint that setIconTint put on the
                                // button.
                                val current = ImageViewCompat.getImageTintList(this)!!.defaultColor
                                hamburgerDrawable.paint.color = mixArgb(progress,
                                    this@MainActivity.resolveThemeColor(R.attr.textColorOnDrawer), current)
                            }
                            findViewById<FrameLayout>(R.id.main_page_container).apply {
                                translationX = this@MainActivity.findViewById<ConstraintLayout>(R.id.main_layout)
                                    .width * (1f - progress) / 4f
                                setScale(progress * 0.1f + 0.9f)
                            }

                        }
                        // Setting the listener each time keeps it tied to the current opened and
                        // animated values of this call.
                        setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                // Opening first shows the container, then fades the close label in
                                // from 24dp to the left, after 300ms and over 450ms when animated.
                                if (opened) {
                                    findViewById<View>(R.id.main_drawer_container).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.main_drawer_close).alpha = 0f
                                    findViewById<TextView>(R.id.main_drawer_close).translationX = dp(-24f)
                                    findViewById<TextView>(R.id.main_drawer_close).animate()
                                        .setInterpolator(DecelerateInterpolator())
                                        .setStartDelay(if (animated) 300 else 0)
                                        .setDuration(if (animated) 450 else 0)
                                        .alpha(1f)
                                        .translationX(0f)
                                }
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // After closing, window flags are reapplied as fullscreen only if
                                // the last fragment asks for it. Then the container is hidden and
                                // the close label fades out over 100ms.
                                if (!opened) {
                                    val lastFragment = findLastFragment()
                                    setupWindowFlags(this@MainActivity, window,
                                        forceFullscreen = lastFragment != null && lastFragment.isFullscreen)
                                    findViewById<View>(R.id.main_drawer_container).visibility = View.GONE
                                    findViewById<TextView>(R.id.main_drawer_close).animate()
                                        .setStartDelay(0)
                                        .setDuration(if (animated) 100 else 0)
                                        .alpha(0f)
                                }
                            }
                        })
                    }
                }
        }
    }
}
