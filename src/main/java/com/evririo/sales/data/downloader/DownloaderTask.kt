/*
 * Turns local download broadcasts into task updates for the UI. At construction it registers a
 * receiver for DownloaderIntentFilter with LocalBroadcastManager. Each action maps to BaseTask
 * setters for state, message, subtext, time and progress. Update checks and update completion show
 * a running task with progress -1, and progress broadcasts fill in bytes, speed and remaining
 * time. Content completion unregisters the receiver and ends the task: at once if cancelled,
 * otherwise after a delay.
 */
package com.evririo.sales.data.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evririo.kutils.extention.toByteDisplayString
import com.evririo.sales.R
import com.evririo.sales.data.tasks.BaseTask
import com.evririo.sales.data.tasks.TaskState

internal class DownloaderTask(private val context: Context) : BaseTask() {
    /**
     * The receiver is registered in init and unregistered only when ACTION_CONTENT_COMPLETE
     * arrives, so the task keeps listening through update checks and progress until then.
     */
    private val receiver : BroadcastReceiver
    init {
        receiver = object : BroadcastReceiver() {
            // Keeps the text after the last comma of the time units string as the per-second
            // suffix for speed; if there is no comma, the whole string is kept.
            private val second = getString(R.string.tasks_hour_minute_second).toString().substringAfterLast(',')
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    ACTION_UPDATE_COMPLETE -> {
                        setState(TaskState.RUNNING)
                        setMessage(getString(R.string.downloading3))
                        setProgress(-1)
                    }
                    ACTION_DOWNLOADING -> {
                        val bytes = intent.getLongExtra("bytes_done", 0L)
                        // A default total of 1 avoids dividing by zero when the extra is missing.
                        val bytesTotal = intent.getLongExtra("bytes_total", 1L)
                        val speed = intent.getLongExtra("download_speed", VALUE_NO_READING)
                        val millisRemaining = intent.getLongExtra("time_remaining", VALUE_NO_READING)
                        // For example, 512 of 2048 bytes gives 0.25 * 100, so progress is 25.
                        val progressPercentage = (bytes.toFloat() / bytesTotal * 100f).toInt()
                        val amount = "${bytes.toByteDisplayString()} / ${bytesTotal.toByteDisplayString()}"
                        // The two sentinel values show a paused note or nothing; any other value
                        // becomes a byte string, a slash and the per-second suffix.
                        val speedText =
                            if(speed == VALUE_NO_CONNECTION) getString(R.string.tasks_pause_no_connection)
                            else if(speed == VALUE_NO_READING) ""
                            else speed.toByteDisplayString() + "/" + second
                        val remaining =
                            if(millisRemaining != VALUE_NO_CONNECTION && millisRemaining != VALUE_NO_READING)
                                 getString(R.string.tasks_time_remaining, DownloadTracker.formatMillisRemaining(context.resources, millisRemaining))
                            else ""
                        setMessage(getString(R.string.tasks_downloading_content))
                        setSubtext("$amount ($speedText)")
                        setTime(remaining)
                        setProgress(progressPercentage)
                    }
                    ACTION_CONTENT_COMPLETE -> {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                        if (intent.getBooleanExtra("success", false)) {
                            setState(TaskState.COMPLETED)
                            setMessage(getString(R.string.tasks_download_complete));
                        } else {

                            // A cancelled download ends the task at once, skipping the final
                            // state, message, progress and delayed finish.
                            if (ERROR_CANCELLED == intent.getStringExtra("error")) {
                                finish()
                                return
                            }
                            setState(TaskState.ERROR)

                            setMessage(getString(R.string.error_unable_to_connect));
                        }
                        setSubtext("");
                        setTime("");
                        setProgress(100);

                        // Leaves the completed or error state showing for 14 seconds before finish
                        // runs on the main looper.
                        Handler(Looper.getMainLooper()).postDelayed(::finish, 14000);
                    }
                    ACTION_CHECKING_UPDATES -> {
                        setState(TaskState.RUNNING)
                        setMessage(getString(R.string.tasks_checking_for_updates))
                        setProgress(-1)
                    }
                }
            }
        };
        val filter = DownloaderIntentFilter()
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

    }
    /**
     * Returns the raw resource text, which may keep styling, unlike the formatting overload below.
     */
    private fun getString(@StringRes resId : Int) : CharSequence {
        return context.getText(resId)
    }

    private fun getString(@StringRes resId : Int, vararg args : String) : String {
        return context.getString(resId, *args)
    }
}
