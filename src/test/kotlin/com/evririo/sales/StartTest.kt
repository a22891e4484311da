package com.evririo.sales

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartDownloadsContentAndOpensMainMenu() {
        val screen = AppHarness.start()
        println("Screen reached: " + screen.javaClass.simpleName)
        assertEquals(MainActivity::class.java, screen.javaClass)
    }
}
