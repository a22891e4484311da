/*
 * Downloads every file in the enabled categories that is not yet available, on a main-thread
 * scope, and reports progress through the inherited status setters. start registers the task with
 * TasksData and marks it running. It then prepares all the files concurrently and records
 * completion or error. Finally it clears the progress fields, waits ten seconds and finishes the
 * task.
 */
package com.evririo.sales.data.tasks

import android.content.res.Resources
import android.util.Log
import com.evririo.sales.Application
import com.evririo.sales.R
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.downloader.FileListItem
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadAllTask(
    private val includeDocuments: Boolean,
    private val includeVideos: Boolean,
    private val includeOthers: Boolean
) : BaseTask() {
    private val scope = MainScope()
    private val res: Resources = Application.INSTANCE.resources

    constructor(settings: Application.Settings) : this(settings.downloadDocuments, settings.downloadVideos, settings.downloadOthers)

    fun start() {
        // With no category enabled, nothing is registered or launched, so the task stays IDLE.
        if (!includeDocuments && !includeVideos && !includeOthers) {
            return
        }
        scope.launch {
            TasksData.startTask(this@DownloadAllTask)
            setMessage(res.getString(R.string.tasks_downloading_content))
            setState(TaskState.RUNNING)
            val items = findItemsToDownload()
            // All child coroutines share this counter, but they all run on Dispatchers.Main, so
            // the increments cannot race.
            var completeCount = 0
            val total = items.size
            try {
                coroutineScope {
                    val tasks = items
                        .map { fileListItem ->
                            async(Dispatchers.Main) {
                                FileListData.prepareFile(fileListItem.path)
                                completeCount++
                                val progress = completeCount.toFloat() / total
                                setProgress(ceil(progress * 100).toInt())
                                setSubtext("📁 $completeCount / $total")
                            }
                        }
                    tasks.awaitAll()
                }
                setState(TaskState.COMPLETED)
                setMessage(res.getString(R.string.tasks_download_complete))
            } catch (ex: Exception) {
                Log.e(javaClass.simpleName, "Error in download task", ex)
                setState(TaskState.ERROR)
                setMessage(res.getString(R.string.error_unable_to_connect))
            }
            setSubtext("")
            setProgress(0)
            // The final message stays visible for ten seconds before the task is removed.
            delay(TimeUnit.SECONDS.toMillis(10))
            TasksData.finishTask(this@DownloadAllTask)
        }
    }

    private suspend fun findItemsToDownload(): List<FileListItem> {
        val fileListEntry: Map<String, List<FileListItem>> = emptyMap()
        val fileListItems = mutableListOf<FileListItem>()
        if (includeOthers) {
            fileListItems.addAll(fileListEntry["others"] ?: emptyList())
        }
        if (includeDocuments) {
            fileListItems.addAll(fileListEntry["documents"] ?: emptyList())
        }
        if (includeVideos) {
            fileListItems.addAll(fileListEntry["videos"] ?: emptyList())
        }
        // The availability check runs on the Default dispatcher, off the main thread, and only
        // missing files are kept.
        return withContext(Dispatchers.Default) {
            fileListItems.filter { !FileListData.isFileAvailable(it.path) }
        }
    }
}
