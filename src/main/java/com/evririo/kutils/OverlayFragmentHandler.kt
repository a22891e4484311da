/*
 * Hosts a stack of overlay fragments above an activity's whole window. The handler adds itself
 * under the root view and puts each pushed overlay into one full-size container. A new overlay
 * slides in while the ones beneath shrink and shift up. fragmentStack is the shared state: its
 * last entry is the top overlay, and every position, scale, back-press and dimming decision reads
 * it. An overlay is pushed with addFragment, animated once its view is reported through
 * onFragmentViewCreated, and popped by removeTopFragment. Across recreation the stack is saved as
 * fragment tags plus placement and rebuilt in onViewCreated, after attachToMainView has run again.
 */
package com.evririo.kutils

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.Fragment
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.findActivity
import com.evririo.kutils.extention.withAlpha
import java.io.Serializable
import java.util.UUID
import kotlin.math.max

/**
 * Full-window fragment that owns the overlay container, the back-press callback and the dimmed
 * background for all overlays it hosts.
 */
@Suppress("KDocUnresolvedReference", "KDocUnresolvedReference")
class OverlayFragmentHandler : Fragment() {
    /**
     * Where a slide starts or ends. BOTTOM is just below the container and TOP is one view height
     * above it, so both are off screen. PREVIOUS is the view's current y, read again on each
     * frame.
     */
    enum class Position: Serializable {
        BOTTOM, TOP, PREVIOUS
    }

    /**
     * IN plays a slide from its start point to its target position, and OUT plays the same path in
     * reverse.
     */
    enum class Direction: Serializable {
        IN, OUT
    }

    /**
     * Live placement of one overlay. posX and posY are relative offsets fed to calcX and calcY: 0
     * centres the view, and -1 or 1 puts it flush against the left or right edge, or the bottom or
     * top edge. scale is the scaleX the view is animated toward.
     */
    data class FragmentPosBundle(
        var fragment: OverlayFragment,
        val posX: Float,
        val posY: Float,
        val animateFromPosition: Position,
        var shouldAnimate: Boolean = true,
        var scale: Float = 1f,
    )

    /**
     * Saved form of FragmentPosBundle. It holds the fragment's tag instead of the instance,
     * because live fragments can't be stored in a Bundle.
     */
    data class FragmentPosParcelable(
        var fragment: String?,
        val posX: Float,
        val posY: Float,
        val animateFromPosition: Position,
        var shouldAnimate: Boolean,
        var scale: Float,
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match the read order in createFromParcel. The Position is
         * written by name and the Boolean is written as 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fragment)
            parcel.writeFloat(posX)
            parcel.writeFloat(posY)
            parcel.writeString(animateFromPosition.name)
            parcel.writeInt(if (shouldAnimate) 1 else 0)
            parcel.writeFloat(scale)
        }

        class Creator : Parcelable.Creator<FragmentPosParcelable> {
            override fun createFromParcel(parcel: Parcel): FragmentPosParcelable {
                return FragmentPosParcelable(
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    Position.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<FragmentPosParcelable?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FragmentPosParcelable> = Creator()
        }
    }

    /**
     * Duration in milliseconds, shared by the slide, scale and background fade so that they finish
     * together.
     */
    private val slideAnimationDuration = 350L
    /**
     * Read only when the container is shown, so turning it off later leaves an already-set click
     * listener in place.
     */
    var closeOnOutOfBounds = true
    /**
     * Scale step per stack level: each overlay added on top lowers every overlay beneath it by
     * this amount, and each removal raises them back.
     */
    private val scalePercentage = 0.05f
    /**
     * Lift per stack level, which calcY subtracts once for every overlay above a bundle.
     */
    private val unfocusOffset = 16.dp()
    /**
     * Stack order drives the offset and scale of every entry, and the last element is always the
     * visible top overlay.
     */
    private var fragmentStack = ArrayList<FragmentPosBundle>()
    private lateinit var fragmentContainer: FrameLayout
    /**
     * Assigned in attachToMainView. calcNeededMargin reads it, so it must have been set before any
     * overlay is laid out.
     */
    private lateinit var mainView: ViewGroup
    /**
     * Created in onViewCreated. removeTopFragment and containerHandler write to it, so both
     * require the view to exist.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentContainer = createContainer()
        return fragmentContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered against the view lifecycle, so the callback is dropped with the view. A back
        // press pops one overlay while overlays remain, and the callback is disabled when the
        // stack is empty.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            removeTopFragment()
        }

        savedInstanceState?.let {
            // Restoring re-reads the root view so that mainView is set again before any overlay is
            // placed or padded.
            attachToMainView(requireContext())

            if (savedInstanceState.containsKey("fragments")) {
                val relinkedFragments = savedInstanceState.getParcelableArrayList<FragmentPosParcelable>("fragments")

                fragmentStack = relinkFragments(relinkedFragments ?: listOf())
                // Overlays popped from the stack but not yet removed when state was saved are
                // dropped here.
                childFragmentManager.fragments
                    .filter { f -> f is OverlayFragment && fragmentStack.none { b -> b.fragment == f } }
                    .forEach { f -> childFragmentManager.beginTransaction().remove(f).commit() }
                // Shows the container, dims it and re-enables back handling for the rebuilt stack.
                containerHandler(true)
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val tagBundleArray = ArrayList<FragmentPosParcelable>()

        // Each overlay is saved by the UUID tag it got in addFragment. Because these tags are
        // unique, relinkFragments can map each one back to exactly one child fragment.
        fragmentStack.forEach { tagBundleArray.add(FragmentPosParcelable(
            fragment = it.fragment.tag,
            posX = it.posX,
            posY = it.posY,
            animateFromPosition = it.animateFromPosition,
            shouldAnimate = it.shouldAnimate,
            scale = it.scale
        )) }

        outState.putParcelableArrayList("fragments", tagBundleArray)

        super.onSaveInstanceState(outState)
    }

    /**
     * The handler is a single instance per activity, under the tag OVERLAY_FRAGMENT. If one
     * already exists, that instance is returned and its view is put back under the root view, so
     * callers must use the return value rather than this. Otherwise this handler is added with
     * commitNow, so the transaction has run by the time it returns. The context must be an
     * AppCompatActivity itself for the cast to succeed. Each call gives the root view a new
     * generated id, which is used as the container id for the add.
     */
    fun attachToMainView(context: Context): OverlayFragmentHandler {
        mainView = getMainLayout(context)
        mainView.id = View.generateViewId()

        val activity = (context as androidx.appcompat.app.AppCompatActivity)

        val findFragment = activity.supportFragmentManager.findFragmentByTag("OVERLAY_FRAGMENT")
        return if (findFragment != null) {
            if (findFragment.view?.parent != mainView)
                mainView.addView(findFragment.view)

            findFragment as OverlayFragmentHandler
        } else {
            activity.supportFragmentManager.beginTransaction()
                .add(mainView.id, this@OverlayFragmentHandler, "OVERLAY_FRAGMENT")
                .commitNow()

            this
        }
    }

    private fun getMainLayout(context: Context): ViewGroup {
        val content = context
            .findActivity()
            .findViewById<ViewGroup>(android.R.id.content)
        // The root of the content view's hierarchy, so overlays can cover everything inside the
        // window, not just the content area.
        return content.rootView as ViewGroup
    }

    private fun createContainer() =
        FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // Turning off clipping lets overlays and their shifted, scaled views draw beyond the
            // container's bounds while they animate.
            clipChildren = false
            clipToPadding = false
            id = R.id.overlay_container_id
        }

    /**
     * Each saved tag must resolve to a child OverlayFragment for the non-null cast to succeed. The
     * handler is re-registered on each fragment because restored fragment instances don't keep it.
     */
    private fun relinkFragments(tagBundleArray: List<FragmentPosParcelable>): ArrayList<FragmentPosBundle> {
        val fragmentStack = ArrayList<FragmentPosBundle>()
        tagBundleArray.forEach {
            val frag = childFragmentManager.findFragmentByTag(it.fragment) as OverlayFragment
            val fragmentBundle = FragmentPosBundle(
                fragment = frag,
                posX = it.posX,
                posY = it.posY,
                animateFromPosition = it.animateFromPosition,
                shouldAnimate = it.shouldAnimate,
                scale = it.scale
            )

            fragmentBundle.fragment.setOverlayHandler(this@OverlayFragmentHandler)
            fragmentStack.add(fragmentBundle)
        }

        return fragmentStack
    }

    fun addFragment(fragment: OverlayFragment, xPosition: Float = 0f, yPosition: Float = 0f, animateFromDirection: Position = Position.BOTTOM) {
        fragment.setOverlayHandler(this@OverlayFragmentHandler)
        val fragmentBundle = FragmentPosBundle(fragment, xPosition, yPosition, animateFromDirection)

        // The bundle is pushed before the transaction runs, because the commit is asynchronous and
        // the fragment's view callback looks its bundle up on the stack.
        fragmentStack.add(fragmentBundle)
        childFragmentManager.beginTransaction()
            .add(fragmentContainer.id, fragment, UUID.randomUUID().toString()).commit()

        containerHandler(true)
    }

    /**
     * Fragments not on the stack are ignored. Sizes are unknown until layout, so a restored view
     * is placed in a posted runnable, after its width and height exist. A new view needs no post,
     * because the slide's update listener recomputes its target on every frame.
     */
    fun onFragmentViewCreated(fragment: OverlayFragment, restored: Boolean) {
        val bundle = findBundleByFragment(fragment) ?: return

        if (restored)
            fragment.view?.post {
                addFragmentMargins(bundle)
                placeFragment(bundle)
            }
        else {
            animateFragment(bundle, Direction.IN, bundle.animateFromPosition)
            // Passing the new bundle as exclude means only the overlays beneath it shrink and
            // shift.
            scaleFragments(bundle, Direction.IN)

            addFragmentMargins(bundle)
        }
    }

    private fun placeFragment(bundle: FragmentPosBundle) {
        // Only the horizontal scale is restored, to match what scaleFragments animates.
        bundle.fragment.view?.scaleX = bundle.scale

        bundle.fragment.view?.x = calcX(bundle)
        bundle.fragment.view?.y = calcY(bundle)
    }

    fun removeTopFragment(): Boolean {
        if (fragmentStack.size == 0) return false

        val lastFragment = fragmentStack.last()
        // The bundle is removed before the animation starts. This way calcY gives it no stack
        // offset while it leaves, and scaleFragments enlarges the remaining overlays.
        fragmentStack.remove(lastFragment)
        backPressedCallback.isEnabled = fragmentStack.isNotEmpty()

        // The fragment is removed only after it has slid fully out of view. A handler detached
        // meanwhile, e.g. by a rotation, has no manager left; the restore drops the overlay.
        animateFragment(lastFragment, Direction.OUT, lastFragment.animateFromPosition) {
            if (isAdded)
                childFragmentManager.beginTransaction().remove(lastFragment.fragment)
                    .commitAllowingStateLoss()
            containerHandler(false)
        }

        scaleFragments(lastFragment, Direction.OUT)
        // Hides the soft keyboard, which may still belong to the overlay that is leaving.
        resetView()

        return true
    }

    /**
     * Every overlay slides out together while the stack stays filled. The first slide to finish
     * clears the stack and fades the background. Later ones find the stack empty and only remove
     * their own fragment.
     */
    fun removeAllFragments() {
        fragmentStack.forEach {
            animateFragment(it, Direction.OUT, it.animateFromPosition) { _ ->
                if (isAdded)
                    childFragmentManager.beginTransaction().remove(it.fragment)
                        .commitAllowingStateLoss()

                if (fragmentStack.isNotEmpty()) {
                    fragmentStack.clear()
                    containerHandler(false)
                }
            }
        }
        resetView()
    }

    private fun resetView() {
        // Uses the handler's own window token to close any keyboard opened by an overlay in this
        // window.
        val inputMethodManager = context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun findBundleByFragment(fragment: OverlayFragment) =
        fragmentStack.find { it.fragment == fragment }

    /**
     * Always keeps back handling in step with the stack. With added true and overlays present, it
     * shows, dims and listens on the container. With an empty stack it fades out, and the
     * container is hidden only once the fade ends. A removal that leaves overlays changes nothing
     * visible.
     */
    private fun containerHandler(added: Boolean) {
        backPressedCallback.isEnabled = fragmentStack.isNotEmpty()

        if (added && fragmentStack.isNotEmpty()) {
            setCloseOnOutOfBounds()
            fragmentContainer.visibility = View.VISIBLE
            // Being clickable, the full-size container takes touches that miss the overlays, so
            // the views beneath can't be reached while the dim is up.
            fragmentContainer.isClickable = true
            fadeBackground(true)
        } else if (fragmentStack.isEmpty()) {
            fadeBackground(false)
        }
    }

    private fun setCloseOnOutOfBounds() {
        if (closeOnOutOfBounds) {
            // Taps that reach the container, meaning outside any overlay, pop only the top
            // overlay, not the whole stack.
            fragmentContainer.setOnClickListener {
                removeTopFragment()
            }
        }
    }

    /**
     * The emptiness check is repeated because an overlay may have been pushed while the fade-out
     * was running.
     */
    private fun removeLayoutIfEmpty() {
        if (fragmentStack.isEmpty()) {
            fragmentContainer.visibility = View.INVISIBLE
            fragmentContainer.isClickable = false
        }
    }

    private fun fadeBackground(fade: Boolean) {
        // Check if view is already in the correct opacity to reverse it
        if (fade) {
            // A second overlay pushed onto an already dimmed container would otherwise restart the
            // fade from transparent and flash.
            val foregroundBgColor = fragmentContainer.background as? ColorDrawable
            if (foregroundBgColor?.color == Color.BLACK.withAlpha(0.5f))
                return
        }

        // Fading in runs from transparent black to 50% black, and fading out runs the reverse.
        val startColor = if (fade) Color.BLACK.withAlpha(0.0f) else Color.BLACK.withAlpha(0.5f)
        val endColor = if (fade) Color.BLACK.withAlpha(0.5f) else Color.BLACK.withAlpha(0.0f)

        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        colorAnimation.duration = slideAnimationDuration// milliseconds
        colorAnimation.addUpdateListener { animator ->
            fragmentContainer.setBackgroundColor(animator.animatedValue as Int)
        }
        colorAnimation.start()

        if (!fade) {
            // The end listener can be added after start() because the animator finishes on later
            // frames, once the fade's duration has passed.
            colorAnimation.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    removeLayoutIfEmpty()
                }
            })
        }
    }


    @Suppress("SameParameterValue")
    private fun animateFragment(fragmentBundle: FragmentPosBundle, moveIn: Direction, from: Position, endAction: (animation: Animator) -> Unit = {}) {
        // The animated value is the fraction of the way from the start point to the target: 0 to 1
        // for IN, 1 to 0 for OUT.
        val slideAnimation = ValueAnimator.ofFloat(if (moveIn == Direction.IN) 0f else 1f, if (moveIn == Direction.IN) 1f else 0f)
        slideAnimation.interpolator = PathInterpolatorCompat.create(0.7f, 0f, 0.3f, 1f)
        slideAnimation.duration = slideAnimationDuration // milliseconds
        slideAnimation.addUpdateListener { animator ->
            val y = when (from) {
                Position.BOTTOM -> fragmentContainer.height
                // Starting one full view height above 0 keeps the view hidden above the top edge
                // at fraction 0.
                Position.TOP -> -(fragmentBundle.fragment.view?.height ?: fragmentContainer.height)
                else -> fragmentBundle.fragment.view?.y?.toInt() ?: fragmentContainer.height
            }
            val targetY = calcY(fragmentBundle)
            val targetX = calcX(fragmentBundle)

            // Linear interpolation: at fraction 0 it gives the start point y and at 1 it gives
            // targetY. With BOTTOM, a container height of 2000, targetY 700 and a fraction of 0.5,
            // the view sits at 2000 - 1300 * 0.5 = 1350. With PREVIOUS, y is the view's current
            // position, so each frame moves it part of the remaining way to the target.
            fragmentBundle.fragment.view?.y = y - ((y - targetY) * animator.animatedValue as Float)
            fragmentBundle.fragment.view?.x = targetX
        }
        slideAnimation.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                endAction(animation)
            }
        })

        slideAnimation.start()
    }

    private fun scaleFragments(exclude: FragmentPosBundle? = null, direction: Direction) {
        val scaleAnimation = ValueAnimator.ofFloat(0f, 1f)
        scaleAnimation.interpolator = PathInterpolatorCompat.create(0.7f, 0f, 0.3f, 1f)
        scaleAnimation.duration = slideAnimationDuration // milliseconds

        fragmentStack.forEach {
            if (it == exclude) return@forEach

            val initScale = it.scale
            // IN lowers the scale and OUT raises it. For example, with three overlays stacked, the
            // bottom one ends at 0.9 and the middle one at 0.95. Removing the top overlay brings
            // them back to 0.95 and 1.
            it.scale -= if (direction == Direction.IN) scalePercentage else (scalePercentage * -1)
            // Re-slides the view from where it is to its new target, because the stack size, and
            // so its calcY offset, has just changed.
            animateFragment(it, Direction.IN, Position.PREVIOUS)

            scaleAnimation.addUpdateListener { animator ->
                it.fragment.view?.scaleX = initScale + ((it.scale - initScale) * animator.animatedValue as Float)
            }
            scaleAnimation.start()
        }
    }

    /**
     * Pads the overlay so its content stays inside the part of the window that is actually
     * visible.
     */
    private fun addFragmentMargins(bundle: FragmentPosBundle) {
        val padding = calcNeededMargin(bundle)

        bundle.fragment.view?.setPadding(
            padding.left,
            padding.top,
            padding.right,
            padding.bottom
        )
    }

    private fun calcNeededMargin(bundle: FragmentPosBundle): Rect {
        bundle.fragment.view ?: return Rect(0, 0, 0, 0)
        val r = Rect()

        // r will be populated with the coordinates of your view that area still visible.
        mainView.getWindowVisibleDisplayFrame(r)
        val bottomOverflow = mainView.bottom - r.bottom
        val rightOverflow = mainView.right - r.right
        // From here on r.right and r.bottom hold the hidden widths at those edges, not
        // coordinates. For example, a root view bottom of 2000 and a visible bottom of 1200 give
        // 800.
        r.bottom = bottomOverflow
        r.right = rightOverflow

        val minY = calcY(bundle)
        val maxY = minY + bundle.fragment.requireView().height

        val minX = calcX(bundle)
        val maxX = minX + bundle.fragment.requireView().width

        return Rect(
            max((r.left - minX), 0f).toInt(),
            max((r.top - minY), 0f).toInt(),
            max((maxX - (fragmentContainer.width - r.right)), 0f).toInt(),
            max((maxY - (fragmentContainer.height - r.bottom)), 0f).toInt(),
        )
    }

    private fun calcX(bundle: FragmentPosBundle): Float {
        val fragmentWidth = bundle.fragment.view?.width ?: 0
        // Free space split in half gives the centre position, and posX moves the view across that
        // half. With a container width of 1000 and a view width of 400, the centre is 300, and
        // posX 0.5 gives 300 + 150 = 450.
        val modifierX = (fragmentContainer.width.toFloat() - fragmentWidth)/2 * bundle.posX
        return (fragmentContainer.width.toFloat() - fragmentWidth)/2 + modifierX
    }

    private fun calcY(bundle: FragmentPosBundle): Float {
        val fragmentHeight = bundle.fragment.view?.height ?: 0
        // Both sizes are Int, so half of an odd difference is rounded down before posY scales it.
        val modifier = (fragmentContainer.height - fragmentHeight)/2 * bundle.posY
        // Only bundles on the stack get an offset, one unfocusOffset for each overlay above them,
        // and the top overlay gets none. The subtraction below lifts lower overlays upward.
        // Positive posY moves a view up: with a container height of 2000 and a view height of 600,
        // posY 1 gives 0, which is flush with the top.
        val offset = if (fragmentStack.contains(bundle)) {
            (fragmentStack.indexOf(bundle) - (fragmentStack.size - 1)) * -unfocusOffset
        } else 0
        return (fragmentContainer.height - fragmentHeight)/2 - modifier - offset
    }
}
