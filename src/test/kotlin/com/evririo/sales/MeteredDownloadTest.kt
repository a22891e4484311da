package com.evririo.sales

import android.widget.TextView
import com.evririo.sales.data.AppData
import com.evririo.sales.data.downloader.NoWifiDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A download of 4 MiB or more on a metered network asks first (in its own JVM: it starts the process lifecycle). */
@RunWith(RobolectricTestRunner::class)
class MeteredDownloadTest {
    @Test
    fun largeDownloadOnAMeteredNetworkAsksFirst() {
        // the gateway lists every file of its content folder
        val large = File("stubs/gateway/content/large/catalogue.bin")
        large.parentFile!!.mkdirs()
        large.writeBytes(ByteArray(4 * 1024 * 1024))
        try {
            AppHarness.setNetwork(wifi = false)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            fun answer(continueDownload: Boolean): () -> Unit = {
                app.nextStartedActivity?.let {
                    assertEquals(NoWifiDialogActivity::class.java.name, it.component!!.className)
                    Robolectric.buildActivity(NoWifiDialogActivity::class.java, it).setup().get()
                        .findViewById<TextView>(if (continueDownload) R.id.dialog_no_wifi_continue else R.id.dialog_no_wifi_cancel)
                        .performClick()
                }
            }
            val declined = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
            AppHarness.runDownloads(whileRunning = answer(false))
            AppHarness.pass()
            assertTrue(declined.isFinishing)
            assertFalse(AppData.getFile("large/catalogue.bin").exists())

            // started again: cached content opens the menu, and the foreground refresh asks again
            ProcessStart.startInitializationProvider()
            val launcher = Robolectric.buildActivity(DownloadActivity::class.java).create().get()
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
            AppHarness.runDownloads(whileRunning = answer(true))
            assertEquals(large.length(), AppData.getFile("large/catalogue.bin").length())
            main.pause().stop() // leaves the process in the background
            AppHarness.pass()
        } finally {
            large.delete()
            large.parentFile!!.delete()
        }
    }
}
