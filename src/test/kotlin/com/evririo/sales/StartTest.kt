/*
 * Runs the first start of the app through AppHarness and checks where it ends up. It should reach
 * MainActivity showing MenuFragment with a non-empty menu list, every file of FileListData's list
 * should be available, and AppData should hold cached data.
 */
package com.evririo.sales

import androidx.recyclerview.widget.RecyclerView
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.view.fragment.menu.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartDownloadsContentAndOpensMainMenu() {
        val screen = AppHarness.start()
        val page = AppHarness.topPage(screen)
        println("Screen reached: ${screen.javaClass.simpleName} showing ${page?.javaClass?.simpleName}")
        assertEquals(MainActivity::class.java, screen.javaClass)
        assertTrue(page is MenuFragment)
        // page!! cannot throw here, because null is not a MenuFragment and the assertion above
        // would already have failed.
        val menu = page!!.requireView().findViewById<RecyclerView>(R.id.menu_recycler)
        assertTrue(menu.adapter!!.itemCount > 0)
        // every listed file is downloaded and passes its md5 check
        assertTrue(FileListData.fileListItems.isNotEmpty())
        // The path is passed as the assertion message, so a failure names the file that is not
        // available.
        FileListData.fileListItems.forEach { assertTrue(it.path, FileListData.isFileAvailable(it.path)) }
        assertTrue(AppData.hasCachedData())
    }
}
