/*
 * Indexes the current download file list by path and serves local copies, downloading an entry
 * when its file is missing or fails its MD5 check. Assigning fileListItems rebuilds the path index
 * and drops cached check results. isFileAvailable requires the file to exist and, for listed
 * entries, to pass a cached MD5 check. prepareFile shares one download per entry among concurrent
 * callers, and loadFile wraps it in LiveData moving from loading to success or error.
 */
package com.evririo.sales.data

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.resource.Resource
import com.evririo.sales.Application
import com.evririo.sales.data.downloader.DownloadService
import com.evririo.sales.data.downloader.FileListItem

import java.io.File
import java.io.IOException
import java.util.Collections

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileListData {
    var fileListItems: List<FileListItem> = emptyList()
        set(fileList) {
            verifiedMd5.clear()
            fileListByPath.clear()
            field = Collections.unmodifiableList(fileList)
            for (fileListItem in fileList) {
                // Each item is indexed under its relative path and under its full local path, so
                // getEntry accepts either form; the second loop runs last, so its mapping wins if
                // a full path equals another item's relative path.
                fileListByPath[fileListItem.path] = fileListItem
            }
            for (fileListItem in fileList) {
                fileListByPath[AppData.getFilePath(fileListItem.path)] = fileListItem
            }
        }
    private val mainScope = MainScope()
    /**
     * Read and written only inside prepareFile's Main-dispatcher block, so calls for the same
     * entry never race on this plain HashMap.
     */
    private val downloadJobs = HashMap<FileListItem, Deferred<File>>()
    private val verifiedMd5 = HashMap<FileListItem, Boolean>()
    private val fileListByPath = HashMap<String, FileListItem>()

    /**
     * The setter uses verifiedMd5 and fileListByPath, so this block must stay below their
     * declarations or the maps would still be null here.
     */
    init {
        fileListItems = AppData.readFileList()
    }

    fun update(context: Context) {
        if (!DownloadService.Info.isRunning) {
            val intent = Intent(context, DownloadService::class.java)
            DownloadService.Info.enqueueWork(context, intent)
        }
    }

    fun loadFile(path: String): LiveData<Resource<File>> {
        val data = MutableLiveData<Resource<File>>()
        // An available file is delivered synchronously; setting value this way requires the main
        // thread.
        if (isFileAvailable(path)) {
            data.value = Resource.success(AppData.getFile(path))
        } else {
            data.value = Resource.loading()
            mainScope.launch {
                try {
                    val file = prepareFile(path)
                    data.value = Resource.success(file)
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "Failed to load file", e)
                    data.value = Resource.error(e)
                }
            }
        }
        return data
    }

    suspend fun prepareFile(path: String, onProgress: ((Int, Int) -> Unit)? = null): File {
        if (isFileAvailable(path)) return AppData.getFile(path)
        val file: File = AppData.getFile(path)
        // An unlisted file that already exists returned at the check above; only a missing or
        // failing unlisted path reaches this throw.
        val entry: FileListItem = getEntry(path) ?: throw NoSuchElementException("No file found for path $path")
        return withContext(Dispatchers.Main.immediate) {
            // A caller arriving while the entry is downloading awaits the running job instead of
            // starting a second one.
            downloadJobs[entry]?.await() ?: run {
                // The job belongs to mainScope, not the caller, so cancelling one waiting caller
                // does not stop the download for others.
                val newJob: Deferred<File> = mainScope.async(Dispatchers.IO) {
                    downloadFileBlocking("https://downloads.example" + entry.url, file, onProgress)
                    file
                }
                downloadJobs[entry] = newJob
                try {
                    // Dropping the cached result makes the next isFileAvailable hash the new file
                    // instead of reusing the old verdict.
                    newJob.await().also { verifiedMd5.remove(entry) }
                } finally {
                    // Removing the job even on failure lets a later call retry instead of awaiting
                    // a failed Deferred.
                    downloadJobs.remove(entry)
                }
            }
        }
    }

    fun isFileAvailable(path: String): Boolean {
        val file = AppData.getFile(path)
        val entry = getEntry(path)
        // An unlisted path needs only an existing file, with no MD5 check.
        return file.isFile && (entry == null || verifyFile(entry, file))
    }

    fun getUrlForPath(path: String): String {
        val entry = getEntry(path)
        // Returns an empty string when the path has no entry.
        return entry?.url?.let { "https://downloads.example$it" } ?: ""
    }

    fun getLocalOrRemoteUrl(path: String): String {
        return if (isFileAvailable(path)) {
            AppData.getFilePath(path)
        } else getUrlForPath(path)
    }

    fun getEntry(path: String): FileListItem? {
        return fileListByPath[path]
    }

    private fun verifyFile(entry: FileListItem, file: File): Boolean {
        // A false result is cached too, so the file is not hashed again until fileListItems is
        // reassigned or prepareFile downloads a fresh copy.
        var verified = verifiedMd5[entry]
        if (verified == null) {
            verified = entry.verifyMd5(file)
            verifiedMd5[entry] = verified
        }
        return verified
    }

    internal suspend fun downloadFileAsync(url: String, outputFile: File, onProgress: ((Int, Int) -> Unit)? = null) {
        return withContext(Dispatchers.IO) {
            downloadFileBlocking(url, outputFile, onProgress)
        }
    }

    fun downloadFileBlocking(
        url: String, outputFile: File,
        onProgress: ((Int, Int) -> Unit)? = null,
    ) {
        val app = Application.INSTANCE
        // Fails with IOException before any request when offline.
        if (!app.hasNetworkConnection()) throw IOException("No network connection")

        HttpRequest(
            url,
            mapOf("json" to AppData.defaultPostParams().toString()),
            connectTimeout = 60000,
            readTimeout = 120000,
            outputFile = outputFile,
            onProgress = onProgress,
        )
            .executeBlocking()
    }

    // Groups items into videos, documents and others by file extension
    fun groupFileListItems(items: List<FileListItem>): Map<String, List<FileListItem>> {
        val videoTypes = listOf("mp4", "m4v", "webm", "3gp")
        val documentTypes = listOf("pdf")

        // Group items by extension category
        val groupedItems = items.groupBy { item ->
            when {
                // The extension is lowercased, so "clip.MP4" goes to videos; "notes.txt" or a name
                // with no extension goes to others, and groupBy leaves out any category with no
                // items.
                videoTypes.contains(File(item.path).extension.lowercase()) -> "videos"
                documentTypes.contains(File(item.path).extension.lowercase()) -> "documents"
                else -> "others"
            }
        }

        return groupedItems
    }
}
