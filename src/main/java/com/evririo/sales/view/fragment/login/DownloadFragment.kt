/*
 * Shows download progress by observing the download service's shared update state, an intent whose
 * action decides what the view shows. A check-for-updates action makes the progress bar
 * indeterminate and starts a coroutine that fades through status texts every five seconds.
 * Downloading actions fill in bytes, speed and remaining time from the intent extras. The two
 * completion actions clear the views, and content completion then shows success or failure.
 * isUpdating reads the same shared state, so the text loop and pending fade-ins stop once another
 * action arrives.
 */
package com.evririo.sales.view.fragment.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.kutils.lifecycle.observeNotNull
import com.evririo.sales.R
import com.evririo.sales.data.downloader.DownloadService
import com.evririo.sales.data.downloader.DownloadTracker
import com.evririo.sales.data.downloader.VALUE_NO_CONNECTION
import com.evririo.sales.data.downloader.VALUE_NO_READING
import com.evririo.sales.view.BaseFragment
import kotlinx.android.synthetic.main.fragment_download.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val FADE_DURATION = 500L
private const val TEXT_INTERVAL = 5000L

class DownloadFragment : BaseFragment() {
    /**
     * Loaded on first use because resources need the fragment to be attached.
     */
    private val texts by lazy { resources.getStringArray(R.array.download_texts) }
    /**
     * Kept across update checks, so cycling resumes where it left off; the modulo in showNextText
     * maps it into the array.
     */
    private var textIndex = 0
    private var textUpdateJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so callbacks stop when the view is destroyed; any action
        // other than these four is ignored.
        DownloadService.Info.updateState.observeNotNull(viewLifecycleOwner) {
            when (it.action) {
                "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES" -> setIsUpdating(true)
                "com.EvriRio.bamreports.action.DOWNLOADING" -> onDownloadUpdate(it.extras ?: Bundle())
                "com.EvriRio.bamreports.action.UPDATE_COMPLETE" -> {
                    reset()
                    setIsUpdating(false)
                }
                "com.EvriRio.bamreports.action.CONTENT_COMPLETE" -> {
                    // Not marking as no-longer-updating here
                    reset()
                    setFinished(it)
                }
            }
        }
    }

    private fun setIsUpdating(updating: Boolean) {
        download_progress_bar?.isIndeterminate = updating

        // Cancelling first keeps two loops from cycling texts at once.
        textUpdateJob?.cancel()
        if (updating) {
            showNextText()
            textUpdateJob = viewLifecycleOwner.lifecycleScope.launch {
                // Cycles the status texts while the fragment is at least started
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The loop ends on its own once the state leaves check-for-updates; below
                    // STARTED the block is cancelled and restarts from the top on return.
                    while (isUpdating) {
                        showNextText()
                        delay(TEXT_INTERVAL)
                    }
                }
            }
        }
    }

    internal fun showNextText() {
        if (!isUpdating || !isVisible) return

        // With three texts, indexes 0, 1, 2 and 3 pick texts 0, 1, 2 and 0.
        val text = texts[textIndex++ % texts.size]
        download_status.animate()?.setDuration(FADE_DURATION)?.alpha(0f)?.withEndAction {
            // Checked again because the state may change during the 500 ms fade-out, so a stale
            // text is not faded back in.
            if (isUpdating) {
                download_status?.text = text
                download_status?.animate()?.setDuration(FADE_DURATION)?.alpha(1f)
            }
        }
    }

    /**
     * Read from the service's current state on every access rather than stored in the fragment.
     */
    internal val isUpdating get() = DownloadService.Info.updateState.value?.action == "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES"

    private fun setFinished(intent: Intent) {
        // Progress goes back to 0 if failed; the updating state is left unchanged
        val success = intent.getBooleanExtra("success", false)
        val messageId = if (success) R.string.tasks_download_complete else R.string.alert_update_failed
        download_progress_bar?.progress = if (success) 100 else 0
        download_status?.setText(messageId)
    }

    private fun onDownloadUpdate(extras: Bundle) {
        val doneData = extras.getLong("bytes_done", 0)
        // Defaults to 1 so a missing extra does not divide by zero; 512 of 2048 bytes gives a
        // progress of 25.
        val totalData = extras.getLong("bytes_total", 1)
        val speedBytes = extras.getLong("download_speed", VALUE_NO_READING)
        val remainingMillis = extras.getLong("time_remaining", VALUE_NO_READING)

        val progress = (doneData.toFloat() / totalData.toFloat()) * 100

        val remainingString = DownloadTracker.formatMillisRemaining(resources, remainingMillis)
        // Uses the text after the last comma of that string as the unit after the slash in the
        // speed text.
        val suffix = resources.getString(R.string.tasks_hour_minute_second).substringAfterLast(',')

        val downloadSpeed = "${speedBytes.toByteDisplayString()}/$suffix"
        val downloadProgress = "${doneData.toByteDisplayString()} / ${totalData.toByteDisplayString()}"

        download_progress_bar?.isIndeterminate = false
        download_progress_bar?.setProgress(progress.toInt(), true)
        download_status?.text = downloadProgress

        // -2 means no connection, -1 means not yet known
        download_speed?.text = when (speedBytes) {
            VALUE_NO_CONNECTION -> getString(R.string.tasks_pause_no_connection)
            VALUE_NO_READING -> ""
            else -> downloadSpeed
        }
        // Both special values blank the remaining time; only the speed field shows a no-connection
        // message.
        download_remaining_duration?.text = when (remainingMillis) {
            VALUE_NO_CONNECTION -> ""
            VALUE_NO_READING -> ""
            else -> remainingString
        }
    }

    private fun reset() {
        download_progress_bar?.isIndeterminate = false
        download_progress_bar?.progress = 0

        // Cancelling drops a pending end action from showNextText, and alpha is set back to 1 in
        // case a fade was cut off midway.
        download_status?.animate()?.cancel()
        download_status?.alpha = 1f

        download_status?.text = ""
        download_speed?.text = ""
        download_remaining_duration?.text = ""
    }
}
