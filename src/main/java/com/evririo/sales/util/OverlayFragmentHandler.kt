/*
 * Keeps a stack of overlay fragments inside one container view, where the last bundle in the stack
 * is the topmost overlay. Adding an overlay slides it in from an edge, shrinks each overlay below
 * it horizontally by one step and moves it up by a fixed offset, and fades in a translucent black
 * background. Removing the top overlay slides it out and gives the others their step back; once
 * the stack is empty, the background fades out and the container is hidden. Each child fragment
 * calls its onCreated callback once its view exists, and only then is it placed and padded. The
 * stack survives recreation by saving each fragment's tag and finding the fragment again by that
 * tag.
 */
package com.evririo.sales.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.evririo.kutils.extention.addEndAction
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.round
import com.evririo.kutils.extention.withAlpha
import com.evririo.sales.R
import com.evririo.sales.view.DfMainActivity
import com.evririo.sales.view.setupWindowFlags
import java.io.Serializable
import java.util.UUID

/**
 * Hosts the overlays through its childFragmentManager, and its own view provides
 * overlay_container, the view every position is measured against.
 */
class OverlayFragmentHandler : Fragment() {

    /**
     * Shared by the slide, scale and background fade animations.
     */
    private val slideAnimationDuration = 350L
    /**
     * Read only when the container is shown. Setting it to false after a click listener is
     * attached leaves that listener in place.
     */
    var closeOnOutOfBounds = true

    /**
     * posX and posY are relative positions; calcX and calcY turn them into pixels. scale is the
     * overlay's current horizontal scale, lowered by one scalePercentage for each overlay above
     * it.
     */
    data class FragmentPosBundle(
        var fragment: OverlayFragment,
        val posX: Float,
        val posY: Float,
        val animateFromPosition: Position,
        var shouldAnimate: Boolean = true,
        var scale: Float = 1f
    )

    /**
     * PREVIOUS starts the slide from the view's current y and is used when overlays are restacked.
     */
    enum class Position : Serializable { BOTTOM, TOP, PREVIOUS }
    enum class Direction : Serializable { IN, OUT }
    /**
     * Also read back by calcY: for example, scale 0.9 gives (0.9 - 1) / 0.05 = -2 steps.
     */
    private val scalePercentage = 0.05f
    private val unfocusOffset = 32.dp

    /**
     * Ordered bottom to top. It is a var because relinkFragments replaces it on restore.
     */
    private var fragmentStack = ArrayList<FragmentPosBundle>()
    /**
     * Bundles that are sliding out but are still in fragmentStack until their animation ends.
     * removeTopFragment and scaleFragments skip them.
     */
    private val exitingBundles = ArrayList<FragmentPosBundle>()
    /**
     * Same fields as FragmentPosBundle, but the fragment is stored as its tag so the list can be
     * serialized.
     */
    data class FragmentPosSerializable(
        var fragment: String?,
        val posX: Float,
        val posY: Float,
        val animateFromPosition: Position,
        var shouldAnimate: Boolean,
        var scale: Float
    ) : Serializable

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_overlay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The child fragment manager restores the fragments itself; only the bundles need to be
        // rebuilt and the container shown again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("fragments")) {
                val list =
                    savedInstanceState.getSerializable("fragments") as ArrayList<FragmentPosSerializable>
                fragmentStack = relinkFragments(list)
                containerHandler(added = true)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Requires every saved tag to match a restored child fragment, because a missing one fails the
     * non-null cast.
     */
    private fun relinkFragments(list: ArrayList<FragmentPosSerializable>): ArrayList<FragmentPosBundle> =
        ArrayList<FragmentPosBundle>().apply {
            list.forEachIndexed { _, item ->
                val fragment =
                    childFragmentManager.findFragmentByTag(item.fragment) as OverlayFragment
                val fragmentBundle = FragmentPosBundle(
                    fragment,
                    item.posX,
                    item.posY,
                    item.animateFromPosition,
                    item.shouldAnimate,
                    item.scale
                )
                fragmentBundle.fragment.handler = this@OverlayFragmentHandler
                // Posting defers placement to a later pass on the view's queue, because calcX,
                // calcY and the padding all depend on measured view sizes. No slide animation runs
                // on restore.
                fragmentBundle.fragment.onCreated = {
                    it.post {
                        addFragmentMargins(fragmentBundle)
                        placeFragment(fragmentBundle)
                    }
                }
                add(fragmentBundle)
            }
        }

    /**
     * The tags saved here are the random UUIDs assigned in addFragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val list = ArrayList<FragmentPosSerializable>()
        fragmentStack.forEach {
            list.add(
                FragmentPosSerializable(
                    it.fragment.tag,
                    it.posX,
                    it.posY,
                    it.animateFromPosition,
                    it.shouldAnimate,
                    it.scale
                )
            )
        }
        outState.putSerializable("fragments", list)
        super.onSaveInstanceState(outState)
    }

    /**
     * Add a new overlay fragment.
     */
    fun addFragment(
        fragment: OverlayFragment,
        xPosition: Float = 0f,
        yPosition: Float = 0f,
        animateFromDirection: Position = Position.BOTTOM
    ) {
        fragment.handler = this
        val fragmentBundle = FragmentPosBundle(fragment, xPosition, yPosition, animateFromDirection)
        // The bundle is pushed before containerHandler runs, because that method only shows the
        // container when the stack is not empty.
        fragmentStack.add(fragmentBundle)
        childFragmentManager.commit {
            // The random tag is the key that onSaveInstanceState and relinkFragments use to find
            // the fragment again.
            add(com.EvriRio.bamreports.R.id.overlay_container, fragment, UUID.randomUUID().toString())
        }
        containerHandler(added = true)
        // Assigned after commit, which is still in time because commit only schedules the
        // transaction. The new bundle is excluded from scaling, so only the overlays below it
        // shrink.
        fragment.onCreated = {
            animateFragment(fragmentBundle, Direction.IN, fragmentBundle.animateFromPosition)
            scaleFragments(fragmentBundle, Direction.IN)
            addFragmentMargins(fragmentBundle)
        }
    }

    /**
     * Sets scale and position at once without animating; used after restore.
     */
    internal fun placeFragment(fragmentBundle: FragmentPosBundle) {
        fragmentBundle.fragment.view?.apply {
            scaleX = fragmentBundle.scale
            x = calcX(fragmentBundle)
            y = calcY(fragmentBundle)
        }
    }

    /**
     * Pops the top fragment from the stack.
     * Returns true if a fragment was removed.
     */
    fun removeTopFragment(): Boolean {
        // Returns false only for an empty stack. If every bundle is already exiting, it returns
        // true and starts nothing.
        if (fragmentStack.isEmpty()) return false
        val fragmentBundle = fragmentStack.lastOrNull { it !in exitingBundles } ?: return true
        exitingBundles.add(fragmentBundle)
        animateFragment(fragmentBundle, Direction.OUT, fragmentBundle.animateFromPosition) {
            // The removal may finish after state is saved or after the handler is detached, which
            // is why this checks isAdded and allows state loss.
            if (isAdded) childFragmentManager.commit(allowStateLoss = true) { remove(fragmentBundle.fragment) }
            // The bundle leaves the stack only once its slide ends, so containerHandler(false)
            // fades the background only when this was the last overlay.
            fragmentStack.remove(fragmentBundle)
            exitingBundles.remove(fragmentBundle)
            containerHandler(false)
        }
        // The overlays left below gain one scale step back and move down toward their new calcY.
        scaleFragments(fragmentBundle, Direction.OUT)
        resetView()
        return true
    }

    // Hides the keyboard and restores the activity's window flags
    private fun resetView() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
        // Relies on the activity being attached when it is called.
        setupWindowFlags(activity!!, activity!!.window)
    }

    /**
     * Every bundle slides out at the same time. The first end action to run clears the whole stack
     * and starts the fade; later ones only remove their own fragment. Scale is not animated here,
     * and exitingBundles is not used.
     */
    fun removeAllFragments() {
        fragmentStack.forEach { fragmentBundle ->
            animateFragment(fragmentBundle, Direction.OUT, fragmentBundle.animateFromPosition) {
                if (isAdded) childFragmentManager.commit(allowStateLoss = true) { remove(fragmentBundle.fragment) }
                if (fragmentStack.isNotEmpty()) {
                    fragmentStack.clear()
                    containerHandler(false)
                }
            }
        }
    }

    /**
     * Removes the given bundle from the stack.
     */
    fun removeFragment(fragmentBundle: FragmentPosBundle) {
        // Only drops the bundle from the list. There is no transaction, animation or background
        // change.
        fragmentStack.remove(fragmentBundle)
    }

    /**
     * Finds the corresponding FragmentPosBundle for a given fragment.
     */
    private fun findBundleByFragment(fragment: Fragment): FragmentPosBundle? =
        fragmentStack.find { it.fragment == fragment }

    /**
     * Shows the container when overlays were added, and fades out only when the stack is empty. A
     * removal that leaves overlays in place does nothing here.
     */
    private fun containerHandler(added: Boolean) {
        if (added && fragmentStack.size >= 1) {
            setCloseOnOutOfBounds()
            requireView().findViewById<FrameLayout>(R.id.overlay_container).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.overlay_container).isClickable = true
            fadeBackground(true)
        } else if (fragmentStack.size == 0) {
            fadeBackground(false)
        }
    }

    private fun setCloseOnOutOfBounds() {
        if (closeOnOutOfBounds) {
            requireView().findViewById<FrameLayout>(R.id.overlay_container).setOnClickListener {
                removeTopFragment()
            }
        }
    }

    /**
     * Runs at the end of the fade-out and checks the stack again, so an overlay added during the
     * fade keeps the container visible.
     */
    private fun removeLayoutIfEmpty() {
        if (fragmentStack.isEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.overlay_container).visibility = View.INVISIBLE
            requireView().findViewById<FrameLayout>(R.id.overlay_container).isClickable = false
        }
    }

    private fun fadeBackground(fade: Boolean) {
        val defaultColor = Color.BLACK
        // Skips the fade when the background is already half-alpha black, so adding a second
        // overlay does not restart the fade from transparent.
        if (fade &&
            requireView().findViewById<FrameLayout>(R.id.overlay_container).background is ColorDrawable &&
            (requireView().findViewById<FrameLayout>(R.id.overlay_container).background as ColorDrawable).color ==
            defaultColor.withAlpha(0.5f)
        ) return

        // Fading in animates black from alpha 0 to 0.5 over 350 ms; fading out runs the reverse.
        val startColor = if (fade) defaultColor.withAlpha(0f) else defaultColor.withAlpha(0.5f)
        val endColor = if (fade) defaultColor.withAlpha(0.5f) else defaultColor.withAlpha(0f)
        ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
            duration = slideAnimationDuration
            addUpdateListener {
                requireView().findViewById<FrameLayout>(R.id.overlay_container)
                    ?.setBackgroundColor(it.animatedValue as Int)
            }
            start()
            if (!fade) addEndAction { removeLayoutIfEmpty() }
        }
    }

    private fun animateFragment(
        fragmentBundle: FragmentPosBundle,
        direction: Direction,
        from: Position,
        endAction: () -> Unit = {}
    ) {
        // The value runs from 0 to 1 on IN and from 1 to 0 on OUT, so an exiting overlay retraces
        // the path back to its start edge.
        ValueAnimator.ofFloat(
            if (direction == Direction.IN) 0f else 1f,
            if (direction == Direction.IN) 1f else 0f
        ).apply {
            // A cubic Bezier with control points (0.7, 0) and (0.3, 1), which eases both the start
            // and the end.
            interpolator = PathInterpolatorCompat.create(0.7f, 0f, 0.3f, 1f)
            duration = slideAnimationDuration
            addUpdateListener {
                val outerContainer = requireView().findViewById<FrameLayout>(R.id.overlay_container)
                outerContainer?.let { container ->
                    val yStart = when (from) {
                        Position.BOTTOM -> container.height
                        Position.TOP -> -(fragmentBundle.fragment.view?.height ?: container.height)
                        else -> fragmentBundle.fragment.view?.y?.toInt() ?: container.height
                    }
                    val yEnd = calcY(fragmentBundle)
                    val x = calcX(fragmentBundle)
                    fragmentBundle.fragment.view?.apply {
                        y = yStart - ((yStart - yEnd) * animatedValue as Float)
                        this.x = x
                    }
                }
            }
            addEndAction { endAction.invoke() }
            start()
        }
    }

    /**
     * All bundles share one animator, and each adds its own listener that interpolates between the
     * old and new scale.
     */
    private fun scaleFragments(exclude: FragmentPosBundle? = null, direction: Direction) {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = PathInterpolatorCompat.create(0.7f, 0f, 0.3f, 1f)
            duration = slideAnimationDuration
        }
        fragmentStack.filterNot { it == exclude || it in exitingBundles }.forEach { fragmentBundle ->
            val startScale = fragmentBundle.scale
            // Every bundle except the excluded one and those already sliding out drops one
            // scalePercentage when an overlay is added and gains it back when one leaves.
            // Animating from PREVIOUS moves each view from where it is now to its new calcY
            // offset.
            fragmentBundle.scale -= if (direction == Direction.IN) scalePercentage else -scalePercentage
            animateFragment(fragmentBundle, Direction.IN, Position.PREVIOUS)
            animator.addUpdateListener {
                fragmentBundle.fragment.view?.apply {
                    scaleX = startScale + ((fragmentBundle.scale - startScale) * (it.animatedValue as Float))
                }
            }

            animator.start()
        }
    }

    /**
     * Example: a 1000 px container and a 600 px view give maxDist = 200. posX 0 returns 200
     * (centered), -1 returns 0 (left edge) and 1 returns 400 (right edge).
     */
    private fun calcX(fragmentBundle: FragmentPosBundle): Float {
        val fragmentView = fragmentBundle.fragment.view
        val xPos = fragmentBundle.posX
        val outerContainer =
            requireView().findViewById<FrameLayout>(R.id.overlay_container)
        val maxDist = (outerContainer.width - (fragmentView?.width ?: 0)) / 2f
        return (maxDist + (xPos * maxDist))
    }

    internal fun addFragmentMargins(fragmentBundle: FragmentPosBundle) {
        val margin = calcNeededMargin(fragmentBundle)
        fragmentBundle.fragment.view?.setPadding(margin.left, margin.top, margin.right, margin.bottom)
    }

    /**
     * Calculates the padding needed to keep the fragment view's content inside the window insets.
     */
    private fun calcNeededMargin(fragmentBundle: FragmentPosBundle): Rect {
        if (fragmentBundle.fragment.view == null) return Rect(0, 0, 0, 0)
        // Retrieve insets from DfMainActivity, if available
        val insets: Rect = (activity as? DfMainActivity)?.getCurrentInsets() ?: Rect(0, 0, 0, 0)
        val top = calcY(fragmentBundle)
        val bottom = top + fragmentBundle.fragment.view!!.height
        val left = calcX(fragmentBundle)
        val right = left + fragmentBundle.fragment.view!!.width

        val calcTop = (insets.top - top).coerceAtLeast(0f)
        val calcButt =
            (bottom - (requireView().findViewById<FrameLayout>(R.id.overlay_container).height - insets.bottom))
                .coerceAtLeast(0f)
        val calcLeft = (insets.left - left).coerceAtLeast(0f)
        val calcRight =
            (right - (requireView().findViewById<FrameLayout>(R.id.overlay_container).width - insets.right))
                .coerceAtLeast(0f)
        return Rect(calcLeft.toInt(), calcTop.toInt(), calcRight.toInt(), calcButt.toInt())
    }

    private fun calcY(fragmentBundle: FragmentPosBundle): Float {
        val fragmentView = fragmentBundle.fragment.view
        val yPos = fragmentBundle.posY
        val outerContainer = requireView().findViewById<FrameLayout>(R.id.overlay_container)
        // Uses integer division, so an odd size difference drops half a pixel.
        val maxDist = (outerContainer.height - (fragmentView?.height ?: 0)) / 2
        // Example: a 2000 px container and a 1000 px view give maxDist = 500. posY 1 returns 0
        // (top), 0 returns 500 and -1 returns 1000. At scale 0.95 the step is -1, so the result is
        // 500 - 32 dp, which moves the view up.
        return (maxDist - (yPos * maxDist) - ((fragmentBundle.scale - 1) / scalePercentage).round() * -(unfocusOffset))
    }
}
