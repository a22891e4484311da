/*
 * Base for the content fragments shown by DfMainActivity. DfMainActivity.prepareFragment fills the
 * arguments and menuItem before the fragment is added. onActivityCreated then reuses that item or
 * looks it up by "menu_id" in the current translation, wires the back header, passes the item
 * through setContentItem to the initializeContent hook, and asks the activity to push window
 * padding through applyWindowPadding. setupRecyclerView stores the list that findTargetTitleAlpha
 * and getTargetTitleAlpha measure to fade a title as the first row scrolls away, and onDestroyView
 * drops it again. onCreateAnimator gives the activity's fragment animators their easing, duration
 * and drawing order.
 */
package com.evririo.sales.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evririo.kutils.EasingInterpolator
import com.evririo.kutils.extention.createArguments
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.set
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.sales.R
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.data.df.MenuItem
import com.evririo.sales.data.df.MenuItemData
import com.evririo.sales.util.HeaderRecyclerAdapter

import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import kotlin.math.min

abstract class BaseFragment : Fragment() {
    /**
     * Scratch rectangle reused by every findTargetTitleAlpha call, so scroll callbacks allocate
     * nothing.
     */
    private val tmpBounds = Rect()
    private var recycler: RecyclerView? = null

    private var fullscreen = false

    open val isFullscreen get() = fullscreen

    /**
     * Set directly by DfMainActivity.prepareFragment, or resolved from the "menu_id" argument in
     * onActivityCreated; the activity sets it to null to force that lookup again after the
     * division data changes.
     */
    var menuItem: MenuItem? = null

    /**
     * Item reported for breadcrumb statistics by DfMainActivity.sendBreadcrumbStats; subclasses
     * may return something other than menuItem.
     */
    open val contentItem: MenuItemData? get() {
        return menuItem
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val menuId = this.arguments?.getInt("menu_id")
        if (menuItem == null && menuId != null) {
            // Only a MenuItem with a matching id is accepted; other MenuItemData kinds with the
            // same id are passed over by the filter.
            menuItem = Divisions.currentTranslation()?.flatData
                ?.firstOrNull { it.id == menuId && it is MenuItem } as MenuItem?

            if (menuItem == null) {
                // No item with this id exists in the current translation, so the fragment closes
                // itself: the back press is posted to run after this callback, and
                // forceNextFragmentTransition first zeroes the activity's navigation lock window
                // so later showItem calls are not dropped.
                view?.post {
                    getMainActivity()?.forceNextFragmentTransition()
                    getMainActivity()?.onBackPressed()
                }
                return
            }
        }

        // Without a view there is no header or content to set up.
        if (view == null) return

        // Looks up the header layout inside this fragment's own view; setupHeaderView accepts null
        // when the layout has no such view.
        setupHeaderView(requireView().findViewById<FrameLayout>(R.id.fragment_back_layout))

        if (menuItem != null)
            setContentItem(menuItem!!)

        // Runs last, after initializeContent, so a subclass's applyWindowPadding can pad the views
        // that content setup created.
        getMainActivity()?.requestUpdateWindowPadding(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list belongs to the destroyed view; with it cleared, getTargetTitleAlpha falls back
        // to 1.
        recycler = null
    }

    open fun setupHeaderView(header: View?) {
        // Black is used only when the fragment has no arguments bundle at all.
        val tintColor = (this.arguments?.getInt("icon_tint") ?: Color.BLACK)

        header?.findViewById<ImageButton>(R.id.fragment_back_btn)?.setColorFilter(tintColor)
        header?.findViewById<FrameLayout>(R.id.fragment_back_layout)?.setVisibleIf(true)
        header?.findViewById<ImageButton>(R.id.fragment_back_btn)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    open fun setupRecyclerView(recycler: RecyclerView, addHeader: Boolean = false,
                               overScrollOrientation: Int = -1, hasFadingEdge: Boolean = true) {
        this.recycler = recycler

        if (addHeader) {
            // The header wraps the adapter already set, so setupRecyclerView must run after the
            // adapter is assigned; otherwise it throws.
            val adapter = recycler.adapter ?: throw IllegalArgumentException(
                "Cannot add header if recycler adapter is null")
            recycler.adapter = HeaderRecyclerAdapter(this, adapter)
        }

        recycler.isVerticalFadingEdgeEnabled = hasFadingEdge
        recycler.setFadingEdgeLength(dp(32))

        // The default -1, or any value other than HORIZONTAL and VERTICAL, leaves overscroll off.
        when (overScrollOrientation) {
            RecyclerView.HORIZONTAL ->
                OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            RecyclerView.VERTICAL ->
                OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        }
    }

    private fun applyTitleAlpha(headerBtn: View?, fragment: BaseFragment, fragmentRecycler: RecyclerView,
                                            decor: IOverScrollDecor, state: Int, offset: Float) {
        headerBtn?.alpha = fragment.findTargetTitleAlpha(fragmentRecycler, offset.toInt())
    }

    /**
     * Fades from 1 to 0 as the first row's top moves up past the padding by the smaller of its
     * height and the banner height. Example: paddingTop 0, offset 0, row top at -100, row height
     * 400, banner 200: topOffset is -100 and 1 - (-100 / -200) gives 0.5; at -200 or beyond it is
     * 0. Returns 0 when the first row is not laid out, and only the lower bound is clamped.
     */
    internal fun findTargetTitleAlpha(recycler: RecyclerView, offset: Int): Float {
        val firstItem = recycler.findViewHolderForAdapterPosition(0) ?: return 0f
        recycler.getDecoratedBoundsWithMargins(firstItem.itemView, tmpBounds)

        val verticalOffset = recycler.computeVerticalScrollOffset()
        val topOffset = tmpBounds.top + offset - recycler.paddingTop

        return (1f - topOffset.toFloat() / -min(firstItem.itemView.height,
            recycler.resources.getDimensionPixelSize(R.dimen.main_back_banner_height))).coerceAtLeast(0f)
    }

    /**
     * Returns 1 when no list was registered through setupRecyclerView or its view has been
     * destroyed.
     */
    fun getTargetTitleAlpha(): Float = recycler?.let { findTargetTitleAlpha(it, 0) } ?: 1f

    fun getMainActivity(): DfMainActivity? = this.activity as? DfMainActivity
    fun requireMainActivity(): DfMainActivity {
        return getMainActivity() ?: throw IllegalStateException("Not attached to DfMainActivity")
    }

    open fun setContentItem(item: MenuItem) {
        // Stores the id in the arguments so a recreated fragment can resolve the same item again
        // in onActivityCreated.
        createArguments().set("menu_id", item.id)
        this.menuItem = item

        if (view != null) {
            // The display's real size, including areas covered by system bars, is passed to the
            // content hook.
            val screenSize = Point().also {
                requireActivity().windowManager.defaultDisplay.getRealSize(it)
            }

            initializeContent(item, screenSize)
        }
    }

    protected open fun initializeContent(item: MenuItem, screenSize: Point) {
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        var animator: Animator? = null
        // Only animator resources get the custom setup; no animation (0), other resource types and
        // load failures all return null.
        if (nextAnim != 0 && resources.getResourceTypeName(nextAnim) == "animator") {
            // These two of the activity's four transition animators use a sine curve and draw at
            // translationZ 1 while running; the others use a cubic curve and translationZ 0, with
            // the OUT and IN_OUT ease types swapped between the two groups.
            val useSine = nextAnim == R.animator.frag_out || nextAnim == R.animator.frag_in_pop

            val interpolator = if (useSine) {
                val easeType = if (enter) EasingInterpolator.EaseType.OUT else EasingInterpolator.EaseType.IN_OUT
                EasingInterpolator(EasingInterpolator.EaseCurve.SINE, easeType)
            } else {
                val easeType = if (enter) EasingInterpolator.EaseType.IN_OUT else EasingInterpolator.EaseType.OUT
                EasingInterpolator(EasingInterpolator.EaseCurve.CUBIC, easeType)
            }

            animator = try {
                AnimatorInflater.loadAnimator(context, nextAnim).apply {
                    this.interpolator = interpolator
                    // The resource's own duration is replaced, so every fragment transition lasts
                    // exactly as long as the activity's navigation lock window.
                    this.duration = DfMainActivity.FRAGMENT_ANIM_DURATION
                    setListener(view, if (useSine) 1f else 0f)
                }
            } catch (e: Exception) {
                null
            }
        }
        return animator
    }

    /**
     * translationZ goes back to 0 when the animation ends, so the lift lasts only for the
     * transition.
     */
    private fun Animator.setListener(animatedView: View?, translation: Float) {
        addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animatedView?.translationZ = translation
                }
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    animatedView?.translationZ = 0f
                }
            })
    }

    /**
     * Called by DfMainActivity.requestUpdateWindowPadding with the system insets plus bar heights;
     * the base implementation ignores them.
     */
    open fun applyWindowPadding(rect: Rect) {}
}
