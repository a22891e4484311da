package com.evririo.sales

import android.net.ConnectivityManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Test-side host pieces for the tasks, settings, feedback and stats tests (AppHarness does the rest). */
object SideFunctionsKit {
    /**
     * Like AppHarness.start(), but keeps MainActivity's controller (for recreate / background) and
     * ends the finished DownloadActivity as the system does.
     */
    fun start(): ActivityController<MainActivity> {
        AppHarness.setNetwork()
        val download = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        AppHarness.runDownloads()
        Thread.sleep(600)
        AppHarness.idle()
        val next = shadowOf(download.get()).nextStartedActivity
        download.pause()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        if (download.get().isFinishing) download.stop().destroy()
        AppHarness.idle()
        return main
    }

    /**
     * A new process has a ProcessLifecycleOwner with only its own Application's observer; the
     * sandbox keeps the one of earlier tests, with the observers their Applications added (they
     * would flush stats through their own, stale, contexts). Drops those, keeping the latest.
     */
    fun dropEarlierProcessObservers() {
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        @Suppress("UNCHECKED_CAST")
        val observers = (LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
            .get(registry) as Iterable<Map.Entry<LifecycleObserver, *>>).map { it.key }
        observers.filterIsInstance<Application.ProcessObserver>().dropLast(1).forEach(registry::removeObserver)
    }

    /** A network without internet access. */
    fun offline() {
        val cm = AppHarness.context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

}
