/*
 * Runs a background content sync: it fetches a file list, compares it with the stored one,
 * downloads the menu, deletes files dropped from the list, then downloads each listed file that
 * FileListData reports as missing. onHandleWork drives these steps in order inside runBlocking on
 * mainScope, while downloadFiles starts one coroutine per file on an IO dispatcher limited to five
 * threads and retries recoverable network errors over repeated rounds. Each state change goes out
 * both as a local broadcast and through the companion's updateState LiveData, with progress
 * throttled to about one update per second. A no-Wi-Fi confirmation dialog, connection waits and
 * DownloadTracker readings all feed into those progress intents, and cancel() swaps mainScope for
 * a fresh one when the job is stopped.
 */
package com.evririo.sales.data.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.sales.Application
import com.evririo.sales.data.AppData
import com.evririo.sales.data.BackgroundBlur
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.tasks.DownloadHistoryItem
import com.evririo.sales.data.tasks.TasksData
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class DownloadService : JobIntentService() {
    /**
     * Lives in the companion, so observers and isRunning checks work without a service instance.
     */
    companion object Info {
        private const val DEBUG = false

        /**
         * JobIntentService needs the same job id on every enqueue for this service class.
         */
        private const val JOB_ID = 101
        private const val TAG = "DownloadService"

        /**
         * Keeps the last state for observers that pause and resume, but an observer that registers
         * while no run is going doesn't get the previous run's result.
         */
        private val _updateState = object : MutableLiveData<Intent>() {
            override fun observe(owner: LifecycleOwner, observer: Observer<in Intent>) {
                // Only a CONTENT_COMPLETE value is dropped, so an UPDATE_COMPLETE or progress
                // intent is still replayed to a new observer.
                if (!_isRunning && value?.action == ACTION_CONTENT_COMPLETE) value = null
                super.observe(owner, observer)
            }
        }
        val updateState: MutableLiveData<Intent> get() = _updateState

        /**
         * Set at the start of onHandleWork and cleared in its finally block, whether the run
         * succeeds or fails.
         */
        private var _isRunning = false
        val isRunning get() = _isRunning

        /**
         * onHandleWork never reads the intent's action or extras, so each enqueued intent runs one
         * complete sync.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, DownloadService::class.java, JOB_ID, intent)
        }
    }

    /**
     * Uptime of the last progress broadcast; starting at 0 lets the first call pass the throttle.
     */
    private val lastUpdateSent = AtomicLong()

    private lateinit var broadcastManager: LocalBroadcastManager
    private lateinit var connectivityManager: ConnectivityManager

    /**
     * Its context runs the runBlocking block in onHandleWork and its async calls start each
     * download, so cancelling it reaches both; cancel() replaces it because a cancelled scope
     * can't start new work.
     */
    private var mainScope = MainScope()
    /**
     * One async is created per file, but at most five of them run their downloads at the same
     * time.
     */
    private val downloadsDispatcher = Dispatchers.IO.limitedParallelism(MAX_PARALLEL_DOWNLOADS)

    private val isNetworkAvailable get() = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Created once per service; downloadFiles resets its totalSize and starts and stops tracking
     * on each call.
     */
    internal lateinit var tracker: DownloadTracker
        private set

    /**
     * Read by both progress publishers so that, while set, speed and time remaining are reported
     * as VALUE_NO_CONNECTION.
     */
    private var isWaitingForConnection = false

    override fun onCreate() {
        super.onCreate()

        broadcastManager = LocalBroadcastManager.getInstance(this)
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        tracker = DownloadTracker()

        // A stopped job doesn't interrupt the worker thread; onStopCurrentWork cancels the
        // coroutines instead.
        setInterruptIfStopped(false)

        // Start the downloader task
        TasksData.startTask(DownloaderTask(this))
    }

    override fun onHandleWork(intent: Intent) {
        _isRunning = true

        val fileListFile = AppData.getFile("filelist.txt")
        val menuFile = AppData.getFile("menu.json")

        // Blocks the JobIntentService worker thread until every step has finished, since returning
        // from onHandleWork marks the work as done.
        runBlocking(mainScope.coroutineContext) {
            // Set once the update result has been published, so a later error only reports the content result.
            var updatePublished = false
            // Download file list so we can keep track of all available files
            try {
                publishState("com.EvriRio.bamreports.action.CHECK_FOR_UPDATES")
                // Switch to IO dispatcher, to read the existing file list and then
                // download the new file list in the background.
                val (oldFileList, newFileList) = withContext(Dispatchers.IO) {

                    // Read before the download, so the same readFileList call afterwards gives the
                    // new list to compare against.
                    val oldFileList = AppData.readFileList()

                    FileListData.downloadFileBlocking(
                        "https://content.example/gateway/files2.php",
                        fileListFile
                    )

                    oldFileList to AppData.readFileList()
                }

                // A list without menu.json throws here, so the catch block reports UPDATE_COMPLETE
                // and CONTENT_COMPLETE as failed.
                val menuItem = newFileList.firstOrNull { it.path == "menu.json" }
                    ?: throw IllegalStateException("No menu json in file list")

                // List equality is element by element and order-sensitive, so the same items in a
                // different order also count as updated.
                val hasUpdated = oldFileList != newFileList
                // Assigned before cleanup and getFilesToDownload, which reads this field.
                FileListData.fileListItems = newFileList

                // Now we can download the menu json
                FileListData.downloadFileAsync(
                    "https://content.example" + menuItem.url,
                    menuFile
                )

                publishCompleted("com.EvriRio.bamreports.action.UPDATE_COMPLETE", true, hasUpdated)
                // Set only after the success broadcast, so a later failure sends just a failed
                // CONTENT_COMPLETE and not a second UPDATE_COMPLETE.
                updatePublished = true

                cleanup(oldFileList, newFileList)

                val filesToDownload = getFilesToDownload()
                downloadFiles(filesToDownload)

                // Here has_updated means at least one file needed downloading, not that the file
                // list changed.
                publishCompleted(
                    "com.EvriRio.bamreports.action.CONTENT_COMPLETE",
                    true,
                    filesToDownload.isNotEmpty()
                )

                if (DEBUG) Log.d(TAG, "Downloader finished successfully!")
            } catch (e: Exception) {
                Log.e(TAG, "Error in download service!", e)
                // Coroutine cancellation and a declined Wi-Fi dialog both raise this
                // CancellationException type, so both report "CANCELLED", the same value as
                // ERROR_CANCELLED.
                val error = when (e) {
                    is CancellationException -> "CANCELLED"
                    else -> e.message.orEmpty()
                }
                if (!updatePublished)
                    publishCompleted("com.EvriRio.bamreports.action.UPDATE_COMPLETE", false, false, error)
                publishCompleted("com.EvriRio.bamreports.action.CONTENT_COMPLETE", false, false, error)
            } finally {
                _isRunning = false
            }
        }
    }

    /**
     * Returning true asks JobIntentService to reschedule the stopped work.
     */
    override fun onStopCurrentWork(): Boolean {
        // Cancel coroutines and create a new coroutine scope
        cancel()
        return true
    }

    private suspend fun cleanup(
        oldFileList: List<FileListItem>,
        newFileList: List<FileListItem>
    ) {
        if (newFileList.isEmpty()) {
            return // Skip cleanup to prevent accidental deletion of all files.
        }

        /**
         * The files to delete are the files of the old file list that no longer
         * exist in the new file list.
         */
        val newFiles = newFileList.mapTo(mutableSetOf()) { it.path }
        // Example: old paths [a, b, c] and new paths [b, c, d] delete only a and its blur sibling.
        val filesToDelete = oldFileList.filter { it.path !in newFiles }

        if (filesToDelete.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                filesToDelete.forEach {
                    val path = it.path
                    val file = AppData.getFile(path)
                    // The boolean result is ignored, so a file that is already gone leaves the
                    // loop unaffected.
                    file.delete()
                    BackgroundBlur.getBlurSibling(file).delete()
                }
            }
        }
    }

    /**
     * Returns the list of files not yet downloaded.
     */
    private suspend fun getFilesToDownload(): List<FileListItem> {
        return withContext(Dispatchers.IO) {
            // The result is the input to downloadFiles; an empty list makes it return at once.
            FileListData.fileListItems.filter { !FileListData.isFileAvailable(it.path) }
        }
    }

    private suspend fun downloadFiles(files: List<FileListItem>) {
        if (files.isEmpty()) return // Nothing to do here.

        // Example: three 2 MB files sum to 6 MB, which is above the 4 MB threshold, so on a
        // metered network the dialog is shown.
        val totalSize = files.sumOf { it.size }
        val totalFiles = files.size

        if (shouldShowNoWifiWarning(totalSize))
            // Suspends before tracking starts; a declined dialog throws CancellationException out
            // of downloadFiles, and onHandleWork reports it as cancelled.
            showNetworkDialogAndWait(totalSize, totalFiles)

        tracker.apply {
            this.totalSize = totalSize
            startTracking()
        }

        // Up to five coroutines update these at once on different threads, so they are atomic or
        // synchronized.
        val downloadedSize = AtomicLong(0)
        val downloadedFiles = AtomicInteger(0)
        val filesToDownload = files.toMutableList()
        val filesToRetry = Collections.synchronizedList(mutableListOf<FileListItem>())
        // Keyed by item, so the attempt count carries over from one round to the next.
        val retries = Collections.synchronizedMap(mutableMapOf<FileListItem, Int>())

        try {
            // Each round downloads every pending file at once, at most 5 at a time. Recoverable
            // failures go into filesToRetry for the next round, and the loop ends once a round
            // leaves no retries. Any other failure makes awaitAll rethrow; the round's other
            // downloads are then cancelled and downloadFiles ends.
            while (filesToDownload.isNotEmpty()) {
                // Download each file on its own coroutine
                val downloadTasks = filesToDownload.map { file ->
                    mainScope.async(downloadsDispatcher) {
                        // Warn user when the connection drops and retry failed downloads.
                        if (!hasNetworkConnection()) {
                            // As long as there's no network connection, pause the downloads and
                            // check for a connection every 250ms for 15 seconds.
                            val connectionRestored = waitForConnection(RECONNECT_TIMEOUT)
                            // This IOException is thrown outside the inner try and isn't in
                            // isRecoverableError, so it fails the round instead of queuing a
                            // retry.
                            if (!connectionRestored) {
                                throw IOException("No network connection")
                            }
                        }

                        // Bytes of this file already counted; each callback adds only the
                        // difference, e.g. callbacks at 100 and 250 add 100 and then 150.
                        var doneSize = 0L
                        try {
                            FileListData.prepareFile(file.path) { _, bytesDone ->
                                // The transfer runs in FileListData's own scope, so a cancelled
                                // download stops here instead of writing and reporting on.
                                ensureActive()
                                downloadedSize.addAndGet(bytesDone - doneSize)
                                tracker.notifyBytesCompleted(bytesDone - doneSize)
                                doneSize = bytesDone.toLong()

                                // Called on every chunk; publishDownloadProgress drops calls that
                                // come within MIN_UPDATE_INTERVAL of the last broadcast.
                                publishDownloadProgress(
                                    downloadedFiles.get(),
                                    totalFiles,
                                    downloadedSize.get(),
                                    tracker.totalSize
                                )
                            }

                            if (DEBUG) Log.d(
                                TAG,
                                "Finished file ${downloadedFiles.get() + 1}/$totalFiles " +
                                        "(${file.size.toByteDisplayString()}): ${file.path}"
                            )
                            TasksData.addToHistory(DownloadHistoryItem(file.fileName, file.size))
                            // Counted only after the file completes, so files_done lags by the
                            // files still in flight.
                            downloadedFiles.incrementAndGet()
                        } catch (e: Exception) {
                            if (DEBUG) Log.e(TAG, "Error downloading file ${file.path}", e)
                            if (e.isRecoverableError()) {
                                val retryCount = retries[file] ?: 0
                                if (retryCount < MAX_RETRY_COUNT) {
                                    if (DEBUG) Log.i(
                                        TAG,
                                        "Error is recoverable, task will be retried."
                                    )

                                    // retryCount values 0, 1 and 2 pass the check, so a file gets
                                    // three retries, and a fourth recoverable failure is rethrown.
                                    retries[file] = retryCount + 1
                                    filesToRetry += file

                                    // Remove bytes from the tracker and the progress
                                    tracker.notifyBytesCompleted(-doneSize)
                                    // Removes the partial bytes so the retry's progress starts
                                    // again from zero for this file.
                                    downloadedSize.addAndGet(-doneSize)
                                } else {
                                    if (DEBUG) Log.i(
                                        TAG,
                                        "Error is recoverable but has already been retried $retryCount times. Giving up."
                                    )
                                    throw e
                                }
                            } else {
                                throw e
                            }
                        }
                    }
                }
                try {
                    // awaitAll rethrows the first failure but doesn't stop the other deferreds,
                    // and MainScope's SupervisorJob doesn't cancel siblings either, hence the
                    // explicit cancel.
                    downloadTasks.awaitAll()
                } catch (e: Exception) {
                    downloadTasks.forEach { it.cancel() }
                    throw e
                }

                // The next round holds only the files queued for retry; an empty retry list ends
                // the loop.
                filesToDownload.clear()
                filesToDownload += filesToRetry
                filesToRetry.clear()
            }

            // Blurs are prepared only after every download has succeeded and the downloadOthers
            // setting is on.
            if (Application.INSTANCE.settings.downloadOthers) {
                withContext(Dispatchers.IO) {
                    BackgroundBlur.prepareBackgroundBlursAsync()
                }
            }
        } finally {
            // Runs on failure and cancellation too, so the tracker never keeps running after
            // downloadFiles ends.
            tracker.stopTracking()
        }
    }

    // Network errors that may succeed when the download is retried.
    internal fun Exception.isRecoverableError(): Boolean = when (this) {
        is UnknownHostException -> true
        is SocketException -> true
        is SocketTimeoutException -> true
        is TimeoutException -> true
        is SSLException -> true
        else -> false
    }

    /**
     * Cancels running downloads and any suspended wait; the new scope is used by the next
     * onHandleWork run.
     */
    private fun cancel() {
        mainScope.cancel("Download cancelled")
        mainScope = MainScope()
    }

    /**
     * Example: 3 MB returns false at once; 6 MB returns true only on a network that reports itself
     * as metered, or before Android M, on a non-Wi-Fi, non-Ethernet network.
     */
    private fun shouldShowNoWifiWarning(totalSize: Long): Boolean {
        // Show dialog if:
        // 1. Download is at least 4 MB AND
        // 2. User is on a connection that is not wifi or ethernet
        if (totalSize < NO_WIFI_DIALOG_TRESHOLD) return false
        with(getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities = getNetworkCapabilities(activeNetwork)
                // Missing capabilities compare as not false, so an unknown network is treated as
                // unmetered and no dialog appears.
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) != false) {
                    return false
                }
            } else {
                val networkState = activeNetworkInfo
                // With no active network info on older versions, no dialog is shown.
                if (networkState == null ||
                    networkState.type == ConnectivityManager.TYPE_ETHERNET ||
                    networkState.type == ConnectivityManager.TYPE_WIFI
                ) {
                    return false
                }
            }
        }
        return true
    }

    private suspend fun showNetworkDialogAndWait(totalSize: Long, numFiles: Int) {
        // Show the dialog activity.
        val intent = Intent(this, NoWifiDialogActivity::class.java).apply {
            // NEW_TASK is needed because the activity is started from a service context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("bytes_total", totalSize)
            putExtra("files_total", numFiles)
        }
        startActivity(intent)

        // Suspend the execution until the user clicks the dialog button.
        // This resumes normally if the user accepted the dialog and completes
        // with an exception if the user cancelled it or the job is cancelled
        // meanwhile. The exception is caught in onHandleWork, so the job fails.
        suspendCancellableCoroutine<Unit> { continuation ->
            // Create a receiver to monitor results from the dialog activity.
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, result: Intent) {
                    // Unregistering first means the receiver handles only one result.
                    broadcastManager.unregisterReceiver(this) // clean up
                    // A result broadcast without the "result" extra counts as a decline.
                    if (result.getBooleanExtra("result", false)) {
                        continuation.resume(Unit)
                    } else continuation.resumeWithException(CancellationException("User cancelled"))
                }
            }.also { receiver ->
                broadcastManager.registerReceiver(receiver, IntentFilter("com.EvriRio.bamreports.wifi_dialog_result"))
                // When the job is cancelled before an answer arrives, the receiver is removed as
                // well.
                continuation.invokeOnCancellation { broadcastManager.unregisterReceiver(receiver) }
            }
        }
    }

    /**
     * Polls every 250 ms: a 15000 ms timeout gives 60 checks, and a timeout under 250 ms still
     * gives one check; several download coroutines may call this at the same time.
     */
    internal suspend fun waitForConnection(timeoutMillis: Int): Boolean {
        isWaitingForConnection = true

        val checkPeriod = 250L
        val maxTicks = max(1L, timeoutMillis / checkPeriod).toInt()

        for (i in 0 until maxTicks) {
            publishWaitingForConnection()
            // The first check comes after the delay, so every call waits at least 250 ms even when
            // the network is back.
            delay(checkPeriod)
            if (isNetworkAvailable) {
                isWaitingForConnection = false
                return true
            }
        }

        isWaitingForConnection = false
        return false
    }

    // Status update publishers
    private fun publishState(action: String) {
        if (DEBUG) Log.d(TAG, "Action ${action.substringAfterLast('.')}")
        val intent = Intent(action)
        broadcastManager.sendBroadcast(intent)
        // postValue is used because callers run on IO threads; the LiveData value is updated later
        // on the main thread.
        _updateState.postValue(intent)
    }

    internal fun publishDownloadProgress(
        filesDone: Int,
        filesTotal: Int,
        bytesDone: Long,
        bytesTotal: Long
    ) {
        val now = SystemClock.uptimeMillis()

        // Strict comparison: with the last send at 5000 ms, a call at 6000 is dropped and one at
        // 6001 is sent.
        if (lastUpdateSent.get() + MIN_UPDATE_INTERVAL < now) {
            lastUpdateSent.set(now)

            val intent = Intent("com.EvriRio.bamreports.action.DOWNLOADING").apply {
                putExtra("files_done", filesDone)
                putExtra("files_total", filesTotal)
                putExtra("bytes_done", bytesDone)
                putExtra("bytes_total", bytesTotal)

                var downloadSpeed = tracker.bytesPerSec
                var timeRemaining = tracker.timeRemaining

                // Negative codes can't clash with real readings: -2 means waiting for a connection
                // and -1 means no usable reading.
                if (isWaitingForConnection) downloadSpeed = VALUE_NO_CONNECTION
                else if (downloadSpeed <= 0) downloadSpeed = VALUE_NO_READING

                putExtra("download_speed", downloadSpeed)

                // Time remaining is also marked as unread whenever speed has no reading, even if
                // the tracker gave a positive estimate.
                if (isWaitingForConnection) timeRemaining = VALUE_NO_CONNECTION
                else if (timeRemaining <= 0 || downloadSpeed == VALUE_NO_READING) timeRemaining = VALUE_NO_READING

                putExtra("time_remaining", timeRemaining)
            }
            broadcastManager.sendBroadcast(intent)
            _updateState.postValue(intent)
        }
    }

    private fun publishWaitingForConnection() {
        // Re-sends the last progress intent with fresh speed and time values; it does nothing
        // before the first DOWNLOADING update or after a completion state.
        val intent = _updateState.value
        if (intent != null && intent.action == "com.EvriRio.bamreports.action.DOWNLOADING") {
            var downloadSpeed = tracker.bytesPerSec
            var timeRemaining = tracker.timeRemaining

            if (isWaitingForConnection) downloadSpeed = VALUE_NO_CONNECTION
            else if (downloadSpeed <= 0) downloadSpeed = VALUE_NO_READING

            // Modifies the intent object held by the LiveData, and broadcasts and posts that same
            // object again.
            intent.putExtra("download_speed", downloadSpeed)

            if (isWaitingForConnection) timeRemaining = VALUE_NO_CONNECTION
            else if (timeRemaining <= 0) timeRemaining = VALUE_NO_READING

            intent.putExtra("time_remaining", timeRemaining)

            broadcastManager.sendBroadcast(intent)
            _updateState.postValue(intent)
        }
    }

    private fun publishCompleted(
        action: String,
        isSuccessful: Boolean,
        hasUpdated: Boolean,
        message: String = ""
    ) {
        val intent = Intent(action).apply {
            putExtra("success", isSuccessful)
            putExtra("has_updated", hasUpdated)

            // The error extra is added only for failures, so a successful intent has no "error"
            // key.
            if (!isSuccessful) putExtra("error", message)
        }
        broadcastManager.sendBroadcast(intent)
        _updateState.postValue(intent)
        Log.d(
            TAG,
            "Completed $action. hasUpdated: $hasUpdated, success: $isSuccessful. message: '$message'"
        )
    }
}

/**
 * Compared against the summed size of the pending files in one downloadFiles call.
 */
const val NO_WIFI_DIALOG_TRESHOLD: Long = 4194304L // 4 * 1024 * 1024
const val VALUE_NO_READING = -1L
const val VALUE_NO_CONNECTION = -2L
/**
 * Matches the error text onHandleWork sends when a CancellationException ends the run.
 */
const val ERROR_CANCELLED = "CANCELLED"

const val ACTION_CHECKING_UPDATES = "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES"

private const val MAX_PARALLEL_DOWNLOADS = 5
/**
 * Throttle window in milliseconds for DOWNLOADING broadcasts.
 */
private const val MIN_UPDATE_INTERVAL = 1000L
const val ACTION_UPDATE_COMPLETE = "com.EvriRio.bamreports.action.UPDATE_COMPLETE"


const val ACTION_DOWNLOADING = "com.EvriRio.bamreports.action.DOWNLOADING"

const val ACTION_CONTENT_COMPLETE = "com.EvriRio.bamreports.action.CONTENT_COMPLETE"

const val ACTION_CANCEL = "com.EvriRio.bamreports.CANCEL_DOWNLOADER"

/**
 * In milliseconds; waitForConnection turns this into 60 checks of 250 ms each.
 */
private const val RECONNECT_TIMEOUT = 15000
/**
 * Retries per file on top of the first attempt, shared across rounds through the retries map.
 */
private const val MAX_RETRY_COUNT = 3
