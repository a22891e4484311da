/*
 * Serves String models that FileListData knows as InputStreams for Glide. The handles method
 * limits the loader to models with an entry there, and buildLoadData pairs a cache key with a
 * FileFetcher for the same string. The fetcher asks FileListData.prepareFile for the file, opens a
 * buffered stream, and keeps it so that Glide's later cleanup call can close it.
 */
package com.evririo.sales.util.glide

import com.evririo.sales.data.FileListData
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.BufferedInputStream
import java.io.InputStream
import kotlinx.coroutines.runBlocking

class GlideFileLoader : ModelLoader<String, InputStream> {
    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The cache key is built from the model string alone; width, height and options do not
        // enter it.
        return ModelLoader.LoadData(
            ObjectKey(model),
            FileFetcher(model)
        )
    }

    override fun handles(model: String): Boolean {
        // When this returns false, Glide tries its other registered loaders for the string.
        return FileListData.getEntry(model) != null
    }

    object GlideFileLoaderFactory : ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): GlideFileLoader {
            return GlideFileLoader()
        }

        override fun teardown() {
            // No specific teardown required for this factory.
        }
    }

    private class FileFetcher(val path: String) : DataFetcher<InputStream> {
        var fileStream: InputStream? = null

        /**
         * Because of runBlocking, the whole body finishes on Glide's calling thread before
         * loadData returns.
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) = runBlocking {
            try {
                val entry = FileListData.prepareFile(path)
                val inputStream = entry.inputStream()
                // A stream that is already buffered is passed through as it is, so it is not
                // wrapped twice.
                fileStream = if (inputStream is BufferedInputStream) {
                    inputStream
                } else {
                    inputStream.buffered()
                }
                callback.onDataReady(fileStream)
            } catch (e: Exception) {
                // Any exception from preparing or opening the file goes to onLoadFailed instead of
                // being thrown out of loadData.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            fileStream?.close()
        }

        /**
         * Nothing is interrupted here; a load that has started runs to completion.
         */
        override fun cancel() {}

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource() = DataSource.LOCAL
    }
}
