/*
 * Wraps another drawable and draws it shifted by an adjustable offset, so the content can be moved
 * without changing its bounds. draw copies the wrapper's bounds to the wrapped drawable, shifts
 * the canvas, draws, and then shifts it back. Almost every other Drawable method forwards to the
 * wrapped instance. As a result, size, state, tint, alpha, theme, hotspot and padding all behave
 * as the wrapped drawable's do.
 */
package com.evririo.sales.util

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable

class TranslateableDrawable(val drawable: Drawable) : Drawable() {
    /**
     * Offsets in pixels are applied only inside draw. Changing them does not call invalidateSelf,
     * so the new offset appears at the next redraw that something else triggers.
     */
    var translateX = 0f
    var translateY = 0f

    override fun draw(canvas: Canvas) {
        // setBounds on the wrapper is not forwarded, so the bounds are copied here on every draw.
        // That keeps the wrapped drawable the same size as the wrapper.
        drawable.bounds = bounds
        // With translateX 10 and translateY 0, content laid out in bounds 0..100 is painted at
        // 10..110.
        canvas.translate(translateX, translateY)
        drawable.draw(canvas)
        // Undoing the shift leaves the canvas as it was, so anything drawn on it afterwards is not
        // offset.
        canvas.translate(-translateX, -translateY)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    // Make sure the rest is delegated to drawable

    override fun canApplyTheme(): Boolean {
        return drawable.canApplyTheme()
    }

    override fun setChangingConfigurations(configs: Int) {
        drawable.changingConfigurations = configs
    }

    /**
     * Returns whether the wrapped drawable's appearance changed, which callers use to decide
     * whether to redraw.
     */
    override fun setState(stateSet: IntArray): Boolean {
        return drawable.setState(stateSet)
    }

    override fun getLayoutDirection(): Int {
        return drawable.layoutDirection
    }

    /**
     * The wrapped drawable's answer decides whether a redraw is needed after a direction change.
     */
    override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean {
        return drawable.onLayoutDirectionChanged(layoutDirection)
    }

    override fun getMinimumWidth(): Int {
        return drawable.minimumWidth
    }

    override fun getAlpha(): Int {
        return drawable.alpha
    }

    override fun setTint(tintColor: Int) {
        drawable.setTint(tintColor)
    }

    override fun getDirtyBounds(): Rect {
        return drawable.dirtyBounds
    }

    override fun getColorFilter(): ColorFilter? {
        return drawable.colorFilter
    }

    override fun clearColorFilter() {
        drawable.clearColorFilter()
    }

    override fun getMinimumHeight(): Int {
        return drawable.minimumHeight
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        drawable.setAutoMirrored(mirrored)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        return drawable.setVisible(visible, restart)
    }

    override fun applyTheme(t: Resources.Theme) {
        drawable.applyTheme(t)
    }

    override fun setDither(dither: Boolean) {
        drawable.setDither(dither)
    }

    override fun setFilterBitmap(filter: Boolean) {
        drawable.isFilterBitmap = filter
    }

    override fun getCurrent(): Drawable {
        return drawable.current
    }

    /**
     * The intrinsic size ignores the offset, so layouts reserve only the wrapped drawable's size.
     */
    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    /**
     * The outline comes from the wrapped drawable and does not include the translation.
     */
    override fun getOutline(outline: Outline) {
        return drawable.getOutline(outline)
    }

    override fun setHotspot(x: Float, y: Float) {
        return drawable.setHotspot(x, y)
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun jumpToCurrentState() {
        drawable.jumpToCurrentState()
    }

    override fun getChangingConfigurations(): Int {
        return drawable.changingConfigurations
    }

    override fun isStateful(): Boolean {
        return drawable.isStateful
    }

    override fun getState(): IntArray {
        return drawable.state
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        return drawable.setHotspotBounds(left, top, right, bottom)
    }

    override fun getHotspotBounds(outRect: Rect) {
        drawable.getHotspotBounds(outRect)
    }

    override fun getTransparentRegion(): Region? {
        return drawable.transparentRegion
    }

    /**
     * Copies built from this constant state come from the wrapped drawable, not from the wrapper.
     */
    override fun getConstantState(): ConstantState? {
        return drawable.constantState
    }

    /**
     * Fills padding from the wrapped drawable and returns whether it has any.
     */
    override fun getPadding(padding: Rect): Boolean {
        return drawable.getPadding(padding)
    }

    override fun isAutoMirrored(): Boolean {
        return drawable.isAutoMirrored
    }

    override fun isFilterBitmap(): Boolean {
        return drawable.isFilterBitmap
    }

    override fun setTintList(tint: ColorStateList?) {
        drawable.setTintList(tint)
    }
}
