/*
 * Runs the download job the way the system would, through AppHarness, and checks how the app
 * decides to refresh content and what it shows when a download fails. Jobs are read from the
 * JobScheduler's pending list: the app enqueues them on a start or on a return to the foreground,
 * and AppHarness.runDownloads runs them to the end. The refresh test edits the local file list, a
 * listed file and the stub gateway's menu.json, and restores the menu in a finally block. The
 * failure test removes the network, answers the failure dialog both ways and records the progress
 * texts through DownloadService.updateState.
 */
package com.evririo.sales

import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.downloader.ACTION_DOWNLOADING
import com.evririo.sales.data.downloader.DownloadService
import com.evririo.sales.util.MenuButton
import com.evririo.sales.view.fragment.menu.MenuFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * Each test starts from a cleared ProcessStart, as a new process would.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadJobTest {
    /**
     * A getter, so every use asks the scheduler again and sees the jobs pending at that moment.
     */
    private val jobs get() = AppHarness.context.getSystemService(JobScheduler::class.java).allPendingJobs

    @Before
    fun newProcess() = ProcessStart.clearJobEnqueuers()

    @Test
    fun laterStartAndForegroundRefreshContentAndDropFilesNoLongerListed() {
        // First start: everything is downloaded, and filelist.txt then holds the gateway's list.
        AppHarness.start()
        // the previous list held a file that the gateway no longer lists
        val list = AppData.getFile("filelist.txt")
        val retired = AppData.getFile("old/retired.pdf").apply { parentFile!!.mkdirs(); writeText("old") }
        // Appends an entry for the retired file to the stored list, so the next refresh sees a
        // file the gateway no longer lists.
        list.writeText(JSONArray(list.readText()).put(JSONObject().put("from", "/content/old/retired.pdf")
            .put("to", "old/retired.pdf").put("md5", "0").put("size", 3)).toString())
        // and a listed file was damaged: the refresh downloads it again and then counts it as available
        AppData.getFile(FileListData.fileListItems.first { it.path != "menu.json" }.path).writeText("damaged")

        // a later start: the process starts its providers, then the launcher, which goes straight on
        ProcessStart.startInitializationProvider()
        val launcher = Robolectric.buildActivity(DownloadActivity::class.java).create()
        // Content is already cached, so the launcher finishes in create and starts the main
        // activity straight away.
        assertTrue(launcher.get().isFinishing)
        val next = shadowOf(launcher.get()).nextStartedActivity
        launcher.destroy()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        AppHarness.idle()
        assertTrue(AppHarness.topPage(main.get()) is MenuFragment)
        // the process came to the foreground: the content is refreshed
        assertEquals(1, jobs.size)
        AppHarness.runDownloads()
        // The refresh deleted the file that only the old list named.
        assertFalse(retired.exists())
        // Every listed file, the damaged one included, counts as available again.
        FileListData.fileListItems.forEach { assertTrue(it.path, FileListData.isFileAvailable(it.path)) }

        // to the background and back: refreshed again, and the open main menu shows the changed title
        main.pause().stop()
        // Lets the process lifecycle's stop delay pass, so the app is really in the background.
        AppHarness.pass()
        // Going to the background enqueues no job.
        assertTrue(jobs.isEmpty())
        // The stub gateway's menu, read by a path relative to the test's working directory.
        val menu = File("stubs/gateway/content/menu.json")
        val original = menu.readText()
        try {
            // Changes one tile title in the stub; the finally block restores it, so other tests
            // see the unchanged file even if this one fails.
            menu.writeText(original.replace("\"title\": \"Brochures\",", "\"title\": \"Brochures 2025\","))
            // Back in the foreground, one refresh job is enqueued.
            main.restart().resume()
            assertEquals(1, jobs.size)
            AppHarness.runDownloads()
            AppHarness.pass()
        } finally {
            menu.writeText(original)
        }
        val rows = (AppHarness.topPage(main.get()) as MenuFragment).requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        // Position 1 is the first tile row; it must be laid out before its view holder can be
        // read.
        rows.scrollToPosition(1); AppHarness.idle()
        val tile = (rows.findViewHolderForAdapterPosition(1)!!.itemView as LinearLayout).getChildAt(0) as MenuButton
        assertEquals("Brochures 2025", tile.title.toString())
        main.pause().stop() // leaves the process in the background
        AppHarness.pass()
    }

    @Test
    fun failedUpdateOffersCancelAndContinue() {
        AppHarness.setNetwork()
        val cm = AppHarness.context.getSystemService(ConnectivityManager::class.java)
        // No active network, so every download attempt fails.
        shadowOf(cm).setActiveNetworkInfo(null)
        // Runs the queued jobs, lets delayed posts run, and returns the failure dialog, asserting
        // that it is showing.
        fun failureDialog(): AlertDialog {
            AppHarness.runDownloads()
            AppHarness.pass()
            return (ShadowDialog.getLatestDialog() as AlertDialog).also { assertTrue(it.isShowing) }
        }

        val first = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        // The negative button gives up: the launcher finishes and nothing is cached.
        failureDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertTrue(first.isFinishing)
        assertFalse(AppData.hasCachedData())

        // started again; the network is back, metered: content under 4 MiB downloads without asking
        val second = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        // The second start still has no network, so it fails too and shows the dialog again.
        val dialog = failureDialog()
        val page = second.supportFragmentManager.findFragmentByTag("download")!!
        val status = page.requireView().findViewById<TextView>(R.id.download_status)
        // The download page's status shows the failure text while the dialog is up.
        assertEquals(second.getString(R.string.alert_update_failed), status.text.toString())
        AppHarness.setNetwork(wifi = false)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // a device's uptime is past the 1 s progress interval
        val shown = mutableListOf<List<String>>() // status, speed, time left at each progress update
        // Records only progress updates, and only while the page's view exists, reading the
        // status, speed and time-left labels after each one.
        val record = Observer<Intent?> {
            if (it?.action == ACTION_DOWNLOADING) page.view?.let { v ->
                shown += listOf(R.id.download_status, R.id.download_speed, R.id.download_remaining_duration)
                    .map { id -> v.findViewById<TextView>(id).text.toString() }
            }
        }
        // updateState lives on DownloadService's companion, so the observer is removed in finally
        // and does not outlast the test.
        DownloadService.updateState.observeForever(record)
        try {
            // The positive button retries, now on the metered network.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHarness.idle()
            AppHarness.runDownloads()
        } finally {
            DownloadService.updateState.removeObserver(record)
        }
        AppHarness.pass()
        // At least one progress update arrived during the retry.
        assertTrue(shown.isNotEmpty())
        // bytes done of the total; no time left is shown without a speed reading
        shown.forEach { (amount, speed, left) -> assertTrue(amount, amount.contains(" / ")); if (speed.isEmpty()) assertEquals("", left) }
        // After the successful retry the launcher starts the main activity.
        assertEquals(MainActivity::class.java, AppHarness.follow(second).javaClass)
        assertTrue(AppData.hasCachedData())
    }
}
