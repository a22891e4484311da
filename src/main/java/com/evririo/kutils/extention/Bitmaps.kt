/*
 * Bitmap helpers that resize, tint, blur and rasterize images. The sizing helpers return the
 * receiver unchanged when it already fits, and a new bitmap otherwise. Both colored variants pick
 * a writable ARGB_8888 target, then rewrite it row by row through transformPixels, using mul to
 * scale each alpha. blurred shrinks the image first, then runs a blur through one RenderScript
 * context kept in a file-level field by getRenderContext.
 */
package com.evririo.kutils.extention

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.ColorInt

inline fun Bitmap.centerCrop(desiredWidth: Int, desiredHeight: Int): Bitmap {
    if (this.width == desiredWidth && this.height == desiredHeight) return this
    val output = Bitmap.createBitmap(desiredWidth, desiredHeight, this.config)
    val canvas = Canvas(output)
    val matrix = Matrix()
    // The larger ratio makes the image cover both sides. For example, 200x100 into 100x100 gives
    // scale max(0.5, 1) = 1, dx = (100 - 200) / 2 = -50 and dy = 0, so 50 px are cut from each
    // side.
    val scale = Math.max(desiredWidth / this.width.toFloat(), desiredHeight / this.height.toFloat())
    val dx = (desiredWidth - this.width * scale) / 2.0f
    val dy = (desiredHeight - this.height * scale) / 2.0f
    matrix.setScale(scale, scale)
    matrix.postTranslate(dx, dy)
    canvas.drawBitmap(this, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
    return output
}

inline fun Bitmap.scaledDown(maxDimension: Int): Bitmap {
    val srcWidth: Int = this.width
    val srcHeight: Int = this.height
    if (srcWidth <= maxDimension && srcHeight <= maxDimension) return this
    val ratio = srcWidth / srcHeight.toFloat()

    // The longer side becomes maxDimension and the other keeps the ratio: 400x200 with 100 gives
    // ratio 2 and a 100x50 result. A square falls to the else branch and gets maxDimension on both
    // sides.
    val (w, h) = if (srcWidth > srcHeight) {
        maxDimension to (maxDimension / ratio).toInt()
    } else {
        (maxDimension * ratio).toInt() to maxDimension
    }

    return Bitmap.createScaledBitmap(this, w, h, true)
}


fun Bitmap.colored(@ColorInt color: Int): Bitmap {
    // A mutable ARGB_8888 receiver is tinted in place and returned; any other bitmap is copied
    // first so setPixels can write to it.
    val result = if (isMutable && this.config == Bitmap.Config.ARGB_8888) this
    else copy(Bitmap.Config.ARGB_8888, true)

    val colorA = Color.alpha(color)
    val colorR = Color.red(color)
    val colorG = Color.green(color)
    val colorB = Color.blue(color)

    result.transformPixels { _, _, targetA, targetR, targetG, targetB ->
        val alpha = if (!this.hasAlpha()) (targetR + targetG + targetB) / 3 else targetA
        Color.argb(mul(alpha, colorA), colorR, colorG, colorB)
    }
    result.setHasAlpha(true)
    return result
}

fun Bitmap.colored(drawable: Drawable): Bitmap {
    val result = if (isMutable && this.config == Bitmap.Config.ARGB_8888) this
    else copy(Bitmap.Config.ARGB_8888, true)

    // The drawable is rendered at the full bitmap size so every pixel has a matching source colour
    // at the same x and y.
    val specBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val specCanvas = Canvas(specBitmap)

    // The bounds are saved and restored so the caller's drawable keeps its own layout after being
    // drawn here.
    val old = drawable.copyBounds()
    drawable.setBounds(0, 0, width, height)
    drawable.draw(specCanvas)

    drawable.bounds = old

    result.transformPixels { x, y, targetA, targetR, targetG, targetB ->

        val sRGBA = specBitmap.getPixel(x, y)
        val sA = Color.alpha(sRGBA)
        val sR = Color.red(sRGBA)
        val sG = Color.green(sRGBA)
        val sB = Color.blue(sRGBA)

        val alpha = if (!this.hasAlpha()) (targetR + targetG + targetB) / 3 else targetA
        Color.argb(mul(alpha, sA), sR, sG, sB)
    }
    result.setHasAlpha(true)
    return result
}

fun Bitmap.transformPixels(transform: (x: Int, y: Int, a: Int, r: Int, g: Int, b: Int) -> Int) {
    // One reused row buffer keeps memory at width ints instead of the whole image. Each row is
    // read, transformed and written back before the next one.
    val pixels = IntArray(width)
    repeat(height) { y ->
        getPixels(pixels, 0, width, 0, y, width, 1)
        repeat(width) { x ->
            val rgb = pixels[x]
            val a = Color.alpha(rgb)
            val r = Color.red(rgb)
            val g = Color.green(rgb)
            val b = Color.blue(rgb)
            pixels[x] = transform(x, y, a, r, g, b)
        }
        setPixels(pixels, 0, width, 0, y, width, 1)
    }
}

/**
 * Scales src by dst as a fraction of 255 and truncates the result: 200 and 128 give 200 * 0.502 =
 * 100.
 */
private fun mul(src: Int, dst: Int): Int =
    (src * (dst / 255f)).toInt()

private var renderScriptContext: RenderScript? = null
/**
 * Creates the context on the first call and returns that same one afterwards, so any context
 * passed later is not used.
 */
private fun getRenderContext(context: Context): RenderScript {
    if (renderScriptContext != null) return checkNotNull(renderScriptContext)
    renderScriptContext = RenderScript.create(
        context,
        RenderScript.ContextType.NORMAL,
        RenderScript.CREATE_FLAG_LOW_LATENCY
    )
    return checkNotNull(renderScriptContext)
}

fun Bitmap.blurred(
    context: Context,
    radius: Float = 8f,
    downscaleFactor: Float = 4f
): Bitmap {
    val rs = getRenderContext(context.applicationContext)
    // Blurring a smaller copy costs less, and the result stays at the reduced size: 400x300 with
    // factor 4 returns 100x75.
    val bitmap =
        Bitmap.createScaledBitmap(
            this,
            (this.width / downscaleFactor).toInt(),
            (this.height / downscaleFactor).toInt(),
            false
        )
    val input =
        Allocation.createFromBitmap(
            rs,
            bitmap
        )
    val output =
        Allocation.createTyped(
            rs,
            input.type
        )
    val script =
        ScriptIntrinsicBlur.create(
            rs,
            Element.U8_4(rs)
        ).apply {
            setRadius(radius)
            setInput(input)
        }
    script.forEach(output)
    // Copies the blurred pixels back into the scaled bitmap before the allocations are destroyed.
    output.copyTo(bitmap)
    input.destroy()
    output.destroy()
    script.destroy()
    return bitmap
}

@Deprecated("use core-ktx", ReplaceWith("toBitmap()", "androidx.core.graphics.drawable.toBitmap"))
fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) return this.bitmap
    // Each side is at least 1 px, since intrinsic size is -1 for drawables without one and
    // createBitmap rejects zero or negative sizes.
    val width = Math.max(1, intrinsicWidth)
    val height = Math.max(1, intrinsicHeight)
    val oldBounds = Rect(bounds)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    setBounds(oldBounds)
    return bitmap
}
