package com.evririo.sales
import android.os.SystemClock
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
@RunWith(RobolectricTestRunner::class)
class ZzProbeIssue10Test {
    @Test fun probe() {
        LoginKit.freshProcess()
        AppHarness.setNetwork()
        println("PROBE t0 ${SystemClock.uptimeMillis()}")
        val a = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        println("PROBE after setup ${SystemClock.uptimeMillis()}")
        AppHarness.runDownloads()
        println("PROBE after downloads ${SystemClock.uptimeMillis()} finishing=${a.isFinishing}")
        Thread.sleep(600); AppHarness.idle()
        println("PROBE after sleep ${SystemClock.uptimeMillis()} finishing=${a.isFinishing} next=${shadowOf(a).peekNextStartedActivity()}")
    }
}
