/*
 * Loads a bitmap from a URL through a file cache in the app cache directory's img folder, named
 * after the URL's last path segment. If the file is missing, it is first downloaded with a
 * blocking HttpRequest, and then decoded with BitmapLoader.sampled at the requested size.
 */
package com.evririo.kutils.img

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.evririo.kutils.http.HttpRequest
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class ImageUrlLoader(private val url: String) : BitmapCallable {
    override fun call(context: Context, width: Int, height: Int): Bitmap {
        if (url.isBlank()) throw FileNotFoundException("url is empty")
        val file = getCacheFile(context).also { file ->
            if (!file.exists()) {
                downloadImage(file)
                // The request can finish without reporting an error and still leave no file, so
                // the file is checked again here.
                if (!file.exists()) throw FileNotFoundException("Unable to download image from $url")
            }
        }
        return BitmapLoader.sampled(file.absolutePath, width, height) ?: throw IOException("Failed to load image from $file")
    }

    private fun getCacheFile(context: Context): File {
        val uri = Uri.parse(url)
        val lastSegment = uri.lastPathSegment
        val baseDir = File(context.cacheDir, "img")
        val file = File(baseDir, "$lastSegment")
        // Comparing canonical paths stops a segment such as ".." from resolving outside the img
        // folder. A null segment becomes the file name "null".
        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
            throw IOException("Invalid image path in $url")
        }
        return file
    }

    private fun downloadImage(outputFile: File) {
        var error: Exception? = null

        // blocking download; a reported error is rethrown below
        HttpRequest(
            url = url,
            connectTimeout = 5000,
            readTimeout = 10000,
            outputFile = outputFile,
            onError = {
                error = it
            },
            onSuccess = { }
        ).executeBlocking()

        if (error != null) throw error!!
    }
}
