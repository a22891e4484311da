package com.evririo.sales

import com.evririo.kutils.DeviceId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UsageStatsTest {
    @Before
    fun newProcess() {
        ProcessStart.clearJobEnqueuers()
        SideFunctionsKit.dropEarlierProcessObservers()
        ProcessStart.startInitializationProvider()   // ProcessLifecycleOwner follows the activities
    }

    /** The stats values of each batch this device sent to savestats.php. */
    private fun sent(): List<List<String>> {
        val file = File("stubs/gateway/state/stats.jsonl")
        val device = DeviceId.getInstance(AppHarness.context)
        return (if (file.isFile) file.readLines() else emptyList()).mapNotNull { runCatching { JSONObject(it) }.getOrNull() }
            .filter { it.getString("device_id") == device }
            .map { b -> b.getJSONArray("stats").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("value") } } }
    }

    @Test
    fun statsGoToSavestatsWhenTheAppGoesToTheBackgroundAndWaitWhileOffline() {
        val before = sent().size
        val app = SideFunctionsKit.start()           // "start", then the main menu's "menu_2"
        // offline to the background: "stop" is added, nothing is sent
        SideFunctionsKit.offline()
        app.pause().stop()
        AppHarness.pass(1000)                  // ProcessLifecycleOwner's stop delay
        Thread.sleep(500)
        assertEquals(before, sent().size)
        // online, to the foreground and back: everything kept goes in one batch
        AppHarness.setNetwork()
        app.restart().resume()
        AppHarness.runDownloads()
        app.pause().stop()
        AppHarness.pass(1000)
        AppHarness.waitFor("savestats") { sent().size > before }
        assertEquals(listOf("start", "menu_2", "stop", "start", "stop"), sent()[before].takeLast(5))
    }
}
