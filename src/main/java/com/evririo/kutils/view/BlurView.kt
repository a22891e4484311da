/*
 * Renders a blurred, downscaled copy of another view (the target) as this view's content, with a
 * colour overlay on top. An OnDrawListener on the target's ViewTreeObserver marks the target dirty
 * and invalidates this view. On the next onDraw, the target is drawn into a full-size bitmap,
 * shifted by the offset between the two views. That bitmap is shrunk through a saturation paint,
 * blurred in place with RenderScript and drawn scaled back up. Bitmaps, allocations and the blur
 * script live in BlurContext, which initContext creates before prepareBitmaps runs and
 * destroyContext drops on detach. Without a target, or in edit mode, the view fills with a
 * translucent fallback colour.
 */
package com.evririo.kutils.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.view.ViewCompat

import com.evririo.kutils.R
import com.evririo.kutils.extention.getActivity
import com.evririo.kutils.extention.withAlpha

/**
 * A blur implementation using Android's RenderScript APIs.
 *
 *
 * Some of the heavy lifting is done in a View ViewTreeObserver.OnDrawListener on the target View.
 *
 * It'll downscale the target View, apply a RenderScript blur pass, and then draw the result on
 * its canvas.
 */
class BlurView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mOverlayColor = 0
    private var mRsInitialised = false
    private var mSaturationValue = 0f
    private var mDownsampleFactor = 1f
    private var mBlurRadius = 1f
    private var mBitmapsInvalid = true
    private var mTargetViewId = 0
    private var mTargetView: View? = null
    /**
     * True only while targetView.draw runs in onDraw, so a nested onDraw call from inside the
     * target is detected.
     */
    private var mIsDrawing = false
    /**
     * Set by the draw listener and by prepareBitmaps, cleared after a blur pass; while false,
     * onDraw reuses the last blurred bitmap.
     */
    private var mTargetViewDirty = true
    /**
     * Width and height used for the current bitmaps, compared in prepareBitmaps to detect a
     * resize.
     */
    private val mLastSelfSize = Point()
    private val mLocArray = IntArray(2)
    /**
     * Offset of the target relative to this view, filled by calculateTranslation and applied
     * before drawing the target.
     */
    private val mTranslate = PointF()
    private var _blurContext: BlurContext? = null
    /**
     * The target's isDirty is checked so that only frames where the target needs redrawing trigger
     * a new blur pass.
     */
    private val mOnDrawListener = {
        if (mTargetView?.isDirty == true) {
            mTargetViewDirty = true
            invalidate()
        }
    }
    /**
     * One listener instance is kept so the same object can be removed later from the
     * ViewTreeObserver.
     */
    private val mDrawListener = ViewTreeObserver.OnDrawListener { mOnDrawListener() }
    private val mRenderScript: RenderScript
        get() = RenderScriptContext.getContext(this)

    /**
     * Force the View to create and initialise the underlying components for the blur.
     */
    fun initialize() {
        // Bitmaps need a real size, so they are only allocated once the view has been laid out.
        initContext()
        if (ViewCompat.isLaidOut(this)) {
            prepareBitmaps()
        }
    }

    fun destroyContext() {
        if (mRsInitialised) {
            mRsInitialised = false
            // Forces prepareBitmaps to allocate new bitmaps and allocations for the next
            // RenderScript context.
            mBitmapsInvalid = true
            RenderScriptContext.destroyContext(this)
            _blurContext = null
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Reaching here with the flag set means this call came from targetView.draw below, i.e.
        // this view is inside the target.
        if (mIsDrawing) {
            throw IllegalStateException(
                "BlurView is trying to blur itself. The Blur View cannot be an (indirect) child of the target view."
            )
        }
        if (isInEditMode.not() && findBlurredView()) {
            val blurContext: BlurContext = initContext()
            prepareBitmaps()
            // The heavy path runs only when the target changed or the bitmaps were rebuilt;
            // otherwise the cached mBlurBitmap is drawn.
            if (mTargetViewDirty) {
                val targetView: View = mTargetView!!
                calculateTranslation(targetView)
                // Filling with the first opaque background colour keeps transparent parts of the
                // target from blurring into transparency.
                val clearColor = getClearColor(targetView)
                blurContext.mDrawBitmap.eraseColor(clearColor)
                blurContext.mDrawCanvas.save()
                // Example: target at x=0 and this view at x=100 in the same parent gives -100, so
                // target pixel 100 lands at bitmap x=0; subtracting scroll keeps scrolled content
                // aligned.
                blurContext.mDrawCanvas.translate(
                    mTranslate.x - targetView.scrollX,
                    mTranslate.y - targetView.scrollY
                )
                mIsDrawing = true
                targetView.draw(blurContext.mDrawCanvas)
                mIsDrawing = false
                blurContext.mDrawCanvas.restore()
                // mBlurCanvas is pre-scaled by 1/downsample, so this shrinks the full-size image
                // and applies the saturation filter in one step.
                blurContext.mBlurCanvas.drawBitmap(blurContext.mDrawBitmap, 0f, 0f, blurContext.mBlurPaint)
                blur()
                mTargetViewDirty = false
            }
            canvas.save()
            // Scales the small bitmap back up, e.g. a 25 px wide blur bitmap at factor 12 covers
            // 300 px.
            canvas.scale(mDownsampleFactor, mDownsampleFactor)
            canvas.drawBitmap(blurContext.mBlurBitmap, 0f, 0f, null)
            canvas.restore()
            canvas.drawColor(mOverlayColor)
        } else {
            // Fallback without a target: the nearest background colour at 85% alpha, then the
            // overlay.
            canvas.drawColor(getClearColor(this).withAlpha(0.85f))
            canvas.drawColor(mOverlayColor)
        }
    }

    /**
     * Creates the RenderScript context, BlurContext and blur script once; the radius stored by
     * setBlurRadius before this point is applied here.
     */
    private fun initContext(): BlurContext {
        if (mRsInitialised.not()) {
            mRsInitialised = true
            RenderScriptContext.createContext(context, this)
            _blurContext =  BlurContext()
            _blurContext!!.mBlurScript = ScriptIntrinsicBlur.create(
                mRenderScript, Element.U8_4(mRenderScript)
            )
            _blurContext!!.mBlurScript.setRadius(mBlurRadius)
        }
        return _blurContext!!
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // prepareBitmaps needs an existing BlurContext, so resizes before initialisation are
        // picked up later in onDraw.
        if (mRsInitialised) {
            prepareBitmaps()
        }
    }

    /**
     * Set the view which will be blurred.
     *
     * @param blurredView The View to blur and use as source data.
     */
    fun setTargetView(blurredView: View?) {
        if (mTargetView != blurredView) {
            invalidate()
        }
        val oldTarget = mTargetView
        mTargetView = blurredView
        // Listener moves are posted, so they run later on the main thread, not during this call.
        post {
            oldTarget?.viewTreeObserver?.removeOnDrawListener(mDrawListener)
            blurredView?.viewTreeObserver?.addOnDrawListener(mDrawListener)
        }
    }

    /**
     * The color drawn on top of the blurred view.
     *
     * @param color The ARGB color to draw over the blurred content.
     */
    fun setOverlayColor(color: Int) {
        mOverlayColor = color
    }

    /**
     * Set the radius of the blur.
     *
     * @param blurRadius A float with values ranging from 0.1 to 25.0
     */
    fun setBlurRadius(blurRadius: Float) {
        // Values outside 0.1 to 25 throw IllegalArgumentException; 25 is the largest radius
        // ScriptIntrinsicBlur accepts.
        require(blurRadius in 0.1f..25f) { "Blur radius should be between 0-25" }
        if (mBlurRadius != blurRadius) {
            mBlurRadius = blurRadius
            if(_blurContext?.mBlurScript!=null)
            _blurContext!!.mBlurScript.setRadius(mBlurRadius)
            // Makes the next prepareBitmaps rebuild the bitmaps and set mTargetViewDirty, so a new
            // blur pass runs with the new radius.
            mBitmapsInvalid = true
        }
    }

    /**
     * Set the scale of the blur bitmap.
     *
     * @param downsampleFactor A value of 1 will blur the input bitmap into a bitmap of the same
     *                         size. Default value is 12.
     */
    fun setDownsampleFactor(downsampleFactor: Float) {
        // Values below 1 would make the blur bitmap larger than the view.
        require(downsampleFactor > 0) { "Downsample factor must be greater than 0" }
        if (mDownsampleFactor != downsampleFactor) {
            mDownsampleFactor = downsampleFactor
            mBitmapsInvalid = true
        }
    }

    /**
     * Set saturation value to be applied to the source content.
     *
     * @param saturationFactor a value of 1 will leave the saturation untouched. Default value
     * is 1.8.
     */
    fun setSaturation(saturationFactor: Float) {
        require(saturationFactor > 0) { "Saturation value must be greater than 0" }
        // Before prepareBitmaps has run, the value is only stored; it is applied when the paint is
        // created there.
        if (saturationFactor != mSaturationValue) {
            if(_blurContext!=null)
            setSaturation(_blurContext!!.mBlurPaint, saturationFactor)
            mSaturationValue = saturationFactor
        }
    }

    private fun findBlurredView(): Boolean {
        // The id read from XML is resolved lazily from the root view on the first draw that finds
        // no target.
        if (mTargetView == null && mTargetViewId != 0) {
            setTargetView(rootView.findViewById(mTargetViewId))
        }
        return mTargetView != null
    }

    private fun setSaturation(paint: Paint, saturationFactor: Float) {
        // A factor of exactly 1 leaves colours unchanged, so the filter is removed rather than set
        // to an identity matrix.
        if (saturationFactor != 1f) {
            val cm = ColorMatrix()
            cm.setSaturation(saturationFactor)
            paint.colorFilter = ColorMatrixColorFilter(cm)
        } else {
            paint.colorFilter = null
        }
    }

    private fun prepareBitmaps() {
        val dirty = mLastSelfSize.equals(width, height).not()
        // Point.set via index syntax: stores width as x and height as y.
        mLastSelfSize[width] = height
        if (mBitmapsInvalid || dirty) {
            mBitmapsInvalid = false
            mTargetViewDirty = true
            val blurContext = blurContext
            blurContext.mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            blurContext.mDrawCanvas = Canvas(blurContext.mDrawBitmap)
            // Example: 300x200 at factor 12 gives 25x16, since 200/12 = 16.67 is truncated;
            // coerceAtLeast(1) keeps zero-size views valid.
            blurContext.mBlurBitmap = Bitmap.createBitmap(
                (width / mDownsampleFactor).toInt().coerceAtLeast(1),
                (height / mDownsampleFactor).toInt().coerceAtLeast(1),
                Bitmap.Config.ARGB_8888,
            )
            blurContext.mBlurCanvas = Canvas(blurContext.mBlurBitmap)
            blurContext.mBlurCanvas.scale(1 / mDownsampleFactor, 1 / mDownsampleFactor)
            blurContext.mBlurPaint = Paint()
            setSaturation(blurContext.mBlurPaint, mSaturationValue)
            // Two allocations over the blur bitmap serve as separate input and output for the
            // intrinsic blur.
            blurContext.mAllocationOne = Allocation.createFromBitmap(mRenderScript, blurContext.mBlurBitmap)
            blurContext.mAllocationTwo = Allocation.createFromBitmap(mRenderScript, blurContext.mBlurBitmap)
        }
    }

    /**
     * Throws IllegalStateException when used before initContext or after destroyContext.
     */
    private val blurContext: BlurContext
        private get() {
            checkNotNull(_blurContext) { "Blur context not initialised" }
            return _blurContext!!
        }

    private fun blur() {
        val blurContext = blurContext
        // Copies the shrunk image in, blurs allocation one into allocation two, and writes the
        // result back into mBlurBitmap.
        blurContext.mAllocationOne.copyFrom(blurContext.mBlurBitmap)
        blurContext.mBlurScript.setRadius(mBlurRadius)
        blurContext.mBlurScript.setInput(blurContext.mAllocationOne)
        blurContext.mBlurScript.forEach(blurContext.mAllocationTwo)
        blurContext.mAllocationTwo.copyTo(blurContext.mBlurBitmap)
    }

    private fun calculateTranslation(target: View) {
        // Siblings share a coordinate space, so the difference of x and y (which include
        // translation) is enough; otherwise screen positions plus translation are compared.
        if (target.parent === parent) {
            mTranslate[target.x - x] = target.y - y
        } else {
            target.getLocationOnScreen(mLocArray)
            val targetWindowX = mLocArray[0].toFloat() + target.translationX
            val targetWindowY = mLocArray[1].toFloat() + target.translationY
            getLocationOnScreen(mLocArray)
            val selfWindowX = mLocArray[0].toFloat() + translationX
            val selfWindowY = mLocArray[1].toFloat() + translationY
            mTranslate[targetWindowX - selfWindowX] = targetWindowY - selfWindowY
        }
    }

    private fun findColor(view: View): Int {
        val background = view.background
        // current resolves container or state drawables to the one being shown; only ColorDrawable
        // backgrounds yield a colour.
        val bg = if (background != null) background.current else null
        return when {
            bg is ColorDrawable -> {
                bg.color
            }

            view.solidColor != 0 -> {
                view.solidColor
            }

            else -> {
                Color.TRANSPARENT
            }
        }
    }

    /**
     * Traverses the target view hierarchy to find a background color to use as a backup when
     * rendering a blurred version of the  target
     */
    private fun getClearColor(target: View?): Int {
        // Walks from the given view up through its View parents until one yields a non-transparent
        // colour; target must not be null.
        var target = target
        do {
            val color = findColor(target!!)
            if (color == Color.TRANSPARENT) {
                val parent = target.parent
                target =
                    if (parent is View) parent else null
            } else {
                return color
            }
        } while (target != null)
        // If no view in the chain has a colour, the window's decor view is tried, and white is
        // used last.
        val window = getActivity().window
        val color = findColor(window.decorView)
        return if (color == Color.TRANSPARENT) Color.WHITE else color
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mTargetView?.also {
            post {
                // Removing before adding keeps the listener from being registered twice after a
                // detach and reattach.
                it.viewTreeObserver.removeOnDrawListener(mDrawListener)
                it.viewTreeObserver.addOnDrawListener(mDrawListener)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTargetView?.viewTreeObserver?.removeOnDrawListener(mDrawListener)
        // Releases RenderScript resources; the next onDraw recreates them through initContext and
        // prepareBitmaps.
        destroyContext()
    }

    /**
     * All properties are lateinit: the script is set by initContext and the rest by
     * prepareBitmaps, and reading one before that throws.
     */
    private class BlurContext {
        lateinit var mAllocationOne: Allocation
        lateinit var mAllocationTwo: Allocation
        lateinit var mBlurBitmap: Bitmap
        lateinit var mBlurCanvas: Canvas
        lateinit var mBlurPaint: Paint
        lateinit var mBlurScript: ScriptIntrinsicBlur
        lateinit var mDrawBitmap: Bitmap
        lateinit var mDrawCanvas: Canvas
    }

    companion object {
        const val DEFAULT_RADIUS = 8f
        const val DEFAULT_DOWNSAMPLE = 12f
        const val DEFAULT_SATURATION = 1.8f
    }

    init {
        // Reads the XML attributes with the defaults below, passing each through its setter so the
        // same validation applies.
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.BlurView)
        setBlurRadius(attributes.getFloat(R.styleable.BlurView_blurRadius, DEFAULT_RADIUS))
        setSaturation(attributes.getFloat(R.styleable.BlurView_saturation, DEFAULT_SATURATION))
        setDownsampleFactor(
            attributes.getFloat(R.styleable.BlurView_downsampleFactor, DEFAULT_DOWNSAMPLE)
        )
        // The integer attribute is used as an index into OverlayStyle.values(), with index 3 when
        // the attribute is absent.
        setOverlayColor(
            OverlayStyle.values()[attributes.getInt(
                    R.styleable.BlurView_overlayColor,
                    3
                )].color
        )
        // Only the id is stored here; findBlurredView looks up the view during drawing.
        mTargetViewId = attributes.getResourceId(R.styleable.BlurView_targetView, 0)
        attributes.recycle()
    }
}
