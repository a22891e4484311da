/*
 * Hosts content fragments in one container and keeps the shared chrome in step with whichever
 * BaseFragment is shown: top and bottom bars, breadcrumbs, icon tint, window flags, insets and an
 * animated background. Navigation runs from showItem through ContentProviders or showPage to
 * prepareFragment, which writes background, tint and menu id into the fragment's arguments, and
 * then to showFragment, which adds or shows it and hides the previous one; onFragmentChanged and
 * onBackStackChanged read those arguments back. lastNavigationAction and lastNavigationDuration
 * form a time lock that drops navigation requests during a transition. Gyroscope readings and a
 * looping scale animator drive the background effect chosen by background_type.
 */
package com.evririo.sales.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.evririo.sales.R
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evririo.kutils.EasingInterpolator
import com.evririo.kutils.extention.*
import com.evririo.kutils.json.*
import com.evririo.kutils.view.CropImageView
import com.evririo.sales.Application
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.Stats
import com.evririo.sales.data.df.ContentProviders
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.util.BadgedImageButton
import com.evririo.sales.view.fragment.SplashFragment
import com.evririo.sales.view.fragment.filter.FilterFragment
import com.google.android.material.button.MaterialButton
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Weights the red, green and blue channels, each scaled to 0..1, with the Rec. 709 coefficients;
 * white gives 1.0 and black 0. Example: gray 0x808080 gives about 0.502 on each channel and about
 * 0.502 in total. setIconTint compares the result with 0.5.
 */
fun getColorLuminance(color: Int): Double = Color.red(color) / 255F * 0.2126 +
        Color.green(color) / 255F * 0.7152 + Color.blue(color) / 255F * 0.0722

/**
 * When isSet is false the first result is discarded and the flag is cleared from the current
 * visibility instead; all other bits stay as they are.
 */
fun Activity.setWindowSystemUiFlags(flag: Int, isSet: Boolean) {
    val view = window.decorView
    var newFlags = view.systemUiVisibility or flag
    if (!isSet)
        newFlags = view.systemUiVisibility and (flag.inv())
    view.systemUiVisibility = newFlags
}

/**
 * Builds the system UI visibility from scratch, starting at LAYOUT_STABLE, so any flag not
 * re-added here is dropped. Tablets hide both bars with immersive sticky mode; phones in portrait
 * without forceFullscreen draw under a transparent status bar on API 23 and later, or a
 * translucent one below that; phones in landscape or with forceFullscreen hide only the status
 * bar.
 */
fun setupWindowFlags(activity: Activity, window: Window, view: View = window.decorView,
                     forceFullscreen: Boolean = false, retainLightStatus: Boolean = true) {

    val isTablet = activity.resources.getBoolean(R.bool.tablet_mode)
    val isLandscape = activity.resources.getBoolean(R.bool.landscape_mode)

    // Both window flags are cleared first so each branch below only adds the ones it needs.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            or WindowManager.LayoutParams.FLAG_FULLSCREEN)

    var newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && retainLightStatus)
        // The light status bar bit is carried over, because setIconTint sets it separately and the
        // rebuild would otherwise lose it.
        newVisibility = newVisibility or (view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

    if (isTablet) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        newVisibility = newVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
    else if (!forceFullscreen && !isLandscape) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            newVisibility = newVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        newVisibility = newVisibility or (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    view.systemUiVisibility = newVisibility
}

/**
 * Base activity hosting the content [Fragment]s.
 *
 * Navigation is done with the fragment back stack. The [backStackCount] is compared in [onBackStackChanged] to tell
 * whether the back stack grew (the user moved on) or shrank (the user went back).
 */
abstract class DfMainActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener, SensorEventListener {
    /** The activity's support [FragmentManager]. */
    protected val fm: FragmentManager
        get() = supportFragmentManager

    /** Uptime of the last navigation action. */
    private var lastNavigationAction = 0L

    /** Gives the duration to the current (assumed) navigation step. */
    private var lastNavigationDuration = FRAGMENT_ANIM_DURATION

    /**
     * Determine whether the user navigates currently, i.e. whether the last navigation action started less than
     * [lastNavigationDuration] ago.
     */
    fun isNavigating(): Boolean = SystemClock.uptimeMillis() - lastNavigationAction < lastNavigationDuration

    /** Hides or shows the top and bottom bars. */
    fun setFullscreen(fullscreen: Boolean, animated: Boolean = true) {
        // The window flags are updated even when the bar animation below is deferred.
        setupWindowFlags(this, window, forceFullscreen = fullscreen)
        // Before the first layout the bars have no size, so their translation distances would be
        // 0; the call repeats after layout, without animation.
        if (window.decorView.height == 0) {
            window.decorView.post {
                setFullscreen(fullscreen, false)
            }
            return
        }
        // Same mode as before means nothing to animate.
        if (fullscreen != isDecorHidden) {
            isDecorHidden = fullscreen
            // Hiding the bars is instant whenever the saved state said the window was fullscreen,
            // since prevWindowIsFullScreen is set only from that state in onCreate; showing them
            // is animated whenever animated is true.
            val duration = if (animated && (!prevWindowIsFullScreen || !fullscreen)) FRAGMENT_ANIM_DURATION else 0L
            if (fullscreen) {
                // The top layouts move up by their own bottom edge and the bottom bar moves down
                // by its own top. Example: a bottom bar whose top is at 1800 on a 2000 px high
                // screen moves 1800 px down and leaves the screen; translation 0 brings each back.
                findViewById<View>(R.id.main_top_decor_layout).animate().setDuration(duration)
                    .translationY(-findViewById<View>(R.id.main_top_decor_layout).bottom.toFloat())
                findViewById<View>(R.id.main_bottom_button_layout).animate().setDuration(duration)
                    .translationY(findViewById<View>(R.id.main_bottom_button_layout).top.toFloat())
                findViewById<View>(R.id.main_hamburger_btn_layout).animate().setDuration(duration)
                    .translationY(-findViewById<View>(R.id.main_hamburger_btn_layout).bottom.toFloat())
            } else {
                findViewById<View>(R.id.main_top_decor_layout).animate().setDuration(duration).translationY(0f)
                findViewById<View>(R.id.main_bottom_button_layout).animate().setDuration(duration).translationY(0f)
                findViewById<View>(R.id.main_hamburger_btn_layout).animate().setDuration(duration).translationY(0f)
            }
        }
    }

    private var isDecorHidden = false
    private var prevWindowIsFullScreen = false

    /**
     * FRAGMENT_ANIM_DURATION is shared by the fragment animators, the navigation lock, the bar
     * slide and the breadcrumb scroll delay; PARALLAX_MAX_OFFSET is the fraction of the
     * background's size it may shift each way.
     */
    companion object {
        const val FRAGMENT_ANIM_DURATION = 500L
        const val PARALLAX_MAX_OFFSET = 0.1f
    }

    /**
     * Back stack size seen at the last change; onCreate sets it from the fragment manager after a
     * restore so the next comparison starts from the restored depth.
     */
    private var backStackCount = 0

    /**
     * Reloads the division data when the update broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private val downloadCompleteListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Divisions.reload()
        }
    }
    /**
     * Assigned in onCreate right after the back stack listener is registered, with no back stack
     * change in between, so onBackStackChanged always finds it set.
     */
    private lateinit var onBackPressedCallback : OnBackPressedCallback

    /** To track onCreate/onStart. */
    private var isFirstCreate = true

    /**
     * Sets up the layout and either restores the previous state or shows the splash screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER

        super.onCreate(savedInstanceState)

        LocalBroadcastManager.getInstance(this).registerReceiver(downloadCompleteListener, IntentFilter("com.EvriRio.bamreports.action.UPDATE_COMPLETE"))
        Divisions.reload()

        setContentView(R.layout.activity_main)

        fm.addOnBackStackChangedListener(this)

        // Pops one entry at once; it is enabled only while entries exist, so with an empty stack a
        // back press falls through to the activity's default handling.
        onBackPressedCallback = onBackPressedDispatcher.addCallback {
            fm.popBackStackImmediate()
        }
        onBackPressedCallback.isEnabled = fm.backStackEntryCount > 0

        setupWindowInsets()
        // top button-bar setup
        createBreadcrumbView(findViewById<LinearLayout>(R.id.main_breadcrumb_layout))
        findViewById<ImageView>(R.id.main_back_button)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.main_company_logo)?.setOnClickListener {
            returnToMainMenu()
        }
        setupTopbar()
        setupBreadCrumbs()
        // After recreation the fragment manager has restored the fragments and the back stack
        // itself; only the activity-side state is rebuilt here.
        if (savedInstanceState != null) {
            prevWindowIsFullScreen = savedInstanceState.getBoolean("isFullScreen", false)
            val lastFragment = findLastFragment()
            // Synced before any change so onBackStackChanged compares against the restored depth
            // rather than 0.
            backStackCount = fm.backStackEntryCount
            updateBackgroundZoom(backStackCount, animated = false)
            updateTitleView()
            // Posted so the shown fragment's background, tint and padding are applied after
            // onCreate returns; skipped if that fragment is no longer added by then.
            Handler().post {
                lastFragment?.let {
                    if (it.isAdded) {
                        onFragmentChanged(it)
                    }
                }
            }
        } else {
            // No previous fragment exists yet, so the splash is added without a back stack entry.
            showFragment(SplashFragment())
        }
        // LiveData hands its current value to a new observer, and comparing with the value
        // captured here skips that replay. The comparison is always against this captured value,
        // so every later delivery that differs from it rebuilds the fragments.
        val oldDivisionState = Divisions.divisionData.value
        Divisions.divisionData.observe(this) { value ->
            if (value != oldDivisionState) {
                // Detaching every fragment in one transaction and attaching them again in a second
                // rebuilds their views. Clearing menuItem first makes each BaseFragment look its item
                // up again. Both commitNow calls apply before the observer returns.
                val fragments = fm.fragments.toList()
                val detachTransaction = fm.beginTransaction()
                for (f in fragments) {
                    (f as? BaseFragment)?.menuItem = null // Force reload
                    detachTransaction.detach(f)
                }
                detachTransaction.setReorderingAllowed(false).commitNow()
                val attachTransaction = fm.beginTransaction()
                for (f in fragments) attachTransaction.attach(f)
                attachTransaction.setReorderingAllowed(false).commitNow()
            }
        }
        // Without a gyroscope, sensorManager stays null and every register and unregister call in
        // this class does nothing.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            gyroscope = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        }
    }

    private fun setupTopbar() {
        findViewById<LinearLayout>(R.id.main_top_button_layout).setBackgroundColor(
            resources.getColor(R.color.transparent)
        )
        findViewById<ImageView>(R.id.main_back_button).visibility = View.GONE
        findViewById<ImageView>(R.id.main_back_banner).visibility = View.GONE
        findViewById<ImageView>(R.id.main_back_button).visibility = View.GONE
        (findViewById<LinearLayout>(R.id.main_top_button_layout).children.filterIsInstance<ImageButton>()).forEach {
            it.background = null
        }
        findViewById<View>(R.id.main_hamburger_btn_shadow).background = null
    }

    private fun setupBreadCrumbs() {
        // Shown only on tablets in landscape; updateBreadcrumbsBar recomputes this on each
        // navigation.
        findViewById<HorizontalScrollView>(R.id.main_breadcrumb_scrollview).setVisibleIf(isTablet && isLandscape)
        val breadCrumbs = findViewById<HorizontalScrollView>(R.id.main_breadcrumb_scrollview)
        (breadCrumbs.parent as ViewGroup).removeView(breadCrumbs)
        findViewById<ConstraintLayout>(R.id.main_layout).addView(breadCrumbs)
        // Cloned after the move so the set includes the breadcrumb view, which ends up pinned 8 dp
        // from the bottom, start and end with its top constraint removed.
        val constraints = ConstraintSet().also {
            it.clone(findViewById<ConstraintLayout>(R.id.main_layout))
            it.clear(breadCrumbs.id, ConstraintSet.TOP)
            it.connect(breadCrumbs.id, ConstraintSet.START, findViewById<ConstraintLayout>(R.id.main_layout).id, ConstraintSet.START, dp(8))
            it.connect(breadCrumbs.id, ConstraintSet.BOTTOM, findViewById<ConstraintLayout>(R.id.main_layout).id, ConstraintSet.BOTTOM, dp(8))
            it.connect(breadCrumbs.id, ConstraintSet.END, findViewById<ConstraintLayout>(R.id.main_layout).id, ConstraintSet.END, dp(8))
        }
        constraints.applyTo(findViewById<ConstraintLayout>(R.id.main_layout))
    }

    override fun onStart() {
        super.onStart()
        // onCreate has already reloaded, so the first start is skipped; later starts reload only
        // when the application reports it was in the background.
        if (!isFirstCreate && Application.INSTANCE.isInBackground) {
            Divisions.reload()
        }
        isFirstCreate = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val lastFragment = findLastFragment()
        // Read back into prevWindowIsFullScreen by onCreate after recreation.
        outState.set("isFullScreen", lastFragment?.isFullscreen ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The tag holds the background animation type set by setBackgroundAnimation; the gyroscope
        // is listened to only during parallax, and onPause stops it again.
        if (findViewById<CropImageView>(R.id.main_background).getTag(R.id.tag_animation_type) == "parallax") {
            sensorManager?.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onPause() {
        sensorManager?.unregisterListener(this, gyroscope)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        sensorManager?.unregisterListener(this, gyroscope)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadCompleteListener)
    }

    /**
     * Perform some extra operations on focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The window flags are reapplied each time focus returns, using the shown fragment's
            // fullscreen mode.
            setupWindowFlags(this, window, forceFullscreen = findLastFragment()?.isFullscreen == true)
        }
    }

    /**
     * Last insets that contained system window insets; updateWindowInsets reuses them when called
     * without new ones.
     */
    private var lastWindowInsets: WindowInsetsCompat? = null

    /**
     * Listens for window insets and applies them once the layout is done.
     */
    private fun setupWindowInsets() {
        // After consumption the children receive insets with no system window part, so they do not
        // apply them a second time.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ConstraintLayout>(R.id.main_layout)) { _, insets ->
            updateWindowInsets(insets)
            insets.consumeSystemWindowInsets()
        }
        // After layout the bars are sized once more, even if no insets have been dispatched yet.
        findViewById<ConstraintLayout>(R.id.main_layout).doOnLayout {
            updateWindowInsets(null)
        }
    }

    /** Returns the current system window insets. */
    open fun getCurrentInsets(): Rect {
        // On tablets the bars keep their base heights, since setupWindowFlags hides the system
        // bars there.
        return if (isTablet) {
            // window insets are only used on phones
            Rect()
        } else {
            lastWindowInsets?.systemWindowInsets()?.let {
                // With the status bar hidden through SYSTEM_UI_FLAG_FULLSCREEN, no top inset is
                // reserved.
                if ((window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    it.top = 0
                }
                it
            } ?: Rect()
        }
    }

    /** Stores [insets] if present and applies the current insets to the bars and the shown fragment. */
    private fun updateWindowInsets(insets: WindowInsetsCompat?) {
        // Insets without a system window part are ignored, so the last ones that had it stay in
        // use.
        if (insets?.hasSystemWindowInsets() == true) {
            lastWindowInsets = insets
        }
        val systemBars = getCurrentInsets()
        // Example: a 24 px status bar and a 56 px top bar give an 80 px tall top layout padded 24
        // px at the top, so its content sits below the status bar.
        val topHeight = systemBars.top + resources.getDimensionPixelSize(R.dimen.main_top_bar_height)
        val bottomHeight = systemBars.bottom + resources.getDimensionPixelSize(R.dimen.main_bottom_bar_height)
        findViewById<TextView>(R.id.main_drawer_close).layoutParams.height = topHeight
        findViewById<TextView>(R.id.main_drawer_close).setPadding(
            findViewById<TextView>(R.id.main_drawer_close).paddingLeft,
            systemBars.top,
            findViewById<TextView>(R.id.main_drawer_close).paddingRight,
            findViewById<TextView>(R.id.main_drawer_close).paddingBottom
        )
        findViewById<View>(R.id.main_hamburger_btn_layout).layoutParams.height = topHeight
        findViewById<View>(R.id.main_hamburger_btn_layout).setPadding(
            findViewById<View>(R.id.main_hamburger_btn_layout).paddingLeft,
            systemBars.top,
            findViewById<View>(R.id.main_hamburger_btn_layout).paddingRight,
            findViewById<View>(R.id.main_hamburger_btn_layout).paddingBottom
        )
        findViewById<View>(R.id.main_top_button_layout).layoutParams.height = topHeight
        findViewById<View>(R.id.main_top_button_layout).setPadding(
            findViewById<View>(R.id.main_top_button_layout).paddingLeft,
            systemBars.top,
            findViewById<View>(R.id.main_top_button_layout).paddingRight,
            findViewById<View>(R.id.main_top_button_layout).paddingBottom
        )
        findViewById<View>(R.id.main_bottom_button_layout).layoutParams.height = bottomHeight
        // The bottom bar takes the left, right and bottom insets as padding, keeping its buttons
        // clear of a navigation bar on any side.
        findViewById<View>(R.id.main_bottom_button_layout).setPadding(
            systemBars.left,
            findViewById<View>(R.id.main_bottom_button_layout).paddingTop,
            systemBars.right,
            systemBars.bottom
        )
        (findLastFragment()?.takeIf { it.isAdded })?.also {
            // The shown fragment, if still added, gets its padding from the same insets.
            requestUpdateWindowPadding(it)
        }
    }

    /** Request the window insets to be applied to the current fragment. */
    fun requestUpdateWindowPadding(fragment: BaseFragment) {
        // Example: insets top 24 and bottom 48 with a 56 px top bar and a 64 px bottom bar give a
        // normal fragment top 80 and bottom 112; a fullscreen fragment gets top 0 and keeps bottom
        // 48.
        val systemBars = getCurrentInsets()
        if (fragment.isFullscreen) {
            systemBars.top = 0
        } else {
            systemBars.top += resources.getDimensionPixelSize(R.dimen.main_top_bar_height)
            systemBars.bottom += resources.getDimensionPixelSize(R.dimen.main_bottom_bar_height)
        }
        fragment.applyWindowPadding(systemBars)
    }

    /** Completely remove the fragment stack and return to the main menu page. */
    fun returnToMainMenu() {
        // Popping inclusively to the first entry leaves only the root fragment, which showFragment
        // never puts on the back stack; with an empty stack nothing happens.
        if (fm.getBackStackEntryCount() != 0) {
            val first = fm.getBackStackEntryAt(0)
            fm.popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Completely remove the fragment stack and reinitialize it with MainMenu. */
    fun reloadMainMenu() {
        if (fm.backStackEntryCount > 0) {
            val first = fm.getBackStackEntryAt(0)
            fm.popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Removing the remaining fragments, the root included, makes findLastFragment return null,
        // so the main menu shown next becomes the new root without a back stack entry.
        fm.fragments.filterIsInstance<BaseFragment>().forEach {
            removeFragment(it)
        }
        showMainMenu()
    }

    /** Shows the main menu of the current translation. */
    protected fun showMainMenu() {
        // Nothing happens without a translation or main menu. forceNextFragmentTransition sets the
        // lock window to 0, so isNavigating is false for this showPage; the window stays 0 until
        // the next showItem call resets it.
        Divisions.currentTranslation()?.getMainMenu()?.let {
            forceNextFragmentTransition()
            showPage(it, it.title)
            // Posted because the fragment transaction commits asynchronously; by the time it runs,
            // fm.fragments contains the new page.
            window.decorView.post {
                sendBreadcrumbStats()
            }
        }
    }

    /** Shows the item given by the intent's "content_id" extra, unless the activity was launched from history. */
    protected fun loadIntentView() {
        // An activity relaunched from the recent apps list still carries its old extras, so such
        // launches are ignored. Id 0 means no extra, and the extra is removed once used so a later
        // call does not reopen the item.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0) {
            val id = intent.getIntExtra("content_id", 0)
            val item =
                if (id != 0) Divisions.currentTranslation()?.flatData?.firstOrNull { it.id == id } else null
            if (item != null) {
                intent.removeExtra("content_id")
                forceNextFragmentTransition()
                showItem(item)
            }
        }
    }

    /**
     * Handle a completely finished splash screen.
     */
    fun onSplashFinished() {
        // With entries on the back stack the splash was added over existing content and one pop
        // removes it; otherwise the splash is the root, and reloadMainMenu replaces it before the
        // intent's item is opened.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate()
        } else {
            reloadMainMenu()
            window.decorView.post {
                loadIntentView()
            }
        }
    }

    /** Force the next fragment transition to have no animation. */
    fun forceNextFragmentTransition() {
        lastNavigationDuration = 0L
    }

    /** Removes the fragment immediately, allowing state loss. */
    fun removeFragment(fragment: Fragment) {
        // Committed synchronously, so callers such as reloadMainMenu see the fragment gone on the
        // next line; allowing state loss lets it run after onSaveInstanceState as well.
        fm.beginTransaction().also { t ->
            t.remove(fragment)
            t.setReorderingAllowed(true).commitNowAllowingStateLoss()
        }
    }

    /**
     * Show the given [MenuItemData], either through the content providers or as a page. See [showPage].
     */
    open fun showItem(item: MenuItemData) {
        // Requests inside the lock window are dropped, not queued.
        if (isNavigating()) {
            return
        }
        // Content providers get the first chance to open the item; only unhandled items fall back
        // to a page.
        val handled = ContentProviders.openItem(this, item)
        if (!handled) {
            if (item is MenuItem) {
                if (item.contentType == "system_type_menutext") {
                    // Some funky stuff happening here: When the user clicks on a text-menu-item (so a menu item without
                    // any content) we will display the respective parent menu item instead.
                    showPage(Divisions.currentTranslation()?.flatData?.filterIsInstance<MenuItem>()?.find {
                        item.parentId == it.id
                    } ?: item)
                } else {
                    showPage(item)
                }
            } else {
                Log.e(this.javaClass.simpleName, "Content item [type=${item.javaClass.simpleName}, id=${item.id}] was not handled by content providers")
            }
        }
        // Starts a new lock window after every call that passed the check, even if nothing was
        // shown. Example: a call at uptime 1000 makes showItem, showPage and showFragment ignore
        // requests until 1500.
        lastNavigationAction = SystemClock.uptimeMillis()
        lastNavigationDuration = FRAGMENT_ANIM_DURATION
    }

    /**
     * Create the page [Fragment] for the given [MenuItem] and show it. See [showFragment] for more information.
     */
    protected open fun showPage(item: MenuItem, title: String = item.title) {
        // showItem sets the lock only after calling this, so its own page is not blocked here.
        if (isNavigating()) {
            return
        }
        if (!ContentProviders.isEnabled(item)) {
            Log.e(this.javaClass.simpleName, "Menu item ${item.title} not enabled (is empty?).")
            return
        }
        val fragment = ContentProviders.createPageFor(this, item)
        if (fragment == null) {
            Log.e(this.javaClass.simpleName, "Unknown content-type ${item.contentType}")
            return
        }
        prepareFragment(fragment, item)
        showFragment(fragment, title)
    }

    /** Setup a [fragment] to display the [item]. */
    open fun prepareFragment(fragment: BaseFragment, item: MenuItem) {
        // These arguments are read back by onFragmentChanged (background, background_type,
        // icon_tint) and by BaseFragment (menu_id, icon_tint).
        fragment.createArguments().also {
            it.putInt("menu_id", item.id)
            it.putString("background", item.background)
            it.putString("background_type", item.extras.getString("background_type"))
            // Any tint string that parseColor rejects, or any exception from the extras lookup,
            // falls back to black.
            it.putInt("icon_tint", try { Color.parseColor(item.extras.optString("design_tintcolor")) } catch (e: Exception) { Color.BLACK })
        }
        // Set directly so BaseFragment.onActivityCreated skips its lookup.
        fragment.menuItem = item
    }

    /**
     * Show the given [Fragment] above the current one, which gets hidden.
     *
     * The first fragment is not added to the back stack, so there is no empty back navigation step.
     */
    open fun showFragment(fragment: BaseFragment, breadcrumb: String = "") {
        if (isNavigating()) {
            return
        }
        // The previous fragment is the last BaseFragment in the manager, hidden or not.
        val prev = findLastFragment()
        val isAddNecessary = prev != null
        // The chrome switches to the new fragment before the transaction runs.
        onFragmentChanged(fragment)
        fm.beginTransaction().also {
            // frag_out and frag_in_pop get their own curve and drawing order in
            // BaseFragment.onCreateAnimator.
            it.setCustomAnimations(R.animator.frag_in, R.animator.frag_out, R.animator.frag_in_pop, R.animator.frag_out_pop)
            it.setBreadCrumbTitle(breadcrumb)
            if (isAddNecessary) {
                it.addToBackStack(breadcrumb)
            }
            // An already added fragment is only shown again; a new one is added with the
            // breadcrumb as its tag.
            if (fragment.isAdded) {
                it.show(fragment)
            } else {
                it.add(com.EvriRio.bamreports.R.id.main_page_container, fragment, breadcrumb)
            }
            if (prev != null) {
                it.hide(prev)
            }
            // Allowing state loss lets navigation proceed even after onSaveInstanceState; the
            // transaction itself runs later on the main thread.
            it.commitAllowingStateLoss()
        }
    }

    /** Set the icon tint. */
    protected open fun setIconTint(tintColor: Int) {
        val tintState = ColorStateList.valueOf(tintColor)
        // top button-bar setup
        findViewById<LinearLayout>(R.id.main_top_button_layout).children.forEach {
            // when takes the first match, so MaterialButton is checked before Button and Button
            // before TextView, each being a subclass of the next.
            when(it) {
                is MaterialButton -> {
                    it.iconTint = tintState
                    it.setTextColor(tintState)
                }
                is ImageButton -> ImageViewCompat.setImageTintList(it, tintState)
                is Button -> it.setTextColor(tintState)
                is TextView -> it.setTextColor(tintState)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: a black tint has luminance 0 and sets the light status bar flag, giving
            // dark status icons; white has 1 and clears it.
            val darkStatusBar = getColorLuminance(tintColor) < 0.5
            setWindowSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkStatusBar)
        }
    }

    /**
     * Receives the back stack depth; subclasses may zoom the background per level.
     */
    protected open fun updateBackgroundZoom(level: Int, animated: Boolean = true) {
        // does nothing by default
    }

    /**
     * Hook on back stack changes. A grown back stack sends the breadcrumb stats, a shrunk one re-applies the now
     * shown fragment and the background zoom. The back callback is only enabled while the back stack is not empty.
     */
    override fun onBackStackChanged() {
        val prevBackStackCount = backStackCount
        backStackCount = fm.backStackEntryCount
        // With no entries the callback is off, so back leaves through the activity's default
        // handling.
        onBackPressedCallback.isEnabled = backStackCount > 0
        if (backStackCount > prevBackStackCount) {
            sendBreadcrumbStats()
        } else {
            findLastFragment()?.also {
                onFragmentChanged(it)
            }
            updateBackgroundZoom(backStackCount, animated = false)
        }
        updateTitleView()
    }

    /** Applies the background, icon tint and window mode of the shown [fragment]. */
    protected open fun onFragmentChanged(fragment: BaseFragment) {
        setBackground(fragment.arguments?.getString("background"))
        setBackgroundAnimation(fragment.arguments?.getString("background_type"))
        // getInt gives black only when the key is missing; the ?.let skips tinting when there are
        // no arguments.
        fragment.arguments?.getInt("icon_tint", Color.BLACK)?.let(this::setIconTint)
        setFullscreen(fragment.isFullscreen, animated = false)
        updateWindowInsets(lastWindowInsets)
        // While a FilterFragment is shown, the search and filter buttons stop taking clicks and
        // are dimmed to half opacity.
        val disableSearchFilter = fragment is FilterFragment
        findViewById<BadgedImageButton>(R.id.main_btn_search).isClickable = !disableSearchFilter
        findViewById<BadgedImageButton>(R.id.main_btn_filter).isClickable = !disableSearchFilter
        findViewById<BadgedImageButton>(R.id.main_btn_search).alpha = if (disableSearchFilter) 0.5f else 1.0f
        findViewById<BadgedImageButton>(R.id.main_btn_filter).alpha = if (!disableSearchFilter) 1.0f else 0.5f
    }

    /** Open a progress dialog and wait for the file at [path] to become available. */
    open fun waitForFile(path: String, action: (f: File) -> Unit) {
        // An available file is handed over at once, without a dialog.
        if (FileListData.isFileAvailable(path)) {
            action(AppData.getFile(path))
            return
        }
        var isCancelled = false
        // Cleared by the dismiss listener, so the later dismiss call does nothing once the dialog
        // is gone.
        var dlg: AlertDialog? = null
        dlg = AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .setMessage(R.string.tasks_downloading_file)
            .setNegativeButton(R.string.cancel) { _, _ ->
                isCancelled = true
            }
            .setOnDismissListener {
                dlg = null
            }
            .show()
        dlg?.setCanceledOnTouchOutside(false)
        // Polls every 50 ms in the activity's lifecycle scope, so the loop ends if the activity is
        // destroyed. The cancel button ends it within one poll and skips the action.
        lifecycleScope.launch {
            while (true) {
                if (isCancelled) {
                    break
                }
                if (FileListData.isFileAvailable(path)) {
                    break
                }
                delay(50)
            }
            dlg?.dismiss()
            if (!isCancelled) {
                action(AppData.getFile(path))
            }
        }
    }

    open fun getBreadcrumbs(): List<CharSequence> {
        // Example: two back stack entries give three crumbs, the main menu title followed by both
        // entry titles; a missing title becomes an empty string.
        val items = (0 until fm.backStackEntryCount).map {
            fm.getBackStackEntryAt(it).breadCrumbTitle ?: ""
        }
        return listOf(Divisions.currentTranslation()?.getMainMenu()?.title ?: "") + items
    }

    protected open fun updateTitleView() {
        updateBreadcrumbsBar()
    }

    /** Updates the breadcrumb bar to the current back stack. */
    protected open fun updateBreadcrumbsBar() {
        // Shown only on tablets in landscape, and never for a fullscreen page or a FilterFragment.
        findViewById<HorizontalScrollView>(R.id.main_breadcrumb_scrollview)!!.setVisibleIf(
            (findLastFragment()?.isFullscreen != true) && isTablet && isLandscape && (findLastFragment() !is FilterFragment)
        )
        val breadcrumbs = getBreadcrumbs()
        val breadcrumbViews = findViewById<LinearLayout>(R.id.main_breadcrumb_layout)
        // With only the main menu crumb there is nothing to show.
        if (breadcrumbs.size < 2) {
            breadcrumbViews.animateInvisible()
        } else if (breadcrumbViews.visibility != View.VISIBLE) {
            breadcrumbViews.animateVisible()
        }
        // Reuse the existing breadcrumb views and drop the surplus ones
        if (breadcrumbViews.childCount > breadcrumbs.size) {
            breadcrumbViews.removeViews(breadcrumbs.size, breadcrumbViews.childCount - breadcrumbs.size)
        }
        breadcrumbs.forEachIndexed { index, it ->
            val isLast = index == breadcrumbs.lastIndex
            // Surplus views were removed from the end and missing ones are appended by
            // createBreadcrumbView in index order, so child i always matches crumb i.
            val textView = (breadcrumbViews.getChildAt(index) as? TextView) ?: createBreadcrumbView(breadcrumbViews)
            // The last crumb is the current page: no separator and no click handler.
            if (isLast) {
                textView.text = it
                textView.setTextColor(ContextCompat.getColor(this, R.color.breadcrumb_current))
                textView.setOnClickListener(null)
            } else {
                textView.text = "$it  /  "
                textView.setTextColor(ContextCompat.getColor(this, R.color.breadcrumb_previous))
                textView.setOnClickListener(::onBreadcrumbClick)
            }
        }
        // Scroll to the end once the text updates are done.
        findViewById<HorizontalScrollView>(R.id.main_breadcrumb_scrollview).postDelayed(object : Runnable {
            override fun run() {
                findViewById<HorizontalScrollView>(R.id.main_breadcrumb_scrollview)
                    .fullScroll(View.FOCUS_RIGHT)
            }
        }, FRAGMENT_ANIM_DURATION)
    }

    /** Fades the title of the top back stack entry into the first breadcrumb view. */
    protected open fun updateBreadcrumbTitle() {
        // Takes the top entry's title, or empty text at the root. Child 0 exists because onCreate
        // creates one breadcrumb view. The fade-out lasts the full duration only when the bar is
        // visible with text; otherwise it is instant and only the fade-in animates.
        val entryCount = fm.backStackEntryCount
        val title = if (entryCount > 0) {
            fm.getBackStackEntryAt(entryCount - 1).breadCrumbTitle ?: ""
        } else {
            ""
        }
        val textView = findViewById<LinearLayout>(R.id.main_breadcrumb_layout).getChildAt(0) as TextView
        val wasAnnounced = findViewById<LinearLayout>(R.id.main_breadcrumb_layout).alpha > 0.0f && !textView.text.isNullOrEmpty()
        val duration = if (wasAnnounced) FRAGMENT_ANIM_DURATION else 0L
        textView.animate().withLayer().setDuration(duration).alpha(0.0f).withEndAction {
            textView.text = title
            textView.animate().withLayer().setDuration(FRAGMENT_ANIM_DURATION).alpha(1.0f)
        }
    }

    /**
     * The view adds itself to parent and is also returned, so callers must not add it again.
     */
    protected open fun createBreadcrumbView(parent: ViewGroup): TextView {
        return AppCompatTextView(this, null, 0).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            it.typeface = ResourcesCompat.getFont(parent.context, R.font.font_title)
            parent.addView(it)
        }
    }

    protected open fun onBreadcrumbClick(view: View) {
        // The crumb index is the view's position in the bar, which updateBreadcrumbsBar keeps
        // aligned with getBreadcrumbs.
        val crumbIndex = findViewById<LinearLayout>(R.id.main_breadcrumb_layout).indexOfChild(view)
        // Crumb 0 is the main menu, so clicking crumb i pops all entries above i. For example,
        // with 3 entries, clicking crumb 1 pops 2 and leaves 1.
        var remaining = fm.backStackEntryCount - crumbIndex
        if (remaining > 0) {
            // Pops are posted one at a time, 100 ms apart, so each reaches onBackStackChanged as
            // its own change; clicking crumb 0 pops every entry.
            val handler = Handler()
            handler.post(object : Runnable {
                override fun run() {
                    fm.popBackStack()
                    if (--remaining > 0) handler.postDelayed(this, 100L)
                }
            })
        }
    }

    fun sendBreadcrumbStats(content: MenuItemData? = null) {
        // Collects contentItem from every BaseFragment still in the manager, hidden ones included,
        // in manager order, then appends content if given; nothing is recorded when the list is
        // empty.
        val breadcrumbs = fm.fragments.filterIsInstance<BaseFragment>().mapNotNull(BaseFragment::contentItem).toMutableList().also {
            if (content != null) it.add(content)
        }
        if (breadcrumbs.isNotEmpty()) {
            Stats.add(breadcrumbs.joinToString(separator = " / ", transform = Stats::getStatEntry))
        }
    }

    /**
     * Non-null while the pulse runs, so enablePulseAnimation never starts a second one.
     */
    private var pulseAnimator: Animator? = null

    private var sensorManager: SensorManager? = null

    private var gyroscope: Sensor? = null

    /**
     * Last drawable loaded by setBackground, or the splash drawable when no background path was
     * set.
     */
    var currentBackground: Drawable? = null

    /**
     * @param type "parallax" or "animated" to enable the respective background animation, anything else disables it.
     */
    protected open fun setBackgroundAnimation(type: String?) {
        // The type lives in a view tag, so repeated calls with the same type do nothing and
        // onResume can check for parallax. Example: going from animated to parallax cancels the
        // pulse and resets the scale, then starts gyroscope tracking and zooms in.
        val prevType = findViewById<CropImageView>(R.id.main_background).getTag(R.id.tag_animation_type)
        if (type != prevType) {
            findViewById<CropImageView>(R.id.main_background).setTag(R.id.tag_animation_type, type)
            when (prevType) {
                "parallax" -> enableParallax(false)
                "animated" -> enablePulseAnimation(false)
            }
            when (type) {
                "parallax" -> enableParallax(true)
                "animated" -> enablePulseAnimation(true)
            }
        }
    }

    private fun enableParallax(enabled: Boolean) {
        if (enabled) {
            sensorManager?.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME)
            // Zooming to 1.2 around the center adds 10% of the size on each side, the same
            // fraction as the PARALLAX_MAX_OFFSET shift limit.
            animateBackgroundScale(1.2f)
        } else {
            sensorManager?.unregisterListener(this, gyroscope)
            // Turning parallax off slides the background back to x and y 0 over 400 ms and zooms
            // it back to 1.
            AnimatorSet().also {
                it.duration = 400
                it.interpolator = EasingInterpolator(EasingInterpolator.EaseCurve.CUBIC, EasingInterpolator.EaseType.IN_OUT)
                it.playTogether(
                    ObjectAnimator.ofFloat(findViewById<CropImageView>(R.id.main_background), "x", 0.0f),
                    ObjectAnimator.ofFloat(findViewById<CropImageView>(R.id.main_background), "y", 0.0f),
                )
                it.start()
            }
            animateBackgroundScale(1f)
        }
    }

    private fun enablePulseAnimation(enabled: Boolean) {
        if (!enabled) {
            pulseAnimator?.cancel()
            pulseAnimator = null
            findViewById<CropImageView>(R.id.main_background).scale = 1f
        } else if (pulseAnimator == null) {
            // With REVERSE repeat each 15 s pass goes from scale 1 to 1.2 or back, so a full pulse
            // takes 30 s.
            pulseAnimator = startPulseAnimation(
                viewRef = WeakReference(findViewById<CropImageView>(R.id.main_background)),
                period = 15000,
                scale = 1.2f
            )
        }
    }

    protected open fun setBackground(background: String?) {
        // The current path is kept in a view tag; the same path again does nothing.
        if (background != findViewById<CropImageView>(R.id.main_background).getTag(R.id.image)) {
            findViewById<CropImageView>(R.id.main_background).setTag(R.id.image, background)
            lifecycleScope.launch {
                // A null path shows the splash drawable.
                val newDrawable = background?.let { GlideDrawableLoader.getGlideDrawable(it) } ?: (resources.getDrawable(R.drawable.splash_background))
                currentBackground = newDrawable
                runOnUiThread {
                    findViewById<CropImageView>(R.id.main_background).setImageDrawable(newDrawable)
                }
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor?.type == Sensor.TYPE_GYROSCOPE) {
            // In portrait the y-axis rate (index 1) moves the background sideways and the x-axis
            // rate (index 0) vertically; in landscape the xor swaps the indices. Each rate is
            // doubled and added to the current position, so a steady turn keeps shifting until the
            // clamp. Example: width 1000 gives a limit of ±100 px, and a rate of 0.5 adds 1 px per
            // event.
            val degreeX = event.values[1 xor if (isLandscape) 1 else 0] * 2.0f
            val degreeY = event.values[if (isLandscape) 1 else 0] * 2.0f
            val shiftX = findViewById<CropImageView>(R.id.main_background).x + degreeX
            val shiftY = findViewById<CropImageView>(R.id.main_background).y + degreeY
            val maxShiftX = findViewById<CropImageView>(R.id.main_background).width * PARALLAX_MAX_OFFSET
            val maxShiftY = findViewById<CropImageView>(R.id.main_background).height * PARALLAX_MAX_OFFSET
            findViewById<CropImageView>(R.id.main_background).x = shiftX.coerceIn(-maxShiftX, maxShiftX)
            findViewById<CropImageView>(R.id.main_background).y = shiftY.coerceIn(-maxShiftY, maxShiftY)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }

    /**
     * Returns the animator already started; the caller keeps it so it can cancel it later.
     */
    fun startPulseAnimation(viewRef: WeakReference<View>, period: Long, scale: Float): Animator {
        val animator = ValueAnimator.ofFloat(1.0f, scale).also {
            it.repeatCount = ValueAnimator.INFINITE
            it.repeatMode = ValueAnimator.REVERSE
            it.duration = period
            it.interpolator = AccelerateDecelerateInterpolator()
            // Runs until cancelled, or until the view behind the weak reference is gone, in which
            // case the update listener cancels it.
            it.addUpdateListener { va ->
                val v = viewRef.get()
                if (v == null) {
                    it.cancel()
                } else {
                    v.scale = va.animatedValue as Float
                }
            }
        }
        animator.start()
        return animator
    }

    /**
     * Scales both axes around the view's pivot with a cubic ease, 400 ms by default.
     */
    protected fun animateBackgroundScale(scale: Float, duration: Long = 400) {
        findViewById<CropImageView>(R.id.main_background).animate().setDuration(duration).setInterpolator(
            EasingInterpolator(EasingInterpolator.EaseCurve.CUBIC, EasingInterpolator.EaseType.IN_OUT)
        ).scaleX(scale).scaleY(scale)
    }

    /** Find the last [Fragment] that is a [BaseFragment] with [fm] or returns null if no such fragment exists. */
    fun findLastFragment(): BaseFragment? {
        // Walks fm.fragments from the end and stops at the first BaseFragment, skipping other
        // fragment types; an empty list gives null.
        return fm.fragments.listIterator(fm.fragments.size).let {
            var f: BaseFragment? = null
            while (it.hasPrevious() && f == null) {
                f = it.previous() as? BaseFragment
            }
            f
        }
    }
}
