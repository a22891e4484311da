package com.evririo.sales

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import androidx.core.app.JobIntentService
import com.evririo.sales.data.downloader.DownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Test side of the host: Robolectric records the jobs the app enqueues but runs none, so this plays
 * the system's job scheduler for DownloadService, and follows the activities the app starts.
 */
object AppHarness {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run on (navigation window, delayed posts, ProcessLifecycleOwner's stop delay). */
    fun pass(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (answers from the gateway come on other threads). */
    fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!done()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(10)
        }
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun Dialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()

    /** The device's network: Wi-Fi with internet access, or a metered mobile connection. */
    fun setNetwork(wifi: Boolean = true) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (wifi) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(caps).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs every pending DownloadService job to its end, as the system would; [whileRunning] acts as the user meanwhile. */
    fun runDownloads(timeout: Duration = Duration.ofSeconds(60), whileRunning: () -> Unit = {}) {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        while (scheduler.allPendingJobs.isNotEmpty()) {
            scheduler.allPendingJobs.forEach { scheduler.cancel(it.id) }
            val service = Robolectric.buildService(DownloadService::class.java).create().get()
            val work = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }
            var failure: Throwable? = null
            val worker = Thread { try { work.invoke(service, Intent()) } catch (e: Throwable) { failure = e } }
            worker.start()
            val end = System.nanoTime() + timeout.toNanos()
            while (worker.isAlive && System.nanoTime() < end) {
                idle()
                whileRunning()
                Thread.sleep(5)
            }
            check(!worker.isAlive) { "download job did not finish" }
            failure?.let { throw it }
            service.onDestroy()
            idle()
        }
        idle()
    }

    /** Starts the launcher activity, runs its downloads and follows it to the activity it opens. */
    fun start(intent: Intent? = null): Activity {
        setNetwork()
        ProcessStart.clearJobEnqueuers()
        var activity: Activity = (if (intent == null) Robolectric.buildActivity(DownloadActivity::class.java)
            else Robolectric.buildActivity(DownloadActivity::class.java, intent)).setup().get()
        runDownloads()
        // DownloadActivity moves on at least 500 ms after the download started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return follow(activity)
    }

    /** The page fragment shown last in the main activity's page container. */
    fun topPage(activity: Activity): androidx.fragment.app.Fragment? =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .lastOrNull { it.isVisible && it.id == com.evririo.sales.R.id.main_page_container }

    /** Builds the activity that [from] started last, if any, and returns it (or [from]). */
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: return from
        val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(cls, next).setup()
        idle()
        return controller.get()
    }
}
