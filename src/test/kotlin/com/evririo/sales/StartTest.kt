package com.evririo.sales

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStarts() {
        val controller = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        println("started: " + controller.get().javaClass.simpleName)
    }
}
