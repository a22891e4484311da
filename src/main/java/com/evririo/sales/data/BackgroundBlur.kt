/*
 * Reads the menu JSON to gather background image names, then writes a blurred JPEG copy next to
 * each one using a RenderScript blur on a downsampled bitmap. The synchronous entry point blurs
 * only files already on disk, while the suspend variant first prepares every background file in
 * parallel on the IO dispatcher and then blurs. Blurred copies are located through a "_blurred"
 * sibling name, and loading one caches the last drawable.
 */
package com.evririo.sales.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log

import com.evririo.kutils.json.KJsonArray
import com.evririo.kutils.json.objects
import com.evririo.kutils.json.optArray
import com.evririo.sales.Application

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

@Deprecated("Blurring every background beforehand does not work well with download on demand. Migrate to blur on demand also.")
object BackgroundBlur {
    fun prepareBackgroundBlurs() {
        val backgrounds = collectBackgrounds()
        // An unreadable or empty menu yields no names, so no RenderScript context is created.
        if (backgrounds.isEmpty())
            return

        blurImages(Application.INSTANCE, backgrounds)
    }

    suspend fun prepareBackgroundBlursAsync() {
        val backgrounds = collectBackgrounds()
        if (backgrounds.isEmpty())
            return

        // Prepare all background files in parallel before blurring them
        val scope = CoroutineScope(Dispatchers.IO)
        // awaitAll suspends until every prepareFile call has finished, so blurImages only runs
        // after all files are prepared.
        backgrounds.map { scope.async { FileListData.prepareFile(it) } }.awaitAll()

        return blurImages(Application.INSTANCE, backgrounds)
    }

    private fun collectBackgrounds(): Set<String> {
        val menu = AppData.getFile("menu.json")
        val arr = try {
            KJsonArray(menu.readText())
        } catch (e: Exception) {
            e.printStackTrace()
            return emptySet()
        }
        // A set drops names repeated across items and languages, so each image is blurred once.
        val backgrounds = mutableSetOf<String>()
        for (item in arr.objects()) {
            for (language in item.optArray("languages")?.objects() ?: emptyList()) {
                // Entries that are not strings are skipped rather than failing the whole
                // collection.
                backgrounds += language.optArray("backgrounds")?.mapNotNull {
                    it as? String
                } ?: emptyList()
            }
        }
        return backgrounds
    }

    /**
     * For example, bg/sea.png maps to bg/sea_blurred.png in the same directory.
     */
    fun getBlurSibling(file: File): File =
        file.resolveSibling("${file.nameWithoutExtension}_blurred.${file.extension}")


    /**
     * Holds only the most recent path and its result, including null after a failure, so
     * requesting the same path again returns the cached value without decoding.
     */
    private var currentResource: Pair<String, Drawable?>? = null
    fun getBlurredDrawable(file: File): Drawable? {
        val blurName = getBlurSibling(file).absolutePath
        if (currentResource?.first == blurName) {
            return currentResource?.second
        }

        return try {
            val drawable = Drawable.createFromPath(blurName)
            currentResource = blurName to drawable
            drawable
        } catch (e: Exception) {
            Log.e(this::class.java.simpleName, "Failed to load image $file", e)
            currentResource = blurName to null
            null
        }
    }

    const val RADIUS = 6f
    /**
     * inSampleSize 8 keeps every eighth pixel per side, so a 1920x1080 image decodes to 240x135.
     */
    const val DOWN_SAMPLE = 8

    private fun blurImages(context: Context, files: Iterable<String>) {
        val rs = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        theIntrinsic.setRadius(RADIUS)

        val downSampleOptions = BitmapFactory.Options().apply { inSampleSize = DOWN_SAMPLE }
        for (filename in files) {
            val file = AppData.getFile(filename)
            val blurredFile = getBlurSibling(file)
            // Skips missing sources and already blurred images, so a rerun only processes new
            // backgrounds.
            if (!file.isFile || blurredFile.isFile)
                continue

            val inputBitmap = BitmapFactory.decodeFile(file.absolutePath, downSampleOptions) ?: continue
            val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
            // The output allocation matches the input's size and format, and the blur result is
            // copied back into the same bitmap.
            val tmpOut = Allocation.createFromBitmap(rs, inputBitmap)
            // Set input
            tmpIn.copyFrom(inputBitmap)
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(inputBitmap)

            blurredFile.outputStream().use { os ->
                inputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)
            }

            // Per-image resources are freed inside the loop, while the shared script and context
            // are destroyed after it.
            inputBitmap.recycle()
            tmpIn.destroy()
            tmpOut.destroy()
        }

        theIntrinsic.destroy()
        rs.destroy()
    }
}
